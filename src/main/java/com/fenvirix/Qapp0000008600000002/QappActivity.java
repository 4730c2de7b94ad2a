/*
 * Runs a quiz app on one screen. onCreate loads sound assets and the quiz content from quiz.xml
 * through XmlData, queries the server status flags and, after a two-second splash, shows the top
 * screen. Each Show_ method rebuilds the whole screen with setContentView and sets showID and
 * iStartBGM. The lifecycle callbacks and the back key use iStartBGM to decide which of the three
 * looping tracks to stop or restart. A quiz run keeps shared state in alQuestion, iQuestionNumber,
 * aryUserChooseAnswerID and iTrue. Choosing a category resets these, the play and answer screens
 * advance them, and the result screens read them. In every question's choice list, index 0 holds
 * the correct answer. Finished runs are stored through DBOpenHelper and uploaded by ServerUpDate
 * on a background thread.
 */
package com.fenvirix.Qapp0000008600000002;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.nobot.libAdMaker.AdMakerListener;
import jp.co.nobot.libAdMaker.libAdMaker;

/**
 * Implements AdMakerListener only so this activity can register itself with the ad view in
 * setAdvertisementMaker; both callbacks at the end of the class are empty.
 */
public class QappActivity extends Activity implements AdMakerListener{
	
	/**
	 * Looping background tracks, selected by iStartBGM: 0 plays the normal track (menus, rank,
	 * author), 1 the quiz track (question and answer screens), and 2 the result track (quiz over,
	 * result list, explanation).
	 */
	Media mBGM_Quiz = new Media();
	Media mBGM_Normal = new Media();
	Media mBGM_Result = new Media();
	
	private libAdMaker AdMaker;
	
	/**
	 * One-shot sound effects loaded with Media_NoLoop: the button tap, the correct answer and the
	 * wrong answer.
	 */
	Media mSE_Button = new Media();
	Media mSE_Ture = new Media();
	Media mSE_Wrong = new Media();
	
	/**
	 * Server targets read from quiz.xml and passed through CommonAPI.TakeHttp; ServerUpDate passes
	 * them as the first argument of the result-upload calls.
	 */
	String sAResult;
	String sQResult;
	
	/**
	 * Asset file names from Config; DataInit opens each one with getAssets().openFd, so a missing
	 * asset throws IOException out of DataInit.
	 */
	String sBGM_Quiz = Config.sBGM_Quiz;
	String sBGM_Normal = Config.sBGM_Normal;
	String sBGM_Result = Config.sBGM_Result;
	String sSE_Button = Config.sSE_Button;
	String sSE_Ture = Config.sSE_Ture;
	String sSE_Wrong = Config.sSE_Wrong;

    // 広告のサイトIDとゾーンID
	String sSiteId;
	/**
	 * Site and zone ids from quiz.xml, used only when setAdvertisementMaker configures the ad
	 * view.
	 */
	String sZoneId;
	
    
	//マスタータイトル
	String sTitle;
    //マスターアプリコメント
    String sAppComment;
    //マスター遊び方
    String sHowtoplay;
    String sExplain;
	//マスター広告先
	String sAdvertisementURL;
	//マスターQapp_URL
	String sQappURL;
	//クイズ終了する時ソーシャルコメント
	String sPlayOverSocialComment;
	// ソーシャルリンクURL
	String sSocialURL;
	
	// ユーザーID
    String sAuthorID;
    /**
     * Author links stay null until DataInit fills them; Show_Author adds a button only for links
     * that CommonAPI.StringIsEmpty reports as non-empty.
     */
    String sAuthorTwitterLink = null;
    String sAuthorFacebookLink = null;
    String sAuthorMixiLink = null;
    String sAuthorBlogLink = null;

	// ユーザーの名前
    String sAuthorName;
	// ユーザーのコメント
    String sAuthorComment;
	// ユーザーの広告
    String sAuthorAdvertisement;
	// ユーザーの広告のリンク
    String sAuthorAdvertisementLink;
    
    //ユーザーの広告の有無
    boolean bAuthorAd;
	
    //全体として出る選択肢の個数
    int iAllAnswerCount;
    //全体として出る問題の個数
    int iAllQuestionCount;
    //クイズの種類数
    int iCategoryCount;
    // クイズの種類ID
    ArrayList<String> aryCategoryID = new ArrayList<String>();
    // クイズの種類の名前
    ArrayList<String> aryCategoryName = new ArrayList<String>();
    // 全問正解の時の得点
    ArrayList<Integer> aryCategoryPoint = new ArrayList<Integer>();
    // 過度の設定%　例：90%の時は、全問題の90%以上を否めばＯＫ
    ArrayList<Integer> aryiPassLevel = new ArrayList<Integer>();
    
    // 問題の総数
    ArrayList<Integer> aryQuestionCount = new ArrayList<Integer>();
    // 各問題の選択肢の数
    ArrayList<ArrayList<Integer>> aryAnswerCount = new ArrayList<ArrayList<Integer>>();
	// 問題ID
    ArrayList<ArrayList<String>> aryQuestionID = new ArrayList<ArrayList<String>>();
	// 問題の名前
    ArrayList<ArrayList<String>> aryQuestionName = new ArrayList<ArrayList<String>>();
	// 問題の解説
    ArrayList<ArrayList<String>> aryComment = new ArrayList<ArrayList<String>>();
	// 解説の中の一つの課題
    ArrayList<String> aryCommentChild = new ArrayList<String>();
	// 問題に対する選択肢
    ArrayList<ArrayList<ArrayList<String>>> aryAnswerMother = new ArrayList<ArrayList<ArrayList<String>>>();

    // ランクの数
    int iRankCount;
    // ランクID
    ArrayList<String> arysRankID = new ArrayList<String>();
    // ランクの名前
    ArrayList<String> arysRankName = new ArrayList<String>();
    // 各ランクの最小得点
    ArrayList<Integer> aryiRankMinPoint = new ArrayList<Integer>();
    // 各ランクの最大得点
    ArrayList<Integer> aryiRankMaxPoint = new ArrayList<Integer>();
    
    // 問題ID
    ArrayList<Integer> alQuestion = new ArrayList<Integer>();
    // ユーザーの選択番号
    ArrayList<Integer> aryUserChooseAnswerID = new ArrayList<Integer>();
    
    // 正解数
    int iTrue = 0;
    
    /**
     * Built during field initialisation with this activity as context; onCreate then calls init
     * and exec_count_update with the device id before any quiz record is written.
     */
    DBOpenHelper dbOpenHelper = new DBOpenHelper(this);
    /**
     * Button labels taken from Config, set onto the buttons each time a screen is rebuilt.
     */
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

    // ユーザーの得点
    int iUserPt;
    // 現在ユーザーのランク
	String sNowUserRank;
	// 現在ユーザーのランクID
    int iUserRankID;
	// 次のランクの名前
    String sNextRank;
	// 次のランクとの差
    int iNextRankPt;

	// メンバー番号
    String sMember;
	// アプリ番号
    String sAppID;
	// パッケージ名
    String sPackageName;
	// 結果の解説
    String sBestDescription;
    /**
     * Result messages; Show_QuizOver picks one of the four by comparing iTrue with iBestValue,
     * iBetterValue and iWorseValue, or by the pass check when the special values are set.
     */
    String sBetterDescription;
    String sWorseDescription;
    String sWorstDescription;
    //　その得点からランクの解説に飛ばす
    int iBestValue;
    /**
     * Lower bounds on the correct-answer count for each message. A value of 10000 in iBestValue or
     * iBetterValue, or iWorseValue plus iWorstValue equal to 20000, switches Show_QuizOver to
     * choosing between only the best and better messages with bNoFailed.
     */
    int iBetterValue;
    int iWorseValue;
    int iWorstValue;
    int iScoreCondition;
    
    /**
     * Set from CommonAPI.NowTime when a category is picked, passed to insert_quiz_record when the
     * last answer is confirmed, then cleared to null.
     */
    String sStartTime;
    
    // 広告表示フラグ
    int iAdCheck;
    // 終了判定フラグ
    int iValidCheck;
    //アップート判定
    int iUpdateCheck;
    //ステータス判定
    int iStatusCheck ;
	/**
	 * Device id from TelephonyManager. It keys the local database rows and is sent with every
	 * server request.
	 */
	String sUUID;
	
	SensorManager sensorManger;
	
