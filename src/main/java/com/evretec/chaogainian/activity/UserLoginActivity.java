/*
 * Signs the user in with an id and password and stores the returned token. onCreate binds the
 * views and fills in the id from an optional userId intent extra. Tapping login checks that both
 * inputs are non-empty, posts them as a form, and parses the reply into LoginResponse in an OkHttp
 * callback that passes it to MyHandler on the main thread. On success MyHandler saves the id and
 * token to preferences under userId and userToken and opens UserActivity. On rejection it shows
 * the server's error text and clears the password.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.LoginResponse;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends Activity implements View.OnClickListener {
	private ImageButton loginBack;
	private EditText et_userId;
	private EditText et_passWord;
	private TextView login;
	private TextView register;
	/**
	 * userId and passWord are captured at each login tap; MyHandler later saves this userId, so
	 * the stored id is the one sent with the request.
	 */
	private String userId;
	private String passWord;
	private String userToken;
	private Handler handler;
	/**
	 * Overwritten in initData with the extra, which is null when the launching intent carries
	 * none.
	 */
	private String userIdreg = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_login);
		// Created on the main thread before any click can enqueue a request whose reply it must
		// receive.
		handler = new MyHandler();
		initView();
		initListener();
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
	
	/**
	 * 绑定视图
	 */
	private void initView()
	{
		loginBack = (ImageButton) findViewById(R.id.ibt_loginBack);
		et_userId = (EditText) findViewById(R.id.et_userId);
		et_passWord = (EditText) findViewById(R.id.et_passWord);
		login = (TextView) findViewById(R.id.tv_login);
		register = (TextView) findViewById(R.id.tv_register);
	}
	
	/**
	 * 监听用户操作
	 */
	private void initListener()
	{
		loginBack.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
	}
	
	/**
	 * 获取注册页面的用户名
	 */
	private void initData() {
		userIdreg = getIntent().getStringExtra("userId");
		// When an id is supplied, the cursor starts in the password field. With no id,
		// setText(null) leaves the id field empty.
		if (userIdreg != null) {
			et_passWord.requestFocus();
		}
		et_userId.setText(userIdreg);
		
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt_loginBack:
			// Unlike the profile screen, this back button only finishes and starts no other
			// activity.
			finish();
			break;
		case R.id.tv_login:
			// Both inputs are trimmed, so whitespace-only input counts as empty, and leading or
			// trailing spaces are never sent.
			userId = et_userId.getText().toString().trim();
			passWord = et_passWord.getText().toString().trim();
			if(userId.equals("") || passWord.equals("")){
				Toast.makeText(getBaseContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// 创建okHttpclient并开启对https的支持
			OkHttpClient mOkHttpClient = new OkHttpClient();
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("msgtype", "4");
			builder.add("client", "android");
			builder.add("userid", userId);
			builder.add("password", passWord);

			Request request = new Request.Builder().url("https://m.app-server.example:35357/AppView/UserManage/Account/Login.aspx")
													.post(builder.build())
													.build();
			// 执行网络请求的异步回调
			mOkHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					// OkHttp runs this callback off the main thread, so the toast is posted with
					// runOnUiThread. Network errors and unparseable replies both end here.
					runOnUiThread(new Runnable() {
						@Override
							public void run() {
								Toast.makeText(getBaseContext(), "登录超时，请检查网络是否连接", Toast.LENGTH_SHORT ).show();
						     }
					  });
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// 先将String数据解析成bean，再将bean传到handler中，将bean里的数据取出显示到界面中
					LoginResponse result = netUtil.fromJson(response, LoginResponse.class);
					// A reply that is not a login answer is reported as a failed request.
					if (result == null) {
						onFailure(response.request(), null);
						return;
					}
					Message msg = Message.obtain();
					msg.arg1 = 0;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
			break;
		case R.id.tv_register:
			// Opening registration also finishes login, so it is not left underneath on the back
			// stack.
			Intent intent = new Intent(UserLoginActivity.this, UserRegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * 通过Handler上下文切换，UI在处理请求结果
	 */
	public class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LoginResponse bean = (LoginResponse) msg.obj;
			// result is the server's accept flag; only true stores credentials.
			if(bean.result){
				userToken = bean.usertoken;
				// These are the same keys UserInfoActivity reads to build its profile request.
				spUtil.putString(getApplicationContext(), "userId", userId);
				spUtil.putString(getApplicationContext(), "userToken", userToken);
				Toast.makeText(getApplicationContext(), "登录成功，欢迎您", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getBaseContext(), UserActivity.class);
				startActivity(intent);
				finish();
			}else{
				// The server-supplied error text is shown; the id stays filled in while the
				// password is cleared for a retry.
				Toast.makeText(getApplicationContext(), bean.error, Toast.LENGTH_SHORT).show();
				et_passWord.setText("");
			}
		};
	}
}
