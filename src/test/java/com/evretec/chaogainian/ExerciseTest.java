/*
 * Drives each exercise screen through its questions against the server's lesson data. Most tests
 * start the activity with the extras the lesson grid sends and wait for the data to show. They
 * then tap or swipe, moving the main looper's clock past the screens' delays, and finally check
 * the ScoreSubmitActivity intent with its JSON question list. The inherited `sounds` list records
 * every media source opened, so played() can check the latest one. The last test opens most
 * screens with the next GetUnitTestData.aspx request failing, checks each one's load-failed toast,
 * and then taps controls that need data.
 */
package com.evretec.chaogainian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evretec.chaogainian.activity.LearnSentenceActivity;
import com.evretec.chaogainian.activity.LearnWordsActivity;
import com.evretec.chaogainian.activity.NewWordsActivity;
import com.evretec.chaogainian.activity.OralLanguageActivity;
import com.evretec.chaogainian.activity.PhonicsTestActivity;
import com.evretec.chaogainian.activity.PhonicsTimeActivity;
import com.evretec.chaogainian.activity.PracticeSentenceActivity;
import com.evretec.chaogainian.activity.ReadAndTextActivity;
import com.evretec.chaogainian.activity.ScoreSubmitActivity;
import com.evretec.chaogainian.activity.SentenceTrainingActivity;
import com.evretec.chaogainian.activity.SingActivity;
import com.evretec.chaogainian.activity.SingDubActivity;
import com.evretec.chaogainian.activity.SingRecordActivity;
import com.evretec.chaogainian.activity.TestWordsActivity;
import com.evretec.chaogainian.activity.WordPracticsActivity;
import com.evretec.chaogainian.bean.score_question_list;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The exercise screens, each opened as the lesson grid opens it and worked to its end. */
public class ExerciseTest extends AppTest {
	/**
	 * Prefix of the media URLs found in the exercise data; played() compares against full URLs
	 * built from it.
	 */
	private static final String MEDIA = "https://server.example:35357/media/";

	/**
	 * Unit is always "1"; exam type 6, 7 or 8 matches the lesson screen's tab and question type
	 * picks the exercise, so each test passes the pair that screen sends.
	 */
	private static Intent exerciseIntent(String lesson, String examType, String questionType) {
		return new Intent().putExtra("lesson_id", lesson).putExtra("unit_id", "1")
				.putExtra("exam_type", examType).putExtra("question_type", questionType);
	}

	/**
	 * setup() runs create, start and resume before returning, so the data request is already under
	 * way when the test starts waiting.
	 */
	private static <T extends Activity> T exercise(Class<T> type, String lesson, String examType, String questionType) {
		return start(type, exerciseIntent(lesson, examType, questionType));
	}

	/**
	 * Clicks the view with that id, which must exist in the screen's current layout, or
	 * findViewById returns null and the call throws.
	 */
	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Checks that the score screen opens with the score and the answers given, in order. */
	private static void scored(Activity screen, String questionType, int score, String... answers) throws Exception {
		// Polls until the screen starts its next activity, so a score screen opened after a posted
		// delay is still caught.
		Intent next = nextStarted(screen);
		assertEquals(ScoreSubmitActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("lesson_id"));
		assertEquals(questionType, next.getStringExtra("question_type"));
		// The default of -1 makes a missing score extra fail instead of matching a real score of
		// zero.
		assertEquals(score, next.getIntExtra("score", -1));
		// The answers travel as a JSON array string; each entry carries its answer and question
		// type, one per recorded answer, in order.
		score_question_list[] list = new Gson().fromJson(next.getStringExtra("question_list"), score_question_list[].class);
		assertEquals(answers.length, list.length);
		for (int i = 0; i < answers.length; i++) {
			assertEquals(answers[i], list[i].qa_answer);
			assertEquals(questionType, list[i].question_type);
		}
	}

