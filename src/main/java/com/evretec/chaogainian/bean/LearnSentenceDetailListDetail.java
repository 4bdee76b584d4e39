/*
 * Holds one typed detail entry (type id, type name and content).
 */
package com.evretec.chaogainian.bean;

import java.io.Serializable;

/**
 * Serializable so it can be written as part of a serialized sentence question.
 */
public class LearnSentenceDetailListDetail implements Serializable {
    //detail_type_id
    public String detail_type_id;
    //detail_type_name
    public String detail_type_name;
    //detail_content
    public String detail_content;
}
