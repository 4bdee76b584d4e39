/*
 * Checks the home screen. Its lesson list comes from the server, and a row opens the lesson screen
 * with that lesson's id. The personal button opens the login screen or the user page, depending on
 * the stored login.
 */
package com.evretec.chaogainian;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.evretec.chaogainian.activity.MainActivity;
import com.evretec.chaogainian.activity.SecondActivity;
import com.evretec.chaogainian.activity.UserActivity;
import com.evretec.chaogainian.activity.UserLoginActivity;

import org.junit.Test;

public class LauncherTest extends AppTest {

	@Test
	public void listsTheLessonsAndOpensOne() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		ListView lessons = main.findViewById(R.id.lv_lesson);
		// The adapter is set only once the lesson list has arrived; there are three rows, and the
		// third is lesson 8.
		waitFor(() -> lessons.getAdapter() != null);
		assertEquals(3, lessons.getAdapter().getCount());
		assertEquals("Lesson 8 Let's sing", lessons.getAdapter().getItem(2));
		// The click is passed a null view; position 2 opens SecondActivity with lesson_id "8".
		lessons.performItemClick(null, 2, 2);
		Intent next = nextStarted(main);
		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("8", next.getStringExtra("lesson_id"));
	}

	@Test
	public void thePersonalPageAsksForALoginFirst() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.bt_user).performClick();
		assertEquals(UserLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// loggedIn() stores a fresh id and token; the same button then opens the user page, so the
		// login state is read at each click.
		loggedIn();
		main.findViewById(R.id.bt_user).performClick();
		assertEquals(UserActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
