/*
 * Lets the user pick one spot on a map and returns it to the form that opened this screen.
 * onCreate reads the caller code from the "from" extra, centres the map, and wires map taps to
 * choosePoint and the confirm button to the hand-back. choosePoint stores the latest tap in
 * currentPoint and keeps exactly one marker in mMarker; the confirm handler only reads
 * currentPoint. The toolbar arrow closes the screen without returning a point.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.EventUploadActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.WgyFinishEventUploadActivity;
import com.norrolin.zhzp.R;

import java.text.DecimalFormat;

/**
 * Picks a point on the map. A tap puts the marker there; 确定 hands the point back as the double
 * extras currentLog (longitude) and currentLat (latitude) to the screen that the String extra
 * "from" names ("0" EventUploadActivity, "1" EmergencyResponseUploadActivity, "2"
 * WgyFinishEventUploadActivity) by starting it again: it is singleTop and under this screen, so it
 * comes back to the top and gets the point in onNewIntent, with its form as it was.
 */
public class MapActivity extends AppCompatActivity {
    MapView mMapView;
    BaiduMap mBaiduMap;
    Marker mMarker;
    /**
     * Null until the first tap; while it is null, confirm shows a toast and stays on this screen.
     */
    LatLng currentPoint;
    TextView pointTextView;
    /**
     * Read once in onCreate; any value but "0", "1" or "2", null included, makes confirm close the
     * screen without returning a point.
     */
    String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised with the application context before setContentView, since the MapView in the
        // layout needs the SDK ready when it is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map);
        Toolbar toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        from = getIntent().getStringExtra("from");
        pointTextView = (TextView) findViewById(R.id.tv_point);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // Starts at the last known position, or at the fixed centre the grid map uses.
        LatLng center = new LatLng(31.293573, 120.954331);
        SharedPreferences location = getSharedPreferences("location", MODE_PRIVATE);
        try {
            // Stored values are strings, "y" used as latitude and "x" as longitude; e.g. y "31.5"
            // and x "121.0" centre on LatLng(31.5, 121.0). A missing key yields "", which
            // parseDouble rejects, so the default above is kept.
            center = new LatLng(Double.parseDouble(location.getString("y", "")), Double.parseDouble(location.getString("x", "")));
        } catch (NumberFormatException e) {
            // no position saved yet
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, 15.0f));
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                choosePoint(point);
            }
        });

        Button confirmBtn = (Button) findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPoint == null) {
                    Toast.makeText(MapActivity.this, "请在地图上点选位置!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Class<?> caller;
                if ("0".equals(from)) {
                    caller = EventUploadActivity.class;
                } else if ("1".equals(from)) {
                    caller = EmergencyResponseUploadActivity.class;
                } else if ("2".equals(from)) {
                    caller = WgyFinishEventUploadActivity.class;
                } else {
                    finish();
                    return;
                }
                Intent intent = new Intent(MapActivity.this, caller);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The callers read these keys: longitude goes under currentLog and latitude under
                // currentLat, both as full-precision doubles, not the rounded label text.
                intent.putExtra("currentLog", currentPoint.longitude);
                intent.putExtra("currentLat", currentPoint.latitude);
                startActivity(intent);
                // Called after startActivity so this screen is gone whether or not CLEAR_TOP found
                // the caller below it.
                finish();
            }
        });
    }

    private void choosePoint(LatLng point) {
        currentPoint = point;
        if (mMarker != null) {
            // Only one marker exists at a time: the old one is removed before the new one is
            // added, so each tap moves it.
            mMarker.remove();
        }
        mMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_point))
                .zIndex(9)
                .draggable(false));
        // The label shows six decimals, e.g. 120.5 becomes 120.500000; the pattern has no required
        // integer digit, so 0.5 would show as .500000.
        DecimalFormat df = new DecimalFormat("#.000000");
        pointTextView.setText(df.format(point.longitude) + "," + df.format(point.latitude));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
