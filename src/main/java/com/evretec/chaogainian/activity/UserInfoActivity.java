/*
 * Shows the signed-in student's profile and sends each field to an edit screen. onCreate reads the
 * stored user id and token from preferences, binds the views and click listeners, then posts the
 * id and token as a form to the server. The enqueued OkHttp callback parses the reply into a
 * UserInfoResponse and passes it to MyHandler, which runs on the main thread and writes each field
 * into its label. Tapping a label opens UserModifActivity with a type code for that field and
 * finishes this screen. Back, by key or header button, returns to UserActivity.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.UserInfoResponse;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {
	private ImageButton headerBack;
	private TextView tv_name;
	private TextView tv_tel;
	private TextView tv_sex;	
	private TextView tv_age;
	private TextView tv_school;
	private TextView tv_grade;
	private TextView tv_clazz;
	private LinearLayout ll_am;
	
	/**
	 * Shared by every branch of onClick; each tap overwrites it with a newly built Intent.
	 */
	private Intent intent;
	private String userid;
	private String usertoken;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinfo);

		// Created on the main thread before initData, so the network callback always has a handler
		// that delivers to the main looper.
		handler = new MyHandler();
		// These keys are the ones UserLoginActivity writes after a successful login; when nothing
		// is stored, the default passed here is used and sent unchanged.
		userid = spUtil.getString(getBaseContext(), "userId", "");
		usertoken = spUtil.getString(getBaseContext(), "userToken", "");
		// initView must run before initListener, because the listeners are set on the views it
		// finds.
		initView();
		initListener();
		initData();
		
		// Slides ll_am from 400 pixels above its laid-out position down to it over 800 ms; the
		// overshoot interpolator carries it slightly past and then settles it back.
		TranslateAnimation tAnimation = new TranslateAnimation(0, 0, -400, 0);
		tAnimation.setDuration(800);
		tAnimation.setInterpolator(this,android.R.anim.overshoot_interpolator);
		ll_am.startAnimation(tAnimation);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics session tracking for this screen; it is paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not simply pop this screen: it explicitly opens UserActivity and finishes this
		// one. Every other key returns false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(UserInfoActivity.this,UserActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else
			return false;
	}
	
	/**
	 * 绑定视图
	 */
	private void initView()
	{
		headerBack = (ImageButton) findViewById(R.id.nav_header_back);
		tv_name = (TextView) findViewById(R.id.user_name);
		tv_tel = (TextView) findViewById(R.id.user_tel);
		tv_sex = (TextView) findViewById(R.id.user_sex);
		tv_age = (TextView) findViewById(R.id.user_age);
		tv_school = (TextView) findViewById(R.id.user_school);
		tv_grade = (TextView) findViewById(R.id.user_grade);
		tv_clazz = (TextView) findViewById(R.id.user_class);
		ll_am = (LinearLayout) findViewById(R.id.ll_am);
	}
	
	/**
	 * 监听用户操作
	 */
	private void initListener()
	{
		headerBack.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		tv_tel.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_age.setOnClickListener(this);
		tv_school.setOnClickListener(this);
		tv_grade.setOnClickListener(this);
		tv_clazz.setOnClickListener(this);
	}
	
	/**
	 * 获取用户信息
	 */
	private void initData()
	{
		// 创建okHttpclient并开启对https的支持
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("msgtype", "5");
		builder.add("client", "android");
		builder.add("userid", userid);
		builder.add("usertoken", usertoken);

		Request request = new Request.Builder().url("https://m.app-server.example:35357/AppView/UserManage/Account/StudentInfo.aspx")
												.post(builder.build())
												.build();
		// 执行网络请求的异步回调
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// The labels keep their layout text; nothing is retried.
				netUtil.failed(UserInfoActivity.this, netUtil.LOAD_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// 先将String数据解析成bean，再将bean传到handler中，将bean里的数据取出显示到界面中
				UserInfoResponse result = netUtil.fromJson(response, UserInfoResponse.class);
				// A reply that cannot be parsed is handled like a network failure, with a null
				// exception.
				if (result == null) {
					onFailure(response.request(), null);
					return;
				}
				// arg1 is set but handleMessage never reads it, because only the object is used.
				Message msg = Message.obtain();
				msg.arg1 = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Label-to-type mapping: name 1, sex 2, age 3, tel 4, school 5, grade 6, class 7. Because
		// this screen finishes, coming back creates it again and fetches the profile again.
		switch (v.getId()) {
		case R.id.nav_header_back:
			intent = new Intent(getBaseContext(), UserActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.user_name:
			intent = new Intent(getBaseContext(), UserModifActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			finish();
			break;
        case R.id.user_tel:
            intent = new Intent(getBaseContext(), UserModifActivity.class);
            intent.putExtra("type", "4");
            startActivity(intent);
            finish();
            break;
		case R.id.user_sex:
			intent = new Intent(getBaseContext(), UserModifActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			finish();
			break;
		case R.id.user_age:
			intent = new Intent(getBaseContext(), UserModifActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			finish();
			break;
		case R.id.user_school:
			intent = new Intent(getBaseContext(), UserModifActivity.class);
            intent.putExtra("type", "5");
            startActivity(intent);
			finish();
			break;
		case R.id.user_grade:
			intent = new Intent(getBaseContext(), UserModifActivity.class);
            intent.putExtra("type", "6");
            startActivity(intent);
			finish();
			break;
		case R.id.user_class:
			intent = new Intent(getBaseContext(), UserModifActivity.class);
            intent.putExtra("type", "7");
            startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * 通过Handler上下文切换，display UI
	 */
	public class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The only sender is the initData callback, so obj is always a UserInfoResponse.
			UserInfoResponse bean = (UserInfoResponse) msg.obj;
			// String concatenation turns a null field into the text "null" after its caption.
			tv_name.setText("学生: " + bean.username);
			tv_tel.setText("电话: " + bean.tel);
			tv_sex.setText("性别: " + bean.sex);
			tv_age.setText("年龄: " + bean.age);
			tv_school.setText("学校: " + bean.school);
			tv_grade.setText("年级: " + bean.grade);
			tv_clazz.setText("班级: " + bean.clazz);
		}
	}
}
