/*
 * Hub screen that opens each module on a tile tap and, for the grid tile, first fetches data.
 * Plain tiles share one OpenListener class that starts its target with no extras. The grid tile
 * runs loadWgyInfoList, which shows a blocking progress dialog and posts the saved loginid;
 * loadWgyInfoCallback parses the reply off the main thread, then on the main thread closes the
 * dialog and either reports an empty result or starts the grid map with three parallel lists.
 * onDestroy cancels any request still tagged with this activity.
 */
package com.norrolin.zhzp.AFunction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norrolin.zhzp.AFunction.BasicEventReport.NetEventMainActivity;
import com.norrolin.zhzp.AFunction.Bean.WgyInfoBean;
import com.norrolin.zhzp.AFunction.CityManage.CityManageMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyManageMainActivity;
import com.norrolin.zhzp.AFunction.EnvironmentManage.EnvironmentManageMainActivity;
import com.norrolin.zhzp.AFunction.FoodDrugManage.FoodDrugManageMainActivity;
import com.norrolin.zhzp.AFunction.SafetyManage.SafetyManageMainActivity;
import com.norrolin.zhzp.AFunction.WgyNearby.WgyNearByListActivity;
import com.norrolin.zhzp.AFunction.WgyZonLayout.WgyZoneLayout;
import com.norrolin.zhzp.AFunction.ZaManage.ZaManageMainActivity;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 社会网格化: the hub of the grid modules, one tile each. The modules read the user from the
 * SharedPreferences "userInfo", so no extras are handed on, except to the grid map, which gets the
 * logged-in worker's grids (xcheck.asmx/get_wgyInfoList) as the lists bhList, wghList and wgmcList.
 */
public class SocialNetworkMainActivity extends AppCompatActivity {

    /**
     * Created anew on each grid-tile tap and dismissed by the callback on success or on error; it
     * is not cancellable, so it stays up until one of those runs.
     */
    KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_network_main);
        Toolbar toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_sjsb).setOnClickListener(new OpenListener(NetEventMainActivity.class));
        findViewById(R.id.btn_csgl).setOnClickListener(new OpenListener(CityManageMainActivity.class));
        findViewById(R.id.btn_zagl).setOnClickListener(new OpenListener(ZaManageMainActivity.class));
        findViewById(R.id.btn_yjgl).setOnClickListener(new OpenListener(EmergencyManageMainActivity.class));
        findViewById(R.id.btn_hjbh).setOnClickListener(new OpenListener(EnvironmentManageMainActivity.class));
        findViewById(R.id.btn_aqsc).setOnClickListener(new OpenListener(SafetyManageMainActivity.class));
        findViewById(R.id.btn_spyp).setOnClickListener(new OpenListener(FoodDrugManageMainActivity.class));
        findViewById(R.id.btn_fjwgy).setOnClickListener(new OpenListener(WgyNearByListActivity.class));
        findViewById(R.id.btn_wgqy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWgyInfoList();
            }
        });
    }

    /**
     * One instance per tile, holding the Activity class to start; each tap builds a fresh Intent
     * with no extras.
     */
    class OpenListener implements View.OnClickListener {
        final Class<?> target;

        OpenListener(Class<?> target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(SocialNetworkMainActivity.this, target));
        }
    }

    /**
     * Loads the grids of the logged-in worker, then opens the grid map with them.
     */
    private void loadWgyInfoList() {
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        // If no loginid was saved the request still goes out, with "", and the server's reply
        // decides the result.
        params.put("loginid", sharedPreferences.getString("loginid", ""));
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中!")
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
        String url = MyApplication.mBaseUrlShwg + "xcheck.asmx/get_wgyInfoList";
        // The body is the params map as a JSON object, e.g. {"loginid":"abc"}; tagging with this
        // activity lets onDestroy cancel the call.
        OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params)).tag(this).build().execute(new loadWgyInfoCallback());
    }

    public class loadWgyInfoCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // Runs off the main thread; the body can be read only once, so it is read into a
            // string first.
            String string = response.body().string();
            // The reply wraps the real payload as a JSON string under "d", so it is parsed twice:
            // first the outer object, then that string as its own object, e.g.
            // {"d":"{\"list\":[...]}"} yields the list.
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            List<WgyInfoBean> tempList = new ArrayList<>();
            for (int x = 0; x < jsonArray.length(); x++) {
                // Each element is turned back into text and mapped by Gson onto WgyInfoBean, field
                // names matching keys.
                JSONObject temp = (JSONObject) jsonArray.get(x);
                tempList.add(new Gson().fromJson(temp.toString(), WgyInfoBean.class));
            }
            return tempList;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            // Dismissing here as well as in onResponse keeps the dialog from staying up after a
            // failure.
            hud.dismiss();
            Toast.makeText(SocialNetworkMainActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            // The cast matches the List<WgyInfoBean> built in parseNetworkResponse.
            List<WgyInfoBean> list = (List<WgyInfoBean>) response;
            // An empty list stops here with a toast, so the grid map never opens without grids.
            if (list.size() == 0) {
                Toast.makeText(SocialNetworkMainActivity.this, "无相关网格!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Three parallel lists: index i in each comes from the same grid, e.g. two grids give
            // bhList [b0, b1], wghList [n0, n1] and wgmcList [m0, m1], so their order must stay
            // the same.
            ArrayList<String> bhList = new ArrayList<>();
            ArrayList<String> wghList = new ArrayList<>();
            ArrayList<String> wgmcList = new ArrayList<>();
            for (WgyInfoBean bean : list) {
                bhList.add(bean.getWgbh());
                wghList.add(bean.getWgNumber());
                wgmcList.add(bean.getWgName());
            }
            Intent intent = new Intent(SocialNetworkMainActivity.this, WgyZoneLayout.class);
            intent.putStringArrayListExtra("bhList", bhList);
            intent.putStringArrayListExtra("wghList", wghList);
            intent.putStringArrayListExtra("wgmcList", wgmcList);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so a late reply does not show toasts or start
        // the grid map after the screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
