/*
 * Draws a view into a bitmap, inserts it into the device's image store and toasts whether the
 * insert succeeded.
 */
package com.calvaria.dati.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/** Saves what a view shows to the gallery. */
public class SavePhoto {

    private final Context context;

    public SavePhoto(Context context) {
        this.context = context;
    }

    public void SaveBitmapFromView(View view) {
        // A view not yet laid out has zero size, and createBitmap rejects that, so each side is at
        // least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The current time in the title keeps repeated saves apart; a null result means the insert
        // failed.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "img_" + System.currentTimeMillis(), null);
        ToastUtils.showToast(context, uri != null ? "保存成功" : "保存失败");
    }
}
