package com.upayGame.sdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brarotra.tales.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * The start command: starts the SDK's server stand-in, boots the app under Robolectric as Android
 * would (the manifest's Application, the launcher activity, then each activity the app starts, in
 * turn, permission requests granted as a player allowing them), then carries out the player's
 * actions given on the command line, printing the screen on top and every callback:
 * {@code tap:<name>} (a view whose id name, tag, text or class name is name), {@code type:<name>=<text>},
 * {@code back}, {@code wait:<ms>}, {@code home:<ms>} (the app in the background that long),
 * {@code page:<url>} (the web page on top goes to that address); {@code update:<type>} sets the server's
 * update type before boot.
 */
public class GameLauncher {

	/**
	 * Runs Run as a single JUnit test and turns the outcome into the exit status: 0 when it
	 * passed, 1 otherwise, after each failure's trace is printed.
	 */
	public static void main(String[] args) {
		// Robolectric loads Run in its own class loader, which does not see this one's statics
		System.setProperty("gameLauncher.actions", String.join("\n", args));
		// JUnitCore honours Run's @RunWith, so Robolectric, not this method, sets up the Android
		// environment and the app.
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void start() throws Exception {
			SdkServerStub.verbose = true;
			SdkServerStub server = SdkServerStub.start();
			// Splitting on newlines gives the arguments back one per action. With no arguments
			// this yields a single empty string, which both loops skip.
			String[] actions = System.getProperty("gameLauncher.actions", "").split("\n");
			for (String action : actions) {
				if (action.startsWith("update:")) {
					// read before boot: the update type sdk/init.json answers, for its file
					server.setUpdate(action.substring(7), SdkServerStub.BASE_URL + "files/update.apk");
				}
			}
			Device device = new Device();
			device.boot();
			// Every other action runs after boot, in command-line order. Update actions have
			// already been used and are not run again.
			for (String action : actions) {
				if (!action.isEmpty() && !action.startsWith("update:")) {
					device.act(action);
				}
			}
		}
	}

	/** The phone: a stack of activities, as Android keeps them. */
	public static class Device {
		private final Application app = RuntimeEnvironment.getApplication();
		/**
		 * Push and peek work at the head, so the first element is the activity on top, the one the
		 * player sees.
		 */
		private final Deque<Screen> stack = new ArrayDeque<Screen>();
		/**
		 * The shadow keeps returning the last permission request. Without this list, every settle
		 * would answer that request again.
		 */
		private final List<Object> handledPermissions = new ArrayList<Object>();
		/**
		 * printScreen prints only when the screen text differs from this.
		 */
		private String lastPrinted = "";
		private Toast lastToast;
		/** The intents the app started outside itself (browser, installer...). */
		public final List<Intent> outside = new ArrayList<Intent>();

		/**
		 * One activity on the stack. requester and requestCode are set only for a
		 * start-for-result, and close() delivers the result to that requester. stopped records
		 * that a full-screen activity covered this one, so it needs restart before resume.
		 */
		static class Screen {
			ActivityController<? extends Activity> controller;
			Activity requester;
			int requestCode = -1;
			boolean stopped;
		}

		/**
		 * Starts the app from the package's launcher intent and waits until init has an outcome.
		 */
		public void boot() throws Exception {
			// Code that checks the storage state finds it mounted.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			PackageManager pm = app.getPackageManager();
			Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
			open(launch, null, -1);
			settle();
			// Advances the looper clock 2 s so tasks posted with a delay during start get run.
			idleFor(2000);
			// init ends when sdk/init.json answers on a worker thread: a callback to the game, or a dialog
			long deadline = System.currentTimeMillis() + 30000;
			// Ends at the first of these: an init callback, any dialog shown, or 30 s of wall
			// clock. None of them counts as an error here.
			while (!MainActivity.callbacks.contains("onInitSuccess") && !MainActivity.callbacks.contains("onInitFailed")
					&& ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
				settle();
			}
		}

