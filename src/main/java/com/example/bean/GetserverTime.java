package com.example.bean;

/**
 * Server time answer; t is the time as text.
 */
public class GetserverTime {
    private boolean success;
    private String t;

    public boolean isSuccess() {
        return success;
    }
    public String getT() {
        return t;
    }
}
