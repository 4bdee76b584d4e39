/*
 * Runs a multiple-choice quiz screen. It posts the lesson, unit, exam type and question type to a
 * server, then shows the returned questions one at a time, each with a picture, optional streamed
 * audio and four tappable options. The OkHttp callback passes the parsed response to MyHandler on
 * the main thread, which renders the question at questionNum and restarts a staggered slide-in of
 * the options that ends by making them clickable. Each tap disables the options, records the
 * chosen text and the seconds taken, plays a right or wrong sound and advances questionNum. It
 * then either re-posts the same response after one second to show the next question or, after the
 * last one, opens ScoreSubmitActivity with the score, the total time and the answer records as
 * JSON. The fields data, questionNum, curDate, question_answer and player carry state between
 * these steps.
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
import android.view.animation.TranslateAnimation;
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
import com.evretec.chaogainian.bean.PhonictimeResponse;
import com.evretec.chaogainian.bean.score_question_list;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Listens to the back button and the first four option frames; the fifth option frame is looked up
 * but gets no listener, so tapping it does nothing.
 */
public class PhonicsTimeActivity extends Activity implements View.OnClickListener {
	private ImageButton ibt_ptm_back;// 返回
	private TextView tv_pt_question;// 题目
	private FrameLayout fl_pt_check1;// 选项1
	private TextView tv_pt_check1;
	private FrameLayout fl_pt_check2;// 选项2
	private TextView tv_pt_check2;
	private FrameLayout fl_pt_check3;// 选项3
	private TextView tv_pt_check3;
	private FrameLayout fl_pt_check4;// 选项4
	private TextView tv_pt_check4;
	private FrameLayout fl_pt_check5;// 选项5
	private TextView tv_pt_check5;
	private TextView pageNum;
	private ImageView iv_pt_pic;//图片
	private ImageView iv_pt_yes;
	private ImageView iv_pt_wrong;
	
