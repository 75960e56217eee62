/*
 * What every screen offers its presenter: a message and a blocking loading indicator.
 */
package com.lorvovio.notabilitynote.view.page;

public interface BaseView {
    void showMessage(String message);

    void showLoading();

    void cancelLoading();
}
