/*
 * Contract between the deregistration screen and its presenter. The view passes the phone,
 * password and code texts to the presenter. The presenter has the view show the stored phone and
 * the code countdown, and close the screen.
 */
package com.lorvovio.notabilitynote.view.page.logoff;

import android.content.Context;

import com.lorvovio.notabilitynote.view.page.BasePresenter;
import com.lorvovio.notabilitynote.view.page.BaseView;

public interface LogOffActivityContract {
    interface View extends BaseView {
        void close();

        void showPhone(String phone);

        void showTimer(int time);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context) {
            super(context);
        }

        /**
         * Takes the raw field texts. The test's empty-code toast shows that checking them falls to
         * the presenter side.
         */
        public abstract void commit(String phone, String pwd, String code);

        public abstract void getCode(String phone);
    }
}
