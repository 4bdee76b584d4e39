/*
 * Wraps a result string, an error string and a list of books.
 */
package com.evretec.chaogainian.bean;

import java.util.ArrayList;

public class BookResponse {
    //result
    public String result;
    //error
    public String error;
    //data
    public ArrayList<Book> data;
}
