/*
 * Shows one question from a shared list as a page. init reads entries 0 to 3 of that question's
 * detail_list: an audio URI, an image URL loaded with Picasso, the word text, and an example that
 * is shown once the word is tapped. The constructor stores the index and list in the arguments,
 * and onCreate reads them back before onCreateView builds the page. Each page has its own
 * MediaPlayer, which is replaced on each play tap, stopped in onPause and released in onDestroy.
 */
package com.evretec.chaogainian.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.LearnSentenceQuestionListDetail;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NewWordsFragment extends Fragment  implements View.OnClickListener{

	private String wordsUri;
	private String example;
	private TextView tv_detail_words;
	private TextView tv_detail_example;
	private TextView tv_page;
	private ImageView iv_play_words;
	private ImageButton ibt_back;
	private ImageView iv_detail_img;
	View mView;
	/**
	 * Null until the first play tap, hence the null checks in onPause, onDestroy and onClick.
	 */
	private MediaPlayer player;
	private int questionNum;
    public ArrayList<LearnSentenceQuestionListDetail> question_list;
	
	/**
	 * Used when the system recreates the page; onCreate takes the question from the arguments.
	 */
	public NewWordsFragment() {
	}

	/**
	 * i is the zero-based index into datalist of the question shown on this page. Both are kept in
	 * the arguments too, so a page that the system recreates shows the same question.
	 */
	public NewWordsFragment(int i, ArrayList<LearnSentenceQuestionListDetail> datalist) {
		super();
		questionNum = i;
		question_list=datalist;
		Bundle arguments = new Bundle();
		arguments.putInt("questionNum", i);
		arguments.putSerializable("question_list", datalist);
		setArguments(arguments);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		questionNum = getArguments().getInt("questionNum");
		question_list = (ArrayList<LearnSentenceQuestionListDetail>) getArguments().getSerializable("question_list");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so a second onCreateView reuses it and only looks up and
		// fills its views again.
		if (mView==null) {
			mView=inflater.inflate(R.layout.fragment_new_words,null);
		}
		// initview must run first, because init and initListener use the views it looks up.
		initview();
		init();
		initListener();
		return mView;
		
	}

	@Override
	public void onPause() {
		super.onPause();
		if (player!=null) {
			player.stop();
		}
		
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This page's player goes with the page.
		if (player!=null) {
			player.release();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Stopping in onPause fires no completion callback, so the button is re-enabled here for a
		// page that comes back.
		iv_play_words.setClickable(true);
	}

	private void initview() {
		tv_detail_words = (TextView)mView.findViewById(R.id.tv_detail_words);
		tv_detail_example = (TextView)mView.findViewById(R.id.tv_detail_example);
		tv_page = (TextView) mView.findViewById(R.id.tv_page);
		iv_detail_img = (ImageView)mView.findViewById(R.id.iv_detail_img);
		ibt_back = (ImageButton)mView.findViewById(R.id.ibt_back);
		iv_play_words =(ImageView)mView.findViewById(R.id.iv_play_words);
	}
	
	private void initListener() {
		iv_play_words.setOnClickListener(this);
		tv_detail_words.setOnClickListener(this);
		ibt_back.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ibt_back:
			getActivity().finish();
			break;
		case R.id.iv_play_words://播放单词音频
			// An empty URI means no audio; otherwise the button is disabled until playback
			// completes, and the previous player is released.
			if (!wordsUri.equals("")) {
				// Disabled until the completion listener or the catch below turns it back on, so
				// taps cannot stack players.
				iv_play_words.setClickable(false);
				if (player != null) {
					player.release();
				}
				player = new MediaPlayer();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						iv_play_words.setClickable(true);
					}
				});
				try {
					player.setDataSource(wordsUri);
					// Preparation runs in the background; playback starts from the prepared
					// listener.
					player.prepareAsync();
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							player.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Nothing plays, so the button takes taps again.
					iv_play_words.setClickable(true);
				}
			}
			break;
		case R.id.tv_detail_words:
			tv_detail_example.setText(example);
			break;
		}
	}

	private void init() {
		// Worked example: with 5 questions, index 4 shows page 5 with the last-page note, and
		// index 0 shows page 1 with the swipe-left hint.
		if (questionNum==(question_list.size()-1)) {
			tv_page.setText("第"+(questionNum+1)+"页"+"     当前是最后一页");
		}else {
			tv_page.setText("第"+(questionNum+1)+"页"+"     左滑进入下一页→");
		}
		// Entries are read by position, so a detail_list with fewer than four entries throws here.
		wordsUri=question_list.get(questionNum).detail_list.get(0).detail_content;

		Picasso.with(getActivity()).load(question_list.get(questionNum).detail_list.get(1).detail_content)
				.into(iv_detail_img);
		tv_detail_words.setText(question_list.get(questionNum).detail_list.get(2).detail_content);
		example=question_list.get(questionNum).detail_list.get(3).detail_content;
		iv_play_words.setClickable(true);
	}
	
	
}
