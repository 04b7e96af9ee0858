/*
 * Taps each button of the anti-addiction and real-name dialogs and checks that the answer reaches
 * the game as the matching callback, in the order of the taps.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import static org.junit.Assert.assertEquals;

import com.upayGame.sdk.demo.GameTest;

import org.junit.Test;

/** The anti-addiction and real-name dialogs answer the game through the core/channel listeners. */
public class AntiAddictionRealNameTest extends GameTest {

	@Test
	public void eachDialogButtonReachesTheGame() throws Exception {
		act("tap:antiAddiction", "tap:Adult", "tap:antiAddiction", "tap:Minor",
				"tap:realName", "tap:Register", "tap:realName", "tap:Later");
		// Dropping the init callback leaves only the taps and their answers to compare.
		callbacks().remove("onInitSuccess");
		assertEquals("[tap antiAddiction, onAdult, tap antiAddiction, onMinors, "
				+ "tap realName, onSuccess Success, tap realName, onError]", callbacks().toString());
	}
}
