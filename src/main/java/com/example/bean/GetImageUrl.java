package com.example.bean;

/**
 * Photo upload answer: status 1 with the stored photo's URL in t.
 */
public class GetImageUrl {
    private int status;
    private String t;

    public int getStatus() {
        return status;
    }
    public String getT() {
        return t;
    }
}
