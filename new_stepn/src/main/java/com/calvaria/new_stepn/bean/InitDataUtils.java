/*
 * Builds a new list of three recommendation entries on each call, so callers may change it without
 * affecting later calls.
 */
package com.calvaria.new_stepn.bean;

import com.calvaria.new_stepn.R;

import java.util.ArrayList;
import java.util.List;

/** The fixed list of recommended apps. */
public class InitDataUtils {

    public static List<TuiJianBean> getTJ() {
        List<TuiJianBean> list = new ArrayList<>();
        // The drawable resource id is passed as its decimal text, built by string concatenation.
        list.add(new TuiJianBean("快乐打字", "打字赚金币", "" + R.drawable.tj_kuai, "com.calvaria.kuai"));
        list.add(new TuiJianBean("成语学习", "学成语领红包", "" + R.drawable.tj_chengyu, "com.calvaria.chengyu"));
        list.add(new TuiJianBean("答题赚钱", "答题赢现金", "" + R.drawable.tj_dati, "com.calvaria.dati"));
        return list;
    }
}
