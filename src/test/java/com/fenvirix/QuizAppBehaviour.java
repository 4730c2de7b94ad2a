/*
 * Drives a launched QappActivity through Robolectric the way a user would. It then checks the
 * screens, the SQLite file Qapp.db, values from quiz.xml and, in tests that start one, the forms a
 * QappServer received. Each test first calls start() or startToTop(), which set controller and
 * activity; view, text and click then look up views by layout name on that activity. Expected
 * values come from quiz.xml through xml(), so the same assertions fit either app's data. Private
 * state of the app is read and driven by reflection through field, set and call, and stopServer
 * runs after each test.
 */
package com.fenvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvirix.server.QappServer;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;

/**
 * What both apps offer, each done as the user does it through the app's own
 * QappActivity, then the rules they rest on. Views are found by their layout names, so one test serves
 * both apps; each app's test class names its activity.
 */
@RunWith(QappTestRunner.class)
public abstract class QuizAppBehaviour {
	/**
	 * These must match a dialog's message exactly, since they are compared whole against
	 * Device.dialogMessages().
	 */
	static final String NO_NETWORK = "お客さまの携帯はインターネットを接続していません！";
	static final String RESTRICTED = "このアプリケーションは起動が制限されています。";
	static final String UPDATE_NOTICE = "更新に関するお知らせがあります。";

	/**
	 * Set by the subclass. It is used for every launch, and readXml also uses its package to find
	 * that app's XmlData.
	 */
	private final Class<? extends Activity> activityClass;
	/**
	 * Replaced by each start(), so after a second start() these refer to the new launch.
	 */
	protected ActivityController<? extends Activity> controller;
	protected Activity activity;
	/**
	 * Stays null unless the test starts a server, and a test without one is exercising an
	 * unreachable server.
	 */
	protected QappServer server;
	/**
	 * Cached on first use; JUnit creates a new instance for each test, so quiz.xml is parsed at
	 * most once per test.
	 */
	private Document quizXml;

	protected QuizAppBehaviour(Class<? extends Activity> activityClass) {
		this.activityClass = activityClass;
	}

	/**
	 * Waits for any upload dialog to close before the server stops, so an upload still running at
	 * the end of a test can reach it.
	 */
	@After
	public void stopServer() throws Exception {
		Device.awaitUploads();
		if (server != null) {
			server.stop();
		}
	}

	// Launch
	@Test
	public void launchShowsEyecatchThenTopAndCountsEachLaunch() throws Exception {
		start();
		// Right after launch the splash layout is up and the top layout's views cannot be found
		// yet.
		assertNotNull(view("splash", "splashscreen"));
		assertNull(view("top", "tvTitle"));
		Device.passSplash();
		// getGlobalVisibleRect returning true means the button is actually laid out on screen, not
		// just present in the hierarchy.
		assertTrue(view("top", "bChooseQuiz").getGlobalVisibleRect(new Rect()));
		assertEquals(xml("/qapp/title"), text("top", "tvTitle"));
		assertEquals(xml("/qapp/comment"), text("top", "tvAppComment"));
		// The stored uuid is the device id that Device.launch gives the phone.
		assertEquals("358240051111110", query("select uuid from user_info"));
		assertEquals("1", query("select exec_count from user_info"));
		// This second launch reuses the same database, so exec_count goes to 2 while user_info
		// keeps a single row.
		start();
		assertEquals("2", query("select exec_count from user_info"));
		assertNotNull(query("select last_exec_time from user_info"));
		assertEquals("1", query("select count(*) from user_info"));
	}

	// Start-up notices
	@Test
	public void withoutNetworkTheNoticeShowsAndNothingIsSent() throws Exception {
		// The network is cut before launch, so the start-up checks see it missing.
		Device.networkOff();
		start();
		assertEquals(List.of(NO_NETWORK), Device.dialogMessages());
		// No ProgressDialog was shown, so no upload was started.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog));
	}

	// Server checks
	@Test
	public void licenceRefusedByTheServerStopsTheApp() throws Exception {
		// A server started with its default values refuses the licence.
		server = QappServer.start();
		start();
		assertEquals(List.of(RESTRICTED), Device.dialogMessages());
		// Pressing OK on the restriction notice finishes the activity, and destroy then completes
		// its lifecycle.
		clickOk(RESTRICTED);
		assertTrue(activity.isFinishing());
		controller.destroy();
	}

