/*
 * Holds one sentence-training question with its content, answer, favor status and an audio string.
 * Its typed details hang directly off it, with an int count stored apart from the list.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class SentenceTrainingQuestionListDetail {
    //question_id
    public String question_id;
    //question_content
    public String question_content;
    //question_answer
    public String question_answer;
    //detail_list_count
    public int detail_list_count;
    //detail_list
    public ArrayList<SentenceTrainingDetailListDetail> detail_list;
    //favor_status
    public String favor_status;
    //question_audio
    public String question_audio;
}
