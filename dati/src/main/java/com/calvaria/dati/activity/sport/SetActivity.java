/*
 * Hosts an AMap MapView and forwards the activity's create, resume, pause and destroy calls to it.
 * The map view needs these calls to run its own lifecycle.
 */
package com.calvaria.dati.activity.sport;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.utils.StatusBarUtil;

public class SetActivity extends BaseActivity {
    private MapView mMapView;
    AMap aMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        mMapView = (MapView) findViewById(R.id.mapView);
        // The map view gets the saved state before the map object is requested from it.
        mMapView.onCreate(savedInstanceState);
        StatusBarUtil.darkMode(this,true);
        // aMap starts null on a new activity, so it is always fetched here.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the map start and stop drawing in step with the screen.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void init() {

    }
}
