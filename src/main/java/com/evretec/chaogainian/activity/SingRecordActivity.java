/*
 * Lets the user hear a sentence's original audio, record their own voice and play it back.
 * onCreate shows the sentence from the main extra and keeps the url extra. onClick routes the
 * three buttons to play(url), to startRecord or stopRecord depending on whether a recording is
 * running, and to play(recordPath). The recorder and player fields are null when idle, and onPause
 * stops a running recording and releases the player.
 */
package com.evretec.chaogainian.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;

import java.io.File;

/**
 * 跟读录音：显示句子，播放原音，录下孩子的声音并回放
 */
public class SingRecordActivity extends Activity implements View.OnClickListener {
	private TextView tv_record_main;
	private Button bt_record_orig;
	private Button bt_record_start;
	private Button bt_record_play;
	private String url;
	private String recordPath;
	private MediaPlayer player;
	/**
	 * Non-null exactly while a recording runs; the start button toggles between starting and
	 * stopping on this.
	 */
	private MediaRecorder recorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sing_record);
		url = getIntent().getStringExtra("url");
		// The recording is kept in the app's own files and replaced by the next one.
		recordPath = new File(getFilesDir(), "record.3gp").getAbsolutePath();
		tv_record_main = (TextView) findViewById(R.id.tv_record_main);
		bt_record_orig = (Button) findViewById(R.id.bt_record_orig);
		bt_record_start = (Button) findViewById(R.id.bt_record_start);
		bt_record_play = (Button) findViewById(R.id.bt_record_play);
		tv_record_main.setText(getIntent().getStringExtra("main"));
		bt_record_orig.setOnClickListener(this);
		bt_record_start.setOnClickListener(this);
		bt_record_play.setOnClickListener(this);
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
		if (recorder != null) {
			stopRecord();
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_record_orig:
			play(url);
			break;
		case R.id.bt_record_start:
			if (recorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		case R.id.bt_record_play:
			play(recordPath);
			break;
		}
	}

	private void startRecord() {
		// Android 6 and later ask for the microphone at run time; the answer comes back to
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			// onRequestPermissionsResult calls startRecord again once the permission is granted,
			// so a refusal just leaves the button in its start state.
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 1);
			return;
		}
		// Playback is stopped first so the original or an older take is not heard while the
		// microphone records.
		if (player != null) {
			player.stop();
		}
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setOutputFile(recordPath);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.prepare();
			recorder.start();
			bt_record_start.setText("停止录音");
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecord() {
		recorder.stop();
		recorder.release();
		recorder = null;
		bt_record_start.setText("开始录音");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array means the request was cancelled; only a grant starts the
		// recording.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startRecord();
		}
	}

	private void play(String path) {
		// The previous player is stopped and released before a new one replaces it, so only one
		// sound plays at a time.
		if (player != null) {
			player.stop();
			player.release();
		}
		try {
			player = new MediaPlayer();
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
	}
}
