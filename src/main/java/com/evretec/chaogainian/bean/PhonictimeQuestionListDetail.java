/*
 * Holds one question whose details hang directly off it, with no match level in between. It also
 * carries audio and image strings alongside its content, answer and favor status.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class PhonictimeQuestionListDetail {
    //detail_list_count
    public int detail_list_count;
    //question_id
    public String question_id;
    //question_content
    public String question_content;
    //question_answer
    public String question_answer;
    //detail_list
    public ArrayList<PhonicetimeDetailListDetail> detail_list;
    //favor_status
    public String favor_status;
    //question_audio
    public String question_audio;

    /**
     * Image string for the question, read next to question_audio.
     */
    public String question_image;
}
