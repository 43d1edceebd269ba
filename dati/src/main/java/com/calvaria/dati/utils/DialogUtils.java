/*
 * Shows a one-button hint dialog built from the hint_dialog layout in the MyDialog style.
 */
package com.calvaria.dati.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvaria.dati.R;

public class DialogUtils {

    /** A message with one button that closes it; an empty button text shows "确定". */
    public static void showHintDialog(Context context, String message, String buttonText) {
        View view = LayoutInflater.from(context).inflate(R.layout.hint_dialog, null, false);
        // The dialog is built before the listener is set so that the click lambda can capture it
        // and dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_content.setText(message);
        // A null or empty button text falls back to the default label.
        tv_confirm.setText(TextUtils.isEmpty(buttonText) ? "确定" : buttonText);
        tv_confirm.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