	/**
	 * Id of the question just answered; also the value added to rightList when the answer matches.
	 */
	private String question_id;
	private String question_type;
	private String question_answer;
	private String question_info;
	private long startTime;
	private long consumingTime;
	private long diff;
	/**
	 * Time the current question was rendered; each tap subtracts it from the tap time to get the
	 * seconds spent.
	 */
	private Date curDate;
	private Date endDate;
	private String question_clickanwser;
	/**
	 * One record per answered question, in answer order; serialized with Gson for
	 * ScoreSubmitActivity.
	 */
	private ArrayList<score_question_list> question_list = new ArrayList<score_question_list>();
	private score_question_list score_question_list;
	private int question_time;
	/**
	 * Latest server response, null until the first message is handled; onClick uses this to ignore
	 * option taps before any question is on screen.
	 */
	PhonictimeResponse data;
	/**
	 * Created in init on the main thread, so its messages are handled on the main thread even when
	 * sent from the network callback.
	 */
	private Handler handler = null;
	private String lesson_id;
	private String unit_id;
	private String exam_type;
	private String userid;
	/**
	 * Index into data.question_list of the question on screen; onClick increments it after storing
	 * the record, before the next question is rendered.
	 */
	private int questionNum = 0;
	/**
	 * Parsed from the response's count string each time a question is rendered; onClick compares
	 * questionNum against it to detect the last question.
	 */
	protected int question_list_count;
	/**
	 * Ids of correctly answered questions; its size is the numerator of the score.
	 */
	private ArrayList<String> rightList = new ArrayList<>();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
	/**
	 * Holds only the most recently created player, from either play() or the question audio.
	 */
	private MediaPlayer player;
	private String URL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonicstime);
		// Extras are read before init() because init() sends them as form fields; a missing userId
		// becomes "".
		userid =spUtil.getString(getBaseContext(), "userId", "");
        lesson_id = getIntent().getStringExtra("lesson_id");
        unit_id = getIntent().getStringExtra("unit_id");
        exam_type = getIntent().getStringExtra("exam_type");
        question_type = getIntent().getStringExtra("question_type");
        initView();
        init();
        initListener();
        // The chain started here re-enables the options before any question has loaded, but
        // onClick's null check on data keeps those taps ignored until the first response is
        // rendered.
        animationMethod();
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// 此处为在进入到该Activity中即记录数据
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// 此处为在退出该Activity中记录数据
		MobclickAgent.onPause(this);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A question still pending after an answer is dropped, so its audio never starts once
		// the screen has closed; the latest player goes with the screen.
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.release();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		 // Only the player from the latest play() or question audio is held here; an earlier one
		 // still playing is not stopped.
		 if(player!=null) {
	            player.stop();
	        }
	}
	/**
	 * 找到布局
	 */
	private void initView() {
		tv_pt_question = (TextView) this.findViewById(R.id.tv_pt_question);
		tv_pt_check1 = (TextView) this.findViewById(R.id.tv_pt_check1);
		tv_pt_check2 = (TextView) this.findViewById(R.id.tv_pt_check2);
		tv_pt_check3 = (TextView) this.findViewById(R.id.tv_pt_check3);
		tv_pt_check4 = (TextView) this.findViewById(R.id.tv_pt_check4);
		tv_pt_check5 = (TextView) this.findViewById(R.id.tv_pt_check5);
		pageNum = (TextView) this.findViewById(R.id.pageNum);
		
		fl_pt_check5 =(FrameLayout)this.findViewById(R.id.fl_pt_check5);
		fl_pt_check4 =(FrameLayout)this.findViewById(R.id.fl_pt_check4);
		fl_pt_check3 =(FrameLayout)this.findViewById(R.id.fl_pt_check3);
		fl_pt_check2 =(FrameLayout)this.findViewById(R.id.fl_pt_check2);
		fl_pt_check1 =(FrameLayout)this.findViewById(R.id.fl_pt_check1);
		iv_pt_pic = (ImageView)this.findViewById(R.id.iv_pt_pic);
		iv_pt_yes = (ImageView)this.findViewById(R.id.iv_pt_yes);
		iv_pt_wrong = (ImageView)this.findViewById(R.id.iv_pt_wrong);
		ibt_ptm_back = (ImageButton)this.findViewById(R.id.ibt_ptm_back);
	}

	private void initListener() {
		
		// Option taps are handled in onClick only after data is set; the back button works at any
		// time.
		ibt_ptm_back.setOnClickListener(this);
		fl_pt_check1.setOnClickListener(this);
		fl_pt_check2.setOnClickListener(this);
		fl_pt_check3.setOnClickListener(this);
		fl_pt_check4.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Until the first question arrives only the back button works.
		if (data == null && v.getId() != R.id.ibt_ptm_back) {
			return;
		}
		switch (v.getId()) {
		case R.id.ibt_ptm_back:
			finish();
			break;
			
		case R.id.fl_pt_check1:
			// Disabling all four options at once stops a second tap from recording another answer
			// for the same question; they become clickable again only when the next question's
			// animation chain reaches option 4, so they stay disabled after the last question.
			fl_pt_check1.setClickable(false);
			fl_pt_check2.setClickable(false);
			fl_pt_check3.setClickable(false);
			fl_pt_check4.setClickable(false);
			
			/**
			 * 保存答题记录
			 */
			 endDate = new Date(System.currentTimeMillis());//获取当前时间
			 diff =  endDate.getTime() - curDate.getTime();
			 // The cast applies before the division, so the milliseconds are truncated to whole
			 // seconds, e.g. 3,700 ms gives 3 and 999 ms gives 0.
			 question_time = (int)diff/1000;
			 question_clickanwser = tv_pt_check1.getText().toString();
			 // questionNum still points at the displayed question here; the increment below comes
			 // after the record is stored, so the end check compares the count of answered
			 // questions.
			 question_id = data.question_list.get(questionNum).question_id;
			 question_type = data.question_type;
			 
			 // The record holds the seconds as a string, then the chosen text, the question id and
			 // the question type.
			 score_question_list = new score_question_list(question_time+"",question_clickanwser,question_id,question_type);
			
			 question_list.add(score_question_list);
			 questionNum ++;
			/**
			 * 播放音乐
			 */
			if (question_answer.equals(tv_pt_check1.getText())) {
				rightList.add(question_id);
				play(R.raw.right);
				tv_pt_question.setVisibility(View.INVISIBLE);
				iv_pt_yes.setVisibility(View.VISIBLE);
				// The end of the quiz is decided by the server's question_list_count, while the
				// score below divides by the actual size of the question list.
				if (questionNum>=question_list_count) {
					Intent i = new Intent(this,ScoreSubmitActivity.class);
					i.putExtra("lesson_id", data.lesson_id);
					i.putExtra("unit_id", data.unit_id);
					i.putExtra("exam_type", data.exam_type);
					i.putExtra("question_type", data.question_type);
					int total_time =0 ;//设置总用时
					for (int j = 0; j < question_list.size(); j++) {
						// qa_time was stored as a string, so it is parsed back; e.g. answers
						// taking 3, 5 and 2 seconds give a total_time of "10".
						total_time += Integer.parseInt(question_list.get(j).qa_time);
					}
					i.putExtra("total_time", total_time+"");
					// The double cast avoids integer division, which would give 0 for any partial
					// score; e.g. 2 right out of 3 gives 0.666… × 100 = 66.66, truncated to 66.
					i.putExtra("score", (int)((double)rightList.size()/(data.question_list.size())*100));
					Gson gson = new Gson();
					String json_question_list = gson.toJson(question_list);
					i.putExtra("question_list",json_question_list);
					// This screen is not finished, so it stays on the back stack under the score
					// screen.
					startActivity(i);
					
				}else {
					Message msg = Message.obtain();
					msg.arg1=0;
					msg.obj = data;
					// The one-second delay leaves the yes mark and the sound showing; the message
					// carries the same response, so handleMessage renders the question at the
					// already advanced index without another request.
					handler.sendMessageDelayed(msg, 1000);
				}
			} else {
				// Same flow as the correct branch, except that nothing is added to rightList and
				// the wrong mark is shown.
				play(R.raw.wrong);
				tv_pt_question.setVisibility(View.INVISIBLE);
				iv_pt_wrong.setVisibility(View.VISIBLE);
				//题目答完后算出分数
				if (questionNum>=question_list_count) {
					Intent i = new Intent(this,ScoreSubmitActivity.class);
					i.putExtra("lesson_id", data.lesson_id);
					i.putExtra("unit_id", data.unit_id);
					i.putExtra("exam_type", data.exam_type);
					i.putExtra("question_type", data.question_type);
					int total_time =0 ;//设置总用时
					for (int j = 0; j < question_list.size(); j++) {
						total_time += Integer.parseInt(question_list.get(j).qa_time);
					}
					i.putExtra("total_time", total_time+"");
					i.putExtra("score", (int)((double)rightList.size()/(data.question_list.size())*100));
					Gson gson = new Gson();
					String json_question_list = gson.toJson(question_list);
					i.putExtra("question_list",json_question_list);
					startActivity(i);
				}else {
					Message msg = Message.obtain();
					msg.arg1=0;
					msg.obj = data;
					handler.sendMessageDelayed(msg, 1000);
				}
				
			}
			break;
		// Same steps as option 1, using option 2's text as the chosen answer.
		case R.id.fl_pt_check2:
			fl_pt_check1.setClickable(false);
			fl_pt_check2.setClickable(false);
			fl_pt_check3.setClickable(false);
			fl_pt_check4.setClickable(false);
			
			/**
			 * 保存答题记录
			 */
			 endDate = new Date(System.currentTimeMillis());//获取当前时间
			 diff =  endDate.getTime() - curDate.getTime();
			 question_time = (int)diff/1000;
			 question_clickanwser = tv_pt_check2.getText().toString();
			 question_id = data.question_list.get(questionNum).question_id;
			 question_type = data.question_type;
			 
			 score_question_list = new score_question_list(question_time+"",question_clickanwser,question_id,question_type);
			 question_list.add(score_question_list);
			questionNum ++;
			
			if (question_answer.equals(tv_pt_check2.getText())) {
				rightList.add(question_id);
				play(R.raw.right);
				tv_pt_question.setVisibility(View.INVISIBLE);
				iv_pt_yes.setVisibility(View.VISIBLE);
				if (questionNum>=question_list_count) {
					Intent i = new Intent(this,ScoreSubmitActivity.class);
					i.putExtra("lesson_id", data.lesson_id);
					i.putExtra("unit_id", data.unit_id);
					i.putExtra("exam_type", data.exam_type);
					i.putExtra("question_type", data.question_type);
					int total_time =0 ;//设置总用时
					for (int j = 0; j < question_list.size(); j++) {
						total_time += Integer.parseInt(question_list.get(j).qa_time);
					}
					i.putExtra("total_time", total_time+"");
					i.putExtra("score", (int)((double)rightList.size()/(data.question_list.size())*100));
					Gson gson = new Gson();
					String json_question_list = gson.toJson(question_list);
					i.putExtra("question_list",json_question_list);
					startActivity(i);
					
				}else {
					Message msg = Message.obtain();
					msg.arg1 = 0;
					msg.obj = data;
					handler.sendMessageDelayed(msg, 1000);
				}
				
			} else {
				play(R.raw.wrong);
				tv_pt_question.setVisibility(View.INVISIBLE);
				iv_pt_wrong.setVisibility(View.VISIBLE);
				if (questionNum>=question_list_count) {
					Intent i = new Intent(this,ScoreSubmitActivity.class);
					i.putExtra("lesson_id", data.lesson_id);
					i.putExtra("unit_id", data.unit_id);
					i.putExtra("exam_type", data.exam_type);
					i.putExtra("question_type", data.question_type);
					int total_time =0 ;//设置总用时
					for (int j = 0; j < question_list.size(); j++) {
						total_time += Integer.parseInt(question_list.get(j).qa_time);
					}
					i.putExtra("total_time", total_time+"");
					i.putExtra("score", (int)((double)rightList.size()/(data.question_list.size())*100));
					Gson gson = new Gson();
					String json_question_list = gson.toJson(question_list);
					i.putExtra("question_list",json_question_list);
					startActivity(i);
				}else {
					Message msg = Message.obtain();
					msg.arg1=0;
					msg.obj = data;
					handler.sendMessageDelayed(msg, 1000);
				}
			}
			break;
		// Same steps as option 1, using option 3's text as the chosen answer.
		case R.id.fl_pt_check3:
			fl_pt_check1.setClickable(false);
			fl_pt_check2.setClickable(false);
			fl_pt_check3.setClickable(false);
			fl_pt_check4.setClickable(false);
			/**
			 * 保存答题记录
			 */
			 endDate = new Date(System.currentTimeMillis());//获取当前时间
			 diff =  endDate.getTime() - curDate.getTime();
			 question_time = (int)diff/1000;
			 question_clickanwser = tv_pt_check3.getText().toString();
			 question_id = data.question_list.get(questionNum).question_id;
			 question_type = data.question_type;
			 
			 score_question_list = new score_question_list(question_time+"",question_clickanwser,question_id,question_type);
			 question_list.add(score_question_list);
			questionNum ++;

			if (question_answer.equals(tv_pt_check3.getText())) {
				rightList.add(question_id);
				play(R.raw.right);
				tv_pt_question.setVisibility(View.INVISIBLE);
				iv_pt_yes.setVisibility(View.VISIBLE);
				
				if (questionNum>=question_list_count) {
					Intent i = new Intent(this,ScoreSubmitActivity.class);
					i.putExtra("lesson_id", data.lesson_id);
					i.putExtra("unit_id", data.unit_id);
					i.putExtra("exam_type", data.exam_type);
					i.putExtra("question_type", data.question_type);
					int total_time =0 ;//设置总用时
					for (int j = 0; j < question_list.size(); j++) {
						total_time += Integer.parseInt(question_list.get(j).qa_time);
					}
					i.putExtra("total_time", total_time+"");
					i.putExtra("score", (int)((double)rightList.size()/(data.question_list.size())*100));
					Gson gson = new Gson();
					String json_question_list = gson.toJson(question_list);
					i.putExtra("question_list",json_question_list);
					startActivity(i);
				}else {
					Message msg = Message.obtain();
					msg.arg1=0;
					msg.obj = data;
					handler.sendMessageDelayed(msg, 1000);
				}
			} else {
				play(R.raw.wrong);
				tv_pt_question.setVisibility(View.INVISIBLE);
				iv_pt_wrong.setVisibility(View.VISIBLE);
				if (questionNum>=question_list_count) {
					Intent i = new Intent(this,ScoreSubmitActivity.class);
					i.putExtra("lesson_id", data.lesson_id);
					i.putExtra("unit_id", data.unit_id);
					i.putExtra("exam_type", data.exam_type);
					i.putExtra("question_type", data.question_type);
					int total_time =0 ;//设置总用时
					for (int j = 0; j < question_list.size(); j++) {
						total_time += Integer.parseInt(question_list.get(j).qa_time);
					}
					i.putExtra("total_time", total_time+"");
					i.putExtra("score", (int)((double)rightList.size()/(data.question_list.size())*100));
					Gson gson = new Gson();
					String json_question_list = gson.toJson(question_list);
					i.putExtra("question_list",json_question_list);
					startActivity(i);
					
				}else {
					Message msg = Message.obtain();
					msg.arg1=0;
					msg.obj = data;
					handler.sendMessageDelayed(msg, 1000);
				}
			}
			break;
		// Same steps as option 1, using option 4's text as the chosen answer.
		case R.id.fl_pt_check4:
			fl_pt_check1.setClickable(false);
			fl_pt_check2.setClickable(false);
			fl_pt_check3.setClickable(false);
			fl_pt_check4.setClickable(false);
			/**
			 * 保存答题记录
			 */
			 endDate = new Date(System.currentTimeMillis());//获取当前时间
			 diff =  endDate.getTime() - curDate.getTime();
			 question_time = (int)diff/1000;
			 question_clickanwser = tv_pt_check4.getText().toString();
			 question_id = data.question_list.get(questionNum).question_id;
			 question_type = data.question_type;
			 
			 score_question_list = new score_question_list(question_time+"",question_clickanwser,question_id,question_type);
			 question_list.add(score_question_list);
			questionNum ++;

			if (question_answer.equals(tv_pt_check4.getText())) {
				rightList.add(question_id);
				play(R.raw.right);
				tv_pt_question.setVisibility(View.INVISIBLE);
				iv_pt_yes.setVisibility(View.VISIBLE);
				
				if (questionNum>=question_list_count) {
					Intent i = new Intent(this,ScoreSubmitActivity.class);
					i.putExtra("lesson_id", data.lesson_id);
					i.putExtra("unit_id", data.unit_id);
					i.putExtra("exam_type", data.exam_type);
					i.putExtra("question_type", data.question_type);
					int total_time =0 ;//设置总用时
					for (int j = 0; j < question_list.size(); j++) {
						total_time += Integer.parseInt(question_list.get(j).qa_time);
					}
					i.putExtra("total_time", total_time+"");
					i.putExtra("score", (int)((double)rightList.size()/(data.question_list.size())*100));
					Gson gson = new Gson();
					String json_question_list = gson.toJson(question_list);
					i.putExtra("question_list",json_question_list);
					startActivity(i);
				}else {
					Message msg = Message.obtain();
					msg.arg1=0;
					msg.obj = data;
					handler.sendMessageDelayed(msg, 1000);
				}
			} else {
				play(R.raw.wrong);
				tv_pt_question.setVisibility(View.INVISIBLE);
				iv_pt_wrong.setVisibility(View.VISIBLE);
				if (questionNum>=question_list_count) {
					Intent i = new Intent(this,ScoreSubmitActivity.class);
					i.putExtra("lesson_id", data.lesson_id);
					i.putExtra("unit_id", data.unit_id);
					i.putExtra("exam_type", data.exam_type);
					i.putExtra("question_type", data.question_type);
					int total_time =0 ;//设置总用时
					for (int j = 0; j < question_list.size(); j++) {
						total_time += Integer.parseInt(question_list.get(j).qa_time);
					}
					i.putExtra("total_time", total_time+"");
					i.putExtra("score", (int)((double)rightList.size()/(data.question_list.size())*100));
					Gson gson = new Gson();
					String json_question_list = gson.toJson(question_list);
					i.putExtra("question_list",json_question_list);
					startActivity(i);
					
				}else {
					Message msg = Message.obtain();
					msg.arg1=0;
					msg.obj = data;
					handler.sendMessageDelayed(msg, 1000);
				}
			}
			break;
		}
	}
	
	
	/**
	 * Each call makes a new player, releasing the previous one unless it is still playing. If
	 * create returns null, start throws and the exception is only printed.
	 */
	private void play(int resid) {
		if (player != null && !player.isPlaying()) {
			player.release();
		}
		try {
			// MediaPlayer.create returns a player that is already prepared, so start can follow at
			// once.
			player = MediaPlayer.create(this, resid);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {

        // The handler must exist before the request is sent, because onResponse runs on an OkHttp
        // worker thread and uses it to reach the main thread.
        handler = new MyHandler();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        //添加参数
        builder.add("msgtype", "11");
        builder.add("client", "android");
        builder.add("userid", userid);
        builder.add("lesson_id", lesson_id);
        builder.add("unit_id", unit_id);
        builder.add("exam_type", exam_type);
        builder.add("question_type",question_type);
        
        Request request = new Request.Builder()
                .url("https://quiz-server.example:35357/AppTest/UnitTest/GetUnitTestData.aspx")
                .post(builder.build())
                .build();


        //发送异步post请求
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            // On failure nothing is posted, so no question is shown; a message says so.
            @Override
            public void onFailure(Request request, IOException e) {
                netUtil.failed(PhonicsTimeActivity.this, netUtil.LOAD_FAILED);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // A null result or an empty question list takes the failure path; without this
                // check handleMessage would throw when it reads question 0.
                PhonictimeResponse fromJson = netUtil.fromJson(response, PhonictimeResponse.class);
                if (fromJson == null || fromJson.question_list == null || fromJson.question_list.isEmpty()) {
                    onFailure(response.request(), null);
                    return;
                }
                Message msg = Message.obtain();
                msg.arg1=0;
                msg.obj = fromJson;
                // The first question is posted without delay; later ones come from onClick with a
                // one-second delay.
                handler.sendMessage(msg);
            }
        });
    }
	/**
	 * Handles both the first response and every delayed re-post from onClick; each call renders
	 * the question at questionNum from the response it carries.
	 */
	public class MyHandler extends Handler{
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final PhonictimeResponse fromJson = (PhonictimeResponse) msg.obj;
			//选项入场动画
			animationMethod();

			data = fromJson;
			
			// Every occurrence of the marker text in the question is replaced with a
			// three-underscore blank before display.
			question_info = data.question_list.get(questionNum).question_content.replaceAll("填空", "___");
			
			tv_pt_question.setText(question_info);
			Picasso.with(PhonicsTimeActivity.this)
			//设置图片路径
			.load(data.question_list.get(questionNum).question_image)
			//设置加载到imageview
			.into(iv_pt_pic);
			// The count arrives as a string; a non-numeric value throws NumberFormatException
			// here.
			question_list_count =Integer.parseInt(data.question_list_count);
             
			URL = data.question_list.get(questionNum).question_audio;
			question_answer = data.question_list.get(questionNum).question_answer;
			// detail_list must hold at least four entries; indexes 0 to 3 fill options 1 to 4.
			tv_pt_check1.setText(data.question_list.get(questionNum).detail_list.get(0).detail_content);
			tv_pt_check2.setText(data.question_list.get(questionNum).detail_list.get(1).detail_content);
			tv_pt_check3.setText(data.question_list.get(questionNum).detail_list.get(2).detail_content);
			tv_pt_check4.setText(data.question_list.get(questionNum).detail_list.get(3).detail_content);
			// The page shows questionNum plus one over the server count, e.g. "1/5" for the first
			// of five questions.
			pageNum.setText((questionNum+1)+"/"+fromJson.question_list_count);
			iv_pt_yes.setVisibility(View.INVISIBLE);
			iv_pt_wrong.setVisibility(View.INVISIBLE);
			tv_pt_question.setVisibility(View.VISIBLE);
			// Starts this question's timer; the view updates above run before it, so their time is
			// not counted.
			curDate = new Date(System.currentTimeMillis());
					// An empty audio URL skips playback; the player field then still holds the
					// previous player.
					if (!URL.equals("")) {
					// A previous player that is still playing is left running rather than
					// released.
					if (player != null && !player.isPlaying()) {
						player.release();
					}
					player = new MediaPlayer();
					try {
						player.setDataSource(URL);
						// prepareAsync returns at once; playback begins in onPrepared after the
						// stream is ready.
						player.prepareAsync();
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								// Starts whichever player the field holds when preparation
								// completes.
								player.start();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	}

	/**
	 * 启动动画初始化
	 */
	private void animationMethod() {
		// Slides option 1 from 500 px below its place up to its place over 300 ms.
		Animation am1 = new TranslateAnimation(0, 0, 500, 0);
		am1.setDuration(300);
		fl_pt_check1.startAnimation(am1);

		// An alpha of 0 to 0 keeps options 2 to 4 fully transparent for 1200 ms so they stay
		// hidden until their turn; each later slide-in replaces this animation on its view.
		Animation am = new AlphaAnimation(0, 0);
		am.setDuration(1200);
		fl_pt_check2.startAnimation(am);
		fl_pt_check3.startAnimation(am);
		fl_pt_check4.startAnimation(am);

		// 回调监听
		am1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 结束后立刻执行的动画
				Animation am2 = new TranslateAnimation(0, 0, 500, 0);
				am2.setDuration(300);
				fl_pt_check2.startAnimation(am2);
				
				am2.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 结束后立刻执行的动画
						Animation am3 = new TranslateAnimation(0, 0, 500, 0);
						am3.setDuration(300);
						fl_pt_check3.startAnimation(am3);
						am3.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// 结束后立刻执行的动画
								Animation am4 = new TranslateAnimation(0, 0,
										500, 0);
								am4.setDuration(300);
								fl_pt_check4.startAnimation(am4);
								
								// Options become clickable when option 4 starts its slide, about
								// 900 ms after the chain begins, not when it finishes.
								fl_pt_check1.setClickable(true);
								fl_pt_check2.setClickable(true);
								fl_pt_check3.setClickable(true);
								fl_pt_check4.setClickable(true);
							}
						});
					}
				});
			}
		});
	}

}
