package com.renlatia.protrans.ac.manager.networkcall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renlatia.protrans.ac.manager.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for all API calls. The base URL is the system property "api.base_url" when set,
 * else the base_url string resource.
 */
public class ApiClient_MGR {

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized Retrofit getClient(Context context) {
        String baseUrl = System.getProperty("api.base_url");
        if (baseUrl == null) {
            baseUrl = context.getString(R.string.base_url);
        }
        // One client is kept and rebuilt only when the base URL changes.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread, as on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
