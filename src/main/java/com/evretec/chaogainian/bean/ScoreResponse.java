/*
 * Pairs a result string with a list of score records.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class ScoreResponse {
    public String result;
    public ArrayList<ScoreDetail> score_list;
}
