/*
 * Shows a Baidu map that outlines one or more areas and marks a single stored position. Three
 * parallel string lists arrive in the launching Intent, or in the saved-state Bundle after
 * recreation. For each code in the first list the activity posts a request, and each successful
 * reply is parsed into coordinate beans and drawn as a filled polygon. The same lists build the
 * text panel under the map. A position read from the "location" preferences is drawn as one marker
 * at startup and redrawn whenever a matching broadcast arrives, so the receiver registered in
 * onCreate has to be released in onDestroy.
 */
package com.norrolin.zhzp.AFunction.WgyZonLayout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class WgyZoneLayout extends AppCompatActivity {

    MapView mMapView;
    BaiduMap mBaiduMap;
    BroadcastReceiver receiver;
    Toolbar toolBar;
    /**
     * The three lists are read by the same index, so the second and third are expected to be at
     * least as long as the first.
     */
    ArrayList<String> wgbhList = new ArrayList<>();
    ArrayList<String> wghList = new ArrayList<>();
    ArrayList<String> wgmcList = new ArrayList<>();
    private Marker mMarker;
    /**
     * Icon shared by every marker that addPoint creates.
     */
    BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);
    /**
     * Cleared by the first polygon drawn, so only that reply recenters the map.
     */
    Boolean isFirstLoadLocation = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK is initialized before setContentView because the layout inflates a
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_wgy_zone);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();


        Intent intent = getIntent();
        // On first launch the lists come from the Intent extras; after recreation they come from
        // the Bundle that onSaveInstanceState wrote under the same keys.
        if (savedInstanceState == null) {
            wgbhList = intent.getStringArrayListExtra("bhList");
            wghList = intent.getStringArrayListExtra("wghList");
            wgmcList = intent.getStringArrayListExtra("wgmcList");
        } else {
            wgbhList = savedInstanceState.getStringArrayList("bhList");
            wghList = savedInstanceState.getStringArrayList("wghList");
            wgmcList = savedInstanceState.getStringArrayList("wgmcList");
        }
        // Starting view at a fixed point and zoom 15, shown until a polygon reply moves it.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.293573, 120.954331),15.0f);
        mBaiduMap.animateMapStatus(u);

        String wgInfoStr = "";
        for (int i = 0; i < wgbhList.size(); i++) {
            Log.i("wgbh", wgbhList.get(i));
            loadWgLocation(wgbhList.get(i));
            wgInfoStr += "网格编号:" + wghList.get(i);
            if (i == wgbhList.size() - 1) {
                wgInfoStr += "        网格名称:" + wgmcList.get(i);
            } else {
                wgInfoStr += "        网格名称:" + wgmcList.get(i) + "\n";

            }
        }

        TextView wgInfoTV = (TextView) findViewById(R.id.tv_wg_info);
        wgInfoTV.setText(wgInfoStr);

        // Empty strings stand for a missing value, so a marker is drawn only when both x and y
        // were stored.
        SharedPreferences sharedPreferences = getSharedPreferences("location",
                MODE_PRIVATE); // 私有数据
        String x = sharedPreferences.getString("x", "");
        String y = sharedPreferences.getString("y", "");
        if (!x.equals("") && !y.equals("")) {
            addPoint(x, y);
        }

        updataBoradcastReceiver();
    }

    /**
     * Called once from onCreate; the receiver kept in the field is the one that onDestroy
     * unregisters.
     */
    public void updataBoradcastReceiver() {
        IntentFilter myIntentFilter02 = new IntentFilter();
        myIntentFilter02.addAction("loactionUpdateSuccessful");
        receiver = new Receiver();
        registerReceiver(receiver, myIntentFilter02);
    }

    /**
     * Inner class so it can reach the activity's preferences and addPoint; it rereads the stored
     * position rather than taking any data from the broadcast Intent.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("11", "--------");
            if (intent.getAction().equals("loactionUpdateSuccessful")) {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "location", MODE_PRIVATE); // 私有数据
                String x = sharedPreferences.getString("x", "");
                String y = sharedPreferences.getString("y", "");
                if (!x.equals("") && !y.equals("")) {
                    addPoint(x, y);
                }
            }
        }
    }

    //注销广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate. Nulling mMapView lets
        // onResponse detect a reply that arrives after the screen is gone.
        unregisterReceiver(receiver);
        mMapView.onDestroy();
        mMapView = null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("bhList", wgbhList);
        outState.putStringArrayList("wghList", wghList);
        outState.putStringArrayList("wgmcList", wgmcList);
    }


    /**
     * Sends the code as the JSON body {"wgbh": code}. Several of these calls can be in flight at
     * once and may finish in any order.
     */
    public void loadWgLocation(String wgbh) {
        Map<String, String> params = new HashMap<>();
        params.put("wgbh", wgbh);
        String url = MyApplication.mBaseUrlShwg + "xcheck.asmx/get_wgyAreaInfo";
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new getWgyInfoCallBack());
    }

    public class getWgyInfoCallBack extends com.zhy.http.okhttp.callback.Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();

            String mapStr = new Gson().fromJson(string, Map.class).get("d").toString();

            JSONObject jsonObject = new JSONObject(mapStr);

            JSONArray jsonArray = jsonObject.getJSONArray("list");
            List<WgLocationBean> tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                WgLocationBean yaBean = new Gson().fromJson(temp.toString(), WgLocationBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.i("error", e.toString());
        }

        @Override
        public void onResponse(Object response, int id) {
            Log.i("success", response.toString());
            // A null map view means onDestroy already ran, so the reply is dropped.
            if (mMapView == null) {
                return;
            }
            List<WgLocationBean> list = (List<WgLocationBean>) response;
            // An empty list shows a toast instead of a polygon, which also keeps
            // addCustomElementsDemo from calling list.get(0) on an empty list.
            if (list.size() == 0) {
                Toast.makeText(WgyZoneLayout.this, "无相关网格!", Toast.LENGTH_SHORT).show();
            } else {
                addCustomElementsDemo(list);
            }
        }
    }


    /**
     * 添加网格区域多边形，首次加载时将地图移到第一个点
     */
    public void addCustomElementsDemo(List<WgLocationBean> list) {
        // Points keep the reply's order, which becomes the polygon's vertex order.
        LatLng pt;

        List<LatLng> pts = new ArrayList<LatLng>();
        for (int i = 0; i < list.size(); i++) {
            WgLocationBean bean = list.get(i);
            String xy = bean.getXy();
            Double x = getXFromXy(xy);
            Double y = getYFromXy(xy);
            // LatLng takes latitude first, so the second field of xy is used as latitude. Example:
            // "120.95,31.29" gives x = 120.95 and y = 31.29, and the point LatLng(31.29, 120.95).
            pt = new LatLng(y, x);
            pts.add(pt);
        }

        // The outline is 5 wide, and the fill uses the same RGB with a lower alpha byte. Each
        // reply adds its own polygon, and none of them is removed later.
        OverlayOptions ooPolygon = new PolygonOptions().points(pts)
                .stroke(new Stroke(5, 0xAA2E8CEF)).fillColor(0x552E8CEF);
        mBaiduMap.addOverlay(ooPolygon);

        // Only the first reply to arrive recenters the map on its first vertex, so with several
        // codes the request that finishes first decides the view.
        if (isFirstLoadLocation) {
            isFirstLoadLocation = false;
            WgLocationBean bean = list.get(0);
            String xy = bean.getXy();
            Double x = getXFromXy(xy);
            Double y = getYFromXy(xy);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(y, x),15.0f);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * Takes the text before the first comma. A non-numeric part makes parseDouble throw, and a
     * string with no comma makes getYFromXy throw on the array index.
     */
    public Double getXFromXy(String xy) {
        Double d = Double.parseDouble(xy.split(",")[0]);
        return d;
    }

    public Double getYFromXy(String xy) {
        Double d = Double.parseDouble(xy.split(",")[1]);
        return d;
    }

    /**
     * Removes the previous marker first, so repeated broadcasts move one marker rather than
     * stacking them. The stored x is used as longitude and y as latitude, as in
     * addCustomElementsDemo.
     */
    public void addPoint(String x, String y) {
        clearOverlay(null);
        Double xD = Double.parseDouble(x);
        Double yD = Double.parseDouble(y);
        LatLng myll = new LatLng(yD, xD);

        MarkerOptions ooA = new MarkerOptions()
                .position(myll).icon(bd).zIndex(9)
                .draggable(false);
        // Kept so the next clearOverlay call can remove this marker.
        mMarker = (Marker) mBaiduMap.addOverlay(ooA);
    }

    /**
     * Does nothing when no marker has been added yet or the last one was already removed.
     */
    public void clearOverlay(View view) {
        if (null != mMarker) {
            mMarker.remove();
            mMarker = null;
        }
    }


}
