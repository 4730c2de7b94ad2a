/*
 * Runs the shared QuizAppBehaviour tests against this app's QappActivity, then tests three things
 * on their own: the crash handler the app installs at launch, the string helpers in CommonAPI, and
 * the HTTP posts in CommunicateServer. The posts are checked against a QappServer started in the
 * test, by reading back the forms it recorded.
 */
package com.fenvirix.Qapp0000008600000002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvirix.QuizAppBehaviour;
import com.fenvirix.server.QappServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Qapp0000008600000002's behaviour (QuizAppBehaviour), its crash log, and the CommonAPI and CommunicateServer both apps use. */
public class QappTest extends QuizAppBehaviour {
	public QappTest() {
		super(QappActivity.class);
	}

	// Crash log, then the system's own handler ends the app
	@Test
	public void uncaughtExceptionWritesItsStackToTheLog() throws Exception {
		// The collecting handler is installed before start(), so the handler the app installs
		// during launch finds it as the previous default. The last assert checks that the crash is
		// passed on to it after being logged.
		List<Throwable> handedOn = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		start();
		IllegalStateException crash = new IllegalStateException();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		// The logged stack must begin with the frame where the exception was created, written as
		// the class name, '#', the method name and ':'.
		String frame = QappTest.class.getName() + "#uncaughtExceptionWritesItsStackToTheLog:";
		assertTrue(ShadowLog.getLogsForTag("BugText").stream().anyMatch(log -> log.msg.startsWith(frame)));
		assertEquals(List.of(crash), handedOn);
	}

	// Rules: CommonAPI
	@Test
	public void commonApiCompletesAddressesAndRestoresEscapedWords() throws Exception {
		assertNull(CommonAPI.TakeHttp(null));
		assertNull(CommonAPI.TakeHttp(""));
		assertEquals("http://a.jp", CommonAPI.TakeHttp("a.jp"));
		assertEquals("http://appserver.example/qresult.php", CommonAPI.TakeHttp("appserver.example/qresult.php"));
		assertEquals("http://appserver.example/", CommonAPI.TakeHttp("http://appserver.example/"));
		assertEquals("https://appserver.example/", CommonAPI.TakeHttp("https://appserver.example/"));
		assertTrue(CommonAPI.StringIsEmpty(null));
		assertTrue(CommonAPI.StringIsEmpty(""));
		// A lone space counts as non-empty, so StringIsEmpty tests only for null and zero length.
		assertFalse(CommonAPI.StringIsEmpty(" "));
		// The "amp"-prefixed spellings are turned back into characters. For example, "ampltbampgt"
		// becomes "<b>" and "ampquot" becomes a double quote.
		assertEquals("<b> & \"府\" '", CommonAPI.resume_escape_word("ampltbampgt ampamp ampquot府ampquot ampapos"));
		XmlData data = new XmlData();
		data.readXml(RuntimeEnvironment.getApplication().getAssets().open("quiz.xml"));
		// The sixth question of category 0 comes out of readXml with its quotes restored, so
		// XmlData applies the same unescaping when it reads.
		assertEquals("\"府\"はいくつある？", data.aryQuestionName.get(0).get(5));
	}

	// Rules: CommunicateServer
	@Test
	public void communicateServerReadsTheStatusAfterTheFirstCharacterAndPostsEachField() throws Exception {
		server = QappServer.start();
		server.update = 13;
		// The server's update value becomes the number the status check returns.
		assertEquals(13, CommunicateServer.requestByHttpPostToStatusCheck(Config.sUpdateChk, "86", "2", "u1"));
		assertEquals(2, CommunicateServer.requestByHttpPostToStatusCheck(Config.sValidChk, "86", "2", "u1"));
		// Open file descriptors of the process are counted before and after ten calls. The count
		// must grow by fewer than ten, so the calls cannot each leave a connection's descriptor
		// open.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 10; i++) {
			CommunicateServer.requestByHttpPostToStatusCheck(Config.sStatusChk, "86", "2", "u1");
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
		String qresult = "http://appserver.example/qresult.php";
		// The record is laid out as id, start time, finish time, category, question id and
		// selected answer. The id at index 0 is not among the fields checked on the server.
		ArrayList<String> record = new ArrayList<>(List.of("7", "2011-05-01 10:00:00", "2011-05-01 10:05:00", "1", "p0103", "0"));
		assertEquals("OK", CommunicateServer.requestByHttpPostToQresult(qresult, "86", "2", "u1", record));
		// Changing the selection from 0 to 2 is expected to send correct_flag 0 instead of 1, so
		// the flag follows whether answer 0 was chosen.
		record.set(5, "2");
		CommunicateServer.requestByHttpPostToQresult(qresult, "86", "2", "u1", record);
		Map<String, String> right = server.qresults.get(0);
		assertEquals(List.of("86", "2", "u1", "1", "p0103", "0", "1", "2011-05-01 10:00:00", "2011-05-01 10:05:00"),
				List.of(right.get("member_id"), right.get("app_id"), right.get("user_id"), right.get("category_id"),
						right.get("question_id"), right.get("select_id"), right.get("correct_flag"), right.get("start_time"),
						right.get("finish_time")));
		assertEquals("2", server.qresults.get(1).get("select_id"));
		assertEquals("0", server.qresults.get(1).get("correct_flag"));
		// The user list is total points, last upload date and rank name. The last argument is
		// posted as current_version, and netad_click_num is sent as "0".
		ArrayList<String> user = new ArrayList<>(List.of("35", "2011-05-01 10:05:00", "地理好き"));
		CommunicateServer.requestByHttpPostToAresult("http://appserver.example/aresult.php", "86", "2", "u1", user, "1.0");
		Map<String, String> totals = server.aresults.get(0);
		assertEquals(List.of("35", "地理好き", "2011-05-01 10:05:00", "1.0"), List.of(totals.get("total_points"),
				totals.get("current_rank"), totals.get("last_dataup_date"), totals.get("current_version")));
		assertEquals("0", totals.get("netad_click_num"));
	}
}
