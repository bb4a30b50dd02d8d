/*
 * Retrofit service whose one call fetches posts.json relative to the base URL.
 */
package com.belsaren.cinema;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RequestInterface {

    @GET("posts.json")
    Call<JSONResponse> getJSON();
}
