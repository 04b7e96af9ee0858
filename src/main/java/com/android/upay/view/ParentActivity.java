/*
 * Base Activity for the payment screens. Both the back button and the back(View) handler report
 * error code 0, with null details, through CallbackCp.callBackError.
 */
package com.android.upay.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.upay.interfaceUpay.CallbackCp;

/**
 * 所有Activity 公共的类
 * 
 */
public class ParentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	
	//返回退出
	public void back(View v){
		//回游戏填错误码0
		CallbackCp.callBackError(0,null, null);

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//回游戏填错误码0
		CallbackCp.callBackError(0,null, null);
	}



}