	@Test
	public void learnWords() throws Exception {
		// Two questions: the centre tile answers "cat" and the left tile answers "pig", and a
		// score of 50 means one of the two was right.
		LearnWordsActivity screen = exercise(LearnWordsActivity.class, "1", "6", "3");
		waitFor(() -> text(screen, R.id.tv_learnwordsanswer).equals("cat"));
		assertEquals("dog", text(screen, R.id.tv_learnwordsleft));
		assertEquals("1/2", text(screen, R.id.pageNum));
		tap(screen, R.id.iv_dishu_center);
		// Moves the clock 2000 ms so the screen's delayed switch to the second question runs;
		// without it the answer text would still read "cat".
		pass(2000);
		assertEquals("dog", text(screen, R.id.tv_learnwordsanswer));
		tap(screen, R.id.iv_dishu_left);
		scored(screen, "3", 50, "cat", "pig");
	}

	@Test
	public void testWords() throws Exception {
		TestWordsActivity screen = exercise(TestWordsActivity.class, "1", "7", "6");
		waitFor(() -> text(screen, R.id.tv_testwords_center).equals("ice cream"));
		// "ice" on the left is only part of the answer "icecream"
		tap(screen, R.id.iv_testword_horn);
		// The centre text reads "ice cream", but the horn opens icecream.mp3, the answer with no
		// space.
		played(MEDIA + "icecream.mp3");
		tap(screen, R.id.iv_testwords_left);
		// A 1000 ms pass lets the next question load after the wrong first tap; the page counter
		// then reads 2/2.
		pass(1000);
		assertEquals("2/2", text(screen, R.id.pageNum));
		tap(screen, R.id.iv_testwords_left);
		// Answers are recorded as the tapped tiles' sound file names; the first tap was wrong, so
		// the 50 comes from the second.
		scored(screen, "6", 50, "ice.mp3", "dog.mp3");
		// the horn has no question left to play
		tap(screen, R.id.iv_testword_horn);
	}

	@Test
	public void readTheText() throws Exception {
		ReadAndTextActivity screen = exercise(ReadAndTextActivity.class, "1", "6", "4");
		waitFor(() -> text(screen, R.id.tv_rt_one).equals("Hello, I am Tom."));
		// The page note carries the current and total page, here 1 of 3.
		assertEquals("当前第1/3左滑进入下一页", text(screen, R.id.tv_page_readandtext));
		// Page 1 holds three lines and shows two at a time, so the down arrow moves the second and
		// third into the two slots.
		tap(screen, R.id.iv_rt_textmore_down);
		assertEquals("Hello, Tom. I am Amy.", text(screen, R.id.tv_rt_one));
		assertEquals("Nice to meet you.", text(screen, R.id.tv_rt_two));
		// After the scroll, slot two holds the page's third line, whose sound is page13.mp3.
		tap(screen, R.id.iv_rt_audio_two);
		played(MEDIA + "page13.mp3");
		// Reads the screen's private `player` field so this player can be checked after the next
		// sound has replaced it.
		MediaPlayer before = ReflectionHelpers.getField(screen, "player");
		swipeLeft(screen);
		assertEquals("当前第2/3左滑进入下一页", text(screen, R.id.tv_page_readandtext));
		// with two items the down arrow keeps them in their slots
		tap(screen, R.id.iv_rt_textmore_down);
		assertEquals("Goodbye, Amy.", text(screen, R.id.tv_rt_one));
		tap(screen, R.id.iv_rt_audio_one);
		played(MEDIA + "page21.mp3");
		// The earlier player is in END, the state after release, so starting a new sound released
		// the old one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		tap(screen, R.id.iv_rt_audio_two);
		played(MEDIA + "page22.mp3");
		swipeLeft(screen);
		assertEquals("当前第3/3已是最后一页", text(screen, R.id.tv_page_readandtext));
		assertEquals("See you.", text(screen, R.id.tv_rt_one));
		// The last page has a single line, so the second audio button is hidden.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_rt_audio_two).getVisibility());
	}

