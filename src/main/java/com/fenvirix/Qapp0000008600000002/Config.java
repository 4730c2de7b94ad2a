/*
 * Package-level constants shared by the app: Japanese toast and button text, the number of answers
 * and questions, relative paths of music and sound-effect files, the server check endpoints, and a
 * store link prefix. None of the fields is final, so any class in the package can reassign them at
 * runtime.
 */
package com.fenvirix.Qapp0000008600000002;

public class Config {

	/* 以下ToastMessage系 */
	static String sNoConnectInternet = "お客さまの携帯はインターネットを接続していません！";
	static String sNoConnectInternetCantUpdate = "お客さまの携帯はインターネットを接続していません！アップデータできないをご注意ください！";
	static String sNoValidCheck = "このアプリケーションは起動が制限されています。";
	static String sCanUpdate = "更新に関するお知らせがあります。";
	static String sNoAppStatus = "アプリケーションのステータスに異常があります。";

	static String sCantUpdate = "アップデータ失敗しましたご注意ください！";
	static String sUpdate = "アップデータ成功しました！";
	static String sNoXml = "問題データに不備があります。アプリ実行を終了します";

	/* 以下ボダンの名前 */
	static String sSeeMark = "成績・解説を見る";
	static String sSeeRank = "階級を見る";
	static String sAgain = "もう一度行う";          // クイズの再実行
	static String sChooseQuiz = "問題選択";         // クイズ選択画面に戻る
	static String sChooseRank = "階級";             // 階級表の確認
	static String sQapp = "AndroQ";                 // 本アプリの名前
	static String sAboutApp = "説明";               // クイズのルール・合格基準説明 など
	static String sAuthor = "著者";                 // 著者のプロフィール説明
	static String sBack = "戻る";                   // 戻る
	static String sToTop = "Top";                   // トップ画面に戻る

	/* 以下プログラムで参照する */
	static String sAboutAppPt = "【合格時のポイント】";
	/**
	 * Answer choices per question and questions per quiz, both kept as plain ints.
	 */
	static int iAllAnswerCount = 4;                                 // 回答数
	static int iAllQuestionCount = 10;                              // 問題数

	/* 音楽データ */
	static String sBGM_Quiz = "BGM/bgm_quiz.mp3";            // BGMクイズ
	static String sBGM_Normal = "BGM/bgm_normal.mp3";        // BGM通常
	static String sBGM_Result = "BGM/bgm_result.mp3";        // BGM結果
	static String sSE_Button = "SE/se_Button.mp3";            // SEボダンクリック音
	static String sSE_Ture = "SE/se_ture.mp3";                // SE正解音
	static String sSE_Wrong = "SE/se_wrong.mp3";              // SE不正解音

	/**
	 * Full URLs, passed as they are to whatever request code uses them.
	 */
	static String sAdChk = "http://appserver.example/adchk.php";
	static String sValidChk = "http://appserver.example/validchk.php";
	static String sUpdateChk = "http://appserver.example/updatechk.php";
	static String sStatusChk = "http://appserver.example/statuschk.php";

	/**
	 * The value ends with "id=", so a package name is expected to follow it.
	 */
	static String sSocialURL = "  https://market.android.com/details?id=";


}
