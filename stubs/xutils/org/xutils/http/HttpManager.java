// Stand-in for xUtils3's HTTP manager: a real GET off the main thread, its callbacks on the main
// thread.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.common.Callback;

public class HttpManager {
	public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	public static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void get(RequestParams params, Callback.CommonCallback<String> callback) {
		EXECUTOR.execute(() -> {
			try {
				String body = new String(download(params.uri), StandardCharsets.UTF_8);
				MAIN.post(() -> finish(callback, body, null));
			} catch (IOException e) {
				MAIN.post(() -> finish(callback, null, e));
			}
		});
	}

	/** Reads the whole answer of a GET; an HTTP error status fails it. */
	public static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** Calls onSuccess, or onError when error is set, then onFinished. */
	public static <T> void finish(Callback.CommonCallback<T> callback, T result, Throwable error) {
		if (error == null) {
			callback.onSuccess(result);
		} else {
			callback.onError(error, false);
		}
		callback.onFinished();
	}
}
