/*
 * Declares toast display, with an optional long-duration flag, and showing or dismissing a loading
 * dialog.
 */
package com.tormenix.weipeiclient.base;

public interface IMessageView {

    void showToastMessage(String msg, boolean longShow);

    void showToastMessage(String msg);

    void showLoadingDialog();

    void dismissLoadingDialog();
}
