/*
 * Builds and caches one Retrofit proxy for three form-encoded POST endpoints that take a date and
 * a place and return decoded JSON. Callers get the proxy from getJaiminiService, pass the
 * authorization and content type headers on every call, and run the returned Call themselves. The
 * base URL property is read only when the proxy is first built, so a later change to it does not
 * reach the cached proxy.
 */
package com.gallarel.jamini.data.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class JaiminiApiClient {

    /**
     * Base URL ends with a slash, which Retrofit requires; the leading slash in each endpoint path
     * resolves from the host root. It is the default: the system property jaimini.api.url, when
     * set, takes its place.
     */
    public static final String url = "https://json.astrologyapi.com/";

    /**
     * Null until getJaiminiService first builds the proxy; because it is public, any value
     * assigned here is what the getter returns.
     */
    public static JaiminiService jaiminiService;

    public static JaiminiService getJaiminiService() {

        if (jaiminiService == null) {
            // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names, instead
            // of failing the call.
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("jaimini.api.url", url))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            jaiminiService = retrofit.create(JaiminiService.class);
        }
        return jaiminiService;
    }

    public interface JaiminiService {

        @FormUrlEncoded
        @POST("/v1/jaimini_details")
        Call<JaiminiResponse> getJaiminiDetails(
                @Header("authorization") String authorization,
                @Header("Content-Type") String contentType,
                @Field("day") int day,
                @Field("month") int month,
                @Field("year") int year,
                @Field("hour") int hour,
                @Field("min") int min,
                @Field("lat") float latitude,
                @Field("lon") float longitude,
                @Field("tzone") float timeZone);

        /**
         * The endpoint answers with a JSON array, which decodes into one Planets element per
         * entry.
         */
        @FormUrlEncoded
        @POST("/v1/planets")
        Call<List<Planets>> getPlanets(
                @Header("authorization") String authorization,
                @Header("Content-Type") String contentType,
                @Field("day") int day,
                @Field("month") int month,
                @Field("year") int year,
                @Field("hour") int hour,
                @Field("min") int min,
                @Field("lat") float latitude,
                @Field("lon") float longitude,
                @Field("tzone") float timeZone);
        /**
         * Unlike the two calls above, this one takes only the date and place and sends no hour or
         * min fields.
         */
        @FormUrlEncoded
        @POST("/v1/panchang_lagna_table")
        Call<List<LagnaTable>> getPanchangLagna(
                @Header("authorization") String authorization,
                @Header("Content-Type") String contentType,
                @Field("day") int day,
                @Field("month") int month,
                @Field("year") int year,
                @Field("lat") float latitude,
                @Field("lon") float longitude,
                @Field("tzone") float timeZone);

    }

}
