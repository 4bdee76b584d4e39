/*
 * Checks the lesson screen. The grid lists the exercises for the lesson and tab, and each cell
 * opens its screen with the lesson id, the tab's exam type and unit "1". The tabs shown depend on
 * the lesson number, and a tab with no exercises for the lesson shows a toast and keeps the
 * current one. Recreating the screen must not duplicate the grid's fragment, and a failing server
 * must show the load-failed toast.
 */
package com.evretec.chaogainian;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evretec.chaogainian.activity.LearnSentenceActivity;
import com.evretec.chaogainian.activity.LearnWordsActivity;
import com.evretec.chaogainian.activity.NewWordsActivity;
import com.evretec.chaogainian.activity.OralLanguageActivity;
import com.evretec.chaogainian.activity.PhonicsTestActivity;
import com.evretec.chaogainian.activity.PhonicsTimeActivity;
import com.evretec.chaogainian.activity.PracticeSentenceActivity;
import com.evretec.chaogainian.activity.ReadAndTextActivity;
import com.evretec.chaogainian.activity.SecondActivity;
import com.evretec.chaogainian.activity.SentenceTrainingActivity;
import com.evretec.chaogainian.activity.SingActivity;
import com.evretec.chaogainian.activity.TestWordsActivity;
import com.evretec.chaogainian.activity.WordPracticsActivity;
import com.evretec.chaogainian.fragment.SecondFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The lesson screen: its tabs and the exercise grid. */
public class LessonTest extends AppTest {

	private static SecondActivity lesson(String id) {
		return start(SecondActivity.class, new Intent().putExtra("lesson_id", id));
	}

	/** Waits for the grid to list the names, then taps each and checks the screen it opens. */
	private static void opens(SecondActivity screen, String examType, Object... nameThenScreen) throws Exception {
		// The grid is looked up again on every poll, since a tab switch can replace it, and the
		// check waits for the new tab's count and first name.
		waitFor(() -> {
			GridView grid = screen.findViewById(R.id.gv_lear_mean);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == nameThenScreen.length / 2
					&& name(grid, 0).equals(nameThenScreen[0]);
		});
		GridView grid = screen.findViewById(R.id.gv_lear_mean);
		for (int i = 0; i < nameThenScreen.length / 2; i++) {
			assertEquals(nameThenScreen[2 * i], name(grid, i));
			// A null view is passed, and each position must start the paired screen class.
			grid.performItemClick(null, i, i);
			Intent next = nextStarted(screen);
			assertEquals(((Class<?>) nameThenScreen[2 * i + 1]).getName(), next.getComponent().getClassName());
			// Every opened screen gets the lesson screen's own lesson id, the tab's exam type and
			// unit "1".
			assertEquals(screen.getIntent().getStringExtra("lesson_id"), next.getStringExtra("lesson_id"));
			assertEquals(examType, next.getStringExtra("exam_type"));
			assertEquals("1", next.getStringExtra("unit_id"));
		}
	}

	private static String name(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.tv_lllll)).getText().toString();
	}

	@Test
	public void eachExerciseNameOpensItsScreen() throws Exception {
		SecondActivity first = lesson("1");
		// Lesson 1's default tab lists the five exercises of exam type 6.
		opens(first, "6", "New words", NewWordsActivity.class, "Learn sentence", LearnSentenceActivity.class,
				"Learn Words", LearnWordsActivity.class, "Read the text", ReadAndTextActivity.class,
				"Phonics time", PhonicsTimeActivity.class);
		// The bt_second_lianxi tab switches the same screen to the five exercises of exam type 7.
		first.findViewById(R.id.bt_second_lianxi).performClick();
		opens(first, "7", "Test Words", TestWordsActivity.class, "Phonics test", PhonicsTestActivity.class,
				"Practice sentences", PracticeSentenceActivity.class, "Sentence training", SentenceTrainingActivity.class,
				"Word practics", WordPracticsActivity.class);
		SecondActivity eighth = lesson("8");
		// In lesson 8 the bt_second_juchang tab lists type 8, Sing and Oral language.
		eighth.findViewById(R.id.bt_second_juchang).performClick();
		opens(eighth, "8", "Sing", SingActivity.class, "Oral language", OralLanguageActivity.class);
	}

	@Test
	public void theTabsFollowTheLessonNumber() throws Exception {
		SecondActivity first = lesson("1");
		// Lesson 1 hides bt_second_juchang and shows bt_second_lianxi, and lesson 8 does the
		// opposite.
		assertEquals(View.GONE, first.findViewById(R.id.bt_second_juchang).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.bt_second_lianxi).getVisibility());
		SecondActivity eighth = lesson("8");
		assertEquals(View.VISIBLE, eighth.findViewById(R.id.bt_second_juchang).getVisibility());
		assertEquals(View.GONE, eighth.findViewById(R.id.bt_second_lianxi).getVisibility());
		SecondActivity second = lesson("2");
		second.findViewById(R.id.bt_second_lianxi).performClick();
		// Lesson 2 has no type 7 exercises, so the tab shows a toast instead of switching.
		assertEquals("本单元无此题型", toast());
		// Queued fragment transactions are run first, so the lookup sees any replacement the tap
		// queued; exam_type stays 6.
		second.getFragmentManager().executePendingTransactions();
		assertEquals(6, ((SecondFragment) second.getFragmentManager().findFragmentById(R.id.fl_second)).exam_type);
	}

	@Test
	public void theLessonScreenSurvivesRecreationAndAFailingServer() throws Exception {
		// Recreated right after setup; the container must then hold one child, not a second copy
		// of the fragment's view.
		SecondActivity screen = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("lesson_id", "1"))
				.setup().recreate().get();
		waitFor(() -> ((GridView) screen.findViewById(R.id.gv_lear_mean)).getAdapter() != null);
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fl_second)).getChildCount());
		// The next MsgCtr.aspx request fails, so the new lesson screen's grid load shows the
		// toast.
		failing("MsgCtr.aspx");
		lesson("1");
		waitFor(() -> LOAD_FAILED.equals(toast()));
	}
}
