/*
 * Builds one Retrofit instance with Gson conversion and RxJava2 call adapters, over the OkHttp
 * client that AppHttpManager holds, and exposes request methods that callers reach through
 * getInstance. Each request method asks Retrofit for the APIService proxy, runs the call on the IO
 * scheduler and delivers on the Android main thread. The outcome then reaches an
 * OnAppResultListener through a generic Observer.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.http;

import com.zentaria.caa.ipebg.intelRecruitApp.http.bean.HttpResult;
import com.zentaria.caa.ipebg.intelRecruitApp.http.bean.VersionBean;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppRetrofitClient {

    private static final String SYS_CODE = "intelRecruit";

    private static AppRetrofitClient mAppRetrofitClient;

    private Retrofit retrofit;

    /**
     * The holder class builds the instance when it is first touched; this field only caches that
     * reference.
     */
    public static AppRetrofitClient getInstance() {
        if (mAppRetrofitClient == null) {
            mAppRetrofitClient = AppRetrofitClientHolder.instance;
        }
        return  mAppRetrofitClient;
    }

    private AppRetrofitClient() {
        // Retrofit requires Constants.URL to end with a slash, so that the relative path in
        // APIService resolves beneath it.
        retrofit=new Retrofit.Builder().baseUrl(Constants.URL)
                .client(AppHttpManager.getInstance().okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Each call asks Retrofit for an implementation of the interface, backed by this client's
     * converter and adapter settings.
     */
    private <T> T create(Class<T> service) { return retrofit.create(service); }

    // Forwards results and errors to the listener, if one is set
    private <T> Observer handleObservable(final OnAppResultListener<T> listener){
        return new Observer<T>(){
            @Override
            public void onSubscribe(Disposable disposable) { }

            @Override
            public void onNext(T result) {
                // With a null listener, results and errors are dropped without notice.
                if(listener != null){
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if(listener != null){
                    listener.onError(throwable);
                }
            }

            @Override
            public void onComplete() { }
        };
    }

    /**
     * The request always sends deviceType "ANDROID". The listener receives the whole HttpResult
     * wrapper on the main thread, or the Throwable the call raised.
     */
    public void getVersionCheck(OnAppResultListener<HttpResult<VersionBean>> listener) {
        create(APIService.class).getVersionCheck("ANDROID")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handleObservable(listener));
    }

    /**
     * The JVM initializes this nested class, and so the client, only on first reference, so
     * construction is lazy and happens once.
     */
    private static class AppRetrofitClientHolder {
        private static AppRetrofitClient instance = new AppRetrofitClient();
    }

}
