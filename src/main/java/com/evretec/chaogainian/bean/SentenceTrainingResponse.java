/*
 * Describes one sentence-training question set by unit, lesson, exam type and question type with
 * its name. It also holds the user id and the count as a string, followed by the question list.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class SentenceTrainingResponse {
    //question_type_name
    public String question_type_name;
    //lesson_id
    public String lesson_id;
    //exam_type
    public String exam_type;
    //userid
    public String userid;
    //question_list_count
    public String question_list_count;
    //unit_id
    public String unit_id;
    //question_type
    public String question_type;
    //question_list
    public ArrayList<SentenceTrainingQuestionListDetail> question_list;
}
