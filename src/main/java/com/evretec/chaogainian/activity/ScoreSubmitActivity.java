/*
 * Shows a finished test's score and hands the user back to the lesson screen. The score comes from
 * the intent and is drawn as two digit images, with a background and sound chosen by its tens
 * digit. When a user id is stored, onCreate starts a token check, and each tap or Back press
 * uploads the score before opening a square exit dialog. Dismissing that dialog opens
 * SecondActivity with the same lesson_id and finishes this screen. userid and usertoken are shared
 * between the main thread and OkHttp's callback thread, which may reread them after clearing
 * preferences.
 */
package com.evretec.chaogainian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.CheckToken;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;

public class ScoreSubmitActivity extends Activity {
	/**
	 * These fields, together with lesson_id and unit_id, are read from the launching intent in
	 * onCreate. init posts them unchanged, and score also chooses the images and sound.
	 */
	private String exam_type;
	private String question_type ;
	private String total_time	;
	private int score ;
	private String question_list ;
	private String lesson_id;
	/**
	 * Holds the player from the latest play call so onDestroy can release it; it stays null if
	 * play never ran or MediaPlayer.create failed.
	 */
	private MediaPlayer mp;
	private String unit_id;
	private ImageView iv_score_left;
	private ImageView iv_score_right;
	private FrameLayout fl_score_bg;
	private AlertDialog alertDialog;
    private Window window;
    private Button okScore;
    private Button cancel;
    private Display mDisplay;  
    /**
     * Starting values only: getPhoneWindow overwrites both in onCreate before any dialog is sized.
     */
    private int dialogWidth  = 700;  
    private int dialogHeight = 600;
    private LinearLayout ll_allscreen;
    private TextView tv_msg;
	private WindowManager.LayoutParams lp;
    private static final String SHARE_PREFS_NAME="config";
    /**
     * Written on OkHttp's thread by the token-check callback and read on the main thread, hence
     * volatile. An empty id means no logged-in user, which skips both the token check and the
     * score upload.
     */
    private volatile String userid ;
	private volatile String usertoken;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scoresubmit);
		userid = spUtil.getString(getBaseContext(), "userId", "");
		usertoken = spUtil.getString(getBaseContext(), "userToken", "");
		lesson_id = getIntent().getStringExtra("lesson_id");
		unit_id= getIntent().getStringExtra("unit_id");
		exam_type = getIntent().getStringExtra("exam_type");
		question_type = getIntent().getStringExtra("question_type");
		total_time = getIntent().getStringExtra("total_time");
		score = getIntent().getIntExtra("score", 0);
		question_list = getIntent().getStringExtra("question_list");
		getPhoneWindow();
		initview();
		// Only a stored user id starts the token check; without one this screen makes no network
		// call.
		if(!userid.equals("")){
			CheckAccountToken();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void getPhoneWindow() {
		mDisplay = this.getWindowManager().getDefaultDisplay();  
		// The result is a square whose side is two thirds of the display height. For a 1280x720
		// display, 720*2/3 gives a 480x480 dialog, and the width read first is discarded.
		dialogHeight  = mDisplay.getHeight();
        dialogWidth   = mDisplay.getWidth();
		dialogWidth   =  dialogHeight*2/3;
		dialogHeight  = dialogWidth;	
	}
	
    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * used for statics
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void CheckAccountToken(){
		// Posts the stored id and token as a form with msgtype 9; the reply is handled on a
		// background thread.
		OkHttpClient mOkHttpClient = new OkHttpClient(); 
        FormEncodingBuilder builder=new FormEncodingBuilder();
        builder.add("msgtype", "9") ;  
	    builder.add("client", "android") ;   
	    builder.add("userid", userid) ;   
	    builder.add("usertoken", usertoken) ;
	    Request request = new Request.Builder()
	   .url("https://api.app.example:35357/AppView/UserManage/Account/CheckAccountToken.aspx")			   
	     .post(builder.build())       
	     .build();
	     mOkHttpClient.newCall(request).enqueue(new Callback() { 
			// Transport errors are ignored, so the stored login stays in place.
			@Override    
			public void onFailure(Request request, IOException e) {   
			}

			@Override                
			public void onResponse(Response response) throws IOException {   
				// Runs on OkHttp's background thread, so only fields and preferences are touched
				// here, no views. A reply that is not a token check leaves the login as it is.
				CheckToken check = netUtil.fromJson(response, CheckToken.class);
				if (check == null) {
					return;
				}
				String token_check  =  check.token_check;
				// A token_check of 1 or 2 wipes every entry in the config preferences with a
				// synchronous commit; any other value keeps them.
				if("1".equals(token_check)){
					SharedPreferences pref =	getBaseContext().getSharedPreferences(SHARE_PREFS_NAME, MODE_PRIVATE);
					pref.edit().clear().commit();
				}else if("2".equals(token_check)){
					SharedPreferences pref =	getBaseContext().getSharedPreferences(SHARE_PREFS_NAME, MODE_PRIVATE);
					pref.edit().clear().commit();
				}
				// Rereading after a possible wipe lets later taps and Back presses see the current
				// stored values, so init is skipped if the id now reads empty.
				userid = spUtil.getString(getBaseContext(), "userId", "");
				usertoken = spUtil.getString(getBaseContext(), "userToken", "");
			}  
		});
	}

	private void initview() {
		iv_score_left = (ImageView) findViewById(R.id.iv_score_left);
		iv_score_right =(ImageView) findViewById(R.id.iv_score_right);
		fl_score_bg = (FrameLayout) findViewById(R.id.fl_score_bg);
		ll_allscreen = (LinearLayout) findViewById(R.id.ll_allscreen);
		// A tap anywhere on the full-screen layout uploads the score for a logged-in user and then
		// opens the exit dialog; each tap repeats both.
		ll_allscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!userid.equals("")) {
					init();
				}
				horizontalDialog();				
				
			}
		});
		updateUi(score);
	}

	/**
	 * The tens digit picks the left image, the units digit the right. The tens band also picks
	 * background and sound: 0 to 2 share one pair, 3 to 5 another, and 6 to 8 another, while 9 and
	 * 10 each have their own background. For 87, tens 8 gives score_8 with the 60 to 89 background
	 * and sound, and units 7 gives score_7.
	 */
	private void updateUi(int score) {
		// Both digits are made visible first because the tens-10 branch is the only one that hides
		// them.
		iv_score_right.setVisibility(View.VISIBLE);  
		iv_score_left.setVisibility(View.VISIBLE); 
		if (score/10 == 0) {
			iv_score_left.setBackgroundResource(R.drawable.score_0);
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_029);
			play(R.raw.score059);
		} else if(score/10==1){
			iv_score_left.setBackgroundResource(R.drawable.score_1);
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_029);
			play(R.raw.score059);
		}else if(score/10==2){
			iv_score_left.setBackgroundResource(R.drawable.score_2);
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_029);
			play(R.raw.score059);
		}else if(score/10==3){
			iv_score_left.setBackgroundResource(R.drawable.score_3);
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_3059);
			play(R.raw.score059);
		}else if(score/10==4){
			iv_score_left.setBackgroundResource(R.drawable.score_4);
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_3059);
			play(R.raw.score059);
		}else if (score/10== 5) {
			iv_score_left.setBackgroundResource(R.drawable.score_5);
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_3059);
			play(R.raw.score059);
		}else if (score/10== 6 ){
			iv_score_left.setBackgroundResource(R.drawable.score_6);
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_6089);
			play(R.raw.scroe6089);
		}else if (score/10== 7) {
			iv_score_left.setBackgroundResource(R.drawable.score_7);
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_6089);
			play(R.raw.scroe6089);
		}else if (score/10== 8) {
			iv_score_left.setBackgroundResource(R.drawable.score_8);
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_6089);
			play(R.raw.scroe6089);
		}else if(score/10== 9) {
			iv_score_left.setBackgroundResource(R.drawable.score_9);
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_9099);
			play(R.raw.scroe9099);
		}else if(score/10==10){ 
			
			// Scores from 100 to 109 land here, so only the full-score background shows. A tens
			// value above 10 matches no branch, leaving the layout's backgrounds in place and
			// playing nothing.
			iv_score_left.setVisibility(View.INVISIBLE);  
			iv_score_right.setVisibility(View.INVISIBLE);  
			fl_score_bg.setBackgroundResource(R.drawable.score_bg_100);
			play(R.raw.scroe9099);
		}
		// A negative score such as -5 gives tens 0 but remainder -5, so no branch here sets the
		// right digit.
		if(score%10==0){
			iv_score_right.setBackgroundResource(R.drawable.score_0);
		}else if(score%10==1){
			iv_score_right.setBackgroundResource(R.drawable.score_1);
		}else if(score%10==2){
			iv_score_right.setBackgroundResource(R.drawable.score_2);
		}else if(score%10==3){
			iv_score_right.setBackgroundResource(R.drawable.score_3);
		}else if(score%10==4){
			iv_score_right.setBackgroundResource(R.drawable.score_4);
		}else if(score%10==5){
			iv_score_right.setBackgroundResource(R.drawable.score_5);
		}else if(score%10==6){
			iv_score_right.setBackgroundResource(R.drawable.score_6);
		}else if(score%10==7){
			iv_score_right.setBackgroundResource(R.drawable.score_7);
		}else if(score%10==8){
			iv_score_right.setBackgroundResource(R.drawable.score_8);
		}else if(score%10==9){
			iv_score_right.setBackgroundResource(R.drawable.score_9);
		}
		}
		
	
	/**
	 * Creates a new player on each call and keeps only the latest in mp. MediaPlayer.create
	 * returns null when it cannot prepare the resource; the exception from start is then caught
	 * and logged, so the screen still opens.
	 */
	private void play(int resid) {
		try {
			 mp = MediaPlayer.create(ScoreSubmitActivity.this, resid);
			 mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uploads the result with msgtype 12: the user id, every intent extra, and score as decimal
	 * text. It runs on each tap or Back press, so the same score can be posted more than once.
	 */
	private void init() {
		
		OkHttpClient mOkHttpClient = new OkHttpClient();   
        FormEncodingBuilder builder=new FormEncodingBuilder();   
		builder.add("msgtype", "12") ;  
	    builder.add("client", "android") ;   
	    builder.add("userid", userid) ;   
	    builder.add("lesson_id", lesson_id) ;   
	    builder.add("unit_id", unit_id) ;
	    builder.add("exam_type", exam_type) ;
	    builder.add("question_type", question_type) ;
	    builder.add("total_time", total_time) ;
	    builder.add("score", score+"") ;
	    builder.add("question_list", question_list) ;
	    Request request = new Request.Builder()
		 .url("https://api.app.example:35357/AppTest/UnitTest/SaveUnitTestScore.aspx")			           
		 .post(builder.build())       
		 .build();
	     mOkHttpClient.newCall(request).enqueue(new Callback() { 
		       
		@Override
		public void onFailure(Request request, IOException e) {
			// Also reached from onResponse for unsuccessful HTTP statuses; netUtil.failed receives
			// this screen and a message saying the score could not be saved.
			netUtil.failed(ScoreSubmitActivity.this, "成绩保存失败，请检查网络是否连接");
		}
		
		@Override
		public void onResponse(Response response) throws IOException {
			// The reply's body is not needed; closing it frees the connection. An error status
			// means the score was not saved.
			response.body().close();
			if (!response.isSuccessful()) {
				// Reuses the failure path with a null exception, so that path must not read the
				// exception.
				onFailure(response.request(), null);
			}
		}  
	});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The score sound's player is released with the screen.
		if (mp != null) {
			mp.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like tapping the screen: upload for a logged-in user, then the exit dialog.
		// The method returns false for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!userid.equals("")) {
				init();
			}
			horizontalDialog();
		}
		return false;
	}
	
	private void horizontalDialog() {
		alertDialog = new AlertDialog.Builder(ScoreSubmitActivity.this).create();           
		alertDialog.show();
        window = alertDialog.getWindow();               
        lp = window.getAttributes();                    
        lp.x=0;                                         
        lp.y=0;
        // The content is set after show so the AlertDialog's own setup during show does not
        // replace the dialog_score layout.
        window.setContentView(R.layout.dialog_score);
	    // A ColorDrawable with no color is transparent, so only the layout's own background shows.
	    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());  
	    window.setLayout(dialogWidth, dialogHeight);  
	    cancel = (Button)alertDialog.getWindow().findViewById(R.id.dialog_cancel);
	    okScore= (Button)alertDialog.getWindow().findViewById(R.id.dialog_OK);
	    tv_msg = (TextView) alertDialog.getWindow().findViewById(R.id.tv_msg);
	    // Logged-in users get a message pointing them to their personal page; others keep the
	    // layout's text.
	    if(!userid.equals("")){
	    	tv_msg.setText("退出该题型，请在个人页面查询成绩");
	    }
	  
		// Dismissing the dialog returns to the lesson screen
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal, by either button or otherwise, opens the lesson screen for the
				// same lesson_id and closes this one.
				Intent intent = new Intent(ScoreSubmitActivity.this, SecondActivity.class);
				intent.putExtra("lesson_id", lesson_id);
				startActivity(intent);
				ScoreSubmitActivity.this.finish();
			}
		});
	    
	    // Both buttons only dismiss; the navigation happens in the dismiss listener.
	    cancel.setOnClickListener(new View.OnClickListener() {    
	         public void onClick(View v) {
	        	 alertDialog.dismiss();
	         }
	    });
	    okScore.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
}
}
