/*
 * Shows one singing question. On creation it reads the stored user id and the lesson, unit, exam
 * and question-type extras, posts them as a form to the unit-test data endpoint, and on a
 * non-empty question list hands the parsed response to a Handler that fills the text and image
 * from the first question. The same response callback wires the original-audio button to stream
 * that question's music, while the dub button forwards the four extras to SingDubActivity. The
 * player field is shared between the tap handler and onPause.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.SingResponse;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;

public class SingActivity extends Activity {

	/**
	 * Read from shared preferences under "userId", and an empty string when none is stored.
	 */
	private String userid;
	/**
	 * These four come from the launching Intent's extras and may be null if the caller left them
	 * out; they are sent as form fields and passed on unchanged to the dub screen.
	 */
	private String lesson_id;
	private String unit_id;
	private String exam_type;
	private String question_type;
	private ImageView iv_sing;
	private TextView tv_sing;
	/**
	 * Created in init before the request is enqueued, so the network callback always finds it set;
	 * it is built on the main thread, so its messages are handled there.
	 */
	private Handler handler = null;
	private Button bt_sing_dub;
	private Button bt_sing_orig;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sing);
		userid = spUtil.getString(getBaseContext(), "userId", "");
		lesson_id = getIntent().getStringExtra("lesson_id");
		unit_id = getIntent().getStringExtra("unit_id");
		exam_type = getIntent().getStringExtra("exam_type");
		question_type = getIntent().getStringExtra("question_type");
		// initview must run before init, because init registers a listener on bt_sing_dub and the
		// Handler writes into the views it looks up.
		initview();
		init();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		// Playback stops and the player is released whenever the screen leaves the foreground; the
		// field is null afterwards, and the next tap makes a new one.
		if (player!=null) {
			player.stop();
			player.release();
			player = null;
		}
		MobclickAgent.onPause(this); // 统计时长
	}
	private void initview() {
		iv_sing = (ImageView) findViewById(R.id.iv_sing);
		tv_sing = (TextView) findViewById(R.id.tv_sing);
		bt_sing_dub = (Button) findViewById(R.id.bt_sing_dub);
		bt_sing_orig = (Button) findViewById(R.id.bt_sing_orig);
	}
	/**
	 * Starts as an unprepared player so onPause has one to release even if the button was never
	 * tapped.
	 */
	MediaPlayer player = new MediaPlayer();
	private void init() {
		handler = new MyHandler();
		OkHttpClient mOkHttpClient = new OkHttpClient(); 
		// 创建一个FormEncodingBuilder
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("msgtype", "11");
		builder.add("client", "android");
		builder.add("userid", userid);
		builder.add("lesson_id", lesson_id);
		builder.add("unit_id", unit_id);
		builder.add("exam_type", exam_type);
		builder.add("question_type", question_type);
		String url = "https://m.api-host.example:35357/AppTest/UnitTest/GetUnitTestData.aspx";
		final Request request = new Request.Builder()
				.url(url)
				// 发送POST请求
				.post(builder.build())
				.build();
		// enqueue returns at once and runs the request on an OkHttp worker thread, so both
		// callbacks below run off the UI thread.
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				// Also reached from onResponse with a null exception when the body holds no
				// questions.
				netUtil.failed(SingActivity.this, netUtil.LOAD_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final SingResponse fromJson = netUtil.fromJson(response, SingResponse.class);
				// A missing body, a missing list and an empty list are all treated as a failure,
				// so every later get(0) on question_list has at least one element.
				if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
					onFailure(response.request(), null);
					return;
				}
				// The parsed response crosses to the UI thread through the Handler; arg1 is set to
				// 0 but handleMessage does not read it.
				Message message = Message.obtain();
				message.arg1 = 0;
				message.obj = fromJson;
				handler.sendMessage(message);
				
				// The original-audio button does nothing until a usable response arrives, since
				// its listener is only attached here; fromJson is final so the listener can
				// capture it.
				bt_sing_orig.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each tap plays from the start in a new player; the one before is
						// released, and onPause may have released it already.
						if (player != null) {
							player.release();
						}
						player = new MediaPlayer();
						try {
							player.setDataSource(fromJson.question_list.get(0).question_music);
							// prepareAsync returns at once and playback begins in onPrepared once
							// the stream is ready; an exception from setDataSource, such as a bad
							// URL, is only printed.
							player.prepareAsync();
							player.setOnPreparedListener(new OnPreparedListener() {
								
								@Override
								public void onPrepared(MediaPlayer mp) {
									player.start();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}
		});
		
		// Wired at once, whatever the network result; the user id is not forwarded because the dub
		// screen rereads it from preferences.
		bt_sing_dub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SingActivity.this,SingDubActivity.class);
				intent.putExtra("lesson_id", lesson_id);
				intent.putExtra("unit_id", unit_id);
				intent.putExtra("exam_type", exam_type);
				intent.putExtra("question_type", question_type);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Expects msg.obj to be a SingResponse with a non-empty question_list, which onResponse
	 * ensures before sending.
	 */
	public class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SingResponse fromJson = (SingResponse)msg.obj;
			tv_sing.setText(fromJson.question_list.get(0).question_text);
			// Picasso loads the first question's image URL in the background and sets it into
			// iv_sing when done.
			Picasso.with(SingActivity.this).load(fromJson.question_list.get(0).question_img).into(iv_sing);
		}
	}

}
