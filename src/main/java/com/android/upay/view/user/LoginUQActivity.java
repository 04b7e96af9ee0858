/*
 * Runs the account login screen. At creation it inflates the layout, wires the buttons and up to
 * three third-party login entries, takes the game's callback from CallbackCpUser, and starts a
 * background query of cached accounts; that query's result picks between the cached-account layout
 * and the fresh-login layout. Guest play fetches a guest token off the main thread and either
 * auto-logs in with it or quick-registers, a cached account logs in with its stored token, and
 * other buttons open LoginAuthActivity or RegisterAuthActivity. Three CallbackListener fields each
 * handle one route's result: on success they store the session and record statistics, then pass
 * the result to listenerCp, clearing it once delivered.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.upay.bean.ThirdLoginsInfor;
import com.android.upay.db.DbTool;
import com.android.upay.db.UserData;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.listener.CallbackListener;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.ThirdLoginTools;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 1.获取tokenClient.
 * 2.若tokenClient获取成功，则进行快速登陆.
 * 3.若tokenClient获取失败，则进行快速注册.
 */
public class LoginUQActivity extends Activity implements View.OnClickListener {
    /**
     * The message `what` code that quickLogin's worker thread posts to myHander with the guest
     * token in `obj`.
     */
    private final static int QUICKLOGIN = 1;
    public int loginUser = 1;

    /**
     * btn_login_cache is looked up only in updateUI(true), so it stays null until the
     * cached-account layout has been shown once.
     */
    private Button btn_play_now, btn_uq, btn_uq_login, btn_login_cache, btn_uq_register, btn_uq_reg_cache;
    private Button btn_login_third01, btn_login_third02;
    private ImageButton btn_login_third03;

    private ImageView imgBtnBack;
    /**
     * Read from the launching intent's extras in init and forwarded to the auth, register and
     * third-party login screens.
     */
    private String clientId;
    private String clientSecret;
    /**
     * layout_login1 is looked up in updateUI, and layout_login_userName only on its true branch;
     * layout_login2 and layout_other come from init.
     */
    private LinearLayout layout_login1, layout_login2, layout_login_userName, layout_other;
    private TextView txtUserName;
    // 存数用户信息
    private HashMap<String, String> currentUserInfor;
    /**
     * Cached account rows, each a column-name-to-value map. updateUIHandler replaces this list
     * with the database query result, and updateUI shows row 0 first. MyAdapter and its delete
     * listener read and change this field directly.
     */
    private ArrayList<HashMap<String, String>> cacheData = new ArrayList<HashMap<String, String>>();
    private MyAdapter userAdapter;

    /**
     * Set in init; if UserPlugin has no instance, init reports error 301 to the game and finishes.
     */
    private UserPlugin plugin;
    /**
     * The progress dialog opened by showDialog; every listener calls cancelDilaog on each result
     * so it is closed before any other UI is shown.
     */
    private Dialog dialog;
    /**
     * The game's login callback, taken from CallbackCpUser in init. Each success or error path
     * nulls it after delivering, so a later result on the same path finds it null and skips the
     * call.
     */
    private CallbackListener listenerCp;

    /**
     * Passed as the user name extra to LoginAuthActivity when the guest auto-login fails with code
     * 624 or 625.
     */
    private String quickLoginUserName = "";
    /**
     * Built once, on the first initPopupWindow call, and reused for every later drop-down.
     */
    private PopupWindow popupWindow = null;


    public AlertDialog alertdialog = null;
    /**
     * The request code for every LoginAuthActivity launch; onActivityResult only reacts to results
     * carrying it.
     */
    private int REQUESTCODE_LOGIN = 100;

    /**
     * Created with the default constructor while the activity is built, so it runs on the main
     * thread, where the plugin calls and dialogs below must happen.
     */
    Handler myHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case QUICKLOGIN:
                    // 游客注册；

                    String token = String.valueOf(msg.obj);

