/*
 * Builds a scrolling column of buttons, one per SDK feature, and routes each tap by the button's
 * tag into play(), which calls the matching SDK method using values read from config. Every SDK
 * callback goes through print(), which appends to the static callbacks list; the launcher polls
 * that list for onInitSuccess or onInitFailed while booting. A successful login stores
 * loginResult, which userId(), order() and the age and real-name checks read, so those send an
 * empty user id until a login succeeds. Each lifecycle method is forwarded to the SDK after the
 * platform's own handling, except back, which the SDK sees first.
 */
package com.upayGame.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The example game (the host's part, not the SDK's): it calls UPayGameSDK as a game does and
 * prints every callback it gets. Its settings, RSA keys included, are in example/game.properties.
 */
public class MainActivity extends Activity {

	/**
	 * Static initializers run in textual order, so this must stay declared above the static block
	 * or load() would find it null.
	 */
	public static final Properties config = new Properties();
	/**
	 * Fetched when the activity object is constructed, so it is ready before onCreate and every
	 * forwarded lifecycle call uses the same reference.
	 */
	private final UPayGameSDK sdk = UPayGameSDK.getInstance();
	/**
	 * Null means no logged-in user; the login callback sets it, logout clears it, and userId()
	 * turns null into an empty string.
	 */
	private LoginResult loginResult;

	static {
		// A missing resource gives a null stream, so load() throws, and the class then fails to
		// initialize with the IllegalStateException below.
		try (InputStream in = MainActivity.class.getResourceAsStream("/game.properties")) {
			config.load(in);
		} catch (Exception e) {
			throw new IllegalStateException("example/game.properties is missing", e);
		}
	}

	/** Every callback the game got, in order. */
	public static final List<String> callbacks = new ArrayList<String>();

