/*
 * Groups one exam type and its display name under a lesson id, together with that exam's list of
 * detail entries.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class Exam {
    //exam_type
    public String exam_type;
    //exam_type_name
    public String exam_type_name;
    //lesson_id
    public String lesson_id;
    //exam_list
    public ArrayList<ExamDetail> exam_list;
}
