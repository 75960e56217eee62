/*
 * Retrofit interface for two server calls. The RxJava3 Observables deliver each reply as a raw
 * Gson JsonObject, so callers read its fields themselves.
 */
package com.lorvovio.notabilitynote.data.source.net;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The app's server; each reply has "code" (200 is success) and "msg". */
public interface MainNetService {
    /**
     * The session travels as the token and userId headers, and the rest of the request goes in the
     * body.
     */
    @POST("user/logoff")
    Observable<JsonObject> logOff(@Header("token") String token, @Header("userId") int userId,
                                  @Body RequestBody body);

    /**
     * Takes no session headers, only the body.
     */
    @POST("sms/send")
    Observable<JsonObject> sendCode(@Body RequestBody body);
}
