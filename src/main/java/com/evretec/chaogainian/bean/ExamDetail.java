/*
 * Describes one exam entry: its exam type, its question type and that type's name, the lesson and
 * unit ids, and a picture URL.
 */
package com.evretec.chaogainian.bean;

public class ExamDetail {
    //exam_type
    public String exam_type;
    //question_type
    public String question_type;
    //question_type_name
    public String question_type_name;
    //lesson_id
    public String lesson_id;
    //unit_id
    public String unit_id;
    //pic_url
    public String pic_url;
}
