package com.evretec.chaogainian.bean;

/**
 * Profile fields shown on the user info screen; all are strings and null until assigned.
 */
public class UserInfoResponse {
    //username
    public String username;
    //tel
    public String tel;
    //sex
    public String sex;
    //age
    public String age;
    //school
    public String school;
    //grade
    public String grade;
    //clazz
    public String clazz;
}