                    // String.valueOf turns a null token into "null", so this test routes both null
                    // and empty tokens to quick registration. A real token goes to auto-login
                    // through autoLoginForQuickLogin.
                    if (!TextUtils.isEmpty(token) && !"null".equals(token)) {
                        plugin.aotoLogin(LoginUQActivity.this, autoLoginForQuickLogin, token);
                    } else {
                        plugin.quickRegister(LoginUQActivity.this, listener);
                    }
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Receives quick-registration results. onClick also installs it in CallbackCpUser on every
     * click, so results from the auth, register and third-party screens arrive here too.
     */
    CallbackListener listener = new CallbackListener() {

        @Override
        public void loginSucess(Bundle bundle) {

            cancelDilaog();
            final String accessToken = bundle.getString("accessToken");
            final String userId = bundle.getString("userId");
            final String extra = bundle.getString("extra");
            int type = bundle.getInt("userType");

            // When the bundle's extra is "jump_to_uq_login", the returned accessToken is sent to
            // LoginAuthActivity under the user name key. CacheZone.isLogin is reset, and this
            // listener is set as the cache-login callback, so the auth screen's outcome comes back
            // through it.
            if ("jump_to_uq_login".equals(extra)) {
                UQUtils.openActivityForResult(LoginUQActivity.this, LoginAuthActivity.class,
                        new String[]{"clientId", "clientSecret", Constants.HTTP_USER_NAME},
                        new String[]{clientId, clientSecret, accessToken}, null, REQUESTCODE_LOGIN);
                CacheZone.isLogin = false;
                CallbackCpUser.setCallbackForCacheLogin(listener);

            } else {
                // The action time is stamped and the close flag cleared before the session is
                // stored and the login recorded.
                DataStatics.actionTime = SystemClock.elapsedRealtime();
                DataStatics.closeEvent = false;
                UQUtils.setInfor(new String[]{"accessToken", "userId", "extra"}, new String[]{accessToken, userId, "true"}, LoginUQActivity.this);
                bundle.putInt("userType", type);
                CacheZone.loginType = type;
                // 游客的注册是注册的同时，进行了登陆；
                DataStatics.getInstance(LoginUQActivity.this).recordUserAction(accessToken, userId, "2", LoginUQActivity.this, "1");
                // User type 1 gets a confirm dialog with the save-password note, and the game is
                // told only when that dialog is confirmed. Other types are forwarded at once; if
                // listenerCp is already null, nothing is forwarded and the activity stays open.
                if (type == 1) {
                    showConfirmDialog(bundle, "uq_txt_play_now_note_save_pw");
                } else {
                    if (listenerCp != null) {
                        listenerCp.loginSucess(bundle);
                        listenerCp = null;
                        finish();
                    }
                }
            }

        }


        @Override
        public void loginError(int code, String errorInfo) {
            cancelDilaog();
            Logger.d("登录失败: errorCode: " + code + " errorInfor: " + errorInfo);

            // Codes 301 (server error tip), 102 (server's own message), 100 (user cancel, nothing
            // shown) and 103 (timeout tip) keep the screen open for another try. Any other code is
            // passed to the game and the activity finishes.
            if (code == 301) {
                String strInfor = CusRes.getIns().getResString("uq_txt_server_error_tip");
                UQUtils.showNote(LoginUQActivity.this, strInfor);

            } else if (code == 102) {
                UQUtils.showNote(LoginUQActivity.this, errorInfo);

            } else if (code == 100) {
                // 用户返回到游戏界面

            } else if (code == 103) {
                String strInfor = CusRes.getIns().getResString("upay_sdk_txt_timeout");
                UQUtils.showNote(LoginUQActivity.this, strInfor);

            } else {
                if (listenerCp != null) {
                    listenerCp.loginError(code, errorInfo);
                    listenerCp = null;
                }
                finish();
            }
        }

        @Override
        public void onAccessRevoked(boolean oragin) {

        }

        @Override
        public void bingSucess(String noteTxt) {

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 用户中心的主题
        setTheme(CusRes.getInstance(getApplicationContext()).getResStyle("uq_dialog_login"));
        initLogin();
    }


    /**
     * Requires the launching intent to carry extras, since the bundle is read without a null
     * check. It must run after setContentView, because every lookup here searches the inflated
     * layout.
     */
    private void init() {

        Bundle bundle = getIntent().getExtras();
        clientId = bundle.getString("clientId");
        clientSecret = bundle.getString("clientSecret");

        btn_play_now = (Button) findViewById(CusRes.getIns().getRestViewID("uq_btn_play_now"));
        btn_uq = (Button) findViewById(CusRes.getIns().getRestViewID("uq_btn_uq"));
        btn_uq_login = (Button) findViewById(CusRes.getIns().getRestViewID("upay_sdk_btn_login"));
        btn_uq_register = (Button) findViewById(CusRes.getIns().getRestViewID("upay_sdk_btn_register"));

        btn_login_third01 = (Button) findViewById(CusRes.getIns().getRestViewID("uq_btn_third01"));
        btn_login_third02 = (Button) findViewById(CusRes.getIns().getRestViewID("uq_btn_third02"));
        btn_login_third03 = (ImageButton) findViewById(CusRes.getIns().getRestViewID("uq_btn_third03"));

        layout_login2 = (LinearLayout) findViewById(CusRes.getIns().getRestViewID("uq_layout_login2"));
        layout_other = (LinearLayout) findViewById(CusRes.getIns().getRestViewID("uq_layout_other"));
        imgBtnBack = (ImageView) findViewById(CusRes.getIns().getRestViewID("uq_sdk_img_btn_back"));
        btn_uq_reg_cache = (Button) findViewById(CusRes.getIns().getRestViewID("uq_btn_register_cache"));

        // 监听事件
        btn_play_now.setOnClickListener(this);
        btn_uq.setOnClickListener(this);
        btn_uq_login.setOnClickListener(this);
        btn_uq_register.setOnClickListener(this);
        btn_uq_reg_cache.setOnClickListener(this);

        currentUserInfor = new HashMap<String, String>();

        // At most the first three configured third-party logins get a button. A button past the
        // list size keeps no click listener and no tag, so it never reaches the third-party branch
        // of onClick. The tag holds the login class name that onClick passes on.
        ArrayList<ThirdLoginsInfor> thirdLogins = ThirdLoginTools.getInstance(this).thirdLoins();
        int size = thirdLogins.size();
        if (size > 0) {
            ThirdLoginsInfor infor01 = thirdLogins.get(0);
            btn_login_third01.setOnClickListener(this);
            int resID = CusRes.getIns().getDrawableId(infor01.icon);
            btn_login_third01.setBackgroundResource(resID);
            btn_login_third01.setTag(infor01.loginClass);
        }
        if (size > 1) {
            ThirdLoginsInfor infor02 = thirdLogins.get(1);
            btn_login_third02.setOnClickListener(this);
            int resID = CusRes.getIns().getDrawableId(infor02.icon);
            btn_login_third02.setBackgroundResource(resID);
            btn_login_third02.setTag(infor02.loginClass);
        }
        if (size > 2) {
            ThirdLoginsInfor infor03 = thirdLogins.get(2);
            btn_login_third03.setOnClickListener(this);
            int resID = CusRes.getIns().getDrawableId(infor03.icon);
            btn_login_third03.setImageResource(resID);
            btn_login_third03.setTag(infor03.loginClass);
        }

        // Without a game callback the screen finishes at once. Without a plugin, error 301 is
        // reported first. finish does not stop onCreate, so initLogin still goes on to queryUser.
        listenerCp = CallbackCpUser.getCallback();

        if (listenerCp == null) {
            finish();
        } else {
            plugin = UserPlugin.getInstance();

            if (plugin == null) {
                if (listenerCp != null) {
                    listenerCp.loginError(301, "login fail");
                }
                finish();
            }
        }
    }

    /**
     * Builds the popup and its adapter only on the first call. The width copies the username row,
     * so that row must already be laid out, which holds once updateUI(true) has shown it. The
     * final constructor argument makes the window focusable.
     */
    private void initPopupWindow() {
        int layouID = CusRes.getIns().getResLayoutId("uq_popupwindow");
        View loginWindowView = getLayoutInflater().inflate(layouID, null, false);
        loginWindowView.setBackgroundResource(android.R.drawable.alert_light_frame);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(loginWindowView, layout_login_userName.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // true：弹出框外点击
            ColorDrawable cd = new ColorDrawable(0x000000);
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            userAdapter = new MyAdapter(cacheData);
        }

        ListView lstName = (ListView) CusRes.getIns().getResView(loginWindowView, "uq_lst_name");
        lstName.setCacheColorHint(0);
        lstName.setAdapter(userAdapter);

        lstName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // Guards against a tap on a row index that a delete has already removed from
                // cacheData.
                if (position < cacheData.size()) {
                    HashMap<String, String> map = cacheData.get(position);
                    String userName = map.get(UserData.COL_USERNAME);
                    txtUserName.setText(userName);
                    String thirdName = map.get(UserData.COL_THIRD_LOGIN);
                    Drawable drawable = UQUtils.getLoginLogo(thirdName);
                    txtUserName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    // copyUserInfor merges rather than replaces, so a key the chosen row lacks
                    // keeps its value from the previous selection.
                    copyUserInfor(map, currentUserInfor);
                    popupWindow.dismiss();
                }
            }
        });
    }


    /**
     * Checks the touch point against the window's decor view with the scaled touch slop as a
     * margin. For example, with slop 16 and decor width 600, x = 610 counts as inside and x = 620
     * as outside; any x below -16 is outside too.
     */
    private boolean isOutOfBounds(Activity activity, MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        final View decor = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop)) || (y > (decor.getHeight() + slop));
    }

    /**
     * Cancels the progress dialog and clears the reference, so calling it again is a no-op.
     */
    public void cancelDilaog() {

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Puts every entry of `from` into `to`, overwriting equal keys and keeping the rest. A null
     * `from` does nothing; `to` must be non-null.
     */
    public void copyUserInfor(HashMap<String, String> from, HashMap<String, String> to) {
        if (from != null) {
            Set<Map.Entry<String, String>> set = from.entrySet();
            for (Map.Entry<String, String> mapTemp : set) {
                to.put(mapTemp.getKey(), mapTemp.getValue());
            }
        }

    }

    //2. 创建PopupWindow
    public void createPopWindow(View view) {

        // Acts as a toggle: a tap while the list is showing closes it, and otherwise it is rebuilt
        // and shown below the row, shifted 25 pixels up.
        if (popupWindow == null || !popupWindow.isShowing()) {

            initPopupWindow();
            popupWindow.showAsDropDown(view, 0, -25);
        } else {
            popupWindow.dismiss();
        }
    }


    /**
     * 通过用户ID删除用户
     */
    public void deleteUserbyId(final String userid) {
        // The database delete runs on a new thread, matched on the id column, so the click handler
        // does not block on disk.
        new Thread() {
            @Override
            public void run() {
                super.run();
                UserData data = new UserData(LoginUQActivity.this);
                data.deleteUserRecoder(UserData.COL_ID + "=?", new String[]{userid});
            }

        }.start();
    }

    /**
     * The order matters: the content view must exist before init's view lookups, and queryUser's
     * result needs those views once it arrives through updateUIHandler.
     */
    public void initLogin() {
        int layoutId = CusRes.getIns().getResLayoutId("uq_activity_login");
        setContentView(layoutId);
        //register & init
        init();

        // 查询用户
        queryUser();
    }

    /**
     * Results come back through onActivityResult with REQUESTCODE_LOGIN.
     */
    public void loginUq() {
        UQUtils.openActivityForResult(LoginUQActivity.this, LoginAuthActivity.class,
                new String[]{"clientId", "clientSecret"},
                new String[]{clientId, clientSecret}, null, REQUESTCODE_LOGIN);
    }

    // 用户名登陆
    public void loginUqCache() {
        // Logs in with the stored token of the selected cached row; the result goes to
        // autoLoginLintener, which closes the dialog.
        this.showDialog();
        if (currentUserInfor != null) {
            String token = currentUserInfor.get(UserData.COL_TOKEN);
            plugin.aotoLogin(this, autoLoginLintener, token);
        } else {
            cancelDilaog();
        }

    }


    /**
     * Handles auto-login with a freshly fetched guest token.
     */
    CallbackListener autoLoginForQuickLogin = new CallbackListener() {

        @Override
        public void loginSucess(Bundle bundle) {

            cancelDilaog();
            DataStatics.actionTime = SystemClock.elapsedRealtime();
            DataStatics.closeEvent = false;
            String accessToken = bundle.getString("accessToken");
            String userId = bundle.getString("userId");

            int type = bundle.getInt("userType");
            CacheZone.loginType = type;
            UQUtils.setInfor(new String[]{"accessToken", "userId", "extra"}, new String[]{accessToken, userId, "true"}, LoginUQActivity.this
                    .getApplicationContext());
            DataStatics.getInstance(LoginUQActivity.this).recordUserAction(accessToken, userId, "2",
                    LoginUQActivity.this, "1");
            //  快速登陆，
            if (type == 1) {
                showConfirmDialog(bundle, "uq_txt_play_now_note");
            } else {
                if (listenerCp != null) {
                    listenerCp.loginSucess(bundle);
                    listenerCp = null;
                    finish();
                }
            }
        }

        @Override
        public void loginError(int code, String errorInfo) {

            cancelDilaog();
            UQUtils.showNote(LoginUQActivity.this.getApplicationContext(), errorInfo);

            // The error note is shown for every code. Codes 624 and 625 also open
            // LoginAuthActivity and route its outcome to `listener`, and the screen stays open.
            if (code == 624 || code == 625) {
                UQUtils.openActivityForResult(LoginUQActivity.this, LoginAuthActivity.class,
                        new String[]{"clientId", "clientSecret", Constants.HTTP_USER_NAME},
                        new String[]{clientId, clientSecret, quickLoginUserName}, null, REQUESTCODE_LOGIN);

                CallbackCpUser.setCallbackForCacheLogin(listener);

            }
        }

        @Override
        public void bingSucess(String infor) {

        }

        @Override
        public void onAccessRevoked(boolean revoked) {

        }

    };

    // 缓存用户的自动登陆
    CallbackListener autoLoginLintener = new CallbackListener() {

        @Override
        public void loginSucess(Bundle bundle) {

            cancelDilaog();
            DataStatics.actionTime = SystemClock.elapsedRealtime();
            DataStatics.closeEvent = false;
            String accessToken = bundle.getString("accessToken");
            String userId = bundle.getString("userId");

            // Defaults to 0 when the bundle has no user type.
            CacheZone.loginType = bundle.getInt("userType", 0);
            UQUtils.setInfor(new String[]{"accessToken", "userId", "extra"}, new String[]{accessToken, userId, "true"}, LoginUQActivity.this
                    .getApplicationContext());
            DataStatics.getInstance(LoginUQActivity.this).recordUserAction(accessToken, userId, "2",
                    LoginUQActivity.this, "1");
            if (listenerCp != null) {
                listenerCp.loginSucess(bundle);
            }
            finish();
        }

        @Override
        public void loginError(int code, String errorInfo) {

            cancelDilaog();
            UQUtils.showNote(LoginUQActivity.this.getApplicationContext(), errorInfo);

            if (code == 624 || code == 625) {
                updateUI(false);
            }
        }

        @Override
        public void bingSucess(String infor) {

        }

        @Override
        public void onAccessRevoked(boolean revoked) {

        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A successful login from the auth screen switches to the cached-account layout and
        // overrides the first cached entry's name, logo and token (if any) with the returned ones.
        if (requestCode == REQUESTCODE_LOGIN && resultCode == RESULT_OK) {
            updateUI(true);

            // The "extra01" result carries the third-party login name, which chooses the logo
            // drawn beside the user name.
            String thirdLogin = data.getStringExtra("extra01");
            Drawable drawable = UQUtils.getLoginLogo(thirdLogin);
            txtUserName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            String username = data.getStringExtra(Constants.HTTP_USER_NAME);
            String token = data.getStringExtra("accessToken");
            txtUserName.setText(username);

            currentUserInfor.put(UserData.COL_USERNAME, username);
            currentUserInfor.put(UserData.COL_THIRD_LOGIN, thirdLogin);
            currentUserInfor.put(UserData.COL_TOKEN, token);
            Logger.d("11-->size: " + cacheData.size());
            if (!cacheData.isEmpty()) {
                Logger.d("11-->size: " + cacheData.get(0).toString());
            }
        }
    }

    // 退出
    @Override
    public void onBackPressed() {

        // 判断是否有popwindow显示
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (listenerCp != null) {
                listenerCp.loginError(100, "user cancel");
                listenerCp = null;
            }
            super.onBackPressed();
        }
    }

    /**
     * Installs `listener` as the global callback before acting, so screens opened from here report
     * back through it. Fields that may still be null, such as btn_login_cache, are compared with
     * view.equals, which returns false for a null argument.
     */
    @Override
    public void onClick(View view) {

        // 回调设置
        CallbackCpUser.setCallback(listener);
        if (btn_play_now.equals(view)) {
            quickLogin();
        } else if ((btn_uq).equals(view)) {
            loginUq();
        } else if ((btn_uq_login).equals(view)) {
            loginUq();
        } else if ((btn_uq_register).equals(view)) {
            UQUtils.openActivity(LoginUQActivity.this, RegisterAuthActivity.class,
                    new String[]{"clientId", "clientSecret"},
                    new String[]{clientId, clientSecret}, null);
        } else if ((btn_uq_reg_cache).equals(view)) {
            UQUtils.openActivity(LoginUQActivity.this, RegisterAuthActivity.class,
                    new String[]{"clientId", "clientSecret"},
                    new String[]{clientId, clientSecret}, null);
        } else if (view.equals(btn_login_cache)) {

            loginUqCache();
        } else if (view.equals(layout_login_userName)) {
            createPopWindow(view);
        } else if (view.equals(imgBtnBack)) {
            updateUI(false);
        } else if (view.equals(btn_login_third01) || view.equals(btn_login_third02) || view.equals(btn_login_third03)) {
            // The tag holds the login class name set in init for this button.
            ThirdLoginTools.getInstance(this).openThirdLogins(this, view.getTag().toString(), clientId, clientSecret);
        }
    }

    // 点击窗口外部时消费按下事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity's default onTouchEvent may finish a dialog-styled window on a touch outside it.
        // Consuming that ACTION_DOWN here keeps the login screen open.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The query runs on MyThread, and the result returns to the main thread through
     * updateUIHandler.
     */
    public void queryUser() {
        MyThread t = new MyThread(getApplicationContext());
        t.start();
    }

    /**
     * Shows the progress dialog, then fetches the guest token on a worker thread. The token is
     * handed to myHander, which picks auto-login or quick registration on the main thread.
     */
    public void quickLogin() {

        this.showDialog();
        new Thread() {
            public void run() {
                String token = UQUtils.getGuestLoginToken();
                Message msg = myHander.obtainMessage();
                msg.what = QUICKLOGIN;
                msg.obj = token;
                myHander.sendMessage(msg);
            }

        }.start();

    }

    /**
     * The dialog cannot be dismissed with back. Only its positive button delivers the bundle to
     * the game, clears listenerCp and finishes.
     */
    public void showConfirmDialog(final Bundle bundle, String strName) {

        //  新建一个Builder 对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String strButtonName = CusRes.getIns().getResString("upay_sdk_txt_confirm");
        String strTitle = CusRes.getIns().getResString("uq_txt_play_now_title");

        //设置对话框标题
        String msg = CusRes.getIns().getResString(strName);
        builder.setTitle(strTitle);
        builder.setMessage(msg);
        //设置按钮是否可以按返回键取消
        builder.setCancelable(false);

        builder.setPositiveButton(strButtonName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listenerCp != null) {

                    listenerCp.loginSucess(bundle);
                    listenerCp = null;
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * Overwrites the `dialog` reference, so cancelDilaog affects only the most recently shown
     * dialog.
     */
    public void showDialog() {

        UPayProgressDialog builder = new UPayProgressDialog(LoginUQActivity.this);
        dialog = UQUtils.showUpayDialog(builder);

    }

    /**
     * true shows the cached-account layout, binds its row, login button and back listeners, and
     * loads cacheData row 0 into currentUserInfor and the name view. false hides it and shows the
     * fresh-login and third-party area.
     */
    public void updateUI(boolean flag) {

        layout_login1 = (LinearLayout) findViewById(CusRes.getIns().getRestViewID("uq_layout_login1"));
        if (flag) {
            layout_login1.setVisibility(View.VISIBLE);
            layout_login2.setVisibility(View.GONE);
            imgBtnBack.setVisibility(View.VISIBLE);
            btn_uq_reg_cache.setVisibility(View.VISIBLE);

            layout_other.setVisibility(View.GONE);
            layout_login_userName = (LinearLayout) findViewById(CusRes.getIns().getRestViewID("uq_layout_username"));
            btn_login_cache = (Button) findViewById(CusRes.getIns().getRestViewID("upay_sdk_btn_login_cache"));
            txtUserName = (TextView) findViewById(CusRes.getIns().getRestViewID("uq_txt_username"));

            btn_login_cache.setOnClickListener(LoginUQActivity.this);
            layout_login_userName.setOnClickListener(LoginUQActivity.this);
            imgBtnBack.setOnClickListener(LoginUQActivity.this);

            // username; with no cached account yet, the caller fills the row in
            HashMap<String, String> first = cacheData.isEmpty() ? new HashMap<String, String>() : cacheData.get(0);
            // With an empty map, the user name and third-party name are null, so the row starts
            // empty.
            String username = first.get(UserData.COL_USERNAME);

            copyUserInfor(first, currentUserInfor);

            txtUserName.setText(username);

            String thirdLogin = first.get(UserData.COL_THIRD_LOGIN);

            Drawable drawable = UQUtils.getLoginLogo(thirdLogin);
            txtUserName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            layout_login1.setVisibility(View.GONE);
            btn_uq_reg_cache.setVisibility(View.GONE);
            layout_login2.setVisibility(View.VISIBLE);
            imgBtnBack.setVisibility(View.INVISIBLE);
            layout_other.setVisibility(View.VISIBLE);
        }
    }

    //----------------后台数据获取
    Handler updateUIHandler = new Handler() {

        // Receives the query list on the main thread. An empty or null list shows the fresh
        // layout; otherwise the list becomes cacheData, and popups built later read it.
        public void handleMessage(android.os.Message msg) {
            // 查询结果从message.obj获取
            ArrayList<HashMap<String, String>> tempArrayList = (ArrayList<HashMap<String, String>>) msg.obj;

            if (tempArrayList == null || tempArrayList.size() == 0) { // 没有查询到数据
                // 隐藏第一个框
                updateUI(false);
            } else {
                cacheData = tempArrayList;

                // 显示最新的那个数据
                updateUI(true);
            }
        }

    };

    /**
     * Queries every cached account and keeps at most 30. For 35 rows, the id at index 29 is read,
     * database rows whose id is less than it are deleted, and the list is trimmed to indexes 0
     * through 29 before it is posted.
     */
    class MyThread extends Thread {
        Context context = null;

        public MyThread(Context context) {
            this.context = context;
        }

        public void run() {
            super.run();

            // 最新用户信息
            ArrayList<HashMap<String, String>> tempArrayList = DbTool.queryUserInfor(context, null, null);

            if (tempArrayList.size() > 30) {

                // 清除数据
                String id = tempArrayList.get(29).get(UserData.COL_ID);
                String where = UserData.COL_ID + "<?";
                String idWhere[] = {id};
                DbTool.deleteUserRecoder(context, where, idWhere);
                while (tempArrayList.size() > 30) {
                    tempArrayList.remove(tempArrayList.size() - 1);
                }
            }
            Message msg = updateUIHandler.obtainMessage();
            msg.obj = tempArrayList;
            updateUIHandler.sendMessage(msg);
        }
    }

    /**
     * The view holder stored as each list row's tag, so getView does not search the row again.
     */
    class DataPackage {
        public String name;
        public ImageView imageView;
        public TextView txt_userName;

        public DataPackage(TextView txt_userName, ImageView imageView) {
            this.txt_userName = txt_userName;
            this.imageView = imageView;
        }
    }

    // ListView适配！
    private class MyAdapter extends BaseAdapter {

        /**
         * Stored but not read; every method here reads the outer cacheData field.
         */
        private ArrayList<HashMap<String, String>> lst;

        public MyAdapter(ArrayList<HashMap<String, String>> lst) {
            this.lst = lst;
        }

        /**
         * The row index comes from the delete icon's content description set in getView. The row
         * is removed from cacheData, the list is refreshed and the database row is deleted in the
         * background. When no accounts are left, the popup closes and the fresh layout returns.
         */
        View.OnClickListener imgListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int id = Integer.parseInt(view.getContentDescription().toString());

                HashMap<String, String> map = cacheData.get(id);

                String userId = map.get(UserData.COL_ID);
                // 删除用户
                cacheData.remove(map);

                userAdapter.notifyDataSetChanged();

                // 删除数据库里的记录
                deleteUserbyId(userId);

                // 如果没有人了，隐藏
                if (cacheData.size() == 0) {

                    popupWindow.dismiss();
                    updateUI(false);
                }
            }
        };

        @Override
        public int getCount() {
            return cacheData.size();
        }

        @Override
        public Object getItem(int position) {
            return cacheData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no other stable key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View bookView = convertView;

            // A new row layout is inflated, and its delete listener attached, only when no
            // recycled view is offered; recycled rows reuse their DataPackage.
            if (bookView == null) {
                int layoutBook = CusRes.getIns().getResLayoutId("uq_lst_items");
                bookView = getLayoutInflater().inflate(layoutBook, null);

                TextView txt_userName = (TextView) bookView.findViewWithTag("uq_lst_item_name");
                ImageView imageView = (ImageView) bookView.findViewWithTag("uq_lst_item_img");
                imageView.setOnClickListener(imgListener);

                bookView.setTag(new DataPackage(txt_userName, imageView));
            }
            HashMap<String, String> map = cacheData.get(position);
            DataPackage dataPackage = (DataPackage) bookView.getTag();

            // 删除按钮记录当前行的位置
            dataPackage.imageView.setContentDescription(String.valueOf(position));

            dataPackage.name = map.get(UserData.COL_USERNAME);
            dataPackage.txt_userName.setText(dataPackage.name);

            String thirdName = map.get(UserData.COL_THIRD_LOGIN);
            Drawable drawable = UQUtils.getLoginLogo(thirdName);

            dataPackage.txt_userName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            return bookView;
        }
    }


}
