/*
 * Callback pair receiving either a request's parsed result or its failure.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.http;

public interface OnAppResultListener<T> {

    public void onSuccess(T t);

    public void onError(Throwable throwable);

}
