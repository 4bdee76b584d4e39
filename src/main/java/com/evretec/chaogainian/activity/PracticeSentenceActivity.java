/*
 * Runs a timed three-choice sentence quiz. onCreate reads the stored user id and the lesson, unit,
 * exam and question type from the intent, then init posts them to the server and passes a usable
 * reply to MyHandler on the main thread. MyHandler draws the question at questionNum, records the
 * start time and fades the options in. Tapping an option records the seconds taken, the chosen
 * text and whether it was right, then advances questionNum. It then either schedules the next
 * question after one second or, after the last, opens ScoreSubmitActivity with the totals. The
 * play button streams the current question's audio, and short raw sounds mark each answer.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.PracticeSentenceResponse;
import com.evretec.chaogainian.bean.score_question_list;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One onClick serves every tappable view and sorts the taps by view id.
 */
public class PracticeSentenceActivity extends Activity implements View.OnClickListener{

	private ImageView iv_ts_anwser;
	private ImageView iv_ts_pic;
	private ImageView iv_ts_play;
	private TextView tv_ts_question;
	private TextView tv_ts_left,tv_ts_center,tv_ts_right;
	private FrameLayout fl_ts_left,fl_ts_center,fl_ts_right;
	private ImageButton ibt_ts_back;
	private MediaPlayer player;
	private TextView pageNum;
	
	/**
	 * Created in init before the request goes out, so the network callback always has it; because
	 * it is built on the main thread, handleMessage runs there too.
	 */
	private Handler handler = null;
	/**
	 * Index of the question on screen; onClick increments it before the next message arrives, so
	 * handleMessage reads the question after the one just answered.
	 */
	private int questionNum = 0;
	
	private String URL;
	private String questionInfo;
	private String userid,lesson_id,unit_id,exam_type,question_type;
	private String question_answer;
	/**
	 * Taken from the server's count field; the answer taps compare questionNum against it to
	 * decide when to finish, while upLoad divides by the list's own size.
	 */
	private int question_list_count;
	
	/**
	 * Response driving the quiz; it stays null until the first message, and onClick relies on that
	 * to ignore early taps.
	 */
	PracticeSentenceResponse data;
	private MediaPlayer playerSentence;
	/**
	 * Set when a question is drawn; an answer tap subtracts it from the tap time.
	 */
	private Date curDate;
	private Date endDate;
	private long diff;
	private long startTime;
	private int question_time;

	private String question_clickanwser;

	private String question_id;

