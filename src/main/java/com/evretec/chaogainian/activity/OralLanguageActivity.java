/*
 * Fetches the same unit test data as the sentence screen (msgtype 11 with lesson, unit, exam type
 * and question type) and lists the entries of the first question's match_list. onCreate reads the
 * extras and stored user id, init posts them on OkHttp's background thread, and MyHandler builds
 * MyAdapter on the main thread. Each row shows a sentence. Its play button streams the entry's
 * audio into the shared player field, and its mic button opens SingRecordActivity with the
 * sentence and the audio URL. onPause stops and releases that player.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.OralMatchListDetail;
import com.evretec.chaogainian.bean.OralResponse;
import com.evretec.chaogainian.constant.Constant;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 口语短文：列出第一题的句子，每行可以播放原音或打开 SingRecordActivity 录音
 */
public class OralLanguageActivity extends Activity {
	private String userid;
	private String lesson_id;
	private String unit_id;
	private String exam_type;
	private String question_type;
	private ListView lv_oral;
	private Handler handler = null;
	/**
	 * Shared by every row, so a new tap first stops whatever is playing. It is null before the
	 * first play and after onPause.
	 */
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sing_dub);
		userid = spUtil.getString(getBaseContext(), "userId", "");
		lesson_id = getIntent().getStringExtra("lesson_id");
		unit_id = getIntent().getStringExtra("unit_id");
		exam_type = getIntent().getStringExtra("exam_type");
		question_type = getIntent().getStringExtra("question_type");
		lv_oral = (ListView) findViewById(R.id.lv_sing_dub);
		handler = new MyHandler();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Frees the player when the screen leaves; setting it to null lets the next tap build a
		// fresh one.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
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
				netUtil.failed(OralLanguageActivity.this, netUtil.LOAD_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				OralResponse fromJson = netUtil.fromJson(response, OralResponse.class);
				// An empty question_list is treated as a failure because the handler reads element
				// 0.
				if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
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

	public class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OralResponse fromJson = (OralResponse) msg.obj;
			// Only the first question is listed; any further questions in the reply are not shown.
			lv_oral.setAdapter(new MyAdapter(fromJson.question_list.get(0).match_list));
		}
	}

	/**
	 * detail 0 of each entry is the audio URL, detail 2 the sentence.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<OralMatchListDetail> list;

		public MyAdapter(ArrayList<OralMatchListDetail> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a reused view keeps its layout. The text and both click
			// listeners are set again for the new position, so they never keep an older row's
			// sentence or URL.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_sing_dub, null);
			}
			// Both values are read by index, so every entry must have at least three details;
			// fewer throws IndexOutOfBoundsException when the row is drawn.
			final String text = list.get(position).detail_list.get(2).detail_content;
			final String url = list.get(position).detail_list.get(0).detail_content;
			((TextView) convertView.findViewById(R.id.tv_sing_dub)).setText(text);
			convertView.findViewById(R.id.iv_singdub_play).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player != null) {
						player.stop();
					}
					try {
						player = new MediaPlayer();
						player.setDataSource(url);
						// prepareAsync returns at once and loads the URL in the background. start
						// is called only from onPrepared, because starting before preparation has
						// finished is an error.
						player.prepareAsync();
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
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
			convertView.findViewById(R.id.iv_singdub_mic).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OralLanguageActivity.this, SingRecordActivity.class);
					// SingRecordActivity reads these two extras under the keys main and url.
					intent.putExtra("main", text);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
