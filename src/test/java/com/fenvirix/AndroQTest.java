/*
 * Runs the shared QuizAppBehaviour tests against AndroQ's QappActivity and adds one ad test. The
 * ad view shows on the top and choose-quiz screens while the server is up, turns GONE when the
 * activity is destroyed, and stays GONE on a new launch once the server's ad value is 0.
 */
package com.fenvirix;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fenvirix.server.QappServer;

import org.junit.Test;

/** AndroQ's behaviour (QuizAppBehaviour) and its ads. */
public class AndroQTest extends QuizAppBehaviour {
	public AndroQTest() {
		super(QappActivity.class);
	}

	// Ads
	@Test
	public void adViewStartsOnlyWhenTheAdCheckAnswersAndGoesWithTheActivity() throws Exception {
		server = QappServer.start();
		startToTop();
		assertEquals(View.VISIBLE, view("top", "admakerview").getVisibility());
		click("top", "bChooseQuiz");
		View ad = view("choosequiz", "admakerview");
		assertEquals(View.VISIBLE, ad.getVisibility());
		controller.pause().stop().destroy();
		assertEquals(View.GONE, ad.getVisibility());
		// This zero is set before the next launch, so the ad check made during that launch is the
		// one that comes back negative.
		server.ad = 0;
		startToTop();
		assertEquals(View.GONE, view("top", "admakerview").getVisibility());
	}
}
