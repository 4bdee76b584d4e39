/*
 * Holds a login outcome: a boolean result, an error string and a user token.
 */
package com.evretec.chaogainian.bean;

public class LoginResponse {
    public String error;
    /**
     * Primitive boolean, so it is false until set, and it is read or written only through the
     * field itself.
     */
    public  boolean result;
    public String usertoken;

    public LoginResponse(){}

    public LoginResponse(boolean result, String error, String usertoken){
        this.result = result;
        this.error = error;
        this.usertoken = usertoken;
    }
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }
}
