package com.quanovex.zakirnaik_quanovex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;

/** A content server at AppConfig's address that answers what a test serves, and 500 elsewhere. */
public abstract class ServerTest {
	final MockWebServer server = new MockWebServer();
	final Map<String, String> bodies = new ConcurrentHashMap<>();
	/** "METHOD path" of each request, in the order they came. */
	final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	/** How long each answer waits before it is sent, in milliseconds. */
	volatile long delay;

	@Before
	public void startServer() throws IOException {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				requests.add(request.getMethod() + " " + request.getPath());
				String body = bodies.get(request.getPath());
				return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body).setHeadersDelay(delay, TimeUnit.MILLISECONDS);
			}
		});
		server.start(8089);
	}

	@After
	public void stopServer() throws IOException {
		server.shutdown();
	}

	/** Serves JSON written with single quotes for readability. */
	void serve(String path, String json) {
		bodies.put(path, json.replace('\'', '"'));
	}

	static String video(int n) {
		return "{'name':'Video " + n + "','description':'<b>" + n + "</b>','url':'id" + n + "'}";
	}

	/** Runs the main looper, a few seconds at most, until the app's answer shows. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	static String text(AdapterView<?> items, int position, int id) {
		return ((TextView) items.getAdapter().getView(position, null, items).findViewById(id)).getText().toString();
	}
}
