/*
 * Logs each stack frame of an uncaught throwable as class#method:line under the tag "BugText",
 * then passes the crash on to the default handler that was in place when this object was built.
 */
package com.fenvirix.Qapp0000008600000002;

import android.util.Log;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * This is captured at construction, so it holds whatever default handler existed before this
	 * one was installed.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread th,Throwable t) {

		// A logging failure is caught so the earlier handler still runs.
		try {
			 LogPutOut(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(th, t);
		}
	}
	/**
	 * 出てきたエラーのスタックトレースをログに出力する
	 */
	private void LogPutOut(Throwable e) {

		//ログの出力
		StackTraceElement[] StackElements = e.getStackTrace();
		StringBuilder buf = new StringBuilder();
		for (StackTraceElement ste : StackElements) {
			// The builder is reused, so it is cleared for each frame.
			buf.setLength(0);
			buf.append(ste.getClassName()).append("#");
			buf.append(ste.getMethodName()).append(":");
			buf.append(ste.getLineNumber());
			Log.v("BugText",buf.toString());
		}
	}
}
