/*
 * Static helpers shared by the app: an alert dialog with a single OK button, a null-or-empty
 * string test, adding an http scheme to URLs, the current time as text, reading the installed
 * package's version name, and undoing a word-based escape. TakeHttp is the only one that calls
 * another helper, StringIsEmpty; DBOpenHelper stores NowTime's text as its timestamps.
 */
package com.fenvirix.Qapp0000008600000002;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

//メソッドクラス
public class CommonAPI {
	//エラーログアラートダイアログ
	public static void ErrorLogAlertDialog(String error_message, Context message_context) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(message_context);
		alertDialog.setMessage(error_message).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					// The listener is empty, so tapping OK only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	//文字列確認するメソッド
	public static boolean StringIsEmpty(String String) {
		if (String == null || String.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	//ｈｔｔｐを加えるメソッド
	public static String TakeHttp(String url) {
		String check_url;
		if (StringIsEmpty(url)) {
			check_url = null;
		} else if (url.length() <= 7) {
			check_url = "http://" + url;
		} else if (url.substring(0, 7).equals("http://") || url.startsWith("https://")) {
			check_url = url;
		} else {
			check_url = "http://" + url;
		}

		return check_url;
	}
	// 現在時刻取得
	public static String NowTime() {
		// The pattern gives 19 characters in 24-hour form, using the device's default time zone.
		SimpleDateFormat now_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String shere_date = now_date.format(new Date());
		return shere_date;
	}

	// 本アプリのバージョンを取得
	public static String getAppVersionName(Context act) {
		String versionName = "";
		try {
			PackageManager pm = act.getPackageManager();
			String packageName = act.getPackageName();
			int flags = 0;
			PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
			versionName = packageInfo.versionName;

			// A null or empty versionName, or any exception such as an unknown package, leaves the
			// result as "".
			if(versionName == null || versionName.length() <= 0) {
			        return versionName = "";
			}
		} catch(Exception e) {
		}


		return versionName;
	}
	// エスケープされた文字を元に戻す
	static String resume_escape_word(String str){
		String result_str = str.replace("amplt","<");
		result_str = result_str.replace("ampgt",">");
		// The order matters: "ampampquot" first becomes "&quot", which the later "ampquot" step no
		// longer matches.
		result_str = result_str.replace("ampamp","&");
		result_str = result_str.replace("ampquot","\"");
		result_str = result_str.replace("ampapos","'");

		return result_str;

	}
}
