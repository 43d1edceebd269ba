/*
 * Binds each PathRecord of the selected day to one row: distance in kilometres, duration as
 * MotionUtils formats it, and calories as a whole number.
 */
package com.calvaria.dati.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvaria.dati.R;
import com.calvaria.dati.bean.PathRecord;
import com.calvaria.dati.sport_motion.MotionUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SportCalendarAdapter extends BaseQuickAdapter<PathRecord,BaseViewHolder> {

    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private DecimalFormat intFormat = new DecimalFormat("#");

    public SportCalendarAdapter(int layoutResId,@Nullable List<PathRecord> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PathRecord item) {
        // Distance is divided by 1000 and shown with two decimals, so 1234 becomes "1.23".
        helper.setText(R.id.distance,decimalFormat.format(item.getDistance()/1000.0));
        // getDuration must not be null, as it is unboxed here.
        helper.setText(R.id.duration,MotionUtils.formatseconds(item.getDuration().longValue()));
        // The "#" pattern prints no decimals and rounds, so 12.6 shows as "13".
        helper.setText(R.id.calorie,intFormat.format(item.getCalorie()));
    }
}
