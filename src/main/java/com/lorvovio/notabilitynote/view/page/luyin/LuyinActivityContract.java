/*
 * Contract between the recording screen and its presenter. The view forwards taps for record,
 * stop, pause, play and save. The presenter reports the file name, the state, the elapsed seconds
 * and when to close.
 */
package com.lorvovio.notabilitynote.view.page.luyin;

import android.content.Context;

import com.lorvovio.notabilitynote.view.page.BasePresenter;
import com.lorvovio.notabilitynote.view.page.BaseView;

public interface LuyinActivityContract {
    interface View extends BaseView {
        void showName(String name);

        /** 0 new, 1 recording, 2 recorded or paused, 3 playing. */
        void showState(int state);

        /**
         * Whole seconds, taken from the recording clock or the playback position.
         */
        void showProgress(int pro);

        void close();
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context) {
            super(context);
        }

        public abstract void startLuyin();

        public abstract void stopLuyin();

        public abstract void pause();

        public abstract void play();

        public abstract void save(String title);
    }
}
