/*
 * Holds one oral question with its content, answer and favor status. It nests from the question to
 * its matches to their details, each level with its own int count.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class OralQuestionListDetail {
    //match_list_count
    public int match_list_count;
    //question_id
    public String question_id;
    //question_content
    public String question_content;
    //question_answer
    public String question_answer;
    //match_list
    public ArrayList<OralMatchListDetail> match_list;
    //favor_status
    public String favor_status;
}
