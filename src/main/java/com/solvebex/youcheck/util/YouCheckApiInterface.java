/*
 * Declares the backend's HTTP endpoints for Retrofit, which generates the implementation, and each
 * method returns a Call that is run with execute or enqueue. Paths are relative to the base URL
 * the Retrofit instance was built with. Authenticated calls take the full Authorization header
 * value as a string. Request bodies are HashMaps that Retrofit's converter serializes, and methods
 * returning Call<Void> discard any response body.
 */
package com.solvebex.youcheck.util;

import com.solvebex.youcheck.request.models.ClubResponseModel;
import com.solvebex.youcheck.request.models.EthnicityResponseModel;
import com.solvebex.youcheck.request.models.HistoryResponseModel;
import com.solvebex.youcheck.request.models.LoginModel;
import com.solvebex.youcheck.request.models.IxsafenConfigResponseModel;
import com.solvebex.youcheck.request.models.RegisterModel;
import com.solvebex.youcheck.request.models.ScanAbortedResponse;
import com.solvebex.youcheck.request.models.ScanCompleteResponse;
import com.solvebex.youcheck.request.models.TermsAndConditionsResponseModel;
import com.solvebex.youcheck.request.models.UserModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface YouCheckApiInterface {

    @GET("tos/latest/")
    Call<TermsAndConditionsResponseModel> getLatestTaC(@Header("Authorization") String token);

    /**
     * The params map carries integer values only, as its HashMap<String, Integer> type requires.
     */
    @POST("account/agree_to_tos/")
    Call<Void> agreeToTaC(@Header("Authorization") String token, @Body HashMap<String, Integer> params);

    /**
     * Like login and register, the two password reset calls send no Authorization header.
     */
    @POST("account/pwdreset_get_token/")
    Call<Void> getResetToken(@Body HashMap<String, String> params);

    @POST("account/pwdreset_set_new/")
    Call<Void> completeResetPass(@Body HashMap<String, String> params);

    @POST("account/login/")
    Call<LoginModel> login(@Body HashMap<String, String> params);

    /**
     * Unlike login, this body map takes Object values, so entries may mix strings, numbers and
     * other serializable values.
     */
    @POST("account/register/")
    Call<RegisterModel> register(@Body HashMap<String, Object> params);

    @POST("account/update_user/")
    Call<Void> setFullInfo(@Header("Authorization") String token, @Body HashMap<String, Object> params);

    @POST("account/scan_aborted/")
    Call<ScanAbortedResponse> scanAborted(@Header("Authorization") String token,@Body HashMap<String, String> params);

    @POST("account/scan_complete/")
    Call<ScanCompleteResponse> scanComplete(@Header("Authorization") String token, @Body HashMap<String, String> params);

    @POST("account/scan_start/")
    Call<IxsafenConfigResponseModel> scanStart(@Header("Authorization") String token,@Body HashMap<String, String> params);

    @POST("account/fcm_token/")
    Call<Void> updateFcmToken(@Header("Authorization") String token, @Body HashMap<String, String> params);

    /**
     * The club and ethnicity lists are fetched without an Authorization header.
     */
    @GET("account/clubs/")
    Call<ClubResponseModel> getClubList();

    @GET("account/get_ethnicities/")
    Call<EthnicityResponseModel> getEthnicityList();

    @GET("account/history/")
    Call<HistoryResponseModel> getHistory(@Header("Authorization") String token);

    @GET("account/details/")
    Call<UserModel> getUser(@Header("Authorization") String token);

}
