package com.fenvirix;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Start example (not a test): AndroQ started with the Qapp server stand-in up, as a phone starts it. */
@RunWith(QappTestRunner.class)
public class StartAndroQ {
	/**
	 * Marked as a test only so the runner starts it; nothing is asserted.
	 */
	@Test
	public void start() throws Exception {
		StartExample.run(QappActivity.class);
	}
}
