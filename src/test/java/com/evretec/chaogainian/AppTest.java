package com.evretec.chaogainian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.evretec.chaogainian.bean.LoginResponse;
import com.evretec.chaogainian.constant.Constant;
import com.evretec.chaogainian.util.spUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Base of the tests: the stand-in server runs, every media source is playable, and the main
 * looper is idled until the server's replies have landed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The message a screen shows when its data could not be loaded. */
	protected static final String LOAD_FAILED = "加载失败，请检查网络是否连接";

	/** Every media source the app opened, in order. */
	protected final List<DataSource> sounds = new ArrayList<DataSource>();

	@Before
	public void host() throws Exception {
		StubServer.ensureStarted();
		StubServer.failNext = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
	}

	/** Posts a form straight to the stand-in, as the app does, and returns its JSON reply. */
	protected static String post(String... fields) throws IOException {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("client", "android");
		for (int i = 0; i < fields.length; i += 2) {
			builder.add(fields[i], fields[i + 1]);
		}
		Request request = new Request.Builder().url(Constant.SERVER_URL + "MsgCtr.aspx").post(builder.build()).build();
		return new OkHttpClient().newCall(request).execute().body().string();
	}

	/** A new 11-digit user id that the stand-in has not seen. */
	protected static String newUserId() {
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	/** Registers a new user, logs in and stores the id and token as the login screen does. */
	protected static String loggedIn() throws IOException {
		String id = newUserId();
		post("msgtype", "3", "userid", id, "password", "123456");
		String reply = post("msgtype", "4", "userid", id, "password", "123456");
		spUtil.putString(RuntimeEnvironment.getApplication(), "userId", id);
		spUtil.putString(RuntimeEnvironment.getApplication(), "userToken", new Gson().fromJson(reply, LoginResponse.class).usertoken);
		return id;
	}

	/** Checks that the last media source the app opened is this one. */
	protected void played(String source) {
		assertEquals(DataSource.toDataSource(source), sounds.get(sounds.size() - 1));
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String stored(String key) {
		return spUtil.getString(RuntimeEnvironment.getApplication(), key, "");
	}

	/** Idles the main looper, moving the clock on, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		throw new AssertionError("timed out waiting for the app");
	}

	/** Moves the app's clock on by the given milliseconds. */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the activity has started another one, and returns its intent. */
	protected static Intent nextStarted(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Has the stand-in answer the next request to that path with an error page; clears the toasts. */
	protected static void failing(String path) {
		ShadowToast.reset();
		StubServer.failNext = path;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
