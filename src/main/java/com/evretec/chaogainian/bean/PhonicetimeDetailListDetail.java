/*
 * Holds one typed detail entry: type id, type name and content.
 */
package com.evretec.chaogainian.bean;

public class PhonicetimeDetailListDetail {
    //detail_type_id
    public String detail_type_id;
    //detail_type_name
    public String detail_type_name;
    //detail_content
    public String detail_content;
}
