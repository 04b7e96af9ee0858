/*
 * Asks for the phone-state and storage permissions at runtime, then runs the channel's
 * initActivity with the game activity and callback held in UPayGameGloableParams, and closes
 * itself. onCreate checks each permission and either initialises at once when nothing is missing
 * or requests only the missing ones. The answer to that request, granted or refused, leads to the
 * same initialisation. A failure thrown by it is reported to the game as onInitFailed.
 */
package com.dalritra.sdk.upay_inland.base.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 6.0及以上运行时权限检查，之后完成渠道初始化并关闭自己。
 * The SDK works without these permissions, so the channel init runs whatever the user answers.
 */
public class PermissionCheckActivity extends Activity {
	private static final int REQUEST_CODE_PERMISSIONS = 1001;
	private static final String[] PERMISSIONS = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			initChannel();
		} else {
			requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only this activity's own request code starts the init, so the answer to any other
		// request is ignored.
		if (requestCode == REQUEST_CODE_PERMISSIONS) {
			initChannel();
		}
	}

	/**
	 * The game activity and callback were stored by UPayGame.initActivity before this activity
	 * started.
	 */
	private void initChannel() {
		try {
			UPayGameGloableParams.newInstance.initActivity(UPayGameGloableParams.gameActivity,
					UPayGameGloableParams.init);
		} catch (Exception e) {
			e.printStackTrace();
			UPayGameGloableParams.init.onInitFailed();
		}
		// finish runs after success and failure alike, so the activity never stays on screen.
		finish();
	}
}
