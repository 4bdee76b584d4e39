/*
 * Holds one score record for a lesson exam. It keeps score, unit and lesson ids, the lesson name,
 * total time, the exam type and its name, the question type and its name, the score and the exam
 * date. Every field is public and also has a plain getter and setter pair, so both paths read and
 * write the same value.
 */
package com.evretec.chaogainian.bean;

public class ScoreDetail {
    /**
     * Every field is a String, so numeric-looking values such as total_time or exam_score arrive
     * as text and need parsing before any arithmetic.
     */
    public String score_id;
    public String unit_id;
    public String lesson_id;
    public String lesson_name;
    public String total_time;
    public String exam_type;
    public String exam_type_name;
    /**
     * question_type_name is declared before question_type, the reverse of the exam_type pair
     * above, and the constructor keeps that same order.
     */
    public String question_type_name;
    public String question_type;
    public String exam_score;
    public String exam_dt;

    public String getScore_id() {
        return score_id;
    }

    public void setScore_id(String score_id) {
        this.score_id = score_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public String getLesson_name() {
        return lesson_name;
    }

    public void setLesson_name(String lesson_name) {
        this.lesson_name = lesson_name;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getExam_type() {
        return exam_type;
    }

    public void setExam_type(String exam_type) {
        this.exam_type = exam_type;
    }

    public String getExam_type_name() {
        return exam_type_name;
    }

    public void setExam_type_name(String exam_type_name) {
        this.exam_type_name = exam_type_name;
    }

    public String getQuestion_type_name() {
        return question_type_name;
    }

    public void setQuestion_type_name(String question_type_name) {
        this.question_type_name = question_type_name;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getExam_score() {
        return exam_score;
    }

    public void setExam_score(String exam_score) {
        this.exam_score = exam_score;
    }

    public String getExam_dt() {
        return exam_dt;
    }

    public void setExam_dt(String exam_dt) {
        this.exam_dt = exam_dt;
    }

    /**
     * Assigns all eleven fields in declaration order. The arguments are positional and all
     * Strings, so passing exam_type where question_type belongs, for example, still compiles.
     */
    public ScoreDetail(String score_id, String unit_id, String lesson_id, String lesson_name, String total_time,
                       String exam_type, String exam_type_name, String question_type_name, String question_type, String exam_score,
                       String exam_dt) {
        this.score_id = score_id;
        this.unit_id = unit_id;
        this.lesson_id = lesson_id;
        this.lesson_name = lesson_name;
        this.total_time = total_time;
        this.exam_type = exam_type;
        this.exam_type_name = exam_type_name;
        this.question_type_name = question_type_name;
        this.question_type = question_type;
        this.exam_score = exam_score;
        this.exam_dt = exam_dt;
    }

    /**
     * Leaves every field null, to be filled afterwards through the setters or the public fields.
     */
    public ScoreDetail() {
    }
}
