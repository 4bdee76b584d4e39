/*
 * Holds a question that splits into pages rather than details. It nests from the question to its
 * pages to their matches, and each list has its own separately stored int count.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class ReadandTextQuestionListDetail {
    //question_id
    public String question_id;
    //question_content
    public String question_content;
    //question_answer
    public String question_answer;
    //page_list_count
    public int page_list_count;
    //page_list
    public ArrayList<ReadandTextPageListDetail> page_list;
    //favor_status
    public String favor_status;
}
