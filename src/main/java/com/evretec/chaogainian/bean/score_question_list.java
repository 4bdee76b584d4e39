/*
 * Holds one answered question record: time, answer, question id and question type, all strings.
 */
package com.evretec.chaogainian.bean;

public class score_question_list {
    public String qa_time;
    public String qa_answer;
    public String question_id;
    public String question_type;


    /**
     * Sets all four fields in parameter order; every argument is a String, so swapped arguments
     * still compile.
     */
    public score_question_list(String qa_time, String qa_answer, String question_id, String question_type) {
        this.qa_time = qa_time;
        this.qa_answer = qa_answer;
        this.question_id = question_id;
        this.question_type = question_type;
    }

    /**
     * Leaves all four fields null.
     */
    public score_question_list() {
    }
}
