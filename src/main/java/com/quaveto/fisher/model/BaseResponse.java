/*
 * One server reply, filled by Gson from JSON through its private fields. Callers check
 * isSuccessful before they rely on data.
 */
package com.quaveto.fisher.model;

/**
 * The server's envelope: code 0 means success, otherwise msg tells why.
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccessful() {
        return code == 0;
    }
}
