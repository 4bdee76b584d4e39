/*
 * Shows a paged reading exercise. It posts the ids from the launching intent and the stored user
 * id to a unit-test endpoint, then parses the reply into a ReadandTextResponse. A main-thread
 * handler stores that reply and draws a page. Each page has a background image and two text slots
 * over its match list, and the arrow buttons slide those slots between items 0-1 and 1-2.
 * Horizontal swipes change the page index, and the audio and music buttons play the clip of
 * whatever item a slot shows through one shared MediaPlayer. That player is released before each
 * new clip and when the activity pauses.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.ReadandTextResponse;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;

public class ReadAndTextActivity extends Activity implements OnClickListener {

	private String userid;
	private String lesson_id;
	private String unit_id;
	private String exam_type;
	private String question_type;
	/**
	 * Bound to the main thread's looper because it is created in initview, so the network reply
	 * reaches the views on the UI thread.
	 */
	private Handler handler = null;
	/**
	 * Stays null until MyHandler stores a reply; onClick and onTouchEvent use that null as their
	 * "not loaded" check.
	 */
	private ReadandTextResponse fromJson;
	private ImageView iv_readtext;
	private ImageView iv_rt_music_one;
	private ImageView iv_rt_music_two;
	private ImageView iv_rt_audio_one;
	private ImageView iv_rt_audio_two;
	private TextView tv_rt_one;
	private TextView tv_rt_two;
	private TextView tv_page_readandtext;
	private ImageView iv_rt_textmore_down;
	private ImageView iv_rt_textmore_up;
	/**
	 * Index into page_list of question_list item 0, the only question this screen ever reads.
	 */
	private int questionNum = 0;
	/**
	 * Touch-down (x1, y1) and touch-up (x2, y2) positions, compared on release to detect a
	 * horizontal swipe.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**
	 * The one player for all four sound buttons, replaced on each tap and released in onPause.
	 */
	MediaPlayer player ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readandtext);
		// Falls back to an empty user id when none has been stored.
		userid = spUtil.getString(getBaseContext(), "userId", "");
		lesson_id = getIntent().getStringExtra("lesson_id");
		unit_id = getIntent().getStringExtra("unit_id");
		exam_type = getIntent().getStringExtra("exam_type");
		question_type = getIntent().getStringExtra("question_type");
		// initview must run before init, because the network callback posts to the handler that
		// initview creates.
		initview();
		init();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void initview() {
		handler = new MyHandler();
		iv_readtext = (ImageView) findViewById(R.id.iv_readtext);
		iv_rt_audio_one = (ImageView) findViewById(R.id.iv_rt_audio_one);
		iv_rt_audio_two = (ImageView) findViewById(R.id.iv_rt_audio_two);
		iv_rt_music_one = (ImageView) findViewById(R.id.iv_rt_music_one);
		iv_rt_music_two = (ImageView) findViewById(R.id.iv_rt_music_two);
		tv_rt_one = (TextView) findViewById(R.id.tv_rt_one);
		tv_rt_two = (TextView) findViewById(R.id.tv_rt_two);
		tv_page_readandtext = (TextView) findViewById(R.id.tv_page_readandtext);
		iv_rt_textmore_down = (ImageView) findViewById(R.id.iv_rt_textmore_down);
		iv_rt_textmore_up = (ImageView) findViewById(R.id.iv_rt_textmore_up);
		iv_rt_audio_one.setOnClickListener(this);
		iv_rt_audio_two.setOnClickListener(this);
		iv_rt_music_one.setOnClickListener(this);
		iv_rt_music_two.setOnClickListener(this);
		iv_rt_textmore_down.setOnClickListener(this);
		iv_rt_textmore_up.setOnClickListener(this);
	}

	private void init() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// The form sends msgtype 11 and the client type with the intent values; the server reply
		// must hold at least one question to be shown.
		builder.add("msgtype", "11");
		builder.add("client", "android");
		builder.add("userid", userid);
		builder.add("lesson_id", lesson_id);
		builder.add("unit_id", unit_id);
		builder.add("exam_type", exam_type);
		builder.add("question_type", question_type);
		Request request = new Request.Builder().url("https://m.appserver.example"
				+ ":35357/AppTest/UnitTest/GetUnitTestData.aspx")
				.post(builder.build()).build();
		Call call = mOkHttpClient.newCall(request);
		// enqueue runs the request off the main thread, so both callbacks below run on a
		// background thread.
		call.enqueue(new com.squareup.okhttp.Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				netUtil.failed(ReadAndTextActivity.this, netUtil.LOAD_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				 // This local hides the field of the same name; the field is set only in
				 // MyHandler, on the main thread.
				 ReadandTextResponse fromJson = netUtil.fromJson(response, ReadandTextResponse.class);
				// A reply that has no questions is handled like a network failure, so the field
				// stays null and the screen stays inert.
				if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
					onFailure(response.request(), null);
					return;
				}
				// The handler reads only obj, so arg1 carries no meaning here.
				Message message=Message.obtain();
				message.arg1=0;
				message.obj=fromJson;
				handler.sendMessage(message);
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Nothing is shown until the text arrives, so taps do nothing until then.
		if (fromJson == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_rt_audio_one:
			// Stops and releases the clip that is playing so two clips never overlap. A new player
			// is then created for every tap.
			if(player!=null){
				player.stop();
				player.release();
			}
			// When the up arrow is hidden, or the page has only two items, the slots show items 0
			// and 1. Otherwise the window has moved down and they show items 1 and 2. So slot one
			// plays item 0 or 1, and slot two plays item 1 or 2.
			if (iv_rt_textmore_up.getVisibility() == View.INVISIBLE
					|| fromJson.question_list.get(0).page_list.get(questionNum).match_list.size() == 2) {
				try {
					player = new MediaPlayer();
					player.reset();
					player.setDataSource(fromJson.question_list.get(0).page_list
							.get(questionNum).match_list.get(0).audio);
					player.prepareAsync();
					player.setOnPreparedListener(new OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							player.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					player = new MediaPlayer();
					player.reset();
					player.setDataSource(fromJson.question_list.get(0).page_list
							.get(questionNum).match_list.get(1).audio);
					player.prepareAsync();
					player.setOnPreparedListener(new OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							player.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		// Same slot rule as the audio button above, but it plays the item's music URL instead of
		// its audio URL.
		case R.id.iv_rt_music_one:
			if(player!=null){
				player.stop();
				player.release();
			}
			if (iv_rt_textmore_up.getVisibility() == View.INVISIBLE
					|| fromJson.question_list.get(0).page_list.get(questionNum).match_list.size() == 2) {
				try {
					player = new MediaPlayer();
					player.reset();
					player.setDataSource(fromJson.question_list.get(0).page_list
							.get(questionNum).match_list.get(0).music);
					player.prepareAsync();
					player.setOnPreparedListener(new OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							player.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					player = new MediaPlayer();
					player.reset();
					player.setDataSource(fromJson.question_list.get(0).page_list
							.get(questionNum).match_list.get(1).music);
					player.prepareAsync();
					player.setOnPreparedListener(new OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							player.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;
		// Slot two plays item 1 while the window is at the top, and item 2 after it has moved
		// down. For example, on a three-item page after the down arrow, the up arrow is visible
		// and the size is 3, so item 2 plays.
		case R.id.iv_rt_audio_two:
			if(player!=null){
				player.stop();
				player.release();
			}
			if (iv_rt_textmore_up.getVisibility() == View.INVISIBLE
					|| fromJson.question_list.get(0).page_list.get(questionNum).match_list.size() == 2) {
				try {
					player = new MediaPlayer();
					player.reset();
					player.setDataSource(fromJson.question_list.get(0).page_list
							.get(questionNum).match_list.get(1).audio);
					player.prepareAsync();
					player.setOnPreparedListener(new OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							player.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			} else {
				try {
					player = new MediaPlayer();
					player.reset();
					player.setDataSource(fromJson.question_list.get(0).page_list
							.get(questionNum).match_list.get(2).audio);
					player.prepareAsync();
					player.setOnPreparedListener(new OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							player.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			break;
		case R.id.iv_rt_music_two:
			if(player!=null){
				player.stop();
				player.release();
			}
			if (iv_rt_textmore_up.getVisibility() == View.INVISIBLE
					|| fromJson.question_list.get(0).page_list.get(questionNum).match_list.size() == 2) {
				try {
					player = new MediaPlayer();
					player.reset();
					player.setDataSource(fromJson.question_list.get(0).page_list
							.get(questionNum).match_list.get(1).music);
					player.prepareAsync();
					player.setOnPreparedListener(new OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							player.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			} else {
				try {
					player = new MediaPlayer();
					player.reset();
					player.setDataSource(fromJson.question_list.get(0).page_list
							.get(questionNum).match_list.get(2).music);
					player.prepareAsync();
					player.setOnPreparedListener(new OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							player.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			
			}
			break;
		case R.id.iv_rt_textmore_down:
			// With three or more items, the window moves to items 1 and 2 and the arrows swap, so
			// only the up arrow can be tapped next.
			if (fromJson.question_list.get(0).page_list.get(questionNum).match_list
					.size() > 2) {
				tv_rt_one.setText(fromJson.question_list.get(0).page_list
						.get(questionNum).match_list.get(1).text);
				tv_rt_two.setText(fromJson.question_list.get(0).page_list
						.get(questionNum).match_list.get(2).text);
				iv_rt_textmore_up.setVisibility(View.VISIBLE);
				iv_rt_textmore_down.setVisibility(View.INVISIBLE);

			}
			// With exactly two items the text stays put and only the arrows swap; the sound
			// buttons still play items 0 and 1 because of the size check.
			if (fromJson.question_list.get(0).page_list.get(questionNum).match_list
					.size() == 2) {
				iv_rt_textmore_up.setVisibility(View.VISIBLE);
				iv_rt_textmore_down.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.iv_rt_textmore_up:
			if (fromJson.question_list.get(0).page_list.get(questionNum).match_list
					.size() > 2) {
				// The window moves back only if slot two really shows item 2, judged by comparing
				// the displayed text.
				if (tv_rt_two.getText().equals(fromJson.question_list.get(0).page_list
						.get(questionNum).match_list.get(2).text)) {
					tv_rt_one.setText(fromJson.question_list.get(0).page_list
							.get(questionNum).match_list.get(0).text);
					tv_rt_two.setText(fromJson.question_list.get(0).page_list
							.get(questionNum).match_list.get(1).text);
					iv_rt_textmore_down.setVisibility(View.VISIBLE);
					iv_rt_textmore_up.setVisibility(View.INVISIBLE);
				}

			}
			if (fromJson.question_list.get(0).page_list.get(questionNum).match_list
					.size() == 2) {
				iv_rt_textmore_down.setVisibility(View.VISIBLE);
				iv_rt_textmore_up.setVisibility(View.INVISIBLE);

			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 继承了Activity的onTouchEvent方法，直接监听点击事件
		Handler handler = new Handler();
		// Pages can be turned only once the text has arrived.
		if (fromJson == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 当手指按下的时候
			x1 = event.getX();
			y1 = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 当手指离开的时候
			x2 = event.getX();
			y2 = event.getY();
			// A release more than 50 pixels left of the press turns to the next page; smaller
			// moves are not swipes.
			if (x1 - x2 > 50) {
				// 向左滑
				if (questionNum >= 0
						&& questionNum < fromJson.question_list.get(0).page_list
								.size() - 1) {
					questionNum++;
				}
				// UpdateUi runs even when the index did not change, which redraws the page and
				// resets the window to its first two items.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						UpdateUi(questionNum);
					}
				}, 100);

			} else if (x2 - x1 > 50) {
				// The index stops at 0 on a right swipe, so the first page is redrawn instead of
				// leaving the range.
				if (questionNum > 0
						&& questionNum <= fromJson.question_list.get(0).page_list
								.size()) {
					questionNum--;
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						UpdateUi(questionNum);
					}
				}, 100);
			}
		}
		return super.onTouchEvent(event);
	}

	protected void UpdateUi(int questionNum) {
		// Each redraw starts with the window at items 0 and 1, which the sound buttons detect
		// through the hidden up arrow.
		iv_rt_textmore_down.setVisibility(View.VISIBLE);
		iv_rt_textmore_up.setVisibility(View.INVISIBLE);
		// The label shows questionNum + 1 over the page count, for example 3/3, with one suffix on
		// the last page and a swipe hint on other pages.
		if (questionNum == fromJson.question_list.get(0).page_list.size() - 1) {
			tv_page_readandtext.setText("当前" + "第" + (questionNum + 1) + "/"
					+ fromJson.question_list.get(0).page_list.size() + "已是最后一页"
			);
		} else {
			tv_page_readandtext.setText("当前" + "第" + (questionNum + 1) + "/"
					+ fromJson.question_list.get(0).page_list.size() + "左滑进入下一页"
			);
		}
		// Guards the page lookup, so an index outside page_list leaves the image and text as they
		// were.
		if (questionNum >= 0
				&& questionNum < fromJson.question_list.get(0).page_list.size()) {
			Picasso.with(this)
					.load(fromJson.question_list.get(0).page_list
							.get(questionNum).backgroudimg).into(iv_readtext);
			// Slot one always shows item 0. Slot two shows item 1, or it is blanked and its sound
			// buttons hidden when the page has a single item.
			tv_rt_one.setText(fromJson.question_list.get(0).page_list
					.get(questionNum).match_list.get(0).text);
			if (fromJson.question_list.get(0).page_list.get(questionNum).match_list
					.size() > 1) {
				tv_rt_two.setText(fromJson.question_list.get(0).page_list
						.get(questionNum).match_list.get(1).text);
				iv_rt_music_two.setVisibility(View.VISIBLE);
				iv_rt_audio_two.setVisibility(View.VISIBLE);
			} else {
				tv_rt_two.setText("");
				iv_rt_music_two.setVisibility(View.INVISIBLE);
				iv_rt_audio_two.setVisibility(View.INVISIBLE);
			}

		}

	}
	/**
	 * Receives the parsed reply from the network callback, stores it in the activity's field and
	 * draws a page, all on the main thread.
	 */
	public class MyHandler extends Handler {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This local is what UpdateUi receives, so the first page is drawn; the field
			// questionNum is not touched here.
			int questionNum = 0;
			fromJson = (ReadandTextResponse) msg.obj;
				UpdateUi(questionNum);

		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The player is nulled after release so that the next sound tap creates a new one rather
		// than calling stop on a released player.
		if(player!=null){
			player.stop();
			player.release();
			player = null;
		}
		
		
	}

}
