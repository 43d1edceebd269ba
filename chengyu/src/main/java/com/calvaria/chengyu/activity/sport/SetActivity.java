/*
 * Shows a full map view and forwards the activity's create, resume, pause and destroy calls to it,
 * so the map follows the activity lifecycle. The map controller is taken from the view once in
 * onCreate.
 */
package com.calvaria.chengyu.activity.sport;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.utils.StatusBarUtil;

public class SetActivity extends BaseActivity {
    private MapView mMapView;
    AMap aMap;

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        mMapView = findViewById(R.id.mapView);
        // The view gets savedInstanceState right after it is found and before getMap is called.
        mMapView.onCreate(savedInstanceState);

        //设置statusbar
        StatusBarUtil.darkMode(this, true);


        if (aMap == null) {
            aMap = mMapView.getMap();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the map together with the activity pairs with the onResume call above.
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the map view free its resources when the activity ends.
        mMapView.onDestroy();
    }
}
