/*
 * Carries the version answer's single object t, whose four fields are all text without setters, so
 * they are filled from outside and status is compared as a string; any field never filled stays
 * null.
 */
package com.example.bean;

/**
 * Latest version record. status: "0" no update, "1" optional, "2" forced.
 */
public class GetVersion {
    private T t;

    public T getT() {
        return t;
    }

    public static class T {
        private String version;
        private String description;
        private String url;
        private String status;

        public String getVersion() {
            return version;
        }
        public String getDescription() {
            return description;
        }
        public String getUrl() {
            return url;
        }
        public String getStatus() {
            return status;
        }
    }
}
