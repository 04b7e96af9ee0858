/*
 * Shows a draggable floating button in its own system window above the activity, with a panel on
 * each side that holds person-center and customer-service buttons. The inner button's touch
 * handler writes raw screen coordinates into shared fields (x, y, dirX, dirY, startX, startY).
 * Move and up events then call updateViewPosition to move the window, and the click listener reads
 * the same fields to tell a tap from a drag. A tap opens or closes the panel that faces the screen
 * center, and a two-second countdown swaps in a translucent icon once the button is idle. The
 * constructor runs init before addView because addView attaches the views that init creates.
 */
package com.android.upay.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;
import com.android.upay.view.user.RecoverPwActivity;

public class FloatView extends LinearLayout {
	private Activity activity = null;
	/**
	 * activity：Activity实例
	 * screenHeight：屏幕高度
	 * screenWidth：屏幕宽度
	 * btn_left_person：左部布局中个人中心按钮
	 * btn_left_customer：左部布局中客服按钮
	 * btn_right_person：右部布局中个人中心按钮
	 * btn_right_customer：右部布局中客服按钮
	 * btn_flaot：中间悬浮按钮
	 * layout_left：左部布局
	 * layout_right：右部布局
	 * inflater：LayoutInflater实例
	 * manager：WindowManager实例
	 * wmParams：WindowManager.LayoutParams实例
	 * floatLoction：悬浮窗位置，左、左底部
	 */
	private float screenHeight, screenWidth;
	private Button btn_left_person, btn_left_customer, btn_right_person,
			btn_right_customer, btn_flaot;
	private LinearLayout layout_left, layout_right;
	private LayoutInflater inflater;
	private WindowManager manager = null;
	private WindowManager.LayoutParams wmParams = null;
	private boolean isShowCenter = false;
	private String floatLoction;
	private Drawable dra_float_left, dra_float_right, dra_float_default,
			dra_float_default_left, dra_float_default_trans,
			dra_float_default_left_trans;
	private LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	/**
	 * startX、startY：按下时相对View的x值和y值
	 * x、y：MotionEvent的实时x值和y值
	 * dirX、dirY：按下时相对屏幕的x值和y值
	 */
	public float startX, startY;
	private float dirX, dirY;
	/**
	 * A click on the floating button counts as a tap only if the release point lies within 50 px
	 * of the down point on both axes. For example, down at (100,400) and up at (180,400) gives dx
	 * 80, so the click is ignored as a drag.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.equals(btn_flaot)) {
				if ((Math.abs(x - dirX) > 50) || (Math.abs(y - dirY) > 50)) {
				} else {
					changeFloat(v);
				}
			}else if (v.equals(btn_left_customer)||v.equals(btn_right_customer)) {
				openCustomer();
			}else if (v.equals(btn_left_person)||v.equals(btn_right_person)) {
				openPerson();
			}
		}
	};
	/**
	 * Ticks do nothing; only the two-second finish matters. It is restarted after each release and
	 * when a panel closes, and changeFloat cancels it.
	 */
	CountDownTimer timer = new CountDownTimer(2000, 1000) {
		public void onTick(long millisUntilFinished) {

		}

		public void onFinish() {
			setFloatTransIcon();
		}
	};
	private float x;
	private float y;

	public FloatView(Context context) {
		super(context);
		activity = (Activity) context;
		init(context);
		addView();
	}

	/**
	 * Any location string other than the two enum values falls back to plain LEFT.
	 */
	private int getFloatLocation() {
		if (floatLoction.equals(FloatLocation.LEFT.toString())) {
			return Gravity.LEFT;
		} else if (floatLoction.equals(FloatLocation.LEFTBOTTOM.toString())) {
			return Gravity.LEFT | Gravity.BOTTOM;
		} else {
			return Gravity.LEFT;
		}
	}

	/**
	 * The empty branches are guards, so the window moves only when the finger is at least 30 px
	 * from the down point on both axes and is not pushing into an edge. Edges are within 60 px of
	 * the left going left, getDistance(100) of the right going right, 90 px of the top going up,
	 * and getDistance(100) of the bottom going down. For example, down at (200,500) and now at
	 * (250,520) gives dy 20, so nothing moves.
	 */
	private void updateViewPosition() {
		// 更新浮动窗口位置参数
		if (Math.abs(x - dirX) < 30.0) {

		} else if (Math.abs(y - dirY) < 30.0) {

		} else if (x < 60 && x - dirX < 0) {

		} else if (x - dirX > 0 && screenWidth - x < getDistance(100)) {

		} else if (y < 90 && y - dirY < 0) {

		} else if (y - dirY > 0 && screenHeight - y < getDistance(100)) {

		} else {
			// The button sits right of layout_left, which stays INVISIBLE but keeps its width. So
			// subtracting that width and the in-button touch offset keeps the button under the
			// finger.
			wmParams.x = (int) (x - startX - layout_left.getWidth());
			wmParams.y = getFloatY();

			// Dragging closes an open panel and restores the normal icon before setFloatIcon picks
			// the icon for the new side.
			if (isShowCenter) {
				layout_left.setVisibility(View.INVISIBLE);
				layout_right.setVisibility(View.GONE);
				btn_flaot.setBackgroundDrawable(dra_float_default);
				isShowCenter = !isShowCenter;
			}
			setFloatIcon();
			manager.updateViewLayout(FloatView.this, wmParams);// 刷新显示
		}
	}

