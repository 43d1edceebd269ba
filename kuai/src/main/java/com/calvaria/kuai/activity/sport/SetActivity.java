/*
 * Hosts a MapView and forwards each activity lifecycle step it handles (create, resume, pause,
 * destroy) to the view, which the map widget needs in order to run correctly. The map controller
 * is fetched once during onCreate.
 */
package com.calvaria.kuai.activity.sport;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.calvaria.kuai.R;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.utils.StatusBarUtil;

public class SetActivity extends BaseActivity {

    private MapView mMapView;
    AMap aMap;

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        mMapView = (MapView) findViewById(R.id.mapView);
        // Passing the saved state lets the map view restore itself after the activity is
        // recreated.
        mMapView.onCreate(savedInstanceState);
        StatusBarUtil.darkMode(this, true);

        //初始化地图控制器对象
        if (aMap == null) {
            // aMap is an instance field, so it is null on every new activity instance and is
            // fetched here.
            aMap = mMapView.getMap();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the map view together with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the map view together with the activity.
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources once the activity is destroyed.
        mMapView.onDestroy();
    }
}