		/**
		 * null before boot and after the last activity has closed.
		 */
		public Activity top() {
			return stack.isEmpty() ? null : stack.peek().controller.get();
		}

		/**
		 * Carries out one player action, then settles. An action with an unknown prefix only
		 * settles and prints.
		 */
		public void act(String action) throws Exception {
			System.out.println("[player] " + action);
			if (action.startsWith("tap:")) {
				View view = find(action.substring(4));
				// a touch on a part that takes no clicks goes to the clickable view around it
				while (view != null && !view.isClickable() && view.getParent() instanceof View
						&& !(view.getParent() instanceof AdapterView)) {
					view = (View) view.getParent();
				}
				if (view == null) {
					System.out.println("[player] nothing to tap named " + action.substring(4));
				} else if (!view.isEnabled()) {
					System.out.println("[player] " + action.substring(4) + " is disabled");
				} else if (view.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) view.getParent();
					int position = list.getPositionForView(view);
					list.performItemClick(view, position, list.getItemIdAtPosition(position));
				} else {
					view.performClick();
				}
			} else if (action.startsWith("type:")) {
				// The split is at the first "=" only, so the text may contain "=". "type:name"
				// with no "=" empties the field.
				String[] nameText = action.substring(5).split("=", 2);
				View view = find(nameText[0]);
				if (view instanceof EditText) {
					((EditText) view).setText(nameText.length > 1 ? nameText[1] : "");
				} else {
					System.out.println("[player] no field named " + nameText[0]);
				}
			} else if (action.equals("back")) {
				// A showing dialog takes back first, because it is the window in front.
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					dialog.onBackPressed();
				} else if (top() != null) {
					top().onBackPressed();
				}
			} else if (action.startsWith("wait:")) {
				// A value that is not a number throws NumberFormatException and fails the run.
				idleFor(Long.parseLong(action.substring(5)));
			} else if (action.startsWith("home:")) {
				// the player leaves the app by the home key for that long, then comes back to it
				Screen top = stack.peek();
				// With no activity open, top is null and this throws. The same controller is
				// brought back afterwards, so the activity keeps its state.
				top.controller.pause().stop();
				idleFor(Long.parseLong(action.substring(5)));
				System.out.println("[device] back to the app");
				// restart runs onRestart and onStart, then resume runs onResume. This is the order
				// Android uses when returning to a stopped activity.
				top.controller.restart().resume();
			} else if (action.startsWith("page:")) {
				// the page on top goes to that address, as its link or script does
				WebView page = (WebView) find("WebView");
				String url = action.substring(5);
				if (page == null) {
					System.out.println("[player] no page on the screen");
				} else if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url)) {
					page.loadUrl(url);
				}
			}
			settle();
		}

		/**
		 * Runs every main-looper task due within ms of looper time, then settles.
		 */
		private void idleFor(long ms) throws Exception {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			settle();
		}

		/** Runs the main looper until the app has been quiet for a while, following what it starts. */
		public void settle() throws Exception {
			long quietSince = System.currentTimeMillis();
			long deadline = quietSince + 30000;
			while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < deadline) {
				boolean busy = false;
				if (!shadowOf(Looper.getMainLooper()).isIdle()) {
					shadowOf(Looper.getMainLooper()).idle();
					busy = true;
				}
				busy |= follow();
				if (busy) {
					quietSince = System.currentTimeMillis();
				} else {
					// Gives other threads time to post their results to the main looper.
					Thread.sleep(20);
					if (working()) {
						quietSince = System.currentTimeMillis();
					}
				}
			}
			printScreen();
		}

		/** Whether another thread is running the app's code (a call to the server, a download...). */
		private static boolean working() {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				// The current thread is the one running settle and is always busy, so it is
				// skipped.
				if (thread.getKey() == Thread.currentThread()) {
					continue;
				}
				for (StackTraceElement frame : thread.getValue()) {
					String name = frame.getClassName();
					// && binds tighter than ||, so the com.android.internal. exclusion applies
					// only to the com.android. prefix. That prefix also covers the SDK's own
					// com.android.upay classes.
					if (name.startsWith("com.android.") && !name.startsWith("com.android.internal.")
							|| name.startsWith("com.dalritra.") || name.startsWith("com.cybelio.")
							|| name.startsWith("com.ta.util.") || name.startsWith("com.brarotra.tales.server.")) {
						return true;
					}
				}
			}
			return false;
		}

		/** Opens what was started, closes what finished, answers permission requests. */
		private boolean follow() throws Exception {
			boolean changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				// The top activity's for-result queue is read along with the app's start queue, so
				// a request code goes with its intent. -1 means a plain start.
				ShadowActivity.IntentForResult forResult = top() == null ? null
						: shadowOf(top()).getNextStartedActivityForResult();
				open(next, top(), forResult == null ? -1 : forResult.requestCode);
				changed = true;
			}
			Activity top = top();
			if (top != null) {
				ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
				// contains() compares by equals; a request already answered is not answered again.
				if (request != null && !handledPermissions.contains(request)) {
					handledPermissions.add(request);
					System.out.println("[device] permissions asked and allowed: "
							+ String.join(", ", request.requestedPermissions));
					shadowOf(app).grantPermissions(request.requestedPermissions);
					// A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
					// every permission reads as granted.
					int[] granted = new int[request.requestedPermissions.length];
					top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
					changed = true;
				}
			}
			// The loop runs over a copy because close() removes entries from the stack.
			for (Screen screen : new ArrayList<Screen>(stack)) {
				if (screen.controller.get().isFinishing()) {
					close(screen);
					changed = true;
				}
			}
			return changed;
		}

		/**
		 * A permission-request intent is dropped here because follow() answers it. An intent with
		 * no component is recorded in outside. An unknown class is reported and dropped.
		 */
		private void open(Intent intent, Activity requester, int requestCode) throws Exception {
			if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
				return;
			}
			if (intent.getComponent() == null) {
				System.out.println("[device] started outside the app: " + intent);
				outside.add(intent);
				return;
			}
			Class<? extends Activity> cls;
			try {
				cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("[device] no such activity: " + intent.getComponent().getClassName());
				return;
			}
			Screen below = stack.peek();
			if (below != null) {
				// The activity below is paused before the new one starts. It is stopped afterwards
				// only if the new window is not floating, because a floating activity leaves the
				// one below visible.
				below.controller.pause();
			}
			Screen screen = new Screen();
			screen.requester = requester;
			screen.requestCode = requestCode;
			screen.controller = Robolectric.buildActivity(cls, intent);
			stack.push(screen);
			System.out.println("[device] open " + cls.getSimpleName());
			// setup runs create, start, postCreate, resume and visible in turn.
			screen.controller.setup();
			if (below != null && !screen.controller.get().getWindow().isFloating()) {
				below.controller.stop();
				below.stopped = true;
			}
		}

		/**
		 * The activity below comes back only when the one closing was on top. It gets onRestart if
		 * it was stopped, then the result, then onResume. The closing one is paused before that
		 * and stopped and destroyed last.
		 */
		private void close(Screen done) {
			boolean onTop = done == stack.peek();
			stack.remove(done);
			Activity activity = done.controller.get();
			System.out.println("[device] close " + activity.getClass().getSimpleName());
			done.controller.pause();
			Screen below = stack.peek();
			if (onTop && below != null) {
				if (below.stopped) {
					below.controller.restart();
					below.stopped = false;
				}
				// The result goes only to the activity that asked for it, and only with a request
				// code of 0 or more.
				if (done.requester == below.controller.get() && done.requestCode >= 0) {
					shadowOf(below.controller.get()).callOnActivityResult(done.requestCode,
							shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
				below.controller.resume();
			}
			done.controller.stop().destroy();
		}

		/** A view named so (id name, tag or text) in the dialog, the drop-down or the top activity. */
		public View find(String name) {
			List<View> roots = new ArrayList<View>();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				roots.add(dialog.getWindow().getDecorView());
			}
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			if (popup != null && popup.isShowing() && popup.getContentView() != null) {
				roots.add(popup.getContentView());
			}
			if (top() != null) {
				roots.add(top().getWindow().getDecorView());
			}
			roots.addAll(windows());
			for (View root : roots) {
				View found = find(root, name);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		private View find(View view, String name) {
			// A view that is not visible hides its whole subtree from the search.
			if (view.getVisibility() != View.VISIBLE) {
				return null;
			}
			// contentEquals lets styled text match the plain name.
			if (name.equals(idName(view)) || name.equals(view.getTag()) || name.equals(view.getClass().getSimpleName())
					|| (view instanceof TextView && name.contentEquals(((TextView) view).getText()))) {
				return view;
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					View found = find(group.getChildAt(i), name);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		/** The app's own windows (a float button), besides the activities, dialogs and drop-downs. */
		private List<View> windows() {
			List<View> windows = new ArrayList<View>();
			for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
				String cls = view.getClass().getName();
				if (!cls.startsWith("android.") && !cls.startsWith("com.android.internal.")) {
					windows.add(view);
				}
			}
			return windows;
		}

		/**
		 * Returns null for a view without an id, and for an id with no resource entry, such as one
		 * generated in code.
		 */
		private static String idName(View view) {
			if (view.getId() == View.NO_ID) {
				return null;
			}
			try {
				return view.getResources().getResourceEntryName(view.getId());
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * A toast is printed once, when a new one appears.
		 */
		private void printScreen() {
			Toast toast = ShadowToast.getLatestToast();
			if (toast != null && toast != lastToast) {
				lastToast = toast;
				System.out.println("[note] " + ShadowToast.getTextOfLatestToast());
			}
			StringBuilder screen = new StringBuilder();
			if (top() != null) {
				screen.append("[screen] ").append(top().getClass().getSimpleName()).append(": ");
				describe(top().getWindow().getDecorView(), screen);
			}
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			if (popup != null && popup.isShowing() && popup.getContentView() != null) {
				screen.append("\n[drop-down] ");
				describe(popup.getContentView(), screen);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				screen.append("\n[dialog] ");
				describe(dialog.getWindow().getDecorView(), screen);
			}
			for (View window : windows()) {
				screen.append("\n[window] ").append(window.getClass().getSimpleName()).append(": ");
				describe(window, screen);
			}
			String text = screen.toString();
			if (!text.equals(lastPrinted)) {
				System.out.println(text);
				lastPrinted = text;
			}
		}

		/**
		 * Writes each visible text view as [name "text"], adding "ticked" or "not ticked" for
		 * check boxes and "disabled" where that applies. The name comes from the id name, else a
		 * String tag. A view with neither name nor text is left out.
		 */
		private void describe(View view, StringBuilder out) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView) {
				String name = idName(view) != null ? idName(view) : (view.getTag() instanceof String ? (String) view.getTag() : null);
				CharSequence text = ((TextView) view).getText();
				if (name == null && text.length() == 0 && view instanceof Button) {
					name = view.getClass().getSimpleName(); // a button shown by its picture only
				}
				if (name != null || text.length() > 0) {
					out.append('[').append(name == null ? "" : name + " ").append('"').append(text).append('"');
					if (view instanceof CheckBox) {
						out.append(((CheckBox) view).isChecked() ? " ticked" : " not ticked");
					}
					out.append(view.isEnabled() ? "" : " disabled").append("] ");
				}
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					describe(group.getChildAt(i), out);
				}
			}
		}
	}
}
