/*
 * Reuses the whole request and paging flow of LearnSentenceActivity and only swaps each page for a
 * NewWordsFragment built from the same index and question list.
 */
package com.evretec.chaogainian.activity;

import android.support.v4.app.Fragment;

import com.evretec.chaogainian.bean.LearnSentenceQuestionListDetail;
import com.evretec.chaogainian.fragment.NewWordsFragment;

import java.util.ArrayList;

/**
 * 新单词：与学习句子相同的请求和翻页，每页是一个 NewWordsFragment
 */
public class NewWordsActivity extends LearnSentenceActivity {

	@Override
	protected Fragment newPage(int i, ArrayList<LearnSentenceQuestionListDetail> question_list) {
		return new NewWordsFragment(i, question_list);
	}
}