	/**
	 * The callback is recorded before it is printed, so the list order matches the [game] output;
	 * entries are only ever added here.
	 */
	static void print(String callback) {
		callbacks.add(callback);
		System.out.println("[game] " + callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		for (String name : new String[] { "login", "googleLogin", "bindLogin", "visitorBind", "role", "pay",
				"prices", "userCenter", "logout", "exit", "unlockAchievement", "incrementAchievement",
				"submitScore", "showAchievements", "showLeaderboard", "antiAddiction", "realName" }) {
			Button button = new Button(this);
			button.setText(name);
			// The tag repeats the text, so the launcher's tap:<name> finds the button either way,
			// and play() is keyed by the tag.
			button.setTag(name);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play((String) v.getTag());
				}
			});
			buttons.addView(button);
		}
		ScrollView screen = new ScrollView(this);
		screen.addView(buttons);
		setContentView(screen);
		// the player's Google account on this phone
		GoogleSignIn.setTestAccount(new GoogleSignInAccount(config.getProperty("googleAccountId"),
				config.getProperty("googleIdToken"), config.getProperty("googleName"), config.getProperty("googleEmail")));
		// The action listener is registered before initActivity starts init, so it is already in
		// place when init begins.
		sdk.setAction(this, action);
		sdk.initActivity(this, new UPayGameInit() {
			@Override
			public void onInitSuccess() {
				print("onInitSuccess");
			}

			@Override
			public void onInitFailed() {
				print("onInitFailed");
			}
		});
		sdk.onCreate(this);
	}

	/**
	 * Each tap is logged before its call, so its callbacks follow it in the list; for example,
	 * tap:pay clicks the button tagged "pay", and play() builds order() and calls sdk.pay. A name
	 * that matches no branch is only logged.
	 */
	void play(String name) {
		print("tap " + name);
		if (name.equals("login")) {
			sdk.login(this, login);
		} else if (name.equals("googleLogin")) {
			sdk.loginByGooglePlus(this, login);
		} else if (name.equals("bindLogin")) {
			// bindLogin reports through the shared login listener, so a successful bind also sets
			// loginResult.
			sdk.bindLogin(this, login, googleRequest());
		} else if (name.equals("visitorBind")) {
			sdk.visitorBind2Thrid(this, new UPayGameBind2Thrid() {
				@Override
				public void onBind2ThridSuccess(Object result) {
					print("onBind2ThridSuccess " + result);
				}

				@Override
				public void onBind2ThridFailed(Object result) {
					print("onBind2ThridFailed " + result);
				}
			}, googleRequest());
		} else if (name.equals("role")) {
			ChannelBean role = new Gson().fromJson(config.getProperty("role"), ChannelBean.class);
			sdk.submmitChannelData(role);
		} else if (name.equals("pay")) {
			sdk.pay(this, order(), new UPayGamePay() {
				@Override
				public void onPaySuccess(String transId) {
					print("onPaySuccess " + transId);
				}

				@Override
				public void onPayFail() {
					print("onPayFail");
				}

				@Override
				public void onPayCancel() {
					print("onPayCancel");
				}
			});
		} else if (name.equals("prices")) {
			// The sku list is copied into an ArrayList because Arrays.asList is fixed-size; with
			// skus=a,b the SDK is asked for the prices of [a, b].
			sdk.getGooglePrice(this, new UpayGameGetPrice() {
				@Override
				public void priceCallBack(List<String> prices) {
					print("priceCallBack " + prices);
				}
			}, new ArrayList<String>(Arrays.asList(config.getProperty("skus").split(","))));
		} else if (name.equals("userCenter")) {
			sdk.openUserCenter(this);
		} else if (name.equals("logout")) {
			sdk.logout(this, new UPayGameLogout() {
				@Override
				public void onLogoutSuccessAndDoReleaseUser() {
					// Cleared before printing, so an action taken right after logout already sends
					// an empty user id.
					loginResult = null;
					print("onLogoutSuccessAndDoReleaseUser");
				}

				@Override
				public void onLogoutFail() {
					print("onLogoutFail");
				}
			});
		} else if (name.equals("exit")) {
			sdk.exit(this, new UPayGameExit() {
				@Override
				public void onShowExit() {
					print("onShowExit");
				}

				@Override
				public void onExit() {
					print("onExit");
				}
			});
		} else if (name.equals("unlockAchievement")) {
			sdk.unlockGoogleAchievement(this, config.getProperty("achievementId"));
		} else if (name.equals("incrementAchievement")) {
			sdk.incremGoogleAchievement(this, config.getProperty("achievementId"), 5);
		} else if (name.equals("submitScore")) {
			sdk.submitScore(this, config.getProperty("leaderboardId"), 1200L);
		} else if (name.equals("showAchievements")) {
			sdk.showAchievements(this);
		} else if (name.equals("showLeaderboard")) {
			sdk.showLeaderboard(this, config.getProperty("leaderboardId"));
		} else if (name.equals("antiAddiction")) {
			// Before any login, userId() is empty, so this check and real-name registration go out
			// with an empty id.
			sdk.antiAddiction(userId(), this, new UPayGameAntiAddiction() {
				@Override
				public void onAdult() {
					print("onAdult");
				}

				@Override
				public void onMinors() {
					print("onMinors");
				}
			});
		} else if (name.equals("realName")) {
			sdk.realNameRegistration(userId(), this, new UPayGameRealNameRegistration() {
				@Override
				public void onSuccess(String result) {
					print("onSuccess " + result);
				}

				@Override
				public void onError() {
					print("onError");
				}
			});
		}
	}

	private String userId() {
		return loginResult == null ? "" : loginResult.getUserId();
	}

	/**
	 * User type "0", with the account id, token and name taken from the same config keys as the
	 * test account set in onCreate.
	 */
	private LoginRequest googleRequest() {
		LoginRequest request = new LoginRequest();
		request.setUserType("0");
		request.setThirdUserId(config.getProperty("googleAccountId"));
		request.setThirdAccessToken(config.getProperty("googleIdToken"));
		request.setThirdNickName(config.getProperty("googleName"));
		return request;
	}

	private UserOrder order() {
		UserOrder order = new UserOrder();
		// parseDouble throws if amount is absent or not a number, so pay fails on a bad config
		// before the SDK is called.
		order.setAmount(Double.parseDouble(config.getProperty("amount")));
		order.setCurrency(config.getProperty("currency"));
		order.setGoodsName(config.getProperty("goodsName"));
		// The product is the first sku: skus=a,b gives a.
		order.setProductId(config.getProperty("skus").split(",")[0]);
		order.priceDesc = config.getProperty("goodsName");
		order.setMarkMsg("order" + System.currentTimeMillis());
		order.setAppId(config.getProperty("appId"));
		order.setAppName(config.getProperty("appName"));
		order.setCpId(config.getProperty("cpId"));
		order.setCpName(config.getProperty("cpName"));
		order.setUserId(userId());
		order.setNoticeUrl(config.getProperty("noticeUrl"));
		order.setRSA_PRIVATE(config.getProperty("rsaPrivate"));
		order.setRSA_UPAY_PUBLIC(config.getProperty("rsaUpayPublic"));
		return order;
	}

	/**
	 * A single listener is shared by login, googleLogin and bindLogin, so whichever of them
	 * succeeds last sets loginResult.
	 */
	private final UPayGameLogin login = new UPayGameLogin() {
		@Override
		public void onLoginSuccess(LoginResult result) {
			loginResult = result;
			print("onLoginSuccess " + new Gson().toJson(result));
		}

		@Override
		public void onLoginFailed() {
			print("onLoginFailed");
		}
	};

	/**
	 * Receives events that the SDK raises on its own rather than in answer to a tap; each one is
	 * only printed.
	 */
	private final UPayGameAction action = new UPayGameAction() {
		@Override
		public void setLogIn() {
			print("setLogIn");
		}

		@Override
		public void setLogOut() {
			print("setLogOut");
		}

		@Override
		public void setSwitch() {
			print("setSwitch");
		}

		@Override
		public void setExit() {
			print("setExit");
		}

		@Override
		public void setExtend(int actionType, String extend) {
			print("setExtend " + actionType + " " + extend);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		sdk.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens the SDK opened for a result reach it here; under the launcher they
		// are delivered through callOnActivityResult.
		sdk.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The SDK is told before super, whose default finishes the activity; the launcher then
		// sees it finishing and closes it.
		sdk.onBackPressed();
		super.onBackPressed();
	}
}
