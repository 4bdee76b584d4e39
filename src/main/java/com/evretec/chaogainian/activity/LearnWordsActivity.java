/*
 * Runs a timed tapping quiz. It posts the intent's lesson, unit, exam and question type, plus the
 * stored user id, to a server. Each returned question is shown as three choices, each with text, a
 * picture and audio, plus an answer label. The network callback passes the parsed response to
 * MyHandler on the main thread, which stores it and calls UpdateUi for question 0. Each tap on one
 * of three iv_dishu images records a timed answer, shows right or wrong feedback and advances
 * questionNum, then after a delay initUi resets the views and the next question appears. When
 * questionNum reaches the reported count, the results go to ScoreSubmitActivity.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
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
import java.util.Date;

/**
 * Listens for taps on the three iv_dishu views itself; the fields below hold the view references,
 * the loaded response and the running per-question results that UpdateUi turns into a score.
 */
public class LearnWordsActivity extends Activity implements OnClickListener{

	/**
	 * 学词学句学段。
	 */
	 
		private TextView tv_learnwordsleft,tv_learnwordscentre,tv_learnwordsright,tv_learnwordsanswer;
		private ImageView iv_lw_pic_left,iv_lw_pic_center,iv_lw_pic_right;
		MediaPlayer mPlayer;
		private Handler handler=null;//自定义的handler
		/**
		 * Advanced only in onClick, after the tapped answer is recorded; a delayed runnable then
		 * passes the new value to UpdateUi.
		 */
		private int questionNum=0;//Ui更新显示的东西用这个questionNum来标示，题目的编号，或者下标
		private Date curDate;//开始答题的时间
		private Date endDate;//结束答题的时间
		private int question_time;//单个题的答题时间
		private long diff;//答题的用时
		private String userid;//用来存放用户的id
	 	/**
	 	 * Set with System.nanoTime in each UpdateUi call; the center and right tap cases measure
	 	 * answer time from it, while the left case uses curDate instead.
	 	 */
	 	private long startTime;
	 	private LinearLayout ll_learnword_left,ll_learnword_center,ll_learnword_right,ll_lw_title;
	 	private ImageView iv_dishu_left,iv_dishu_center,iv_dishu_right,iv_lw_dishu_handsleft,iv_lw_dishu_handscenter,iv_lw_dishu_handsright,iv_lw_starleft,iv_lw_starcenter,iv_lw_starright,iv_lw_pumpkinleft,iv_lw_pumpkincenter,iv_lw_pumpkinright;
	 	/**
	 	 * Question ids of correctly answered questions; its size over the question count gives the
	 	 * percentage score.
	 	 */
	 	private ArrayList<String> rightList=new ArrayList<String>();
		private String lesson_id,unit_id,exam_type,question_type;
		/**
		 * Stays null until MyHandler stores the server response; onClick returns early while it is
		 * null.
		 */
		private LearnWordsResponse fromJson;
		private TextView pageNum;//作为当前ui页数的提示的TextView
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dadishu);
			lesson_id=getIntent().getStringExtra("lesson_id");
			unit_id=getIntent().getStringExtra("unit_id");
			exam_type=getIntent().getStringExtra("exam_type");
			question_type=getIntent().getStringExtra("question_type");
			userid=spUtil.getString(getBaseContext(), "userId", "");
			// initview must run before init, because it creates the handler that the network
			// callback posts to.
			initview();
			init();
		}
		@Override
	     public void onResume(){
	    	 super.onResume();
	    	 MobclickAgent .onResume(this);
	    	 
	     }
		
		private void initview() {
			// Created on the main thread, so its messages and posted runnables run there; the view
			// updates that follow the network callback depend on this.
			handler=new MyHandler();
			tv_learnwordsleft=(TextView) findViewById(R.id.tv_learnwordsleft);
			tv_learnwordscentre=(TextView) findViewById(R.id.tv_learnwordscentre);
			tv_learnwordsright=(TextView) findViewById(R.id.tv_learnwordsright);
			tv_learnwordsanswer=(TextView) findViewById(R.id.tv_learnwordsanswer);
			
			iv_lw_pic_left=(ImageView)findViewById(R.id.iv_lw_pic_left);
			iv_lw_pic_center=(ImageView)findViewById(R.id.iv_lw_pic_center);
			iv_lw_pic_right=(ImageView)findViewById(R.id.iv_lw_pic_right);
			ll_learnword_left=(LinearLayout)findViewById(R.id.ll_learnword_left);//左边的题目的ll
			ll_learnword_center=(LinearLayout)findViewById(R.id.ll_learnword_center);//中间的题目的ll
			ll_learnword_right=(LinearLayout)findViewById(R.id.ll_learnword_right);//右边的题目的ll
	    	ll_lw_title=(LinearLayout) findViewById(R.id.ll_lw_title);
	    	iv_dishu_left=(ImageView) findViewById(R.id.iv_dishu_left);
	    	iv_dishu_center=(ImageView) findViewById(R.id.iv_dishu_center);
	    	iv_dishu_right=(ImageView) findViewById(R.id.iv_dishu_right);
	    	
	    	iv_lw_dishu_handsleft=(ImageView) findViewById(R.id.iv_lw_dishu_handsleft);
	    	iv_lw_dishu_handscenter=(ImageView) findViewById(R.id.iv_lw_dishu_handscenter);
	    	iv_lw_dishu_handsright=(ImageView) findViewById(R.id.iv_lw_dishu_handsright);
	    	
	    	iv_lw_starleft=(ImageView) findViewById(R.id.iv_lw_starleft);
	    	iv_lw_starcenter=(ImageView) findViewById(R.id.iv_lw_starcenter);
	    	iv_lw_starright=(ImageView) findViewById(R.id.iv_lw_starright);
	    	
	    	iv_lw_pumpkinleft=(ImageView) findViewById(R.id.iv_lw_pumpkinleft);
	    	iv_lw_pumpkincenter=(ImageView) findViewById(R.id.iv_lw_pumpkincenter);
	    	iv_lw_pumpkinright=(ImageView) findViewById(R.id.iv_lw_pumpkinright);
	    	pageNum=(TextView) findViewById(R.id.pageNum);
	    	// Only the three iv_dishu images get click listeners; taps anywhere else are not
	    	// answers.
	    	iv_dishu_left.setOnClickListener(this);
	    	iv_dishu_center.setOnClickListener(this);
	    	iv_dishu_right.setOnClickListener(this);
		}
		/**
		 * Sends one asynchronous POST; onResponse runs off the main thread, so it only parses and
		 * forwards the result through handler rather than touching views.
		 */
		private void init() {
        	//获取数据
               OkHttpClient mOkHttpClient = new OkHttpClient();
		        
		        FormEncodingBuilder builder = new FormEncodingBuilder();
		        builder.add("msgtype", "11");
			        builder.add("client", "android");
			        builder.add("userid", userid);
			        builder.add("lesson_id", lesson_id);
			        builder.add("unit_id", unit_id);
			        builder.add("exam_type", exam_type);
			        builder.add("question_type", question_type);
		        
				

		        Request request = new Request.Builder().url("https://api.example:35357/AppTest/UnitTest/GetUnitTestData.aspx")
		        .post(builder.build()).build();
		        
		        mOkHttpClient.newCall(request).enqueue(new Callback() {
					
					@Override
					public void onResponse(Response response) throws IOException {
						// A local variable: the field of the same name is set later by MyHandler
						// on the main thread.
						LearnWordsResponse fromJson = netUtil.fromJson(response, LearnWordsResponse.class);
						// A missing or empty question list is handled like a network failure, so
						// UpdateUi never runs with nothing to index.
						if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
							onFailure(response.request(), null);
							return;
						}
						Message message = Message.obtain();
						message.arg1=0;
						message.obj=fromJson;
						handler.sendMessage(message);
					}
					
					@Override
					public void onFailure(Request request, IOException e) {
						netUtil.failed(LearnWordsActivity.this, netUtil.LOAD_FAILED);
					}
				});
		        
			
			
		}
		@Override
		public void onClick(View v) {
			
			// Taps before the question data arrives do nothing.
			if (fromJson == null) {
				return;
			}
			// Shared by the wrong-answer branches to slide out the mole that held the correct
			// answer.
			final Animation anim_out=AnimationUtils.loadAnimation(this, R.anim.appear_bottom_right_out);
			// All three are disabled first so a second tap cannot record another answer; they
			// become clickable again only when the answer label's fade-in ends in the next
			// UpdateUi.
			iv_dishu_left.setClickable(false);
			iv_dishu_center.setClickable(false);
			iv_dishu_right.setClickable(false);
			switch (v.getId()) {
			case R.id.iv_dishu_left:
				//答题时间
				endDate=new Date();
				// Measured from curDate, which UpdateUi set when it showed this question; for
				// example, 4300 ms becomes a question_time of 4 after the integer division.
				diff = endDate.getTime() - curDate.getTime();
				question_time = (int)diff / 1000;
				// 对应题目的用户点选答案
				String question_clickanwser=tv_learnwordsleft.getText().toString();
				
				//题目id
	        	String question_id=fromJson.question_list.get(questionNum).question_id;
	        	//题型id
	        	String question_type=fromJson.question_type;
	        	
				// One record per tap, right or wrong: the seconds as a string, the tapped text,
				// the question id and the response's question type.
				score_question_list scoreQuestion= new score_question_list	
						(question_time+""
						,question_clickanwser
						,question_id
						,question_type);
				question_list.add(scoreQuestion);
				
				// A tap is right when the tapped label's text equals the answer label's text, both
				// filled in by UpdateUi.
				if (tv_learnwordsanswer.getText().toString().equals(tv_learnwordsleft.getText().toString())) {
					
					//将用户这道正确题目加入到到List集合中
					rightList.add(question_id);
					
					//隐藏手
					iv_lw_dishu_handsleft.setVisibility(View.GONE);
					//地鼠显示
					iv_dishu_left.setBackgroundResource(R.drawable.kick_suslik_rightsuslik);
					//显示星星
					iv_lw_starleft.setVisibility(View.VISIBLE);
					//播放答对声音
					AssetManager assetManager=getAssets();

					    // Stopping and releasing the previous feedback player first keeps at most
					    // one such player alive.
					    if (mPlayer != null) {
					    	mPlayer.stop();
					    	mPlayer.release();
					    	mPlayer = null;
					    	System.gc();
					    }
					    
					    mPlayer = new MediaPlayer();
					    try {
					        AssetFileDescriptor fileDescriptor =
					        		assetManager.openFd("kick.mp3");
					        mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					            fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					        fileDescriptor.close();
					        // prepare is synchronous, so start can follow at once for this short
					        // asset sound.
					        mPlayer.prepare();
					        
					    } catch (IOException e) {
					        e.printStackTrace();
					    }
					    mPlayer.start();
					
				}else {
					AssetManager assetManager=getAssets();  
					    if (mPlayer != null) {
					    	mPlayer.stop();
					    	mPlayer.release();
					    	mPlayer = null;
					    	System.gc();
					    }
					    
					    mPlayer = new MediaPlayer();
					    try {
					        AssetFileDescriptor fileDescriptor =
					        		assetManager.openFd("wrong.mp3");
					        mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					            fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					        fileDescriptor.close();
					        mPlayer.prepare();
					    } catch (IOException e) {
					        e.printStackTrace();
					    }
					    mPlayer.start();
					// After a wrong tap, whichever of the other two labels matches the answer has
					// its pumpkin broken and its mole animated out, showing where the right answer
					// was; if neither matches, nothing more changes.
					if (tv_learnwordsanswer.getText().toString().equals(tv_learnwordscentre.getText().toString())) {
						//隐藏中间手
						iv_lw_dishu_handscenter.setVisibility(View.GONE);
						//南瓜显示砸烂
						iv_lw_pumpkincenter.setBackgroundResource(R.drawable.kick_suslik_brokenpumpkin);
						anim_out.setDuration(1000);
						iv_dishu_center.startAnimation(anim_out);
						// Set invisible right after the animation starts so the mole stays hidden
						// when it ends; initUi makes it visible again.
						iv_dishu_center.setVisibility(View.INVISIBLE);
					}else {
						if (tv_learnwordsanswer.getText().toString().equals(tv_learnwordsright.getText().toString())) {
							//隐藏右边手
							iv_lw_dishu_handsright.setVisibility(View.GONE);
							//南瓜显示砸烂
							iv_lw_pumpkinright.setBackgroundResource(R.drawable.kick_suslik_brokenpumpkin);
							anim_out.setDuration(1000);
							iv_dishu_right.startAnimation(anim_out);
							iv_dishu_right.setVisibility(View.INVISIBLE);
						}
					}
				}
				// Advanced before the delay so the runnable shows the next question; the 2000 ms
				// delay leaves the feedback on screen.
				questionNum++;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initUi();
						UpdateUi(questionNum);
					}
				}, 2000);
				break;
			case R.id.iv_dishu_center:
				//答题时间
				int question_time1 = (int)((System.nanoTime() - startTime)/1000/1000/1000);
				// 对应题目的用户点选答案
						String question_clickanwser1=tv_learnwordscentre.getText().toString();
				//题目id
	        	String question_id1=fromJson.question_list.get(questionNum).question_id;
	        	//题型id
	        	String question_type1=fromJson.question_type;
				score_question_list scoreQuestion1= new score_question_list	
						(question_time1+""
						,question_clickanwser1
						,question_id1
						,question_type1);
				question_list.add(scoreQuestion1);
				// Same scoring and feedback as the left case, with the center label as the tapped
				// answer.
				if (tv_learnwordsanswer.getText().toString().equals(tv_learnwordscentre.getText().toString())) {
					//将用户这道正确题目加入到到List集合中
					rightList.add(question_id1);
					//隐藏手
					iv_lw_dishu_handscenter.setVisibility(View.GONE);
					//地鼠显示
					iv_dishu_center.setBackgroundResource(R.drawable.kick_suslik_rightsuslik);
					//显示星星
					iv_lw_starcenter.setVisibility(View.VISIBLE);
					//播放答对声音
					AssetManager assetManager=getAssets();

					    if (mPlayer != null) {
					    	mPlayer.stop();
					    	mPlayer.release();
					    	mPlayer = null;
					    	System.gc();
					    }
					    
					    mPlayer = new MediaPlayer();
					    try {
					        AssetFileDescriptor fileDescriptor =
					        		assetManager.openFd("kick.mp3");
					        mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					            fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					        fileDescriptor.close();
					        mPlayer.prepare();
					    } catch (IOException e) {
					        e.printStackTrace();
					    }
					    mPlayer.start();
				}else {
					AssetManager assetManager=getAssets();  
					    if (mPlayer != null) {
					    	mPlayer.stop();
					    	mPlayer.release();
					    	mPlayer = null;
					    	System.gc();
					    }
					    
					    mPlayer = new MediaPlayer();
					    try {
					        AssetFileDescriptor fileDescriptor =
					        		assetManager.openFd("wrong.mp3");
					        mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					            fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					        fileDescriptor.close();
					        mPlayer.prepare();
					    } catch (IOException e) {
					        e.printStackTrace();
					    }
					    mPlayer.start();
					// On a wrong center tap, the left mole is checked first, then the right one.
					if (tv_learnwordsanswer.getText().toString().equals(tv_learnwordsleft.getText().toString())) {
						//隐藏左边手
						iv_lw_dishu_handsleft.setVisibility(View.GONE);
						//南瓜显示砸烂
						iv_lw_pumpkinleft.setBackgroundResource(R.drawable.kick_suslik_brokenpumpkin);
						anim_out.setDuration(1000);
						iv_dishu_left.startAnimation(anim_out);
						iv_dishu_left.setVisibility(View.INVISIBLE);
					}else {
						if (tv_learnwordsanswer.getText().toString().equals(tv_learnwordsright.getText().toString())) {
							//隐藏右边手
							iv_lw_dishu_handsright.setVisibility(View.GONE);
							//南瓜显示砸烂
							iv_lw_pumpkinright.setBackgroundResource(R.drawable.kick_suslik_brokenpumpkin);
							anim_out.setDuration(1000);
							iv_dishu_right.startAnimation(anim_out);
							iv_dishu_right.setVisibility(View.INVISIBLE);
						}
					}
				}			
				questionNum++;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initUi();
						UpdateUi(questionNum);
					}
				}, 2000);
				break;
			case R.id.iv_dishu_right:
				//答题时间
				int question_time2 = (int)((System.nanoTime() - startTime)/1000/1000/1000);
				// 对应题目的用户点选答案
					String question_clickanwser2=tv_learnwordsright.getText().toString();//用户点击的答案
					//题目id
		        	String question_id2=fromJson.question_list.get(questionNum).question_id;
		        	//题型id
		        	String question_type2=fromJson.question_type;
				score_question_list scoreQuestion2= new score_question_list	
						(question_time2+""
						,question_clickanwser2
						,question_id2
						,question_type2);
				question_list.add(scoreQuestion2);
				// Mirrors the left case for the right label; its wrong branch checks center before
				// left.
				if (tv_learnwordsanswer.getText().toString().equals(tv_learnwordsright.getText().toString())) {
					//将用户这道正确题目加入到到List集合中
					rightList.add(question_id2);
					//隐藏手
					iv_lw_dishu_handsright.setVisibility(View.GONE);
					//地鼠显示
					iv_dishu_right.setBackgroundResource(R.drawable.kick_suslik_rightsuslik);
					//显示星星
					iv_lw_starright.setVisibility(View.VISIBLE);
					//播放答对声音
					AssetManager assetManager=getAssets();
					    if (mPlayer != null) {
					    	mPlayer.stop();
					    	mPlayer.release();
					    	mPlayer = null;
					    	System.gc();
					    }
					    
					    mPlayer = new MediaPlayer();
					    try {
					        AssetFileDescriptor fileDescriptor =
					        		assetManager.openFd("kick.mp3");
					        mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					            fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					        fileDescriptor.close();
					        mPlayer.prepare();
					        
					    } catch (IOException e) {
					        e.printStackTrace();
					    }
					    mPlayer.start();
				}else {
					AssetManager assetManager=getAssets();  
					    if (mPlayer != null) {
					    	mPlayer.stop();
					    	mPlayer.release();
					    	mPlayer = null;
					    	System.gc();
					    }
					    
					    mPlayer = new MediaPlayer();
					    try {
					        AssetFileDescriptor fileDescriptor =
					        		assetManager.openFd("wrong.mp3");
					        mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					            fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					        fileDescriptor.close();
					        mPlayer.prepare();
					    } catch (IOException e) {
					        e.printStackTrace();
					    }
					    mPlayer.start();
					if (tv_learnwordsanswer.getText().toString().equals(tv_learnwordscentre.getText().toString())) {
						//隐藏中间手
						iv_lw_dishu_handscenter.setVisibility(View.GONE);
						//南瓜显示砸烂
						iv_lw_pumpkincenter.setBackgroundResource(R.drawable.kick_suslik_brokenpumpkin);
						anim_out.setDuration(1000);
						iv_dishu_center.startAnimation(anim_out);
						iv_dishu_center.setVisibility(View.INVISIBLE);
					}else {
						if (tv_learnwordsanswer.getText().toString().equals(tv_learnwordsleft.getText().toString())) {
							//隐藏左边手
							iv_lw_dishu_handsleft.setVisibility(View.GONE);
							//南瓜显示砸烂
							iv_lw_pumpkinleft.setBackgroundResource(R.drawable.kick_suslik_brokenpumpkin);
							anim_out.setDuration(1000);
							iv_dishu_left.startAnimation(anim_out);
							iv_dishu_left.setVisibility(View.INVISIBLE);
						}
					}
				}				
				// This case waits 1500 ms rather than 2000 ms before the next question.
				questionNum++;
				//停留1.5秒。用来显示答案是对了还是错了
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initUi();
						UpdateUi(questionNum);
					}
				}, 1500);
			break;
			}
		}
		/**
		 * 当题目回答结束后过度到下一道题之前用来重置所有的动画显示的
		 */
		public void initUi(){
			//标题
        	ll_lw_title.setVisibility(View.VISIBLE);
			//手
        	iv_lw_dishu_handsleft.setVisibility(View.VISIBLE);
			//地鼠
			iv_dishu_left.setBackgroundResource(R.drawable.kick_suslik_normalsuslik);
			// Visibility is restored because a wrong-answer branch may have made a mole invisible
			// after its slide-out animation.
			iv_dishu_left.setVisibility(View.VISIBLE);
			//星星
			iv_lw_starleft.setVisibility(View.GONE);
			
			//手
			iv_lw_dishu_handscenter.setVisibility(View.VISIBLE);
			//地鼠
			iv_dishu_center.setBackgroundResource(R.drawable.kick_suslik_normalsuslik);
			iv_dishu_center.setVisibility(View.VISIBLE);
			//星星
			iv_lw_starcenter.setVisibility(View.GONE);
			
			//手
			iv_lw_dishu_handsright.setVisibility(View.VISIBLE);
			//地鼠
			iv_dishu_right.setBackgroundResource(R.drawable.kick_suslik_normalsuslik);
			iv_dishu_right.setVisibility(View.VISIBLE);
			//星星
			iv_lw_starright.setVisibility(View.GONE);
			
			//将南瓜显示完整
			iv_lw_pumpkinleft.setBackgroundResource(R.drawable.kick_suslik_pumpkin);
			iv_lw_pumpkincenter.setBackgroundResource(R.drawable.kick_suslik_pumpkin);
			iv_lw_pumpkinright.setBackgroundResource(R.drawable.kick_suslik_pumpkin);
		}
		/**
		 * One player per choice position for the choices' audio; they are replaced on each
		 * UpdateUi and released in onPause.
		 */
		MediaPlayer player,player1,player2;
		/**
		 * Receives the parsed response on the main thread, stores it in fromJson and shows the
		 * current question; every message is treated as the loaded data, whatever its arg1.
		 */
		public class MyHandler extends Handler{
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				//获取到网络上的数据在进行加载动画，不然会先动画加载完毕数据才更新。。。
				fromJson=(LearnWordsResponse) msg.obj;
				//动画结束前点击无效
				iv_dishu_left.setClickable(false);
				iv_dishu_center.setClickable(false);
				iv_dishu_right.setClickable(false);
				UpdateUi(questionNum);
			}
		}
		
		/**
		 * Collected answer records in tap order; UpdateUi sums their times and sends the list as
		 * JSON when the quiz ends.
		 */
		ArrayList<score_question_list> question_list=new ArrayList<score_question_list>();
		/**
		 * Each of these plays one choice's audio after its own delay, and onDestroy clears each.
		 */
		Handler handler0=new Handler();
		Handler handler1=new Handler();
		Handler handler2=new Handler();
		/**
		 * 显示第questionNum道题，全部答完后跳转到成绩提交页面
		 */
		public void UpdateUi(final int questionNum) {
			// Restarting both clocks here makes answer time count from when the question is shown,
			// including the time its animations take.
			curDate=new Date();
			startTime=System.nanoTime();

			/*
			 *题目的换页标示用  questionNum 做
			 */
			 if (questionNum==Integer.parseInt(fromJson.question_list_count)) {
				Intent intent=new Intent(this,ScoreSubmitActivity.class);
				intent.putExtra("lesson_id", fromJson.lesson_id);
				intent.putExtra("unit_id", fromJson.unit_id);
				intent.putExtra("exam_type", fromJson.exam_type);
				intent.putExtra("question_type", fromJson.question_type);
				// Adds up each record's whole seconds; records of 3, 4 and 2 give 9.
				int total_time=0;
				for (int i = 0; i < question_list.size(); i++) {
					total_time+=Integer.parseInt(question_list.get(i).qa_time);
				}
				intent.putExtra("total_time", total_time+"");
				// Integer percentage of right answers over the list size: 3 of 5 gives 60, 2 of 3
				// gives 66. The size is non-zero because empty lists never reach here.
				int score=rightList.size()*100/(fromJson.question_list.size());
				intent.putExtra("score", score);
				Gson gson=new Gson();
				String json_question_list=gson.toJson(question_list);
				intent.putExtra("question_list", json_question_list);
				startActivity(intent);
			}else {
				// Shows a one-based position, so questionNum 0 reads as 1 over the count.
				pageNum.setText((questionNum+1)+"/"+fromJson.question_list_count);
				// If the count exceeds the list size, only the page label changes for the extra
				// positions.
				if (questionNum< fromJson.question_list.size()) {
					final Animation animLeft = AnimationUtils.loadAnimation(this,
							R.anim.grow_from_top);
					final Animation animCenter = AnimationUtils.loadAnimation(this,
							R.anim.grow_from_top);
					final Animation animRight = AnimationUtils.loadAnimation(this,
							R.anim.grow_from_top);
					final Animation anim_alph=AnimationUtils.loadAnimation(this, R.anim.alpha_in);
					Animation anim_out_top=AnimationUtils.loadAnimation(this, R.anim.out_translate_top);

					
					ll_learnword_left.setVisibility(View.VISIBLE);
					ll_learnword_center.setVisibility(View.VISIBLE);
					ll_learnword_right.setVisibility(View.VISIBLE);
					animLeft.setDuration(1500);
					    // Old choice players are released before three new ones are made, so audio
					    // from the previous question stops.
					    if (player != null) {
					    	player.stop();
					    	player.release();
					    	player = null;
					    	System.gc();
					    }
					    if (player1 != null) {
					    	player1.stop();
					    	player1.release();
					    	player1 = null;
					    	System.gc();
					    }
					    if (player2 != null) {
					    	player2.stop();
					    	player2.release();
					    	player2 = null;
					    	System.gc();
					    }
					    player = new MediaPlayer();
					    player1 = new MediaPlayer();
					    player2 = new MediaPlayer();
				
				



					// The three choices' audio starts at 0, 1500 and 3000 ms, matching when each
					// choice's grow animation begins below.
					handler0.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								//设置需要播放的文件
								player.setDataSource(fromJson.question_list.get(questionNum).match_list.get(0).detail_list.get(0).detail_content);
								Log.e("test",fromJson.question_list.get(questionNum).match_list.get(0).detail_list.get(0).detail_content);
								//装载准备播放音频文件
								player.prepareAsync();
								// Playback starts only once the asynchronous prepare completes.
								player.setOnPreparedListener(new OnPreparedListener() {

									//装载完毕播放音频文件
									public void onPrepared(MediaPlayer mp) {
										player.start();
									}});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0);


					handler1.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								//设置需要播放的文件
								player1.setDataSource(fromJson.question_list.get(questionNum).match_list.get(1).detail_list.get(0).detail_content);
								Log.e("test",fromJson.question_list.get(questionNum).match_list.get(1).detail_list.get(0).detail_content);
								//装载准备播放音频文件
								player1.prepareAsync();
								player1.setOnPreparedListener(new OnPreparedListener() {

									//装载完毕播放音频文件
									public void onPrepared(MediaPlayer mp) {
										player1.start();
									}});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 1500);


					handler2.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								//设置需要播放的文件
								player2.setDataSource(fromJson.question_list.get(questionNum).match_list.get(2).detail_list.get(0).detail_content);
								Log.e("test",fromJson.question_list.get(questionNum).match_list.get(2).detail_list.get(0).detail_content);
								//装载准备播放音频文件
								
								player2.prepareAsync();
								player2.setOnPreparedListener(new OnPreparedListener() {

									//装载完毕播放音频文件
									public void onPrepared(MediaPlayer mp) {
										player2.start();
									}});
							} catch (Exception e) {
								// Failures here are only logged, so a missing sound does not stop
								// the question from being shown.
								Log.e("testerror", e.toString());
							}
						}
					}, 3000);	

					animCenter.setDuration(1500);
					animRight.setDuration(1500);
					anim_alph.setDuration(1500);
					anim_out_top.setDuration(1500);

					// The offsets chain the animations: center at 1500 ms, right at 3000, title
					// out at 4500 and answer fade-in at 6000, ending about 7500 ms after the call.
					animCenter.setStartOffset(1500);
					animRight.setStartOffset(3000);
					anim_out_top.setStartOffset(4500);
					anim_alph.setStartOffset(6000);
					//左边动画
					ll_learnword_left.startAnimation(animLeft);
					ll_learnword_center.startAnimation(animCenter);
					ll_learnword_right.startAnimation(animRight);
					tv_learnwordsanswer.startAnimation(anim_alph);
					 anim_alph.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							//将可以点击事件回到原本的初始
							
							iv_dishu_left.setClickable(true);
							iv_dishu_center.setClickable(true);
							iv_dishu_right.setClickable(true);
						}
					});
					ll_lw_title.startAnimation(anim_out_top);
					// Hidden so the title stays gone after sliding out; initUi shows it again
					// before the next question.
					ll_lw_title.setVisibility(View.INVISIBLE);
					//为题目加上数据
					tv_learnwordsleft.setText(fromJson.question_list.get(questionNum).match_list.get(0).detail_list.get(2).detail_content);
					tv_learnwordscentre.setText(fromJson.question_list.get(questionNum).match_list.get(1).detail_list.get(2).detail_content);
					tv_learnwordsright.setText(fromJson.question_list.get(questionNum).match_list.get(2).detail_list.get(2).detail_content);
					// This is the text that onClick compares each tapped label against.
					tv_learnwordsanswer.setText(fromJson.question_list.get(questionNum).question_answer);
					// Picasso loads the pictures asynchronously into the three views.
					Picasso.with(this).load(fromJson.question_list.get(questionNum).match_list.get(0).detail_list.get(1).detail_content).into(iv_lw_pic_left);
					Picasso.with(this).load(fromJson.question_list.get(questionNum).match_list.get(1).detail_list.get(1).detail_content).into(iv_lw_pic_center);
					Picasso.with(this).load(fromJson.question_list.get(questionNum).match_list.get(2).detail_list.get(1).detail_content).into(iv_lw_pic_right);	
				}
			}
		}
		@Override
		protected void onPause() {
			super.onPause();
			 MobclickAgent.onPause(this);
			// Releases every player and sets each field to null, so no question or feedback audio
			// keeps playing while paused.
			if (player != null) {
				player.stop();
		    	player.release();
		    	player = null;
			}
			if (player1 != null) {
				player1.stop();
		    	player1.release();
		    	player1 = null;
			}
			if (player2 != null) {
				player2.stop();
		    	player2.release();
		    	player2 = null;
			}
			if (mPlayer != null) {
				mPlayer.stop();
		    	mPlayer.release();
		    	mPlayer = null;
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Drops the pending question changes and prompt sounds, so none runs once the screen
			// has closed.
			handler.removeCallbacksAndMessages(null);
			handler0.removeCallbacksAndMessages(null);
			handler1.removeCallbacksAndMessages(null);
			handler2.removeCallbacksAndMessages(null);
		}
}
