/*
 * Collects a new account's username, email and password (entered twice), checks them locally, then
 * posts them on a background task to the registration endpoint along with client credentials,
 * region, and app and device identifiers. onCreate loads the layout, binds views by resource name,
 * attaches listeners and reads the region, in that order. A text watcher keeps the create button
 * enabled only while all four fields are non-empty. On a 200 status the returned token is stored
 * locally, reported through CallbackCpUser and to statistics, and the activity finishes before
 * opening the binding screen; some other statuses finish with an error callback, and the rest show
 * a toast. The progress dialog field is shared by both tasks and onDestroy, each of which may
 * dismiss it.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.upay.db.DbTool;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.net.ConnectionNet;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back row, create button and terms row, and as the one
 * TextWatcher on all four input fields, so a single afterTextChanged decides the button state.
 */
public class RegisterAuthActivity extends Activity implements View.OnClickListener, TextWatcher{
    private RelativeLayout layout_back;
    
    /**
     * Password and its confirmation; CheckInfor compares them after trimming, and initView gives
     * both Typeface.DEFAULT.
     */
    private EditText et_user_psw_register, edit_usr_psw_again;
    private EditText et_user_pin_register;
    private LinearLayout ll_select_region,ll_terms_service;
    private EditText et_user_name_register;
    private Button bt_create_your_acount;
    private EditText edit_register_email;
    /**
     * Set by each task's onPreExecute and dismissed in its onPostExecute and in onDestroy;
     * starting a second task while one runs replaces this reference.
     */
    private UPayProgressDialog showUpayDialog;
    private PopupWindow popupWindow=null;
    /**
     * Filled once by initInfo and sent unchanged as the region parameter of the registration
     * request.
     */
    private String countryName;
    private CheckBox cb_register_read_terms_service;
    /**
     * Read from the launching intent's extras in initView, so the intent must carry extras or
     * getExtras() returns null and onCreate throws; both are forwarded as-is in the request.
     */
    private String clientId, clientSecret;

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in initView.
        if (v == layout_back) {
            onBackPressed();
        } else if (v == bt_create_your_acount) {
            
            // Sets the username, email and password containers to the uq_input_box_bg drawable
            // before any check runs, so this happens even when validation then fails.
            int etBgId = CusRes.getIns().getDrawableId("uq_input_box_bg");
            int restViewID = CusRes.getIns().getRestViewID("layout_username");
            findViewById(restViewID).setBackgroundResource(etBgId);
            restViewID = CusRes.getIns().getRestViewID("layout_email");
            findViewById(restViewID).setBackgroundResource(etBgId);
            restViewID = CusRes.getIns().getRestViewID("layout_pw");
            findViewById(restViewID).setBackgroundResource(etBgId);
            
            // Checks run in order: username pattern, matching passwords, password pattern, terms
            // checkbox. The first failure shows its note and returns, so one tap gives at most one
            // message and sends nothing; e.g. a valid name with passwords "abc" and "abd" stops at
            // CheckInfor.
            if (!UQUtils.checkUsernamePattern(et_user_name_register.getEditableText().toString().trim())) {
                String note = CusRes.getIns().getResString("uq_txt_invalid_username");
                UQUtils.showNote(getApplicationContext(), note);
                return;
            }
            
            if (!CheckInfor()) {
                return;
            } else if (!UQUtils.checkPasswordPattern(et_user_psw_register.getText().toString().trim())) {
                String note = CusRes.getIns().getResString("uq_txt_invalid_password");
                UQUtils.showNote(getApplicationContext(), note);
                return;
            } else if (!cb_register_read_terms_service.isChecked()) {
                String note = CusRes.getIns().getResString("upay_sdk_note_service_terms");
                UQUtils.showNote(getApplicationContext(), note);
                return;
            }
            
            // Passed to execute, this becomes params[0] in TaskRegister.doInBackground.
            String url = Constants.URL_UPAY_USER_REGIST;
            // submit the registration
            new TaskRegister().execute(url);
        } else if (v == ll_select_region) {
            // region selection is not handled here

        } else if(v == ll_terms_service){
            // Request code 1004 is matched in onActivityResult, which sets the terms checkbox from
            // the returned "flag" extra.
            startActivityForResult(new Intent(this, TermsServiceActivity.class), 1004);
        } 
    }

    /**
     * Compares the two password fields after trimming, so "pass " and "pass" count as equal; on
     * mismatch it shows the note and returns false, which ends onClick.
     */
    private boolean CheckInfor() {
        if (!et_user_psw_register.getText().toString().trim()
                .equals(edit_usr_psw_again.getText().toString().trim())) {
            String note = CusRes.getIns().getResString(
                    "upay_sdk_txt_registe_note");
            UQUtils.showNote(this, note);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name through CusRes, so initView must
        // follow setContentView, and initListener must follow initView because it uses the bound
        // fields.
        int resLayoutId = CusRes.getIns().getResLayoutId("u360_activity_register");
        setContentView(resLayoutId);
        initView();
        initListener();
        initInfo();
    }

    private void initInfo() {
        countryName = UQUtils.getCountryName(getApplicationContext());
    }

    /**
     * The create button keeps the layout's initial enabled state until the first edit, because
     * afterTextChanged only fires when text changes.
     */
    private void initListener() {
        ll_terms_service.setOnClickListener(this);
        bt_create_your_acount.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        et_user_name_register.addTextChangedListener(this);
        edit_register_email.addTextChangedListener(this);
        et_user_psw_register.addTextChangedListener(this);
        edit_usr_psw_again.addTextChangedListener(this);
    }

    private void initView() {
        clientId = getIntent().getExtras().getString("clientId");
        clientSecret = getIntent().getExtras().getString("clientSecret");
        
        layout_back = (RelativeLayout) findViewById(CusRes.getIns()
                .getRestViewID("upay_sdk_back_to_game"));
        et_user_name_register = (EditText) findViewById(CusRes.getIns()
                .getRestViewID("et_user_name_register"));
        edit_register_email = (EditText) findViewById(CusRes.getIns()
                .getRestViewID("et_user_email"));
        et_user_psw_register = (EditText) findViewById(CusRes.getIns()
                .getRestViewID("et_user_psw_register"));
        et_user_psw_register.setTypeface(Typeface.DEFAULT);
        edit_usr_psw_again = (EditText) findViewById(CusRes.getIns()
                .getRestViewID("et_user_psw_register_again"));
        edit_usr_psw_again.setTypeface(Typeface.DEFAULT);
                cb_register_read_terms_service = (CheckBox) findViewById(CusRes.getIns().getRestViewID("cb_register_read_terms_service"));
        bt_create_your_acount = (Button) findViewById(CusRes.getIns().getRestViewID("bt_create_your_acount"));
        ll_select_region = (LinearLayout) findViewById(CusRes.getIns().getRestViewID("ll_select_region"));
                ll_terms_service = (LinearLayout) findViewById(CusRes.getIns().getRestViewID("ll_terms_service"));

        // The checked state is read only in onClick, so this listener triggers nothing.
        cb_register_read_terms_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
            }
        });
        
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The back row in onClick also routes here, so both ways out give the same cancel callback
        // with code 100.
        super.onBackPressed();
        CallbackCpUser.callBackError(100, "user cancel");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1004:
            // Any other result code leaves the checkbox as it was; a missing "flag" extra reads as
            // false and unchecks it.
            if (resultCode == RESULT_OK) {
                boolean ret = data.getBooleanExtra("flag", false);

                cb_register_read_terms_service.setChecked(ret);
            }
            break;
        }
    }
    
    
    /**
     * Posts a request with no body to params[0], saves the response cookies into the "Cookie"
     * preferences, and returns the "result" string from the JSON body, or null on any exception.
     */
    class TaskRequestVerifyCode extends AsyncTask<String, Void, String>{
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = UQUtils.getNewHttpClient(getApplicationContext());
                HttpPost request = new HttpPost(params[0]);
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                // Cookies are saved before the body is parsed, so they persist even when parsing
                // fails.
                UQUtils.SaveCookies(response, getApplicationContext(), getSharedPreferences("Cookie", MODE_PRIVATE));
                String responseText =  UQUtils.convertStreamToString(entity.getContent());
                JSONObject jo = new JSONObject(responseText);
                return jo.getString("result");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //hide loading anima
            if (showUpayDialog != null) {
                showUpayDialog.dismiss();
            }
            
            // A null result shows the timeout note; the field below is set in both cases.
            if (result == null) {
                String note = CusRes.getIns().getResString("upay_sdk_note_net_time_ou");
                Toast.makeText(getApplicationContext(),
                        note, Toast.LENGTH_SHORT).show();
            }
            et_user_pin_register.setText(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show loading anim
            showUpayDialog = UQUtils
                    .showUpayDialog(new UPayProgressDialog(RegisterAuthActivity.this));
        }

    }


    /**
     * Runs one registration: it builds the request off the UI thread, then maps the response
     * status to a callback, a toast or a field background on the UI thread.
     */
    class TaskRegister extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jo = null;
            try {
                // Falls back to the registration constant only when params itself is null.
                String url = (params != null) ? params[0]
                        : Constants.URL_UPAY_USER_REGIST;
                HashMap<String, String> parms = new HashMap<String, String>();
                // Values are trimmed the same way onClick trimmed them for validation.
                parms.put(Constants.HTTP_USER_NAME, et_user_name_register
                        .getEditableText().toString().trim());
                parms.put(Constants.PASS_WORD, et_user_psw_register
                        .getEditableText().toString().trim());
                parms.put(Constants.EMAIL, edit_register_email
                        .getEditableText().toString().trim());

                parms.put(Constants.HTTP_REGION, countryName);
                parms.put("clientId", clientId);
                parms.put("clientSecret", clientSecret);
                // Indexes 0, 1 and 2 of the returned array are sent as channelId, appId and cpId,
                // so the array needs at least three entries.
                String[] appInfor = UQUtils.getAppInfor(getApplicationContext());
                parms.put("channelId", appInfor[0]);
                parms.put("appId", appInfor[1]);
                parms.put("cpId", appInfor[2]);
                parms.put("deviceId", UQUtils.getDeviceID(getApplicationContext()));
                
                // Any exception leaves jo null, which onPostExecute treats the same as a network
                // timeout.
                jo = ConnectionNet.connectService(url, parms, getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jo;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                if (showUpayDialog != null) {
                    showUpayDialog.dismiss();
                }
                if (result == null) {
                    String note = CusRes.getIns().getResString("upay_sdk_note_net_time_ou");
                    Toast.makeText(getApplicationContext(),
                            note, Toast.LENGTH_SHORT).show();
                } else {
                    // optInt yields 0 when the status is missing, so such a response reaches the
                    // final else branch and toasts info.
                    int statusCode = result.optInt(Constants.STATUSCODE);
                    String info = result.optString(Constants.STATURSINFOR);
                    if (statusCode == 200) {
                        // register success, cache into local
                        JSONObject data = new JSONObject(info);
                        String token = data.optString("accessToken");
                        String userName = data.optString("user");
                        String userId = data.optString("userId");
                        String region = data.optString("region");
                        // optInt gives 0 when the response has no mobile value, and that 0 is
                        // passed on to the binding screen.
                        int mobile = data.optInt("mobile");
                       
                        // Stores the token locally, notifies the caller with a bundle whose last
                        // two arguments are "" and 0, records the registration, finishes, and then
                        // starts the binding activity with the region and mobile values.
                        DbTool.insterUserData(RegisterAuthActivity.this, userName, token);
                        
                        CallbackCpUser.callBackSuccess(UQUtils.getSuccessBundle(token, userId, "", 0));
                        
                        DataStatics.getInstance(RegisterAuthActivity.this)
                                .recordRegister(token, userId, "1", RegisterAuthActivity.this);
                        
                        finish();
                        
                        UQUtils.startBindMobileActivity(RegisterAuthActivity.this, region, mobile, BindMobileOrEmailActivity.class);
                        
                    } else if (statusCode == 621 ){
                        CallbackCpUser.callBackError(200, "Invalid clientId or clientSecret");
                        finish();
                    } else if (statusCode == 624 ){
                        CallbackCpUser.callBackError(624, info);
                        finish();
                    } else if (statusCode == 625 ){
                        CallbackCpUser.callBackError(625, info);
                        finish();
                    } else if (statusCode == 500 ){
                        CallbackCpUser.callBackError(101, info);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                info, Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every non-null result, including success. 451 and 456 target the
                    // username container, 453 and 457 the email container, and 452 the password
                    // container, while 455 only logs; e.g. 453 sets the email layout to
                    // uq_input_box_bg.
                    int etBgId = CusRes.getIns().getDrawableId("uq_input_box_bg");
                    int restViewID = CusRes.getIns().getRestViewID("layout_username");
                    switch (statusCode) {
                    
                    case 455:
                        // invalid region
                        Logger.d("注册地区不合法: " + info);
                        break;
                    case 451:
                        restViewID = CusRes.getIns().getRestViewID("layout_username");
                        findViewById(restViewID).setBackgroundResource(etBgId);
                        break;
                    case 456:
                        restViewID = CusRes.getIns().getRestViewID("layout_username");
                        findViewById(restViewID).setBackgroundResource(etBgId);
                        break;
                    case 453:
                        restViewID = CusRes.getIns().getRestViewID("layout_email");
                        findViewById(restViewID).setBackgroundResource(etBgId);
                        break;
                    case 457:
                        restViewID = CusRes.getIns().getRestViewID("layout_email");
                        findViewById(restViewID).setBackgroundResource(etBgId);
                        break;
                    case 452:
                        restViewID = CusRes.getIns().getRestViewID("layout_pw");
                        findViewById(restViewID).setBackgroundResource(etBgId);
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception here, such as a parse failure, reports 101 without finishing, so
                // the form stays open.
                CallbackCpUser.callBackError(101, "system error");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is showing while the
            // request is made.
            showUpayDialog = UQUtils
                    .showUpayDialog(new UPayProgressDialog(RegisterAuthActivity.this));
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads all four fields on each change to any one of them, without trimming, so whitespace
        // counts as content; e.g. a name of "  " enables the button, and onClick then checks the
        // trimmed empty string.
        String pw1 = et_user_psw_register.getText().toString();
        String pw2 = edit_usr_psw_again.getText().toString();
        String name = et_user_name_register.getText().toString();
        String email = edit_register_email.getText().toString();
        if(!TextUtils.isEmpty(email)&&!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(pw1)&&!TextUtils.isEmpty(pw2)){
            bt_create_your_acount.setEnabled(true);
        } else {
            bt_create_your_acount.setEnabled(false);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup and dialog if present so they do not outlive the activity's window.
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
        if(showUpayDialog != null) {
            showUpayDialog.dismiss();
        }

        // This static flag is set to true on every destroy, whatever the checkbox state was.
        Constants.isTermsServiceChecked = true;
    }
    
    
}
