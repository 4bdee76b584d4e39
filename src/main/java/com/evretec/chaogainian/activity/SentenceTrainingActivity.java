/*
 * Runs a sentence fill-in drill. onCreate reads the user id and the lesson, unit, exam and
 * question type, and init posts them to the server. The parsed question list goes through
 * MyHandler to the UI thread, which shows each question with three answer boxes and an optional
 * audio clip. Each box tap is timed from when the question appeared and logged in question_list; a
 * box can be the whole answer or one of two pieces whose concatenation must equal it, tracked by
 * pickCount and click_answer. Once a question is settled, questionNum advances, initUi and
 * UpdateUi draw the next one after a pause, and after the last one upLoad hands time, score and
 * records to ScoreSubmitActivity.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.SentenceTrainingResponse;
import com.evretec.chaogainian.bean.score_question_list;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The tv_st_left/center/right texts hold the choices, while the tv_st_box_* views take the taps
 * and show the right-answer background.
 */
public class SentenceTrainingActivity extends Activity implements View.OnClickListener {
	private TextView tv_st_question;
	private TextView tv_st_left;
	private TextView tv_st_center;
	private TextView tv_st_right;
	private ImageView iv_st_play;
	private TextView pageNum;
	/**
	 * Audio address of the question on screen, set by UpdateUi; an empty string means there is
	 * nothing to play.
	 */
	private String URL;
	/**
	 * playerSentence plays the question audio; player plays the short right/wrong feedback sounds.
	 */
	private MediaPlayer playerSentence;
	private MediaPlayer player;

	private TextView tv_st_box_left;
	private TextView tv_st_box_center;
	private TextView tv_st_box_right;
	private Handler handler = null;
	/**
	 * Set when a question is shown, and each tap's time is measured from it, so both picks of a
	 * two-piece answer are timed from the same start.
	 */
	private Date curDate;
	private Date endDate;
	private long diff;
	private int question_time;
	private String question_answer;
	private String question_clickanwser;
	private String question_id;
	private String question_type;
	/**
	 * Assigned on the network thread and read for ids and types at tap and upload time; fromJson
	 * holds the same response once the UI thread has received it.
	 */
	SentenceTrainingResponse data;
	private score_question_list score_question_list;
	/**
	 * Ids of questions answered right, at most one entry per question; its size over the question
	 * count gives the score.
	 */
	private ArrayList<String> rightList = new ArrayList<String>();
	private String userid;
	private String unit_id;
	private String lesson_id;
	private String exam_type;
	private int question_list_count;
	