	/**
	 * Ids of correctly answered questions; its size is the score's numerator.
	 */
	private ArrayList<String> rightList = new ArrayList<String>();
	private score_question_list score_question_list;
	/**
	 * One record per answered question, in answer order, serialized to JSON in upLoad.
	 */
	private ArrayList<score_question_list> question_list = new ArrayList<score_question_list>();
	private long consumingTime;
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testsentence);
		// An empty string when no user id is stored, and it is sent that way in the request.
		userid = spUtil.getString(getBaseContext(),"userId","");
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
		if(playerSentence != null){
			playerSentence.stop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sentence audio's player goes with the screen.
		if(playerSentence != null){
			playerSentence.release();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Playback halted in onStop never reaches onCompletion, so without this the play button
		// would stay disabled after returning.
		iv_ts_play.setClickable(true);
	}
	/**
	 * Reveals the options one after another: left fades in over 400 ms while center and right run
	 * a 0-to-0 alpha animation for 1200 ms that keeps them invisible. Each fade-in's end starts
	 * the next, so center follows left and right follows center, and only then are all three
	 * frames made clickable again.
	 */
	private void animationMethod() {
		Animation am1 = new AlphaAnimation(0,1);
		am1.setDuration(400);
		Animation am = new AlphaAnimation(0,0);
		am.setDuration(1200);
		fl_ts_center.startAnimation(am);
		fl_ts_right.startAnimation(am);
		fl_ts_left.startAnimation(am1);
		am1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation am2 = new AlphaAnimation(0,1);
				am2.setDuration(400);
				fl_ts_center.startAnimation(am2);
				am2.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Animation am3 = new AlphaAnimation(0,1);
						am3.setDuration(400);
						fl_ts_right.startAnimation(am3);
						fl_ts_left.setClickable(true);
						fl_ts_center.setClickable(true);
						fl_ts_right.setClickable(true);
					}
				});
			}
		});
	}

	private void initview() {
		iv_ts_anwser = (ImageView) findViewById(R.id.iv_ts_anwser);
		iv_ts_pic = (ImageView) findViewById(R.id.iv_ts_pic);
		iv_ts_play = (ImageView) findViewById(R.id.iv_ts_play);
		tv_ts_question = (TextView) findViewById(R.id.tv_ts_question);
		tv_ts_left = (TextView) findViewById(R.id.tv_ts_left);
		tv_ts_center = (TextView) findViewById(R.id.tv_ts_center);
		tv_ts_right = (TextView) findViewById(R.id.tv_ts_right);
		fl_ts_left = (FrameLayout) findViewById(R.id.fl_ts_left);
		fl_ts_center = (FrameLayout) findViewById(R.id.fl_ts_center);
		fl_ts_right = (FrameLayout) findViewById(R.id.fl_ts_right);
		ibt_ts_back = (ImageButton) findViewById(R.id.ibt_ts_back);
		pageNum = (TextView) findViewById(R.id.pageNum);
	}

	private void initListener() {
		fl_ts_left.setOnClickListener(this);
		fl_ts_center.setOnClickListener(this);
		fl_ts_right.setOnClickListener(this);
		iv_ts_play.setOnClickListener(this);
		ibt_ts_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Until the first question arrives only the back button works.
		if (data == null && v.getId() != R.id.ibt_ts_back) {
			return;
		}
		switch(v.getId()){
		case R.id.ibt_ts_back:
			// Halts the sentence audio before leaving; onDestroy later releases the player.
			if(playerSentence != null){
				playerSentence.stop();
			}
			finish();
			break;
		case R.id.iv_ts_play:
			if(URL != null && !(URL.equals(""))){
				// Disabled until playback completes or setup fails, so repeated taps can't start
				// overlapping streams.
				iv_ts_play.setClickable(false);
				// Each tap builds a fresh player, releasing the previous one first.
				if (playerSentence != null) {
					playerSentence.release();
				}
				playerSentence = new MediaPlayer();
				playerSentence.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						iv_ts_play.setClickable(true);
					}
				});
				try {
					playerSentence.setDataSource(URL);
					// Preparation runs in the background; onPrepared then starts playback.
					playerSentence.prepareAsync();//准备使用MediaPlayer
				
					playerSentence.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							playerSentence.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Nothing plays, so the button takes taps again.
					iv_ts_play.setClickable(true);
				}
			}
			break;
		case R.id.fl_ts_left:
			// All three options are locked at once so a question takes only one answer;
			// animationMethod unlocks them when the next question is drawn.
			fl_ts_left.setClickable(false);
			fl_ts_center.setClickable(false);
			fl_ts_right.setClickable(false);
			if(playerSentence != null){
				playerSentence.stop();
			}
			endDate = new Date(System.currentTimeMillis());
			diff = endDate.getTime() - curDate.getTime();//这样得到的差值是毫秒级别
			
			// The cast binds before the division, so elapsed milliseconds become whole seconds:
			// 3700 ms gives 3.
			question_time = (int) diff/1000;
			question_clickanwser = tv_ts_left.getText().toString();
			// Read before questionNum is incremented, so this is the id of the question just
			// answered.
			question_id =data.question_list.get(questionNum).question_id;
			question_type = data.question_type;
			score_question_list = new score_question_list(question_time+"",question_clickanwser,question_id,question_type);
			question_list.add(score_question_list);
			// Advancing here means the delayed message draws the next question and the count check
			// below sees how many have been answered.
			questionNum++;
			// The right branch also adds the id to rightList; both branches show the verdict image
			// and play its sound before finishing or advancing.
			if(question_answer.equals(tv_ts_left.getText())){
				rightList.add(question_id);
				iv_ts_anwser.setBackgroundResource(R.drawable.test_sentence_yes);
				play(R.raw.right);
				// After the last answer upLoad runs at once; otherwise the verdict stays for one
				// second before the same response is redrawn at the new index.
				if(questionNum >= question_list_count){
					upLoad();
				}else{
					Message message = Message.obtain();
					message.arg1 = 0;
					message.obj = data;
					handler.sendMessageDelayed(message, 1000);
				}
				
			}else{
				iv_ts_anwser.setBackgroundResource(R.drawable.test_sentence_wrong);
				play(R.raw.wrong);
				if(questionNum >= question_list_count){
					upLoad();
				}else{
					Message message = Message.obtain();
					message.arg1 = 0;
					message.obj = data;
					handler.sendMessageDelayed(message, 1000);
				}
			}
			break;
		case R.id.fl_ts_center:
			// Same steps as the left option, reading the center option's text.
			fl_ts_left.setClickable(false);
			fl_ts_center.setClickable(false);
			fl_ts_right.setClickable(false);
			if(playerSentence != null){
				playerSentence.stop();
			}
			endDate = new Date(System.currentTimeMillis());
			diff = endDate.getTime() - curDate.getTime();//这样得到的差值是毫秒级别
			
			question_time = (int) diff/1000;
			question_clickanwser = tv_ts_center.getText().toString();
			question_id =data.question_list.get(questionNum).question_id;
			question_type = data.question_type;
			score_question_list = new score_question_list(question_time+"",question_clickanwser,question_id,question_type);
			question_list.add(score_question_list);
			questionNum++;
			if(question_answer.equals(tv_ts_center.getText())){
				rightList.add(question_id);
				iv_ts_anwser.setBackgroundResource(R.drawable.test_sentence_yes);
				play(R.raw.right);
				if(questionNum >= question_list_count){
					upLoad();
				}else{
					Message message = Message.obtain();
					message.arg1 = 0;
					message.obj = data;
					handler.sendMessageDelayed(message, 1000);
				}
			}else{
				iv_ts_anwser.setBackgroundResource(R.drawable.test_sentence_wrong);
				play(R.raw.wrong);
				if(questionNum >= question_list_count){
					upLoad();
				}else{
					Message message = Message.obtain();
					message.arg1 = 0;
					message.obj = data;
					handler.sendMessageDelayed(message, 1000);
				}
			}
			break;
		case R.id.fl_ts_right:
			// Same steps as the left option, reading the right option's text; here the wrong sound
			// starts before the image changes.
			fl_ts_left.setClickable(false);
			fl_ts_center.setClickable(false);
			fl_ts_right.setClickable(false);
			if(playerSentence != null){
				playerSentence.stop();
			}
			endDate = new Date(System.currentTimeMillis());
			diff = endDate.getTime() - curDate.getTime();//这样得到的差值是毫秒级别
			question_time = (int) diff/1000;
			question_clickanwser = tv_ts_right.getText().toString();
			question_id =data.question_list.get(questionNum).question_id;
			question_type = data.question_type;
			score_question_list = new score_question_list(question_time+"",question_clickanwser,question_id,question_type);
			question_list.add(score_question_list);
			questionNum++;
			if(question_answer.equals(tv_ts_right.getText())){
				rightList.add(question_id);
				iv_ts_anwser.setBackgroundResource(R.drawable.test_sentence_yes);
				play(R.raw.right);
				if(questionNum >= question_list_count){
					upLoad();
				}else{
					Message message = Message.obtain();
					message.arg1 = 0;
					message.obj = data;
					handler.sendMessageDelayed(message, 1000);
				}
			}else{
				play(R.raw.wrong);
				iv_ts_anwser.setBackgroundResource(R.drawable.test_sentence_wrong);
				if(questionNum >= question_list_count){
					upLoad();
				}else{
					Message message = Message.obtain();
					message.arg1 = 0;
					message.obj = data;
					handler.sendMessageDelayed(message, 1000);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the result screen's extras from the recorded answers and starts ScoreSubmitActivity;
	 * this screen is not finished here and stays beneath it.
	 */
	private void upLoad() {
		Intent intent = new Intent(PracticeSentenceActivity.this, ScoreSubmitActivity.class);
		intent.putExtra("lesson_id", data.lesson_id);
		intent.putExtra("unit_id", data.unit_id);
		intent.putExtra("exam_type", data.exam_type);
		intent.putExtra("question_type", data.question_type);
		int total_time = 0;
		// Sums the per-answer whole seconds: answers of 3, 5 and 2 give "10".
		for(int i = 0;i<question_list.size();i++){
			total_time += Integer.parseInt(question_list.get(i).qa_time);
		}
		intent.putExtra("total_time", total_time+"");
		// Percentage of right answers over the response's list size, truncated: 2 right out of 3
		// gives 66.
		intent.putExtra("score", (int)(((double)rightList.size()/data.question_list.size()) * 100));
		Gson gson = new Gson();
		// All answer records travel together as one JSON string extra.
		String json_question_list = gson.toJson(question_list);
		intent.putExtra("question_list", json_question_list);
		startActivity(intent);
	}
	/**
	 * Each call creates a new player for a short raw sound, releasing the previous one unless it is
	 * still playing. A failure is only printed, so answering continues.
	 */
	private void play(int raw) {
		// A clip that is still sounding is left to finish rather than cut off, and the field
		// simply moves on to the new player.
		if (player != null && !player.isPlaying()) {
			player.release();
		}
		try {
			player = MediaPlayer.create(PracticeSentenceActivity.this, raw);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		// The handler exists before the request is queued, so the response callback can always
		// post to it.
		handler = new MyHandler();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("msgtype", "11");
		builder.add("client", "android");
		builder.add("userid",userid);
		builder.add("lesson_id", lesson_id);
		builder.add("unit_id", unit_id);
		builder.add("exam_type", exam_type);
		builder.add("question_type", question_type);
		Request request = new  Request.Builder()
    	.url("https://m.app-server.example:35357/AppTest/UnitTest/GetUnitTestData.aspx")
    	.post(builder.build()).build();
    	// enqueue runs these callbacks on a background thread, so results reach the views only
    	// through the handler.
    	mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
			// A failed request shows a message, and no question is shown.
			@Override
			public void onFailure(Request request, IOException e) {
				netUtil.failed(PracticeSentenceActivity.this, netUtil.LOAD_FAILED);
			}
			@Override
			public void onResponse(Response response) throws IOException {
				PracticeSentenceResponse fromJson = netUtil.fromJson(response, PracticeSentenceResponse.class);
				// A missing body or an empty question list is handled like a network failure, so
				// handleMessage is never reached with an empty list.
				if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
					onFailure(response.request(), null);
					return;
				}
				// Set before the message is posted, so the count is in place before any question
				// can be answered.
				question_list_count = Integer.parseInt(fromJson.question_list_count);
				Message message = Message.obtain();
				message.arg1 = 0;
				message.obj = fromJson;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Draws question questionNum of the response in msg.obj; the first load and each delayed
	 * next-question message both arrive here with arg1 set to 0.
	 */
	public class MyHandler extends Handler{
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			PracticeSentenceResponse fromJson = (PracticeSentenceResponse) msg.obj;
			// Stored so that onClick and upLoad read the same response.
			data = fromJson;
			question_answer = fromJson.question_list.get(questionNum).question_answer;
			questionInfo = fromJson.question_list.get(questionNum).question_content;
			// The placeholder word in the content is shown as a run of underscores.
			String question_info = questionInfo.replaceAll("填空", "____");
			tv_ts_question.setText(question_info);
			URL = fromJson.question_list.get(questionNum).question_audio;
			animationMethod();
			Picasso.with(PracticeSentenceActivity.this).load(fromJson.question_list.get(questionNum).question_image).into(iv_ts_pic);
			// The first three detail entries fill the three option slots in order.
			tv_ts_left.setText(fromJson.question_list.get(questionNum).detail_list.get(0).detail_content);
			tv_ts_center.setText(fromJson.question_list.get(questionNum).detail_list.get(1).detail_content);
			tv_ts_right.setText(fromJson.question_list.get(questionNum).detail_list.get(2).detail_content);
			// White clears the previous question's verdict image.
			iv_ts_anwser.setBackgroundColor(0xFFFFFFFF);
			// Shown one-based: index 0 with a count of 5 reads "1/5".
			pageNum.setText(questionNum+1 +"/"+fromJson.question_list_count);
			iv_ts_play.setClickable(true);
			// Timing starts when the question is drawn, before the options have finished fading
			// in.
			curDate = new Date(System.currentTimeMillis());
		};
	}
}
