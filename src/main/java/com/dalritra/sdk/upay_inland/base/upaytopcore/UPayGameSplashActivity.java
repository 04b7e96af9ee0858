/*
 * Shows a full-screen image for two seconds, then opens an activity class looked up by name and
 * closes itself. Logging goes through LogHelper.out, found once by reflection in the static block
 * and reused by out().
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

/**
 * 闪屏界面
 */
public class UPayGameSplashActivity extends Activity {

    /**
     * Stays null if the lookup fails; out() then catches the resulting exception, so nothing is
     * logged.
     */
    private static Method method = null;
    private static Class<?> logHelperClass =null;
    
    static{
    	try {
    		logHelperClass = Class.forName("com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper");
    		method = logHelperClass.getDeclaredMethod("out", new Class[] { Object.class, Object.class });
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Runs 2000 ms in total with ticks every 1000 ms that do nothing; only onFinish acts.
     */
    CountDownTimer timer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Class<?> demoActivityClass;
			// The splash finishes whether or not the target class can be found.
			try {
				demoActivityClass = Class.forName("com.upayGame.sdk.demo.MainActivity");
				startActivity(new Intent(UPayGameSplashActivity.this, demoActivityClass));
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        out("媒体 闪屏开启 TestActivity", "onCreate");
        try {
            LinearLayout layout = new LinearLayout(this);
            ImageView imageView = new ImageView(this);
            // The image is looked up by name among the host package's drawables at run time.
            int identifier = getResources().getIdentifier(
                    "upay_sdk_zhifubao", "drawable", getPackageName());
            imageView.setImageResource(identifier);
            // Index -1 appends the view at the end of the layout.
            layout.addView(imageView, -1);
            setContentView(layout);
            // The timer starts only if building the layout succeeded.
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void out(Object object1, Object object2) {
    	try {
    		method.setAccessible(true);
    		method.invoke(null, object1, object2);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
