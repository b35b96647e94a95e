package com.solvebex.youcheck.util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's one Retrofit client, built on first use. Its base URL is the
 * "youcheck.server_url" system property when set, so runs on another machine can point the app at
 * their own server, and Constants.SERVER_URL otherwise. Media (club logos) follow the
 * "youcheck.media_url" property in the same way, with Constants.MEDIA_URL as its default.
 */
public class RestApiAdapter {

    public static final String SERVER_URL_PROPERTY = "youcheck.server_url";
    public static final String MEDIA_URL_PROPERTY = "youcheck.media_url";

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

    public static String getMediaUrl() {
        return System.getProperty(MEDIA_URL_PROPERTY, Constants.MEDIA_URL);
    }

    public static YouCheckApiInterface getApi() {
        return getInstance().create(YouCheckApiInterface.class);
    }
}
