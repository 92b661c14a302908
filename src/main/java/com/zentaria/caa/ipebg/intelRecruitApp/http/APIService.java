/*
 * Declares the form-encoded POST that fetches the server's current app version for a device type,
 * returning the parsed result as an Observable.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.http;

import com.zentaria.caa.ipebg.intelRecruitApp.http.bean.HttpResult;
import com.zentaria.caa.ipebg.intelRecruitApp.http.bean.VersionBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    /**
     * 版本更新
     */
    @FormUrlEncoded
    @POST("api/AppVersion/getCurVersion")
    Observable<HttpResult<VersionBean>> getVersionCheck(@Field("deviceType") String deviceType);

}
