package com.dalralio.boyuan;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.MallServer;

/**
 * The stand-in server for the tests: one per test JVM, on a free port, with the app pointed at it.
 */
public final class TestServer {

	private static MallServer server;

	public static synchronized MallServer start() throws Exception {
		if (server == null) {
			server = MallServer.start(0);
		}
		System.setProperty(MallServer.API_PROPERTY, server.base() + "/mallapi/mall");
		return server;
	}

	/** Runs the main looper until the condition holds (the app's HTTP replies arrive on it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out waiting");
		}
	}
}
