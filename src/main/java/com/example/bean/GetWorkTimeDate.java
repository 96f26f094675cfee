package com.example.bean;

/**
 * Attendance rule: work start and end times, the allowed range in metres ("0" for no limit) and
 * the place's lat and lng, all as text.
 */
public class GetWorkTimeDate {
    private boolean success;
    private T t;

    public boolean isSuccess() {
        return success;
    }
    public T getT() {
        return t;
    }

    public static class T {
        private String ruleWork;
        private String ruleWorkOff;
        private String range;
        private String lat;
        private String lng;

        public String getRuleWork() {
            return ruleWork;
        }
        public String getRuleWorkOff() {
            return ruleWorkOff;
        }
        public String getRange() {
            return range;
        }
        public String getLat() {
            return lat;
        }
        public String getLng() {
            return lng;
        }
    }
}
