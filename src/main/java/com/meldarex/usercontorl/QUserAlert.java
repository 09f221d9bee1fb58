/*
 * Static helpers that build and immediately show an AlertDialog with a title, a message and a
 * fixed positive label. The four overloads differ by text source (string resources or
 * CharSequence), an optional icon, an optional negative button, and whether the dialog can be
 * cancelled.
 */
package com.meldarex.usercontorl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class QUserAlert {

    /**
     * The button labels are fixed Korean strings for confirm and cancel rather than resources, so
     * they do not follow the device locale.
     */
    private final static String POSITIVE_BUTTON_TEXT = "확인";
    private final static String NEGATIVE_BUTTON_TEXT = "취소";

    /** 현재 없는 생성자를 사용 불가하게 막는 역할 */
    private QUserAlert() {
    }

    public static void showAlert(Context context, int titleId, int messageId, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(POSITIVE_BUTTON_TEXT, listener)
                .create()
                .show();
    }

    public static void showAlert(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener listener) {
        // Unlike the resource-id overloads, this one sets cancelable to false, so neither the back
        // key nor an outside touch closes it and the dialog ends only through its positive button.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(POSITIVE_BUTTON_TEXT, listener)
                .setCancelable(false)
                .create()
                .show();
    }

    public static void showAlert(Context context, int titleId, int messageId, int iconId, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setIcon(iconId)
                .setPositiveButton(POSITIVE_BUTTON_TEXT, listener)
                .create()
                .show();
    }

    /**
     * The negative button uses NEGATIVE_BUTTON_TEXT as its label and runs sublistener.
     */
    public static void showAlert(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener listener,DialogInterface.OnClickListener sublistener) {
        // This dialog is cancelable, and a back-key cancel runs neither listener because no cancel
        // listener is set.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(POSITIVE_BUTTON_TEXT, listener)
                .setNegativeButton(NEGATIVE_BUTTON_TEXT, sublistener)
                .setCancelable(true)
                .create()
                .show();
    }
}
