/*
 * Holds a book's id and name together with its list of lessons.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class Book {
    //book_id
    public String book_id;
    //book_name
    public String book_name;
    //book_lesson
    public ArrayList<Lesson> book_lesson;
}
