/*
 * Base for presenters. Each instance builds its own session reader, its own Retrofit client for
 * the main_url string with Gson conversion and RxJava3 adapters, and its own CodeTimer, all open
 * to subclasses. takeView and dropView bound the presenter's time with a screen. The other hooks
 * default to doing nothing.
 */
package com.lorvovio.notabilitynote.view.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvovio.notabilitynote.R;
import com.lorvovio.notabilitynote.data.source.local.SpHelper;
import com.lorvovio.notabilitynote.data.source.other.CodeTimer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BasePresenter<V extends BaseView> {
    protected Context context;
    protected SpHelper spHelper;
    protected Retrofit mainRetrofit;
    /**
     * One countdown per presenter; its ticks run on the main looper.
     */
    protected CodeTimer codeTimer = new CodeTimer();

    public BasePresenter(Context context) {
        this.context = context;
        spHelper = new SpHelper(context);
        // If main_url has a path, it must end in a slash, or Retrofit throws
        // IllegalArgumentException here.
        mainRetrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.main_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    /**
     * Subclasses keep the view here and forget it in dropView, so later callbacks can check for
     * null.
     */
    public abstract void takeView(V view, Bundle bundle);

    public abstract void dropView();

    public void pauseView() {
    }

    public void resumeView() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
