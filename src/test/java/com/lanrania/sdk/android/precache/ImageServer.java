package com.lanrania.sdk.android.precache;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * A test's HTTP server on 127.0.0.1 that answers every path with a 3x2 PNG, and a wait for
 * SSAImageLoader's answer on the main looper.
 */
class ImageServer {

	/** A listener for gets whose answer the test reads off the returned container. */
	static final ImageLoader.ImageListener IGNORE = new ImageLoader.ImageListener() {
		@Override
		public void onResponse(ImageContainer response, boolean isImmediate) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	private final HttpServer server;

	ImageServer() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3x2 image lets tests check width and height. It is encoded once and served for every
		// path.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			// The length given is the exact body size, so the response is sent without chunking.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	void stop() {
		server.stop(0);
	}

	/** Gets the url through the loader and runs the main looper until the bitmap arrives. */
	static Bitmap load(ImageLoader loader, String url) throws Exception {
		// An array, so the anonymous listener can hand the bitmap back.
		final Bitmap[] result = new Bitmap[1];
		loader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				result[0] = response.getBitmap();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Throwing here fails the test from inside idleFor instead of waiting out the
				// loop.
				throw new AssertionError(error);
			}
		});
		// Volley posts answers to the main looper, which here runs only when idled. Each round
		// sleeps 10 ms for the network thread, then idles, and 500 rounds bound the wait.
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertNotNull("no image from " + url, result[0]);
		return result[0];
	}
}
