/*
 * Shows one lesson's menu: the container fl_second holds a SecondFragment, and three tab buttons
 * replace it with arguments 6, 7 or 8 for the same lesson_id. lesson_id comes from the intent and
 * must parse as an integer, because initView and the bt_second_lianxi case both parse it. Its
 * value also decides which tab is hidden and whether the bt_second_lianxi tab opens anything.
 */
package com.evretec.chaogainian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.fragment.SecondFragment;

public class SecondActivity extends Activity implements
		android.view.View.OnClickListener {

	private RadioButton bt_second_xuexi;
	private ImageButton ibt_back;
	private RadioButton bt_second_lianxi;
	private RadioButton bt_second_juchang;
	private String lesson_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		lesson_id = getIntent().getStringExtra("lesson_id");
		initView();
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

	@SuppressLint({ "NewApi", "CommitTransaction" })
	private void initView() {

		bt_second_xuexi = (RadioButton) findViewById(R.id.bt_second_xuexi);
		bt_second_lianxi = (RadioButton) findViewById(R.id.bt_second_lianxi);
		bt_second_juchang = (RadioButton) findViewById(R.id.bt_second_juchang);
		ibt_back = (ImageButton) findViewById(R.id.ibt_back);

		// 设置监听
		bt_second_xuexi.setOnClickListener(this);
		bt_second_lianxi.setOnClickListener(this);
		bt_second_juchang.setOnClickListener(this);
		ibt_back.setOnClickListener(this);

		// Exactly one of bt_second_juchang and bt_second_lianxi stays visible. For lesson_id 16
		// the remainder is 0, so bt_second_lianxi is hidden; for 5, bt_second_juchang is hidden.
		if (Integer.parseInt(lesson_id) % 8 != 0) {// 则是不能进入剧场
			// 如果是非8的倍数就不显示剧场按钮
			bt_second_juchang.setVisibility(View.GONE);
		}
		if (Integer.parseInt(lesson_id) % 8 == 0) {
			// 如果是8的倍数就不显示练习按钮
			bt_second_lianxi.setVisibility(View.GONE);
		}

		// 6 is the same argument the study tab uses, so the first screen matches that tab. A
		// recreated screen already has its fragment back.
		if (getFragmentManager().findFragmentById(R.id.fl_second) == null) {
			// Even this first add goes on the back stack, and each tab change stacks another
			// transaction.
			getFragmentManager()
					.beginTransaction()
					.addToBackStack(null)
					.add(R.id.fl_second,new SecondFragment(6, lesson_id)).commit();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ibt_back:
			finish();
			break;
		case R.id.bt_second_xuexi:
			getFragmentManager()
					.beginTransaction()
					.addToBackStack(null)
					.replace(R.id.fl_second,
							new SecondFragment(6, lesson_id)).commit();
			break; 
		case R.id.bt_second_lianxi:
			// Even lessons that are not multiples of 8 still show this tab. For lesson 6 a tap
			// only shows the toast and keeps the current fragment, while lesson 5 opens argument
			// 7.
			if (Integer.parseInt(lesson_id) % 2 == 0) {
				// 如果是偶数则提示本单元无此题型
				Toast.makeText(this, "本单元无此题型", Toast.LENGTH_SHORT).show();
				break;
			}
			getFragmentManager()
					.beginTransaction()
					.addToBackStack(null)
					.replace(R.id.fl_second,
							new SecondFragment(7, lesson_id)).commit();
			break;
		case R.id.bt_second_juchang:
			getFragmentManager()
					.beginTransaction()
					.addToBackStack(null)
					.replace(R.id.fl_second,
							new SecondFragment(8, lesson_id)).commit();

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes the screen at once instead of popping the stacked fragment transactions, and
			// reports the key as handled.
			this.finish();
			return true;
		}
		return false;
	}

}
