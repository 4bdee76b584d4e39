/*
 * Lists the lines of a question for dubbing. It sends the same form request as the previous screen
 * and, on a non-empty question list, the Handler binds the first question's match_list to a
 * ListView through MyAdapter. Each row shows the text at detail_list index 2, a play icon that
 * streams the audio URL at index 0, and a mic icon that opens SingRecordActivity with that text
 * and URL. One player field is shared by all rows and released in onPause, so only one clip plays
 * at a time.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.SingMatchListDetail;
import com.evretec.chaogainian.bean.SingResponse;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SingDubActivity extends Activity {
	private String userid;
	private String lesson_id;
	private String unit_id;
	private String exam_type;
	private String question_type;
	private ListView lv_sing_dub;
	/**
	 * Assigned in init before the request is enqueued, so onResponse always has it; built on the
	 * main thread, so handleMessage runs there.
	 */
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sing_dub);
		userid = spUtil.getString(getBaseContext(), "userId", "");
		lesson_id = getIntent().getStringExtra("lesson_id");
		unit_id = getIntent().getStringExtra("unit_id");
		exam_type = getIntent().getStringExtra("exam_type");
		question_type = getIntent().getStringExtra("question_type");
		initview();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	private void initview() {
		lv_sing_dub = (ListView) findViewById(R.id.lv_sing_dub);
	}

	/**
	 * Sends the same fields SingActivity sends, so this screen fetches the question set again
	 * rather than receiving it through the Intent.
	 */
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
		final Request request = new Request.Builder().url(url)
				// 发送POST请求
				.post(builder.build())
				.build();
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				netUtil.failed(SingDubActivity.this, netUtil.LOAD_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				SingResponse fromJson = netUtil.fromJson(response, SingResponse.class);
				// Empty or missing data goes to onFailure with a null exception, so handleMessage
				// can rely on question_list.get(0).
				if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
					onFailure(response.request(), null);
					return;
				}
				Message message = Message.obtain();
				message.arg1 = 0;
				message.obj = fromJson;
				handler.sendMessage(message);
			}
		});

	}

	public class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SingResponse fromJson = (SingResponse) msg.obj;
			// A new adapter replaces any earlier one; only the first question's match_list is
			// shown.
			lv_sing_dub.setAdapter(new MyAdapter(fromJson.question_list.get(0).match_list));
		}
	}

	/**
	 * Shared by every row; stays null until the first play tap, and onPause resets it to null.
	 */
	MediaPlayer player;
	class MyAdapter extends BaseAdapter {
		private ArrayList<SingMatchListDetail> list;
		/**
		 * Reused across getView calls and holds whichever row was bound last; the listeners
		 * capture position, not vh, so they are not affected.
		 */
		ViewHolder vh = null;

		public MyAdapter(ArrayList<SingMatchListDetail> list) {
			this.list = list;
			// The adapter is not attached to a list yet at this point, so this call reaches no
			// observers; setAdapter reads the count itself.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; rows read list directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates and caches the three child views only for new rows; recycled rows take
			// their holder from the tag.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_sing_dub, null);
				vh = new ViewHolder();
				vh.tv_sing_dub = (TextView) convertView.findViewById(R.id.tv_sing_dub);
				vh.iv_sing_play = (ImageView) convertView.findViewById(R.id.iv_singdub_play);
				vh.iv_sing_mic = (ImageView) convertView.findViewById(R.id.iv_singdub_mic);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Each match entry needs at least three details: index 2 is the shown text and index 0
			// the audio URL, the same indices the play and mic actions use.
			vh.tv_sing_dub.setText(list.get(position).detail_list.get(2).detail_content);
			// Listeners are replaced on every bind, so a recycled row acts on its current item: a
			// row first bound to position 0 and reused for position 7 reads list.get(7).
			vh.iv_sing_play.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stops and releases the clip already playing, so two clips do not sound at once.
					if (player!=null) {
						player.stop();
						player.release();
					}
					try {
						// Assigned before setDataSource, so if that call throws, the field still
						// holds this player and onPause releases it.
						player = new MediaPlayer();
						player.setDataSource(list.get(position).detail_list.get(0).detail_content);
						player.prepareAsync();
						player.setOnPreparedListener(new OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mp) {
								// Starts mp, the player that finished preparing, rather than
								// reading the shared field again.
								mp.start();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			vh.iv_sing_mic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the row's text as "main" and its audio URL as "url"; the lesson
					// values are not forwarded.
					Intent intent = new Intent(SingDubActivity.this,SingRecordActivity.class);
					intent.putExtra("main", list.get(position).detail_list.get(2).detail_content);
					intent.putExtra("url", list.get(position).detail_list.get(0).detail_content);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView tv_sing_dub;
			private ImageView iv_sing_play;
			private ImageView iv_sing_mic;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
		// Nulling the field after release means the next play tap skips stop and release and
		// builds a fresh player.
		if (player!=null) {
			player.stop();
			player.release();
			player = null;
		}
	}

}
