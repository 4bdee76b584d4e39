package com.evretec.chaogainian.bean;

/**
 * Register reply; result is a primitive boolean, false until set.
 */
public class RegisterResponse {
    //result
    public boolean result;
    //error
    public String error;
}
