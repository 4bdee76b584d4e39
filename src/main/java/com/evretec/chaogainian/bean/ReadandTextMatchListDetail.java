/*
 * Holds one match entry made of audio, music and text strings.
 */
package com.evretec.chaogainian.bean;

public class ReadandTextMatchListDetail {
    //audio
    public String audio;
    //music
    public String music;
    //text
    public String text;
}
