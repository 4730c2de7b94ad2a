/*
 * Runs a one-activity quiz app that swaps whole layouts with setContentView: an eye-catch, then
 * top, category choice, author, about, rank, question, answer, result summary, per-question review
 * and explanation screens. DataInit fills the fields from quiz.xml in assets and from Config. The
 * Show_ methods then read parallel lists indexed by category, question and answer, and the code
 * treats answer index 0 as the correct one. A quiz session lives in shared fields (alQuestion,
 * iQuestionNumber, aryUserChooseAnswerID, iTrue), and all of them are reset when a category button
 * is pressed. Points and records go through DBOpenHelper, and ServerStatusCheck and ServerUpDate
 * exchange status codes and pending results through CommunicateServer. iStartBGM and showID record
 * the current music loop and screen, so the lifecycle and back-key handlers can stop the right
 * loop and return to the top.
 */
package com.fenvirix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.fenvirix.Qapp0000008600000002.CommonAPI;
import com.fenvirix.Qapp0000008600000002.CommunicateServer;
import com.fenvirix.Qapp0000008600000002.Media;

import jp.co.nobot.libAdMaker.AdMakerListener;
import jp.co.nobot.libAdMaker.libAdMaker;

/**
 * Implements AdMakerListener so that setAdvertisementMaker can register the activity on each
 * screen's ad view; both callbacks are empty. Nearly all state is held in plain fields shared by
 * the screen methods and their anonymous listeners. Those listeners read the fields when clicked,
 * not when they are created.
 */
public class QappActivity extends Activity implements AdMakerListener {

	// 音樂
	// 字串：音樂
	String sBGM_Quiz = Config.sBGM_Quiz;
	/**
	 * Asset file names from Config. DataInit opens each one with AssetManager.openFd, so a missing
	 * asset throws IOException. That ends DataInit early and lands in the catch in onCreate.
	 */
	String sBGM_Normal = Config.sBGM_Normal;
	String sBGM_Result = Config.sBGM_Result;
	String sSE_Button = Config.sSE_Button;
	String sSE_Ture = Config.sSE_Ture;
	String sSE_Wrong = Config.sSE_Wrong;

	// 字串：建立實例
	SensorManager sensorManger = null;

	// 字串：全域變數宣告
	private libAdMaker AdMaker;
	/**
	 * Built with the activity as its context during field setup. onCreate calls init and
	 * exec_count_update on it first, and later screens read and store points, quiz records and
	 * pending uploads through it.
	 */
	DBOpenHelper dbOpenHelper = new DBOpenHelper(this);

	// 字串：一般變數宣告
	int iNextRankPt;
	/**
	 * iAllQuestionCount and iAllAnswerCount are copied from Config in DataInit. The first is the
	 * number of questions per session. The second is how many choices are shown for questions that
	 * have four or more answers.
	 */
	int iAllQuestionCount;
	int iAllAnswerCount;
	int iScoreCondition;
	String sStartTime;
	boolean bAuthorAd;

	// 字串：AD
	int iAdCheck;

	// 字串：網址
	String sAResult;
	String sQResult;

	// 字串：狀態偵測
	int iValidCheck;
	/**
	 * Codes from ServerStatusCheck, read by DataInit when online. iValidCheck 2 or iStatusCheck 1
	 * opens a dialog that closes the activity, and iUpdateCheck 1 shows an update notice. On a
	 * failed request iValidCheck and iStatusCheck fall back to 0 but iUpdateCheck falls back to 1.
	 * iAdCheck is filled the same way and turns ads on when nonzero.
	 */
	int iUpdateCheck;
	int iStatusCheck;

	// 字串：APP基本資訊
	String sPackageName;
	String sTitle;
	String sAppComment;
	String sHowtoplay;
	String sExplain;
	String sAdvertisementURL;
	String sSiteId;
	String sZoneId;
	String sMember;
	String sAppID;
	String sSocialURL;
	String sQappURL;
	String sPlayOverSocialComment;
	/**
	 * Set in onCreate from TelephonyManager.getDeviceId. It is passed to the DBOpenHelper init,
	 * count and user-update calls and to each CommunicateServer request.
	 */
	String sUUID;

	// 字串：製作者訊息
	String sAuthorName;
	String sAuthorComment;
	String sAuthorID;
	String sAuthorAdvertisement;
	String sAuthorAdvertisementLink;
	/**
	 * Null until DataInit stores the TakeHttp result of each XML value. Show_Author adds a button
	 * for a link only when CommonAPI.StringIsEmpty reports it as not empty.
	 */
	String sAuthorTwitterLink = null;
	String sAuthorFacebookLink = null;
	String sAuthorMixiLink = null;
	String sAuthorBlogLink = null;

	// 字串：題目資訊
	ArrayList<String> aryCategoryID = new ArrayList<String>();
	ArrayList<String> aryCategoryName = new ArrayList<String>();
	ArrayList<Integer> aryCategoryPoint = new ArrayList<Integer>();
	ArrayList<Integer> aryiPassLevel = new ArrayList<Integer>();
	ArrayList<Integer> aryQuestionCount = new ArrayList<Integer>();
	/**
	 * These nested lists are replaced wholesale in DataInit. The outer index is the category and
	 * the inner index is the question's position in that category. aryAnswerCount.get(c).get(q) is
	 * the answer count of question q. aryAnswerMother.get(c).get(q).get(a) is answer text a, and
	 * index a = 0 is treated as correct everywhere.
	 */
	ArrayList<ArrayList<Integer>> aryAnswerCount = new ArrayList<ArrayList<Integer>>();
	ArrayList<ArrayList<String>> aryQuestionID = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> aryQuestionName = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> aryComment = new ArrayList<ArrayList<String>>();
	ArrayList<String> aryCommentChild = new ArrayList<String>();

	// 字串：答案陣列宣告
	ArrayList<ArrayList<ArrayList<String>>> aryAnswerMother = new ArrayList<ArrayList<ArrayList<String>>>();

	// 字串：Rank
	int iRankCount;
	/**
	 * Parallel rank lists indexed by rank ID: name, lowest point value and highest point value.
	 * iNowRankID walks aryiRankMinPoint and aryiRankMaxPoint together, so they must have the same
	 * length.
	 */
	ArrayList<String> arysRankID = new ArrayList<String>();
	ArrayList<String> arysRankName = new ArrayList<String>();
	ArrayList<Integer> aryiRankMinPoint = new ArrayList<Integer>();
	ArrayList<Integer> aryiRankMaxPoint = new ArrayList<Integer>();
	String sBestDescription;
	String sBetterDescription;
	String sWorseDescription;
	String sWorstDescription;
	/**
	 * Thresholds on the number of correct answers. Show_QuizOver tests iTrue against best, better
	 * and worse in that order. A best or better value of 10000, or a worse plus worst sum of
	 * 20000, switches it to the pass test instead.
	 */
	int iBestValue;
	int iBetterValue;
	int iWorseValue;
	int iWorstValue;

	// 整數：使用者資訊
	int iCategoryCount;
	/**
	 * Reloaded from the database each time Show_Rank opens. iUserRankID indexes the rank lists.
	 */
	int iUserPt;
	int iUserRankID;
	String sNowUserRank;
	String sNextRank;

	// 整數：題目資訊
	ArrayList<Integer> alQuestion = new ArrayList<Integer>();
	/**
	 * For each session position, holds the aryAnswerMother index of the answer the user tapped.
	 * Show_QuizResult marks position i correct when the stored value is 0. A fresh list replaces
	 * it whenever a quiz starts.
	 */
	ArrayList<Integer> aryUserChooseAnswerID = new ArrayList<Integer>();
	/**
	 * 1-based position within the session. alQuestion.get(iQuestionNumber - 1) gives that
	 * question's index inside its category.
	 */
	int iQuestionNumber;
	/**
	 * Number of correct answers so far. Only Show_Answer raises it, and choosing a category resets
	 * it to 0.
	 */
	int iTrue = 0;

	// 初始音樂播放
	int iStartBGM;

	// 音樂播放控制
	boolean Media_Control;

	// 宣告音樂
	Media mBGM_Quiz = new Media();
	/**
	 * DataInit gives each Media its asset: the three BGM objects loop and the three effects play
	 * once. onDestroy releases all six.
	 */
	Media mBGM_Normal = new Media();
	Media mBGM_Result = new Media();
	Media mSE_Button = new Media();
	Media mSE_Ture = new Media();
	Media mSE_Wrong = new Media();

	// 字串：參數資訊
	String sSeeMark = Config.sSeeMark;
	String sSeeRank = Config.sSeeRank;
	String sAgain = Config.sAgain;
	String sChooseQuiz = Config.sChooseQuiz;
	String sChooseRank = Config.sChooseRank;
	String sQapp = Config.sQapp;
	String sAboutApp = Config.sAboutApp;
	String sAuthor = Config.sAuthor;
	String sBack = Config.sBack;
	String sToTop = Config.sToTop;

	// 字串：Handler
	Handler handler = new Handler();

	// 顯示ID
	int showID;

	/** onCreate **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 畫面設定-----------------------------------
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 開始設定-----------------------------------
		super.onCreate(savedInstanceState);

		// load eye catch
		setContentView(R.layout.eyecatch);

		// 取得UUID
		TelephonyManager tm = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		// 字串：UUID
		sUUID = tm.getDeviceId();

		// 初始
		dbOpenHelper.init(sUUID);
		// Both calls take the device ID, and init is called before exec_count_update. Both run
		// before the connectivity check, so they happen even offline.
		dbOpenHelper.exec_count_update(sUUID);

		// 網路狀態偵測
		if (IsConnectivity() == false) {
			// Only a notice; start-up continues offline. The status check that follows must run
			// before DataInit, because DataInit reads iValidCheck, iStatusCheck and iUpdateCheck
			// to pick its dialog.
			CommonAPI.ErrorLogAlertDialog(Config.sNoConnectInternet, this);
		}

		// 開關音樂
		Media_Control = false;

		// 遊戲使用狀態偵測
		ServerStatusCheck();

		// load xml 到記憶體
		try {
			// 設定變數
			DataInit();

		} catch (IllegalArgumentException e) {
			// A failing asset open or media load ends DataInit at that step. The error is only
			// printed, and the eye-catch timer below still runs.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Uploading uses the server addresses and IDs that DataInit sets, so it must come after
		// DataInit. ServerUpDate checks the connection again itself.
		if (IsConnectivity())
			ServerUpDate();

		// 延遲2000的時間之後，執行
		handler.postDelayed(new Runnable() {
			// Posted to the main thread. After 2000 ms it replaces the eye-catch layout with the
			// top screen.
			public void run() {
				// 顯示主畫面
				Show_Top();
			}
		}, 2000);

	}

	/** onResume **/
	// 恢復時重新開始播放
	@Override
	protected void onResume() {
		// iStartBGM names the loop of the current screen: 0 Normal, 1 Quiz, 2 Result. Only that
		// loop is restarted, with the current Media_Control flag. Any exception here is dropped,
		// including one from super.onResume.
		try {
			super.onResume();
			// 不同顯示音樂設定
			switch (iStartBGM) {
			case 0:
				mBGM_Normal.start(Media_Control);
				break;
			case 1:
				mBGM_Quiz.start(Media_Control);
				break;
			case 2:
				mBGM_Result.start(Media_Control);
				break;
			}

		} catch (Exception e) {

		}
	}

