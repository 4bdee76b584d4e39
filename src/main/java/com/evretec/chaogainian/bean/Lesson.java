/*
 * Holds one lesson record: unit id, lesson id, lesson name and picture URL.
 */
package com.evretec.chaogainian.bean;

public class Lesson {
    //unit_id
    public String unit_id;
    //lesson_id
    public String lesson_id;
    //lesson_name
    public String lesson_name;
    //pic_url
    public String pic_url;
}
