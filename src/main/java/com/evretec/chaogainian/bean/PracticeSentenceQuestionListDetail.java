/*
 * Holds one practice-sentence question with its content, answer, favor status and typed details.
 * Audio and image strings sit alongside, and the int detail count is stored apart from the list.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class PracticeSentenceQuestionListDetail {
    //question_id
    public String question_id;
    //question_content
    public String question_content;
    //question_answer
    public String question_answer;
    //detail_list_count
    public int detail_list_count;
    //detail_list
    public ArrayList<PracticeSentenceDetailListDetail> detail_list;
    //favor_status
    public String favor_status;
    //question_audio
    public String question_audio;

    /**
     * Image string for the question, kept next to question_audio.
     */
    public String question_image;
}