	/** onStop **/
	// 按鈕返回，停止音樂播放
	@Override
	protected void onStop() {

		// onPause runs before onStop and stops the same loop, so this call repeats that stop.
		switch (iStartBGM) {
		case 0:
			mBGM_Normal.stop();
			break;
		case 1:
			mBGM_Quiz.stop();
			break;
		case 2:
			mBGM_Result.stop();
			break;
		}
		super.onStop();
	}

	/** onDestroy **/
	// AP關閉
	@Override
	protected void onDestroy() {
		// Releases all six players, then destroys the ad view. AdMaker holds only the ad view of
		// the last screen shown, so only that one gets destroy.
		mBGM_Quiz.release();
		mBGM_Normal.release();
		mBGM_Result.release();
		mSE_Button.release();
		mSE_Ture.release();
		mSE_Wrong.release();

		if (AdMaker != null)
			AdMaker.destroy();

		super.onDestroy();
		// finish is called after super.onDestroy, while the activity is already being torn down.
		super.finish();
	}

	/**
	 * Stops only the loop that matches iStartBGM; sound effects are left to finish on their own.
	 */
	@Override
	protected void onPause() {
		// 不同顯示音樂設定
		switch (iStartBGM) {
		case 0:
			mBGM_Normal.stop();
			break;
		case 1:
			mBGM_Quiz.stop();
			break;
		case 2:
			mBGM_Result.stop();
			break;
		}
		super.onPause();
	}

	/** Show_Top **/
	private void Show_Top() {
		// 開啟初始音樂
		iStartBGM = 0;

		// 目前顯示的為主畫面
		showID = 0;

		// 播放顯示主畫面音樂
		mBGM_Normal.start(Media_Control);

		// 載入XML
		setContentView(R.layout.top);

		// AD
		setAdvertisementMaker(R.top.admakerview);

		// 宣告View
		TextView tvTitle;
		TextView tvAppComment;
		TextView tvAdvertisement;
		Button bQapp;
		Button bAboutApp;
		Button bAboutAuthor;
		Button bChooseQuiz;
		Button bRank;
		Button bMediaControl;

		// app名稱
		tvTitle = (TextView) findViewById(R.top.tvTitle);
		tvTitle.setText(sTitle);

		// app概述
		tvAppComment = (TextView) findViewById(R.top.tvAppComment);
		tvAppComment.setText(sAppComment);

		// 選擇測驗按鈕設定
		bChooseQuiz = (Button) findViewById(R.top.bChooseQuiz);
		bRank = (Button) findViewById(R.top.bRank);

		// 選擇測驗按鈕
		bChooseQuiz.setText(sChooseQuiz);

		// 音樂控制按鈕
		bMediaControl = (Button) findViewById(R.top.bMediaControl);
		// The icon and the listener both depend on Media_Control. A tap flips the flag and reruns
		// Show_Top, which rebuilds the layout and calls mBGM_Normal.start again with the new
		// value. That way the icon, the listener and the loop all follow the flag.
		if (Media_Control == true) {
			bMediaControl.setBackgroundResource(R.drawable.speeker_on);
			// 新增一監聽器(點擊音樂控制)
			bMediaControl.setOnClickListener(new OnClickListener() {
				public void onClick(View vMediaControl) {
					Media_Control = false;
					Show_Top();
				}
			});
		} else {
			bMediaControl.setBackgroundResource(R.drawable.speeker_off);
			// 新增一監聽器(點擊音樂控制)
			bMediaControl.setOnClickListener(new OnClickListener() {
				public void onClick(View vMediaControl) {
					Media_Control = true;
					Show_Top();
				}
			});
		}

		// 選擇測驗
		setBottonOnTouch(bChooseQuiz, R.drawable.layout_button_01,
				R.drawable.layout_buttonpush_01);

		// 選擇階層按鈕
		bRank.setText(sChooseRank);

		// 選擇階層觸擊
		setBottonOnTouch(bRank, R.drawable.layout_button_01,
				R.drawable.layout_buttonpush_01);

		// 作者廣告顯示
		tvAdvertisement = (TextView) findViewById(R.top.tvAdvertisement);
		// The author ad is an HTML link built from the XML text and address, and
		// LinkMovementMethod makes it tappable. The same block is repeated on every screen that
		// has tvAdvertisement.
		tvAdvertisement.setText(Html.fromHtml("<a href="
				+ sAuthorAdvertisementLink + ">" + sAuthorAdvertisement
				+ "</a>"));
		tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());

		// bAuthorAd is false when either the ad text or the link is empty. The view then becomes
		// GONE and takes up no space.
		if (bAuthorAd == false) {
			tvAdvertisement.setVisibility(Button.GONE);
		}

		// Qapp簡空按鈕
		bQapp = (Button) findViewById(R.top.bQapp);
		bQapp.setText(sQapp);

