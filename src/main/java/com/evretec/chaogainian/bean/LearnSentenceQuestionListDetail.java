/*
 * Holds one sentence question: its id, content, answer, favor status and its typed detail entries.
 */
package com.evretec.chaogainian.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, and the ArrayList and its detail elements are Serializable too. The int count is
 * stored apart from the list, and nothing here keeps it equal to the list's size.
 */
public class LearnSentenceQuestionListDetail implements Serializable {
    //question_id
    public String question_id;
    //question_content
    public String question_content;
    //question_answer
    public String question_answer;
    //detail_list_count
    public int detail_list_count;
    //detail_list
    public ArrayList<LearnSentenceDetailListDetail> detail_list;
    //favor_status
    public String favor_status;
}
