/*
 * Declares seven form-encoded POST endpoints. Each one takes a header map and a single string,
 * sent as form field u, and returns the body as a String Call. RequestEncryptor puts its
 * ciphertext under this same key u.
 */
package com.jallanex.hk.c.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface SaveService {
    /**
     * Each path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any path that URL carries.
     */
    @FormUrlEncoded
    @POST("/goal/trx/save")
    Call<String> saveGoalTransaction(@HeaderMap Map<String,String>headers,@Field("u") String param);

    @FormUrlEncoded
    @POST("/budget/save")
    Call<String> saveBudget(@HeaderMap Map<String,String>headers,@Field("u") String param);

    @FormUrlEncoded
    @POST("/saving/save")
    Call<String> saveSaving(@HeaderMap Map<String,String>headers,@Field("u") String param);

    @FormUrlEncoded
    @POST("/transactions/save")
    Call<String> saveTransactions(@HeaderMap Map<String,String>headers,@Field("u") String param);

    @FormUrlEncoded
    @POST("/account/save")
    Call<String> saveAccount(@HeaderMap Map<String,String>headers,@Field("u") String param);

    @FormUrlEncoded
    @POST("/event/save")
    Call<String> saveEvent(@HeaderMap Map<String,String>headers,@Field("u") String param);

    @FormUrlEncoded
    @POST("/category/save")
    Call<String> saveCategory(@HeaderMap Map<String,String>headers,@Field("u") String param);

}
