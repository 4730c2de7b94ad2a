/*
 * Package-wide settings held as static, package-private fields that are not final: Japanese
 * message and label strings for the screens, two counts, relative paths of the music and
 * sound-effect files, server addresses for the validity, update, status and ad checks, and a
 * prefix for a store link. Because nothing here is final, any class in com.fenvirix can reassign a
 * value at run time, and every later reader sees the change.
 */
package com.fenvirix;

/**
 * アプリの各種変数。
 * @fileName Config.java
 */

public class Config {
	
	/**
	 * Notices for failed connection, blocked start, update result, bad status and bad quiz data.
	 */
	static String sNoConnectInternet = "お客さまの携帯はインターネットを接続していません！";
	static String sNoConnectInternetCantUpdate = "お客さまの携帯はインターネットを接続していません！アップデータできないをご注意ください！";
	static String sNoValidCheck = "このアプリケーションは起動が制限されています。";
	static String sCanUpdate = "更新に関するお知らせがあります。";
	static String sNoAppStatus = "アプリケーションのステータスに異常があります。";
	static String sCantUpdate = "アップデータ失敗しましたご注意ください！";
	static String sUpdate = "アップデータ成功しました！";
	static String sNoXml = "クイズデータに不備があります。アプリ実行を終了します";
	
	//文字関連
	static String sSeeMark = "成績を見る";
	static String sSeeRank = "階級を見る";
	static String sAgain = "もう一度行う";
	static String sChooseQuiz = "クイズ選択";
	static String sChooseRank = "階級";
	static String sQapp = "AndroQ";
	static String sAboutApp = "説明";
	static String sAuthor = "著者";
	static String sBack = "戻る";
	static String sToTop = "Top";
	static String sAboutAppPt = "【クイズ合格時のポイント】";
	
	//アンケート関連
	static int iAllAnswerCount = 4;
	/**
	 * Plain ints with no range check here; a zero or negative value is not rejected at this point.
	 */
	static int iAllQuestionCount = 10;
	
	//音声関連
	static String sBGM_Quiz ="BGM/bgm_quiz.mp3";
	/**
	 * Paths are relative, with a folder prefix that separates background music (BGM/) from sound
	 * effects (SE/).
	 */
	static String sBGM_Normal = "BGM/bgm_normal.mp3";
	static String sBGM_Result ="BGM/bgm_result.mp3";
	static String sSE_Button ="SE/se_Button.mp3";
	static String sSE_Ture ="SE/se_ture.mp3";
	static String sSE_Wrong ="SE/se_wrong.mp3";
	
	// APIサーバー関連
	static String sAdChk = "http://quiz-server.example/adchk.php";
	static String sValidChk = "http://quiz-server.example/validchk.php";
	static String sUpdateChk = "http://quiz-server.example/updatechk.php";
	static String sStatusChk = "http://quiz-server.example/statuschk.php";
	
	//ソーシャルリンク
	static String sSocialURL = "  https://market.android.com/details?id=";
	
}
