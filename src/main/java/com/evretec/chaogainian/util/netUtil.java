package com.evretec.chaogainian.util;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Helpers for the server's replies, called from OkHttp's callback threads.
 */
public class netUtil {
	public static final String LOAD_FAILED = "加载失败，请检查网络是否连接";

	/**
	 * The reply's JSON as a bean. The body is always read, which closes it; an error status, an
	 * empty body or a body that is not JSON of that shape gives null.
	 */
	public static <T> T fromJson(Response response, Class<T> type) throws IOException {
		String body = response.body().string();
		try {
			return response.isSuccessful() ? new Gson().fromJson(body, type) : null;
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/** Shows a failed request's message on the screen's UI thread. */
	public static void failed(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
