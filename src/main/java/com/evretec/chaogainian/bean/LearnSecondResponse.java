/*
 * Wraps a result string, an error string and a list of exams.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class LearnSecondResponse {
    //result
    public String result;
    //error
    public String error;
    //data
    public ArrayList<Exam> data;
}
