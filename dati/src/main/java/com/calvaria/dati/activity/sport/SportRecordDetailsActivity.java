/*
 * Shows one PathRecord that arrives through the launching Intent. StartActivity puts the record
 * under SPORT_DATA, and onCreate reads it back, closes the screen if it is absent, then formats
 * each field into its own TextView. Status-bar styling happens in init, which
 * BaseActivity.onCreate calls before this class sets its layout.
 */
package com.calvaria.dati.activity.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.bean.PathRecord;
import com.calvaria.dati.sport_motion.MotionUtils;
import com.calvaria.dati.utils.StatusBarUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Details of one sport record (from the sport calendar): day, distance, duration, calories,
 * speed, pace, start and end time, and the route's start and end points.
 */
public class SportRecordDetailsActivity extends BaseActivity {

    /**
     * Intent extra key shared by StartActivity, which writes the record, and onCreate, which reads
     * it back.
     */
    public static final String SPORT_DATA = "SPORT_DATA";

    public static void StartActivity(Activity activity, PathRecord pathRecord) {
        Intent intent = new Intent(activity, SportRecordDetailsActivity.class);
        intent.putExtra(SPORT_DATA, pathRecord);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        StatusBarUtil.darkMode(this, true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_record_details);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // If no record came with the Intent, the activity finishes, and the return keeps the lines
        // below from reading a null record.
        PathRecord record = getIntent().getParcelableExtra(SPORT_DATA);
        if (record == null) {
            finish();
            return;
        }
        // Shared two-decimal format: a distance of 1234 becomes 1.234 after dividing by 1000 and
        // prints as "1.23".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // 24-hour clock in the device's default time zone, applied to the start and end timestamps
        // read as epoch milliseconds.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        ((TextView) findViewById(R.id.tv_date)).setText("日期：" + record.getDateTag());
        ((TextView) findViewById(R.id.tv_distance)).setText("距离：" + decimalFormat.format(record.getDistance() / 1000.0) + "公里");
        ((TextView) findViewById(R.id.tv_duration)).setText("时长：" + MotionUtils.formatseconds(record.getDuration()));
        ((TextView) findViewById(R.id.tv_calorie)).setText("消耗：" + new DecimalFormat("#").format(record.getCalorie()) + "千卡");
        ((TextView) findViewById(R.id.tv_speed)).setText("速度：" + decimalFormat.format(record.getSpeed()) + "公里/小时");
        ((TextView) findViewById(R.id.tv_distribution)).setText("配速：" + decimalFormat.format(record.getDistribution()) + "分钟/公里");
        ((TextView) findViewById(R.id.tv_time)).setText("时间：" + timeFormat.format(new Date(record.getStartTime()))
                + " - " + timeFormat.format(new Date(record.getEndTime())));
        ((TextView) findViewById(R.id.tv_route)).setText("路线：" + point(record.getStartpoint()) + " → "
                + point(record.getEndpoint()) + "（" + record.getPathline().size() + "个点）");
    }

    /**
     * Null gives "-"; otherwise latitude and longitude are printed with four decimals, so 31.23456
     * becomes "31.2346".
     */
    private static String point(Location location) {
        return location == null ? "-" : new DecimalFormat("0.0000").format(location.getLatitude())
                + "," + new DecimalFormat("0.0000").format(location.getLongitude());
    }
}
