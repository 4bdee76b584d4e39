/*
 * Groups typed word details into one match, with a separately stored int count.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class LearnWordsMatchListDetail {
    //detail_list_count
    public int detail_list_count;
    //detail_list
    public ArrayList<LearnWordsDetailListDetail> detail_list;
}
