package com.evretec.chaogainian;

import android.content.Intent;
import android.widget.ListView;

import com.evretec.chaogainian.activity.MainActivity;

import org.junit.Test;

/**
 * The app's start (not one of the tests): runs the launcher in Robolectric against the stand-in
 * server and prints what its first screen shows. See the README's start command.
 */
public class Start extends AppTest {

	@Test
	public void launcher() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		ListView lessons = main.findViewById(R.id.lv_lesson);
		waitFor(() -> lessons.getAdapter() != null);
		System.out.println("== " + main.getTitle() + " ==");
		System.out.println("[" + ((android.widget.Button) main.findViewById(R.id.bt_user)).getText() + "]");
		for (int i = 0; i < lessons.getAdapter().getCount(); i++) {
			System.out.println(lessons.getAdapter().getItem(i));
		}
	}
}
