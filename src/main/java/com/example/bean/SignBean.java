package com.example.bean;

/**
 * Attendance sign answer; result is the text "true" when the sign was recorded.
 */
public class SignBean {
    private String result;

    public String getResult() {
        return result;
    }
}
