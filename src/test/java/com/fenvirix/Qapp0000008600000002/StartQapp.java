package com.fenvirix.Qapp0000008600000002;

import com.fenvirix.QappTestRunner;
import com.fenvirix.StartExample;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Start example (not a test): Qapp0000008600000002 started with the Qapp server stand-in up, as a phone starts it. */
@RunWith(QappTestRunner.class)
public class StartQapp {
	@Test
	public void start() throws Exception {
		StartExample.run(QappActivity.class);
	}
}
