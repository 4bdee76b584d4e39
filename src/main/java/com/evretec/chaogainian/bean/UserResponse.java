/*
 * Holds a user's profile response: a result, header image, user name, integral, coin, checkin and
 * im_token values, all stored as strings. The fields are public, and all except result also have
 * getter and setter pairs.
 */
package com.evretec.chaogainian.bean;

public class UserResponse {
    /**
     * result can be set only through the field itself or the seven-argument constructor, since it
     * has no accessor pair.
     */
    public String result;
    public String headerimg;
    public String username;
    public String integral;
    public String coin;
    public String checkin;
    public String im_token;

    /**
     * Leaves every field null until it is assigned.
     */
    public UserResponse(){}

    /**
     * Assigns all seven fields positionally. Every argument is a String, so swapping two of them,
     * such as coin and integral, still compiles.
     */
    public UserResponse(String result,String headerimg,String username,String integral,String coin,String checkin,String im_token){
        this.result = result;
        this.headerimg = headerimg;
        this.username = username;
        this.integral = integral;
        this.coin = coin;
        this.checkin = checkin;
        this.im_token = im_token;
    }

    public String getHeaderimg() {
        return headerimg;
    }

    public void setHeaderimg(String headerimg) {
        this.headerimg = headerimg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }
}
