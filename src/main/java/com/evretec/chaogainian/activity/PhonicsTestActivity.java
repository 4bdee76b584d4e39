/*
 * Runs a timed phonics quiz. onCreate posts the lesson, unit, exam type and question type, with
 * the stored user id, to a server, and a main-thread Handler renders the question at index
 * questionNum from the parsed PhonicTestResponse. Each tap on one of the three option labels
 * records the seconds spent, the chosen text, the question id and the question type, advances
 * questionNum, plays a right or wrong sound, and on a correct pick flips the label with
 * Rotate3dAnimation to reveal its picture. The same response is then re-sent to the Handler after
 * a delay to show the next question, until questionNum reaches question_list_count. At that point
 * upLoad hands the totals, the score and the JSON of the answers to ScoreSubmitActivity.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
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
import com.evretec.chaogainian.bean.PhonicTestResponse;
import com.evretec.chaogainian.bean.score_question_list;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhonicsTestActivity extends Activity implements View.OnClickListener {
	private ImageButton ibt_pt_back;
	private ImageView tv_pts_play;
	private TextView tv_phnictest_question;
	private ImageView iv_phonictest_picleft;
	private ImageView iv_phonictest_piccenter;
	private ImageView iv_phonictest_picright;
	 private TextView tv_phonictest_left;
	 private TextView tv_phonictest_center;
	 private TextView tv_phonictest_right;
	 private TextView pageNum;
	 private MediaPlayer player;
	 private MediaPlayer playerSentence;
	 private String URL;
	private String lesson_id;
	private String unit_id;
	private String exam_type;
	private String question_type;
	private String userid;
	private Handler handler = null;
	/**
	 * Index of the question on screen. onClick increments it once per answer, before the Handler
	 * renders the next question from it.
	 */
	private int questionNum=0;
	/**
	 * Set when a question finishes rendering. The tap time minus this value gives the seconds
	 * spent on that question.
	 */
	private  Date curDate;
	/**
	 * Ids of correctly answered questions. Its size over the number of questions gives the score
	 * in upLoad.
	 */
	private ArrayList<String> rightList = new ArrayList<String>();
	/**
	 * One answer record per answered question, in answer order. upLoad serializes it to JSON and
	 * sums its times.
	 */
	private ArrayList<score_question_list> question_list = new ArrayList<score_question_list>();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
	private String question_id;
	private String question_clickanwser;
	private score_question_list score_question_list;
	private String question_answer;
	private int question_time;
	/**
	 * Last response the Handler rendered. It is null until the first question shows, and onClick
	 * uses that to ignore option and play taps.
	 */
	PhonicTestResponse data;
	private Date endDate;
	private long diff;
	private long consumingTime;
	private long startTime;
	private String question_info;
	/**
	 * Written on the network callback thread before the first message is sent, so it is set before
	 * any answer can be given. The last answer triggers upLoad once questionNum reaches it.
	 */
	protected int question_list_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonicstest);
		userid=spUtil.getString(getBaseContext(), "userId","");
		// The extras must be read before init(), because init() puts them straight into the
		// request body.
		lesson_id = getIntent().getStringExtra("lesson_id");
		unit_id = getIntent().getStringExtra("unit_id");
		exam_type = getIntent().getStringExtra("exam_type");
		question_type = getIntent().getStringExtra("question_type");
		//初始化数据
		init();
		//初始化视图
		initView();
		//初始化控件
		initListener();
	}
	@Override
	public void onResume(){
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Only the question audio is stopped here; the right/wrong sound player is left alone.
		if(playerSentence!=null){
			playerSentence.stop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The question audio's player goes with the screen.
		if(playerSentence!=null){
			playerSentence.release();
		}
	}
	private void initView() {
		ibt_pt_back=(ImageButton) findViewById(R.id.ibt_pt_back);
		tv_pts_play=(ImageView) findViewById(R.id.tv_pts_play);
		tv_phnictest_question=(TextView) findViewById(R.id.tv_phnictest_question);
		iv_phonictest_picleft=(ImageView) findViewById(R.id.iv_phonictest_picleft);
		iv_phonictest_piccenter=(ImageView) findViewById(R.id.iv_phonictest_piccenter);
		iv_phonictest_picright=(ImageView) findViewById(R.id.iv_phonictest_picright);
		tv_phonictest_left=(TextView) findViewById(R.id.tv_phonictest_left);
		tv_phonictest_center=(TextView) findViewById(R.id.tv_phonictest_center);
		tv_phonictest_right=(TextView) findViewById(R.id.tv_phonictest_right);
		pageNum=(TextView) findViewById(R.id.pageNum);
	}
	private void initListener() {
		// Only the three labels, the play icon and the back button listen for taps; the picture
		// views do not.
		tv_phonictest_left.setOnClickListener(this);
		tv_phonictest_center.setOnClickListener(this);
		tv_phonictest_right.setOnClickListener(this);
		tv_pts_play.setOnClickListener(this);
		ibt_pt_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Until the first question arrives only the back button works.
		if (data == null && v.getId() != R.id.ibt_pt_back) {
			return;
		}
		switch (v.getId()) {
		case R.id.ibt_pt_back:
			if(playerSentence!=null){
				playerSentence.stop();
			}
			finish();
			break;
		case R.id.tv_pts_play:
			if(playerSentence!=null){
				playerSentence.stop();
				playerSentence.release();
			}
			// Only a non-empty audio URL from the current question is played; any earlier playback
			// was stopped and released first.
			if(URL!=null&&!"".equals(URL)){
				playerSentence = new MediaPlayer();
				try {
					playerSentence.setDataSource(URL);
					// prepareAsync returns at once. onPrepared is delivered later on this main
					// thread, so the listener set on the next line is in place before it fires.
					playerSentence.prepareAsync();
					playerSentence.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							playerSentence.start();
						}
					});
				} catch (Exception e) {
					// If the data source or preparation fails, the trace is printed and nothing
					// plays.
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_phonictest_left:
			// All three options are disabled together so a second tap cannot record another answer
			// for the same question. MyHandler re-enables them when it renders the next one.
			tv_phonictest_left.setClickable(false);
			tv_phonictest_center.setClickable(false);
			tv_phonictest_right.setClickable(false);
			if(playerSentence!=null){
				playerSentence.stop();
			}
			endDate=new Date(System.currentTimeMillis());
			diff = endDate.getTime() - curDate.getTime();
			// The cast applies to diff before dividing, so this is whole seconds, truncated: a tap
			// 4750 ms after rendering gives 4750 / 1000 = 4.
			question_time=(int) diff/1000;
			question_clickanwser=tv_phonictest_left.getText().toString();
			// questionNum still points at the question on screen here; it is advanced only after
			// the record is built.
			question_id = data.question_list.get(questionNum).question_id;
			question_type = data.question_type;
			// The time is stored as a string; upLoad parses these strings back to integers when
			// totalling.
			score_question_list= new score_question_list(question_time+"",question_clickanwser,question_id,question_type);
			question_list.add(score_question_list);
			questionNum++;
			// The answer counts as correct when the label text matches question_answer.
			if(question_answer.equals(tv_phonictest_left.getText())){			
				// The index is questionNum-1 because the counter was already advanced. The picture
				// comes from detail_list entry 0 of match 0, while the label text came from entry
				// 1.
				Picasso.with(this).load(data.question_list.get(questionNum-1).match_list.get(0).detail_list.get(0).detail_content)
				.into(iv_phonictest_picleft);
				play(R.raw.right);
				rightList.add(question_id);
				// An alpha of 0 to 0 held by fillAfter keeps the picture invisible while the label
				// turns away, so the loaded image only appears during its own flip-in.
				Animation am_null = new AlphaAnimation(0.0f, 0.0f);
				am_null.setDuration(350);
				am_null.setFillAfter(true);
				iv_phonictest_picleft.startAnimation(am_null);
				// First half of the flip: 0 to 90 degrees about the Y axis, ending edge-on. With
				// depth 0 there is no Z movement.
				Rotate3dAnimation am = new Rotate3dAnimation(0, 90, tv_phonictest_left.getX(), tv_phonictest_left.getY()/2, 0, true);
				am.setDuration(350);
				am.setInterpolator(this,android.R.anim.accelerate_interpolator);
				am.setFillAfter(true);
				tv_phonictest_left.startAnimation(am);
				// The animation runs on later frames, so a listener attached right after
				// startAnimation still receives onAnimationEnd.
				am.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {						
						// At 90 degrees the label is edge-on and unseen, so its background and
						// text are swapped here. The -90 to 0 half then turns the label and the
						// picture back to face the user.
						tv_phonictest_left.setBackgroundResource(R.drawable.spell_option_back);
						tv_phonictest_left.setText("");
						Rotate3dAnimation am = new Rotate3dAnimation(-90, 0, tv_phonictest_left.getX(), tv_phonictest_left.getY()/2, 0, true);
						am.setDuration(350);
						am.setFillAfter(true);
						am.setInterpolator(this,android.R.anim.decelerate_interpolator);
						Rotate3dAnimation am1 = new Rotate3dAnimation(-90, 0, iv_phonictest_picleft.getX()/3, iv_phonictest_picleft.getY()/2, 0, true);
						am1.setDuration(350);
						am1.setFillAfter(true);
						am1.setInterpolator(this,android.R.anim.decelerate_interpolator);
						tv_phonictest_left.startAnimation(am);
						iv_phonictest_picleft.startAnimation(am1);
						
					}
				});
				
				// After the last answer no next question is scheduled. Audio is stopped, upLoad is
				// called, and break leaves the switch.
				if(questionNum>=question_list_count){
					
					if(playerSentence!=null){
						playerSentence.stop();
					}
					upLoad();
					break;
				}
				// The same response is re-sent so the Handler renders the new questionNum. The
				// 1800 ms delay leaves room for the 350 + 350 ms flip.
				Message message = Message.obtain();
				message.arg1=0;
				message.obj=data;
				handler . sendMessageDelayed(message, 1800);			
			}else{
				// A wrong pick only greys the label, with no flip or picture, so the next question
				// comes sooner, after 1200 ms.
				tv_phonictest_left.setBackgroundResource(R.drawable.spell_option_grey);
				play(R.raw.wrong);
				if(questionNum>=question_list_count){
					
					if(playerSentence!=null){
						playerSentence.stop();
					}
					upLoad();
					break;
				}
				Message message = Message.obtain();
				message.arg1=0;
				message.obj=data;
				handler . sendMessageDelayed(message, 1200);
			}		
			break;
		case R.id.tv_phonictest_center:
			// Same steps as the left option, but using match_list entry 1 and the center views.
			tv_phonictest_left.setClickable(false);
			tv_phonictest_center.setClickable(false);
			tv_phonictest_right.setClickable(false);
			if(playerSentence!=null){
				playerSentence.stop();
			}
			endDate=new Date(System.currentTimeMillis());
			diff = endDate.getTime() - curDate.getTime();
			question_time=(int) diff/1000;
			question_clickanwser=tv_phonictest_center.getText().toString();
			question_id = data.question_list.get(questionNum).question_id;
			question_type = data.question_type;
			score_question_list= new score_question_list(question_time+"",question_clickanwser,question_id,question_type);
			question_list.add(score_question_list);
			questionNum++;
			if(question_answer.equals(tv_phonictest_center.getText())){
				Picasso.with(this).load(data.question_list.get(questionNum-1).match_list.get(1).detail_list.get(0).detail_content)
				.into(iv_phonictest_piccenter);
				play(R.raw.right);
				rightList.add(question_id);
				Animation am_null = new AlphaAnimation(0.0f, 0.0f);
				am_null.setDuration(350);
				am_null.setFillAfter(true);
				iv_phonictest_piccenter.startAnimation(am_null);
				// The pivot x here is a quarter of the label's x position, so this flip turns
				// about a different point from the left one.
				Rotate3dAnimation amcenter = new Rotate3dAnimation(0, 90, tv_phonictest_center.getX()/4, tv_phonictest_center.getY()/2, 0, true);
				amcenter.setDuration(350);
				amcenter.setInterpolator(this,android.R.anim.accelerate_interpolator);
				amcenter.setFillAfter(true);
				tv_phonictest_center.startAnimation(amcenter);
				
				amcenter.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						
						tv_phonictest_center.setBackgroundResource(R.drawable.spell_option_back);
						tv_phonictest_center.setText("");
						Rotate3dAnimation amcenter = new Rotate3dAnimation(-90, 0, tv_phonictest_center.getX()/4, tv_phonictest_center.getY()/2, 0, true);
						amcenter.setDuration(350);
						amcenter.setFillAfter(true);
						amcenter.setInterpolator(this,android.R.anim.decelerate_interpolator);
						Rotate3dAnimation amcenter1 = new Rotate3dAnimation(-90, 0, iv_phonictest_piccenter.getX()/8, iv_phonictest_piccenter.getY()/2, 0, true);
						amcenter1.setDuration(350);
						amcenter1.setFillAfter(true);
						amcenter1.setInterpolator(this,android.R.anim.decelerate_interpolator);
						tv_phonictest_center.startAnimation(amcenter);
						iv_phonictest_piccenter.startAnimation(amcenter1);
					}
				});
				// The end-of-test check is repeated in both branches so the final answer always
				// reaches upLoad.
				if(questionNum>=question_list_count){
					
					if(playerSentence!=null){
						playerSentence.stop();
					}
					upLoad();
					break;
				}
				Message message = Message.obtain();
				message.arg1=0;
				message.obj=data;
				handler . sendMessageDelayed(message, 1800);			
			}else{
				tv_phonictest_center.setBackgroundResource(R.drawable.spell_option_grey);
				play(R.raw.wrong);
				if(questionNum>=question_list_count){
					
					if(playerSentence!=null){
						playerSentence.stop();
					}
					upLoad();
					break;
				}
				Message message = Message.obtain();
				message.arg1=0;
				message.obj=data;
				handler . sendMessageDelayed(message, 1200);
			}			
			break;
		case R.id.tv_phonictest_right:
			// Same steps as the left option, but using match_list entry 2 and the right views.
			tv_phonictest_left.setClickable(false);
			tv_phonictest_center.setClickable(false);
			tv_phonictest_right.setClickable(false);
			if(playerSentence!=null){
				playerSentence.stop();
			}
			endDate=new Date(System.currentTimeMillis());
			diff = endDate.getTime() - curDate.getTime();
			question_time=(int) diff/1000;
			question_clickanwser=tv_phonictest_right.getText().toString();
			question_id = data.question_list.get(questionNum).question_id;
			question_type = data.question_type;
			score_question_list= new score_question_list(question_time+"",question_clickanwser,question_id,question_type);
			question_list.add(score_question_list);
			questionNum++;
			if(question_answer.equals(tv_phonictest_right.getText())){
				Picasso.with(this).load(data.question_list.get(questionNum-1).match_list.get(2).detail_list.get(0).detail_content)
				.into(iv_phonictest_picright);
				rightList.add(question_id);
				play(R.raw.right);
				Animation am_null = new AlphaAnimation(0.0f, 0.0f);
				am_null.setDuration(350);
				am_null.setFillAfter(true);
				iv_phonictest_picright.startAnimation(am_null);
				// The pivot x is one eighth of the label's x position, and the picture's flip-in
				// below uses one sixteenth.
				Rotate3dAnimation amright = new Rotate3dAnimation(0, 90, tv_phonictest_right.getX()/8, tv_phonictest_right.getY()/2, 0, true);
				amright.setDuration(350);
				amright.setInterpolator(this,android.R.anim.accelerate_interpolator);
				amright.setFillAfter(true);
				tv_phonictest_right.startAnimation(amright);
				
				amright.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						
						tv_phonictest_right.setBackgroundResource(R.drawable.spell_option_back);
						tv_phonictest_right.setText("");
						Rotate3dAnimation amright = new Rotate3dAnimation(-90, 0, tv_phonictest_right.getX()/8, tv_phonictest_right.getY()/2, 0, true);
						amright.setDuration(350);
						amright.setFillAfter(true);
						amright.setInterpolator(this,android.R.anim.decelerate_interpolator);
						Rotate3dAnimation amright1 = new Rotate3dAnimation(-90, 0, iv_phonictest_picright.getX()/16, iv_phonictest_picright.getY()/2, 0, true);
						amright1.setDuration(350);
						amright1.setFillAfter(true);
						amright1.setInterpolator(this,android.R.anim.decelerate_interpolator);
						tv_phonictest_right.startAnimation(amright);
						iv_phonictest_picright.startAnimation(amright1);
					}
				});
				
				// As in the other options, the final answer uploads instead of scheduling another
				// question.
				if(questionNum>=question_list_count){
					
					if(playerSentence!=null){
						playerSentence.stop();
					}
					upLoad();
					break;
				}
				Message message = Message.obtain();
				message.arg1=0;
				message.obj=data;
				handler . sendMessageDelayed(message, 1800);			
			}else{
				tv_phonictest_right.setBackgroundResource(R.drawable.spell_option_grey);
				play(R.raw.wrong);
				if(questionNum>=question_list_count){
					
					if(playerSentence!=null){
						playerSentence.stop();
					}
					upLoad();
					break;
				}
				Message message = Message.obtain();
				message.arg1=0;
				message.obj=data;
				handler . sendMessageDelayed(message, 1200);
			}			
			break;
		default:
			break;
		}
		
	}
	/**
	 * new Handler() binds to the looper of the calling main thread. The 700 ms delay lets the last
	 * sound and flip play before the next screen opens.
	 */
	private void upLoad() {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				Intent intent = new Intent(PhonicsTestActivity.this,ScoreSubmitActivity.class);
				intent.putExtra("lesson_id", data.lesson_id);
				intent.putExtra("unit_id", data.unit_id);
				intent.putExtra("exam_type", data.exam_type);
				intent.putExtra("question_type", data.question_type);
				int total_time=0;
				for(int i=0;i<question_list.size();i++){
					// Sums the per-question whole seconds; for example, records of "4", "7" and
					// "2" give 13.
					total_time+=Integer.parseInt(question_list.get(i).qa_time);
				}
				intent.putExtra("total_time",total_time+"");
				// Truncated percentage over the size of the response's question list: 7 right of
				// 10 gives 70, and 2 of 3 gives 66.666…, which becomes 66.
				intent.putExtra("score", (int)(100*(rightList.size()*1.0/data.question_list.size())));
				Gson gson = new Gson();
				String json_question_list = gson.toJson(question_list);
				intent.putExtra("question_list", json_question_list);
				// This activity is not finished here, so it stays on the back stack under the
				// score screen.
				startActivity(intent);	
			}
		}, 700);
	}
	private void init() {
		// The Handler must exist before the request is enqueued, because the response callback
		// posts to it.
		handler = new MyHandler();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("msgtype","11" );
		builder.add("client", "android");
		builder.add("userid", userid);
		builder.add("lesson_id", lesson_id);  
		builder.add("unit_id", unit_id);
		builder.add("exam_type", exam_type);
		builder.add("question_type", question_type);
		
		Request request = new Request.Builder().url("https://m.example:35357/AppTest/UnitTest/GetUnitTestData.aspx")
		.post(builder.build()).build();
		// enqueue runs the callback on a background thread. All view updates are therefore passed
		// to the main thread through the Handler.
		mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				PhonicTestResponse fromJson = netUtil.fromJson(response, PhonicTestResponse.class);
				// A missing body, a missing list or an empty list is reported through the same
				// failure path, with a null exception.
				if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
					onFailure(response.request(), null);
					return;
				}
				// The count arrives as a string and is parsed here, before the first question is
				// posted.
				question_list_count = Integer.parseInt(fromJson.question_list_count);
				Message message = Message.obtain();
				message.arg1=0;
				message.obj=fromJson;
				handler . sendMessage(message);			
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				netUtil.failed(PhonicsTestActivity.this, netUtil.LOAD_FAILED);
			}
		});
		
	}
	/**
	 * Created on the main thread in init(), so handleMessage runs on the UI thread. Each message
	 * carries the whole response, and the question shown is chosen by the current questionNum.
	 */
	public class MyHandler extends Handler{
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 PhonicTestResponse fromJson = (PhonicTestResponse) msg.obj;
			  data=fromJson;
			// The placeholder word in the question text is replaced with four underscores to show
			// a blank.
			question_info = fromJson.question_list.get(questionNum).question_content.replaceAll("填空", "____");
			tv_phnictest_question.setText(question_info);
			URL=fromJson.question_list.get(questionNum).question_audio;
			question_answer = fromJson.question_list.get(questionNum).question_answer;
			// Each label shows detail_list entry 1 of its match; entry 0 is loaded as the picture
			// only after a correct pick.
			tv_phonictest_left.setText(fromJson.question_list.get(questionNum).match_list.get(0).detail_list.get(1).detail_content);
			tv_phonictest_center.setText(fromJson.question_list.get(questionNum).match_list.get(1).detail_list.get(1).detail_content);
			tv_phonictest_right.setText(fromJson.question_list.get(questionNum).match_list.get(2).detail_list.get(1).detail_content);
			 // For example, questionNum 0 with a count of "10" shows "1/10".
			 pageNum.setText((questionNum+1)+"/"+fromJson.question_list_count);
			tv_phonictest_left.setClickable(true);
			tv_phonictest_center.setClickable(true);
			tv_phonictest_right.setClickable(true);
			// Restores the front background that a wrong (grey) or correct (back) answer replaced.
			tv_phonictest_left.setBackgroundResource(R.drawable.spell_option_front);
			tv_phonictest_center.setBackgroundResource(R.drawable.spell_option_front);
			tv_phonictest_right.setBackgroundResource(R.drawable.spell_option_front);
			 // All three picture views are reset by loading the same fixed resource into each
			 // before the new question is shown.
			 Picasso.with(PhonicsTestActivity.this).load(16777215).into(iv_phonictest_picleft);
				Picasso.with(PhonicsTestActivity.this).load(16777215).into(iv_phonictest_piccenter);
				Picasso.with(PhonicsTestActivity.this).load(16777215).into(iv_phonictest_picright);
			 // The timer starts only after the question is fully rendered, so render time is not
			 // counted.
			 curDate=new Date(System.currentTimeMillis());
			
			}
	}
	/**
	 * Rotates a view about the Y axis around a fixed pivot, while a Camera moves it along Z over
	 * the run.
	 */
	public class Rotate3dAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final float mCenterX;
        private final float mCenterY;
        private final float mDepthZ;
        /**
         * When true, Z moves from 0 to mDepthZ over the run; when false, from mDepthZ back to 0.
         */
        private final boolean mReverse;
        /**
         * Created in initialize, which the animation framework calls before applyTransformation.
         */
        private Camera mCamera;
 
        public Rotate3dAnimation(float fromDegrees, float toDegrees,
                float centerX, float centerY, float depthZ, boolean reverse) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mCenterX = centerX;
            mCenterY = centerY;
            mDepthZ = depthZ;
            mReverse = reverse;
        }
 
        // Calls made from inside an animation listener land here and leave the interpolator unchanged.
        public void setInterpolator(Animation.AnimationListener animationListener, int decelerateInterpolator) {
        }
 
        @Override
        public void initialize(int width, int height, int parentWidth,
                int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
        }
 
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = mFromDegrees;
            // Linear in the interpolated time; for example, -90 to 0 at 0.5 gives -45 degrees.
            float degrees = fromDegrees
                    + ((mToDegrees - fromDegrees) * interpolatedTime);
 
            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
 
            final Matrix matrix = t.getMatrix();
 
            camera.save();
            if (mReverse) {
                // Every construction in this class passes depth 0, so both branches translate by
                // zero here.
                camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
            }
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            // Saving and restoring keeps each frame's rotation from building up on the shared
            // Camera.
            camera.restore();
 
            // Shifting the pivot to the origin and back makes the rotation turn about (centerX,
            // centerY) rather than the view's top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
	}
	/**
	 * Plays the right or wrong sound, releasing the previous one's player unless it is still
	 * playing; an exception is printed and the test carries on silently.
	 */
	private void play(int raw) {
		if (player != null && !player.isPlaying()) {
			player.release();
		}
		try {
			// MediaPlayer.create returns a prepared player, or null on failure, in which case
			// start throws and the catch below handles it.
			player = MediaPlayer.create(this,raw);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
