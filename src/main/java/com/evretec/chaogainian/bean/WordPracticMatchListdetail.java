/*
 * Groups detail entries into one match; unlike the other match types, it stores no count.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class WordPracticMatchListdetail {
    //detail_list
    public ArrayList<WordPracticDetailListdetail> detail_list;
}
