/*
 * Holds one sing question with its content, answer, favor status and music, text and image
 * strings. Its matches nest from the question to its matches to their details.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

/**
 * Unlike the other question types, match_list_count here is a String rather than an int.
 */
public class SingQuestionListDetail {

    //question_id
    public String question_id;
    //question_content
    public String question_content;
    //question_answer
    public String question_answer;
    //match_list_count
    public String match_list_count;
    //match_list
    public ArrayList<SingMatchListDetail> match_list;
    //favor_status
    public String favor_status;
    //question_music
    public String question_music;
    //question_text
    public String question_text;
    //question_img
    public String question_img;
}
