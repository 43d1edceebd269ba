/*
 * Builds small dialogs from layout files with the MyDialog style. Each one inflates its own view,
 * wires its buttons to dismiss it and shows at once.
 */
package com.calvaria.new_stepn.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvaria.new_stepn.R;

public class DialogUtils {

    /** A message with one button that closes it; an empty button text shows "确定". */
    public static void showHintDialog(Context context, String message, String buttonText) {
        // Inflated without a parent, so the dialog's frame becomes its container.
        View view = LayoutInflater.from(context).inflate(R.layout.hint_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_content.setText(message);
        tv_confirm.setText(TextUtils.isEmpty(buttonText) ? "确定" : buttonText);
        // The listener refers to dialog, which is why create() runs before the buttons are wired.
        tv_confirm.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** The version row: a dialog with the installed version. */
    public static void showChangeVip(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.vip_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setView(view).create();
        TextView tv_title = view.findViewById(R.id.tv_title);
        // getVerName falls back to an empty name, so on failure the title ends right after "V".
        tv_title.setText("当前版本：V" + APKVersionCodeUtils.getVerName(context));
        view.findViewById(R.id.tv_ling_qu).setOnClickListener(v -> dialog.dismiss());
        // Both the action view and the back view only close the dialog.
        view.findViewById(R.id.iv_back).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
