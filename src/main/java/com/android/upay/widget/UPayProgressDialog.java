/*
 * A ProgressDialog whose content is replaced in onCreate by the "upay_sdk_progress" layout, looked
 * up by name through CusRes at construction.
 */
package com.android.upay.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.android.upay.util.CusRes;

public class UPayProgressDialog extends ProgressDialog {
	private CusRes cusRes;
	public UPayProgressDialog(Context context) {
		super(context);
		cusRes=CusRes.getInstance(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cusRes.getResLayoutView("upay_sdk_progress"));
	}
}