	/**
	 * Sound switch passed to every Media.start call. It starts false and is flipped by the speaker
	 * button on the top screen.
	 */
	boolean Media_Control;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {

        // Installs the custom handler only once, so a recreated activity does not replace an
        // already installed instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof MyUncaughtExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
        // The title bar must be removed before any content view is set, which is why this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        // Splash layout, shown until the delayed Runnable below replaces it with the top screen.
        setContentView(R.layout.eyecatch);
        
        sUUID = ((TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        
        // Passes the device id to the database helper before DataInit, so database work later in
        // startup already has its row key.
        dbOpenHelper.init(sUUID);
        dbOpenHelper.exec_count_update(sUUID);
        
        // Without a network, only an error dialog is shown; startup continues, and the server
        // steps below check connectivity again themselves.
        if(!IsConnectivity())
        {
    		CommonAPI.ErrorLogAlertDialog(Config.sNoConnectInternet, this);
        }
        
        Media_Control = false;
		try {
			// If opening any sound asset throws, DataInit stops at that point. The XML content is
			// then never copied, so the screens show empty or default values.
			DataInit();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Uploads any stored results left from earlier runs as soon as the app starts online.
		if(IsConnectivity())
			ServerUpDate();
		
	    // 2秒後、トップ画面を表示する
	    handler.postDelayed( new Runnable() {
	        public void run() {
	        	Show_Top();
	        }
	    }, 2000 );
        
    }

    /**
     * Restarts the track that matches the current screen. On first launch this runs after onCreate
     * with iStartBGM 0, so the normal track is started before the splash ends. Any exception is
     * swallowed.
     */
    @Override
    protected void onResume() {
    	try{
        super.onResume();
        switch (iStartBGM)
        {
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
    	}catch(Exception e)
    	{
    		
    	}
    }

    /**
     * Stops the current track; onPause has already done the same, so this repeats it for the same
     * iStartBGM.
     */
    @Override
    protected void onStop()
    {
        switch (iStartBGM)
        {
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
    /**
     * Releases all six players. The ad view exists only if setAdvertisementMaker ran, which the
     * null check covers.
     */
    @Override
    protected void onDestroy()
    {
    	mBGM_Quiz.release();
    	mBGM_Normal.release();
    	mBGM_Result.release();
    	mSE_Button.release();
    	mSE_Ture.release();
    	mSE_Wrong.release();
    	// 広告は setAdvertisementMaker を通した場合のみ存在する
    	if(AdMaker != null)
       		AdMaker.destroy();
    	super.onDestroy();
    	super.finish();
    }
      
    /**
     * Stops the track for the current screen whenever the activity loses the foreground. onResume
     * starts the same track again from iStartBGM.
     */
    @Override
    protected void onPause() {
        switch (iStartBGM)
        {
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
    
    int showID;
    int iStartBGM = 0;
    /**
     * Entry screen. showID 0 marks it as the screen where the back key exits the activity, and
     * iStartBGM 0 selects the normal track.
     */
    private void Show_Top()
    {
    	iStartBGM = 0;
    	showID = 0;
        mBGM_Normal.start(Media_Control);
       	setContentView(R.layout.top);
       	// タイトル
       	((TextView)findViewById(R.top.tvTitle)).setText(sTitle);
       	
       	((TextView)findViewById(R.top.tvAppComment)).setText(sAppComment);
       	Button bChooseQuiz = (Button)findViewById(R.top.bChooseQuiz);
       	Button bRank = (Button)findViewById(R.top.bRank);
       	bChooseQuiz.setText(sChooseQuiz);
       	
       	Button bMediaControl = (Button)findViewById(R.top.bMediaControl);
       	// The speaker button redraws the whole top screen after flipping Media_Control. The new
       	// state therefore reaches both the icon and the mBGM_Normal.start call at the top of
       	// Show_Top.
       	if(Media_Control)
       	{
       		bMediaControl.setBackgroundResource(R.drawable.speeker_on);
       		bMediaControl.setOnClickListener( new OnClickListener() {
    			public void onClick(View v)
    			{
    				Media_Control = false;
       				Show_Top();
    			}
    		});
       	}
       	else{
       		bMediaControl.setBackgroundResource(R.drawable.speeker_off);
       		bMediaControl.setOnClickListener( new OnClickListener() {
    			public void onClick(View v)
    			{
    				Media_Control = true;
       				Show_Top();
    			}
    		});
       	}
       	// Only swaps the pressed background. Each button still needs its own click listener, which
       	// is set further down.
       	setBottonOnTouch(bChooseQuiz,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
       	bRank.setText(sChooseRank);
       	setBottonOnTouch(bRank,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
       	
       	TextView tvAdvertisement = ((TextView)findViewById(R.top.tvAdvertisement));
       	// The ad text and link are joined into an HTML anchor, and LinkMovementMethod makes it
       	// clickable. The view is hidden when DataInit found either the text or the link empty.
       	tvAdvertisement.setText(Html.fromHtml("<a href=" + sAuthorAdvertisementLink + ">" + sAuthorAdvertisement + "</a>"));
       	tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());
       	if(!bAuthorAd)
       		tvAdvertisement.setVisibility(View.GONE);
       	
       	Button bQapp = (Button)findViewById(R.top.bQapp);
       	bQapp.setText(sQapp);
       	setBottonOnTouch(bQapp,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bQapp.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				mSE_Button.start(Media_Control);
				// Opens the app's site URL from quiz.xml in whatever activity handles ACTION_VIEW
				// for it.
				Uri uri = Uri.parse(sQappURL);
				Intent i = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(i);
			}
		}); 
       	
       	Button bAboutApp = (Button)findViewById(R.top.bAboutApp);
       	bAboutApp.setText(sAboutApp);
       	setBottonOnTouch(bAboutApp,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bAboutApp.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				mSE_Button.start(Media_Control);
				Show_AboutApp();
			}
    	});
   	
       	Button bAboutAuthor = (Button)findViewById(R.top.bAboutAuthor);
       	bAboutAuthor.setText(sAuthor);
       	setBottonOnTouch(bAboutAuthor,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bAboutAuthor.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				mSE_Button.start(Media_Control);
				// Argument 0 tells the author screen that its back button returns here rather than
				// to category selection.
				Show_Author(0);
			}
		});
       	
       	bChooseQuiz.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				mSE_Button.start(Media_Control);
				Show_ChooseQuiz();
			}
		});
       	bRank.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				mSE_Button.start(Media_Control);
				// iFrom 1 makes the rank screen's back button return to the top screen; the quiz
				// id 0 is not used on that path.
				Show_Rank(1 , 0);
			}
		});
    }
    
    /**
     * Builds one button per category, with id and position equal to the category index. Categories
     * come from aryCategoryName, so iCategoryCount must not exceed its size.
     */
    private void Show_ChooseQuiz()
    {
    	showID = 1;
    	iStartBGM = 0;
       	setContentView(R.layout.choosequiz);
       	((TextView)findViewById(R.choosequiz.tvTitle)).setText(sTitle);
       	LinearLayout llchildLayout = (LinearLayout)findViewById(R.choosequiz.llChooseQuiz);
        for(int i = 0 ; i < iCategoryCount ; i++)
        {    		
        	Button bchild=new Button(this);
        	bchild.setId(i);
        	bchild.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_button_01));
        	setBottonOnTouch(bchild,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
        	// The loop index is copied into a final local so that the anonymous listener can
        	// capture the category for this button.
        	final int iQuizID = i;        	
        	bchild.setOnClickListener( new OnClickListener() {
        		public void onClick( View argView )
        		{
    				mSE_Button.start(Media_Control);
	        		// Starting a run switches to the quiz track. It then resets every piece of
	        		// per-run state before the first question is shown, because Show_PlayQuiz
	        		// reads alQuestion and iQuestionNumber and Show_Answer adds to iTrue.
	        		mBGM_Normal.stop();
	                mBGM_Quiz.start(Media_Control);
	                iQuestionNumber = 1;
	            	aryUserChooseAnswerID = new ArrayList<Integer>();
	        		// The question order must exist before Show_PlayQuiz runs, because every
	        		// lookup of the question text goes through alQuestion.
	        		alQuestion = MakeQuestion(iQuizID);
	        		
	                //正解数
	                iTrue = 0;
	             	sStartTime = CommonAPI.NowTime();
	        		Show_PlayQuiz(iQuizID);
        		}
        	});
        	bchild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        	bchild.setText(aryCategoryName.get(i));        	
        	bchild.setTextSize(15);
        	
        	llchildLayout.addView(bchild , i);
        }       	
      	TextView tvAdvertisement = ((TextView)findViewById(R.choosequiz.tvAdvertisement));
      	tvAdvertisement.setText(Html.fromHtml("<a href=" + sAuthorAdvertisementLink + ">" + sAuthorAdvertisement + "</a>"));
      	tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());
    	if(!bAuthorAd)
       		tvAdvertisement.setVisibility(View.GONE);
      	
      	Button bQapp = (Button)findViewById(R.choosequiz.bQapp);
      	bQapp.setText(sQapp);
       	setBottonOnTouch(bQapp,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bQapp.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				mSE_Button.start(Media_Control);
				Uri uri = Uri.parse(sQappURL);
				Intent i = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(i);
			}
    	});
      	
      	Button bAboutApp = (Button)findViewById(R.choosequiz.bAboutApp);
      	bAboutApp.setText(sAboutApp);
       	setBottonOnTouch(bAboutApp,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bAboutApp.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				mSE_Button.start(Media_Control);
				Show_AboutApp();
			}
    	});
       	
      	Button bAboutAuthor = (Button)findViewById(R.choosequiz.bAboutAuthor);
      	bAboutAuthor.setText(sAuthor);
       	setBottonOnTouch(bAboutAuthor,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bAboutAuthor.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				mSE_Button.start(Media_Control);
				Show_Author(1);
			}
    	});     	
    }
    
    /**
     * iBack selects where the back button returns: 0 returns to the top screen and any other value
     * to category selection.
     */
    private void Show_Author(final int iBack)
    {
    	showID = 2;
    	iStartBGM = 0;
       	setContentView(R.layout.author);
       	LinearLayout llSNS = (LinearLayout)findViewById(R.author.llSNS);

       	((TextView)findViewById(R.author.tvTitle)).setText(sTitle);
    	((TextView)findViewById(R.author.tvAuthorName)).setText(sAuthorName);
    	((TextView)findViewById(R.author.tvAuthorComment)).setText(sAuthorComment);
    	TextView tvAdvertisement = ((TextView)findViewById(R.author.tvAdvertisement));
      	tvAdvertisement.setText(Html.fromHtml("<a href=" + sAuthorAdvertisementLink + ">" + sAuthorAdvertisement + "</a>"));
      	tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());
       	if(!bAuthorAd)
       		tvAdvertisement.setVisibility(View.GONE);
    	
    	// Counts the social buttons added so far. Each new button gets the next position and id,
    	// so the order stays Twitter, Facebook, mixi, blog, with gaps closed when a link is empty.
    	int i = 0;
    	if(!CommonAPI.StringIsEmpty(sAuthorTwitterLink))
    	{
    		Button bchild=new Button(this);
    		bchild.setId(i);
    		bchild.setBackgroundDrawable(getResources().getDrawable(R.drawable.twitter_button));
    		bchild.setText("Twitter");
    		setBottonOnTouch(bchild,R.drawable.twitter_button,R.drawable.twitter_buttonpush);
    		bchild.setOnClickListener( new OnClickListener() {
    			public void onClick(View v)
    			{
    				mSE_Button.start(Media_Control);
    				Uri uri = Uri.parse(sAuthorTwitterLink);
    				Intent i = new Intent(Intent.ACTION_VIEW,uri);
    				startActivity(i);
    			}
    		});
    		bchild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
    		llSNS.addView(bchild , i);
    		i++;
    	}
    	
    	if(!CommonAPI.StringIsEmpty(sAuthorFacebookLink))
    	{
    	   	Button bchild=new Button(this);
    	   	bchild.setId(i);
    	   	bchild.setBackgroundDrawable(getResources().getDrawable(R.drawable.facebook_button));
    	   	bchild.setText("Facebook");
    	   	setBottonOnTouch(bchild,R.drawable.facebook_button,R.drawable.facebook_buttonpush);
    	   	bchild.setOnClickListener( new OnClickListener() {
    		   	public void onClick(View v)
    		   	{
    		   		mSE_Button.start(Media_Control);
    		   		Uri uri = Uri.parse(sAuthorFacebookLink);
    		Intent i = new Intent(Intent.ACTION_VIEW,uri);
    		startActivity(i);
    	}
    	});
       	bchild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
       	llSNS.addView(bchild , i);
           i++;
       }
       
       if(!CommonAPI.StringIsEmpty(sAuthorMixiLink))
       {        	
        	Button bchild=new Button(this);
        	bchild.setId(i);
        	bchild.setBackgroundDrawable(getResources().getDrawable(R.drawable.mixi_button));
        	bchild.setText("mixi");
        	setBottonOnTouch(bchild,R.drawable.mixi_button,R.drawable.mixi_buttonpush);
        	bchild.setOnClickListener( new OnClickListener() {
        		public void onClick(View v)
        		{
        			mSE_Button.start(Media_Control);
        			Uri uri = Uri.parse(sAuthorMixiLink);
        			Intent i = new Intent(Intent.ACTION_VIEW,uri);
        			startActivity(i);
        		}
        	});
        	
        	bchild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        	llSNS.addView(bchild , i);
        	
        	i++;
        }
    	
        if(!CommonAPI.StringIsEmpty(sAuthorBlogLink))
        {
        	Button bchild=new Button(this);
        	bchild.setId(i);
        	bchild.setBackgroundDrawable(getResources().getDrawable(R.drawable.blog_button));
        	bchild.setText("ブログ");
        	setBottonOnTouch(bchild,R.drawable.blog_button,R.drawable.blog_buttonpush);
        	bchild.setOnClickListener( new OnClickListener() {
        		public void onClick(View v)
        		{
        			mSE_Button.start(Media_Control);
        			Uri uri = Uri.parse(sAuthorBlogLink);
        			Intent i = new Intent(Intent.ACTION_VIEW,uri);
        			startActivity(i);
        		}
        	});
        	
        	bchild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        	llSNS.addView(bchild , i);
        	
        	i++;
        }      	
       	Button bBack = (Button)findViewById(R.author.bBack);
       	bBack.setText(sBack);
       	setBottonOnTouch(bBack,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bBack.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
    			if(iBack == 0)
    				Show_Top();
    			else
    				Show_ChooseQuiz();
    		}
    	
    	});
       	
       	Button bToTop = (Button)findViewById(R.author.bToTop);
       	bToTop.setText(sToTop);
       	setBottonOnTouch(bToTop,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bToTop.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
	    		// Show_Top starts mBGM_Normal again with the current flag, so the track restarts
	    		// from this stop.
	    		mBGM_Normal.stop();
	    		Show_Top();
    		}
    	
    	});
       	Button bChooseQuiz = (Button)findViewById(R.author.bChooseQuiz);
       	bChooseQuiz.setText(sChooseQuiz);
       	setBottonOnTouch(bChooseQuiz,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bChooseQuiz.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
				mBGM_Normal.stop();
	    		Show_ChooseQuiz();
    		}
    	});       		
    }
    
    /**
     * Lists each category with the points awarded for passing it, for example a category "History"
     * worth 10 shows as "History・・・10pt".
     */
    private void Show_AboutApp()
    {
    	showID = 3;
    	iStartBGM = 0;
       	setContentView(R.layout.aboutapp);
       	LinearLayout llchildLayout = (LinearLayout)findViewById(R.aboutapp.llAboutQuiz);
       	((TextView)findViewById(R.aboutapp.tvTitle)).setText(sTitle);
    	((TextView)findViewById(R.aboutapp.tvHowToPlay)).setText(sHowtoplay);
      	((TextView)findViewById(R.aboutapp.tvAboutAppPt)).setText(Config.sAboutAppPt);
       	for(int i = 0 ; i < iCategoryCount ; i++)
        {
        	TextView tvchild  = new TextView(this);    
            tvchild.setId(i);    
        	tvchild.setTextSize(15);    
        	tvchild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
        	tvchild.setText(aryCategoryName.get(i) + "・・・"+String.valueOf(aryCategoryPoint.get(i))+"pt");
        	tvchild.setTextColor(Color.BLACK);
        	llchildLayout.addView(tvchild , i);
        }       	
       	TextView tvAdvertisement = ((TextView)findViewById(R.aboutapp.tvAdvertisement));
       	tvAdvertisement.setText(Html.fromHtml("<a href=" + sAuthorAdvertisementLink + ">" + sAuthorAdvertisement + "</a>"));
       	tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());
       	if(!bAuthorAd)
       		tvAdvertisement.setVisibility(View.GONE);
       	
       	Button bQapp = (Button)findViewById(R.aboutapp.bQapp);
       	bQapp.setText(sQapp);
       	setBottonOnTouch(bQapp,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bQapp.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				mSE_Button.start(Media_Control);
				Uri uri = Uri.parse(sQappURL);
				Intent i = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(i);
			}
    	}); 	
       	Button bToTop = (Button)findViewById(R.aboutapp.bToTop);
       	bToTop.setText(sToTop);
       	setBottonOnTouch(bToTop,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bToTop.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
    			Show_Top();
    		}
    	});
       	
       	Button bChooseQuiz = (Button)findViewById(R.aboutapp.bChooseQuiz);
       	bChooseQuiz.setText(sChooseQuiz);
       	setBottonOnTouch(bChooseQuiz,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bChooseQuiz.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
    			Show_ChooseQuiz();
    		}
    	});
       	
    }
    /**
     * ランクを表示するメソッド
     * @param iFrom ランク表示画面からの遷移元を判別します
     * @param iQuizID
     */
    private void Show_Rank(final int iFrom , final int iQuizID){
    	
    	// Recomputes the rank every time from the stored total. For example, with rank minimums
    	// [0,100,300] and 150 points stored, the user is at rank 1 and needs 300 − 150 = 150 more
    	// points to reach rank 2.
    	showID = 4;
    	iStartBGM = 0;
    	
        iUserPt = dbOpenHelper.select_user_point();
        /*
         *正確なユーザーの得点に対して、現在のランクの計算をする
         */
        iUserRankID = iNowRankID(iUserPt);
		sNowUserRank = arysRankName.get(iUserRankID);
		// The last index is the top rank, so the next rank is set to the current one with a gap of
		// 0.
		if(iUserRankID == iRankCount - 1)
		{
			sNextRank = arysRankName.get(iUserRankID);
			iNextRankPt = 0;
		}
		else{
	        // 最大ランクではない場合
			iNextRankPt = aryiRankMinPoint.get(iUserRankID+1) - iUserPt;
			sNextRank = arysRankName.get(iUserRankID+1);
		}
		
    	setContentView(R.layout.rank);
		
		// アプリタイトル
		((TextView)findViewById(R.rank.tvTitle)).setText(sTitle);
		
		// 現在の得点
    	((TextView)findViewById(R.rank.tvUserPt)).setText(Html.fromHtml("現在" + "<font color='#FF0000'>"+"<b>" + Integer.toString(iUserPt)+"Pt" + "</b>"+"</font>"));
    	
        // 現在のランク
    	TextView tvNowRank = ((TextView)findViewById(R.rank.tvNowRank));
    	tvNowRank.setText(sNowUserRank);
    	
    	TextView tvNextRank = ((TextView)findViewById(R.rank.tvNextRank));
		// The "next rank" line is filled only when the names differ. At the top rank it stays as
		// the layout left it, and two ranks sharing one name would also hide it.
		if(!sNextRank.equals(sNowUserRank))
		{
			tvNextRank.setText(Html.fromHtml("あと"+"<font color='#D2691E'>"+"<b>"+Integer.toString(iNextRankPt)+"Pt"+"</b>"+"</font>"+ "で「" + sNextRank + "」になります。"));
		}
		
		TextView tvAdvertisement = ((TextView)findViewById(R.rank.tvAdvertisement));
		tvAdvertisement.setText(Html.fromHtml("<a href=" + sAuthorAdvertisementLink + ">" + sAuthorAdvertisement + "</a>"));
		tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());
		if(!bAuthorAd)
			tvAdvertisement.setVisibility(View.GONE);

       	// 「もどる」
       	Button bBack = (Button)findViewById(R.rank.bBack);
       	bBack.setText(sBack);
       	setBottonOnTouch(bBack,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bBack.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
    			mSE_Button.start(Media_Control);
    			// Coming from the top screen, back returns there. Coming from a finished quiz,
    			// back switches to the result track and redraws the quiz-over screen with bRecord
    			// false, so the points are not credited a second time.
    			if(iFrom == 1)
    				Show_Top();
    			else
    			{
    	    		mBGM_Normal.stop();
    	    		mBGM_Result.start(Media_Control);
    				Show_QuizOver(iQuizID,false);
    			}
    		}
    	});
       	// 「トップへ」
       	Button bToTop = (Button)findViewById(R.rank.bToTop);
       	bToTop.setText(sToTop);
       	setBottonOnTouch(bToTop,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bToTop.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
    			mSE_Button.start(Media_Control);
    			Show_Top();
    		}
    	});
      	Button bChooseQuiz = (Button)findViewById(R.rank.bChooseQuiz);
      	bChooseQuiz.setText(sChooseQuiz);
      	setBottonOnTouch(bChooseQuiz,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
      	bChooseQuiz.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
    			mSE_Button.start(Media_Control);
    			Show_ChooseQuiz();
    		}
    	});

    }  
    
    int iQuestionNumber ;
    /**
     * クイズ画面を表示するメソッド
     * @param iQuizID クイズID
     */
    private void Show_PlayQuiz(final int iQuizID) 
    {
    	
    	// showID 5 and iStartBGM 1 mark the question screen. The question shown is
    	// alQuestion[iQuestionNumber − 1], since iQuestionNumber counts from 1.
    	showID = 5;
    	iStartBGM = 1;
       	setContentView(R.layout.playquiz);
       	
       	//　問題番号
       	TextView tvQuestionNumber = ((TextView)findViewById(R.playquiz.tvQuestionNumber));
       	// Questions with fewer than four choices show their own count. Questions with four or more
       	// show Config.iAllAnswerCount, the same cap that MakeAnswer uses when picking which
       	// choices to present.
       	if(aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) < 4)
       	{
       		tvQuestionNumber.setText(Html.fromHtml("第" + Integer.toString(iQuestionNumber) 
       		+ "問/全" + Integer.toString(iAllQuestionCount)+ "問"+"("+Integer.toString(aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)))+"択)"));
       	}
       	else{
       		tvQuestionNumber.setText(Html.fromHtml("第" + Integer.toString(iQuestionNumber) 
       		+ "問/全" + Integer.toString(iAllQuestionCount)+ "問"+"("+Integer.toString(iAllAnswerCount)+"択)"));
       	}
       	// 問題
       	((TextView)findViewById(R.playquiz.tvQuestion)).setText(aryQuestionName.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)));
       	
       	// Holds the presented choices as indices into the question's original choice list, in
       	// random order. Index 0, the correct answer, is always among them.
       	final ArrayList<Integer> alAnswer = MakeAnswer(iQuizID, iQuestionNumber-1,alQuestion);
       	final String sAnswer0 = aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).get(alAnswer.get(0));
       	final String sAnswer1 = aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).get(alAnswer.get(1));
       	
       	// 選択肢A
       	Button bAnswer0 = (Button)findViewById(R.playquiz.bAnswer0);
       	bAnswer0.setText(sAnswer0);
       	setBottonOnTouch(bAnswer0,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
       	bAnswer0.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
				// Stores the original index of the chosen text at position iQuestionNumber − 1.
				// The list must then hold exactly one entry per earlier question, or add throws.
				// indexOf returns the first match, so two identical choice texts record the lower
				// index.
				aryUserChooseAnswerID.add(iQuestionNumber-1,aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).indexOf(sAnswer0));
    			// Passes the original index, so Show_Answer can judge correctness by whether it is
    			// 0.
    			Show_Answer(alAnswer.get(0),sAnswer0,iQuizID);
    		}
    	});
       	Button bAnswer1 = (Button)findViewById(R.playquiz.bAnswer1);
       	bAnswer1.setText(sAnswer1);
       	setBottonOnTouch(bAnswer1,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
       	bAnswer1.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
				aryUserChooseAnswerID.add(iQuestionNumber-1,aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).indexOf(sAnswer1));
    			Show_Answer(alAnswer.get(1),sAnswer1,iQuizID);
    		}
    	});
       	
       	// 選択肢C　三択以上の場合のみ
      	if(aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) > 2)
      	{
      		final String sAnswer2 = aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).get(alAnswer.get(2));
      		Button b = (Button)findViewById(R.playquiz.bAnswer2);
      		b.setText(sAnswer2);
           	setBottonOnTouch(b,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
           	b.setOnClickListener( new OnClickListener() {
        		public void onClick(View v)
        		{
    				mSE_Button.start(Media_Control);
    				aryUserChooseAnswerID.add(iQuestionNumber-1,aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).indexOf(sAnswer2));
        			Show_Answer(alAnswer.get(2),sAnswer2,iQuizID);
        		}
        	});
      	}else{
      		Button b = (Button)findViewById(R.playquiz.bAnswer2);
      		b.setBackgroundDrawable(null);
      	}
      	
    	// 選択肢D　四択以上の場合のみ
      	if(aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) > 3)
      	{
      		final String sAnswer3 = aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).get(alAnswer.get(3));
      		Button b = (Button)findViewById(R.playquiz.bAnswer3);
      		b.setText(sAnswer3);
      		setBottonOnTouch(b,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
      		b.setOnClickListener( new OnClickListener() {
      			public void onClick(View v)
      			{
   					mSE_Button.start(Media_Control);
   					aryUserChooseAnswerID.add(iQuestionNumber-1,aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).indexOf(sAnswer3));
   					Show_Answer(alAnswer.get(3),sAnswer3,iQuizID);
      			}
      		});
      	}else{
      		Button b = (Button)findViewById(R.playquiz.bAnswer3);
      		b.setBackgroundDrawable(null);
      	}
      	// Builds share text from the question and its presented choices, for example "Q選択肢:AX;BY"
      	// followed by sSocialURL for two choices. Questions with more than four choices leave the
      	// share button without a listener.
      	Button bSocialButton = (Button)findViewById(R.playquiz.bSocialButton);
      	if(aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) == 2)
      	{
         	final String sSocialComment = aryQuestionName.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) + "選択肢:A" 
         			+ sAnswer0 + ";B" + sAnswer1;
         	bSocialButton.setOnClickListener( new OnClickListener() {
        		public void onClick(View v)
        		{
    				Intent intent = new Intent(Intent.ACTION_SEND);
    				intent.setType("text/plain");
    				intent.putExtra(Intent.EXTRA_TEXT,sSocialComment+sSocialURL);
    				try{
    				// The chooser lets the user pick the app that receives the text; if no
    				// activity can handle it, the exception is caught and nothing happens.
    				startActivity(Intent.createChooser(intent,"アプリケーションを選択"));
    				}catch(ActivityNotFoundException ex)
    				{
    					
    				}
        		}
        	});
      	}else if(aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) == 3)
      	{
         	final String sSocialComment = aryQuestionName.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) + "選択肢:A" 
        			+ sAnswer0 + ";B" + sAnswer1 + ";C" + aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).get(alAnswer.get(2));
         	bSocialButton.setOnClickListener( new OnClickListener() {
        		public void onClick(View v)
        		{
    				Intent intent = new Intent(Intent.ACTION_SEND);
    				intent.setType("text/plain");
    				intent.putExtra(Intent.EXTRA_TEXT,sSocialComment+
    						sSocialURL);
    				try{
    				startActivity(Intent.createChooser(intent,"アプリケーションを選択"));
    				}catch(ActivityNotFoundException ex)
    				{
    					
    				}
        		}
        	});
      	}else if(aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) == 4)
      	{
          	final String sSocialComment = aryQuestionName.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) + "選択肢:A" 
        			+ sAnswer0 + ";B" + sAnswer1 + ";C" + aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).get(alAnswer.get(2)) 
        			+ ";"+"D" + aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)).get(alAnswer.get(3));
         	bSocialButton.setOnClickListener( new OnClickListener() {
        		public void onClick(View v)
        		{
    				Intent intent = new Intent(Intent.ACTION_SEND);
    				intent.setType("text/plain");
    				intent.putExtra(Intent.EXTRA_TEXT,sSocialComment+sSocialURL);
    				try{
    				startActivity(Intent.createChooser(intent,"アプリケーションを選択"));
    				}catch(ActivityNotFoundException ex)
    				{
    					
    				}
        		}
        	});
      	}       	
    }  
    /**
     * 所定の問題に正解か不正解が判断できる場合の画面を表示します
     * @param iAnswerIndex
     * @param sAnswer
     * @param iQuizID
     */
    private void Show_Answer(int iAnswerIndex, final String sAnswer , final int iQuizID) 
    {
    	
    	// Shows whether the choice was right. iAnswerIndex is the original index of the chosen
    	// text, so 0 means correct.
    	showID = 6;
    	iStartBGM = 1;
    	setContentView(R.layout.answer);
       	
    	// 問題番号
       	TextView tvQuestionNumber = ((TextView)findViewById(R.answer.tvQuestionNumber));
       	if(aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) < 4)
       	{
       		tvQuestionNumber.setText(Html.fromHtml("第" + Integer.toString(iQuestionNumber) 
       		+ "問/全" + Integer.toString(iAllQuestionCount)+ "問"+"("+Integer.toString(aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)))+"択)"));
       	}
       	else{
       		tvQuestionNumber.setText(Html.fromHtml("第" + Integer.toString(iQuestionNumber) 
       		+ "問/全" + Integer.toString(iAllQuestionCount)+"問"+"("+Integer.toString(iAllAnswerCount)+"択)"));     		
       	}
       	// 問題の文
       	((TextView)findViewById(R.answer.tvQuestion)).setText(aryQuestionName.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)));
       	
       	TextView tvAnswer = ((TextView)findViewById(R.answer.tvAnswer));
       	
       	// 正解の場合
       	if(iAnswerIndex == 0)
       	{
       		// Only a correct answer raises the correct count. Show_QuizOver and bNoFailed later
       		// read this count, so this screen must be built exactly once per answer.
       		mSE_Ture.start(Media_Control);
       		iTrue++;
       		tvAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_bg_true));
       	}
       	else
       	{
       		mSE_Wrong.start(Media_Control);
       		tvAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_bg_wrong));
       	}
       	
       	// Share text is the question followed by the user's chosen answer and then sSocialURL.
       	final String sSocialComment = aryQuestionName.get(iQuizID).get(alQuestion.get(iQuestionNumber-1)) + "回答:" + sAnswer ;
       	
       	Button bSocialButton = (Button)findViewById(R.answer.bSocialButton);
       	bSocialButton.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,sSocialComment+sSocialURL);
				try{
				startActivity(Intent.createChooser(intent,"アプリケーションを選択"));
				}catch(ActivityNotFoundException ex)
				{
					
				}
    		}
    	});	  
       	
       	tvAnswer.setText(sAnswer);
       	       
       	// 「次へ」
       	Button bNext = (Button)findViewById(R.answer.bNext);
       	bNext.setText("次へ");
       	setBottonOnTouch(bNext,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
       	bNext.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
    			// On the last question, the run is saved before Show_QuizOver credits its points.
    			// ServerUpDate runs after both, so the upload includes the new record and the
    			// updated user totals. Otherwise the number advances and the next question is
    			// drawn.
    			if(iQuestionNumber == iAllQuestionCount)
    			{
    				mBGM_Quiz.stop();
    				// Saves the category id, the question count, the category's question id list,
    				// the chosen indices and the start time. sStartTime is cleared afterwards, so
    				// the next run must set it again.
    				dbOpenHelper.insert_quiz_record(Integer.toString(iQuizID),iAllQuestionCount, aryQuestionID.get(iQuizID), aryUserChooseAnswerID, sStartTime);
    				sStartTime = null;
    				Show_QuizOver(iQuizID , true);
    				ServerUpDate();
    			}
    			else
    			{
    				iQuestionNumber++;
    				Show_PlayQuiz(iQuizID);
    			}
    		}
    	});
       	
    }
    
    /**
     * bRecord is true only when arriving from the last answer. The rank and result-list back
     * buttons pass false, so redrawing this screen never credits the points twice.
     */
    private void Show_QuizOver(final int iQuizID,boolean bRecord)
    {
    	
    	showID = 7;
    	iStartBGM = 2;
		mBGM_Result.start(Media_Control);
			   		
    	setContentView(R.layout.quizover);
    	
		((TextView)findViewById(R.quizover.tvTitle)).setText(sTitle);
		((TextView)findViewById(R.quizover.tvQuiz)).setText(aryCategoryName.get(iQuizID));
		// 得点
		String sResult = Integer.toString(iTrue) + "/" + Integer.toString(iAllQuestionCount);
		TextView tvResult = ((TextView)findViewById(R.quizover.tvResult));
		// ランクのコメント
		TextView tvResultMessage = ((TextView)findViewById(R.quizover.tvResultMessage));
		
		TextView tvResultPt = ((TextView)findViewById(R.quizover.tvResultPt));
		// 上限と下限
		String sResultMessage = "";
		// In the special-value case the message depends only on passing. Otherwise the thresholds
		// are checked from the highest down. For example, with best 8, better 5 and worse 3, a
		// score of 6 correct gets the better message and a score of 2 gets the worst one.
		if((iBestValue == 10000 || iBetterValue == 10000) || iWorseValue 
				+ iWorstValue == 20000)
		{
			if(bNoFailed(iTrue,aryiPassLevel.get(iQuizID)))
				sResultMessage = sBestDescription;
			else
				sResultMessage = sBetterDescription;
		}else
		{
			if(iTrue >= iBestValue)
				sResultMessage = sBestDescription;
			else if (iTrue >= iBetterValue)
				sResultMessage = sBetterDescription;
			else if (iTrue >= iWorseValue)
				sResultMessage = sWorseDescription;
			else
				sResultMessage = sWorstDescription;
		}
		// A pass awards the category's points. The rank name stored with them is computed for the
		// total after the award: with 90 points stored and a category worth 20, the rank is looked
		// up for 110.
		if(bNoFailed(iTrue,aryiPassLevel.get(iQuizID)))
		{
			if(bRecord )
				dbOpenHelper.user_info_update(sUUID, aryCategoryPoint.get(iQuizID), arysRankName.get(iNowRankID(dbOpenHelper.select_user_point() + aryCategoryPoint.get(iQuizID))));
			tvResultPt.setText(Html.fromHtml("<font color='#FF0000'><b>" + Integer.toString(aryCategoryPoint.get(iQuizID)) + "pt" + "</b></font>" + "獲得"));
		}
		else{
			// A failed run shows zero points and leaves the stored total unchanged.
			tvResultPt.setText("0pt獲得");
		}
		tvResult.setText(sResult );
		tvResultMessage.setText(sResultMessage);
		
		// Share text combines the title, the configured closing comment, the category name and the
		// score as "correct/total".
		final String sSocialComment = "★" + sTitle + "★" + sPlayOverSocialComment + ";" + 
				aryCategoryName.get(iQuizID) + "の結果は" + sResult;
       	
       	Button bSocialButton = (Button)findViewById(R.quizover.bSocialButton);
       	bSocialButton.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,sSocialComment+sSocialURL);
				try{
				startActivity(Intent.createChooser(intent,"アプリケーションを選択"));
				}catch(ActivityNotFoundException ex)
				{
					
				}
	       	}
    	});	
       	
       	// 「〇×を見る」
       	Button bToQuestionResult = (Button)findViewById(R.quizover.bToQuestionResult);
       	bToQuestionResult.setText(sSeeMark);
       	setBottonOnTouch(bToQuestionResult,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
       	bToQuestionResult.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
    			Show_QuizResult(iQuizID);
    		}
    	});
       	
       	Button bToRank = (Button)findViewById(R.quizover.bToRank);
       	bToRank.setText(sSeeRank);
       	setBottonOnTouch(bToRank,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
       	bToRank.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
	    		mBGM_Result.stop();
	    		mBGM_Normal.start(Media_Control);
	    		Show_Rank(2 , iQuizID);
    		}
    	});

       	Button bNewOnce = (Button)findViewById(R.quizover.bNewOnce);
      	bNewOnce.setText(sAgain);
       	setBottonOnTouch(bNewOnce,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
       	bNewOnce.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
				mBGM_Result.stop();
				mBGM_Normal.start(Media_Control);
	    		Show_ChooseQuiz();
    		}
    	});
       	
       	TextView tvAdvertisement = ((TextView)findViewById(R.quizover.tvAdvertisement));
       	tvAdvertisement.setText(Html.fromHtml("<a href=" + sAuthorAdvertisementLink + ">" + sAuthorAdvertisement + "</a>"));
       	tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());
       	if(!bAuthorAd)
       		tvAdvertisement.setVisibility(View.GONE);
       	
       	Button bQapp = (Button)findViewById(R.quizover.bQapp);
       	bQapp.setText(sQapp);
       	setBottonOnTouch(bQapp,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bQapp.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				mSE_Button.start(Media_Control);
				Uri uri = Uri.parse(sQappURL);
				Intent i = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(i);
			}
    	}); 	
       	
       	Button bToTop = (Button)findViewById(R.quizover.bToTop);
       	bToTop.setText(sToTop);
       	setBottonOnTouch(bToTop,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bToTop.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
				mBGM_Result.stop();
				mBGM_Normal.start(Media_Control);
     			Show_Top();
    		}
    	});

       	Button bChooseQuiz = (Button)findViewById(R.quizover.bChooseQuiz);
       	bChooseQuiz.setText(sChooseQuiz);
       	setBottonOnTouch(bChooseQuiz,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bChooseQuiz.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
				mBGM_Result.stop();
				mBGM_Normal.start(Media_Control);
	    		Show_ChooseQuiz();
    		}
    	});
       	
    }
    
    /**
     * Lists every question of the run with ○ when the recorded choice index is 0 and × otherwise.
     * It reads aryUserChooseAnswerID for all iAllQuestionCount positions, so it works only after a
     * complete run.
     */
    private void Show_QuizResult(final int iQuizID)
    {
    	
    	showID = 8;
    	iStartBGM = 2;
       	setContentView(R.layout.quizresult);
       	
       	((TextView)findViewById(R.quizresult.tvTitle)).setText(sTitle);  	
       	LinearLayout llchildLayout = (LinearLayout)findViewById(R.quizresult.llQuestion);
       	
       	for(int i = 0 ; i < iAllQuestionCount ; i++)
        {
        	Button bQuestion = new Button(this);
        	
        	bQuestion.setId(i);
        	
        	if(aryUserChooseAnswerID.get(i) == 0 )
        		bQuestion.setText(Html.fromHtml("第"+ Integer.toString(i+1)+"問："+"<font color='#FF0000'>"+"<b>○"+"</b>"+"</font>"+"<br>"+aryQuestionName.get(iQuizID).get(alQuestion.get(i))));
        	else
        		bQuestion.setText(Html.fromHtml("第"+ Integer.toString(i+1)+"問："+"<font color='#FF0000'>"+"<b>×"+"</b>"+"</font>"+"<br>"+aryQuestionName.get(iQuizID).get(alQuestion.get(i))));
        	bQuestion.setGravity(Gravity.LEFT);
        	final int iQuestion = i;
        	bQuestion.setOnClickListener( new OnClickListener() {
    			public void onClick(View v)
    			{
    				mSE_Button.start(Media_Control);
    				// The final copy of the loop index tells the explanation screen which position
    				// in alQuestion to show.
    				Show_QuestionExplain(iQuizID , iQuestion);
    			}
    		});
        	bQuestion.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        	llchildLayout.addView(bQuestion , i);
        }       	

       	TextView tvAdvertisement = ((TextView)findViewById(R.quizresult.tvAdvertisement));
       	tvAdvertisement.setText(Html.fromHtml("<a href=" + sAuthorAdvertisementLink + ">" + sAuthorAdvertisement + "</a>"));
       	tvAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());
       	if(!bAuthorAd)
       		tvAdvertisement.setVisibility(View.GONE);
       	 	
       	Button bBack = (Button)findViewById(R.quizresult.bBack);
       	bBack.setText(sBack);
       	setBottonOnTouch(bBack,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
       	bBack.setOnClickListener( new OnClickListener() {
   			public void onClick(View v)
   			{
   				mSE_Button.start(Media_Control);
   				// Returns to the quiz-over screen with bRecord false, so the points are not
   				// credited again.
   				Show_QuizOver(iQuizID ,false);
   			}
   		});
       	
       	Button bToTop = (Button)findViewById(R.quizresult.bToTop);
      	bToTop.setText(sToTop);
      	setBottonOnTouch(bToTop,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
      	bToTop.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
				mBGM_Result.stop();
				mBGM_Normal.start(Media_Control);
    			Show_Top();
    		}
    	});

      	Button bChooseQuiz = (Button)findViewById(R.quizresult.bChooseQuiz);
      	bChooseQuiz.setText(sChooseQuiz);
      	setBottonOnTouch(bChooseQuiz,R.drawable.layout_button_02,R.drawable.layout_buttonpush_02);
      	bChooseQuiz.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
				mBGM_Result.stop();
				mBGM_Normal.start(Media_Control);
    			Show_ChooseQuiz();
    		}
    	});
    }
    
    /**
     * Shows one question of the run with its correct answer, which is choice index 0, and its
     * explanation. iQuestion is a position in alQuestion, not a question id.
     */
    private void Show_QuestionExplain(final int iQuizID, final int iQuestion)
    {
    	
    	showID = 9;
    	iStartBGM = 2;
       	setContentView(R.layout.questionexplain);
    	// 問題番号
       	((TextView)findViewById(R.questionexplain.tvQuestionNumber)).setText(Html.fromHtml( "第" + Integer.toString(iQuestion+1) + "問"));
       	// 問題の文
       	((TextView)findViewById(R.questionexplain.tvQuestion)).setText(aryQuestionName.get(iQuizID).get(alQuestion.get(iQuestion)));
       	
       	// 答えＡ
       	((TextView)findViewById(R.questionexplain.tvAnswer)).setText(aryAnswerMother.get(iQuizID).get(alQuestion.get(iQuestion)).get(0));
       	
       	((TextView)findViewById(R.questionexplain.tvExplain)).setText(aryComment.get(iQuizID).get(alQuestion.get(iQuestion)));
       	       	
       	Button bToTop = (Button)findViewById(R.questionexplain.bToTop);
      	// This button carries the back label and returns to the result list, not to the top
      	// screen.
      	bToTop.setText(sBack);
      	setBottonOnTouch(bToTop,R.drawable.layout_button_01,R.drawable.layout_buttonpush_01);
      	bToTop.setOnClickListener( new OnClickListener() {
    		public void onClick(View v)
    		{
				mSE_Button.start(Media_Control);
    			Show_QuizResult(iQuizID);
    		}
    	});
    }

	/**
	 * Loads the sounds, parses quiz.xml, runs the server status check and then copies all quiz
	 * content into the activity's fields. Show_ methods called afterwards depend on these fields
	 * being set.
	 */
	private void DataInit() throws IllegalArgumentException, IllegalStateException, IOException
	{
    	mBGM_Quiz.Media_Loop(getAssets().openFd(sBGM_Quiz));
    	mBGM_Normal.Media_Loop(getAssets().openFd(sBGM_Normal));
    	mBGM_Result.Media_Loop(getAssets().openFd(sBGM_Result));
    	mSE_Button.Media_NoLoop(getAssets().openFd(sSE_Button));
    	mSE_Ture.Media_NoLoop(getAssets().openFd(sSE_Ture));
    	mSE_Wrong.Media_NoLoop(getAssets().openFd(sSE_Wrong));
        XmlData oXml = new XmlData();
        InputStream oInputStream = null;
        // If quiz.xml cannot be opened, the method returns with every content field left at its
        // default value, and no dialog is shown.
        try {
	        oInputStream = getResources().getAssets().open("quiz.xml");
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	        return;
	    }
        oXml.readXml(oInputStream);
	    if (!oXml.bReadXml){
            // The dialog does not block. Execution continues and copies whatever the parser
            // produced until the user presses OK and the activity finishes.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);    
            alertDialog.setCancelable(false);
            alertDialog.setMessage(Config.sNoXml).setPositiveButton("OK",
                    new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                        }
                    }).show();
	    }
    	// パッケージ名
    	sPackageName = getPackageName();
    	// ユーザー名
    	sMember = oXml.sMember;
    	// アプリ番号
    	sAppID = oXml.sAppID;
    	
    	// Must run after sMember and sAppID are set, because both are sent with each status
    	// request.
    	ServerStatusCheck();
    	if(IsConnectivity())
    	{
	    	// The flags are checked in a fixed order: a validity value of 2 first, then status 1,
	    	// then update 1. Only the first match shows its dialog, and only when a network is
	    	// available.
	    	if(iValidCheck == 2)
	    	{
	    		  // This is a local dialog builder that shadows the ad field of the same name.
	    		  // Pressing OK finishes the activity.
	    		  AlertDialog.Builder AdMaker = new AlertDialog.Builder(this);
	              AdMaker.setCancelable(false);
	              AdMaker.setMessage(Config.sNoValidCheck).setPositiveButton("OK",
	                      new DialogInterface.OnClickListener(){
	                          public void onClick(DialogInterface dialog, int which) {
	                              try{
	                              finish();
	                              }catch(Throwable e)
	                              {
	                            	  e.printStackTrace();
	                              }	                            
	                          }
	                      }).show();
	    	}
	    	else if(iStatusCheck == 1)
	    	{
		  		  AlertDialog.Builder AdMaker = new AlertDialog.Builder(this);
		          AdMaker.setCancelable(false);
		          AdMaker.setMessage(Config.sNoAppStatus).setPositiveButton("OK",
		                  new DialogInterface.OnClickListener(){
		                      public void onClick(DialogInterface dialog, int which) {
		                          try{
		                          finish();
		                          }catch(Throwable e)
		                          {
		                        	  e.printStackTrace();
		                          }	                            
		                      }
		                  }).show();
	    	}
	    	else if(iUpdateCheck == 1)
	    	{
	    		CommonAPI.ErrorLogAlertDialog(Config.sCanUpdate, this);
	    	}
    	}
    	sAResult = CommonAPI.TakeHttp(oXml.sAResult);
    	sQResult = CommonAPI.TakeHttp(oXml.sQResult);
    	sSiteId = oXml.sSiteId;
    	sZoneId = oXml.sZoneId;
    	sTitle = oXml.sTitle;
    	sAppComment = oXml.sAppComment;
        sHowtoplay = oXml.sHowtoplay;
        sAdvertisementURL = CommonAPI.TakeHttp(oXml.sAdvertisementURL);
    	sQappURL = CommonAPI.TakeHttp(oXml.sQappURL);
    	sPlayOverSocialComment = oXml.sSocialComment;
    	// A share URL from the XML gets two leading spaces so it stands apart from the share text.
    	// Without one, the URL is built from Config.sSocialURL plus this app's package name.
    	if(!CommonAPI.StringIsEmpty(oXml.sSocialUrl))
    	{
    		sSocialURL = "  " + CommonAPI.TakeHttp(oXml.sSocialUrl);
    	}
    	else{
        	sSocialURL = Config.sSocialURL + sPackageName;
    	}

        sAuthorID = oXml.sAuthorID;
    	sAuthorName = oXml.sAuthorName;
    	sAuthorComment = oXml.sAuthorComment;
    	sAuthorAdvertisement = oXml.sAuthorAdvertisement;
    	sAuthorAdvertisementLink = CommonAPI.TakeHttp(oXml.sAuthorAdvertisementLink);
    	// Twitterリンク
    	sAuthorTwitterLink = CommonAPI.TakeHttp(oXml.sAuthorTwitter);
    	// Facebookリンク
    	sAuthorFacebookLink = CommonAPI.TakeHttp(oXml.sAuthorFacebook);
    	// mixiリンク
    	sAuthorMixiLink = CommonAPI.TakeHttp(oXml.sAuthorMixi);
    	// Blogリンク
    	sAuthorBlogLink = CommonAPI.TakeHttp(oXml.sAuthorBlog);
    	
    	// The author ad is shown only when both its text and its link are non-empty.
    	bAuthorAd = true;
    	if(CommonAPI.StringIsEmpty(sAuthorAdvertisement) || CommonAPI.StringIsEmpty(sAuthorAdvertisementLink))
    		bAuthorAd = false;
        // クイズごとの選択肢の数
    	iAllAnswerCount = Config.iAllAnswerCount;
    	iAllQuestionCount = Config.iAllQuestionCount;
    	// クイズカテゴリID
    	aryCategoryID = oXml.aryCategoryID;
    	// クイズカテゴリーの数
        iCategoryCount = oXml.iCategoryCount;
    	aryCategoryName = oXml.aryCategoryName;
    	aryCategoryPoint = oXml.aryCategoryPoint;
    	aryiPassLevel = oXml.aryiPassLevel;

    	
    	aryQuestionCount = oXml.aryQuestionCount;
    	aryAnswerCount = oXml.aryAnswerCount;
    	aryQuestionID = oXml.aryQuestionID;
    	aryQuestionName = oXml.aryQuestionName;
    	aryComment = oXml.aryComment;
    	aryAnswerMother = oXml.aryAnswerMother;
    	
    	// ランクの数
    	iRankCount = oXml.iRankCount;
    	// ランクID
    	arysRankID = oXml.arysRankID;
    	// ランクの名前
    	arysRankName = oXml.arysRankName;
    	aryiRankMinPoint = oXml.aryiRankMinPoint;
    	aryiRankMaxPoint = oXml.aryiRankMaxPoint;
    	
    	sBestDescription = oXml.sBestDescription;
    	sBetterDescription = oXml.sBetterDescription;
    	sWorseDescription = oXml.sWorseDescription;
    	sWorstDescription = oXml.sWorstDescription;
    	
    	iBestValue = oXml.iBestValue;
    	iBetterValue = oXml.iBetterValue;
    	iWorseValue = oXml.iWorseValue;
    	iWorstValue = oXml.iWorstValue;
	}
	
	/**
	 * Picks iAllQuestionCount distinct question indices at random from [0, aryQuestionCount) by
	 * redrawing on duplicates. The insert position iAllQuestionCount − i always equals the current
	 * size, so each index is appended. For example, picking 3 of 10 could give [7, 2, 9]. If the
	 * category has fewer questions than required, the loop never ends.
	 */
	private ArrayList<Integer> MakeQuestion(int iQuizID)
	{
		ArrayList<Integer> alResult = new ArrayList<Integer>();
		
        int i = iAllQuestionCount;
        while(i > 0)
        {
            boolean bNotFound = true;
        	int iResultTemp = (int)(Math.random()*aryQuestionCount.get(iQuizID));
        	if(alResult.size() != 0)
        	{
        		for(int j = 0 ; j < alResult.size() ; j++)
        		{
        			
        			if(iResultTemp == alResult.get(j))
        			{
        				bNotFound = false;
        				break;
        			}
        		}
        	}
        	if(bNotFound)
        	{
        		alResult.add(iAllQuestionCount-i , iResultTemp);
        		i--;
        		
        	}
        }
		return alResult;
		
	}
	
	/**
	 * Picks the presented choices: the correct index 0, plus random distinct distractors drawn
	 * from all of the question's choices until iAnswerCount indices are held. It then shuffles
	 * them by repeatedly taking a random remaining element.
	 */
	private ArrayList<Integer> MakeAnswer(int iQuizID,int iQuestion,ArrayList<Integer> alQuestion)
	{
		ArrayList<Integer> alResult = new ArrayList<Integer>();
		int iAnswerCount = 0;
		double dRandom = 0;
		
		// Questions with fewer than four choices present all of them. Larger ones present only
		// iAllAnswerCount, which must not exceed the question's own count, or the drawing loop
		// never finds enough distinct indices.
		if( aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestion)) < 4)
		{
			iAnswerCount = aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestion));
		}else{
			iAnswerCount = iAllAnswerCount;
		}
		alResult.add(0, 0);
        int i = iAnswerCount;
        while(i > 1)
        {
            boolean bNotFound = true;
        	dRandom = Math.random();
        	int iInit = (int)(aryAnswerCount.get(iQuizID).get(alQuestion.get(iQuestion))*dRandom);
        	for(int j = 0 ; j < alResult.size() ; j++)
    		{
    			if(iInit == alResult.get(j))
    			{
    				bNotFound = false;
    				break;
    			}
    		}
        	if( bNotFound )
        	{
        		// The insert position iAnswerCount − i + 1 equals the current list size, so each
        		// new distractor is appended. For example, with 5 choices and a cap of 4, the list
        		// could grow to [0, 3, 1, 4].
        		alResult.add(iAnswerCount-i+1 , iInit);
        		i--;
        		
        	}
        }
        ArrayList<Integer> alAnswer = new ArrayList<Integer>();
    	// Draws a random position among the r-th remaining elements, moves that element to the
    	// output and removes it, so every order is possible. For example, [0, 3, 1, 4] could
    	// become [1, 0, 4, 3].
    	for(int r = 0 ; r <= iAnswerCount - 1 ; r++)
        {
            dRandom = Math.random();
            int iInit = (int)(dRandom*(iAnswerCount-r));
            alAnswer.add(alResult.get(iInit));
            alResult.remove(iInit);

        }
		return alAnswer;		
	}
	
	/**
	 * Returns the first rank whose [min, max] range contains the points. When none contains them,
	 * it returns the last rank whose minimum is reached, or 0 below every minimum. For example,
	 * with minimums [0, 100, 300] and maximums [99, 299, 999], 150 gives 1 and 1200 gives 2.
	 */
	private int iNowRankID(int iUserPt){
		int iRankNumber = 0;
		for( int i = 0 ; i < aryiRankMinPoint.size() ; i++)
		{
			if(iUserPt >= aryiRankMinPoint.get(i))
				iRankNumber = i;
			if(iUserPt >= aryiRankMinPoint.get(i) && iUserPt <= aryiRankMaxPoint.get(i))
				return i;
		}
		
		return iRankNumber;
	}

	/**
	 * Sends four separate status requests, each in its own try block, so one failure does not skip
	 * the others. A failure sets its flag to 0, except iUpdateCheck, which falls back to 1.
	 */
	private void ServerStatusCheck()
	{	
		try
		{
			iAdCheck = CommunicateServer.requestByHttpPostToStatusCheck(Config.sAdChk, sMember, sAppID, sUUID);
			Log.v("iAdCheck",String.valueOf(iAdCheck));
		}catch(Exception e)
		{
			Log.v("iAdCheckError", e.getMessage());
			iAdCheck = 0;
		}
		try
		{
			iValidCheck = CommunicateServer.requestByHttpPostToStatusCheck(Config.sValidChk, sMember, sAppID, sUUID);
			Log.v("iAdCheck",String.valueOf(iValidCheck));
		}catch(Exception e)
		{
			Log.v("iValidCheckError", e.getMessage());
			iValidCheck = 0;
		}
		try
		{
			iUpdateCheck = CommunicateServer.requestByHttpPostToStatusCheck(Config.sUpdateChk, sMember, sAppID, sUUID);
			Log.v("iUpdateCheck",Integer.toString(iUpdateCheck));
		}catch(Exception e)
		{
			iUpdateCheck = 1;
			Log.v("iUpdateCheckError", e.getMessage());
		}
		try
		{
			iStatusCheck = CommunicateServer.requestByHttpPostToStatusCheck(Config.sStatusChk, sMember, sAppID, sUUID);
			Log.v("iStatusCheck",Integer.toString(iStatusCheck));
		}catch(Exception e)
		{
			Log.v("iStatusCheckError", e.getMessage());
			iStatusCheck = 0;
		}
	}
	
	/**
	 * Does nothing offline. Otherwise it shows a non-cancelable spinner and uploads on a new
	 * thread, and that thread dismisses the spinner when it finishes.
	 */
	private void ServerUpDate()
	{
		if(IsConnectivity())
		{
			// 通信中ダイアログ
			final ProgressDialog loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("送信実行中です");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			
			new Thread(){
				public void run(){
					
					String slog = "slog:";
					// The pending row count is read once. Each pass takes the next row from
					// qresult_update, posts it, and deletes it by its first field only when the
					// post did not throw. A failed row therefore stays stored.
					int iUpdateCount = dbOpenHelper.QresultUpdateDataCount();
					for(int i = 0;i < iUpdateCount ;i++ )
					{	
						ArrayList<String> alString = dbOpenHelper.qresult_update();
						try{
							slog += "***"+CommunicateServer.requestByHttpPostToQresult(sQResult, sMember, sAppID, sUUID, alString);
							dbOpenHelper.DelQresultUpdateData(alString.get(0));
						}catch(Exception e){
							Log.v("***********************",e.getMessage());
						}											
					}
					String sLog = "";
					// After the per-quiz rows, the user summary is posted together with the app's
					// version name. Only the outcome is logged, and nothing is retried here.
					ArrayList<String> alUserInfo = dbOpenHelper.aresult_update();
					try{
						sLog = CommunicateServer.requestByHttpPostToAresult(sAResult, sMember, sAppID, sUUID, alUserInfo,CommonAPI.getAppVersionName(QappActivity.this));
					}catch(Exception e){
						Log.v("***********************",e.getMessage());
					}
					Log.v(slog,sLog);
					loadingDialog.dismiss();   
				}
			}.start();
		}
			
	}


	/**
	 * Reports a connection only when an active network exists and is available; with no active
	 * network it returns false.
	 */
	private boolean IsConnectivity()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}
	
	/**
	 * Passes when the correct count reaches the ceiling of iAllQuestionCount × iPassLevel / 100.
	 * For example, 10 questions at 90 give 900, so 9 passes. With 7 questions at 90 the product is
	 * 630, giving a quotient of 6 with remainder 30, so 7 correct answers are needed.
	 */
	private boolean bNoFailed(int iResult,int iPassLevel)
	{
		int iPassCount = iAllQuestionCount * iPassLevel/100;
		int iResidual = iAllQuestionCount * iPassLevel % 100;
		Log.v("iPassCount", Integer.toString(iPassCount));
		Log.v("iResidual", Integer.toString(iResidual));

		if(iResult > iPassCount)
			return true;
		else if(iResult == iPassCount)
		{
			if(iResidual == 0)
				return true;
			return false;
		}
		else
			return false;		
	}


	/**
	 * Looks up the ad view, keeps it hidden, registers this activity as its listener, passes the
	 * ids and URL, and starts it only when the server's ad flag is non-zero.
	 */
	private void setAdvertisementMaker(int idLayout)
	{
		AdMaker = (libAdMaker)findViewById( idLayout );
		AdMaker.setVisibility(View.GONE);
		AdMaker.setAdMakerListener( this );
		AdMaker.siteId = sSiteId;
		AdMaker.zoneId = sZoneId;
		AdMaker.setUrl(sAdvertisementURL);
		if(iAdCheck == 0)
			AdMaker.setVisibility(View.GONE);
		else
			AdMaker.start();
	}

	/**
	 * Sets the pressed background on touch-down and restores the normal one on cancel. It returns
	 * false so the event continues and the button's click listener still fires.
	 */
	private void setBottonOnTouch(final Button argButton ,final int iCancel, final int iDown)
	{
		argButton.setOnTouchListener( new OnTouchListener(){
			   @Override
			   public boolean onTouch( View v , MotionEvent event )
			   {
				   if( event.getAction() == MotionEvent.ACTION_DOWN ) {
					   argButton.setBackgroundResource( iDown );
				   }
				   else if( event.getAction() == MotionEvent.ACTION_CANCEL ) {
					   argButton.setBackgroundResource( iCancel );
				   }
				   return false;
			   }
			});
	}

    @Override
    public boolean onKeyDown( int keyCode , KeyEvent event ) 
    {
   	 boolean ret = false;
   	 // On the top screen, and during the splash where showID is still 0, back is left to the
   	 // default handling. On every other screen, back stops the current track and returns to the
   	 // top screen, and the key is consumed.
   	 if( keyCode==KeyEvent.KEYCODE_BACK ){
	    if(showID == 0)
	    {
	   		 ret = super.onKeyDown(keyCode, event);
	    }
	    else
	    {
	    	switch(iStartBGM)
	    	{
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
	   		ret = true;  
	    }
	}
   	else
   	{
	   	ret = super.onKeyDown( keyCode, event );
   	}
   	return ret;
   }
    
	/**
	 * Created while the activity is constructed on the main thread, so the splash Runnable posted
	 * from onCreate also runs on the main thread.
	 */
	Handler handler = new Handler();

	/**
	 * Empty callbacks: a failed or successful ad load changes nothing in this activity.
	 */
	@Override
	public void onFailedToReceiveAdMaker(String sMessage) {
		
	}

	@Override
	public void onReceiveAdMaker() {
		
	}
}
