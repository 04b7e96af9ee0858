package com.dalritra.sdk.upay_inland.base.core.log;

import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUncaughtExceptionHandler;

/**
 * 崩溃日志：把 UPayGameUncaughtExceptionHandler 装为默认的未捕获异常处理器，
 * 它把异常写入 UPSDK/Unhandled/ 后再交给之前的处理器
 */
public class USDKCrashHandler {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no lock.
	 */
	private static final USDKCrashHandler instance = new USDKCrashHandler();

	private USDKCrashHandler() {
	}

	public static USDKCrashHandler getInstance() {
		return instance;
	}

	/**
	 * Called on every initActivity; installs the SDK handler only when it is not already the
	 * default one, so it never chains to itself.
	 */
	public synchronized void init(Context context) {
		// Checks the type, not the instance, so a handler built with an earlier context stays
		// installed and keeps that context.
		if (Thread.getDefaultUncaughtExceptionHandler() instanceof UPayGameUncaughtExceptionHandler) {
			return;
		}
		// The SDK handler passes every crash on to the handler that was default before it, without
		// a null check, so there must be one.
		if (Thread.getDefaultUncaughtExceptionHandler() == null) {
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					// Prints only; this fallback exists just so the SDK handler has a previous
					// handler to pass to.
					ex.printStackTrace();
				}
			});
		}
		Thread.setDefaultUncaughtExceptionHandler(new UPayGameUncaughtExceptionHandler(context));
	}
}