	/**
	 * A no-argument overload, separate from the inherited addView(View, LayoutParams) calls below.
	 * The left panel takes weight 1 with right gravity so it hugs the button, and the button and
	 * right panel use left, center-vertical gravity.
	 */
	public void addView() {
		defaultParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.weight = 1f;
		addView(layout_left, params);
		addView(btn_flaot, defaultParams);
		addView(layout_right, defaultParams);
		btn_flaot.setOnClickListener(onClickListener);
		btn_left_customer.setOnClickListener(onClickListener);
		btn_left_person.setOnClickListener(onClickListener);
		btn_right_customer.setOnClickListener(onClickListener);
		btn_right_person.setOnClickListener(onClickListener);
		// Starts the idle countdown so the icon fades two seconds after the view is built.
		timer.start();
	}

	/**
	 * The timer is cancelled so the icon stays opaque while a panel is open. A closed state opens
	 * the panel on the far side from the nearer edge: with screenWidth 1080 and x 200 the right
	 * panel opens with the right-pointing icon, overriding the icon setFloatIcon just set. The
	 * flag flip at the end is shared with updateViewPosition.
	 */
	public void changeFloat(View v) {
		timer.cancel();
		setFloatIcon();
		if (isShowCenter) {
			layout_left.setVisibility(View.INVISIBLE);
			layout_right.setVisibility(View.GONE);
			timer.start();
		} else if (x < screenWidth / 2) {
			v.setBackgroundDrawable(dra_float_right);
			layout_right.setVisibility(View.VISIBLE);
			layout_left.setVisibility(View.INVISIBLE);
		} else {
			v.setBackgroundDrawable(dra_float_left);
			layout_left.setVisibility(View.VISIBLE);
			layout_right.setVisibility(View.GONE);
		}
		isShowCenter = !isShowCenter;
	}

	  @SuppressWarnings("deprecation")
	public int getDistance(int distance) {
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		// Scales a pixel value meant for 480 dpi to the current density, using integer division.
		// For example, 100 at 320 dpi gives 66, and -360 at 240 dpi gives -180.
		return distance * dm.densityDpi / 480;
	}

	/**
	 * With LEFT gravity the vertical offset counts from the screen center, so half the height is
	 * subtracted; with LEFT|BOTTOM it counts up from the bottom. With height 1920, y 1200 and
	 * startY 40, LEFT gives 200 and LEFT|BOTTOM gives 680.
	 */
	public int getFloatY() {
		if (floatLoction.equals(FloatLocation.LEFT.toString())) {
			return (int) (y - startY - screenHeight / 2);
		} else if (floatLoction.equals(FloatLocation.LEFTBOTTOM.toString())) {
			return (int) (screenHeight - y - startY);
		} else {
			return (int) (y - startY - screenHeight / 2);
		}
	}

	public WindowManager.LayoutParams getWmParams() {
		return wmParams;
	}

