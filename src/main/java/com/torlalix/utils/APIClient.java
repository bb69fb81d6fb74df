/*
 * Builds one shared Retrofit instance on first use, pointed at Config.BASE_URL and using a lenient
 * Gson converter, then returns that same instance to every later caller.
 */
package com.torlalix.utils;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static Retrofit retrofit;

    /**
     * Synchronized so that two threads calling at first use cannot each build a client.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Config.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build();
        }
        return retrofit;
    }
}