	@Test
	public void unreachableServerLetsTheAppStartWithAnUpdateNotice() throws Exception {
		// No server is started here, so the start-up checks cannot connect; the app still reaches
		// the top screen and keeps running.
		startToTop();
		assertEquals(List.of(UPDATE_NOTICE), Device.dialogMessages());
		assertFalse(activity.isFinishing());
	}

	// Sound switch
	@Test
	public void speakerButtonSwitchesBgmAndSoundEffects() throws Exception {
		startToTop();
		// The sound starts switched off, so the button effect and the normal BGM must stay silent
		// until the first press.
		assertEquals(id("drawable", "speeker_off"), background(view("top", "bMediaControl")));
		click("top", "bAboutApp");
		assertFalse(playing("mSE_Button"));
		click("aboutapp", "bToTop");
		assertFalse(playing("mBGM_Normal"));
		// The first press switches sound on and starts the normal BGM, the second switches it off,
		// and the third turns it on for the rest of the test.
		click("top", "bMediaControl");
		assertEquals(id("drawable", "speeker_on"), background(view("top", "bMediaControl")));
		assertTrue(playing("mBGM_Normal"));
		click("top", "bMediaControl");
		assertFalse(playing("mBGM_Normal"));
		click("top", "bMediaControl");
		click("top", "bChooseQuiz");
		assertTrue(playing("mSE_Button"));
		// Choosing a category swaps the normal BGM for the quiz BGM. Pausing and resuming the
		// activity stops and restarts it.
		category(0).performClick();
		assertTrue(playing("mBGM_Quiz"));
		assertFalse(playing("mBGM_Normal"));
		controller.pause();
		assertFalse(playing("mBGM_Quiz"));
		controller.resume();
		assertTrue(playing("mBGM_Quiz"));
		// All ten answers are given right, and the quiz-over screen brings the result BGM in place
		// of the quiz BGM.
		answerAll(0, 10, null);
		assertTrue(playing("mBGM_Result"));
		assertFalse(playing("mBGM_Quiz"));
	}

	// Choose a quiz
	@Test
	public void chooseQuizHasOneButtonPerCategory() throws Exception {
		startToTop();
		click("top", "bChooseQuiz");
		ViewGroup categories = view("choosequiz", "llChooseQuiz");
		// One button per category, in the order of the category0, category1, ... elements, each
		// labelled with its category_name.
		assertEquals(Integer.parseInt(xml("/qapp/quiz/categorycount")), categories.getChildCount());
		for (int i = 0; i < categories.getChildCount(); i++) {
			assertEquals(xml("//category" + i + "/category_name"), ((Button) categories.getChildAt(i)).getText().toString());
		}
	}

	// Play a quiz
	@Test
	public void playAsksTenDifferentQuestionsAndMarksEachAnswer() throws Exception {
		startToTop();
		Device.networkOff();
		click("top", "bChooseQuiz");
		category(0).performClick();
		Set<String> questions = new HashSet<>();
		for (int n = 1; n <= 10; n++) {
			String number = text("playquiz", "tvQuestionNumber");
			// The label reads "第n問/全10問(k択)" with k from 2 to 4, and n rising from 1 to 10.
			assertTrue(number, number.matches("第" + n + "問/全10問\\([234]択\\)"));
			// The choice count is the third character from the end. In "第3問/全10問(4択)" the last
			// three characters are '4', '択' and ')', which gives 4.
			int choices = number.charAt(number.length() - 3) - '0';
			List<String> shown = new ArrayList<>();
			for (int b = 0; b < choices; b++) {
				shown.add(text("playquiz", "bAnswer" + b));
			}
			// The buttons show the question's answers from quiz.xml in some order, compared as
			// sets.
			assertEquals(new HashSet<>(currentAnswers(0)), new HashSet<>(shown));
			// With fewer than four choices, the first unused button has empty text.
			if (choices < 4) {
				assertEquals("", text("playquiz", "bAnswer" + choices));
			}
			questions.add(text("playquiz", "tvQuestion"));
			// Odd-numbered questions are answered right, so 5 of the 10 are right and the result
			// reads "5/10".
			boolean right = n % 2 == 1;
			Button chosen = answerButton(0, right);
			String answer = chosen.getText().toString();
			chosen.performClick();
			assertEquals(answer, text("answer", "tvAnswer"));
			// The answer screen marks the choice with the right-answer or wrong-answer background
			// drawable.
			assertEquals(id("drawable", right ? "layout_bg_true" : "layout_bg_wrong"), background(view("answer", "tvAnswer")));
			assertEquals("次へ", text("answer", "bNext"));
			click("answer", "bNext");
		}
		assertEquals(10, questions.size());
		// The ten question texts were all different, so no question was asked twice.
		assertEquals("5/10", text("quizover", "tvResult"));
		click("quizover", "bChooseQuiz");
		category(0).performClick();
		List<Integer> picks = new ArrayList<>();
		for (int n = 1; n <= 10; n++) {
			// In the second round the first question takes bAnswer1, and later ones take bAnswer2
			// when it has text. Each pick is recorded by its index in quiz.xml order, where 0 is
			// the right answer.
			Button chosen = view("playquiz", n > 1 && !text("playquiz", "bAnswer2").isEmpty() ? "bAnswer2" : "bAnswer1");
			picks.add(currentAnswers(0).indexOf(chosen.getText().toString()));
			chosen.performClick();
			click("answer", "bNext");
		}
		// aryUserChooseAnswerID must equal these indices, so the activity stores choices in
		// quiz.xml order, not in button order.
		assertEquals(picks, field(activity, "aryUserChooseAnswerID"));
	}

