/*
 * Holds one typed detail entry: a type id, a type name and its content.
 */
package com.evretec.chaogainian.bean;

public class LearnWordsDetailListDetail {
    //detail_type_id
    public String detail_type_id;
    //detail_type_name
    public String detail_type_name;
    //detail_content
    public String detail_content;
}
