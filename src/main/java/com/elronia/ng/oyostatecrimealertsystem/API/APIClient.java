package com.elronia.ng.oyostatecrimealertsystem.API;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for APIInterface. The server's address is a setting: this machine by
 * default, or the system property oyo.server; a test or run may also set BASE_URL.
 */
public class APIClient {
    /**
     * Retrofit needs a base URL that ends in "/". The value is read on each getClient call, so a
     * new value only reaches clients built after it is set.
     */
    public static String BASE_URL = System.getProperty("oyo.server", "http://localhost:18080/");

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