	private long startTime;
	private long consumingTime;
	private TextView tv_st_bottle;
	private LinearLayout ll_st_bottle;
	/**
	 * Index of the question on screen; reaching question_list_count ends the drill.
	 */
	private int questionNum=0;
	/**
	 * Concatenated text of the correct pieces picked so far for the current question; cleared by
	 * initUi.
	 */
	String click_answer="";
	// number of partial answers picked so far for the current question (an answer may be built from two picks)
	int pickCount=0;
	private SentenceTrainingResponse fromJson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentencetraining);
		userid=spUtil.getString(getBaseContext(), "userId", "");
		lesson_id = getIntent().getStringExtra("lesson_id");
		unit_id = getIntent().getStringExtra("unit_id");
		exam_type = getIntent().getStringExtra("exam_type");
		question_type = getIntent().getStringExtra("question_type");
		initview();
		// init must follow initview, because the handler it creates updates those views.
		init();
		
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
	@Override
	protected void onStop() {
		super.onStop();
		// Only the question audio is stopped here; the player itself is kept until onDestroy.
		if (playerSentence != null) {
			playerSentence.stop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sentence audio's player goes with the screen.
		if (playerSentence != null) {
			playerSentence.release();
		}
	}
	private void initview() {
		tv_st_question=(TextView) findViewById(R.id.tv_st_question);
		tv_st_left=(TextView) findViewById(R.id.tv_st_left);
		tv_st_center=(TextView) findViewById(R.id.tv_st_center);
		tv_st_right=(TextView) findViewById(R.id.tv_st_right);
		iv_st_play=(ImageView) findViewById(R.id.iv_st_play);
		pageNum=(TextView) findViewById(R.id.pageNum);
		tv_st_box_left=(TextView) findViewById(R.id.tv_st_box_left);
		tv_st_box_center=(TextView) findViewById(R.id.tv_st_box_center);
		tv_st_box_right=(TextView) findViewById(R.id.tv_st_box_right);
		tv_st_bottle=(TextView) findViewById(R.id.tv_st_bottle);
		ll_st_bottle=(LinearLayout) findViewById(R.id.ll_st_bottle);
		
		tv_st_box_left.setOnClickListener(this);
		tv_st_box_center.setOnClickListener(this);
		tv_st_box_right.setOnClickListener(this);
		iv_st_play.setOnClickListener(this);
	}

	private void init() {
		// Created on the UI thread, so messages sent from the network callback are handled on that
		// thread, where views may be touched.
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
        // The form carries the user id and the extras read in onCreate; the reply is read
        // asynchronously below.
        Request request = new Request.Builder().url("https://m.server.example:35357/AppTest/UnitTest/GetUnitTestData.aspx").post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Both network errors and unusable responses end here.
                netUtil.failed(SentenceTrainingActivity.this, netUtil.LOAD_FAILED);
            }
            @Override
            public void onResponse(Response response) throws IOException {
				SentenceTrainingResponse fromJson = netUtil.fromJson(response, SentenceTrainingResponse.class);
				// A null body, a missing list or an empty list counts as a load failure, so the
				// handler never receives a response without questions.
				if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
					onFailure(response.request(), null);
					return;
				}
            	// Runs on an OkHttp thread, so views are not touched here; the response is passed
            	// on in a Message.
            	data=fromJson;
            	Message message = Message.obtain();
            	message.arg1=0;
            	message.obj=fromJson;
            	handler.sendMessage(message);
            }
        });
	}

	public class MyHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Setting fromJson here is what lets onClick start accepting taps.
			fromJson=(SentenceTrainingResponse) msg.obj;
			// question_list_count arrives as text and must parse as a decimal integer; this count,
			// not the list size, decides when the drill ends.
			question_list_count = Integer.parseInt(fromJson.question_list_count);
			// questionNum is still 0 here, so the first question is shown.
			UpdateUi(questionNum);
		}
	}

	@Override
	public void onClick(View v) {
	// Taps do nothing until the question list has arrived. questionNum must still index it; every
	// box is disabled once the last question is answered.
	if (fromJson == null) {
		return;
	}
	// Each box case below compares its box text against this answer.
	question_answer=fromJson.question_list.get(questionNum).question_answer;
	switch (v.getId()) {
			case R.id.iv_st_play:
				// The button stays disabled until playback completes, so repeated taps cannot
				// start overlapping players; if nothing plays, it is re-enabled only when UpdateUi
				// draws the next question.
				iv_st_play.setClickable(false);
				// URL is set by UpdateUi in the same message that sets fromJson, so it is assigned
				// by the time a tap gets here.
				if (!URL.equals("")) {	
				if (playerSentence != null) {
					playerSentence.release();
				}
				playerSentence = new MediaPlayer();
				try {
					playerSentence.setDataSource(URL);
					// Preparation runs in the background; playback starts only from onPrepared.
					playerSentence.prepareAsync();
					playerSentence.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							playerSentence.start();
						}
					});
					playerSentence.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							iv_st_play.setClickable(true);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				}
				break;
			case R.id.tv_st_box_left:
				// Tapping any box cuts the question audio off.
				if (playerSentence != null) {
					playerSentence.stop();
				}
				endDate = new Date(System.currentTimeMillis());
				diff = endDate.getTime() - curDate.getTime();
				// The cast applies to diff before the division, giving whole seconds: 4500 ms
				// becomes 4.
				question_time=(int) diff/1000;
				question_clickanwser=tv_st_left.getText().toString();
				question_id=data.question_list.get(questionNum).question_id;
				question_type=data.question_type;
				// One record is added for every tap, so a two-piece answer leaves two records for
				// the same question id.
				score_question_list = new score_question_list(
						question_time+"", question_clickanwser, question_id, question_type);
				question_list.add(score_question_list);
				// A tapped box cannot be tapped again for this question.
				tv_st_box_left.setClickable(false);
				String btn_left=tv_st_left.getText().toString();

				// Both the answer and the box text must be non-empty. On a first pick, a piece
				// counts only if it starts the answer: with answer "abcd", a first tap on "cd"
				// fails this test.
				boolean check = (question_answer.subSequence(0, 1)
						.equals(btn_left.subSequence(0, 1)));
				// On the second pick the piece no longer has to start the answer, so "cd" after
				// "ab" passes.
				if(pickCount==1){
					check=true;
				}

				// A box whose text equals the whole answer is handled by the else branch and
				// settles the question in one tap.
				if (!question_answer.equals(btn_left)) {
					// A piece contained in the answer is kept. Example: answer "abcd", tap "ab"
					// (click_answer "ab", pickCount 1), then "cd" (click_answer "abcd", pickCount
					// 2).
					if (question_answer.contains(btn_left)&& check) {
						click_answer+=btn_left;
						tv_st_box_left.setBackgroundResource(R.drawable.st_rightbox);
						play(R.raw.right);
						pickCount++;
						// Two pieces settle the question; the remaining box is locked and
						// pickCount starts again at 0.
						if(pickCount==2){
							pickCount=0;
							tv_st_box_center.setClickable(false);
							tv_st_box_right.setClickable(false);
							// The pieces must join, in tap order, into exactly the answer; "cd"
							// then "ab" would give "cdab" and be scored wrong even if the test
							// above allowed it.
							if(click_answer.equals(question_answer)){
								rightList.add(question_id);
								play(R.raw.right);
							}else{
								play(R.raw.wrong);
							}
							// The question is settled, so the index moves on; at the count the
							// results are sent instead of drawing another question.
							questionNum++ ;
							if(questionNum>=question_list_count){
								upLoad();
							}else{
								// The 1 s delay keeps the marked boxes visible before initUi
								// resets them and UpdateUi draws the next question.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										initUi();
										UpdateUi(questionNum);
									}
								}, 1000);
							}
						}
					}else {
						// A piece that is not in the answer, or that does not start it on a first
						// pick, ends the question as wrong, even after a correct first piece.
						tv_st_box_center.setClickable(false);
						tv_st_box_right.setClickable(false);
						questionNum++ ;
						play(R.raw.wrong);
						if(questionNum>=question_list_count){
							upLoad();
						}else{
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									initUi();
									UpdateUi(questionNum);
								}
							}, 1000);
						}
					}
				} else {
					// Whole-answer match: counted right at once, and nextQuestion locks the boxes
					// and advances.
					play(R.raw.right);
					rightList.add(question_id);
					tv_st_box_left.setBackgroundResource(R.drawable.st_rightbox);
					nextQuestion();
		
				}
				break;
			// Same rules as the left box, with tv_st_center as the choice and the left and right
			// boxes as the others to lock.
			case R.id.tv_st_box_center: 
				if (playerSentence != null) {
					playerSentence.stop();
				}
				endDate = new Date(System.currentTimeMillis());
				diff = endDate.getTime() - curDate.getTime();
				question_time=(int) diff/1000;
				question_clickanwser=tv_st_center.getText().toString();
				question_id=data.question_list.get(questionNum).question_id;
				question_type=data.question_type;
				score_question_list = new score_question_list(
						question_time+"", question_clickanwser, question_id, question_type);
				question_list.add(score_question_list);
				tv_st_box_center.setClickable(false);
				String btn_center=tv_st_center.getText().toString();

				boolean check_center = (question_answer.subSequence(0, 1)
						.equals(btn_center.subSequence(0, 1)));
				if(pickCount==1){
					check_center=true;
				}

				if (!question_answer.equals(btn_center)) {
					if (question_answer.contains(btn_center)&& check_center) {
						click_answer+=btn_center;
						tv_st_box_center.setBackgroundResource(R.drawable.st_rightbox);
						play(R.raw.right);
						pickCount++;
						if(pickCount==2){
							pickCount=0;
							tv_st_box_left.setClickable(false);
							tv_st_box_right.setClickable(false);
							if(click_answer.equals(question_answer)){
								rightList.add(question_id);
								play(R.raw.right);
							}else{
								play(R.raw.wrong);
							}
							questionNum++;
							if(questionNum>=question_list_count){
								upLoad();
							}else{
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										initUi();
										UpdateUi(questionNum);
									}
								}, 1000);
							}
						}
					}else {
						tv_st_box_left.setClickable(false);
						tv_st_box_right.setClickable(false);
						questionNum++;
						play(R.raw.wrong);
						if(questionNum>=question_list_count){
							upLoad();
						}else{
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									initUi();
									UpdateUi(questionNum);
								}
							}, 1000);
						}
					}
				} else {
					rightList.add(question_id);
					play(R.raw.right);
					tv_st_box_center.setBackgroundResource(R.drawable.st_rightbox);
					nextQuestion();
		
				}
				break;
			// Same rules as the left box, with tv_st_right as the choice and the left and center
			// boxes as the others to lock.
			case R.id.tv_st_box_right: 
				if (playerSentence != null) {
					playerSentence.stop();
				}
				endDate = new Date(System.currentTimeMillis());
				diff = endDate.getTime() - curDate.getTime();
				question_time=(int) diff/1000;
				question_clickanwser=tv_st_right.getText().toString();
				question_id=data.question_list.get(questionNum).question_id;
				question_type=data.question_type;
				score_question_list = new score_question_list(
						question_time+"", question_clickanwser, question_id, question_type);
				question_list.add(score_question_list);
				tv_st_box_right.setClickable(false);
				String btn_right=tv_st_right.getText().toString();

				boolean check_right = (question_answer.subSequence(0, 1)
						.equals(btn_right.subSequence(0, 1)));
				if(pickCount==1){
					check_right=true;
				}
				if (!question_answer.equals(btn_right)) {
					if (question_answer.contains(btn_right)&& check_right) {
						click_answer+=btn_right;
						tv_st_box_right.setBackgroundResource(R.drawable.st_rightbox);
						play(R.raw.right);						
						pickCount++;
						if(pickCount==2){
							pickCount=0;
							tv_st_box_left.setClickable(false);
							tv_st_box_center.setClickable(false);
							if(click_answer.equals(question_answer)){
								rightList.add(question_id);
								play(R.raw.right);
							}else{
								play(R.raw.wrong);
							}
							questionNum++;
							if(questionNum>=question_list_count){
								upLoad();
							}else{
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										initUi();
										UpdateUi(questionNum);
									}
								}, 1000);
							}
						}
					}else {
						tv_st_box_left.setClickable(false);
						tv_st_box_center.setClickable(false);
						questionNum++;
						play(R.raw.wrong);
						if(questionNum>=question_list_count){
							upLoad();
						}else{
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									initUi();
									UpdateUi(questionNum);
								}
							}, 1000);
						}
					}
				} else {
					rightList.add(question_id);
					play(R.raw.right);
					tv_st_box_right.setBackgroundResource(R.drawable.st_rightbox);
					nextQuestion();
		
				}
				break;
			default:
				break;
		}
}

	/**
	 * Locks all three boxes, advances questionNum, then either sends results or shows the next
	 * question after 1 s, as the inline branches in onClick do.
	 */
	private void nextQuestion() {
		tv_st_box_right.setClickable(false);
		tv_st_box_left.setClickable(false);
		tv_st_box_center.setClickable(false);
		questionNum++ ;
		if(questionNum>=question_list_count){
			upLoad();
		}else{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initUi();
					UpdateUi(questionNum);
				}
			}, 1000);

		}

	}


	/**
	 * Every control is disabled first, so no tap can add records or index past the last question
	 * while the score screen starts.
	 */
	private void upLoad() {
		iv_st_play.setClickable(false);
		tv_st_box_left.setClickable(false);
		tv_st_box_center.setClickable(false);
		tv_st_box_right.setClickable(false);
		// New Handler created on the UI thread; after 500 ms it builds the intent from the saved
		// response and the collected records.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SentenceTrainingActivity.this,
						ScoreSubmitActivity.class);
				intent.putExtra("lesson_id", data.lesson_id);
				intent.putExtra("unit_id", data.unit_id);
				intent.putExtra("exam_type", data.exam_type);
				intent.putExtra("question_type", data.question_type);
				int total_time=0;
				// Sums each record's qa_time, so both taps of a two-piece question count: picks at
				// 2 s and 5 s add 7.
				for (int i = 0; i < question_list.size(); i++) {
					total_time+=Integer.parseInt(question_list.get(i).qa_time);//总时间
				}
				intent.putExtra("total_time", total_time+"");
				// Percentage truncated to an int: 3 right out of 4 questions is 0.75 × 100 = 75.
				intent.putExtra("score", ((int) (((double)rightList.size()/data.question_list.size())*100)));
				Gson gson=new Gson(); 
				// The records are passed as one JSON array string rather than as parcelable
				// objects.
				String json_question_list = gson.toJson(question_list);
				intent.putExtra("question_list", json_question_list);
				startActivity(intent);		
			}
		},500);
	}

	/**
	 * Each call creates a new player for the given raw resource, releasing the previous one unless
	 * it is still playing.
	 */
	private void play(int raw) {
		// The old feedback player is released only when it has stopped, so a sound still playing
		// runs to its end. A null returned by create makes start throw, and the catch absorbs it.
		if (player != null && !player.isPlaying()) {
			player.release();
		}
		try {
			player = MediaPlayer.create(SentenceTrainingActivity.this, raw);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void UpdateUi(int position) {
		Animation anim_leftin = AnimationUtils.loadAnimation(this, R.anim.sentence_left_in);
		Animation anim=AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		// Sets the audio address for the play button; an empty value turns playback into a no-op.
		URL=fromJson.question_list.get(position).question_audio;
		ll_st_bottle.startAnimation(anim_leftin);
		tv_st_question.startAnimation(anim_leftin);
		iv_st_play.startAnimation(anim);
		String question_info=fromJson.question_list.get(position).question_content;
		// The placeholder word in the question text is shown as a row of underscores.
		tv_st_question.setText(question_info.replaceAll("填空", "____"));
		// Shown 1-based against the server's count: index 0 of 10 reads "1/10".
		pageNum.setText(questionNum+1+"/"+fromJson.question_list_count);
		// Each question needs at least three detail entries, one per box, in left, center, right
		// order.
		tv_st_left.setText(fromJson.question_list.get(position).detail_list.get(0).detail_content);
		tv_st_center.setText(fromJson.question_list.get(position).detail_list.get(1).detail_content);
		tv_st_right.setText(fromJson.question_list.get(position).detail_list.get(2).detail_content);
		
		// Re-enables the controls that the previous question, or a play tap, disabled.
		tv_st_box_left.setClickable(true);
		tv_st_box_center.setClickable(true);
		tv_st_box_right.setClickable(true);
		iv_st_play.setClickable(true);
		// Starts the timer that each tap on this question is measured from.
		curDate=new Date(System.currentTimeMillis());
	}
	/**
	 * Clears the piece state and box backgrounds from the previous question; it must run before
	 * UpdateUi so the new question starts with pickCount 0 and an empty click_answer.
	 */
	protected void initUi() {
		Animation anim_left = AnimationUtils.loadAnimation(this, R.anim.left_out);
		click_answer="";
		pickCount=0;
		tv_st_box_left.setBackgroundResource(R.drawable.st_box);
		tv_st_box_center.setBackgroundResource(R.drawable.st_box);
		tv_st_box_right.setBackgroundResource(R.drawable.st_box);
	}
	
	/**
	 * One score record per box tap, serialized to JSON by upLoad.
	 */
	private ArrayList<score_question_list> question_list=new ArrayList<score_question_list>();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


}
