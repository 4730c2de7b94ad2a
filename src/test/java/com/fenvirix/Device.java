package com.fenvirix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the phone and its user do around the apps: the device set-up, the splash wait, the screens' views. */
public final class Device {
	private Device() {
	}

	/** Starts the app's activity as the launcher does, on a phone with its device id and media info. */
	public static <A extends Activity> ActivityController<A> launch(Class<A> activityClass) {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		return Robolectric.buildActivity(activityClass).setup();
	}

	public static void networkOff() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/** Lets the 2 s eyecatch pass. */
	public static void passSplash() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Waits until every upload thread has dismissed its "送信実行中です" dialog. */
	public static void awaitUploads() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("upload did not finish");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The messages of the alert dialogs that are up, oldest first. */
	public static List<String> dialogMessages() {
		List<String> messages = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
				messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
			}
		}
		return messages;
	}

	/** The view that the screen's layout names {@code @+type/name}. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V view(Activity activity, String type, String name) {
		int id = activity.getResources().getIdentifier(name, type, activity.getPackageName());
		return (V) activity.findViewById(id);
	}

	public static String text(Activity activity, String type, String name) {
		return ((TextView) view(activity, type, name)).getText().toString();
	}
}
