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

/**
 * Shows one page of a sentence lesson. detail_list of the current question must hold at least four
 * entries, in this order: audio URL, image URL, sentence text and example text.
 */
@SuppressLint("NewApi")
public class LearnSentenceFragment extends Fragment implements View.OnClickListener{
	/**
	 * Static, so all pages share one player; stopping it anywhere halts audio started from any
	 * page.
	 */
	public static MediaPlayer player;
	/** The play button of the page that started the shared player's audio. */
	private static View playingButton;
	private String sentenceUri;
	private String example;
	private TextView tv_detail_sentence;
	private TextView tv_detail_example;
	private TextView tv_page;
	private ImageView iv_play_sentence;
	private ImageButton ibt_back;
	private ImageView iv_detail_img;
	View mView;

	private int questionNum;
    public ArrayList<LearnSentenceQuestionListDetail> question_list;
	
	/**
	 * Used when the system recreates the page; onCreate takes the question from the arguments.
	 */
	public LearnSentenceFragment() {
	}

	/**
	 * i is the zero-based index into datalist of the question shown on this page. Both are kept in
	 * the arguments too, so a page that the system recreates shows the same question.
	 */
	public LearnSentenceFragment(int i, ArrayList<LearnSentenceQuestionListDetail> datalist) {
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
		// Stops audio that another page started before this page's view is built; stop() fires no
		// completion, so that page's button takes taps again here.
		if (player!=null) {
			player.stop();
			playingButton.setClickable(true);
		}
		// The inflated view is kept and reused when the view is recreated; the widgets are looked
		// up again each time.
		if (mView==null) {
			mView=inflater.inflate(R.layout.fragment_learn_sentence,null);
		}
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
		// The pages go together with their screen; the first one to go releases the shared player.
		if (player!=null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// stop() in onPause does not fire the completion listener, so the button is enabled again
		// here.
		iv_play_sentence.setClickable(true);
	}

	private void initview() {
		tv_detail_sentence = (TextView)mView.findViewById(R.id.tv_detail_sentence);
		tv_detail_example = (TextView)mView.findViewById(R.id.tv_detail_example);
		tv_page = (TextView) mView.findViewById(R.id.tv_page);
		iv_detail_img = (ImageView)mView.findViewById(R.id.iv_detail_img);
		ibt_back = (ImageButton)mView.findViewById(R.id.ibt_back);
		iv_play_sentence =(ImageView)mView.findViewById(R.id.iv_play_sentence);
	}
	
	private void initListener() {
		iv_play_sentence.setOnClickListener(this);
		tv_detail_sentence.setOnClickListener(this);
		ibt_back.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ibt_back:
			getActivity().finish();
			break;
		case R.id.iv_play_sentence://播放句子音频
			// An empty URI means this page has no audio, and the button stays enabled.
			if (!sentenceUri.equals("")) {
				// The previous audio's player is released, and its page's button takes taps again.
				if (player != null) {
					player.release();
					playingButton.setClickable(true);
				}
				// Stays disabled until playback completes, so repeated taps cannot start
				// overlapping players.
				iv_play_sentence.setClickable(false);
				playingButton = iv_play_sentence;
				player = new MediaPlayer();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						iv_play_sentence.setClickable(true);
					}
				});
				try {
					player.setDataSource(sentenceUri);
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
					iv_play_sentence.setClickable(true);
				}
			}
			break;
		case R.id.tv_detail_sentence:
			// The example text appears only after the sentence is tapped.
			tv_detail_example.setText(example);
			break;
		}
	}

	private void init() {
		// Page numbers are one-based. With 3 questions, index 2 shows "page 3" with the last-page
		// note; the other pages show the swipe hint.
		if (questionNum==(question_list.size()-1)) {
			tv_page.setText("第"+(questionNum+1)+"页"+"    当前是最后一页");
		}else {
			tv_page.setText("第"+(questionNum+1)+"页"+"    左滑进入下一页→");
		}
		sentenceUri=question_list.get(questionNum).detail_list.get(0).detail_content;

		Picasso.with(getActivity()).load(question_list.get(questionNum).detail_list.get(1).detail_content)
				.into(iv_detail_img);
		tv_detail_sentence.setText(question_list.get(questionNum).detail_list.get(2).detail_content);
		example=question_list.get(questionNum).detail_list.get(3).detail_content;
		iv_play_sentence.setClickable(true);
	}
}
