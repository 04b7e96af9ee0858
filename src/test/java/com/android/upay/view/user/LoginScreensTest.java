/*
 * Drives the login screens the way a player reaches them from the game's login button, through the
 * act commands of GameTest, and checks the results in three places: the game's onLoginSuccess
 * callbacks, the accounts saved through DbTool, and the test server's answers and refusals. The
 * cases cover guest play, account login, switching and deleting saved accounts, a withdrawn token,
 * registration and third-party logos. prepare clears the static state that would otherwise carry
 * one test's account or guest token into the next. register, text, accounts, logins and lastLogin
 * are the shared helpers the cases build on.
 */
package com.android.upay.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.upay.db.DbTool;
import com.android.upay.db.UserData;
import com.android.upay.util.UQUtils;
import com.cybelio.googleplus.account.GooglePlusControlActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.upayGame.sdk.demo.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The login screens as the player uses them from the game's login button. */
public class LoginScreensTest extends GameTest {

	/**
	 * The Robolectric application of the running test; the tests use it for resources, the
	 * external files directory and the account database.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Override
	protected void prepare() {
		// these live in static fields across the tests of one run; each test has a new phone
		DbTool.data = null;
		// Without this reset, a guest token stored by an earlier test would turn the first
		// play-now of the next test into a returning-guest login.
		UQUtils.guestLoginToken(null);
	}

	@Test
	public void guestPlaysNowThenComesBackWithTheStoredToken() throws Exception {
		// On the first play-now the confirm dialog carries the save-password note, and no login is
		// reported until Confirm is tapped.
		act("tap:login", "tap:uq_btn_play_now");
		assertEquals(text("uq_txt_play_now_note_save_pw"), shown("message"));
		assertTrue(logins().isEmpty());
		// The guest account is already in the database before Confirm, and its credentials are
		// written to "<username>.txt" in the external files directory.
		String name = accounts().get(0).get(UserData.COL_USERNAME);
		String saved = new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), name + ".txt").toPath()));
		assertTrue(saved.startsWith("username=" + name + "\npassword="));
		act("tap:Confirm");
		JsonObject first = lastLogin();
		assertEquals("UQ", first.get("channelAction").getAsString());
		assertEquals("1001", first.get("channelId").getAsString());
		// The user id starts with the channel id 1001, which is also reported as channelId.
		assertTrue(first.get("userId").getAsString().startsWith("1001"));

		// Going back from the saved-account screen to play-now again reuses the stored guest
		// token, so the note without the save-password hint is shown, and the second login repeats
		// the first one's userId and token.
		act("tap:login", "tap:uq_sdk_img_btn_back", "tap:uq_btn_play_now");
		assertEquals(text("uq_txt_play_now_note"), shown("message"));
		act("tap:Confirm");
		assertEquals(2, logins().size());
		assertEquals(first.get("userId"), lastLogin().get("userId"));
		assertEquals(first.get("token"), lastLogin().get("token"));
	}

	@Test
	public void accountLoginIsCheckedByTheServerAndKept() throws Exception {
		String id = server.addAccount("player01", "secret123");
		act("tap:login", "tap:upay_sdk_btn_login", "type:uq_et_acount=player01", "type:et_login_psw=secret123",
				"tap:uq_btn_login");
		// The game's userId is the channel id "1001" followed by the id the server gave the
		// account; for example, a server id of 100001 gives "1001100001".
		assertEquals("1001" + id, lastLogin().get("userId").getAsString());
		assertEquals("player01", accounts().get(0).get(UserData.COL_USERNAME));
		assertEquals(lastLogin().get("token").getAsString(), accounts().get(0).get(UserData.COL_TOKEN));
		// After a successful account login the player is taken to the page for binding a phone or
		// e-mail.
		assertTrue(device.top() instanceof BindMobileOrEmailActivity);
	}

	@Test
	public void accountLoginWaitsForBothFieldsAndShowsTheServersRefusal() throws Exception {
		server.addAccount("player01", "secret123");
		act("tap:login", "tap:upay_sdk_btn_login");
		// The login button stays disabled until both the account and the password field hold text;
		// the password alone is not enough.
		assertFalse(device.find("uq_btn_login").isEnabled());
		act("type:et_login_psw=wrong");
		assertFalse(device.find("uq_btn_login").isEnabled());
		act("type:uq_et_acount=player01", "tap:uq_btn_login");
		// The server's refusal is shown as a toast, the login screen stays open and no login
		// reaches the game.
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertTrue(device.top() instanceof LoginAuthActivity);
		assertTrue(logins().isEmpty());

		act("tap:txt_forget_psw");
		assertTrue(device.top() instanceof RecoverPwActivity);
		// The forgotten-password link opens recovery with the flag "pw".
		assertEquals("pw", device.top().getIntent().getStringExtra("flag"));
	}

	@Test
	public void savedAccountsAreChosenDeletedAndLoggedInWithOneTap() throws Exception {
		// Each register call ends in one login, so two registrations plus the later one-tap login
		// give the three logins checked below.
		register("player01");
		JsonObject player01 = lastLogin();
		register("player02");
		act("tap:login");
		// The most recently registered account is the one shown first on the saved-account screen.
		assertEquals("player02", shown("uq_txt_username"));
		act("tap:uq_layout_username", "tap:player01", "tap:upay_sdk_btn_login_cache");
		assertEquals(player01.get("userId"), lastLogin().get("userId"));
		assertEquals(3, logins().size());

		// Tapping the delete icon in the account list removes player01, leaving only player02 in
		// the database.
		act("tap:login", "tap:uq_layout_username", "tap:uq_lst_item_img");
		assertEquals(1, accounts().size());
		assertEquals("player02", accounts().get(0).get(UserData.COL_USERNAME));
	}

	@Test
	public void aRejectedTokenLeadsToTheAccountLogin() throws Exception {
		// A guest login whose token the server then withdraws, so the next one-tap login with the
		// cached token fails.
		act("tap:login", "tap:uq_btn_play_now", "tap:Confirm");
		server.withdrawToken(lastLogin().get("token").getAsString());
		act("tap:login", "tap:upay_sdk_btn_login_cache");
		assertEquals("The access token has been withdrawn", ShadowToast.getTextOfLatestToast());
		// After the refusal the screen offers the account login button, and the count stays at the
		// single earlier login.
		assertNotNull(device.find("upay_sdk_btn_login"));
		assertEquals(1, logins().size());

		// Once the token has been refused, play-now opens the account login screen instead of
		// logging in as the guest again.
		act("tap:uq_btn_play_now");
		assertTrue(device.top() instanceof LoginAuthActivity);
		assertEquals(1, logins().size());
	}

	@Test
	public void registerMakesTheAccountLogsInAndOpensTheBindPage() throws Exception {
		register("player01");
		assertEquals(1, logins().size());
		assertEquals("player01", accounts().get(0).get(UserData.COL_USERNAME));
	}

	@Test
	public void registerChecksInTheCodesOrderThenTheServerRefusesATakenName() throws Exception {
		server.addAccount("player01", "secret123");
		// Every field is wrong at once ("ab" as the name, mismatched passwords, no terms
		// accepted), so each later step shows which check comes next once the earlier ones pass.
		act("tap:login", "tap:upay_sdk_btn_register", "type:et_user_name_register=ab", "type:et_user_email=p@x.com",
				"type:et_user_psw_register=secret123", "type:et_user_psw_register_again=secret124",
				"tap:bt_create_your_acount");
		assertEquals(text("uq_txt_invalid_username"), ShadowToast.getTextOfLatestToast());
		act("type:et_user_name_register=player01", "tap:bt_create_your_acount");
		// With a valid name but passwords that still differ, the registration note is the next
		// refusal.
		assertEquals(text("upay_sdk_txt_registe_note"), ShadowToast.getTextOfLatestToast());
		act("type:et_user_psw_register=short", "type:et_user_psw_register_again=short", "tap:bt_create_your_acount");
		assertEquals(text("uq_txt_invalid_password"), ShadowToast.getTextOfLatestToast());
		act("type:et_user_psw_register=secret123", "type:et_user_psw_register_again=secret123",
				"tap:bt_create_your_acount");
		// Valid passwords still stop on the terms of service until they are agreed to.
		assertEquals(text("upay_sdk_note_service_terms"), ShadowToast.getTextOfLatestToast());
		act("tap:ll_terms_service", "tap:uq_btn_agress", "tap:bt_create_your_acount");
		// Only once every local check passes does the server answer, and it refuses the taken
		// name.
		assertEquals("The user name is already taken", ShadowToast.getTextOfLatestToast());
		act("type:et_user_name_register=player02", "type:et_user_email=p@x", "tap:bt_create_your_acount");
		// The e-mail "p@x" is refused, the registration screen stays open and no login is
		// reported.
		assertEquals("Invalid e-mail address", ShadowToast.getTextOfLatestToast());
		assertTrue(device.top() instanceof RegisterAuthActivity);
		assertTrue(logins().isEmpty());
	}

	@Test
	public void thirdPartyLogosShowAndItsButtonOpensItsLoginClass() throws Exception {
		// Stores a third-party user directly, with its display name "Ann" and service "Google",
		// and then polls until the row can be read back from the database.
		DbTool.insterThirdUser(app, "{\"thirdNickName\":\"Ann\",\"thirdServiceName\":\"Google\",\"source\":\"THRID\","
				+ "\"id\":\"7\",\"userType\":2}", "token7");
		waitUntil(() -> !accounts().isEmpty());
		act("tap:login");
		assertEquals("Ann", shown("uq_txt_username"));
		// The first compound drawable, on the left, is the service's logo beside the name.
		assertNotNull(((TextView) device.find("uq_txt_username")).getCompoundDrawables()[0]);
		act("tap:uq_sdk_img_btn_back");
		View button = device.find("uq_btn_third01");
		assertNotNull(button.getBackground());
		button.performClick();
		// peekNextStartedActivity reads the intent the button started without removing it from the
		// record.
		Intent intent = shadowOf(app).peekNextStartedActivity();
		assertEquals(GooglePlusControlActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("login", intent.getStringExtra("LoginType"));
		// The Google login class receives the login type and the client id from the string
		// resource uq_client_id.
		assertEquals(text("uq_client_id"), intent.getStringExtra("clientId"));
	}

	/** Registers a new account from the login screen, then leaves the bind page that follows. */
	private void register(String name) throws Exception {
		// Fills in valid values and ticks the terms checkbox, so each call passes every
		// registration check as long as the name is not taken.
		act("tap:login", "tap:Register", "type:et_user_name_register=" + name, "type:et_user_email=" + name + "@x.com",
				"type:et_user_psw_register=secret123", "type:et_user_psw_register_again=secret123",
				"tap:cb_register_read_terms_service", "tap:bt_create_your_acount");
		assertTrue(device.top() instanceof BindMobileOrEmailActivity);
		// The bind page opened by registration carries the flag "persion_center"; going back
		// returns to the game.
		assertEquals("persion_center", device.top().getIntent().getStringExtra("flag"));
		act("back");
	}

	private String text(String name) {
		// Resolves a string resource by name so that the tests compare against the app's own text;
		// a name with no resource gives id 0, and getString then throws
		// Resources.NotFoundException.
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	private ArrayList<HashMap<String, String>> accounts() {
		// The tests treat the result of this query, with both arguments null, as the full list of
		// saved accounts.
		return DbTool.queryUserInfor(app, null, null);
	}

	private List<String> logins() {
		List<String> logins = new ArrayList<String>();
		for (String callback : callbacks()) {
			// Callbacks are recorded as "onLoginSuccess <json>"; the prefix with its trailing
			// space matches only this callback, and the substring keeps just the JSON.
			if (callback.startsWith("onLoginSuccess ")) {
				logins.add(callback.substring("onLoginSuccess ".length()));
			}
		}
		return logins;
	}

	private JsonObject lastLogin() {
		List<String> logins = logins();
		// Parses the newest login; with no login recorded, get(-1) throws, so callers use this
		// only after a login.
		return JsonParser.parseString(logins.get(logins.size() - 1)).getAsJsonObject();
	}
}
