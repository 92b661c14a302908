/*
 * Abstracts how callers obtain the AppRetrofitClient that issues app requests.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.http;

public interface IHttpClientFactoryInterface {

    AppRetrofitClient loadAppClient();

}
