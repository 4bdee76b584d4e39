/*
 * Shows the logged-in user's personal page: a name line and a list of saved scores. onCreate reads
 * the stored user id and token, then initData sends two independent requests through post, each on
 * OkHttp's background thread. Each parsed reply is tagged with arg1 and handed to MyHandler, which
 * updates the name or the score list on the main thread. The two replies can arrive in either
 * order. The back button finishes the page, and the info text opens UserInfoActivity and finishes
 * this one.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.ScoreDetail;
import com.evretec.chaogainian.bean.ScoreResponse;
import com.evretec.chaogainian.bean.UserResponse;
import com.evretec.chaogainian.constant.Constant;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 个人页面：用户名和已保存的成绩
 */
public class UserActivity extends Activity implements View.OnClickListener {
	private ImageButton userBack;
	private TextView tv_username;
	private TextView tv_userinfo;
	private ListView lv_score;
	private String userid;
	private String usertoken;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user);
		// Created before initData so both replies have a handler to be sent to.
		handler = new MyHandler();
		userid = spUtil.getString(getBaseContext(), "userId", "");
		usertoken = spUtil.getString(getBaseContext(), "userToken", "");
		initView();
		initData();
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
		userBack = (ImageButton) findViewById(R.id.ibt_userBack);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_userinfo = (TextView) findViewById(R.id.tv_userinfo);
		lv_score = (ListView) findViewById(R.id.lv_score);
		userBack.setOnClickListener(this);
		tv_userinfo.setOnClickListener(this);
	}

	/**
	 * 获取用户名（msgtype 6）和成绩（msgtype 10）
	 */
	private void initData() {
		post("6", "AppView/UserManage/Account/StudentInfo.aspx", UserResponse.class, 0);
		post("10", "AppTest/UnitTest/GetUnitTestScore.aspx", ScoreResponse.class, 1);
	}

	/**
	 * arg1 tells the handler which reply it carries: 0 the user, 1 the scores.
	 */
	private void post(String msgtype, String path, final Class<?> beanClass, final int arg1) {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("msgtype", msgtype);
		builder.add("client", "android");
		builder.add("userid", userid);
		builder.add("usertoken", usertoken);
		Request request = new Request.Builder().url(Constant.SERVER_URL + path)
				.post(builder.build())
				.build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				netUtil.failed(UserActivity.this, netUtil.LOAD_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				Object bean = netUtil.fromJson(response, beanClass);
				// A null bean (error status or bad JSON) shows the load-failed toast; the other
				// request still proceeds on its own.
				if (bean == null) {
					onFailure(response.request(), null);
					return;
				}
				Message msg = Message.obtain();
				// arg1 must agree with beanClass because the handler casts msg.obj by arg1 alone.
				// For example, 0 paired with ScoreResponse would throw ClassCastException.
				msg.arg1 = arg1;
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt_userBack:
			finish();
			break;
		case R.id.tv_userinfo:
			// UserInfoActivity opens this page again when it is left.
			startActivity(new Intent(getBaseContext(), UserInfoActivity.class));
			finish();
			break;
		}
	}

	public class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any arg1 other than 0 is treated as the score reply.
			if (msg.arg1 == 0) {
				UserResponse bean = (UserResponse) msg.obj;
				tv_username.setText("学生: " + bean.username);
			} else {
				ScoreResponse bean = (ScoreResponse) msg.obj;
				ArrayList<String> rows = new ArrayList<String>();
				for (ScoreDetail score : bean.score_list) {
					// For example, lesson "Lesson 1 Hello", type "Learn Words" and score 80 give
					// "Lesson 1 Hello  Learn Words  80分  " followed by exam_dt.
					rows.add(score.lesson_name + "  " + score.question_type_name + "  " + score.exam_score + "分  " + score.exam_dt);
				}
				// A new adapter replaces the list each time a score reply arrives.
				lv_score.setAdapter(new ArrayAdapter<String>(UserActivity.this, android.R.layout.simple_list_item_1, rows));
			}
		}
	}
}
