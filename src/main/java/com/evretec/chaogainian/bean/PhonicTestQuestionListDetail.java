/*
 * Holds one phonic-test question with content, answer, favor status and an audio string. It nests
 * from the question to its matches to their details, each level with its own int count.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class PhonicTestQuestionListDetail {
    //match_list_count
    public int match_list_count;
    //question_id
    public String question_id;
    //question_content
    public String question_content;
    //question_answer
    public String question_answer;
    //match_list
    public ArrayList<PhonicTestMatchListDetail> match_list;
    //favor_status
    public String favor_status;
    //question_audio
    public String question_audio;
}
