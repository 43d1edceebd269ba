/*
 * Supplies a fixed list of three recommended apps, each built as a TuiJianBean with a name, a
 * one-line text, a logo URI and a package name.
 */
package com.calvaria.dati.bean;

import com.calvaria.dati.R;

import java.util.ArrayList;
import java.util.List;

/** The recommended apps: the sibling apps of this one. */
public class InitDataUtils {

    /**
     * Built from the drawable id, so all three entries share this one image.
     */
    private static final String LOGO = "android.resource://com.calvaria.dati/" + R.drawable.tui_logo;

    /**
     * Returns a new list on each call, so callers may change it freely.
     */
    public static List<TuiJianBean> getTJ() {
        List<TuiJianBean> list = new ArrayList<>();
        list.add(new TuiJianBean("快打字", "打字练习领金币", LOGO, "com.calvaria.kuai"));
        list.add(new TuiJianBean("走路", "走路计步领金币", LOGO, "com.calvaria.new_stepn"));
        list.add(new TuiJianBean("成语", "学成语领金币", LOGO, "com.calvaria.chengyu"));
        return list;
    }
}
