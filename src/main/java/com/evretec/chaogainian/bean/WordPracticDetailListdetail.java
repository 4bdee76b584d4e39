/*
 * Holds one detail entry: type id, type name, content, and a match_index kept as a string.
 */
package com.evretec.chaogainian.bean;

public class WordPracticDetailListdetail {
    //detail_type_id
    public String detail_type_id;
    //detail_type_name
    public String detail_type_name;
    //detail_content
    public String detail_content;
    //match_index
    public String match_index;
}
