/*
 * Local SQLite store behind one helper: onCreate builds three tables (one user_info row for
 * points, rank and run counts; a record table of per-question answers; a qapplog table of log
 * entries). init seeds the user row, and the select and update methods read and change it. Record
 * rows are written with server_update 0; the upload path reads them one at a time with
 * qresult_update, counts them with QresultUpdateDataCount and removes a handled row with
 * DelQresultUpdateData. Most user methods read only the first user_info row, so they assume init
 * has already run.
 */
package com.fenvirix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import com.fenvirix.Qapp0000008600000002.CommonAPI;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASENAME = "Qapp.db"; //DB名
	/**
	 * Raising this number makes the framework call onUpgrade, which discards all stored data.
	 */
	private static final int DATABASEVERSION = 1;  //バージョン

	public DBOpenHelper(Context context){
		super(context,DATABASENAME,null,DATABASEVERSION);
	}
	
	//onCreate:第一回実行時のみメソッドで、DBファイルを実行
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//ユーザー情報DB作成
		db.execSQL("CREATE TABLE IF NOT EXISTS user_info"
				+ "(" 
				+ "uuid varchar(50) primary key,"
				+ "user_point INTEGER,"
				+ "user_rank varchar(20),"
				+ "exec_num INTEGER,"
				+ "exec_count INTEGER,"
				+ "last_updata_time varchar(20),"
				+ "last_exec_time varchar(20)"
				+ ")");		

		// 個人成績DBの作成
		db.execSQL("CREATE TABLE IF NOT EXISTS record"
				+ "(" 
				+ "id integer PRIMARY KEY AUTOINCREMENT,"
				+ "start_time varchar(20),"
				+ "finish_time varchar(20),"
				+ "category_id varchar(50),"
				+ "questions_id varchar(50),"
				+ "answer_id varchar(50),"
				+ "server_update INTEGER"
				+ ")");		

		// ログDBの作成
		db.execSQL("CREATE TABLE IF NOT EXISTS qapplog"
				+ "(" 
				+ "id integer PRIMARY KEY AUTOINCREMENT,"
				+ "log_time varchar(20),"
				+ "class_name varchar(50),"
				+ "method_name varchar(50),"
				+ "line_number INTEGER,"
				+ "server_update INTEGER"
				+ ")");		

	}

	/**
	 * Drops all three tables before rebuilding them, so points, rank, unsent records and logs are
	 * all lost on a version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//バージョンが上がった時テーブルを削除
		db.execSQL("DROP TABLE IF EXISTS user_info");
		db.execSQL("DROP TABLE IF EXISTS record");
		db.execSQL("DROP TABLE IF EXISTS qapplog");
		onCreate(db);
	}
	
    //ユーザー情報の初期化。(無い場合は空データに作成)
	public void init(String sUUID){
		// Seeds a row only when the table is empty; the check counts rows and does not compare
		// uuid. exec_count, user_rank and both times start as NULL.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cUserInfo = db.rawQuery("select * from user_info",null);
		
		if (cUserInfo.getCount() == 0){
			db.execSQL("INSERT INTO `user_info` (`uuid`,`user_point`,`exec_num`) VALUES (?, '0', '0'); ", new Object[]{sUUID}); 
		}
		cUserInfo.close();
    }
	
	//UserInfoからユーザのポイントを取得
	public int select_user_point(){
		// Takes the first row; a NULL point reads as 0. An empty table leaves no row to read, so
		// init must come first.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cUserInfo = db.rawQuery("select * from user_info",null);
		int idIndex = cUserInfo.getColumnIndex("user_point");
		cUserInfo.moveToFirst();
		int iPoint;
		if (cUserInfo.isNull(idIndex)){
			iPoint =0;
		}else{
			iPoint =cUserInfo.getInt(idIndex);
		}
		cUserInfo.close();
		return iPoint;
	}
	
	//UserInfoから最終更新日を取得
	public String select_user_later_updata_time(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cUserInfo = db.rawQuery("select * from user_info",null);
		int idIndex = cUserInfo.getColumnIndex("last_updata_time");
		cUserInfo.moveToFirst();
		String sLastUpdataTime;
		// A NULL time comes back as an empty string, never null.
		if (cUserInfo.isNull(idIndex)){
			sLastUpdataTime ="";
		}else{
			sLastUpdataTime =cUserInfo.getString(idIndex);
		}
		cUserInfo.close();
		return sLastUpdataTime;
	}

	//UserInfoからユーザのランクを取得
	public String select_user_rank(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cUserInfo = db.rawQuery("select * from user_info",null);
		int idIndex = cUserInfo.getColumnIndex("user_rank");
		cUserInfo.moveToFirst();
		String sUserRank;
		if (cUserInfo.isNull(idIndex)){
			sUserRank ="";
		}else{
			sUserRank =cUserInfo.getString(idIndex);
		}
		cUserInfo.close();
		return sUserRank;
	}
	
	//実行回数と最終実行日時を更新
	public void exec_count_update(String sUUID){
		// Reads exec_count from the first row, adds one and writes it with the current time to the
		// row matching sUUID; for example, a stored 4 becomes 5.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cUserInfo = db.rawQuery("select * from user_info",null);
		int idIndex = cUserInfo.getColumnIndex("exec_count");
		cUserInfo.moveToFirst();
		String sDate = CommonAPI.NowTime();
		String isql = "UPDATE user_info SET exec_count='"+Integer.toString(cUserInfo.getInt(idIndex)+1) +"',last_exec_time='"+sDate+"' WHERE uuid = ?";
		db.execSQL(isql, new Object[]{sUUID});
		cUserInfo.close();
	}
	
	//ユーザの情報をUPDATE
	public void user_info_update(String sUUID,int Point ,String sRank) {
		// Adds Point to the stored total through a second query (select_user_point), raises
		// exec_num by one and stores the rank and update time. For example, 30 points with Point
		// 10 gives 40, and exec_num 2 becomes 3.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cUserInfo = db.rawQuery("select * from user_info",null);
		int idIndex = cUserInfo.getColumnIndex("exec_num");
		cUserInfo.moveToFirst();
		int iUpdatePoint = select_user_point() + Point;
		
		String isql = "UPDATE user_info SET user_point ='"+Integer.toString(iUpdatePoint) +"',user_rank=?,exec_num='"+Integer.toString(cUserInfo.getInt(idIndex)+1)+"',last_updata_time='"+CommonAPI.NowTime()+"' WHERE uuid = ?";
		db.execSQL(isql, new Object[]{sRank, sUUID});
		cUserInfo.close();
	}
	
	//ログのINSERT
	public void log_insert(String sClassName,String sMethodName,String sLineNumber){
		// server_update 0 marks the entry as not yet sent; sLineNumber is a string bound into an
		// INTEGER column.
		SQLiteDatabase db = this.getWritableDatabase();
		String sDate = CommonAPI.NowTime();
		String isql = "INSERT INTO qapplog (log_time,class_name,method_name,line_number,server_update) VALUES ('"
				 	+ sDate +"',?,?,?,'" +Integer.toString(0) +"'); ";
		db.execSQL(isql, new Object[]{sClassName, sMethodName, sLineNumber});		
	}

	//テストの結果をINSERT
	public void insert_quiz_record(String sCategory_id,int iQuestionsCount,ArrayList<String> aryQuestionID,ArrayList<Integer> aryUserChooseAnswerID,String sStartTime) {
		// Writes one row per question from index 0 to iQuestionsCount-1 of both lists, so each
		// list needs at least that many entries. All rows share one finish time taken before the
		// loop.
		SQLiteDatabase db = this.getWritableDatabase();
		String sDate = CommonAPI.NowTime();
		for(int i = 0; i< iQuestionsCount; i++){
			String isql = "INSERT INTO record (start_time,finish_time,category_id,questions_id,answer_id,server_update) VALUES (?,'"
					 +sDate +"',?,?,'" +Integer.toString(aryUserChooseAnswerID.get(i)) +"','" +Integer.toString(0) +"'); ";
			db.execSQL(isql, new Object[]{sStartTime, sCategory_id, aryQuestionID.get(i)});
		}
		Log.v("StartTime",sStartTime);
	}
	
	//成績のアップデート情報を取得(1行)
public ArrayList<String> qresult_update() {
		// Returns the first unsent record as six strings in a fixed order: id, start, finish,
		// category, question and answer. Rows are not marked as sent here, so a caller should
		// check QresultUpdateDataCount first and delete each handled row.
		ArrayList<String> aryUpdate = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cUserInfo = db.rawQuery("select * from record where server_update='0'",null);
		cUserInfo.moveToFirst();
		aryUpdate.add(0, Integer.toString(cUserInfo.getInt(cUserInfo.getColumnIndex("id"))));
		aryUpdate.add(1, cUserInfo.getString(cUserInfo.getColumnIndex("start_time")));
		aryUpdate.add(2, cUserInfo.getString(cUserInfo.getColumnIndex("finish_time")));
		aryUpdate.add(3, cUserInfo.getString(cUserInfo.getColumnIndex("category_id")));
		aryUpdate.add(4, cUserInfo.getString(cUserInfo.getColumnIndex("questions_id")));
		aryUpdate.add(5, cUserInfo.getString(cUserInfo.getColumnIndex("answer_id")));
		cUserInfo.close();
		return aryUpdate;
	}

//成績の情報を削除
public void DelQresultUpdateData(String id) {
	// An id that matches no row deletes nothing.
	SQLiteDatabase db = this.getWritableDatabase();
	String isql = "DELETE FROM record WHERE id = ?";
	db.execSQL(isql, new Object[]{id});
}
//未送信の成績件数を取得
public int QresultUpdateDataCount() {
	// Counts rows still flagged server_update 0, which is the number of records qresult_update can
	// return.
	SQLiteDatabase db = this.getWritableDatabase();
	Cursor cUserInfo = db.rawQuery("SELECT id FROM record WHERE server_update='0'",null);
	int iCount = cUserInfo.getCount();
	cUserInfo.close();
	return iCount;
}

//ユーザ情報のアップデート情報を取得(ポイント・最終更新日・ランク)
public ArrayList<String> aresult_update() {
		// Index 0 holds the point total, 1 the last update time and 2 the rank; a NULL time or
		// rank becomes an empty string.
		ArrayList<String> aryUpdate = new ArrayList<String>();
		aryUpdate.add(0, Integer.toString(select_user_point()));
		aryUpdate.add(1, select_user_later_updata_time());
		aryUpdate.add(2, select_user_rank());
		return aryUpdate;
	}
	

	
}
