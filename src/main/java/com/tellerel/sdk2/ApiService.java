package com.tellerel.sdk2;

import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.Codes;
import com.tellerel.sdk2.beans.PhoneCode;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Call<Codes<PhoneCode>> getCountryNum(@Url String path, @Query("token") String token);

    @FormUrlEncoded
    @POST
    Call<Code<String>> sendSms(@Url String path, @Field("phone") String phone, @Field("c_code") String cCode,
                               @Field("time") String time, @Field("scene") int scene, @Field("sign") String sign);
}
