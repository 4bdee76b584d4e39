/*
 * Holds the server base address that request paths are appended to.
 */
package com.evretec.chaogainian.constant;

public class Constant {
    //外网请求链接
    public static final String SERVER_URL = "https://server.example:35357/";
}
