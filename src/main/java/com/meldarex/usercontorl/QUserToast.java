package com.meldarex.usercontorl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarex.activity.R;

/**
 * Static helpers that show a toast at once: showToast on the app's own toast_default layout,
 * showDefaultToast as the system's plain toast.
 */
public class QUserToast {

    private QUserToast() {
    }

    public static void showToast(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_default, null);
        ((TextView) view.findViewById(R.id.tv_toast_msg)).setText(message);

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showDefaultToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