	private static void swipeLeft(Activity screen) {
		// A down at x=300 and an up at x=100 on the activity's own onTouchEvent make a 200 px
		// leftward move; the 100 ms pass lets any posted page change run.
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		pass(100);
	}

	/** Waits for the list of lines, checks the first, plays it and opens its recording. */
	private void linesOpenTheRecording(Activity screen, String line, String audio) throws Exception {
		ListView list = screen.findViewById(R.id.lv_sing_dub);
		// Both list screens fill their adapter only after the data arrives; each has two lines
		// here.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// The row is built fresh from the adapter, so clicks on its buttons go through the
		// listeners the adapter attaches.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(line, ((TextView) row.findViewById(R.id.tv_sing_dub)).getText().toString());
		row.findViewById(R.id.iv_singdub_play).performClick();
		played(MEDIA + audio);
		// The mic opens the recording screen with the line as "main" and its audio URL as "url",
		// the same extras singRecord starts with.
		row.findViewById(R.id.iv_singdub_mic).performClick();
		Intent next = nextStarted(screen);
		assertEquals(SingRecordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(line, next.getStringExtra("main"));
		assertEquals(MEDIA + audio, next.getStringExtra("url"));
	}

	@Test
	public void oralLanguage() throws Exception {
		linesOpenTheRecording(exercise(OralLanguageActivity.class, "8", "8", "12"), "Look at the panda.", "1201_1.mp3");
	}

	@Test
	public void sing() throws Exception {
		// The controller is kept so the screen can be paused and resumed partway through.
		ActivityController<SingActivity> controller = Robolectric.buildActivity(SingActivity.class, exerciseIntent("8", "8", "11")).setup();
		SingActivity screen = controller.get();
		waitFor(() -> text(screen, R.id.tv_sing).equals("Twinkle, twinkle, little star"));
		tap(screen, R.id.bt_sing_orig);
		// 300 ms lets the first playback get under way before the button is tapped again.
		pass(300);
		// the music plays again, and again after the screen was left and resumed
		tap(screen, R.id.bt_sing_orig);
		pass(10);
		// Ten ms after the second tap the current player is STARTED, so a repeat tap starts the
		// music rather than stopping it.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) ReflectionHelpers.getField(screen, "player")).getState());
		controller.pause().resume();
		tap(screen, R.id.bt_sing_orig);
		// One source is opened per tap, three in all, so none was skipped after the pause and
		// resume.
		assertEquals(3, sounds.size());
		played(MEDIA + "1101.mp3");
		// The dub button opens the dub screen with the same question type, 11.
		tap(screen, R.id.bt_sing_dub);
		Intent next = nextStarted(screen);
		assertEquals(SingDubActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("question_type"));
	}

	@Test
	public void singDub() throws Exception {
		linesOpenTheRecording(exercise(SingDubActivity.class, "8", "8", "11"), "Twinkle, twinkle, little star,", "1101_1.mp3");
	}

	@Test
	public void singRecord() throws Exception {
		// Started directly with the extras the mic button sends; this screen loads no server data.
		SingRecordActivity screen = start(SingRecordActivity.class,
				new Intent().putExtra("main", "Row, row, row your boat,").putExtra("url", MEDIA + "1102_1.mp3"));
		assertEquals("Row, row, row your boat,", text(screen, R.id.tv_record_main));
		tap(screen, R.id.bt_record_orig);
		played(MEDIA + "1102_1.mp3");
		tap(screen, R.id.bt_record_start);
		// Without RECORD_AUDIO, the first start tap only requests the permission and leaves the
		// label at its start text.
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("开始录音", text(screen, R.id.bt_record_start));
		// Once the permission is granted through the application shadow, start tap flips the label
		// to the stop text, and another tap flips it back.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		tap(screen, R.id.bt_record_start);
		assertEquals("停止录音", text(screen, R.id.bt_record_start));
		tap(screen, R.id.bt_record_start);
		assertEquals("开始录音", text(screen, R.id.bt_record_start));
		tap(screen, R.id.bt_record_play);
		// Playback opens record.3gp in the app's files directory.
		played(screen.getFilesDir() + "/record.3gp");
	}

	@Test
	public void sentenceTraining() throws Exception {
		SentenceTrainingActivity screen = exercise(SentenceTrainingActivity.class, "1", "7", "9");
		waitFor(() -> text(screen, R.id.tv_st_center).equals("I am"));
		tap(screen, R.id.tv_st_box_center);
		tap(screen, R.id.tv_st_box_right);
		// After 1000 ms the second question is on screen, with "Good night." on the left.
		pass(1000);
		assertEquals("Good night.", text(screen, R.id.tv_st_left));
		tap(screen, R.id.tv_st_box_left);
		// Three answers are recorded, the right box's " Tom." with its leading space, and the
		// score is 50.
		scored(screen, "9", 50, "I am", " Tom.", "Good night.");
	}

	@Test
	public void phonicsTime() throws Exception {
		PhonicsTimeActivity screen = exercise(PhonicsTimeActivity.class, "1", "6", "5");
		waitFor(() -> text(screen, R.id.tv_pt_question).equals("c___t"));
		tap(screen, R.id.fl_pt_check1);
		// The tick shows at once when the first choice is right; the next question follows after
		// 1000 ms.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_pt_yes).getVisibility());
		pass(1000);
		assertEquals("p___g", text(screen, R.id.tv_pt_question));
		tap(screen, R.id.fl_pt_check1);
		scored(screen, "5", 50, "a", "u");
	}

	@Test
	public void phonicsTest() throws Exception {
		PhonicsTestActivity screen = exercise(PhonicsTestActivity.class, "1", "7", "7");
		waitFor(() -> text(screen, R.id.tv_phnictest_question).equals("____og"));
		tap(screen, R.id.tv_pts_play);
		played(MEDIA + "701.mp3");
		tap(screen, R.id.tv_phonictest_center);
		// This screen waits 1800 ms before showing the next question.
		pass(1800);
		assertEquals("____at", text(screen, R.id.tv_phnictest_question));
		tap(screen, R.id.tv_phonictest_right);
		scored(screen, "7", 50, "d", "r");
	}

	@Test
	public void practiceSentences() throws Exception {
		PracticeSentenceActivity screen = exercise(PracticeSentenceActivity.class, "1", "7", "8");
		// The first left tap answers "am" and the second answers "are"; with a score of 50, one of
		// them is wrong.
		waitFor(() -> text(screen, R.id.tv_ts_question).equals("I ____ a boy."));
		tap(screen, R.id.fl_ts_left);
		pass(1000);
		assertEquals("2/2", text(screen, R.id.pageNum));
		tap(screen, R.id.fl_ts_left);
		scored(screen, "8", 50, "am", "are");
	}

	/** The tile's word, from its text or from its picture's name, as the screen compares them. */
	private static String word(View tile) {
		// Uses the tile's word text when present, otherwise its picture word, then drops spaces,
		// hyphens and "02", so "ice cream" and "icecream" compare equal.
		String word = ((TextView) tile.findViewById(R.id.tv_wp_word)).getText().toString();
		return (word.isEmpty() ? ((TextView) tile.findViewById(R.id.tv_wp_picword)).getText().toString() : word)
				.replace(" ", "").replace("-", "").replace("02", "");
	}

	@Test
	public void wordPractics() throws Exception {
		// Three groups of ten tiles, five pairs each, give 15 answers; finding every pair scores
		// 100.
		WordPracticsActivity screen = exercise(WordPracticsActivity.class, "1", "7", "10");
		GridView grid = screen.findViewById(R.id.gv_wordpractics);
		ListAdapter[] shown = new ListAdapter[1];
		String[] answers = new String[15];
		for (int group = 0; group < 3; group++) {
			// Each group installs a new adapter object, so an identity check against the last one
			// shows that the next group has loaded.
			waitFor(() -> grid.getAdapter() != null && grid.getAdapter() != shown[0]);
			shown[0] = grid.getAdapter();
			tap(screen, R.id.iv_wp_start);
			View[] tiles = new View[10];
			for (int i = 0; i < 10; i++) {
				// performItemClick hands these very views to the listener, so any visibility
				// change the listener makes can be read from them.
				tiles[i] = grid.getAdapter().getView(i, null, grid);
			}
			if (group == 0) {
				// a word and another word's picture do not pair
				grid.performItemClick(tiles[0], 0, 0);
				grid.performItemClick(tiles[1], 1, 1);
				assertEquals(View.VISIBLE, tiles[1].getVisibility());
			}
			// Tries all 45 index pairs per group; each match is stored at answers[group * 5 +
			// pairs], so group 1's third pair goes to answers[7].
			for (int i = 0, pairs = 0; i < 10; i++) {
				for (int j = i + 1; j < 10; j++) {
					if (word(tiles[i]).equals(word(tiles[j]))) {
						grid.performItemClick(tiles[i], i, i);
						grid.performItemClick(tiles[j], j, j);
						// A matched second tile becomes INVISIBLE.
						assertEquals(View.INVISIBLE, tiles[j].getVisibility());
						// a matched pair counts once
						grid.performItemClick(tiles[i], i, i);
						grid.performItemClick(tiles[j], j, j);
						answers[group * 5 + pairs++] = word(tiles[i]);
					}
				}
			}
		}
		scored(screen, "10", 100, answers);
		// Group 0's fourth pair lands in answers[3], the normalised "icecream".
		assertEquals("icecream", answers[3]);
	}

	@Test
	public void aWordPracticsGroupEndsWhenItsTimeRunsOut() throws Exception {
		WordPracticsActivity screen = exercise(WordPracticsActivity.class, "1", "7", "10");
		waitFor(() -> ((GridView) screen.findViewById(R.id.gv_wordpractics)).getAdapter() != null);
		tap(screen, R.id.iv_wp_start);
		// Runs the clock 17 s with no pair found; the group ends with a toast and the grid is
		// hidden.
		pass(17000);
		assertEquals("加油！点击START开始下一关", toast());
		assertEquals(View.GONE, screen.findViewById(R.id.gv_wordpractics).getVisibility());
	}

	/**
	 * Checks the first page of the pager, its example and its sound, and the last page's note;
	 * returns the first page.
	 */
	private View pages(Activity screen, int textId, int playId, String first, String example, String audio, String lastPage, int count) throws Exception {
		ViewPager pager = screen.findViewById(R.id.vp_pager);
		// A ViewPager at page 0 keeps that page and its neighbour as children, so two children
		// mean the pages are built.
		waitFor(() -> pager.getChildCount() == 2);
		assertEquals(count, pager.getAdapter().getCount());
		View page = pager.getChildAt(0);
		TextView text = page.findViewById(textId);
		assertEquals(first, text.getText().toString());
		// The word text is tapped before the example line is checked.
		text.performClick();
		assertEquals(example, ((TextView) page.findViewById(R.id.tv_detail_example)).getText().toString());
		page.findViewById(playId).performClick();
		played(MEDIA + audio);
		// After jumping to the last page, the last child is read as that page's view.
		pager.setCurrentItem(count - 1);
		View last = pager.getChildAt(pager.getChildCount() - 1);
		assertEquals(lastPage, ((TextView) last.findViewById(R.id.tv_page)).getText().toString());
		return page;
	}

	@Test
	public void newWords() throws Exception {
		// The last-page note is compared exactly, spaces included, and its spacing differs from
		// the sentence screen's.
		pages(exercise(NewWordsActivity.class, "1", "6", "1"), R.id.tv_detail_words, R.id.iv_play_words,
				"apple", "I have an apple.", "apple.mp3", "第2页     当前是最后一页", 2);
	}

	@Test
	public void learnSentence() throws Exception {
		View first = pages(exercise(LearnSentenceActivity.class, "1", "6", "2"), R.id.tv_detail_sentence, R.id.iv_play_sentence,
				"Hello, I am Tom.", "Hello, I am Amy.", "hello.mp3", "第3页    当前是最后一页", 3);
		// the page built last stopped the first page's sound, so its button works again
		assertEquals(true, first.findViewById(R.id.iv_play_sentence).isClickable());
	}

	@Test
	public void aRecreatedPagerShowsTheSamePages() throws Exception {
		// Each pager screen loads, is recreated, and must show page 1 again; the question type is
		// 1 for words and 2 for sentences.
		for (Class<? extends Activity> type : Arrays.asList(NewWordsActivity.class, LearnSentenceActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type,
					exerciseIntent("1", "6", type == NewWordsActivity.class ? "1" : "2")).setup();
			waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.vp_pager)).getChildCount() == 2);
			ViewPager pager = controller.recreate().get().findViewById(R.id.vp_pager);
			waitFor(() -> pager.getAdapter() != null);
			// Only the first three characters are compared, the page number part, since the rest
			// of the note differs.
			assertEquals("第1页", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_page)).getText().toString().substring(0, 3));
		}
	}

	/** Opens the screen against a failing server, waits for its message, then taps the given views. */
	private static Activity failedLoad(Class<? extends Activity> type, String lesson, String examType, String questionType, int... ids) throws Exception {
		// failing() also resets the toasts, so the wait below sees only this screen's message.
		failing("GetUnitTestData.aspx");
		Activity screen = exercise(type, lesson, examType, questionType);
		waitFor(() -> LOAD_FAILED.equals(toast()));
		for (int id : ids) {
			tap(screen, id);
		}
		return screen;
	}

	@Test
	public void aFailedLoadIsReportedAndTheScreenTakesNoTaps() throws Exception {
		// Each call opens a fresh screen whose load fails, then taps controls that would need
		// loaded data; no tap may throw.
		failedLoad(LearnWordsActivity.class, "1", "6", "3", R.id.iv_dishu_center);
		failedLoad(TestWordsActivity.class, "1", "7", "6", R.id.iv_testword_horn, R.id.iv_testwords_center);
		// The read-the-text screen is also swiped after its failed load.
		swipeLeft(failedLoad(ReadAndTextActivity.class, "1", "6", "4", R.id.iv_rt_textmore_down, R.id.iv_rt_audio_one));
		failedLoad(SentenceTrainingActivity.class, "1", "7", "9", R.id.tv_st_box_center);
		failedLoad(PhonicsTimeActivity.class, "1", "6", "5", R.id.fl_pt_check1);
		failedLoad(PhonicsTestActivity.class, "1", "7", "7", R.id.tv_phonictest_center);
		failedLoad(PracticeSentenceActivity.class, "1", "7", "8", R.id.fl_ts_left);
		failedLoad(WordPracticsActivity.class, "1", "7", "10", R.id.iv_wp_start);
		// Runs the clock past the word game's time limit after a start tap on a failed load.
		pass(17000);
		// These four screens are only checked for the message; no taps follow.
		failedLoad(SingActivity.class, "8", "8", "11");
		failedLoad(SingDubActivity.class, "8", "8", "11");
		failedLoad(OralLanguageActivity.class, "8", "8", "12");
		failedLoad(NewWordsActivity.class, "1", "6", "1");
		// a lesson without that exercise gets an empty question set
		ShadowToast.reset();
		// Lesson 1 opened with exam type 8 shows the same load-failed toast.
		exercise(SingDubActivity.class, "1", "8", "11");
		waitFor(() -> LOAD_FAILED.equals(toast()));
	}
}
