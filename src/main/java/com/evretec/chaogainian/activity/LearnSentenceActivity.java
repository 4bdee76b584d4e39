/*
 * Loads one unit test's questions from the server and shows them in a ViewPager, one page per
 * question, so the user swipes between them. onCreate reads the stored user id and the lesson,
 * unit, exam type and question type extras. init then posts these with msgtype 11, and OkHttp
 * calls back on a background thread. A usable reply goes through MyHandler to the main thread,
 * which sets an adapter whose pages come from newPage. NewWordsActivity overrides newPage to
 * change the page fragment while keeping this request and paging.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.LearnSentenceQuestionListDetail;
import com.evretec.chaogainian.bean.LearnSentenceResponse;
import com.evretec.chaogainian.constant.Constant;
import com.evretec.chaogainian.fragment.LearnSentenceFragment;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 学习句子：每道题一页，左右滑动翻页
 */
public class LearnSentenceActivity extends FragmentActivity {
	private String userid;
	private String lesson_id;
	private String unit_id;
	private String exam_type;
	private String question_type;
	private ViewPager vp_pager;
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);
		// Empty when no login is stored; the empty id is still sent with the request.
		userid = spUtil.getString(getBaseContext(), "userId", "");
		lesson_id = getIntent().getStringExtra("lesson_id");
		unit_id = getIntent().getStringExtra("unit_id");
		exam_type = getIntent().getStringExtra("exam_type");
		question_type = getIntent().getStringExtra("question_type");
		vp_pager = (ViewPager) findViewById(R.id.vp_pager);
		// Created before init so the handler exists by the time the reply is posted to it.
		handler = new MyHandler();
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

	private void init() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("msgtype", "11");
		builder.add("client", "android");
		builder.add("userid", userid);
		builder.add("lesson_id", lesson_id);
		builder.add("unit_id", unit_id);
		builder.add("exam_type", exam_type);
		builder.add("question_type", question_type);
		Request request = new Request.Builder()
				.url(Constant.SERVER_URL + "AppTest/UnitTest/GetUnitTestData.aspx")
				.post(builder.build()).build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				netUtil.failed(LearnSentenceActivity.this, netUtil.LOAD_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				LearnSentenceResponse fromJson = netUtil.fromJson(response, LearnSentenceResponse.class);
				// A null bean, a missing list and an empty list all count as failure, so the pager
				// never gets an adapter with zero pages. onFailure is called directly with a null
				// exception, which it does not read.
				if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
					onFailure(response.request(), null);
					return;
				}
				Message msg = Message.obtain();
				msg.arg1 = 0;
				msg.obj = fromJson;
				// The callback runs off the main thread, and views may only be changed on it, so
				// the handler carries the reply there.
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Page i of question_list.
	 */
	protected Fragment newPage(int i, ArrayList<LearnSentenceQuestionListDetail> question_list) {
		return new LearnSentenceFragment(i, question_list);
	}

	public class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final LearnSentenceResponse fromJson = (LearnSentenceResponse) msg.obj;
			// Pages are built on demand by newPage for each index, and the count is the list size;
			// for example, five questions give pages 0 to 4.
			vp_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int i) {
					return newPage(i, fromJson.question_list);
				}

				@Override
				public int getCount() {
					return fromJson.question_list.size();
				}
			});
		}
	}
}
