/*
 * Singleton factory that meets IHttpClientFactoryInterface by handing out the shared
 * AppRetrofitClient; both objects are created lazily through nested holder classes.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.http;

public class ZentariaHttpClient implements IHttpClientFactoryInterface {

    public enum NetWorkType {
        OUTER_NET,
    }

    private static ZentariaHttpClient mZentariaHttpClient;


    public static ZentariaHttpClient getInstance() {
        if (mZentariaHttpClient == null) {
            mZentariaHttpClient = ZentariaHttpClientHolder.instance;
        }
        return mZentariaHttpClient;
    }


    /**
     * Returns the same AppRetrofitClient on every call, so all callers share one Retrofit setup.
     */
    @Override
    public AppRetrofitClient loadAppClient() { return AppRetrofitClient.getInstance(); }

    private static class ZentariaHttpClientHolder {
        private static ZentariaHttpClient instance = new ZentariaHttpClient();
    }
    
}
