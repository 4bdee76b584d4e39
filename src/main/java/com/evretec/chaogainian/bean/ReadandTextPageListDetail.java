/*
 * Describes one page: a background image string, an int match count and its match entries.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class ReadandTextPageListDetail {
    //backgroudimg
    public String backgroudimg;
    //match_list_count
    public int match_list_count;
    //match_list
    public ArrayList<ReadandTextMatchListDetail> match_list;
}
