/*
 * Carries a result string and a token-check string. Both can be read and written through the
 * public fields or through the getter and setter pairs.
 */
package com.evretec.chaogainian.bean;

public class CheckToken {
    public String result;
    public String token_check;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getToken_check() {
        return token_check;
    }

    public void setToken_check(String token_check) {
        this.token_check = token_check;
    }

    public CheckToken(String result, String token_check) {
        this.result = result;
        this.token_check = token_check;
    }

    /**
     * Leaves both fields null until they are set.
     */
    public CheckToken() {
    }
}
