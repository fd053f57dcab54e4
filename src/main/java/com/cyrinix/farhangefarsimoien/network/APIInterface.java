/*
 * Declares the one Retrofit call that fetches the Ad configuration; the full URL and the headers
 * are passed with each call, and the package name goes in the packagename query parameter.
 */
package com.cyrinix.farhangefarsimoien.network;

import com.cyrinix.farhangefarsimoien.model.Ad;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {
    @GET
    Call<Ad> getAdInfo(@Url String url, @HeaderMap Map<String, String> headers, @Query("packagename") String packageName);
}
