/*
 * Centres a map on one point and marks it. onCreate parses the two coordinate strings into a
 * LatLng, zooms to it and adds a marker, while the lifecycle methods forward to the MapView.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.norrolin.zhzp.R;

/**
 * Shows the place of an emergency response on the map: extras "x" (longitude) and "y" (latitude),
 * the strings EmergencyResponseDetailActivity hands on.
 */
public class FastPathMapActivity extends AppCompatActivity {
    MapView mMapView;
    BaiduMap mBaiduMap;
    String x;
    String y;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK must be initialised before setContentView inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_fast_path_map);
        Toolbar toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        x = intent.getStringExtra("x");
        y = intent.getStringExtra("y");
        TextView pointTV = (TextView) findViewById(R.id.tv_point);
        // Shows the raw strings, so a missing coordinate appears as null.
        pointTV.setText(x + "," + y);

        // The view is bound before parsing so the lifecycle forwards below always have it, even
        // when parsing fails and onCreate returns early.
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        LatLng point;
        try {
            // LatLng takes latitude first, so y comes before x. A null extra throws
            // NullPointerException and an empty or non-numeric one throws NumberFormatException;
            // both end in the toast with no marker.
            point = new LatLng(Double.parseDouble(y), Double.parseDouble(x));
        } catch (NumberFormatException | NullPointerException e) {
            Toast.makeText(this, "没有地理位置信息!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Moves and zooms to level 15 in one animated step.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 15.0f));
        mBaiduMap.addOverlay(new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_fast_path_point))
                .zIndex(9));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must follow the activity's resume, pause and destroy so it can run and then
        // release its map.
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
}
