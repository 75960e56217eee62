/*
 * Performs the account-closing and verification-code requests for the log-off screen. takeView
 * stores the view, attaches a callback to the inherited codeTimer and prefills the phone from
 * spHelper, while dropView detaches both. Every call on the view is null-checked, so replies or
 * ticks that arrive after dropView are ignored. Both requests build a JSON body in which the
 * phone, and for commit the password, pass through AesUtils.encrypt. They post it through a
 * MainNetService created from mainRetrofit on an IO thread and read the reply on the main thread
 * by its "code" field: 200 means success, and any other value shows the reply's "msg". A
 * successful log-off clears the stored session values in spHelper and closes the screen.
 */
package com.lorvovio.notabilitynote.view.page.logoff;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.lorvovio.notabilitynote.data.source.net.MainNetService;
import com.lorvovio.notabilitynote.data.source.other.CodeTimer;
import com.lorvovio.notabilitynote.util.AesUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOffActivityPresenter extends LogOffActivityContract.Presenter {
    private static final String TAG = LogOffActivityPresenter.class.getSimpleName();
    /**
     * Null before takeView and after dropView; each callback below checks it before use.
     */
    private LogOffActivityContract.View view;

    public LogOffActivityPresenter(Context context) {
        super(context);
    }

    @Override
    public void takeView(LogOffActivityContract.View view, Bundle bundle) {
        this.view = view;
        // Routes timer ticks to showTimer for as long as a view is attached; dropView sets the
        // callback back to null.
        codeTimer.setCallback(callback);
        init();
    }

    @Override
    public void dropView() {
        codeTimer.setCallback(null);
        this.view = null;
    }

    private void init() {
        if (null != view) {
            view.showPhone(spHelper.getPhone());
        }
    }

    /**
     * Forwards each tick's remaining time to the view, or does nothing once the view is dropped.
     */
    private CodeTimer.Callback callback = new CodeTimer.Callback() {
        @Override
        public void onTime(int time) {
            if (null != view) {
                view.showTimer(time);
            }
        }
    };

    @Override
    public void commit(String phone, String pwd, String code) {
        // Only phone and password go through AesUtils.encrypt; the code is sent as typed, with
        // is_encrypt set to 1 alongside.
        String encryptPhone = AesUtils.encrypt(phone, "YOUR_APP_ID");
        String encryptPwd = AesUtils.encrypt(pwd, "YOUR_APP_ID");
        MainNetService service = mainRetrofit.create(MainNetService.class);
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", encryptPhone);
            jsonObject.put("password", encryptPwd);
            jsonObject.put("code", code);
            jsonObject.put("is_encrypt", 1);
            jsonObject.put("app_id", "YOUR_APP_ID");
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        // The stored token and user id from spHelper accompany the body on the log-off call.
        service.logOff(spHelper.getToken(), spHelper.getUserId(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is shown before the request runs, and both onNext and onError
                        // cancel it.
                        if (null != view) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        Log.d(TAG, jsonObject.toString());
                        if (null != view) {
                            view.cancelLoading();
                        }
                        // On 200 the saved session is reset, with share id, token and name
                        // emptied, user id -1, vip type 0 and vip days -1, before the success
                        // message and close.
                        if (jsonObject.get("code").getAsInt() == 200) {
                            spHelper.setShareId("");
                            spHelper.setToken("");
                            spHelper.setUserId(-1);
                            spHelper.setName("");
                            spHelper.setVipType(0);
                            spHelper.setVipDays(-1);
                            if (null != view) {
                                view.showMessage("注销成功");
                                view.close();
                            }
                        } else {
                            // A non-200 reply is read as carrying a string "msg", which is shown
                            // as is.
                            String message = jsonObject.get("msg").getAsString();
                            if (null != view) {
                                view.showMessage(message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != view) {
                            view.cancelLoading();
                            // Transport or parsing failures surface the throwable's own message.
                            view.showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void getCode(String phone) {
        String encryptPhone = AesUtils.encrypt(phone, "YOUR_APP_ID");
        // The countdown starts before the request is even built, and neither a non-200 reply nor
        // onError stops it.
        codeTimer.startTimer();
        MainNetService service = mainRetrofit.create(MainNetService.class);
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", encryptPhone);
            jsonObject.put("tid", 2);
            jsonObject.put("is_encrypt", 1);
            jsonObject.put("app_id", "YOUR_APP_ID");
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        service.sendCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        Log.d(TAG, jsonObject.toString());
                        if (jsonObject.get("code").getAsInt() == 200) {
                            if (null != view) {
                                view.showMessage("已发送");
                            }
                        } else {
                            String message = jsonObject.get("msg").getAsString();
                            if (null != view) {
                                view.showMessage(message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != view) {
                            view.showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void pauseView() {

    }

    @Override
    public void resumeView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
