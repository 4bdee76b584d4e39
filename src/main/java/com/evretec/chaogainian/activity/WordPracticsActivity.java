/*
 * Runs a timed tile-matching quiz of three rounds. init posts the lesson parameters to a web
 * service, and the parsed reply reaches MyHandler on the main thread, which stores it, fills the
 * grid through MyAdapter for the current round and shows START. Tapping START begins a chain of
 * one-second timer messages that shrink the time bar, and tapping two tiles whose stripped text is
 * equal hides both and logs a score_question_list record. A round ends after five matches or when
 * the 15 seconds run out, and after the third round the results go to ScoreSubmitActivity. The
 * fields time, changeTime, clickStep, cleanNum and questionNum are shared by the click listeners
 * and the handler, which run on the main thread.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.WordPracticResponse;
import com.evretec.chaogainian.bean.score_question_list;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WordPracticsActivity extends Activity {
	private TextView tv_wp_time;
	private ImageView iv_wp_timeline;
	private FrameLayout fl_item_wp;
	private GridView gv_wordpractics;
	private MediaPlayer player;
	private int clickStep = 1;// 当前点击的次数
	private View clickedView; // 已经被点击的View对象
	private int clickedPosition; // 已经被点击的位置
	private int count = 0;
	/**
	 * Counts down by one per timer message; reaching -1 ends the round, and it is set back to 15
	 * whenever a round ends.
	 */
	private int time = 15;// 剩余时间
	private int cleanNum = 0;// 已消除的数量
	private String userid;// 用户ID
	private String lesson_id;// 课快ID
	private String unit_id;// 单元ID
	private String exam_type;// 答题类型
	private String question_type;// 题目类型
	private String question_clickanwser;// 点的第二个答案
	private String question_id;// 题目ID
	private long startTime;
	private long consumingTime;
	private Date curDate, endDate;
	private long diff;// 答题花费时间
	private int score = 0;// 成绩
	/**
	 * Index of the current round into data.question_list; 0 to 2 while playing, and 3 or more
	 * triggers submission.
	 */
	private int questionNum = 0;// 当前题组序号
	private int question_time;// 每道题所用时间

	/**
	 * "1" while the timer chain runs and "0" after a round is cleared; timer messages carry this
	 * string as their obj.
	 */
	private String changeTime = "0";

	/**
	 * The two sentinels differ, so after a wrong pair resets click1 and click2 they never compare
	 * equal by accident.
	 */
	private final String CLICK_ONE = "-1";
	private final String CLICK_TWO = "-2";
	private String click1 = CLICK_ONE;
	private String click2 = CLICK_TWO;
	WordPracticResponse data;// JSON解析的全局变量
	private Handler handler = null;
	/**
	 * One entry is added per matched pair; only its size is read, as the numerator of the score.
	 */
	private ArrayList<String> rightList = new ArrayList<String>();
	/**
	 * Per-match records that go to ScoreSubmitActivity as JSON; their qa_time values are summed
	 * for total_time.
	 */
	private ArrayList<score_question_list> question_list = new ArrayList<score_question_list>();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private ImageView iv_wp_start;
	private ImageButton ibt_ptm_back;
	private FrameLayout fl_item_wp1;
	private TextView tv_wp_picword;
	private TextView tv_wp_word;
	private score_question_list score_question_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wordpractics);
		userid = spUtil.getString(getBaseContext(), "userId", "");
		lesson_id = getIntent().getStringExtra("lesson_id");
		unit_id = getIntent().getStringExtra("unit_id");
		exam_type = getIntent().getStringExtra("exam_type");
		question_type = getIntent().getStringExtra("question_type");
		initview();
		init();
		initListener();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics session covers only the time this
		// screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops pending timer and data messages so the countdown does not run while the activity
		// is not visible.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the stopped state starts a fresh copy of this activity with the same
		// extras and finishes this one, so the test restarts from the network fetch with a full
		// timer.
		Intent intent = new Intent(getBaseContext(), WordPracticsActivity.class);
		intent.putExtra("lesson_id", lesson_id);
		intent.putExtra("unit_id", unit_id);
		intent.putExtra("exam_type", exam_type);
		intent.putExtra("question_type", question_type);
		startActivity(intent);
		finish();
	}

	private void initview() {
		tv_wp_time = (TextView) findViewById(R.id.tv_wp_time);
		iv_wp_timeline = (ImageView) findViewById(R.id.iv_wp_timeline);
		gv_wordpractics = (GridView) findViewById(R.id.gv_wordpractics);
		iv_wp_start = (ImageView) findViewById(R.id.iv_wp_start);
		ibt_ptm_back = (ImageButton) findViewById(R.id.ibt_ptm_back);

	}

	private void initListener() {
		ibt_ptm_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_wp_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// START waits for the test data.
				if (data == null) {
					return;
				}
				// Start time from which the first match's seconds are measured.
				curDate = new Date(System.currentTimeMillis());
				iv_wp_start.setVisibility(View.GONE);
				gv_wordpractics.setVisibility(View.VISIBLE);
				// changeTime is set to "1" and the first tick is sent one second out; each handled
				// tick schedules the next.
				changeTime = "1";
				Message msg = Message.obtain();
				msg.arg2 = 2;
				msg.obj = changeTime;
				handler.sendMessageDelayed(msg, 1000);
				// The bar slides left by width/15 per elapsed second, with the width divided first
				// in integer math; e.g. width 300 and time 12 give 20 * 3 = 60, so x = -60.
				iv_wp_timeline.setX(-(iv_wp_timeline.getWidth() / 15 * (15 - time)));
				tv_wp_time.setText(time + "s");

			}

		});
	}

	private void init() {
		// Created here, on the main thread during onCreate, so its messages are handled on the
		// main thread even when sent from the OkHttp callback.
		handler = new MyHandler();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("msgtype", "11");
		builder.add("client", "android");
		builder.add("userid", userid);
		builder.add("lesson_id", lesson_id);
		builder.add("unit_id", unit_id);
		builder.add("exam_type", exam_type);
		builder.add("question_type", question_type);
		Request request = new Request.Builder().url("https://api.quiz-service.example:35357/AppTest/UnitTest/GetUnitTestData.aspx").post(builder.build()).build();
		// The callback runs on an OkHttp worker thread, so it only parses and hands the result to
		// the handler.
		mOkHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				netUtil.failed(WordPracticsActivity.this, netUtil.LOAD_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				WordPracticResponse fromJson = netUtil.fromJson(response, WordPracticResponse.class);
				// A missing parse result or an empty question list goes to the same failure path
				// with a null exception, and no data message is sent.
				if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
					onFailure(response.request(), null);
					return;
				}
				Message msg = Message.obtain();
				// The handler branches on obj, not arg1: any message whose obj is not the string
				// "1" is treated as new data.
				msg.arg1 = 0;
				msg.obj = fromJson;
				handler.sendMessage(msg);

			}
		});
	}

	/**
	 * Handles two kinds of message: a tick whose obj is the string "1", and a WordPracticResponse
	 * that becomes the current round.
	 */
	public class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 计时消息
			if (msg.obj == "1") {
				time--;
				// Timeout: the round ends with however many pairs were matched, and no further
				// tick is scheduled, which stops the chain.
				if (time == -1) {
					cleanNum = 0;
					// A tile picked in the old grid is dropped.
					clickStep = 1;
					time = 15;
					questionNum++;
					//questionNum可能为0、1、2，当其等于3时说明答题完成
					iv_wp_timeline.setX(-(iv_wp_timeline.getWidth() / 15 * (15 - time)));
					tv_wp_time.setText(time + "s");
					
					if (questionNum >= 3) {
						Intent intent = new Intent(WordPracticsActivity.this, ScoreSubmitActivity.class);
						intent.putExtra("lesson_id", data.lesson_id);
						intent.putExtra("unit_id", data.unit_id);
						intent.putExtra("exam_type", data.exam_type);
						intent.putExtra("question_type", data.question_type);
						// 取出每题所用时间，
						int total_time = 0;
						// total_time is the sum of the seconds recorded per match, e.g. records of
						// 3, 4 and 2 give "9"; unmatched pairs add nothing.
						for (int i = 0; i < question_list.size(); i++) {
							total_time += Integer.parseInt(question_list.get(i).qa_time);
						}
						intent.putExtra("total_time", total_time + "");
						// Score is matched pairs out of five per question in the reply, as a
						// truncated percent: 12 matches over 3 questions is 12 / 15.0 = 0.8,
						// giving 80.
						intent.putExtra("score", (int) (100 * ((rightList.size() / (data.question_list.size()*5.0)))));
						Gson gson = new Gson();
						String json_question_list = gson.toJson(question_list);
						intent.putExtra("question_list", json_question_list);
						startActivity(intent);
					} else {
						Toast.makeText(getBaseContext(), "加油！点击START开始下一关", Toast.LENGTH_SHORT).show();
						gv_wordpractics.setVisibility(View.GONE);
						Message message=Message.obtain();
		                message.arg1=0;
		                message.obj=data;
		                // Re-sends the same data after one second so the data branch below
		                // rebuilds the grid for the new questionNum and shows START again.
		                handler.sendMessageDelayed(message, 1000);
						
					}

				} else {
					iv_wp_timeline.setX(-(iv_wp_timeline.getWidth() / 15 * (15 - time)));
					tv_wp_time.setText(time + "s");
					// changeTime "0" means the round was already closed, so the display is reset
					// to 15 seconds and the chain is not continued.
					if (changeTime.equals("0")) {
						time = 15;
						iv_wp_timeline.setX(-(iv_wp_timeline.getWidth() / 15 * (15 - time)));
						tv_wp_time.setText(time + "s");
					} else {
						Message message = Message.obtain();
						message.arg2 = 2;
						message.obj = changeTime;
						handler.sendMessageDelayed(message, 1000);
					}
				}
			} else {
				iv_wp_timeline.setX(-(iv_wp_timeline.getWidth() / 15 * (15 - time)));
				tv_wp_time.setText(time + "s");
				iv_wp_start.setVisibility(View.VISIBLE);
				// 刷第一个
				WordPracticResponse fromJson = (WordPracticResponse) msg.obj;
				data = fromJson;
				// A new adapter is made per round because getView reads questionNum when it draws.
				MyAdapter mAdapter = new MyAdapter(fromJson);
				gv_wordpractics.setAdapter(mAdapter);
				// The listener is replaced each round and works in two taps, tracked by clickStep.
				gv_wordpractics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A matched pair's tiles are hidden and take no more taps.
						if (view.findViewById(R.id.fl_item_wp).getVisibility() != View.VISIBLE) {
							return;
						}
						if (clickStep == 1) {
							// 点击一个显示框框
							fl_item_wp1 = (FrameLayout) view.findViewById(R.id.fl_item_wp);
							tv_wp_word = (TextView) view.findViewById(R.id.tv_wp_word);
							tv_wp_picword = (TextView) view.findViewById(R.id.tv_wp_picword);
							// 取出开始是哪一个词
							click1 = tv_wp_word.getText().toString().replace(" ", "").replace("-", "").replace("02", "");
							if (click1.isEmpty()) {
								click1 = tv_wp_picword.getText().toString().replace(" ", "").replace("-", "").replace("02", "");
							}
							clickedPosition = position;
							clickedView = view;
							clickStep++;
						} else if (clickStep == 2) {
							// Tapping the first tile again is ignored and clickStep stays 2.
							if (clickedPosition != position) {
								// 显示第二个框框
								
								fl_item_wp = (FrameLayout) view.findViewById(R.id.fl_item_wp);
								tv_wp_word = (TextView) view.findViewById(R.id.tv_wp_word);
								tv_wp_picword = (TextView) view.findViewById(R.id.tv_wp_picword);
								// 取出结束是哪一个词
								click2 = tv_wp_word.getText().toString().replace(" ", "").replace("-", "").replace("02", "");
								if (click2.isEmpty()) {
									click2 = tv_wp_picword.getText().toString().replace(" ", "").replace("-", "").replace("02", "");
								}
								clickStep = 1;
								if (click1.equals(click2)) {
									// 隐藏点击的框框
									fl_item_wp.setVisibility(View.INVISIBLE);
									fl_item_wp1.setVisibility(View.INVISIBLE);
									rightList.add(question_id);
									play(R.raw.right);
									endDate = new Date(System.currentTimeMillis());
									diff = endDate.getTime() - curDate.getTime();
									// 正确时再记录所需时间
									question_time = (int) diff / (1000);
									question_clickanwser=click2;
									question_id=data.question_list.get(questionNum).question_id;
									question_type=data.question_type;
									score_question_list=new score_question_list(question_time+"", question_clickanwser, question_id, question_type);
									question_list.add(score_question_list);
									// Restarting the clock here makes each record measure only the
									// time since the previous match.
									curDate = new Date(System.currentTimeMillis());
									cleanNum += 1;
									// 数量是否满足
									if (cleanNum == 5) {
										// Cancels the pending tick before the next round, so the
										// old chain cannot count down the new round.
										handler.removeCallbacksAndMessages(null);
										time = 15;
										changeTime = "0";
										// 当cleanNum到达5时，说明一组答题完成
										cleanNum = 0;
										 questionNum += 1;
										// questionNum可能为0、1、2，当其等于3时说明答题完成
										if (questionNum >= 3) {
											Intent intent=new Intent(WordPracticsActivity.this,ScoreSubmitActivity.class);
							                intent.putExtra("lesson_id", data.lesson_id);
							                intent.putExtra("unit_id", data.unit_id);
							                intent.putExtra("exam_type", data.exam_type);
							                intent.putExtra("question_type", data.question_type);
							                //取出每题所用时间，
							                int total_time=0;
							                for (int i = 0; i < question_list.size(); i++) {
							                    total_time=total_time+Integer.parseInt(question_list.get(i).qa_time);
							                }
							                intent.putExtra("total_time", total_time+"");
							                intent.putExtra("score", (int) (100*((rightList.size()/(data.question_list.size()*5.0)))));
							                Gson gson=new Gson();
							                String json_question_list=gson.toJson(question_list);
							                intent.putExtra("question_list", json_question_list);
							                startActivity(intent);
										} else {
											Toast.makeText(getBaseContext(), "真棒！点击START开始下一关", Toast.LENGTH_SHORT).show();
											gv_wordpractics.setVisibility(View.GONE);
											Message message=Message.obtain();
							                message.arg1=0;
							                message.obj=data;
							                handler.sendMessageDelayed(message, 1300);
										}
									}

								} else {
									// 不正确时还原临时变量
									play(R.raw.wrong);
									// Nothing is hidden on a wrong pair; the next tap starts a new
									// pair.
									click1 = CLICK_ONE;
									click2 = CLICK_TWO;
								}
							}

						}

					}

				});// gridview的item点击事件结束

			}
		}
	}

	// 获取数据适配器
	class MyAdapter extends BaseAdapter {
		public WordPracticResponse fromJson;

		public MyAdapter(WordPracticResponse fromJson) {
			this.fromJson = fromJson;
		}

		ViewHolder vh = null;

		@Override
		public int getCount() {
			// The grid size comes from the first question's match_list_count in every round.
			return fromJson.question_list.get(0).match_list_count;
		}

		@Override
		public Object getItem(int position) {
			fl_item_wp = (FrameLayout) findViewById(R.id.fl_item_wp);
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_wordpractics, null);
				vh = new ViewHolder();
				vh.iv_wp_pic = (ImageView) convertView.findViewById(R.id.iv_wp_pic);

				vh.iv_wp_picbg = (ImageView) convertView.findViewById(R.id.iv_wp_picbg);
				vh.tv_wp_word = (TextView) convertView.findViewById(R.id.tv_wp_word);
				vh.tv_wp_picword = (TextView) convertView.findViewById(R.id.tv_wp_picword);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// A detail_type_id of "3" is shown as text from detail_content; any other type treats
			// detail_content as an image URL loaded with Picasso.
			if (fromJson.question_list.get(questionNum).match_list.get(position).detail_list.get(0).detail_type_id.equals("3")) {
				vh.iv_wp_picbg.setVisibility(View.GONE);
				vh.tv_wp_word.setText(fromJson.question_list.get(questionNum).match_list.get(position).detail_list.get(0).detail_content);
			} else {
				String picUrl=fromJson.question_list.get(questionNum).match_list.get(position).detail_list.get(0).detail_content;
				
				
				Picasso.with(WordPracticsActivity.this).load(picUrl).into(vh.iv_wp_pic);
				// 从图片地址中截取单词
				String picword=picUrl.substring(picUrl.indexOf("ge/")+4, picUrl.indexOf(".jpg"));
				vh.tv_wp_picword.setText(picword);
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_wp_pic;
			private ImageView iv_wp_picbg;
			private TextView tv_wp_word;
			private TextView tv_wp_picword;
		}

	}

	/**
	 * Plays one raw sound resource per call, making a new MediaPlayer each time.
	 */
	private void play(int sourceid) {
		// The previous sound's player is released before a new one is made, unless it still plays.
		if (player != null && !player.isPlaying()) {
			player.release();
		}
		try {
			player = MediaPlayer.create(this, sourceid);
			player.start();
		} catch (Exception e) {
			// A failure to create or start the player is printed and the game continues without
			// sound.
			e.printStackTrace();
		}

	}
}
