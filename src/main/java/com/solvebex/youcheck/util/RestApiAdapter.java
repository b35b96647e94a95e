package com.solvebex.youcheck.util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's one Retrofit client, built on first use. Its base URL is the
 * "youcheck.server_url" system property when set, so runs on another machine can point the app at
 * their own server, and Constants.SERVER_URL otherwise.
 */
public class RestApiAdapter {

    public static final String SERVER_URL_PROPERTY = "youcheck.server_url";

    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty(SERVER_URL_PROPERTY, Constants.SERVER_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static YouCheckApiInterface getApi() {
        return getInstance().create(YouCheckApiInterface.class);
    }
}
