package com.calvaria.new_stepn.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

/** Html tag handler: the text inside a {@code <size>} tag is drawn at the given size in dp. */
public class SizeLabel implements Html.TagHandler {
    private final int size;
    private int start;

    public SizeLabel(Context context, int size) {
        this.size = Math.round(size * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase("size")) {
            return;
        }
        if (opening) {
            start = output.length();
        } else {
            output.setSpan(new AbsoluteSizeSpan(size), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
