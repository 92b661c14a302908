package com.zentaria.caa.ipebg.intelRecruitApp.http.bean;

/**
 * The recruit server's answer: state ("SUCCESS" when it worked), msg and the data asked for.
 */
public class HttpResult<T> {
    private String state;
    private String msg;
    private T data;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