	// Quiz over
	@Test
	public void passingAQuizAddsItsPointsAndStoresTheTenAnswers() throws Exception {
		startToTop();
		Device.networkOff();
		// All ten are right, so the category's full points are added and the user gets rank0.
		play(0, 10);
		String points = xml("//category0/point");
		assertEquals("10/10", text("quizover", "tvResult"));
		assertEquals(xml("//best_description"), text("quizover", "tvResultMessage"));
		assertEquals(points + "pt獲得", text("quizover", "tvResultPt"));
		assertEquals(points, query("select user_point from user_info"));
		assertEquals(xml("//rank0/name"), query("select user_rank from user_info"));
		assertEquals("1", query("select exec_num from user_info"));
		// Ten record rows with answer_id 0 remain, because with the network off nothing has been
		// sent.
		assertEquals("10", query("select count(*) from record where category_id = '0' and answer_id = '0'"));
		click("quizover", "bChooseQuiz");
		category(0).performClick();
		// A 0/10 play adds no points but still stores its ten answers, which gives 20 records.
		answerAll(0, 0, null);
		assertEquals("0/10", text("quizover", "tvResult"));
		assertEquals("0pt獲得", text("quizover", "tvResultPt"));
		assertEquals(points, query("select user_point from user_info"));
		assertEquals("20", query("select count(*) from record"));
		click("quizover", "bChooseQuiz");
		category(0).performClick();
		// A second perfect play doubles the points, which is expected to reach rank1.
		answerAll(0, 10, null);
		assertEquals(xml("//rank1/name"), query("select user_rank from user_info"));
	}

	// Results
	@Test
	public void resultsListEachQuestionAndOpenItsExplanation() throws Exception {
		startToTop();
		Device.networkOff();
		// The first seven are answered right, so item 1 shows ○ and item 8 shows ×.
		play(0, 7);
		click("quizover", "bToQuestionResult");
		ViewGroup list = view("quizresult", "llQuestion");
		assertEquals(10, list.getChildCount());
		String first = ((Button) list.getChildAt(0)).getText().toString();
		String eighth = ((Button) list.getChildAt(7)).getText().toString();
		assertTrue(first, first.startsWith("第1問：○"));
		assertTrue(eighth, eighth.startsWith("第8問：×"));
		list.getChildAt(7).performClick();
		// alQuestion holds the drawn question numbers in play order, so its eighth entry names the
		// quiz.xml element behind item 8.
		String question = "//category0/question" + ((List<?>) field(activity, "alQuestion")).get(7);
		assertEquals("第8問", text("questionexplain", "tvQuestionNumber"));
		assertTrue(eighth.endsWith(text("questionexplain", "tvQuestion")));
		// The explanation shows answer0, the right answer, not the one the user picked.
		assertEquals(xml(question + "/answer0"), text("questionexplain", "tvAnswer"));
		assertEquals(xml(question + "/comment"), text("questionexplain", "tvExplain"));
		// bToTop on the explanation screen leads back to the result list of ten, and bBack there
		// leads back to quiz over.
		click("questionexplain", "bToTop");
		assertEquals(10, ((ViewGroup) view("quizresult", "llQuestion")).getChildCount());
		click("quizresult", "bBack");
		assertEquals("7/10", text("quizover", "tvResult"));
	}

