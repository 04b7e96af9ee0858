/*
 * Lazily created singleton that adds at most one FloatView to the window manager and removes it
 * later. Both actions are gated by the static isShowFolat flag, which is read from metadata on the
 * first getInstance call.
 */
package com.android.upay.widget;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.android.upay.util.UQUtils;

public class FloatViewWidget {

	private FloatView floatView;
	public WindowManager manager;
	public static boolean isShowFolat = false;
	public static FloatViewWidget widget = null;
	FloatViewWidget() {
	}

	public static FloatViewWidget getInstance(Context context) {
		if (widget == null) {
			// The metadata value is read and cast once, when the singleton is first built.
			isShowFolat = (Boolean) (UQUtils.getMetas(context, "isShowFolat"));
			System.out.println("是否显示悬浮窗isShowFolat:"+isShowFolat );
			widget = new FloatViewWidget();
		}
		return widget;
	}

	public void addFloatView(Activity activity) {
		initManager(activity);
		// A repeat add while a view exists is ignored.
		if (floatView == null&&isShowFolat) {
			floatView = new FloatView(activity);
			manager.addView(floatView, floatView.getWmParams());
		}
	}

	public void initManager(Activity context) {
		if (manager == null) {
			manager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
	}

	public void removeFloatView(Activity activity) {
		initManager(activity);
		if (floatView != null&&isShowFolat) {
			manager.removeView(floatView);
			floatView = null;
		}
	}

}
