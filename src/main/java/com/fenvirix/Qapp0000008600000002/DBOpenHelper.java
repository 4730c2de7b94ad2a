/*
 * SQLite store for one device user, with three tables. user_info holds points, rank, counters and
 * times. record holds per-question answers waiting to be uploaded. qapplog holds logged call
 * sites. init must insert the user row before any reader or updater runs. Those methods read the
 * first user_info row without filtering, and writes match it by uuid. insert_quiz_record queues
 * answers with server_update 0. qresult_update returns one pending row, DelQresultUpdateData
 * removes it after it is sent, and QresultUpdateDataCount reports how many remain.
 */
package com.fenvirix.Qapp0000008600000002;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBOpenHelper extends SQLiteOpenHelper {// データベースの管理
	private static final String DATABASENAME = "Qapp.db";
	/**
	 * Raising this number makes onUpgrade run on the next open.
	 */
	private static final int DATABASEVERSION = 1;

	public DBOpenHelper(Context context) {
		super(context,DATABASENAME,null,DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ユーザ確認
		String CREATE_TABLE_USER_INFO = "CREATE TABLE IF NOT EXISTS user_info" + "(";
		// Because uuid is the primary key, a second row with the same uuid would be rejected; init
		// avoids this by inserting only into an empty table.
		CREATE_TABLE_USER_INFO += "uuid varchar(50) primary key,";
		CREATE_TABLE_USER_INFO += "user_point INTEGER,";
		CREATE_TABLE_USER_INFO += "user_rank varchar(20),";
		CREATE_TABLE_USER_INFO += "exec_num INTEGER,";
		CREATE_TABLE_USER_INFO += "exec_count INTEGER,";
		CREATE_TABLE_USER_INFO += "last_updata_time varchar(20),";
		CREATE_TABLE_USER_INFO += "last_exec_time varchar(20)";

		CREATE_TABLE_USER_INFO += ")";
		db.execSQL(CREATE_TABLE_USER_INFO);
		// 成績記録
		String CREATE_TABLE_RECORD = "CREATE TABLE IF NOT EXISTS record" + "(";
		// With AUTOINCREMENT, ids of deleted records are not handed out again.
		CREATE_TABLE_RECORD += "id integer PRIMARY KEY AUTOINCREMENT,";
		CREATE_TABLE_RECORD += "start_time varchar(20),";
		CREATE_TABLE_RECORD += "finish_time varchar(20),";
		CREATE_TABLE_RECORD += "category_id varchar(50),";
		CREATE_TABLE_RECORD += "questions_id varchar(50),";
		CREATE_TABLE_RECORD += "answer_id varchar(50),";
		CREATE_TABLE_RECORD += "server_update INTEGER";

		CREATE_TABLE_RECORD += ")";
		db.execSQL(CREATE_TABLE_RECORD);
		// log記録
		String CREATE_TABLE_LOG = "CREATE TABLE IF NOT EXISTS qapplog" + "(";
		CREATE_TABLE_LOG += "id integer PRIMARY KEY AUTOINCREMENT,";
		CREATE_TABLE_LOG += "log_time varchar(20),";
		CREATE_TABLE_LOG += "class_name varchar(50),";
		CREATE_TABLE_LOG += "method_name varchar(50),";
		CREATE_TABLE_LOG += "line_number INTEGER,";
		CREATE_TABLE_LOG += "server_update INTEGER";

		CREATE_TABLE_LOG += ")";
		db.execSQL(CREATE_TABLE_LOG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
		// Every upgrade drops all points, records and logs before the tables are recreated.
		db.execSQL("DROP TABLE IF EXISTS user_info");
		db.execSQL("DROP TABLE IF EXISTS record");
		db.execSQL("DROP TABLE IF EXISTS qapplog");
		onCreate(db);
	}

	//端末番号をuser_infoに入れる
	public void init(String uuid) {
		// For SQLiteOpenHelper, getReadableDatabase returns the writable database unless that
		// cannot be opened, so the INSERT below works.
		SQLiteDatabase db = getReadableDatabase();
		Cursor  c = db.rawQuery("select * from user_info",null);
		if (c.getCount() == 0 ) {
			// Only user_point and exec_num start at 0; user_rank, exec_count and both times stay
			// NULL.
			String sql = "INSERT INTO `user_info` (`uuid`,`user_point`,`exec_num`) VALUES (?, '0', '0'); ";
			db.execSQL(sql, new Object[] { uuid });
		}
		c.close();
	}
	//現在のポイントを確認
	public int select_user_point() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select * from user_info",null);
		int user_point_num = c.getColumnIndex("user_point");
		// If user_info is empty, the column read below throws, so init has to run first.
		c.moveToFirst();
		int user_point;
		// A NULL point counts as 0.
		if (c.isNull(user_point_num)) {
			user_point = 0;
		} else {
			user_point = c.getInt(user_point_num);
		}
		c.close();
		return user_point;
	}

	//最新のデータの更新日を出力
	public String select_user_later_updata_time() {

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select * from user_info",null);
		int user_time_num = c.getColumnIndex("last_updata_time");
		c.moveToFirst();
		String user_time;
		// A NULL update time gives "" rather than null.
		if (c.isNull(user_time_num)) {
			user_time = "";
		} else {
			user_time = c.getString(user_time_num);
		}
		c.close();
		return user_time;
	}
	//ユーザの階級を確認
	public String select_user_rank() {

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select * from user_info",null);
		int user_rank_num = c.getColumnIndex("user_rank");
		c.moveToFirst();
		String user_rank = "";
		if (c.isNull(user_rank_num)) {
			user_rank = "";
		} else {
			user_rank = c.getString(user_rank_num);
		}
		c.close();
		return user_rank;
	}
	//起動回数と最終起動時刻を更新する
	public void exec_count_update(String uuid) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("select * from user_info",null);
		int user_exec_count_num = c.getColumnIndex("exec_count");
		c.moveToFirst();
		int user_exec_count;
		user_exec_count = c.getInt(user_exec_count_num)+1;
		c.close();

		String last_exec_time = CommonAPI.NowTime();

		// The WHERE uuid clause leaves the row untouched if uuid differs from the stored one.
		db.execSQL("UPDATE user_info SET exec_count=?,last_exec_time=? WHERE uuid = ?",
				new Object[] { Integer.toString(user_exec_count), last_exec_time, uuid });
	}
	//ポイント・階級・実行回数を更新する
	public void user_info_update(String uuid,int user_point,String user_rank) {
		int user_total_point;
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("select * from user_info",null);
		int user_exec_num = c.getColumnIndex("exec_num");
		c.moveToFirst();
		int user_exec_num_int;

		// select_user_point opens its own cursor; for example, a stored 30 plus user_point 5
		// writes 35.
		user_total_point = select_user_point() + user_point;
		// exec_num is 0 after init, so the first quiz writes 1.
		user_exec_num_int = c.getInt(user_exec_num)+1;
		c.close();
		String last_updata_time = CommonAPI.NowTime();
		db.execSQL("UPDATE user_info SET user_point =?,user_rank=?,exec_num=?,last_updata_time=? WHERE uuid = ?",
				new Object[] { Integer.toString(user_total_point), user_rank, Integer.toString(user_exec_num_int), last_updata_time, uuid });
	}
	//log書き込み
	public void log_insert(String access_class_name,String access_method,String throw_line_num) {
		String log_time = CommonAPI.NowTime();
		SQLiteDatabase db = getWritableDatabase();

		String sql = "INSERT INTO qapplog (log_time,class_name,method_name,line_number,server_update) VALUES (?,?,?,?,?); ";
		// line_number arrives as text, and SQLite's INTEGER affinity stores numeric text as a
		// number; new logs start with server_update 0.
		db.execSQL(sql, new Object[] { log_time, access_class_name, access_method, throw_line_num, Integer.toString(0) });
	}
	//insert_quiz_record
	public void insert_quiz_record(String category_iddata,int select_max_num,ArrayList<String> qustion_id_list,ArrayList<Integer> select_id_list,
	String start_time) {
		SQLiteDatabase db = getWritableDatabase();

		String finish_time = CommonAPI.NowTime();
		int count_up;
		// select_max_num must not exceed either list's size. Each index gives one row, all sharing
		// the category, start time and finish time; for example, 10 questions insert 10 rows.
		for (count_up = 0; count_up < select_max_num; count_up++) {
			String sql =
			"INSERT INTO record (start_time,finish_time,category_id,questions_id,answer_id,server_update) VALUES (?,?,?,?,?,?); ";
			// SQLの実行
			db.execSQL(sql, new Object[] { start_time, finish_time, category_iddata, qustion_id_list.get(count_up),
					Integer.toString(select_id_list.get(count_up)), Integer.toString(0) });
		}
		Log.v("StartTime",start_time);
	}

	//未送信のrecord記録を1件取得する
	public ArrayList<String> qresult_update() {
		ArrayList<String> select_data = new ArrayList<String>();
		SQLiteDatabase db = getWritableDatabase();
		// Only the first pending row is read. With none pending, the reads below throw, so the
		// caller should first check QresultUpdateDataCount.
		Cursor c = db.rawQuery("select * from record where server_update='0'",null);
		c.moveToFirst();
		int record_id_num = c.getColumnIndex("id");
		int record_start_num = c.getColumnIndex("start_time");
		int record_finish_num = c.getColumnIndex("finish_time");
		int record_category_id_num = c.getColumnIndex("category_id");
		int record_question_id_num = c.getColumnIndex("questions_id");
		int record_select_id_num = c.getColumnIndex("answer_id");
		// The list order is 0 id, 1 start, 2 finish, 3 category, 4 question, 5 answer.
		select_data.add(0,Integer.toString( c.getInt(record_id_num)));
		select_data.add(1,c.getString(record_start_num));
		select_data.add(2,c.getString(record_finish_num));
		select_data.add(3,c.getString(record_category_id_num));
		select_data.add(4,c.getString(record_question_id_num));
		select_data.add(5,c.getString(record_select_id_num));
		c.close();

		return select_data;
	}

	//送信完了後のレコード削除
	public void DelQresultUpdateData(String del_id) {
		SQLiteDatabase db = getWritableDatabase();
		// del_id is index 0 of the list from qresult_update.
		db.execSQL("DELETE FROM record WHERE id = ?", new Object[] { del_id });
	}

	public int QresultUpdateDataCount() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT id FROM record WHERE server_update='0'",null);
		int count = c.getCount();
		c.close();
		return count;
	}
	public ArrayList<String> aresult_update() {
		ArrayList<String> select_data = new ArrayList<String>();
		// The order 0 points, 1 update time, 2 rank is what requestByHttpPostToAresult reads.
		select_data.add(0,Integer.toString(select_user_point()));
		select_data.add(1,select_user_later_updata_time());
		select_data.add(2,select_user_rank());
		return select_data;
	}


}