	/**
	 * 初始化视图
	 * 
	 * @param context
	 *            activity实例
	 */
	@SuppressWarnings("deprecation")
	public void init(Context context) {
		// The location string is read by resource name and must be set before getFloatLocation
		// runs below.
		floatLoction = CusRes.getInstance(getContext()).getResString(
				"uq_float_location");
		// manager must exist before getDistance is called a few steps later.
		manager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;// 设置window type
		wmParams.format = PixelFormat.RGBA_8888;// 设置图片格式，效果为背景透明
		// Not focusable, so key input still reaches the activity beneath. The no-limits flag lets
		// the negative starting x place the window partly past the left edge.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 设置Window的新属性
		wmParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		wmParams.alpha = 1.0f;// 设置透明度
		wmParams.gravity = getFloatLocation();// 调整悬浮窗口停靠位置，便于调整坐标
		wmParams.x = getDistance(-360);// 设置x坐标
		wmParams.y = 0;// 设置y坐标
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		manager.getDefaultDisplay().getMetrics(dm);
		// Screen size is read only once here, and x/y thresholds elsewhere compare against these
		// values.
		screenHeight = manager.getDefaultDisplay().getHeight();// 获取屏幕当前高度
		screenWidth = manager.getDefaultDisplay().getWidth();
		dra_float_left = CusRes.getInstance(context).getResDrawable(
				"uq_float_center_left");
		dra_float_right = CusRes.getIns().getResDrawable("uq_float_center_right");
		dra_float_default = CusRes.getIns().getResDrawable("uq_float");
		dra_float_default_left = CusRes.getIns().getResDrawable("uq_float_left");
		dra_float_default_trans = CusRes.getIns().getResDrawable(
				"uq_float_trans");
		dra_float_default_left_trans = CusRes.getIns().getResDrawable(
				"uq_float_left_trans");
		// The inner FloatButton is the view whose touch handler drives dragging.
		btn_flaot = new FloatButton(context);
		btn_flaot.setBackgroundDrawable(dra_float_default);
		inflater = LayoutInflater.from(context);
		int layoutId = CusRes.getInstance(context).getResLayoutId("uq_floatleft");
		layout_left = (LinearLayout) inflater.inflate(layoutId, null);
		layoutId = CusRes.getIns().getResLayoutId("uq_floatright");
		layout_right = (LinearLayout) inflater.inflate(layoutId, null);
		// The inflated layouts must tag their buttons with these strings, since findViewWithTag
		// returns null when no view carries the tag.
		btn_left_person = (Button) layout_left.findViewWithTag("uq_btn_person_left");
		btn_left_customer = (Button) layout_left.findViewWithTag("uq_btn_customer_left");
		btn_right_person = (Button) layout_right.findViewWithTag("uq_btn_person_right");
		btn_right_customer = (Button) layout_right.findViewWithTag("uq_btn_customer_right");
		// Boolean resources decide whether each pair of buttons is hidden on both sides.
		int flagPerson = CusRes.getIns().getResBooleanId("uq_persion_center");
		boolean isShowPerson = this.getResources().getBoolean(flagPerson);
		int flagCustomer = CusRes.getIns().getResBooleanId("uq_customer");
		boolean isShowCustomer = this.getResources().getBoolean(flagCustomer);
		if (!isShowPerson) {
			btn_left_person.setVisibility(View.GONE);
			btn_right_person.setVisibility(View.GONE);
		}
		if (!isShowCustomer) {
			btn_left_customer.setVisibility(View.GONE);
			btn_right_customer.setVisibility(View.GONE);
		}
		// Starts closed: INVISIBLE keeps the left panel's width in the layout, while GONE removes
		// the right panel's width.
		layout_left.setVisibility(View.INVISIBLE);
		layout_right.setVisibility(View.GONE);
		setGravity(Gravity.CENTER);
	}

	public void openCustomer() {
		// The three extra names are paired by position with the three values.
		UQUtils.openActivity(activity,RecoverPwActivity.class, new String[]{
			"url","flag","extra01"}, 
			new String[] { Constants.URL_HTML_URL_CUSTOMER,"customer_center","uq_txt_customer_certer" }, 
			null);
	}
	public void openPerson() {
		UQUtils.openActivity(activity,RecoverPwActivity.class, new String[]{
			"url","flag","extra01"}, 
			new String[] { Constants.URL_HTML_URL_PSERSION,"persion_center","uq_txt_user_center" }, 
			null);
	}
	// 设置为主题icon
	public void setFloatIcon() {
		// x*2 > screenWidth means the finger is in the right half. For example, width 1080 and x
		// 600 gives 1200, so the left-facing icon is used.
		if ((x * 2) > screenWidth) {
			btn_flaot.setBackgroundDrawable(dra_float_default_left);
		} else {
			btn_flaot.setBackgroundDrawable(dra_float_default);
		}
	}
	// 设置为透明icon
	public void setFloatTransIcon() {
		if ((x * 2) > screenWidth) {
			btn_flaot.setBackgroundDrawable(dra_float_default_left_trans);
		} else {
			btn_flaot.setBackgroundDrawable(dra_float_default_trans);
		}
	}

	public void setOrientation(int orientation) {
		// The argument is ignored and the layout is always horizontal, which the x offset math in
		// updateViewPosition relies on.
		super.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setWmParams(WindowManager.LayoutParams params) {
		wmParams = params;
	}

	class FloatButton extends Button {
		public FloatButton(Context context) {
			super(context);
		}

		/**
		 * Each event overwrites the outer x and y, which the click listener, changeFloat and the
		 * icon setters read afterwards.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// 获取相对屏幕的坐标，即以屏幕左上角为原点
			x = event.getRawX();
			y = event.getRawY() - 25; // 25是系统栏的高度
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Down point, compared with later points to tell a tap from a drag; y is shifted
				// as above so both axes measure the same way.
				dirX = event.getRawX();
				// Holds the down point that later points are compared with to tell a tap from a
				// drag, and y is shifted as above so both axes measure the same way.
				dirY = event.getRawY() - 25;
				startY = event.getY();// 获取相对View的坐标，即以此View左上角为原点
				startX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE: // 捕获手指触摸移动动作
				updateViewPosition();
				break;
			case MotionEvent.ACTION_UP:
				updateViewPosition();
				// Clears the in-view offsets after each release; ACTION_DOWN sets them again.
				startY = 0;
				startX = 0;
				timer.start();
				break;
			}
			// The super call lets Button raise the click, which onClickListener then filters into
			// tap or drag.
			return super.onTouchEvent(event);

		}

	}

	public enum FloatLocation {
		LEFT("left"), LEFTBOTTOM("left-bottom");
		String location;

		FloatLocation(String location) {
			this.location = location;
		}
		/**
		 * Returns the string that getFloatLocation and getFloatY compare with the location
		 * resource.
		 */
		public String toString() {
			return location;
		}
	}
}
