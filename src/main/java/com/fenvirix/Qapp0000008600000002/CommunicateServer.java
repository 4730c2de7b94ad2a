/*
 * Three blocking form POSTs made with Apache HttpClient. Each one builds UTF-8 name/value pairs,
 * runs them on a new DefaultHttpClient, reads the body only on HTTP 200, and then shuts the
 * client's connection manager down. The answer upload reads its list in the layout returned by
 * DBOpenHelper.qresult_update. The summary upload reads the list returned by aresult_update. The
 * status check turns the reply body into an int. Network and parse exceptions pass to the caller
 * through throws Exception.
 */
package com.fenvirix.Qapp0000008600000002;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CommunicateServer {
	/**
	 * Indexes 0 through 5 of select_data must exist. Index 1 is sent as start_time, 2 as
	 * finish_time, 3 as category_id, 4 as question_id and 5 as select_id, and get throws
	 * IndexOutOfBoundsException on a shorter list. The result is the response body on HTTP 200 and
	 * null on any other status.
	 */
	public static String requestByHttpPostToQresult(String url,String member_id,String app_id,String user_id,ArrayList<String> select_data)
	throws Exception {
		HttpPost post = new HttpPost(url);
		 // POSTで送るデータをArrayListに格納
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		// Log.v takes the tag first, so the member, app, user, category and question text forms
		// the tag and the rest forms the message.
		Log.v("member_id:" + member_id + ";app_id:" + app_id + ";user_id:" + user_id + ";category_id:" + select_data.get(3) + ";question_id:" +
		select_data.get(4),"select_id:" + select_data.get(5) + ";start_time:" + select_data.get(0) + ";finish_time:" + select_data.get(1));

		//$_POSTというクエリで受け取れるようにする
		postData.add(new BasicNameValuePair("member_id",member_id)); //キーと値
		postData.add(new BasicNameValuePair("app_id",app_id)); //キーと値
		postData.add(new BasicNameValuePair("user_id",user_id)); //キーと値
		postData.add(new BasicNameValuePair("category_id",select_data.get(3))); //キーと値
		postData.add(new BasicNameValuePair("question_id",select_data.get(4))); //キーと値
		// exec_num is sent as a fixed "1" for every record.
		postData.add(new BasicNameValuePair("exec_num",Integer.toString(1))); //キーと値
		postData.add(new BasicNameValuePair("select_id",select_data.get(5))); //キーと値

		//回答番号が0なら1を、それ以外なら0をcorrect_flagにセットする
		if (select_data.get(5).equals("0")) {
			// The answer is compared as text, so only the exact string "0" gives "1".
			postData.add(new BasicNameValuePair("correct_flag","1"));
		} else {
			postData.add(new BasicNameValuePair("correct_flag","0"));
		}
		postData.add(new BasicNameValuePair("start_time",select_data.get(1))); //キーと値
		postData.add(new BasicNameValuePair("finish_time",select_data.get(2))); //キーと値

		//POSTデータのセット
		post.setEntity(new UrlEncodedFormEntity(postData,"UTF-8"));
		// A new client is made per call, and nothing is kept between requests.
		HttpClient client = new DefaultHttpClient();
		HttpResponse httpRes = client.execute(post);

		String result = null;

		// HTTP errors do not throw here; they give a null result that the caller must handle.
		if (httpRes.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = httpRes.getEntity();
			result = EntityUtils.toString(entity,"UTF-8");
		}
		// Shutdown comes after EntityUtils.toString has consumed the whole body.
		client.getConnectionManager().shutdown();
		return result;
	}

	//サーバーへデータを送信する
	public static String requestByHttpPostToAresult(String url,String member_id,String app_id,String user_id,ArrayList<String> select_data,String version)
	throws Exception {

		HttpPost post = new HttpPost(url);
		Log.v("Aresult",url);

		// POSTで送るデータをArrayListに格納
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		Log.v("total_points:" + select_data.get(0) + ";current_rank:" + select_data.get(2),"last_dataup_date:" + select_data.get(1) + ";current_version:" +
				version);
		Log.v("member_id:" + member_id + ";app_id:" + app_id + ";user_id:" + user_id,"++++++++++");


		postData.add(new BasicNameValuePair("member_id",member_id)); //キーと値
		postData.add(new BasicNameValuePair("app_id",app_id)); //キーと値
		postData.add(new BasicNameValuePair("user_id",user_id)); //キーと値

		// とりあえずは0をデータを送るようにしている。
		postData.add(new BasicNameValuePair("device_id","0")); //キーと値
		// The ad counters are sent as fixed "0", as the comment above says.
		postData.add(new BasicNameValuePair("netad_disp_num","0")); //キーと値
		postData.add(new BasicNameValuePair("netad_click_num","0")); //キーと値
		postData.add(new BasicNameValuePair("authorad_disp_num","0")); //キーと値
		postData.add(new BasicNameValuePair("authorad_click_num","0")); //キーと値
		postData.add(new BasicNameValuePair("publisherad_disp_num","0")); //キーと値
		postData.add(new BasicNameValuePair("publisherad_click_num","0")); //キーと値

		// 総得点と階級のデータをサーバーに送信する。
		postData.add(new BasicNameValuePair("total_points",select_data.get(0))); //キーと値
		postData.add(new BasicNameValuePair("current_rank",select_data.get(2))); //キーと値
		// update_status and device_info are also fixed at "0" on each call.
		postData.add(new BasicNameValuePair("update_status","0")); //キーと値
		//最後にアップデートした日付
		postData.add(new BasicNameValuePair("last_dataup_date",select_data.get(1))); //キーと値
		//アプリバージョン
		postData.add(new BasicNameValuePair("current_version",version)); //キーと値
		postData.add(new BasicNameValuePair("device_info","0")); //キーと値

		//POSTデータのセット
		post.setEntity(new UrlEncodedFormEntity(postData,"UTF-8"));
		HttpClient client = new DefaultHttpClient();
		HttpResponse httpRes = client.execute(post);

		String result = null;

		if (httpRes.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = httpRes.getEntity();
			result = EntityUtils.toString(entity,"UTF-8");

		}
		client.getConnectionManager().shutdown();
		return result;
	}
	/**
	 * Returns 100 when the status is not 200, otherwise the number parsed from the body.
	 */
	public static int requestByHttpPostToStatusCheck (String url,String member_id,String app_id, String user_id) throws Exception {

		HttpPost post = new HttpPost(url);
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		//$_POSTというクエリで受け取れるようにする
		postData.add(new BasicNameValuePair("member_id",member_id)); //キーと値
		postData.add(new BasicNameValuePair("app_id",app_id)); //キーと値
		postData.add(new BasicNameValuePair("user_id",user_id)); //キーと値

		post.setEntity(new UrlEncodedFormEntity(postData,"UTF-8"));
		HttpClient client = new DefaultHttpClient();
		HttpResponse httpRes = client.execute(post);

		String result = "";
		String result_code = "";
		// 100 is the value returned when the server does not answer with HTTP 200.
		int result_num = 100;
		if (httpRes.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = httpRes.getEntity();
			result = EntityUtils.toString(entity,"UTF-8");
			Log.v("result",result);
			// 先頭の1文字を除いた部分をステータス番号とする
			for(int cr = 1; cr < result.toCharArray().length; cr++) {
				result_code = result_code +  String.valueOf(result.toCharArray()[cr]);

			}
			// A body of one character, or one with non-digits after the first character, makes
			// Integer.valueOf throw NumberFormatException to the caller.
			result_num = Integer.valueOf(result_code);
		}
		client.getConnectionManager().shutdown();
		return result_num;

	}

}