		// 觸擊修正
		setBottonOnTouch(bQapp, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊Qapp)
		bQapp.setOnClickListener(new OnClickListener() {
			public void onClick(View vQapp) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// Opens sQappURL with ACTION_VIEW. The same listener is attached on every screen
				// that has a bQapp button.
				Uri uri = Uri.parse(sQappURL);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

			}
		});

		// app概述按鈕
		bAboutApp = (Button) findViewById(R.top.bAboutApp);
		bAboutApp.setText(sAboutApp);

		// 觸擊修正
		setBottonOnTouch(bAboutApp, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊app概述)
		bAboutApp.setOnClickListener(new OnClickListener() {
			public void onClick(View vAboutApp) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 進入app概述畫面
				Show_AboutApp();

			}
		});

		// 關於作者簡空按鈕
		bAboutAuthor = (Button) findViewById(R.top.bAboutAuthor);
		bAboutAuthor.setText(sAuthor);

		// 觸擊修正
		setBottonOnTouch(bAboutAuthor, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊關於作者)
		bAboutAuthor.setOnClickListener(new OnClickListener() {
			public void onClick(View vAboutAuthor) {
				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// Argument 0 tells Show_Author that its back button returns here, to the top
				// screen.
				Show_Author(0);
			}
		});

		// 新增一監聽器(點擊選擇測驗)
		bChooseQuiz.setOnClickListener(new OnClickListener() {
			public void onClick(View vChooseQuiz) {
				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 進入選擇測驗畫面
				Show_ChooseQuiz();
			}
		});

		// 新增一監聽器(點擊選擇階層)
		bRank.setOnClickListener(new OnClickListener() {
			public void onClick(View vRank) {
				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 進入rank畫面
				Show_Rank(1, 0);
			}
		});

	}// 主畫面結束

	/** Show_ChooseQuiz **/
	private void Show_ChooseQuiz() {

		// 目前顯示的為選擇測驗
		showID = 1;

		// 開啟初始音樂
		iStartBGM = 0;

		// 載入XML
		setContentView(R.layout.choosequiz);

		// AD
		setAdvertisementMaker(R.choosequiz.admakerview);

		// app名稱
		TextView tvTitle = (TextView) findViewById(R.choosequiz.tvTitle);
		tvTitle.setText(sTitle);

		// 宣告New輸入形手與命名
		LinearLayout llChooseQuiz = (LinearLayout) findViewById(R.choosequiz.llChooseQuiz);

		// 使用迴圈新增按鈕與名字
		for (int i = 0; i < iCategoryCount; i++) {
			// 宣告一僅供click用的iQuizID
			final int iQuizID = i;
			// One button per category, using the loop index as both view ID and insertion
			// position. iQuizID is a final copy of i so that each anonymous listener keeps its own
			// category index.
			Button bButton = new Button(QappActivity.this);
			bButton.setId(i);
			bButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.layout_button_01));
			setBottonOnTouch(bButton, R.drawable.layout_button_01,
					R.drawable.layout_buttonpush_01);

			bButton.setOnClickListener(new OnClickListener() {
				public void onClick(View vQuizButton) {
					// 播放按鈕音樂
					mSE_Button.start(Media_Control);

					// 切換成選擇測驗BGM
					mBGM_Normal.stop();
					mBGM_Quiz.start(Media_Control);

					// Starts a fresh session in this order: position 1, an empty choice list, a
					// new random question set and a zero score. Show_PlayQuiz reads all of them.
					iQuestionNumber = 1;
					// 初始aryUserChooseAnswerID
					aryUserChooseAnswerID = new ArrayList<Integer>();

					alQuestion = MakeQuestion(iQuizID);
					iTrue = 0;

					// This start time is stored with the quiz record after the last answer, then
					// cleared.
					sStartTime = CommonAPI.NowTime();

					Show_PlayQuiz(iQuizID);
				}
			});

			bButton.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// The label comes from aryCategoryName at the same index used by every other
			// per-category list.
			bButton.setText(aryCategoryName.get(i));
			llChooseQuiz.addView(bButton, i);

		}

		// 作者廣告顯示
		TextView tvAdvertisement = (TextView) findViewById(R.choosequiz.tvAdvertisement);
		tvAdvertisement.setText(Html.fromHtml("<a href="
				+ sAuthorAdvertisementLink + ">" + sAuthorAdvertisement
				+ "</a>"));
		tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());

		if (bAuthorAd == false) {
			tvAdvertisement.setVisibility(Button.GONE);
		}

		// 宣告qapp簡空按鈕
		Button bQapp = (Button) findViewById(R.choosequiz.bQapp);
		bQapp.setText(sQapp);

		// 觸擊修正
		setBottonOnTouch(bQapp, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊qapp)
		bQapp.setOnClickListener(new OnClickListener() {
			public void onClick(View vQapp) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				Uri uri = Uri.parse(sQappURL);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

			}
		});

		// app概述按鈕
		Button bAboutApp = (Button) findViewById(R.choosequiz.bAboutApp);
		bAboutApp.setText(sAboutApp);

		// 觸擊修正
		setBottonOnTouch(bAboutApp, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊app概述)
		bAboutApp.setOnClickListener(new OnClickListener() {
			public void onClick(View vAboutApp) {
				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 進入app概述畫面
				Show_AboutApp();

			}
		});

		// 關於作者簡空按鈕
		Button bAboutAuthor = (Button) findViewById(R.choosequiz.bAboutAuthor);
		bAboutAuthor.setText(sAuthor);

		// 觸擊修正
		setBottonOnTouch(bAboutAuthor, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊about作者)
		bAboutAuthor.setOnClickListener(new OnClickListener() {
			public void onClick(View vAboutAuthor) {
				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 進入Shw_Author
				Show_Author(1);
			}
		});

	}

	/** Show_Author **/
	private void Show_Author(final int iBack) {
		// iback為零表示返回主畫面
		// iback不為零表示返回選擇測驗

		// 目前顯示的為關於作者
		showID = 2;

		// 開啟初始音樂
		iStartBGM = 0;

		// Counts the SNS buttons added so far and serves as both the next view ID and the
		// insertion index. The buttons that exist therefore appear in the fixed order Twitter,
		// Facebook, mixi, blog. With only Facebook and blog links set, Facebook goes in at 0 and
		// blog at 1.
		int iSNSParam = 0;

		// 載入XML
		setContentView(R.layout.author);

		// AD
		setAdvertisementMaker(R.author.admakerview);

		// 宣告線性空間
		LinearLayout llSNS;

		// 啟動線性空間
		llSNS = (LinearLayout) findViewById(R.author.llSNS);

		// app 名稱
		TextView tvTitle = (TextView) findViewById(R.author.tvTitle);
		tvTitle.setText(sTitle);

		// 作者名稱
		TextView tvAuthorName = (TextView) findViewById(R.author.tvAuthorName);
		tvAuthorName.setText(sAuthorName);

		// 作者概述
		TextView tvAuthorComment = (TextView) findViewById(R.author.tvAuthorComment);
		tvAuthorComment.setText(sAuthorComment);

		// 作者廣告顯示
		TextView tvAdvertisement = (TextView) findViewById(R.author.tvAdvertisement);
		tvAdvertisement.setText(Html.fromHtml("<a href="
				+ sAuthorAdvertisementLink + ">" + sAuthorAdvertisement
				+ "</a>"));

		// anchor
		tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());

		if (bAuthorAd == false) {
			tvAdvertisement.setVisibility(Button.GONE);
		}

		// Each SNS button is built only when its link is not empty, and it opens that link with
		// ACTION_VIEW.
		if (CommonAPI.StringIsEmpty(sAuthorTwitterLink) == false) {

			Button bTwitter;
			bTwitter = new Button(QappActivity.this);
			bTwitter.setId(iSNSParam);
			bTwitter.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.twitter_button));
			bTwitter.setText("Twitter");

			// 觸擊修正
			setBottonOnTouch(bTwitter, R.drawable.twitter_button,
					R.drawable.twitter_buttonpush);

			bTwitter.setOnClickListener(new OnClickListener() {
				public void onClick(View vTwitter) {

					// 播放按鈕音樂
					mSE_Button.start(Media_Control);

					Uri uri = Uri.parse(sAuthorTwitterLink);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

				}
			});

			bTwitter.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			llSNS.addView(bTwitter, iSNSParam);
			iSNSParam++;

		}

		if (CommonAPI.StringIsEmpty(sAuthorFacebookLink) == false) {
			Button bFacebook;
			bFacebook = new Button(QappActivity.this);
			bFacebook.setId(iSNSParam);
			bFacebook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.facebook_button));
			bFacebook.setText("Facebook");

			// 觸擊修正
			setBottonOnTouch(bFacebook, R.drawable.facebook_button,
					R.drawable.facebook_buttonpush);

			bFacebook.setOnClickListener(new OnClickListener() {
				public void onClick(View vFacebook) {

					// 播放按鈕音樂
					mSE_Button.start(Media_Control);

					Uri uri = Uri.parse(sAuthorFacebookLink);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

				}
			});

			bFacebook.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			llSNS.addView(bFacebook, iSNSParam);

			iSNSParam++;
		}

		if (CommonAPI.StringIsEmpty(sAuthorMixiLink) == false) {
			Button bMixi;
			bMixi = new Button(QappActivity.this);
			bMixi.setId(iSNSParam);
			bMixi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mixi_button));
			bMixi.setText("mixi");

			// 觸擊修正
			setBottonOnTouch(bMixi, R.drawable.mixi_button,
					R.drawable.mixi_buttonpush);

			bMixi.setOnClickListener(new OnClickListener() {
				public void onClick(View vMixi) {

					// 播放按鈕音樂
					mSE_Button.start(Media_Control);

					Uri uri = Uri.parse(sAuthorMixiLink);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

				}
			});

			bMixi.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			llSNS.addView(bMixi, iSNSParam);

			iSNSParam++;
		}

		if (CommonAPI.StringIsEmpty(sAuthorBlogLink) == false) {
			Button bBlog;
			bBlog = new Button(QappActivity.this);
			bBlog.setId(iSNSParam);
			bBlog.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.blog_button));
			bBlog.setText("ブログ");

			// 觸擊修正
			setBottonOnTouch(bBlog, R.drawable.blog_button,
					R.drawable.blog_buttonpush);

			bBlog.setOnClickListener(new OnClickListener() {
				public void onClick(View vBlog) {

					// 播放按鈕音樂
					mSE_Button.start(Media_Control);

					Uri uri = Uri.parse(sAuthorBlogLink);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

				}
			});

			bBlog.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			// The blog button is always last, so the counter is not raised after it.
			llSNS.addView(bBlog, iSNSParam);
		}

		// 宣告返回按鈕
		Button bBack = (Button) findViewById(R.author.bBack);
		bBack.setText(sBack);

		// 觸擊修正
		setBottonOnTouch(bBack, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊返回按鈕)
		bBack.setOnClickListener(new OnClickListener() {
			public void onClick(View vBack) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// iBack 0 means this screen was opened from the top screen. Any other value
				// (Show_ChooseQuiz passes 1) returns to the category list.
				if (iBack == 0)
					Show_Top();
				else
					Show_ChooseQuiz();

			}
		});

		// 宣告稍後再說按鈕
		Button bToTop = (Button) findViewById(R.author.bToTop);
		bToTop.setText(sToTop);

		// 觸擊修正
		setBottonOnTouch(bToTop, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊稍後再說)
		bToTop.setOnClickListener(new OnClickListener() {
			public void onClick(View vToTop) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// Stops the Normal loop; Show_Top then starts it again with its own call.
				mBGM_Normal.stop();

				Show_Top();

			}
		});

		// 宣告玩測驗按鈕
		Button bChooseQuiz = (Button) findViewById(R.author.bChooseQuiz);
		bChooseQuiz.setText(sChooseQuiz);

		// 觸擊修正
		setBottonOnTouch(bChooseQuiz, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊選擇測驗)
		bChooseQuiz.setOnClickListener(new OnClickListener() {
			public void onClick(View vChooseQuiz) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				mBGM_Normal.stop();

				Show_ChooseQuiz();

			}
		});

	}

	/** Show_AboutApp **/
	private void Show_AboutApp() {

		// 目前顯示的為app概述
		showID = 3;

		// 開啟初始音樂
		iStartBGM = 0;

		// 載入XML
		setContentView(R.layout.aboutapp);

		// AD
		setAdvertisementMaker(R.aboutapp.admakerview);

		// 宣告線性空間
		LinearLayout llAboutQuiz;

		// 啟動線性空間
		llAboutQuiz = (LinearLayout) findViewById(R.aboutapp.llAboutQuiz);

		// 宣告遊戲名稱
		TextView tvTitle = (TextView) findViewById(R.aboutapp.tvTitle);
		tvTitle.setText(sTitle);

		// 宣告遊戲規則
		TextView tvHowToPlay = (TextView) findViewById(R.aboutapp.tvHowToPlay);
		tvHowToPlay.setText(sHowtoplay);

		// 宣告遊戲加點資訊文字
		TextView tvAboutAppPt = (TextView) findViewById(R.aboutapp.tvAboutAppPt);
		tvAboutAppPt.setText(Config.sAboutAppPt);

		TextView tvQuiz;

		// 使用迴圈新增按鈕與名字
		for (int i = 0; i < iCategoryCount; i++) {
			// One TextView per category, showing its name and the points a pass awards. A category
			// worth 10 reads name・・・10pt.
			tvQuiz = new TextView(QappActivity.this);
			tvQuiz.setId(i);
			tvQuiz.setTextSize(30);

			tvQuiz.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));

			tvQuiz.setText(aryCategoryName.get(i) + "・・・"
					+ aryCategoryPoint.get(i) + "pt");
			tvQuiz.setTextColor(Color.BLACK);

			llAboutQuiz.addView(tvQuiz, i);

		}

		// 作者廣告顯示
		TextView tvAdvertisement = (TextView) findViewById(R.aboutapp.tvAdvertisement);
		tvAdvertisement.setText(Html.fromHtml("<a href="
				+ sAuthorAdvertisementLink + ">" + sAuthorAdvertisement
				+ "</a>"));
		tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());

		if (bAuthorAd == false) {
			tvAdvertisement.setVisibility(Button.GONE);
		}

		// 宣告Qapp簡空按鈕
		Button bQapp = (Button) findViewById(R.aboutapp.bQapp);
		bQapp.setText(sQapp);

		// 觸擊修正
		setBottonOnTouch(bQapp, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊Qapp)
		bQapp.setOnClickListener(new OnClickListener() {
			public void onClick(View vQapp) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				Uri uri = Uri.parse(sQappURL);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

			}
		});

		// 宣告ToTop簡空按鈕
		Button bToTop = (Button) findViewById(R.aboutapp.bToTop);
		bToTop.setText(sToTop);

		// 觸擊修正
		setBottonOnTouch(bToTop, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(返回主選單)
		bToTop.setOnClickListener(new OnClickListener() {
			public void onClick(View vToTop) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				Show_Top();

			}
		});

		// 宣告選擇類型簡空按鈕
		Button bChooseQuiz = (Button) findViewById(R.aboutapp.bChooseQuiz);
		bChooseQuiz.setText(sChooseQuiz);

		// 觸擊修正
		setBottonOnTouch(bChooseQuiz, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊類型選擇)
		bChooseQuiz.setOnClickListener(new OnClickListener() {
			public void onClick(View vChooseQuiz) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 進入選擇類型畫面
				Show_ChooseQuiz();

			}
		});

	}

	/** Show_Rank **/
	private void Show_Rank(final int iBack, final int iQuizID) {
		// iback為1表示返回主畫面
		// 其他值表示返回測驗結果

		// 目前顯示的為Ranking
		showID = 4;

		// 開啟初始音樂
		iStartBGM = 0;

		// 查詢使用者分數
		iUserPt = dbOpenHelper.select_user_point();

		// 設定使用者階層
		iUserRankID = iNowRankID(iUserPt);
		// The rank comes from the stored total via iNowRankID. With minimums 0, 50, 100 and a
		// total of 70, the user is at rank 1.
		sNowUserRank = arysRankName.get(iUserRankID);

		// 設定距離下一等級資訊
		if (iUserRankID == iRankCount - 1) {
			// At the last rank the "next" rank is the current one and the gap is 0. The equality
			// test below relies on this to skip the next-rank hint.
			sNextRank = arysRankName.get(iUserRankID);
			iNextRankPt = 0;
		} else {
			// The gap to the next rank's minimum. With a next minimum of 100 and 70 points held,
			// 30 points remain.
			iNextRankPt = aryiRankMinPoint.get(iUserRankID + 1) - iUserPt;
			sNextRank = arysRankName.get(iUserRankID + 1);

		}

		// 載入XML
		setContentView(R.layout.rank);

		// AD
		setAdvertisementMaker(R.rank.admakerview);

		// 遊戲名稱
		TextView tvTitle = (TextView) findViewById(R.rank.tvTitle);
		tvTitle.setText(sTitle);

		// XXXPT
		TextView tvUserPt = (TextView) findViewById(R.rank.tvUserPt);
		tvUserPt.setText(Html.fromHtml("現在<font color='#FF0000'><b>"
				+ Integer.toString(iUserPt) + "Pt</b></font>"));

		// 階層
		TextView tvNowRank = (TextView) findViewById(R.rank.tvNowRank);
		tvNowRank.setText(sNowUserRank);

		// 下一階層
		TextView tvNextRank = (TextView) findViewById(R.rank.tvNextRank);
		// The hint is skipped whenever the next rank's name equals the current one, which is
		// always true at the last rank. The TextView then keeps what the layout gives it.
		if (!sNextRank.equals(sNowUserRank))
			tvNextRank.setText(Html.fromHtml("あと<font color='#D2691E'><b>"
					+ Integer.toString(iNextRankPt) + "Pt</b></font>で「"
					+ sNextRank + "」になります。"));

		// 廣告訊息
		TextView tvAdvertisement = (TextView) findViewById(R.rank.tvAdvertisement);
		tvAdvertisement.setText(Html.fromHtml("<a href="
				+ sAuthorAdvertisementLink + ">" + sAuthorAdvertisement
				+ "</a>"));
		tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());

		if (bAuthorAd == false) {
			tvAdvertisement.setVisibility(Button.GONE);
		}

		// 返回按鈕
		Button bQapp = (Button) findViewById(R.rank.bBack);
		bQapp.setText(sBack);

		// 觸擊修正
		setBottonOnTouch(bQapp, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(返回)
		bQapp.setOnClickListener(new OnClickListener() {
			public void onClick(View vQapp) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// iBack 1 comes from the top screen. Any other value, such as 2 from the result
				// screen, returns to the result with bUpdate false, so the points are not awarded
				// a second time.
				if (iBack == 1)
					Show_Top();
				else {

					// 停止主畫面BGM
					mBGM_Normal.stop();
					// 播放結果BGM
					mBGM_Result.start(Media_Control);
					Show_QuizOver(iQuizID, false);

				}
			}
		});

		// 主畫面按鈕
		Button bToTop = (Button) findViewById(R.rank.bToTop);
		bToTop.setText(sToTop);

		// 觸擊修正
		setBottonOnTouch(bToTop, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊稍後再說)
		bToTop.setOnClickListener(new OnClickListener() {
			public void onClick(View vToTop) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				Show_Top();

			}
		});

		// 選擇測驗按鈕
		Button bChooseQuiz = (Button) findViewById(R.rank.bChooseQuiz);
		bChooseQuiz.setText(sChooseQuiz);

		// 觸擊修正
		setBottonOnTouch(bChooseQuiz, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊選擇測驗)
		bChooseQuiz.setOnClickListener(new OnClickListener() {
			public void onClick(View vChooseQuiz) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				Show_ChooseQuiz();

			}
		});

	}

	/** Show_PlayQuiz **/
	private void Show_PlayQuiz(final int iQuizID) {

		// 目前顯示的為選擇測驗
		showID = 5;

		// 音樂切換成選擇測驗
		iStartBGM = 1;

		// 載入XML
		setContentView(R.layout.playquiz);

		// 廣告
		setAdvertisementMaker(R.playquiz.admakerview);

		// 題目進度計算
		TextView tvQuestionNumber = (TextView) findViewById(R.playquiz.tvQuestionNumber);

		// The header reads, for example, 第3問/全10問(3択). Questions with fewer than four answers show
		// their own count; the rest show iAllAnswerCount, the number MakeAnswer actually picks for
		// them.
		if (aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber - 1))
				.intValue() < 4) {
			tvQuestionNumber.setText(Html.fromHtml("第"
					+ Integer.toString(iQuestionNumber) + "問"
					+ "/全"
					+ Integer.toString(iAllQuestionCount)
					+ "問"
					+ "("
					+ Integer.toString(aryAnswerCount.get(iQuizID).get(
							alQuestion.get(iQuestionNumber - 1))) + "択" + ")"));
		} else {
			tvQuestionNumber.setText(Html.fromHtml("第"
					+ Integer.toString(iQuestionNumber) + "問" + "/全"
					+ Integer.toString(iAllQuestionCount) + "問" + "("
					+ Integer.toString(iAllAnswerCount) + "択" + ")"));
		}

		// 題目顯示
		TextView tvQuestion = (TextView) findViewById(R.playquiz.tvQuestion);
		// alQuestion maps the session position to the question's index in its category. The same
		// key appears in every list lookup below.
		tvQuestion.setText(aryQuestionName.get(iQuizID).get(
				alQuestion.get(iQuestionNumber - 1)));

		// 得到答案選項編號
		final ArrayList<Integer> alAnswer = MakeAnswer(iQuizID,
				iQuestionNumber - 1, alQuestion);

		// 得到答案
		final String sAnswer0 = aryAnswerMother.get(iQuizID)
				.get(alQuestion.get(iQuestionNumber - 1)).get(alAnswer.get(0));
		// alAnswer holds the shuffled answer indexes from MakeAnswer, where 0 is correct. A and B
		// are filled unconditionally, so each question needs at least two answers.
		final String sAnswer1 = aryAnswerMother.get(iQuizID)
				.get(alQuestion.get(iQuestionNumber - 1)).get(alAnswer.get(1));

		// 答案選項選項A顯示
		Button bAnswer0 = (Button) findViewById(R.playquiz.bAnswer0);
		bAnswer0.setText(sAnswer0);
		setBottonOnTouch(bAnswer0, R.drawable.layout_button_01,
				R.drawable.layout_buttonpush_01); // 觸擊修正

		// 選擇答案A後執行動作
		bAnswer0.setOnClickListener(new OnClickListener() {
			public void onClick(View vAnswer0) {
				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// Records the tapped answer's index for this position. indexOf matches on text and
				// returns the first equal entry, so two answers with identical text record the
				// lower index. The insert at iQuestionNumber - 1 equals the list size as long as
				// each position is answered once.
				aryUserChooseAnswerID.add(
						iQuestionNumber - 1,
						aryAnswerMother
								.get(iQuizID)
								.get(alQuestion.get(iQuestionNumber - 1))
								.indexOf(sAnswer0));

				// 顯示解答動作，同時送出得到answer
				Show_Answer(alAnswer.get(0), sAnswer0, iQuizID);
			}
		});

		// 答案選項選項B顯示
		Button bAnswer1 = (Button) findViewById(R.playquiz.bAnswer1);
		bAnswer1.setText(sAnswer1);
		setBottonOnTouch(bAnswer1, R.drawable.layout_button_01,
				R.drawable.layout_buttonpush_01); // 觸擊修正

		// 選擇答案B後執行動作
		bAnswer1.setOnClickListener(new OnClickListener() {
			public void onClick(View vAnswer1) {
				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// Same as A. Show_Answer receives the MakeAnswer index for this slot, so it sees 0
				// exactly when the correct answer was tapped.
				aryUserChooseAnswerID.add(
						iQuestionNumber - 1,
						aryAnswerMother
								.get(iQuizID)
								.get(alQuestion.get(iQuestionNumber - 1))
								.indexOf(sAnswer1));

				// 顯示解答動作，同時送出得到answer
				Show_Answer(alAnswer.get(1), sAnswer1, iQuizID);
			}
		});

		// 答案選項選項C顯示
		if (aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber - 1))
				.intValue() > 2) {
			// 得到答案
			String sAnswer2 = aryAnswerMother.get(iQuizID)
					.get(alQuestion.get(iQuestionNumber - 1))
					.get(alAnswer.get(2));

			// C exists only for questions with more than two answers. Its text is copied into a
			// final local so the listener can read it.
			Button bAnswer2 = (Button) findViewById(R.playquiz.bAnswer2);
			bAnswer2.setText(sAnswer2);
			setBottonOnTouch(bAnswer2, R.drawable.layout_button_01,
					R.drawable.layout_buttonpush_01); // 觸擊修正

			// 儲存在final備隊列取出
			final String sAnswer_Store2 = sAnswer2;

			// 選擇答案C後執行動作
			bAnswer2.setOnClickListener(new OnClickListener() {
				public void onClick(View vAnswer2) {
					// 播放按鈕音樂
					mSE_Button.start(Media_Control);

					aryUserChooseAnswerID.add(iQuestionNumber - 1,
							aryAnswerMother.get(iQuizID)
									.get(alQuestion.get(iQuestionNumber - 1))
									.indexOf(sAnswer_Store2));

					// 顯示解答動作，同時送出得到answer
					Show_Answer(alAnswer.get(2), sAnswer_Store2, iQuizID);
				}
			});
		} else {
			// 若答案選項少於三個，移除按鈕背景
			Button bAnswer2 = (Button) findViewById(R.playquiz.bAnswer2);
			// With no third answer the button keeps its layout slot, loses its background and gets
			// no listener here.
			bAnswer2.setBackgroundDrawable(null);

		}

		// 答案選項選項D顯示
		if (aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber - 1))
				.intValue() > 3) {

			// 得到答案
			String sAnswer3 = aryAnswerMother.get(iQuizID)
					.get(alQuestion.get(iQuestionNumber - 1))
					.get(alAnswer.get(3));

			Button bAnswer3 = (Button) findViewById(R.playquiz.bAnswer3);
			bAnswer3.setText(sAnswer3);
			setBottonOnTouch(bAnswer3, R.drawable.layout_button_01,
					R.drawable.layout_buttonpush_01); // 觸擊修正

			// 儲存在final備隊列取出
			final String sAnswer_Store3 = sAnswer3;

			// 選擇答案D後執行動作
			bAnswer3.setOnClickListener(new OnClickListener() {
				public void onClick(View vAnswer3) {
					// 播放按鈕音樂
					mSE_Button.start(Media_Control);

					aryUserChooseAnswerID.add(iQuestionNumber - 1,
							aryAnswerMother.get(iQuizID)
									.get(alQuestion.get(iQuestionNumber - 1))
									.indexOf(sAnswer_Store3));

					// 顯示解答動作，同時送出得到answer
					Show_Answer(alAnswer.get(3), sAnswer_Store3, iQuizID);
				}
			});
		} else {
			// 若答案選項不為四個，移除按鈕背景
			Button bAnswer3 = (Button) findViewById(R.playquiz.bAnswer3);
			// Same treatment for D when the question has three or fewer answers.
			bAnswer3.setBackgroundDrawable(null);

		}

		// 宣告社群按鈕
		Button bSocialButton = (Button) findViewById(R.playquiz.bSocialButton);

		// The share text lists the choices in the order shown. Only answer counts 2, 3 and 4
		// attach a listener to the share button here.
		if (aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber - 1))
				.intValue() == 2) {

			final String sSocialComment = aryQuestionName.get(iQuizID).get(
					alQuestion.get(iQuestionNumber - 1))
					+ "選択肢:A" + sAnswer0 + ";B" + sAnswer1;

			bSocialButton.setOnClickListener(new OnClickListener() {
				public void onClick(View vSocialButton) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					// sSocialURL is appended directly. When it came from the XML, DataInit gave it
					// two leading spaces to act as a separator.
					send.putExtra(Intent.EXTRA_TEXT, sSocialComment + sSocialURL);

					try {
						// If no app can take the share, ActivityNotFoundException is caught and
						// ignored.
						startActivity(Intent.createChooser(send, "アプリケーションを選択"));

					} catch (android.content.ActivityNotFoundException ex) {
					}
				}

			});

		} else if (aryAnswerCount.get(iQuizID).get(
				alQuestion.get(iQuestionNumber - 1)) == 3) {

			final String sSocialComment = aryQuestionName.get(iQuizID).get(
					alQuestion.get(iQuestionNumber - 1))
					+ "選択肢:A"
					+ sAnswer0
					+ ";B"
					+ sAnswer1
					+ ";C"
					+ aryAnswerMother.get(iQuizID)
							.get(alQuestion.get(iQuestionNumber - 1))
							.get(alAnswer.get(2));

			bSocialButton.setOnClickListener(new OnClickListener() {
				public void onClick(View vSocialButton) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					send.putExtra(Intent.EXTRA_TEXT, sSocialComment + sSocialURL);

					try {
						startActivity(Intent.createChooser(send, "アプリケーションを選択"));

					} catch (android.content.ActivityNotFoundException ex) {
					}
				}

			});

		} else if (aryAnswerCount.get(iQuizID).get(
				alQuestion.get(iQuestionNumber - 1)) == 4) {

			final String sSocialComment = aryQuestionName.get(iQuizID).get(
					alQuestion.get(iQuestionNumber - 1))
					+ "選択肢:A"
					+ sAnswer0
					+ ";B"
					+ sAnswer1
					+ ";C"
					+ aryAnswerMother.get(iQuizID)
							.get(alQuestion.get(iQuestionNumber - 1))
							.get(alAnswer.get(2))
					+ ";D"
					+ aryAnswerMother.get(iQuizID)
							.get(alQuestion.get(iQuestionNumber - 1))
							.get(alAnswer.get(3));

			bSocialButton.setOnClickListener(new OnClickListener() {
				public void onClick(View vSocialButton) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					send.putExtra(Intent.EXTRA_TEXT, sSocialComment + sSocialURL);

					try {
						startActivity(Intent.createChooser(send, "アプリケーションを選択"));

					} catch (android.content.ActivityNotFoundException ex) {
					}
				}

			});

		}

	}

	/** Show_Answer **/
	private void Show_Answer(int iAnswerID, String sAnswer, final int iQuizID) {

		// 目前顯示的為解答
		showID = 6;

		// Stays on the Quiz loop (1). The header below is built the same way as in Show_PlayQuiz.
		iStartBGM = 1;

		// 載入XML
		setContentView(R.layout.answer);

		// AD
		setAdvertisementMaker(R.answer.admakerview);

		// 題目進度計算
		TextView tvQuestionNumber = (TextView) findViewById(R.answer.tvQuestionNumber);

		if (aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber - 1))
				.intValue() < 4) {
			tvQuestionNumber.setText(Html.fromHtml("第"
					+ Integer.toString(iQuestionNumber) + "問"
					+ "/全"
					+ Integer.toString(iAllQuestionCount)
					+ "問"
					+ "("
					+ Integer.toString(aryAnswerCount.get(iQuizID).get(
							alQuestion.get(iQuestionNumber - 1))) + "択" + ")"));
		} else {
			tvQuestionNumber.setText(Html.fromHtml("第"
					+ Integer.toString(iQuestionNumber) + "問" + "/全"
					+ Integer.toString(iAllQuestionCount) + "問" + "("
					+ Integer.toString(iAllAnswerCount) + "択" + ")"));
		}

		// 顯示題目
		TextView tvQuestion = (TextView) findViewById(R.answer.tvQuestion);
		tvQuestion.setText(aryQuestionName.get(iQuizID).get(
				alQuestion.get(iQuestionNumber - 1)));

		// 得到使用者選擇
		TextView tvAnswer = (TextView) findViewById(R.answer.tvAnswer);

		// 正確與否
		if (iAnswerID == 0) {
			// 播放正確音效
			mSE_Ture.start(Media_Control);

			// iAnswerID is the MakeAnswer index of the tapped button, so 0 means correct. The
			// score rises once per answer screen shown.
			iTrue++;
			tvAnswer.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.layout_bg_true));

		} else {
			// 播放錯誤音效
			mSE_Wrong.start(Media_Control);

			tvAnswer.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.layout_bg_wrong));

		}

		// 社群題目改為解答
		final String sSocialComment = aryQuestionName.get(iQuizID).get(
				alQuestion.get(iQuestionNumber - 1))
				+ "回答:" + sAnswer;

		// 設定按鈕
		Button bSocialButton = (Button) findViewById(R.answer.bSocialButton);

		// socail
		bSocialButton.setOnClickListener(new OnClickListener() {
			public void onClick(View vSocialButton) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, sSocialComment + sSocialURL);

				try {
					startActivity(Intent.createChooser(send, "アプリケーションを選択"));

				} catch (android.content.ActivityNotFoundException ex) {
				}
			}

		});

		// 顯示使用者答案
		tvAnswer.setText(sAnswer);

		// 顯示下一題按鈕
		Button bNext = (Button) findViewById(R.answer.bNext);
		bNext.setText("次へ");

		// 觸擊修正
		setBottonOnTouch(bNext, R.drawable.layout_button_01,
				R.drawable.layout_buttonpush_01);

		// 點擊動作
		bNext.setOnClickListener(new OnClickListener() {
			public void onClick(View vNext) {

				// On the last question the session is saved and closed. Otherwise the position
				// advances and the next question is drawn.
				if (iQuestionNumber == iAllQuestionCount) {

					// 最後一題時，切換結果BGM
					mBGM_Quiz.stop();

					// Stores the category ID, the question count, this category's question IDs,
					// the chosen indexes and the start time. sStartTime is cleared afterwards.
					dbOpenHelper.insert_quiz_record(Integer.toString(iQuizID),
							iAllQuestionCount, aryQuestionID.get(iQuizID),
							aryUserChooseAnswerID, sStartTime);
					sStartTime = null;

					Show_QuizOver(iQuizID, true);

					// Runs last, after the record insert and after Show_QuizOver has handled the
					// point award.
					ServerUpDate();

				} else {

					// Must advance first, because Show_PlayQuiz reads iQuestionNumber to pick the
					// question.
					iQuestionNumber++; // 題目進行改變

					Show_PlayQuiz(iQuizID); // 進到下一題

				}

			}
		});

	}

	/** Show_QuizOver **/
	private void Show_QuizOver(final int iQuizID, boolean bUpdate) {
		// bupdate=true時會進行加點動作，為false則不行加點工作

		// 目前顯示的為結果
		showID = 7;

		// Starts the Result loop itself, so callers only need to stop the loop they were playing.
		iStartBGM = 2;

		// 播放結果BGM
		mBGM_Result.start(Media_Control);

		String sResultMessage;

		// 載入XML
		setContentView(R.layout.quizover);

		// AD
		setAdvertisementMaker(R.quizover.admakerview);

		// 遊戲名稱
		TextView tvTitle = (TextView) findViewById(R.quizover.tvTitle);
		tvTitle.setText(sTitle);

		// 取出主題名稱
		TextView tvQuiz = (TextView) findViewById(R.quizover.tvQuiz);
		tvQuiz.setText(aryCategoryName.get(iQuizID));

		// 顯示得分
		final String sQuizResult = Integer.toString(iTrue) + "/"
				+ Integer.toString(iAllQuestionCount);
		TextView tvResult = (TextView) findViewById(R.quizover.tvResult);

		// 結果說明
		TextView tvResultMessage = (TextView) findViewById(R.quizover.tvResultMessage);

		// 結果Pt
		TextView tvResultPt = (TextView) findViewById(R.quizover.tvResultPt);

		// The score is shown as correct/total, for example 7/10. The same string goes into the
		// share text.
		tvResult.setText(sQuizResult);

		// 得分率判定
		if (iBestValue == 10000 || iBetterValue == 10000
				|| iWorseValue + iWorstValue == 20000) {
			// In this mode only two messages are used: best on a pass, better otherwise.
			if (bNoFailed(iTrue, aryiPassLevel.get(iQuizID))) {
				sResultMessage = sBestDescription;
			} else {
				sResultMessage = sBetterDescription;
			}
		} else {
			// Tested from the top down. With best 9, better 7, worse 4 and 7 correct, the better
			// text is chosen; anything below worse gets the worst text.
			if (iTrue >= iBestValue) {
				sResultMessage = sBestDescription;
			} else if (iTrue >= iBetterValue) {
				sResultMessage = sBetterDescription;
			} else if (iTrue >= iWorseValue) {
				sResultMessage = sWorseDescription;
			} else {
				sResultMessage = sWorstDescription;
			}
		}

		// 合格判定
		if (bNoFailed(iTrue, aryiPassLevel.get(iQuizID))) {

			// 更新user資訊
			if (bUpdate)
				dbOpenHelper.user_info_update(sUUID,
						aryCategoryPoint.get(iQuizID),
						arysRankName.get(iNowRankID(dbOpenHelper.select_user_point() + aryCategoryPoint
								.get(iQuizID))));

			// On a pass with bUpdate true, user_info_update above has added the category points.
			// It also stored the rank name for the stored total plus those points: 40 stored and
			// 20 awarded gives the rank for 60. Calls with bUpdate false, from the rank and review
			// screens, only show the text.
			tvResultPt.setText(Html.fromHtml("<font color='#FF0000'><b>"
					+ Integer.toString(aryCategoryPoint.get(iQuizID))
					+ "pt</b></font>" + "獲得"));

		} else {

			// A failed quiz shows 0pt and makes no database call.
			tvResultPt.setText("0pt" + "獲得");

		}

		// 顯示解答評語
		tvResultMessage.setText(sResultMessage);

		// Share text: the title between stars, the XML comment, the category name and the score.
		final String sSocialComment = "★" + sTitle + "★" + sPlayOverSocialComment + ";"
				+ aryCategoryName.get(iQuizID) + "の結果は" + sQuizResult;

		// 設定按鈕
		Button bSocialButton = (Button) findViewById(R.quizover.bSocialButton);

		// socail
		bSocialButton.setOnClickListener(new OnClickListener() {
			public void onClick(View vSocialButton) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, sSocialComment + sSocialURL);

				try {
					startActivity(Intent.createChooser(send, "アプリケーションを選択"));

				} catch (android.content.ActivityNotFoundException ex) {
				}
			}

		});

		// 每一版的答案
		Button bToQuestionResult = (Button) findViewById(R.quizover.bToQuestionResult);
		bToQuestionResult.setText(sSeeMark);

		// 觸擊修正
		setBottonOnTouch(bToQuestionResult, R.drawable.layout_button_01,
				R.drawable.layout_buttonpush_01);
		// 動作
		bToQuestionResult.setOnClickListener(new OnClickListener() {
			public void onClick(View vToQuestionResult) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				Show_QuizResult(iQuizID);

			}
		});

		// 稱號
		Button bToRank = (Button) findViewById(R.quizover.bToRank);
		bToRank.setText(sSeeRank);

		// 觸擊修正
		setBottonOnTouch(bToRank, R.drawable.layout_button_01,
				R.drawable.layout_buttonpush_01);
		// 動作
		bToRank.setOnClickListener(new OnClickListener() {
			public void onClick(View vToRank) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 停止結果BGM
				mBGM_Result.stop();

				// 切換成主畫面
				mBGM_Normal.start(Media_Control);

				// 2 tells Show_Rank to return here rather than to the top screen.
				Show_Rank(2, iQuizID);

			}
		});

		// 再來一次按鈕
		Button bNewOnce = (Button) findViewById(R.quizover.bNewOnce);
		bNewOnce.setText(sAgain);
		setBottonOnTouch(bNewOnce, R.drawable.layout_button_01,
				R.drawable.layout_buttonpush_01);

		// 按鈕事件
		bNewOnce.setOnClickListener(new OnClickListener() {
			public void onClick(View vToRank) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 停止結果BGM
				mBGM_Result.stop();

				// 切換成主畫面
				mBGM_Normal.start(Media_Control);

				Show_ChooseQuiz();

			}
		});

		// 作者廣告顯示
		TextView tvAdvertisement = (TextView) findViewById(R.quizover.tvAdvertisement);
		tvAdvertisement.setText(Html.fromHtml("<a href="
				+ sAuthorAdvertisementLink + ">" + sAuthorAdvertisement
				+ "</a>"));
		tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());

		if (bAuthorAd == false) {
			tvAdvertisement.setVisibility(Button.GONE);
		}

		// qpp
		Button bQapp = (Button) findViewById(R.quizover.bQapp);
		bQapp.setText(sQapp);

		// 觸擊修正
		setBottonOnTouch(bQapp, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 動作
		bQapp.setOnClickListener(new OnClickListener() {
			public void onClick(View vQapp) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				Uri uri = Uri.parse(sQappURL);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

			}
		});

		// 宣告ToTop簡空按鈕
		Button bToTop = (Button) findViewById(R.quizover.bToTop);
		bToTop.setText(sToTop);

		// 觸擊修正
		setBottonOnTouch(bToTop, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(返回主選單)
		bToTop.setOnClickListener(new OnClickListener() {
			public void onClick(View vToTop) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 停止結果BGM
				mBGM_Result.stop();

				// 切換成主畫面
				mBGM_Normal.start(Media_Control);

				Show_Top();

			}
		});

		// 宣告選擇類型簡空按鈕
		Button bChooseQuiz = (Button) findViewById(R.quizover.bChooseQuiz);
		bChooseQuiz.setText(sChooseQuiz);

		// 觸擊修正
		setBottonOnTouch(bChooseQuiz, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊類型選擇)
		bChooseQuiz.setOnClickListener(new OnClickListener() {
			public void onClick(View vChooseQuiz) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 停止結果BGM
				mBGM_Result.stop();

				// 切換成主畫面
				mBGM_Normal.start(Media_Control);

				// 進入選擇類型畫面
				Show_ChooseQuiz();

			}
		});
	}

	/** Show_QuizResult **/
	private void Show_QuizResult(final int iQuizID) {

		// 目前顯示的為正解闡述
		showID = 8;

		// Keeps the Result loop. The list reads the session fields, so it reflects the last
		// finished quiz until a new one resets them.
		iStartBGM = 2;

		// 載入XML
		setContentView(R.layout.quizresult);

		// AD
		setAdvertisementMaker(R.quizresult.admakerview);

		// 遊戲名稱
		TextView tvTitle = (TextView) findViewById(R.quizresult.tvTitle);
		tvTitle.setText(sTitle);

		// 宣告新增結構空間
		LinearLayout llQuestion = (LinearLayout) findViewById(R.quizresult.llQuestion);

		for (int i = 0; i < iAllQuestionCount; i++) {

			// 產生按鈕
			Button bQuestion = new Button(QappActivity.this);
			bQuestion.setId(i);

			// A stored index of 0 is the correct answer and gets ○; any other gets ×. The loop
			// expects iAllQuestionCount entries to have been stored.
			if (aryUserChooseAnswerID.get(i) == 0) {
				bQuestion.setText(Html.fromHtml("第" + Integer.toString(i + 1)
						+ "問：" + "<font color='#FF0000'><b>○</b></font><br>"
						+ aryQuestionName.get(iQuizID).get(alQuestion.get(i))));
			} else {
				bQuestion.setText(Html.fromHtml("第" + Integer.toString(i + 1)
						+ "問：" + "<font color='#FF0000'><b>×</b></font><br>"
						+ aryQuestionName.get(iQuizID).get(alQuestion.get(i))));
			}

			// 僅供使用click用的iQuestion
			final int iQuestion = i;

			// 字型靠左
			bQuestion.setGravity(Gravity.LEFT);

			// 新增點選條件
			bQuestion.setOnClickListener(new OnClickListener() {
				public void onClick(View vQuestion) {

					// 播放按鈕音樂
					mSE_Button.start(Media_Control);

					// 進入解題
					Show_QuestionExplain(iQuizID, iQuestion);

				}
			});

			// 設定button長寬
			bQuestion.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			// 結構新增
			llQuestion.addView(bQuestion, i);

		}

		// 作者廣告顯示
		TextView tvAdvertisement = (TextView) findViewById(R.quizresult.tvAdvertisement);
		tvAdvertisement.setText(Html.fromHtml("<a href="
				+ sAuthorAdvertisementLink + ">" + sAuthorAdvertisement
				+ "</a>"));
		tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());

		if (bAuthorAd == false) {
			tvAdvertisement.setVisibility(Button.GONE);
		}

		// 返回按鈕
		Button bQapp = (Button) findViewById(R.quizresult.bBack);
		bQapp.setText(sBack);

		// 觸擊修正
		setBottonOnTouch(bQapp, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 動作
		bQapp.setOnClickListener(new OnClickListener() {
			public void onClick(View vQapp) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// Returns to the summary with false, so coming back does not award points again.
				Show_QuizOver(iQuizID, false);

			}
		});

		// 宣告ToTop簡空按鈕
		Button bToTop = (Button) findViewById(R.quizresult.bToTop);
		bToTop.setText(sToTop);

		// 觸擊修正
		setBottonOnTouch(bToTop, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(返回主選單)
		bToTop.setOnClickListener(new OnClickListener() {
			public void onClick(View vToTop) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 停止結果BGM
				mBGM_Result.stop();

				// 切換成主畫面
				mBGM_Normal.start(Media_Control);

				Show_Top();

			}
		});

		// 宣告選擇類型簡空按鈕
		Button bChooseQuiz = (Button) findViewById(R.quizresult.bChooseQuiz);
		bChooseQuiz.setText(sChooseQuiz);

		// 觸擊修正
		setBottonOnTouch(bChooseQuiz, R.drawable.layout_button_02,
				R.drawable.layout_buttonpush_02);

		// 新增一監聽器(點擊類型選擇)
		bChooseQuiz.setOnClickListener(new OnClickListener() {
			public void onClick(View vChooseQuiz) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				// 停止結果BGM
				mBGM_Result.stop();

				// 切換成主畫面
				mBGM_Normal.start(Media_Control);

				// 進入選擇類型畫面
				Show_ChooseQuiz();

			}
		});

	}

	/** Show_QuestionExplain **/
	private void Show_QuestionExplain(final int iQuizID, final int iQuestionID) {

		// 目前顯示的為正解闡述
		showID = 9;

		// Keeps the Result loop; the back button returns to the review list for the same category.
		iStartBGM = 2;

		// 載入XML
		setContentView(R.layout.questionexplain);

		// AD
		setAdvertisementMaker(R.questionexplain.admakerview);

		// 切換題目
		TextView tvQuestionNumber = (TextView) findViewById(R.questionexplain.tvQuestionNumber);
		tvQuestionNumber.setText(Html.fromHtml("第"
				+ Integer.toString(iQuestionID + 1) + "問"));

		// 顯示題目
		TextView tvQuestion = (TextView) findViewById(R.questionexplain.tvQuestion);
		tvQuestion.setText(aryQuestionName.get(iQuizID).get(
				alQuestion.get(iQuestionID)));

		// 顯示答案
		TextView tvAnswer = (TextView) findViewById(R.questionexplain.tvAnswer);
		// Shows answer index 0, the correct answer, not the user's choice.
		tvAnswer.setText(aryAnswerMother.get(iQuizID)
				.get(alQuestion.get(iQuestionID)).get(0));

		// 顯示解答
		TextView tvExplain = (TextView) findViewById(R.questionexplain.tvExplain);
		// The explanation comes from aryComment at the same category and question index.
		tvExplain.setText(aryComment.get(iQuizID).get(
				alQuestion.get(iQuestionID)));

		// 宣告回到結果
		Button bToTop = (Button) findViewById(R.questionexplain.bToTop);
		bToTop.setText(sBack);

		// 觸擊修正
		setBottonOnTouch(bToTop, R.drawable.layout_button_01,
				R.drawable.layout_buttonpush_01);

		// 動作
		bToTop.setOnClickListener(new OnClickListener() {
			public void onClick(View vAnswer0) {

				// 播放按鈕音樂
				mSE_Button.start(Media_Control);

				Show_QuizResult(iQuizID);

			}
		});

	}

	/** DataInit **/
	// 將QuizXML放入記憶體當中
	private void DataInit() throws IllegalArgumentException,
			IllegalStateException, IOException {
		// ----------------------------------------------------------------------------------
		mBGM_Quiz.Media_Loop(this.getAssets().openFd(sBGM_Quiz));
		// The three BGM players are set to loop and the three effects to play once. Each openFd
		// throws IOException for a missing asset, which ends DataInit.
		mBGM_Normal.Media_Loop(this.getAssets().openFd(sBGM_Normal));
		mBGM_Result.Media_Loop(this.getAssets().openFd(sBGM_Result));

		mSE_Button.Media_NoLoop(this.getAssets().openFd(sSE_Button));
		mSE_Ture.Media_NoLoop(this.getAssets().openFd(sSE_Ture));
		mSE_Wrong.Media_NoLoop(this.getAssets().openFd(sSE_Wrong));

		// XML資料處理----------------------------------------------------------------
		// 宣告XmlData類别
		XmlData xdFile = new XmlData();

		// 開啟Assets目錄
		InputStream lsXml = null;
		try {
			// If quiz.xml cannot be opened, the method returns before any field below is set.
			// Titles, lists and URLs then keep their initial values.
			lsXml = getResources().getAssets().open("quiz.xml");
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		xdFile.readXml(lsXml);

		// A failed parse shows a dialog whose only button finishes the activity. The code below
		// still runs and copies whatever XmlData holds.
		if (xdFile.bReadXml == false) {
			// 處理AP
			final AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setCancelable(false);
			ad.setMessage(Config.sNoXml);
			ad.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface,
								int i) {
							QappActivity.this.finish();
						}
					}).show();
		}

		// These dialogs apply only when online. iValidCheck 2 is tested first, then iStatusCheck
		// 1, then iUpdateCheck 1, so at most one shows. The first two cannot be cancelled and
		// close the activity on OK.
		if (IsConnectivity()) {
			if (iValidCheck != 2) {
				if (iStatusCheck == 1) {
					// 處理AP
					final AlertDialog.Builder ad = new AlertDialog.Builder(
							QappActivity.this);
					ad.setCancelable(false);
					ad.setMessage(Config.sNoAppStatus);
					ad.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									try {
										QappActivity.this.finish();
									} catch (Throwable e) {
										e.printStackTrace();
									}
								}
							}).show();
				} else if (iUpdateCheck == 1) {
					// Only an update notice; the app keeps running.
					CommonAPI.ErrorLogAlertDialog(Config.sCanUpdate, QappActivity.this);
				}
			} else {

				// 處理AP
				final AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setCancelable(false);
				ad.setMessage(Config.sNoValidCheck);
				ad.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialoginterface, int i) {
								try {
									QappActivity.this.finish();
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						}).show();

			}

		}

		// 取得package名稱
		sPackageName = getPackageName();

		// 取得app名稱
		sTitle = xdFile.sTitle;

		// 取得app介紹文
		sAppComment = xdFile.sAppComment;

		// 取得app玩法
		sHowtoplay = xdFile.sHowtoplay;

		// 取得AD判斷File
		sAdvertisementURL = CommonAPI.TakeHttp(xdFile.sAdvertisementURL);

		// ad site_id and zone_id

		sSiteId = xdFile.sSiteId;
		sZoneId = xdFile.sZoneId;

		// 取得Server資訊
		sMember = xdFile.sMember;
		sAppID = xdFile.sAppID;
		// Server addresses pass through CommonAPI.TakeHttp, like every other link read from the
		// XML.
		sAResult = CommonAPI.TakeHttp(xdFile.sAResult);
		sQResult = CommonAPI.TakeHttp(xdFile.sQResult);

		// 取得更新網址
		sQappURL = CommonAPI.TakeHttp(xdFile.sQappURL);

		// 取得社群媒體註解
		sPlayOverSocialComment = xdFile.sSocialComment;

		// 取得App Url
		if (CommonAPI.StringIsEmpty(xdFile.sSocialUrl) == false) {
			// The XML URL gets two leading spaces because every share text appends sSocialURL
			// straight after its own text.
			sSocialURL = "  " + CommonAPI.TakeHttp(xdFile.sSocialUrl);
		} else {
			// Without an XML URL, it is built from the Config prefix, the package name, the member
			// and the app ID, in that order.
			sSocialURL = Config.sSocialURL + sPackageName + sMember + sAppID;
		}

		sAuthorID = xdFile.sAuthorID;
		sAuthorName = xdFile.sAuthorName;
		sAuthorComment = xdFile.sAuthorComment;
		sAuthorAdvertisement = xdFile.sAuthorAdvertisement;
		sAuthorAdvertisementLink = CommonAPI.TakeHttp(xdFile.sAuthorAdvertisementLink);
		sAuthorTwitterLink = CommonAPI.TakeHttp(xdFile.sAuthorTwitter);
		sAuthorFacebookLink = CommonAPI.TakeHttp(xdFile.sAuthorFacebook);
		sAuthorMixiLink = CommonAPI.TakeHttp(xdFile.sAuthorMixi);
		sAuthorBlogLink = CommonAPI.TakeHttp(xdFile.sAuthorBlog);

		// Ad
		bAuthorAd = true;
		// The author ad shows only when both its text and its link are non-empty.
		if (CommonAPI.StringIsEmpty(sAuthorAdvertisement)
				|| CommonAPI.StringIsEmpty(sAuthorAdvertisementLink))
			bAuthorAd = false;

		// 全部答案數量
		iAllAnswerCount = Config.iAllAnswerCount;
		// Session size and the answer cap come from Config, not from the XML.
		iAllQuestionCount = Config.iAllQuestionCount;

		// 取得主題ID
		aryCategoryID = xdFile.aryCategoryID;
		// 取得主題數量
		iCategoryCount = xdFile.iCategoryCount;
		// 取得主題名
		aryCategoryName = xdFile.aryCategoryName;
		// 取得主題Score
		aryCategoryPoint = xdFile.aryCategoryPoint;
		// 取得主題合格標準
		aryiPassLevel = xdFile.aryiPassLevel;

		// 取得問題數量
		aryQuestionCount = xdFile.aryQuestionCount;

		// 取得答案數量
		aryAnswerCount = xdFile.aryAnswerCount;

		// 取得題目ID
		aryQuestionID = xdFile.aryQuestionID;
		// 取得題目名
		aryQuestionName = xdFile.aryQuestionName;
		// 取得解答註解
		aryComment = xdFile.aryComment;

		// 取得全部答案階層
		aryAnswerMother = xdFile.aryAnswerMother;

		// 取得階層數目
		iRankCount = xdFile.iRankCount;

		// 取得階層ID
		arysRankID = xdFile.arysRankID;

		// 取得階層Name
		arysRankName = xdFile.arysRankName;

		// 取得階層minpoint
		aryiRankMinPoint = xdFile.aryiRankMinPoint;

		// 取得階層maxpoint
		aryiRankMaxPoint = xdFile.aryiRankMaxPoint;

		// 最佳字串
		sBestDescription = xdFile.sBestDescription;

		// 優字串
		sBetterDescription = xdFile.sBetterDescription;

		// 可字串
		sWorseDescription = xdFile.sWorseDescription;

		// 劣字串
		sWorstDescription = xdFile.sWorstDescription;

		// 最佳整數
		iBestValue = xdFile.iBestValue;

		// 優整數
		iBetterValue = xdFile.iBetterValue;

		// 可整數
		iWorseValue = xdFile.iWorseValue;

		// 劣整數
		iWorstValue = xdFile.iWorstValue;

	}

	/** MakeQuestion **/
	private ArrayList<Integer> MakeQuestion(int iQuizID) {
		// 儲存隨機出現的問題ID
		ArrayList<Integer> alQuestions = new ArrayList<Integer>();

		// 所有問題數量
		int iQuestionCount = iAllQuestionCount;

		// 產生對應數字範圍內的亂數
		while (iQuestionCount > 0) {
			// Rejection sampling: draw an index from 0 to the category's question count minus one,
			// and keep it only if it has not been drawn yet. The category needs at least
			// iAllQuestionCount questions for the loop to finish.
			boolean bAdd = true;
			// 印出亂數
			int iTmp = (int) (Math.random() * aryQuestionCount.get(iQuizID));

			if (alQuestions.size() != 0)
				for (int i = 0; i < alQuestions.size(); i++) {
					if (iTmp == alQuestions.get(i)) {
						bAdd = false;
						break;
					}
				}

			if (bAdd) {
				// iAllQuestionCount - iQuestionCount equals the current size, so this appends.
				// Picking 3 from 10 with draws 7, 2, 2, 9 gives [7, 2, 9]; the repeated 2 is
				// skipped.
				alQuestions.add(iAllQuestionCount - iQuestionCount, iTmp);
				iQuestionCount--;
			}
		}
		return alQuestions;
	}

	/** MakeAnswer **/
	private ArrayList<Integer> MakeAnswer(int iQuizID, int iQuestion,
			ArrayList<Integer> alQuestions) {
		// 儲存隨機出現的答案ID
		ArrayList<Integer> alAnswer = new ArrayList<Integer>();

		// 局部，用來限制亂數產生上限
		int iAnswerCount;

		// iAnswerCount counts down the answers still to pick; iAlAnswerCount keeps the total to
		// return.
		int iAlAnswerCount;

		// Questions with fewer than four answers show all of them; other questions show
		// iAllAnswerCount of them.
		if (aryAnswerCount.get(iQuizID).get(alQuestions.get(iQuestion))
				.intValue() < 4) {
			iAnswerCount = aryAnswerCount.get(iQuizID).get(
					alQuestions.get(iQuestion));
			iAlAnswerCount = aryAnswerCount.get(iQuizID).get(
					alQuestions.get(iQuestion));

		} else {
			iAnswerCount = iAllAnswerCount;
			iAlAnswerCount = iAllAnswerCount;
		}

		// 第一個答案一定是正確的，正解理所當然都會出現
		alAnswer.add(0, 0);

		// Index 0, the correct answer, goes in first. The loop then adds distinct indexes drawn
		// from the question's full answer range until the total is reached. With 6 answers and a
		// cap of 4, that is 0 plus three distinct indexes from 1 to 5.
		while (iAnswerCount > 1) {

			boolean bAdd = true;

			double random = Math.random();

			// 印出亂數
			int iTmp = (int) (aryAnswerCount.get(iQuizID).get(
					alQuestions.get(iQuestion))
					* random);

			for (int i = 0; i < alAnswer.size(); i++) {
				if (iTmp == alAnswer.get(i)) {
					bAdd = false;
					break;
				}
			}

			if (bAdd) {
				// iAlAnswerCount - iAnswerCount + 1 equals the current size, so this appends.
				alAnswer.add(iAlAnswerCount - iAnswerCount + 1, iTmp);
				iAnswerCount--;
			}

		}

		ArrayList<Integer> alAnswerReturn = new ArrayList<Integer>();

		// 將答案排列順序有iTmp隨機排列，並於return時回傳
		for (int i = 0; i <= iAlAnswerCount - 1; i++) {
			// Each step moves one randomly chosen remaining entry to the result, which gives a
			// random order. For example, [0, 2, 1] could become [2, 0, 1], so the correct answer
			// can land in any slot.
			int iTmp = (int) (Math.random() * (iAlAnswerCount - i));
			alAnswerReturn.add(alAnswer.get(iTmp));
			alAnswer.remove(iTmp);
		}
		return alAnswerReturn;
	}

	/** iNowRankID **/
	private int iNowRankID(int iUserPoint) {
		// Rank 0 is the result when the points are below every minimum.
		int iNowRankID = 0; // 目前階層

		// 計算使用者目前階層
		for (int i = 0; i < aryiRankMinPoint.size(); i++) {
			// 若大於最新等級的有點，則直接設定最後一級別
			if (iUserPoint >= aryiRankMinPoint.get(i))
				iNowRankID = i;
			// 計算使用者積分係屬於何種階層
			if (iUserPoint >= aryiRankMinPoint.get(i)
					&& iUserPoint <= aryiRankMaxPoint.get(i)) {
				// A rank whose min and max enclose the points wins at once. Otherwise the last
				// rank whose minimum was reached is kept. With minimums 0, 50, 100 and maximums
				// 49, 99, 199, 70 points stop at 1 and 250 points end at 2.
				iNowRankID = i;
				break;
			}

		}

		return iNowRankID;
	}

	/** ServerStatusCheck **/
	private void ServerStatusCheck() {
		// Four HTTP POSTs in sequence, each sending the current sMember, sAppID and device ID.
		// Every failure is logged and given a fallback value, so DataInit and
		// setAdvertisementMaker always see a number.
		try {
			iAdCheck = CommunicateServer.requestByHttpPostToStatusCheck(
					Config.sAdChk, sMember, sAppID, sUUID);
			Log.v("iAdCheck", String.valueOf(iAdCheck));
		} catch (Exception e) {
			Log.v("iAdCheckError", e.getMessage());
			// iAdCheck 0 keeps every ad view hidden.
			iAdCheck = 0;
		}

		try {
			iValidCheck = CommunicateServer.requestByHttpPostToStatusCheck(
					Config.sValidChk, sMember, sAppID, sUUID);
			Log.v("iAdCheck", String.valueOf(iValidCheck));
		} catch (Exception e) {
			Log.v("iValidCheckError", e.getMessage());
			iValidCheck = 0;
		}

		try {
			iUpdateCheck = CommunicateServer.requestByHttpPostToStatusCheck(
					Config.sUpdateChk, sMember, sAppID, sUUID);
			Log.v("iUpdateCheck", Integer.toString(iUpdateCheck));
		} catch (Exception e) {
			// A failed update check is treated as an update being available, so DataInit shows the
			// update notice when online.
			iUpdateCheck = 1;
			Log.v("iUpdateCheckError", e.getMessage());
		}

		try {
			iStatusCheck = CommunicateServer.requestByHttpPostToStatusCheck(
					Config.sStatusChk, sMember, sAppID, sUUID);
			Log.v("iStatusCheck", Integer.toString(iStatusCheck));
		} catch (Exception e) {
			Log.v("iStatusCheckError", e.getMessage());
			iStatusCheck = 0;
		}
	}

	/** ServerUpDate **/
	private void ServerUpDate() {

		// Does nothing offline. Otherwise a spinner that cannot be cancelled covers the screen
		// while a worker thread uploads.
		if (IsConnectivity()) {

			// 建立新ProgressDialog
			final ProgressDialog progressDialog = new ProgressDialog(this);
			// 設置進度條方式: 環形
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 設置提示信息
			progressDialog.setMessage("送信実行中です");
			progressDialog.setCancelable(false);
			progressDialog.show();

			new Thread() {
				public void run() {

					String slog = "slog:";

					// The pending count is read once, so one call sends at most that many Qresult
					// rows, one request each.
					int iUpdateCount = dbOpenHelper.QresultUpdateDataCount();
					for (int i = 0; i < iUpdateCount; i++) {
						// 取得Qresult更新資料
						ArrayList<String> aryUpdate = dbOpenHelper.qresult_update();

						try {
							// A row is deleted by its first field only after its POST returns; on
							// an exception the delete is skipped.
							slog += "***" + CommunicateServer
									.requestByHttpPostToQresult(sQResult,
											sMember, sAppID, sUUID, aryUpdate);
							// 刪除Table資料
							dbOpenHelper.DelQresultUpdateData(aryUpdate.get(0));
						} catch (Exception e) {
							Log.v("***********************", e.getMessage());
						}
					}

					String srLog = "";

					// 取得Aresult更新資料
					ArrayList<String> aryUpdate = dbOpenHelper.aresult_update();

					// The Aresult data goes out in one request with the app's version name,
					// whether or not the Qresult rows succeeded.
					try {
						srLog = CommunicateServer
								.requestByHttpPostToAresult(sAResult,
										sMember, sAppID, sUUID, aryUpdate,
										CommonAPI.getAppVersionName(QappActivity.this));
					} catch (Exception e) {
						Log.v("***********************", e.getMessage());
					}

					Log.v(slog, srLog);

					// The spinner is dismissed after both upload parts have run.
					progressDialog.dismiss();
				}
			}.start();

		}
	}

	/** IsConnectivity **/
	private boolean IsConnectivity() {
		// 設置網路狀態的變數 (boolean)
		boolean bNetStatus = false;
		// 取得網路狀態 Class
		ConnectivityManager cManager;
		// 取得網路狀態資訊 Class
		NetworkInfo info;

		// 取得系統服務
		cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// 判斷是否有取得到正確的資料
		info = cManager.getActiveNetworkInfo();
		// 若狀態不為null，且狀態為連線狀態
		if (info != null && info.isAvailable()) {
			// 設置網路狀態的變數值為true
			bNetStatus = true;
		}

		// True only when there is an active network that reports isAvailable; with no active
		// network the result is false.
		return bNetStatus;

	}

	/** bNoFailed **/
	private boolean bNoFailed(int iResult, int iPassLevel) {
		// 合格所需的答對題數（整數部分與餘數）
		int iPassCount = (iAllQuestionCount * iPassLevel) / 100;

		// Passing needs iAllQuestionCount * iPassLevel / 100 correct answers, rounded up. The
		// residual shows whether the product divided evenly.
		int iResidual = (iAllQuestionCount * iPassLevel) % 100;

		Log.v("iPassCount", Integer.toString(iPassCount));
		Log.v("iResidual", Integer.toString(iResidual));

		// With 10 questions and level 75, the product is 750, giving 7 with remainder 50, so 8
		// correct passes and 7 does not. With level 70 the remainder is 0 and 7 passes.
		if (iResult > iPassCount) {
			return true;
			// 恰好等於門檻時，需整除才算合格
		} else if (iResult == iPassCount && iResidual == 0) {
			return true;
		} else {
			return false;
		}
	}

	/** setAdvertisementMaker **/
	private void setAdvertisementMaker(int id) {
		// Each layout has its own ad view. The field is pointed at the one on the new screen and
		// no longer refers to earlier ones.
		AdMaker = (libAdMaker) findViewById(id);
		AdMaker.setVisibility(View.GONE);
		AdMaker.setAdMakerListener(this);
		AdMaker.siteId = sSiteId;
		AdMaker.zoneId = sZoneId;
		AdMaker.setUrl(sAdvertisementURL);

		// The view starts GONE. With iAdCheck 0 no ad is requested; otherwise start begins with
		// the site ID, zone ID and URL set above.
		if (iAdCheck == 0) {
			AdMaker.setVisibility(View.GONE);
		} else {
			AdMaker.start();
		}
	}

	/** setBottonOnTouch **/
	private void setBottonOnTouch(Button bButton, final int iCancel,
			final int iDown) {
		bButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Only press and cancel change the background. A normal release leaves the pressed
				// drawable in place until something else sets it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(iDown);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundResource(iCancel);

				}
				// Returning false lets the button's click listener still run.
				return false;
			}
		});
	}

	/** onFailedToReceiveAdMaker **/
	@Override
	public void onFailedToReceiveAdMaker(String sMessage) {

	}

	/** onReceiveAdMaker **/
	@Override
	public void onReceiveAdMaker() {

	}

	/** onKeyDown **/
	// 手機按鈕監聽
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;

		// Back on the top screen falls through to the default handling. On any other screen it
		// stops the current loop, returns to the top and consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// showID runs from 0 to 9, one value per Show_ method; only 0 matters here.
			if (showID == 0) {
				bReturn = super.onKeyDown(keyCode, event);
			} else {

				// The loop is stopped here because Show_Top starts only the Normal loop. Without
				// this stop, a Quiz or Result loop would keep playing under it.
				switch (iStartBGM) {
				case 0:
					mBGM_Normal.stop();
					break;
				case 1:
					mBGM_Quiz.stop();
					break;
				case 2:
					mBGM_Result.stop();
					break;

				}

				Show_Top();

				bReturn = true;
			}
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}

		return bReturn;
	}

}
