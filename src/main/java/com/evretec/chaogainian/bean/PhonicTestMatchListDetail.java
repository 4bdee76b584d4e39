/*
 * Groups phonic-test detail entries into one match, with a separately stored int count.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class PhonicTestMatchListDetail {
    //detail_list_count
    public int detail_list_count;
    //detail_list
    public ArrayList<PhonicTestDetailListDetail> detail_list;
}
