package com.example.qiaofangbao.tool;

import java.util.HashMap;
import java.util.Map;

public class CRequest {

    /**
     * The URL's query parameters by name, for example "a.htm?id=5&x=1" gives id=5 and x=1.
     */
    public static Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        int index = URL.indexOf('?');
        if (index < 0) {
            return mapRequest;
        }
        for (String param : URL.substring(index + 1).split("&")) {
            String[] pair = param.split("=", 2);
            if (pair.length == 2) {
                mapRequest.put(pair[0], pair[1]);
            }
        }
        return mapRequest;
    }
}
