package com.fenvirix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvirix.server.QappServer;

/** Starts an app with the Qapp server stand-in up and prints what the user sees. */
public final class StartExample {
	private StartExample() {
	}

	public static void run(Class<? extends Activity> activityClass) throws Exception {
		QappServer server = QappServer.start();
		try {
			Activity activity = Device.launch(activityClass).get();
			Device.passSplash();
			Device.awaitUploads();
			System.out.println("dialog: " + Device.dialogMessages());
			System.out.println("title: " + Device.text(activity, "top", "tvTitle"));
			System.out.println("comment: " + Device.text(activity, "top", "tvAppComment"));
			StringBuilder buttons = new StringBuilder();
			for (String name : new String[] {"bQapp", "bAboutApp", "bAboutAuthor", "bChooseQuiz", "bRank"}) {
				buttons.append('[').append(Device.text(activity, "top", name)).append("] ");
			}
			System.out.println("buttons: " + buttons);
			// The click must come before reading llChooseQuiz, whose category buttons are read
			// from the "choosequiz" view.
			Device.<Button>view(activity, "top", "bChooseQuiz").performClick();
			ViewGroup categories = Device.view(activity, "choosequiz", "llChooseQuiz");
			for (int i = 0; i < categories.getChildCount(); i++) {
				View category = categories.getChildAt(i);
				// The cast assumes every child is a Button; any other child type throws
				// ClassCastException.
				System.out.println("category: " + ((Button) category).getText());
			}
			System.out.println("server received: qresult " + server.qresults + ", aresult " + server.aresults);
		} finally {
			// Runs even when a step throws, so port 80 is freed for the next run.
			server.stop();
		}
	}
}
