package com.dalritra.sdk.upay_inland.base.upaytopcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.MainActivity;

import org.junit.Test;

public class StartAndInitTest extends GameTest {

	@Test
	public void startShowsTheGameAndInitSucceeds() {
		assertTrue(device.top() instanceof MainActivity);
		assertEquals("[onInitSuccess]", callbacks().toString());
		assertTrue(server.events().size() > 0);
	}

	@Test
	public void secondBootAlsoInits() {
		assertEquals("[onInitSuccess]", callbacks().toString());
	}
}
