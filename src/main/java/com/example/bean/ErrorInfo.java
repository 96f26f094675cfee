package com.example.bean;

/**
 * Error handed to DataProvider.dataError: the server's code and message, or -1 for a client error.
 */
public class ErrorInfo {
    public int code;
    public String message;
}
