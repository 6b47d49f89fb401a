package com.dalralio.boyuan;

import static java.nio.charset.StandardCharsets.UTF_8;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import server.MallServer;

/**
 * The stand-in server for the tests: one per test JVM, on a free port, with the app pointed at it.
 */
public final class TestServer {

	private static MallServer server;
	private static NetworkInfo network;

	public static synchronized MallServer start() throws Exception {
		if (server == null) {
			// Port 0 takes a free port; later calls in the same JVM reuse this server.
			server = MallServer.start(0);
		}
		// The properties are set on every call, so each test's app points at the server.
		System.setProperty(MallServer.API_PROPERTY, server.base() + "/mallapi/mall");
		System.setProperty(MallServer.MEDIA_PROPERTY, server.base());
		return server;
	}

	/** Posts form fields to a route of the stand-in server, as the app does, and returns the reply. */
	public static String post(String path, String... fields) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				System.getProperty(MallServer.API_PROPERTY) + path).openConnection();
		connection.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		// Fields come as name, value pairs; only values are URL-encoded.
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		connection.getOutputStream().write(body.toString().getBytes(UTF_8));
		// Reading the reply sends the request; an error status makes getInputStream throw.
		return new String(connection.getInputStream().readAllBytes(), UTF_8);
	}

	/**
	 * Runs the main looper until the condition holds (the app's HTTP replies arrive on it). The
	 * looper runs before each look, so what a tap posted (a fragment transaction) is done first.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 tries with 10 ms sleeps, about five seconds plus looper time.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Takes the device off the network (the app's requests fail at once), or puts it back on. */
	public static void offline(boolean off) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (off) {
			// The present network is kept so offline(false) can put it back.
			network = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(off ? null : network);
	}
}
