/*
 * Shows the start screen: a list of lessons fetched from the server and a user button. onCreate
 * creates the handler, wires the views, then init posts msgtype 1 with the stored user id. OkHttp
 * calls back on a background thread, and when the reply parses, MyHandler fills the list on the
 * main thread. Tapping a lesson opens SecondActivity with its lesson_id. The user button opens the
 * login or the personal page, depending on whether a user id is stored.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.Book;
import com.evretec.chaogainian.bean.BookResponse;
import com.evretec.chaogainian.bean.Lesson;
import com.evretec.chaogainian.constant.Constant;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 课程列表，应用的启动页面
 */
public class MainActivity extends Activity {
	private ListView lv_lesson;
	private Button bt_user;
	private String userid;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Created before init so the reply always has a handler to be sent to.
		handler = new MyHandler();
		userid = spUtil.getString(getBaseContext(), "userId", "");
		initView();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		lv_lesson = (ListView) findViewById(R.id.lv_lesson);
		bt_user = (Button) findViewById(R.id.bt_user);
		bt_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有保存用户id时先登录
				Intent intent;
				// The preference is read again on each click instead of using the userid field, so
				// a login made after this screen started is seen here.
				if (spUtil.getString(getBaseContext(), "userId", "").equals("")) {
					intent = new Intent(MainActivity.this, UserLoginActivity.class);
				} else {
					intent = new Intent(MainActivity.this, UserActivity.class);
				}
				startActivity(intent);
			}
		});
	}

	private void init() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("msgtype", "1");
		builder.add("client", "android");
		builder.add("userid", userid);
		Request request = new Request.Builder()
				.url(Constant.SERVER_URL + "MsgCtr.aspx")
				.post(builder.build())
				.build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				netUtil.failed(MainActivity.this, netUtil.LOAD_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				BookResponse fromJson = netUtil.fromJson(response, BookResponse.class);
				// Only an error status or unparsable body counts as failure here; unlike the
				// question screens, an empty book list still reaches the handler and gives an
				// empty list.
				if (fromJson == null) {
					onFailure(response.request(), null);
					return;
				}
				Message msg = Message.obtain();
				msg.arg1 = 0;
				msg.obj = fromJson;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Lists every lesson of every book by lesson_name; a tap opens that lesson.
	 */
	public class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BookResponse fromJson = (BookResponse) msg.obj;
			// lessons and names are filled in the same order, so a row's position indexes its
			// Lesson. For example, two books with 3 and 2 lessons give rows 0 to 4, and row 3 is
			// the second book's first lesson.
			final ArrayList<Lesson> lessons = new ArrayList<Lesson>();
			ArrayList<String> names = new ArrayList<String>();
			for (Book book : fromJson.data) {
				for (Lesson lesson : book.book_lesson) {
					lessons.add(lesson);
					names.add(lesson.lesson_name);
				}
			}
			lv_lesson.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, names));
			lv_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(MainActivity.this, SecondActivity.class);
					intent.putExtra("lesson_id", lessons.get(position).lesson_id);
					startActivity(intent);
				}
			});
		}
	}
}
