/*
 * Checks the score screen. The score picks two digit images, a background and a sound. Tapping the
 * screen shows a dialog whose text depends on the stored login, and it saves the score for a
 * logged-in user, which the user page then lists. A failed save shows a toast. A stored token that
 * is no longer current, or an unknown id, is cleared when the screen opens.
 */
package com.evretec.chaogainian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evretec.chaogainian.activity.ScoreSubmitActivity;
import com.evretec.chaogainian.activity.SecondActivity;
import com.evretec.chaogainian.activity.UserActivity;
import com.evretec.chaogainian.bean.ScoreResponse;
import com.evretec.chaogainian.util.spUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The score screen: its digits, background and sound, the token check and the saved record. */
public class ScoreTest extends AppTest {

	private static ScoreSubmitActivity scoreScreen(int score) {
		// Lesson 1 with question type 3 and an empty question list; only the score varies between
		// tests.
		return start(ScoreSubmitActivity.class, new Intent().putExtra("lesson_id", "1").putExtra("unit_id", "1")
				.putExtra("exam_type", "6").putExtra("question_type", "3").putExtra("total_time", "9")
				.putExtra("score", score).putExtra("question_list", "[]"));
	}

	private static void shows(ScoreSubmitActivity screen, int viewId, int drawable) {
		// Compares the resource id the view's background drawable was created from.
		assertEquals(drawable, shadowOf(screen.findViewById(viewId).getBackground()).getCreatedFromResId());
	}

	private void sounded(int raw) {
		// A raw resource sound is opened as an android.resource URI ending in the numeric resource
		// id.
		played("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw);
	}

	private static int savedScores(String id) throws Exception {
		// msgtype 10 asks the server for this id's saved scores, using the stored token.
		String reply = post("msgtype", "10", "userid", id, "usertoken", stored("userToken"));
		return new Gson().fromJson(reply, ScoreResponse.class).score_list.size();
	}

	@Test
	public void theScoreIsSavedAndListedOnThePersonalPage() throws Exception {
		String id = loggedIn();
		ScoreSubmitActivity screen = scoreScreen(73);
		// 73 is split into a tens image and a units image.
		shows(screen, R.id.iv_score_left, R.drawable.score_7);
		shows(screen, R.id.iv_score_right, R.drawable.score_3);
		shows(screen, R.id.fl_score_bg, R.drawable.score_bg_6089);
		sounded(R.raw.scroe6089);

		screen.findViewById(R.id.ll_allscreen).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("退出该题型，请在个人页面查询成绩", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		// Polls until the server lists exactly one score, so the save happens when the screen is
		// tapped, before the dialog is confirmed.
		waitFor(() -> {
			try {
				return savedScores(id) == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Confirming returns to the lesson screen for the same lesson and keeps the stored id.
		dialog.findViewById(R.id.dialog_OK).performClick();
		Intent next = nextStarted(screen);
		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("lesson_id"));
		assertEquals(id, stored("userId"));

		UserActivity page = start(UserActivity.class, new Intent());
		ListView scores = page.findViewById(R.id.lv_score);
		waitFor(() -> scores.getAdapter() != null);
		// The row text starts with the lesson name, the question type's name and the score.
		assertEquals(true, scores.getAdapter().getItem(0).toString().startsWith("Lesson 1 Hello  Learn Words  73分"));
	}

	@Test
	public void aFullScoreHidesTheDigitsAndAGuestIsNotAskedToLookItUp() throws Exception {
		ScoreSubmitActivity screen = scoreScreen(100);
		// 100 has no two-digit form, so both digit images are hidden; it plays the same scroe9099
		// sound.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_score_left).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_score_right).getVisibility());
		shows(screen, R.id.fl_score_bg, R.drawable.score_bg_100);
		sounded(R.raw.scroe9099);
		screen.findViewById(R.id.ll_allscreen).performClick();
		// With no stored login, the dialog text says that scores are saved only after login.
		assertEquals("退出该题型，登录后才能保存成绩",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
	}

	@Test
	public void aScoreThatCannotBeSavedIsReported() throws Exception {
		loggedIn();
		ScoreSubmitActivity screen = scoreScreen(73);
		// The failure is set after the screen has started, so only the save on tap fails.
		failing("SaveUnitTestScore.aspx");
		screen.findViewById(R.id.ll_allscreen).performClick();
		waitFor(() -> "成绩保存失败，请检查网络是否连接".equals(toast()));
	}

	@Test
	public void aStaleOrUnknownLoginIsCleared() throws Exception {
		String id = loggedIn();
		// Logging in again makes the stored token no longer the current one, and the score screen
		// then clears both stored values.
		post("msgtype", "4", "userid", id, "password", "123456");
		scoreScreen(40);
		waitFor(() -> stored("userId").isEmpty() && stored("userToken").isEmpty());

		// An id the server has never seen is cleared as well.
		spUtil.putString(RuntimeEnvironment.getApplication(), "userId", newUserId());
		scoreScreen(40);
		waitFor(() -> stored("userId").isEmpty());
	}
}