	// Rank
	@Test
	public void rankShowsPointsRankAndTheWayToTheNext() throws Exception {
		startToTop();
		Device.networkOff();
		click("top", "bRank");
		assertEquals("現在0Pt", text("rank", "tvUserPt"));
		assertEquals(xml("//rank0/name"), text("rank", "tvNowRank"));
		// With 0 points, the points still needed equal rank1's min_point.
		assertEquals("あと" + xml("//rank1/min_point") + "Ptで「" + xml("//rank1/name") + "」になります。", text("rank", "tvNextRank"));
		click("rank", "bBack");
		assertNotNull(view("top", "tvAppComment"));
		play(0, 10);
		// Opened from quiz over, the rank screen's back button returns to quiz over, not to the
		// top.
		click("quizover", "bToRank");
		assertEquals("現在" + xml("//category0/point") + "Pt", text("rank", "tvUserPt"));
		click("rank", "bBack");
		assertEquals("10/10", text("quizover", "tvResult"));
	}

	// About the app
	@Test
	public void aboutShowsHowToPlayAndEachCategorysPoints() throws Exception {
		startToTop();
		click("top", "bAboutApp");
		assertEquals(xml("/qapp/howtoplay"), text("aboutapp", "tvHowToPlay"));
		ViewGroup list = view("aboutapp", "llAboutQuiz");
		// Two categories are assumed from the app's quiz.xml; each line reads the category name,
		// "・・・", its points and "pt".
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(xml("//category" + i + "/category_name") + "・・・" + xml("//category" + i + "/point") + "pt",
					((TextView) list.getChildAt(i)).getText().toString());
		}
	}

	// Author
	@Test
	public void authorShowsProfileAndOpensEachSnsLink() throws Exception {
		startToTop();
		click("top", "bAboutAuthor");
		assertEquals(xml("/qapp/author/name"), text("author", "tvAuthorName"));
		assertEquals(xml("/qapp/author/comment"), text("author", "tvAuthorComment"));
		ViewGroup sns = view("author", "llSNS");
		String[] links = {"twitter", "facebook", "mixi", "blog"};
		assertEquals(links.length, sns.getChildCount());
		for (int i = 0; i < links.length; i++) {
			sns.getChildAt(i).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("http://" + xml("/qapp/author/" + links[i]), intent.getDataString());
		}
		// The author screen's back button returns to whichever screen opened it, first the top and
		// then choose-quiz.
		click("author", "bBack");
		assertNotNull(view("top", "tvAppComment"));
		click("top", "bChooseQuiz");
		click("choosequiz", "bAboutAuthor");
		click("author", "bBack");
		assertNotNull(view("choosequiz", "llChooseQuiz"));
	}

	// Links and sharing
	@Test
	public void linksOpenAndShareButtonsSendTextWithTheSocialUrl() throws Exception {
		startToTop();
		Device.networkOff();
		assertEquals(xml("/qapp/author/advertisement"), text("top", "tvAdvertisement"));
		assertEquals(View.VISIBLE, view("top", "tvAdvertisement").getVisibility());
		click("top", "bQapp");
		assertEquals("http://" + xml("/qapp/qappURL"), shadowOf(activity).getNextStartedActivity().getDataString());
		// Every shared text ends with this, including its two leading spaces.
		String socialUrl = "  http://" + xml("/qapp/social_url");
		click("top", "bChooseQuiz");
		category(0).performClick();
		String question = text("playquiz", "tvQuestion");
		click("playquiz", "bSocialButton");
		String shared = shared();
		// Only the start and end are checked, because the number of choices listed varies with the
		// question.
		assertTrue(shared, shared.startsWith(question + "選択肢:A" + text("playquiz", "bAnswer0") + ";B" + text("playquiz", "bAnswer1")));
		assertTrue(shared, shared.endsWith(socialUrl));
		answerButton(0, true).performClick();
		click("answer", "bSocialButton");
		assertEquals(question + "回答:" + text("answer", "tvAnswer") + socialUrl, shared());
		click("answer", "bNext");
		// Nine more right answers after the first give 10/10.
		answerAll(0, 9, null);
		click("quizover", "bSocialButton");
		assertEquals("★" + xml("/qapp/title") + "★" + xml("/qapp/social_comment") + ";" + xml("//category0/category_name")
				+ "の結果は10/10" + socialUrl, shared());
	}

	// Upload
	@Test
	public void finishedQuizSendsEachAnswerOnceAndTheUsersTotals() throws Exception {
		startToTop();
		// The server comes up just before the tenth answer. The start-up checks therefore ran
		// without it, while the uploads made at quiz end can reach it.
		play(0, 10, () -> server = QappServer.start());
		Device.awaitUploads();
		// One form per answer, each marked correct, with ten distinct question ids, so no answer
		// was sent twice.
		assertEquals(10, server.qresults.size());
		Set<String> questionIds = new HashSet<>();
		for (var form : server.qresults) {
			assertEquals(xml("/qapp/member_id"), form.get("member_id"));
			assertEquals("358240051111110", form.get("user_id"));
			assertEquals("0", form.get("category_id"));
			assertEquals("1", form.get("correct_flag"));
			questionIds.add(form.get("question_id"));
		}
		assertEquals(10, questionIds.size());
		// The record table is empty once sent, so rows are deleted after upload.
		assertEquals("0", query("select count(*) from record"));
		assertEquals(1, server.aresults.size());
		assertEquals(xml("//category0/point"), server.aresults.get(0).get("total_points"));
		assertEquals("1.0", server.aresults.get(0).get("current_version"));
	}

	// Navigation
	@Test
	public void backKeyReturnsToTopAndLeavesFromTop() throws Exception {
		startToTop();
		click("top", "bChooseQuiz");
		category(1).performClick();
		// onKeyDown returning true means the back key was consumed on the play screen, which leads
		// to the top.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(view("top", "tvAppComment"));
		click("top", "bAboutApp");
		click("aboutapp", "bChooseQuiz");
		click("choosequiz", "bAboutApp");
		click("aboutapp", "bToTop");
		assertFalse(activity.isFinishing());
		// From the top screen, back sent as a down event then an up event finishes the activity;
		// moving between screens before that did not.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	// Rules: pass/fail (bNoFailed)
	@Test
	public void passNeedsMoreThanTheThresholdOrExactlyItWithoutRemainder() throws Exception {
		start();
		// With level 70 the bar is 70 / 10 = 7 with no remainder, so 7 passes and 6 fails. With 75
		// the remainder is 5, so 7 fails and 8 passes.
		assertEquals(true, call(activity, "bNoFailed", 8, 70));
		assertEquals(true, call(activity, "bNoFailed", 7, 70));
		assertEquals(false, call(activity, "bNoFailed", 6, 70));
		assertEquals(true, call(activity, "bNoFailed", 8, 75));
		assertEquals(false, call(activity, "bNoFailed", 7, 75));
	}

	// Rules: description at quiz over
	@Test
	public void descriptionFollowsTheGivenThresholdsOrElsePassAndFail() throws Exception {
		start();
		String[] kinds = {"best", "better", "worse", "worst"};
		for (int i = 0; i < kinds.length; i++) {
			// A score equal to a kind's threshold value gives that kind's description, and one
			// point less gives the next kind's.
			int value = Integer.parseInt(xml("//" + kinds[i] + "_value"));
			assertEquals(xml("//" + kinds[i] + "_description"), messageFor(value));
			if (i + 1 < kinds.length) {
				assertEquals(xml("//" + kinds[i + 1] + "_description"), messageFor(value - 1));
			}
		}
		set(activity, "iBestValue", 10000);
		int passLevel = Integer.parseInt(xml("//category0/pass_level"));
		assertEquals(xml("//best_description"), messageFor(passLevel / 10));
		assertEquals(xml("//better_description"), messageFor(passLevel / 10 - 1));
		// Rendering quiz over through messageFor left user_point at 0.
		assertEquals("0", query("select user_point from user_info"));
	}

	/**
	 * Sets the score field iTrue, renders quiz over for category 0, and reads the message shown.
	 */
	private String messageFor(int score) throws Exception {
		set(activity, "iTrue", score);
		call(activity, "Show_QuizOver", 0, false);
		return text("quizover", "tvResultMessage");
	}

	// Rules: rank lookup (iNowRankID)
	@Test
	public void rankIsTheBandHoldingThePointsOrTheLastBandBelowThem() throws Exception {
		start();
		int top = Integer.parseInt(xml("//rank3/max_point"));
		// rank1's min_point falls in rank1, one point less falls in rank0, and anything past
		// rank3's max_point stays at rank 3.
		assertEquals(1, call(activity, "iNowRankID", Integer.parseInt(xml("//rank1/min_point"))));
		assertEquals(0, call(activity, "iNowRankID", Integer.parseInt(xml("//rank1/min_point")) - 1));
		assertEquals(3, call(activity, "iNowRankID", top + 1));
		set(activity, "aryiRankMinPoint", new ArrayList<>(List.of(0, 20)));
		set(activity, "aryiRankMaxPoint", new ArrayList<>(List.of(9, 29)));
		assertEquals(0, call(activity, "iNowRankID", 15));
		assertEquals(1, call(activity, "iNowRankID", 25));
	}

	// Rules: drawing questions and answers
	@Test
	public void drawsTenDistinctQuestionsAndShufflesAllAnswers() throws Exception {
		start();
		int count = Integer.parseInt(xml("//category0/questioncount"));
		List<?> drawn = (List<?>) call(activity, "MakeQuestion", 0);
		// MakeQuestion draws 10 distinct question numbers, each within 0 to questioncount - 1.
		assertEquals(10, new HashSet<>(drawn).size());
		assertTrue(drawn.stream().allMatch(q -> (Integer) q >= 0 && (Integer) q < count));
		ArrayList<Integer> all = new ArrayList<>();
		for (int q = 0; q < count; q++) {
			all.add(q);
		}
		for (int q = 0; q < count; q++) {
			int choices = Integer.parseInt(xml("//category0/question" + q + "/answercount"));
			Set<Integer> rightAt = new HashSet<>();
			for (int draw = 0; draw < 60; draw++) {
				// Each draw must be a permutation of 0 to choices - 1. Over 60 draws the right
				// answer, index 0, must land at every position at least once.
				List<?> order = (List<?>) call(activity, "MakeAnswer", 0, q, all);
				assertEquals(choices, new HashSet<>(order).size());
				assertTrue(order.stream().allMatch(a -> (Integer) a < choices));
				rightAt.add(order.indexOf(0));
			}
			assertEquals("question " + q, choices, rightAt.size());
		}
	}

	// Rules: XmlData
	@Test
	public void xmlDataReadsTheWholeQuizFile() throws Exception {
		Object data = readXml(new String(RuntimeEnvironment.getApplication().getAssets().open("quiz.xml").readAllBytes(),
				StandardCharsets.UTF_8));
		assertEquals(true, field(data, "bReadXml"));
		assertEquals(xml("/qapp/title"), field(data, "sTitle"));
		assertEquals(xml("/qapp/member_id"), field(data, "sMember"));
		assertEquals(Integer.parseInt(xml("//categorycount")), field(data, "iCategoryCount"));
		assertEquals(Integer.parseInt(xml("//category0/questioncount")), ((List<?>) field(data, "aryQuestionCount")).get(0));
		assertEquals(xml("//category1/question9/answer0"),
				((List<?>) ((List<?>) ((List<?>) field(data, "aryAnswerMother")).get(1)).get(9)).get(0));
		assertEquals(Integer.parseInt(xml("//rankcount")), field(data, "iRankCount"));
		assertEquals(xml("//rank3/name"), ((List<?>) field(data, "arysRankName")).get(3));
		assertEquals(Integer.parseInt(xml("//worse_value")), field(data, "iWorseValue"));
		assertEquals(xml("/qapp/author/twitter"), field(data, "sAuthorTwitter"));
	}

	@Test
	public void xmlDataGivesDefaultsForMissingFieldsAndRejectsShortQuizzes() throws Exception {
		// quiz(10, 2) is the smallest accepted file. The fields it leaves out take the defaults
		// asserted below: empty strings, null, the pass and fail descriptions, 10000 and 0.
		Object data = readXml(quiz(10, 2));
		assertEquals(true, field(data, "bReadXml"));
		assertEquals("", field(data, "sTitle"));
		assertNull(field(data, "sAuthorTwitter"));
		assertEquals("", field(data, "sAuthorAdvertisement"));
		assertEquals("合格", field(data, "sBestDescription"));
		assertEquals("不合格", field(data, "sBetterDescription"));
		assertNull(field(data, "sWorstDescription"));
		assertEquals(10000, field(data, "iBestValue"));
		assertEquals(0, field(data, "iRankCount"));
		// Nine questions, a single answer per question, or broken XML each leave bReadXml false.
		assertEquals(false, field(readXml(quiz(9, 2)), "bReadXml"));
		assertEquals(false, field(readXml(quiz(10, 1)), "bReadXml"));
		assertEquals(false, field(readXml("<qapp>"), "bReadXml"));
	}

	// Rules: DBOpenHelper
	@Test
	public void databaseAccumulatesPointsAndKeepsRecordsUntilSent() throws Exception {
		start();
		Object db = field(activity, "dbOpenHelper");
		// Two updates add up, giving 10 + 25 = 35 points, and the rank is the last one given; each
		// update also counts one more exec_num.
		call(db, "user_info_update", "358240051111110", 10, "見習い");
		call(db, "user_info_update", "358240051111110", 25, "初段");
		assertEquals(35, call(db, "select_user_point"));
		assertEquals("初段", call(db, "select_user_rank"));
		assertEquals("2", query("select exec_num from user_info"));
		assertEquals(List.of("35", query("select last_updata_time from user_info"), "初段"), call(db, "aresult_update"));
		// The arguments are category "1", a count of 2, question ids, answer ids in the same
		// order, and a start time.
		call(db, "insert_quiz_record", "1", 2, new ArrayList<>(List.of("qa", "qb")), new ArrayList<>(List.of(0, 3)), "2011-05-01 10:00:00");
		assertEquals(2, call(db, "QresultUpdateDataCount"));
		List<?> first = (List<?>) call(db, "qresult_update");
		// qresult_update returns the oldest waiting record. Its row id at index 0 is what
		// DelQresultUpdateData takes, and index 2 is not pinned here.
		assertEquals(Arrays.asList(first.get(0), "2011-05-01 10:00:00", first.get(2), "1", "qa", "0"), first);
		call(db, "DelQresultUpdateData", first.get(0));
		assertEquals(List.of("qb", "3"), ((List<?>) call(db, "qresult_update")).subList(4, 6));
		assertEquals(1, call(db, "QresultUpdateDataCount"));
		call(db, "log_insert", "QappActivity", "onCreate", "42");
		assertEquals("QappActivity onCreate 42 0",
				query("select class_name || ' ' || method_name || ' ' || line_number || ' ' || server_update from qapplog"));
		// No CloseGuard error from a cursor means the helper's queries closed their cursors.
		assertTrue(ShadowCloseGuard.getErrors().stream().noneMatch(e -> Arrays.toString(e.getStackTrace()).contains("AbstractCursor")));
		SQLiteOpenHelper helper = (SQLiteOpenHelper) db;
		// An upgrade from 1 to 2 leaves all three tables empty.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertEquals("0 0 0", query("select (select count(*) from user_info) || ' ' || (select count(*) from record) || ' '"
				+ " || (select count(*) from qapplog)"));
	}

	// ---- what the user does

	protected void start() throws Exception {
		// Launches a fresh activity on the app chosen by the subclass. It then waits for uploads
		// started at launch, so their dialogs do not linger into the test.
		controller = Device.launch(activityClass);
		activity = controller.get();
		Device.awaitUploads();
	}

	protected void startToTop() throws Exception {
		start();
		// Lets the 2 s eyecatch pass, so the top screen is showing.
		Device.passSplash();
	}

	protected <V extends View> V view(String type, String name) {
		return Device.view(activity, type, name);
	}

	protected String text(String type, String name) {
		return Device.text(activity, type, name);
	}

	protected void click(String type, String name) {
		// performClick returns true only when a click listener is set, so a view without one fails
		// here, named by type/name.
		assertTrue(type + "/" + name, view(type, name).performClick());
	}

	protected View category(int i) {
		// The category buttons, in quiz.xml order.
		return ((ViewGroup) view("choosequiz", "llChooseQuiz")).getChildAt(i);
	}

	protected void clickOk(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Picks the first AlertDialog whose message matches exactly, presses its positive
			// button, and idles the main looper so the dialog's handler runs before returning.
			if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no dialog: " + message);
	}

	/** From the top screen, plays a category: the first {@code right} questions answered right, the rest wrong. */
	protected void play(int category, int right) throws Exception {
		play(category, right, null);
	}

	/**
	 * beforeLastAnswer, when given, runs just before the tenth answer is clicked.
	 */
	protected void play(int category, int right, Callable<?> beforeLastAnswer) throws Exception {
		click("top", "bChooseQuiz");
		category(category).performClick();
		answerAll(category, right, beforeLastAnswer);
	}

	/** Answers the questions left, the first {@code right} of them right; ends on the quiz-over screen. */
	protected void answerAll(int category, int right, Callable<?> beforeLastAnswer) throws Exception {
		// Starts from the question on screen, so part-played quizzes work. "right" counts from
		// there: at question 2 with right 9, questions 2 to 10 are answered right.
		for (int n = (Integer) field(activity, "iQuestionNumber"), first = n; n <= 10; n++) {
			if (n == 10 && beforeLastAnswer != null) {
				beforeLastAnswer.call();
			}
			answerButton(category, n - first < right).performClick();
			click("answer", "bNext");
		}
	}

	protected Button answerButton(int category, boolean right) throws Exception {
		// quiz.xml lists the right answer first, so index 0 is the one to match.
		String rightAnswer = currentAnswers(category).get(0);
		for (int b = 0; b < 4; b++) {
			Button button = view("playquiz", "bAnswer" + b);
			String label = button.getText().toString();
			// Empty labels are unused buttons. Quiz files need at least two answers, so a wrong
			// answer always has a button.
			if (!label.isEmpty() && label.equals(rightAnswer) == right) {
				return button;
			}
		}
		throw new AssertionError("no " + (right ? "right" : "wrong") + " answer shown");
	}

	/** The answers of the question on screen, the right one first, as quiz.xml holds them. */
	protected List<String> currentAnswers(int category) throws Exception {
		// iQuestionNumber counts from 1 while alQuestion is indexed from 0, hence n - 1.
		int n = (Integer) field(activity, "iQuestionNumber");
		int question = (Integer) ((List<?>) field(activity, "alQuestion")).get(n - 1);
		List<String> answers = new ArrayList<>();
		int count = Integer.parseInt(xml("//category" + category + "/question" + question + "/answercount"));
		for (int a = 0; a < count; a++) {
			answers.add(xml("//category" + category + "/question" + question + "/answer" + a));
		}
		return answers;
	}

	/** The text that the last share button sent through the chooser. */
	protected String shared() {
		// getNextStartedActivity takes the intent off the queue, so each call reads the next
		// share. The text sits in the ACTION_SEND intent wrapped by the chooser.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	protected boolean playing(String media) throws Exception {
		// The named field holds the app's sound object, whose own mPlayer field is the
		// MediaPlayer.
		return ((MediaPlayer) field(field(activity, media), "mPlayer")).isPlaying();
	}

	protected int id(String type, String name) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	protected static int background(View view) {
		// Compares backgrounds by the drawable resource they were created from, to match against
		// id("drawable", ...).
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	// ---- what the app holds

	/** A value of the app's quiz.xml, read once a test. */
	protected String xml(String path) throws Exception {
		if (quizXml == null) {
			quizXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(RuntimeEnvironment.getApplication().getAssets().open("quiz.xml"));
		}
		// XPath's string value is returned, so a missing node gives "" rather than null.
		return XPathFactory.newInstance().newXPath().evaluate(path, quizXml);
	}

	protected String query(String sql) {
		// Opens the app's Qapp.db read-only and returns the first column of the first row, or null
		// when no row matches; both the database and the cursor are closed.
		String path = RuntimeEnvironment.getApplication().getDatabasePath("Qapp.db").getPath();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = db.rawQuery(sql, null)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	protected Object readXml(String text) throws Exception {
		// Each app has its own XmlData in its activity's package, found by name so this code
		// serves both apps.
		Object data = Class.forName(activityClass.getPackage().getName() + ".XmlData").getDeclaredConstructor().newInstance();
		call(data, "readXml", new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		return data;
	}

	/** A quiz file with one category of {@code questions} questions of {@code answers} answers, and nothing optional. */
	protected static String quiz(int questions, int answers) {
		// For example, quiz(1, 2) gives
		// <qapp><quiz><categorycount>1</categorycount><category0><questioncount>1</questioncount><question0><answercount>2</answercount><answer0>a0</answer0><answer1>a1</answer1></question0></category0></quiz><author/><rank/><description/></qapp>.
		StringBuilder xml = new StringBuilder("<qapp><quiz><categorycount>1</categorycount><category0><questioncount>")
				.append(questions).append("</questioncount>");
		for (int q = 0; q < questions; q++) {
			xml.append("<question").append(q).append("><answercount>").append(answers).append("</answercount>");
			for (int a = 0; a < answers; a++) {
				xml.append("<answer").append(a).append(">a").append(a).append("</answer").append(a).append('>');
			}
			xml.append("</question").append(q).append('>');
		}
		return xml.append("</category0></quiz><author/><rank/><description/></qapp>").toString();
	}

	protected static Object field(Object target, String name) throws Exception {
		// Only fields declared on the runtime class itself are found, not inherited ones; the same
		// holds for set and call.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	protected static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	protected static Object call(Object target, String name, Object... args) throws Exception {
		// Matches on name and argument count only, so among overloads of equal arity the first one
		// found is used. Boxed arguments are unboxed by invoke for primitive parameters.
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
