/*
 * Holds the server root address and the path prefixes used to build request addresses; the static
 * block sets type to "Android".
 */
package com.example.qiaofangbao.tool;

public final class UriUtils {

    public static String type = "";
    public static String sRootUri;

    public static final String sFxtUri = "/fxt/";
    public static final String sWXAuthUri = "/fxt/wxauth/";
    public static final String sWXAuthkqUri = "/fxt/wxauth/kq/";
    public static final String sWXAuthV2Uri = "/fxt/wxauth/v2/";
    public static final String sOwnerV2Uri = "/fxt/owner/v2/";

    static{
        type = "Android";

        sRootUri = "https://wx.realty.example";
    }
}
