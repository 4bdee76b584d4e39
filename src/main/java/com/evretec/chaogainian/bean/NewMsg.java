/*
 * Wraps a single new-message string value.
 */
package com.evretec.chaogainian.bean;

public class NewMsg {
    //new_msg
    public String new_msg;
}
