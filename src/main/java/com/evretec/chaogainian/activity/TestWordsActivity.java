/*
 * Runs a timed picture-word quiz screen. It posts the stored user id and the lesson, unit, exam
 * and question type from the intent as a form request, then passes the parsed response to the main
 * thread through MyHandler. Each question shows three options with staggered animations. A tap on
 * an option image records the elapsed seconds and the chosen word, plays an asset sound and marks
 * the slot right or wrong. One second later initUi resets the slots and UpdateUi shows the next
 * question, or opens ScoreSubmitActivity once every question has been answered. The horn replays
 * the audio of the option that matches the answer.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.LearnWordsResponse;
import com.evretec.chaogainian.bean.score_question_list;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The only views that react to taps are the three option images and the horn. onCreate fixes the
 * order: it reads the intent extras, then initview binds the views and creates the handler, then
 * init starts the request.
 */
public class TestWordsActivity extends Activity implements View.OnClickListener {

	private ImageView iv_testwords_bg_left;
	private ImageView iv_testwords_bg_center;
	private ImageView iv_testwords_bg_right;
	private ImageView iv_testwords_left;
	private ImageView iv_testwords_right;
	private ImageView iv_testwords_center;
	private ImageView iv_testwords_target_center;
	private ImageView iv_testwords_target_left;
	private ImageView iv_testwords_target_right;
	private ImageView iv_testword_horn;
	private LinearLayout ll_testwords_left;
	private LinearLayout ll_testwords_center;
	private LinearLayout ll_testwords_right;
	private FrameLayout fl_testwords_bg_left;
	private FrameLayout fl_testwords_bg_center;
	private FrameLayout fl_testwords_bg_right;
	/**
	 * Set only in MyHandler.handleMessage, on the main thread. Until then it is null, and onClick
	 * ignores taps.
	 */
	private LearnWordsResponse fromJson;
	private TextView tv_testwords_left;
	private TextView tv_testwords_center;
	private TextView tv_testwords_right;
	/**
	 * This handler is created in initview, before init enqueues the request, so it is already set
	 * when the network callback calls sendMessage.
	 */
	private Handler handler = null;
	/**
	 * Zero-based index of the current question. Each answered option tap raises it by one, and the
	 * delayed runnable reads its value only after that increment.
	 */
	private int questionNum = 0;
	/**
	 * Audio URL for the horn. It keeps its previous value when no option label matches the answer.
	 */
	private String path;
	/**
	 * Player for the horn prompt. It is released before each new prompt and in onPause.
	 */
	private MediaPlayer player;
	private ImageView iv_testwords_right_arrow;
	private ImageView iv_testwords_center_arrow;
	private ImageView iv_testwords_left_arrow;
	/**
	 * Ids of correctly answered questions. Its size is the numerator of the score in UpdateUi.
	 */
	private ArrayList<String> rightList = new ArrayList<String>();
	private TextView pageNum; 
	private String userid;
	private String lesson_id;
	private String unit_id;
	private String exam_type;
	private String question_type;
	/**
	 * One record per answered question, in answer order. UpdateUi serialises it with Gson for the
	 * score screen.
	 */
	ArrayList<score_question_list> question_list = new ArrayList<score_question_list>();
	/**
	 * Reset by UpdateUi with System.nanoTime each time a question is shown. Answer times are
	 * measured from this value.
	 */
	private long startTime;
	/** Releases an answer sound's player once it has played. */
	private final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testwords);
		// Read from shared preferences. It defaults to an empty string when no user id is stored.
		userid = spUtil.getString(getBaseContext(), "userId", "");
		lesson_id = getIntent().getStringExtra("lesson_id");
		unit_id = getIntent().getStringExtra("unit_id");
		exam_type = getIntent().getStringExtra("exam_type");
		question_type = getIntent().getStringExtra("question_type");
		// initview must come first, because the response callback started by init posts to the
		// handler that initview creates.
		initview();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(this);
	}

	private void initview() {
		// A Handler built with the no-argument constructor binds to the current thread's Looper,
		// here the main thread. handleMessage can therefore touch views.
		handler = new MyHandler();
		tv_testwords_left = (TextView) findViewById(R.id.tv_testwords_left);
		tv_testwords_center = (TextView) findViewById(R.id.tv_testwords_center);
		tv_testwords_right = (TextView) findViewById(R.id.tv_testwords_right);
		iv_testword_horn = (ImageView) findViewById(R.id.iv_testword_horn);
		iv_testwords_left = (ImageView) findViewById(R.id.iv_testwords_left);
		iv_testwords_center = (ImageView) findViewById(R.id.iv_testwords_center);
		iv_testwords_right = (ImageView) findViewById(R.id.iv_testwords_right);
		iv_testwords_target_left = (ImageView) findViewById(R.id.iv_testwords_target_left);
		iv_testwords_target_center = (ImageView) findViewById(R.id.iv_testwords_target_center);
		iv_testwords_target_right = (ImageView) findViewById(R.id.iv_testwords_target_right);
		iv_testwords_bg_left = (ImageView) findViewById(R.id.iv_testwords_bg_left);
		iv_testwords_bg_center = (ImageView) findViewById(R.id.iv_testwords_bg_center);
		iv_testwords_bg_right = (ImageView) findViewById(R.id.iv_testwords_bg_right);
		ll_testwords_left = (LinearLayout) findViewById(R.id.ll_testwords_left);
		ll_testwords_center = (LinearLayout) findViewById(R.id.ll_testwords_center);
		ll_testwords_right = (LinearLayout) findViewById(R.id.ll_testwords_right);
		fl_testwords_bg_left = (FrameLayout) findViewById(R.id.fl_testwords_bg_left);
		fl_testwords_bg_center = (FrameLayout) findViewById(R.id.fl_testwords_bg_center);
		fl_testwords_bg_right = (FrameLayout) findViewById(R.id.fl_testwords_bg_right);
		iv_testwords_left_arrow = (ImageView) findViewById(R.id.iv_testwords_left_arrow);
		iv_testwords_center_arrow = (ImageView) findViewById(R.id.iv_testwords_center_arrow);
		iv_testwords_right_arrow = (ImageView) findViewById(R.id.iv_testwords_right_arrow);
		pageNum = (TextView) findViewById(R.id.pageNum);
		
		// Only these four views get this listener; all the others only display content.
		iv_testword_horn.setOnClickListener(this);
		iv_testwords_left.setOnClickListener(this);
		iv_testwords_center.setOnClickListener(this);
		iv_testwords_right.setOnClickListener(this);

	}

	private void init() {
		// Posts a form with two fixed fields and the five values read in onCreate; null intent
		// extras are passed straight to the builder.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("msgtype", "11");
		builder.add("client", "android");
		builder.add("userid", userid);
		builder.add("lesson_id",lesson_id);
		builder.add("unit_id",unit_id);
		builder.add("exam_type",exam_type);
		builder.add("question_type",question_type);
		Request request = new Request.Builder()
				.url("https://api.example:35357/AppTest/UnitTest/GetUnitTestData.aspx").post(builder.build()).build();
		// OkHttp calls these callbacks off the main thread. For that reason the parsed data is
		// forwarded through the handler instead of being applied to views here.
		mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				netUtil.failed(TestWordsActivity.this, netUtil.LOAD_FAILED);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// This local variable shadows the field of the same name. The field is set only
				// once the message reaches handleMessage.
				LearnWordsResponse fromJson = netUtil.fromJson(response, LearnWordsResponse.class);
				// A missing body, a missing list or an empty list is sent down the failure path
				// with a null exception. UpdateUi therefore never starts with zero questions.
				if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
					onFailure(response.request(), null);
					return;
				}
				Message msg = Message.obtain();
				// handleMessage reads only obj; arg1 is not consulted.
				msg.arg1 = 0;
				msg.obj = fromJson;
				handler.sendMessage(msg);
			}

		});

	}

	@Override
	public void onClick(View v) {
		// This local Handler, created on the UI thread during the click, is used only for the
		// one-second delay. It shadows the field.
		Handler handler = new Handler();
		// Taps before the test data arrives, or after the last question was answered, do nothing.
		if (fromJson == null || questionNum >= fromJson.question_list.size()) {
			return;
		}
		// String.split takes a regex. An answer such as "apple.mp3" yields "apple", and an answer
		// with no match comes back whole.
		String RightAnswer = fromJson.question_list.get(questionNum).question_answer.split(".mp3")[0];
		switch (v.getId()) {
		case R.id.iv_testwords_left:
			// All three options are disabled so a question takes a single answer. The end listener
			// of the last fade in UpdateUi enables them again.
			iv_testwords_left.setClickable(false);
			iv_testwords_center.setClickable(false);
			iv_testwords_right.setClickable(false);
			// The elapsed nanoseconds are divided by one billion with integer truncation, so
			// 2,700,000,000 ns is stored as 2 seconds.
			long consumingTime = System.nanoTime()-startTime;
			int question_time = (int) (consumingTime/1000/1000/1000);
			// The stored answer keeps the label's spaces. For example, "ice cream" is recorded as
			// "ice cream.mp3".
			String question_clickanwser = tv_testwords_left.getText().toString() + ".mp3";
			String question_id = fromJson.question_list.get(questionNum).question_id;
			String question_type = fromJson.question_type;
			// The record is added before the correctness check, so wrong answers are recorded as
			// well.
			question_list.add(new score_question_list(question_time+"", question_clickanwser, question_id, question_type));
			// Correct when the answer equals the option text with spaces removed, e.g. "ice
			// cream" becomes "icecream" and matches "icecream.mp3".
			if (RightAnswer.equals(tv_testwords_left.getText().toString().replace(" ", ""))) {
				rightList.add(question_id);
				// The shoot sound is read from the app's assets and prepared synchronously before
				// playing.
				AssetManager assetManager = getAssets();
				MediaPlayer mPlayer = new MediaPlayer();
				try {
					AssetFileDescriptor fileDescriptor = assetManager
							.openFd("shoot.mp3");
					mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
					fileDescriptor.close();
					mPlayer.prepare();
					// The arrow appears only on a correct answer, and only if loading the sound
					// did not throw first. initUi hides it again.
					Animation anim_left_in = AnimationUtils.loadAnimation(this,
							R.anim.left_in);
					iv_testwords_left_arrow.setVisibility(View.VISIBLE);
					iv_testwords_left_arrow.startAnimation(anim_left_in);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// These answer players are locals, not fields, so onPause does not stop them; only
				// the completion listener releases them.
				mPlayer.setOnCompletionListener(releaseWhenDone);
				mPlayer.start();
			} else {
				// A wrong pick swaps the tapped slot's target, word label and answer backgrounds
				// to their wrong drawables. initUi restores them.
				iv_testwords_target_left
						.setBackgroundResource(R.drawable.shoot_arrow_target_wrong);
				iv_testwords_bg_left
						.setBackgroundResource(R.drawable.shoot_arrow_wordlabel_wrong);
				ll_testwords_left
						.setBackgroundResource(R.drawable.shoot_arrow_answer_wrong);
				AssetManager assetManager = getAssets();
				MediaPlayer mPlayer = new MediaPlayer();
				try {
					AssetFileDescriptor fileDescriptor = assetManager
							.openFd("wrong.mp3");
					mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
					fileDescriptor.close();
					mPlayer.prepare();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mPlayer.setOnCompletionListener(releaseWhenDone);
				mPlayer.start();
			}
			// The index is raised before the delayed step runs, so the runnable shows the next
			// question. After the last answer the index equals the list size, and the guard at the
			// top of onClick ignores further taps.
			questionNum++;
			// After 1000 ms the slot visuals are reset and the next question, or the score screen,
			// is shown.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initUi();
					UpdateUi(questionNum);
				}
			}, 1000);

			break;
		// The horn looks for the option whose label matches the answer and plays that match's
		// detail at index 0. UpdateUi uses index 1 of the same match as the image and index 2 as
		// the label.
		case R.id.iv_testword_horn:
			// The previous prompt is stopped and released so two prompts never play together.
			if (player != null) {
				player.stop();
				player.release();
			}
			player = new MediaPlayer();
			// The same rule as the answer check applies: the label with spaces removed must equal
			// RightAnswer. The options are checked left, then center, then right, and the first
			// match wins.
			if (RightAnswer.equals(tv_testwords_left.getText().toString().replace(" ", ""))) {
				path = fromJson.question_list.get(questionNum).match_list
						.get(0).detail_list.get(0).detail_content;
			}else if (RightAnswer.equals(tv_testwords_center.getText().toString().replace(" ", ""))) {
				path = fromJson.question_list.get(questionNum).match_list
						.get(1).detail_list.get(0).detail_content;
			}else if (RightAnswer.equals(tv_testwords_right.getText().toString().replace(" ", ""))) {
				path = fromJson.question_list.get(questionNum).match_list
						.get(2).detail_list.get(0).detail_content;
			}
			try {
				// Preparation is asynchronous and playback begins in onPrepared. Any exception is
				// printed and nothing plays.
				player.setDataSource(path);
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
			break;
		// Same flow as the left option, using the center views. Its arrow also uses the left_in
		// animation.
		case R.id.iv_testwords_center:
			iv_testwords_left.setClickable(false);
			iv_testwords_center.setClickable(false);
			iv_testwords_right.setClickable(false);
			long consumingTime1 = System.nanoTime()-startTime;
			int question_time1 = (int) (consumingTime1/1000/1000/1000);
			String question_clickanwser1 = tv_testwords_center.getText().toString() + ".mp3";
			String question_id1 = fromJson.question_list.get(questionNum).question_id;
			String question_type1 = fromJson.question_type;
			question_list.add(new score_question_list(question_time1+"", question_clickanwser1, question_id1, question_type1));
			if (RightAnswer.equals(tv_testwords_center.getText().toString().replace(" ", ""))) {
				rightList.add(question_id1);
				AssetManager assetManager = getAssets();
				MediaPlayer mPlayer = new MediaPlayer();
				try {
					AssetFileDescriptor fileDescriptor = assetManager
							.openFd("shoot.mp3");
					mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
					fileDescriptor.close();
					mPlayer.prepare();
					Animation anim_left_in = AnimationUtils.loadAnimation(
							this, R.anim.left_in);
					iv_testwords_center_arrow.setVisibility(View.VISIBLE);
					iv_testwords_center_arrow.startAnimation(anim_left_in);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mPlayer.setOnCompletionListener(releaseWhenDone);
				mPlayer.start();
			} else {
				iv_testwords_target_center
						.setBackgroundResource(R.drawable.shoot_arrow_target_wrong);
				iv_testwords_bg_center
						.setBackgroundResource(R.drawable.shoot_arrow_wordlabel_wrong);
				ll_testwords_center
						.setBackgroundResource(R.drawable.shoot_arrow_answer_wrong);
				AssetManager assetManager = getAssets();
				MediaPlayer mPlayer = new MediaPlayer();
				try {
					AssetFileDescriptor fileDescriptor = assetManager
							.openFd("wrong.mp3");
					mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
					fileDescriptor.close();
					mPlayer.prepare();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mPlayer.setOnCompletionListener(releaseWhenDone);
				mPlayer.start();
			}
			questionNum++;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initUi();
					UpdateUi(questionNum);
				}
			}, 1000);

			break;
		// Same flow as the left option, using the right views.
		case R.id.iv_testwords_right:
			iv_testwords_left.setClickable(false);
			iv_testwords_center.setClickable(false);
			iv_testwords_right.setClickable(false);
			long consumingTime11 = System.nanoTime()-startTime;
			int question_time11 = (int) (consumingTime11/1000/1000/1000);
			String question_clickanwser11 = tv_testwords_right.getText().toString() + ".mp3";
			String question_id11 = fromJson.question_list.get(questionNum).question_id;
			String question_type11 = fromJson.question_type;
			question_list.add(new score_question_list(question_time11+"", question_clickanwser11, question_id11, question_type11));
			if (RightAnswer.equals(tv_testwords_right.getText().toString().replace(" ", ""))) {
				rightList.add(question_id11);
				AssetManager assetManager = getAssets();
				MediaPlayer mPlayer = new MediaPlayer();
				try {
					AssetFileDescriptor fileDescriptor = assetManager
							.openFd("shoot.mp3");
					mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
					fileDescriptor.close();
					mPlayer.prepare();
					Animation anim_left_in = AnimationUtils.loadAnimation(
							this, R.anim.left_in);
					iv_testwords_right_arrow.setVisibility(View.VISIBLE);
					iv_testwords_right_arrow.startAnimation(anim_left_in);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mPlayer.setOnCompletionListener(releaseWhenDone);
				mPlayer.start();
			} else {
				iv_testwords_target_right
						.setBackgroundResource(R.drawable.shoot_arrow_target_wrong);
				iv_testwords_bg_right
						.setBackgroundResource(R.drawable.shoot_arrow_wordlabel_wrong);
				ll_testwords_right
						.setBackgroundResource(R.drawable.shoot_arrow_answer_wrong);
				AssetManager assetManager = getAssets();
				MediaPlayer mPlayer = new MediaPlayer();
				try {
					AssetFileDescriptor fileDescriptor = assetManager
							.openFd("wrong.mp3");
					mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
					fileDescriptor.close();
					mPlayer.prepare();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mPlayer.setOnCompletionListener(releaseWhenDone);
				mPlayer.start();
			}
			questionNum++;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initUi();
					UpdateUi(questionNum);
				}
			}, 1000);

			break;
		}

	}

	/**
	 * startTime is reset first, even on the call that ends the test. The question count comes from
	 * the response as a string and is parsed on every call.
	 */
	protected void UpdateUi(int questionNum) {
		startTime = System.nanoTime();
		// With question_list_count "10", the call made after the tenth answer has questionNum 10
		// and opens the score screen instead of showing a question.
		if (questionNum == Integer.parseInt(fromJson.question_list_count)) {
			Intent intent = new Intent(this,ScoreSubmitActivity.class);
			intent.putExtra("lesson_id", fromJson.lesson_id);
			intent.putExtra("unit_id", fromJson.unit_id);
			intent.putExtra("exam_type", fromJson.exam_type);
			intent.putExtra("question_type", fromJson.question_type);
			int total_time = 0;
			// The total time is the sum of the per-question seconds, each parsed back from the
			// string stored in its record.
			for (int i = 0; i < question_list.size(); i++) {
				total_time = total_time + Integer.parseInt(question_list.get(i).qa_time);
			}
			intent.putExtra("total_time", total_time+"");
			// The score is an integer percentage truncated toward zero, with the list size as the
			// denominator. For example, 7 right out of 9 gives 700/9 = 77.
			int score = rightList.size()*100/fromJson.question_list.size();
			intent.putExtra("score", score);
			Gson gson = new Gson();
			String json_question_list = gson.toJson(question_list);
			intent.putExtra("question_list", json_question_list);
			// The score screen is started without finishing this activity.
			startActivity(intent);
			return;
		}
		// The page label is one-based, so index 0 of "10" reads "1/10".
		pageNum.setText((questionNum+1) + "/" + fromJson.question_list_count);
		Animation anim_unzoom_in = AnimationUtils.loadAnimation(this,
				R.anim.unzoom_in);
		Animation anim_unzoom_in1 = AnimationUtils.loadAnimation(this,
				R.anim.unzoom_in);
		Animation anim_unzoom_in2 = AnimationUtils.loadAnimation(this,
				R.anim.unzoom_in);
		Animation anim_unzoom_out = AnimationUtils.loadAnimation(this,
				R.anim.unzoom_out);
		// The three word-label backgrounds zoom in at 0, 2000 and 4000 ms, and one zoom-out
		// animation with a 6000 ms offset is shared by all three frames.
		anim_unzoom_in1.setStartOffset(2000);
		anim_unzoom_in2.setStartOffset(4000);
		anim_unzoom_out.setStartOffset(6000);
		iv_testwords_bg_left.startAnimation(anim_unzoom_in);
		iv_testwords_bg_center.startAnimation(anim_unzoom_in1);
		iv_testwords_bg_right.startAnimation(anim_unzoom_in2);
		fl_testwords_bg_left.startAnimation(anim_unzoom_out);
		fl_testwords_bg_left.setVisibility(View.INVISIBLE);
		fl_testwords_bg_center.startAnimation(anim_unzoom_out);
		fl_testwords_bg_center.setVisibility(View.INVISIBLE);
		fl_testwords_bg_right.startAnimation(anim_unzoom_out);
		fl_testwords_bg_right.setVisibility(View.INVISIBLE);
		Animation anim_alph_in = AnimationUtils.loadAnimation(this,
				R.anim.alpha_in);
		Animation anim_alph_in1 = AnimationUtils.loadAnimation(this,
				R.anim.alpha_in);
		Animation anim_alph_in2 = AnimationUtils.loadAnimation(this,
				R.anim.alpha_in);
		// Each option text fades in over 1000 ms, starting at 500, 2500 and 4500 ms. The right
		// text therefore finishes at 5500 ms.
		anim_alph_in.setDuration(1000);
		anim_alph_in1.setDuration(1000);
		anim_alph_in2.setDuration(1000);
		anim_alph_in.setStartOffset(500);
		anim_alph_in1.setStartOffset(2500);
		anim_alph_in2.setStartOffset(4500);
		tv_testwords_left.startAnimation(anim_alph_in);
		tv_testwords_center.startAnimation(anim_alph_in1);
		tv_testwords_right.startAnimation(anim_alph_in2);
		// Options become tappable only when the last fade ends, about 5.5 s after the question
		// appears. Taps during the presentation hit disabled views.
		anim_alph_in2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_testwords_left.setClickable(true);
				iv_testwords_center.setClickable(true);
				iv_testwords_right.setClickable(true);
			}
		});

		// Each question needs at least three matches, each with at least three details; otherwise
		// these get calls throw. The label is detail index 2.
		tv_testwords_left.setText(fromJson.question_list.get(questionNum).match_list
				.get(0).detail_list.get(2).detail_content);
		tv_testwords_center.setText(fromJson.question_list.get(questionNum).match_list
				.get(1).detail_list.get(2).detail_content);
		tv_testwords_right.setText(fromJson.question_list.get(questionNum).match_list
				.get(2).detail_list.get(2).detail_content);

		// Picasso loads the URL in detail index 1 asynchronously into each option image.
		Picasso.with(this)
				.load(fromJson.question_list.get(questionNum).match_list.get(0).detail_list
						.get(1).detail_content)
				.into(iv_testwords_left);
		Picasso.with(this)
				.load(fromJson.question_list.get(questionNum).match_list.get(1).detail_list
						.get(1).detail_content)
				.into(iv_testwords_center);
		Picasso.with(this)
				.load(fromJson.question_list.get(questionNum).match_list.get(2).detail_list
						.get(1).detail_content)
				.into(iv_testwords_right);
	}

	/**
	 * Called just before UpdateUi on each step. It disables the options, restores the normal slot
	 * backgrounds and hides every arrow left from the previous answer.
	 */
	protected void initUi() {
		iv_testwords_left.setClickable(false);
		iv_testwords_center.setClickable(false);
		iv_testwords_right.setClickable(false);
		iv_testwords_target_left
				.setBackgroundResource(R.drawable.shoot_arrow_target_normal);
		iv_testwords_bg_left
				.setBackgroundResource(R.drawable.shoot_arrow_wordlabel);
		iv_testwords_target_center
				.setBackgroundResource(R.drawable.shoot_arrow_target_normal);
		iv_testwords_bg_center
				.setBackgroundResource(R.drawable.shoot_arrow_wordlabel);
		iv_testwords_target_right
				.setBackgroundResource(R.drawable.shoot_arrow_target_normal);
		iv_testwords_bg_right
				.setBackgroundResource(R.drawable.shoot_arrow_wordlabel);
		ll_testwords_left.setBackgroundResource(R.drawable.shoot_arrow_answer);
		ll_testwords_center
				.setBackgroundResource(R.drawable.shoot_arrow_answer);
		ll_testwords_right.setBackgroundResource(R.drawable.shoot_arrow_answer);
		iv_testwords_left_arrow.setVisibility(View.GONE);
		iv_testwords_center_arrow.setVisibility(View.GONE);
		iv_testwords_right_arrow.setVisibility(View.GONE);
	}

	/**
	 * The horn player is set to null after release, so the horn case's null check does not release
	 * it a second time.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	// Receives the parsed test data on the main thread and shows the first question
	public class MyHandler extends Handler{

		/**
		 * Stores the data for onClick, keeps the options disabled until the last fade ends, and
		 * shows the question at questionNum, which is 0 on first delivery.
		 */
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			fromJson = (LearnWordsResponse) msg.obj;
			iv_testwords_left.setClickable(false);
			iv_testwords_center.setClickable(false);
			iv_testwords_right.setClickable(false);
			UpdateUi(questionNum);
		}
		
	}
}
