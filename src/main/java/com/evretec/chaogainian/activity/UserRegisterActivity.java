/*
 * Registers a new account with a phone number as user id plus a password. A tap on the register
 * text checks the input locally, starts a short progress animation and posts the pair to the
 * account service as msgtype 3. The network callback hands the parsed reply to a main-thread
 * handler. That handler either opens the login screen with the new id or shows the server's error
 * and reopens a blank register screen, and network failures also reopen it.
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

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.RegisterResponse;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.view.HorizontalProgressBarWithNumber;

import java.io.IOException;

//注册页面
public class UserRegisterActivity extends Activity implements View.OnClickListener {

	private ImageButton registerBack;
	private EditText et_regUserId;
	private EditText et_regPassWord;
	private TextView tv_reg;
	
	/**
	 * Looked up on each register tap, which happens before mHandler is first sent a message, so it
	 * is set by the time mHandler reads it.
	 */
	private HorizontalProgressBarWithNumber mProgressBar;
	/**
	 * Message code sent to mHandler for each progress step.
	 */
	private static final int MSG_PROGRESS_UPDATE = 0x110;
	
	/**
	 * MyHandler is created in onCreate on the main thread, so replies posted from the OkHttp
	 * thread are handled where the UI may be touched.
	 */
	private Handler handler;
	private String userId;
	private String passWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register);
		handler = new MyHandler();
		initView();
		initListener();
		initData();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initView() {
		registerBack = (ImageButton) findViewById(R.id.ibt_registerBack);
		et_regUserId = (EditText) findViewById(R.id.et_regUserId);
		et_regPassWord = (EditText) findViewById(R.id.et_regPassWord);
		tv_reg = (TextView) findViewById(R.id.tv_reg);

	}

	private void initListener() {
		registerBack.setOnClickListener(this);
		tv_reg.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt_registerBack:
			finish();
			break;
		case R.id.tv_reg:
			userId = et_regUserId.getText().toString().trim();
			passWord = et_regPassWord.getText().toString().trim();
			mProgressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.id_progressbar);
			// The values are trimmed, so spaces alone count as empty.
			if (userId.equals("") || passWord.equals("")) {
				Toast.makeText(getBaseContext(), "用户名或密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only the length is tested here, so any 11-char id passes this step.
				if (userId.length() != 11) {
					Toast.makeText(getBaseContext(), "请输入正确的11位手机号码",
							Toast.LENGTH_SHORT).show();
					et_regUserId.setText("");
					et_regUserId.requestFocus();
				} else {
					// Passwords shorter than 6 chars are cleared and refocused.
					if (passWord.length() < 6) {
						Toast.makeText(getBaseContext(), "密码必须为6~11位",
								Toast.LENGTH_SHORT).show();
						et_regPassWord.setText("");
						et_regPassWord.requestFocus();
					} else{
						// Starts the progress animation before the request is enqueued; the
						// animation runs on its own, apart from the reply.
						mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
						OkHttpClient mOkHttpClient = new OkHttpClient();
						FormEncodingBuilder builder = new FormEncodingBuilder();
						builder.add("msgtype", "3");
						builder.add("client", "android");
						builder.add("userid", userId);
						builder.add("password", passWord);
						Request request = new Request.Builder()
								.url("https://m.service.example:35357/AppView/UserManage/Account/Register.aspx")
								.post(builder.build()).build();
						mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

							@Override
							public void onFailure(Request request, IOException e) {
								// OkHttp calls back off the main thread, so UI work is posted; the
								// screen restarts as a fresh instance with empty fields.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(getBaseContext(), "网络超时，请重新注册", Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(getBaseContext(),UserRegisterActivity.class);
										startActivity(intent);
										UserRegisterActivity.this.finish();
									}
								});
								
							}

							@Override
							public void onResponse(Response response)
									throws IOException {
								RegisterResponse fromJson = netUtil.fromJson(response,
										RegisterResponse.class);
								// A reply that is not a register answer is reported as a
								// failed request.
								if (fromJson == null) {
									onFailure(response.request(), null);
									return;
								}
								// arg1 and what stay 0; the message goes to MyHandler, which reads
								// only obj.
								Message message = Message.obtain();
								message.arg1 = 0;
								message.obj = fromJson;
								handler.sendMessage(message);

							}
						});
					}
				}

			}

			break;
		default:
			break;
		}
	}
	public class MyHandler extends Handler {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RegisterResponse fromJson = (RegisterResponse) msg.obj;
			// result picks between the login screen, which receives the registered id as the
			// "userId" extra, and a restart of this screen showing the server's error text.
			if (fromJson.result) {
				Toast.makeText(getApplicationContext(), "注册成功，请登录",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getBaseContext(),
						UserLoginActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
				
				
				UserRegisterActivity.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), fromJson.error,
						Toast.LENGTH_LONG).show();
				Intent intent2 = new Intent(getBaseContext(),
						UserRegisterActivity.class);
				startActivity(intent2);
				UserRegisterActivity.this.finish();
			}
		}
	}
	private Handler mHandler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	        // Each message adds one step and re-queues itself 15 ms later until the bar reaches
	        // 15; from 0 that is 15 steps over about 210 ms, and a later tap adds one more step
	        // and stops.
	        int progress = mProgressBar.getProgress();
	        mProgressBar.setProgress(++progress);
	        if (progress >= 15)
	        {
	            mHandler.removeMessages(MSG_PROGRESS_UPDATE);
	        } else
	            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 15);
	    }
	};

}
