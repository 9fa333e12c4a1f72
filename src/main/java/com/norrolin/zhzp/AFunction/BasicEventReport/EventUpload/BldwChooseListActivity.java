/*
 * Lets the user pick one unit, or several, from a two-pane chooser and sends the choice back as a
 * broadcast on confirm. A list of main categories, headed by an inserted "所有" entry, decides which
 * sub-unit grid is fetched. A search box fetches sub-units by name instead, and a row whose id is
 * 1999 swaps the grid to the user's own groups. jumpType comes from the launching intent or from
 * saved state; "single" or "mutipie" decides how grid clicks change chooseSubBean,
 * chooseSubBeanList and the summary text. Each request posts JSON through OkHttpUtils, and its
 * callback refills a shared list and refreshes the matching adapter.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.MainDepartDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.MineSubDepartDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.SubDepartDetailBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three adapters and the confirm handler share the selection fields below. The adapters index
 * the activity's lists directly by position.
 */
public class BldwChooseListActivity extends AppCompatActivity {

    /**
     * These fields stay null until ButterKnife.bind in onCreate fills them through the generated
     * binder.
     */
    @BindView(R.id.et_search_input)
    EditText searchInputET;

    @BindView(R.id.btn_search)
    Button searchBtn;

    @BindView(R.id.tv_search_result)
    TextView searchResultTV;

    @BindView(R.id.btn_confirm)
    Button confirmBtn;

    @BindView(R.id.lv_main_depart)
    ListView mainDepartLV;

    @BindView(R.id.gv_sub_depart)
    GridView subDepartGV;

    //加载信息 - 进度框
    private KProgressHUD hud;

    Toolbar toolBar;
    /**
     * This index points into mainDepartDetailBeanList. Row 0 is the inserted 所有 entry, which
     * matches the initial load of every sub-unit with "999".
     */
    int currentMainDepartSelectIndex = 0;    //当前主部门的index

    /**
     * All three adapters are created with the activity. subDepartGV switches between the second
     * and third adapter, depending on which callback answered last.
     */
    MainDepartListAdapter mainDepartListAdapter = new MainDepartListAdapter();
    SubDepartGridAdapter subDepartGridAdapter = new SubDepartGridAdapter();
    MineSubDepartGridAdapter mineSubDepartGridAdapter = new MineSubDepartGridAdapter();

    //主部门-list
    List<MainDepartDetailBean> mainDepartDetailBeanList = new ArrayList<MainDepartDetailBean>();

    //子部门-list-所有
    List<SubDepartDetailBean> subDepartDetailBeanList = new ArrayList<SubDepartDetailBean>();

    //子部门-List-我的
    List<MineSubDepartDetailBean> mineSubDepartDetailBeanList = new ArrayList<MineSubDepartDetailBean>();

    //跳转方式jumpType
    String jumpType;

    //选择的子部门Bean
    SubDepartDetailBean chooseSubBean;

    //选择的我的子部门Bean
    MineSubDepartDetailBean chooseMineSubBean;

    //选择的多个子部门的List
    List<SubDepartDetailBean> chooseSubBeanList = new ArrayList<SubDepartDetailBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bldw_choose_list);
        // This must run after setContentView so the annotated fields find their views; every
        // listener set up below uses those fields.
        ButterKnife.bind(this);

        //1.绘制ToolBar
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation finishes without a broadcast, so nothing is sent back and the
                // earlier choice stays as it was.
                finish();
            }
        });

        //获取传递过来的Intent
        Intent intent = getIntent();
        //正常方式启动Activity
        if (savedInstanceState == null) {
            //获取不为空,进行赋值
            if (intent.getSerializableExtra("subDepartBean") != null) {
                // On a first launch the values come from the intent extras; after recreation the
                // else branch reads the same keys from the bundle written by onSaveInstanceState.
                chooseSubBean = (SubDepartDetailBean) intent.getSerializableExtra("subDepartBean");
            }
            if (intent.getStringExtra("jumpType") != null) {
                jumpType = intent.getStringExtra("jumpType");
            }
            if (intent.getSerializableExtra("subDepartBeanList") != null) {
                // Without this extra the field keeps the empty list from its initializer, so multi
                // mode starts with nothing chosen.
                chooseSubBeanList = (List<SubDepartDetailBean>) intent.getSerializableExtra("subDepartBeanList");
            }
        } else {
            if (savedInstanceState.getSerializable("subDepartBean") != null) {
                chooseSubBean = (SubDepartDetailBean) savedInstanceState.getSerializable("subDepartBean");
            }
            if (savedInstanceState.getSerializable("jumpType") != null) {
                jumpType = (String) savedInstanceState.getSerializable("jumpType");
            }
            if (savedInstanceState.getSerializable("subDepartBeanList") != null) {
                chooseSubBeanList = (List<SubDepartDetailBean>) savedInstanceState.getSerializable("subDepartBeanList");
            }
        }

        //2.切换传递方式,进入本界面时的默认赋值(就是之前点击需要改变的TextView上的内容)
        //单选模式
        if (jumpType.equals("single") && chooseSubBean != null) {
            // This prefills the summary with the unit chosen before the chooser opened, so
            // confirming at once returns the same choice.
            searchResultTV.setText(chooseSubBean.getDepartName());
        } else if (jumpType.equals("mutipie") && chooseSubBeanList.size() > 0) {
            // The names are joined with commas and the last comma is then cut off. For example, A
            // and B build "A,B," and end as "A,B".
            String searchResultTVStr = "";
            for (int j = 0; j < chooseSubBeanList.size(); j++) {
                SubDepartDetailBean subDepartDetailBeanInner = chooseSubBeanList.get(j);
                searchResultTVStr += subDepartDetailBeanInner.getDepartName() + ",";
            }
            //去掉末尾的","
            if (searchResultTVStr.endsWith(",")) {
                searchResultTVStr = searchResultTVStr.substring(0, searchResultTVStr.length() - 1);

            }
            searchResultTV.setText(searchResultTVStr);
        }

        //2.加载页面信息
        mainDepartLV.setAdapter(mainDepartListAdapter);
        // The adapters are attached before any request starts, so the callbacks can refresh lists
        // that are already on screen.
        subDepartGV.setAdapter(subDepartGridAdapter);

        //3.1加载主部门列表
        loadMainDepartList();

        //3.2 加载子部门信息-系统方法调用
        loadSubDepartList("999");

        //4.搜索子部门事件
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验用户输入完整
                if (searchInputET.getText().toString().equals("")) {
                    // An empty query shows a toast and sends no request.
                    Toast.makeText(BldwChooseListActivity.this, "请输入要搜索的单位", Toast.LENGTH_SHORT).show();
                } else {
                    // A search covers every category because classid is empty, so the highlight
                    // goes back to row 0, the 所有 entry, and notifyDataSetChanged repaints the
                    // list.
                    currentMainDepartSelectIndex = 0;
                    mainDepartListAdapter.notifyDataSetChanged();
                    // Searches do not open a progress hud; the earlier hud object is only
                    // dismissed again by the callback.
                    loadSubDepartListWithName(searchInputET.getText().toString());
                }
            }
        });

        //5.点击确认后的事件
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验至少输入一个部门名称
                // A group from 我的分组 is no unit: in single mode it leaves chooseSubBean null, and in
                // multi mode it is held in chooseMineSubBean.
                if (searchResultTV.getText().toString().equals("") || (jumpType.equals("single") && chooseSubBean == null)
                        || (jumpType.equals("mutipie") && chooseMineSubBean != null)) {
                    // Confirm is refused when the summary is empty, when single mode has no unit
                    // chosen, or when multi mode has a group from the own-groups grid chosen.
                    Toast.makeText(BldwChooseListActivity.this, "请选择相关单位", Toast.LENGTH_SHORT).show();
                } else {
                    //判断是否为单选状态
                    if (jumpType.equals("single")) {
                        // The single result goes out as a broadcast with action
                        // getSingleChooseCompany, not through setResult, and the activity then
                        // finishes.
                        Intent intent = new Intent();
                        //设置Intent Action属性
                        intent.setAction("getSingleChooseCompany");
                        //设置Intent extra属性
                        intent.putExtra("subDepartBean", chooseSubBean);
                        //发送广播
                        sendBroadcast(intent);
                        //销毁当前Activity
                        finish();
                    }
                    //判断是否为多选状态
                    if (jumpType.equals("mutipie")) {
                        // In multi mode the whole chooseSubBeanList is broadcast as one
                        // Serializable extra under getMutiChooseCompany.
                        Intent intent = new Intent();
                        //设置Intent Action属性
                        intent.setAction("getMutiChooseCompany");
                        //设置Intent extra属性
                        intent.putExtra("subDepartBeanList", (Serializable) chooseSubBeanList);
                        //发送广播
                        sendBroadcast(intent);
                        //销毁当前Activity
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only chooseSubBean, jumpType and chooseSubBeanList survive recreation. chooseMineSubBean
        // and the fetched lists are not stored, and onCreate fetches the lists again.
        if (chooseSubBean != null) {
            outState.putSerializable("subDepartBean", chooseSubBean);
        }
        if (jumpType != null) {
            outState.putSerializable("jumpType", jumpType);
        }
        if (chooseSubBeanList != null) {
            outState.putSerializable("subDepartBeanList", (Serializable) chooseSubBeanList);
        }
    }

    /****************************************************************************************************************
     *****************************************************网络请求相关************************************************
     ****************************************************************************************************************/

    //1.加载主部门
    // 通过接口 pubservice.asmx/getDictList 得到所有主部门列表
    public void loadMainDepartList() {
        //准备参数
        Map<String, String> params = new HashMap<String, String>();
        // Gson turns the map into a flat JSON object of string fields, which becomes the POST
        // body. The same pattern is used by every request here.
        params.put("boardid", "10");
        params.put("pid", "0");

        // Every endpoint is resolved against MyApplication.mBaseUrlShwg and sent with
        // MyApplication.JSONMdeiaType.
        String url = MyApplication.mBaseUrlShwg + "pubservice.asmx/getDictList";
        //请求方式
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadXxbsEventListCallback());
    }

    //2.加载子部门信息
    // 通过接口 pubservice.asmx/getdepartNew 按主部门id(classid)得到子部门列表
    public void loadSubDepartList(String currentId) {
        //1.清除数据
        subDepartDetailBeanList.clear();

        //2.打开新的 加载框
        if (hud != null) {
            // Any hud still showing is dismissed first, so quick row clicks leave only one hud on
            // screen.
            hud.dismiss();
        }

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.suprise);
        // The hud cannot be cancelled by the user; it stays until onResponse or onError of
        // loadSubDepartInfoListCallback dismisses it.
        hud = KProgressHUD.create(this)
                .setCustomView(imageView)
                .setLabel("正在加载!")
                //此值最大是1.0f
                .setDimAmount(0.5f)
                .setCancellable(false).show();

        //不等于999,就查询,等于999,就查询所有
        String classID = currentId;
        if (currentId.equals("999")) {
            // "999" is the id given to the inserted 所有 row. It becomes an empty classid, which per
            // the comment above queries all sub-units.
            classID = "";
        }

        //准备参数
        Map<String, String> params = new HashMap<String, String>();
        // classid filters by category while depart stays empty. loadSubDepartListWithName does the
        // reverse.
        params.put("classid", classID);
        params.put("depart", "");

        String url = MyApplication.mBaseUrlShwg + "pubservice.asmx/getdepartNew";
        //请求方式
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadSubDepartInfoListCallback());
    }


    //3.加载子部门信息-根据名称
    // 通过接口 pubservice.asmx/getdepartNew 按关键词(depart)得到子部门列表,在搜索时调用
    public void loadSubDepartListWithName(String departName) {
        //1.清除数据
        subDepartDetailBeanList.clear();
        // The grid is refreshed right after clearing, so old results vanish while the search
        // request is running.
        subDepartGridAdapter.notifyDataSetChanged();

        //准备参数
        Map<String, String> params = new HashMap<String, String>();
        // An empty classid plus a keyword searches by name across all categories.
        params.put("classid", "");
        params.put("depart", departName);

        String url = MyApplication.mBaseUrlShwg + "pubservice.asmx/getdepartNew";
        //请求方式
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadSubDepartInfoListCallback());
    }


    //4.加载我的子部门信息-列表
    public void loadMineSubDepartList() {
        //1.清除数据
        mineSubDepartDetailBeanList.clear();
        // The group grid is cleared on screen before the request, although it only becomes the
        // grid's adapter once the response arrives.
        mineSubDepartGridAdapter.notifyDataSetChanged();

        //获取登录用户的loginid
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                Activity.MODE_PRIVATE);

        // loginid comes from the "userInfo" preferences and falls back to an empty string when
        // none is stored.
        String loginid = sharedPreferences.getString("loginid", "");

        //准备参数
        Map<String, String> params = new HashMap<String, String>();
        // The request asks for the page that starts at index 0 with a size of 100.
        params.put("startIndex", "0");
        params.put("number", "100");
        params.put("loginid", loginid);

        String url = MyApplication.mBaseUrlShwg + "txl.asmx/txlGroupList";
        //请求方式
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MyApplication.JSONMdeiaType)
                .content(new Gson().toJson(params))
                .build()
                .execute(new loadMineSubDepartInfoListCallback());
    }


    /**
     * 自定义类,用于列表加载界面内容,返回Object结果
     */
    public class loadXxbsEventListCallback extends com.zhy.http.okhttp.callback.Callback<Object> {
        /**
         * The body is a JSON object whose "d" field holds JSON array text as a string, for example
         * {"d":"[{...},{...}]"}. Gson reads the outer object into a Map, JSONArray parses the
         * string, and each element is turned into a bean.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            //0.接收所有返回参数
            String string = response.body().string();
            //1.先转换Map
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            //2.转换JSONArray
            JSONArray jsonArray = new JSONArray(mapStr);
            //3.转换List
            List<MainDepartDetailBean> tempList = new ArrayList<MainDepartDetailBean>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                // Each element is written back to text so that Gson can map it onto
                // MainDepartDetailBean.
                MainDepartDetailBean yaBean = new Gson().fromJson(temp.toString(), MainDepartDetailBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }


        //错误返回结果
        @Override
        public void onError(Call call, Exception e, int id) {
            // loadMainDepartList opens no hud, so this error path only logs and shows a toast.
            Log.i("error", e.toString());
            Toast.makeText(BldwChooseListActivity.this, "数据加载错误111,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onResponse(Object response, int id) {
            List<MainDepartDetailBean> list = (List<MainDepartDetailBean>) response;
            // Server rows are appended to whatever the list already holds.
            mainDepartDetailBeanList.addAll(list);
            //在集合前面添加"所有"部门的ID为999
            MainDepartDetailBean allBean = new MainDepartDetailBean("所有", "", "", "999");

            // The 所有 entry is inserted after the server rows are added, so it always sits at index
            // 0 with id 999. That matches the default currentMainDepartSelectIndex and the initial
            // "999" load.
            mainDepartDetailBeanList.add(0, allBean);

            //判断跳转方式jumpType
            if (jumpType != null && jumpType.equals("communication")) {
                //判断登录用户的类型
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                        Activity.MODE_PRIVATE);

                String kind = sharedPreferences.getString("kind", "");
                if (kind.equals("单位用户")) {
                    //单位用户暂不做处理
                }

            }


            //刷新主部门列表
            mainDepartListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 自定义类,用于列表加载界面内容,返回Object结果
     */
    public class loadSubDepartInfoListCallback extends com.zhy.http.okhttp.callback.Callback<Object> {


        /**
         * This decodes "d" the same way as the main list, but drops three sub-units by exact name
         * before returning.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            //0.接收所有返回参数
            String string = response.body().string();
            //1.先转换Map
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            //2.转换JSONArray
            JSONArray jsonArray = new JSONArray(mapStr);
            //3.转换List
            List<SubDepartDetailBean> tempList = new ArrayList<SubDepartDetailBean>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                SubDepartDetailBean yaBean = new Gson().fromJson(temp.toString(), SubDepartDetailBean.class);

                //如果名字不是"公司"、"饭店"、"计算机"等公司类型的
                if (!yaBean.getDepartName().equals("示例公司") && !yaBean.getDepartName().equals("示例饭店")
                        && !yaBean.getDepartName().equals("示例计算机")) {
                    // Only names that match none of the three strings exactly are kept; a near
                    // match passes through.
                    tempList.add(yaBean);
                }
            }
            return tempList;
        }


        //错误返回结果
        @Override
        public void onError(Call call, Exception e, int id) {
            // This callback serves both loadSubDepartList and loadSubDepartListWithName, so it
            // dismisses whichever hud was last created.
            Log.i("error", e.toString());
            //加载完毕,取消加载框
            hud.dismiss();
            Toast.makeText(BldwChooseListActivity.this, "数据加载错误!", Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onResponse(Object response, int id) {
            List<SubDepartDetailBean> list = (List<SubDepartDetailBean>) response;

            //加载完毕,取消加载框
            hud.dismiss();
            // The rows are appended to the list that the load method cleared before the request.
            subDepartDetailBeanList.addAll(list);
            // The adapter is set again instead of only notifying. This also swaps the grid back
            // from the group adapter after the own-groups view was shown.
            subDepartGV.setAdapter(subDepartGridAdapter);
        }
    }


    /**
     * 自定义类,用于列表加载界面内容,返回Object结果
     */
    public class loadMineSubDepartInfoListCallback extends com.zhy.http.okhttp.callback.Callback<Object> {
        /**
         * Here "d" holds JSON object text, and the rows are taken from its "list" array.
         */
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            //0.接收所有返回参数
            String string = response.body().string();
            //1.先转换Map
            String mapStr = (String) new Gson().fromJson(string, Map.class).get("d");
            //2.转换JSONArray
            JSONArray jsonArray = new JSONObject(mapStr).getJSONArray("list");
            //3.转换List
            List<MineSubDepartDetailBean> tempList = new ArrayList<MineSubDepartDetailBean>();
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject temp = (JSONObject) jsonArray.get(x);
                MineSubDepartDetailBean yaBean = new Gson().fromJson(temp.toString(), MineSubDepartDetailBean.class);
                tempList.add(yaBean);
            }
            return tempList;
        }


        //错误返回结果
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.i("error", e.toString());
            Toast.makeText(BldwChooseListActivity.this, "数据加载错误,请检查网络设置!", Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onResponse(Object response, int id) {
            List<MineSubDepartDetailBean> list = (List<MineSubDepartDetailBean>) response;
            mineSubDepartDetailBeanList.addAll(list);
            // Setting this adapter switches the grid to groups; the next sub-unit response
            // switches it back.
            subDepartGV.setAdapter(mineSubDepartGridAdapter);
        }
    }


    /****************************************************************************************************************
     *****************************************************适配器类型定义************************************************
     ****************************************************************************************************************/

    //主部门列表
    class MainDepartListAdapter extends BaseAdapter {

        // 获得数据数量
        @Override
        public int getCount() {
            // getItem and getItemId return fixed values, and getView reads
            // mainDepartDetailBeanList by position instead.
            return mainDepartDetailBeanList.size();
        }

        // 获得某一位置的数据
        @Override
        public Object getItem(int position) {
            return null;
        }

        // 获得唯一标识
        @Override
        public long getItemId(int position) {
            return 0;
        }

        // ViewHodler 中包含一个 view 的引用
        class ViewHolder {
            public TextView mainDepartTV;

        }

        // 获得每一个 item 的view
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MainDepartListAdapter.ViewHolder holder;
            // Recycled rows reuse the holder kept in the view tag, so the child view is looked up
            // once per inflated row.
            if (convertView == null) {
                holder = new MainDepartListAdapter.ViewHolder();
                convertView = LayoutInflater.from(BldwChooseListActivity.this).inflate(R.layout.item_main_depart, null);
                holder.mainDepartTV = (TextView) convertView.findViewById(R.id.tv_main_depart);
                convertView.setTag(holder);
            } else {
                holder = (MainDepartListAdapter.ViewHolder) convertView.getTag();
            }
            //获取当前View的Bean
            final MainDepartDetailBean bean = mainDepartDetailBeanList.get(position);
            // Main rows show dictName, while the grids show departName or groupName.
            holder.mainDepartTV.setText(bean.getDictName());

            //当position等于当前选择的position,变换背景色
            if (position == currentMainDepartSelectIndex) {
                // The background is set in both branches, so a recycled row never keeps an old
                // highlight.
                holder.mainDepartTV.setBackgroundResource(R.drawable.sky_blue_small_corner_shape);
            } else {
                holder.mainDepartTV.setBackgroundResource(R.drawable.light_gray_small_corner_shape);
            }

            //点击任意部门,清除搜索框的值,以便下次搜索
            holder.mainDepartTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search box is cleared because a row click replaces any search results in
                    // the grid.
                    searchInputET.setText("");

                    //将主部门设定为选择状态
                    currentMainDepartSelectIndex = position;

                    //主部门列表刷新
                    mainDepartListAdapter.notifyDataSetChanged();

                    //根据id加载子部门信息  -- 999时加载所有;1999时加载我的部门;否则,按id查询
                    if (!bean.getId().equals("1999")) {
                        // Every id except "1999" goes to the sub-unit query; "999" in turn means
                        // all sub-units inside loadSubDepartList.
                        loadSubDepartList(bean.getId());
                    } else {
                        //如果是我的部门,需要单独调用新接口
                        loadMineSubDepartList();
                    }
                }
            });
            return convertView;
        }
    }


    //子部门列表
    class SubDepartGridAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // This grid is backed by subDepartDetailBeanList, which both the category load and the
            // name search refill.
            return subDepartDetailBeanList.size();
        }

        // 获得某一位置的数据
        @Override
        public Object getItem(int position) {
            return null;
        }

        // 获得唯一标识
        @Override
        public long getItemId(int position) {
            return 0;
        }

        // ViewHodler 中包含一个 view 的引用
        class ViewHolder {
            public TextView mainDepartTV;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SubDepartGridAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new SubDepartGridAdapter.ViewHolder();
                convertView = LayoutInflater.from(BldwChooseListActivity.this).inflate(R.layout.item_sub_depart, null);
                holder.mainDepartTV = (TextView) convertView.findViewById(R.id.tv_sub_depart);
                convertView.setTag(holder);
            } else {
                holder = (SubDepartGridAdapter.ViewHolder) convertView.getTag();
            }
            //获取当前View的Bean
            final SubDepartDetailBean bean = subDepartDetailBeanList.get(position);

            // The holder field name is shared with the main list, but here it holds tv_sub_depart.
            holder.mainDepartTV.setText(bean.getDepartName());

            //设置初始状态的卡片为浅灰色背景
            holder.mainDepartTV.setBackgroundResource(R.drawable.extreme_light_gray_small_corner_shape);
            // Background and text colour are reset before marking, because a recycled cell would
            // otherwise keep the red state of the cell it last showed.
            holder.mainDepartTV.setTextColor(getResources().getColor(R.color.monsoon));

            //根据jumpType,设置单选框状态
            if (chooseSubBean != null && jumpType.equals("single")) {
                //其中一个选择设置此状态
                if (chooseSubBean.getDepartName().equals(bean.getDepartName())) {
                    //设置红色背景
                    holder.mainDepartTV.setBackgroundResource(R.drawable.light_red_small_corner_shape);
                    // The match is by departName, not by identity, so a bean passed in through the
                    // intent still marks the freshly fetched cell with the same name.
                    holder.mainDepartTV.setTextColor(getResources().getColor(R.color.white));
                }
            }

            //根据jumpType,设置多选框状态 -- chooseSubBeanList 大于0进行配置
            if (chooseSubBeanList.size() > 0 && jumpType.equals("mutipie")) {

                //遍历已选list,名称相同时将选中状态打上
                for (int i = 0; i < chooseSubBeanList.size(); i++) {
                    SubDepartDetailBean subDepartDetailBean = chooseSubBeanList.get(i);
                    // Every chosen entry with the same name marks this cell; the loop does not
                    // stop at the first match.
                    if (subDepartDetailBean.getDepartName().equals(bean.getDepartName())) {
                        //设置红色背景
                        holder.mainDepartTV.setBackgroundResource(R.drawable.light_red_small_corner_shape);
                        holder.mainDepartTV.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }

            //点击部门信息
            holder.mainDepartTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //根据jumpType,设置对应的单选多选模式
                    if (jumpType.equals("single")) {
                        //清除通讯录的选择
                        chooseMineSubBean = null;
                        //此时搜到的BeanList对应Index
                        chooseSubBean = subDepartDetailBeanList.get(position);

                        //Grid列表刷新右上角TextView刷新
                        subDepartGridAdapter.notifyDataSetChanged();
                        // The summary shows the one chosen name, which replaces the previous text.
                        searchResultTV.setText(chooseSubBean.getDepartName());
                    }
                    //根据jumpType,设置单选或多选
                    else if (jumpType.equals("mutipie")) {
                        //清除通讯录的选择
                        chooseMineSubBean = null;
                        // The click toggles by name. With A and B chosen, clicking B leaves A and
                        // shows "A"; clicking C then gives A and C and shows "A,C".
                        SubDepartDetailBean subDepartDetailBean = subDepartDetailBeanList.get(position);

                        //接到就遍历已有的List,如果里面有,就清掉;如果没有,就add
                        List<SubDepartDetailBean> tempSubDepartDetailBean = new ArrayList<SubDepartDetailBean>();
                        // The loop runs over a copy, so removing from chooseSubBeanList does not
                        // shift the indices being read.
                        tempSubDepartDetailBean.addAll(chooseSubBeanList);

                        //如果有则取消选择,去除该bean
                        boolean ifBeanExistInside = false;
                        for (int i = 0; i < tempSubDepartDetailBean.size(); i++) {
                            SubDepartDetailBean subDepartDetailBeanInner = tempSubDepartDetailBean.get(i);
                            if (subDepartDetailBeanInner.getDepartName().equals(subDepartDetailBean.getDepartName())) {
                                ifBeanExistInside = true;
                                // The stored bean with the matching name is removed, which is not
                                // necessarily the object just clicked.
                                chooseSubBeanList.remove(subDepartDetailBeanInner);
                                break;
                            }
                        }
                        //有则删除,无则add进去
                        if (!ifBeanExistInside) {
                            // A name not yet in the list is added at the end, so the summary keeps
                            // the order of the clicks.
                            chooseSubBeanList.add(subDepartDetailBean);
                        }

                        //刷新
                        subDepartGridAdapter.notifyDataSetChanged();
                        String searchResultTVStr = "";
                        for (int j = 0; j < chooseSubBeanList.size(); j++) {
                            SubDepartDetailBean subDepartDetailBeanInner = chooseSubBeanList.get(j);
                            searchResultTVStr += subDepartDetailBeanInner.getDepartName() + ",";
                        }
                        //去掉末尾的","
                        if (searchResultTVStr.endsWith(",")) {
                            // When the last unit is toggled off, the string stays empty and
                            // confirm is then refused.
                            searchResultTVStr = searchResultTVStr.substring(0, searchResultTVStr.length() - 1);

                        }
                        searchResultTV.setText(searchResultTVStr);
                    }
                }
            });

            return convertView;
        }
    }

    //我的子部门列表
    class MineSubDepartGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // This grid shows the user's groups, and its selection lives in chooseMineSubBean, not
            // in chooseSubBean.
            return mineSubDepartDetailBeanList.size();
        }

        // 获得某一位置的数据
        @Override
        public Object getItem(int position) {
            return null;
        }

        // 获得唯一标识
        @Override
        public long getItemId(int position) {
            return 0;
        }

        // ViewHodler 中包含一个 view 的引用
        class ViewHolder {
            public TextView mainDepartTV;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MineSubDepartGridAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new MineSubDepartGridAdapter.ViewHolder();
                convertView = LayoutInflater.from(BldwChooseListActivity.this).inflate(R.layout.item_sub_depart, null);
                holder.mainDepartTV = (TextView) convertView.findViewById(R.id.tv_sub_depart);
                convertView.setTag(holder);
            } else {
                holder = (MineSubDepartGridAdapter.ViewHolder) convertView.getTag();
            }

            //获取当前View的Bean
            final MineSubDepartDetailBean bean = mineSubDepartDetailBeanList.get(position);
            // Group cells reuse the sub-unit cell layout and show groupName.
            holder.mainDepartTV.setText(bean.getGroupName());
            //设置初始状态的卡片为浅灰色背景
            holder.mainDepartTV.setBackgroundResource(R.drawable.extreme_light_gray_small_corner_shape);
            holder.mainDepartTV.setTextColor(getResources().getColor(R.color.monsoon));

            //选择的Bean不为空且名称相同时,设置选中状态
            if (chooseMineSubBean != null) {
                // The selected group is matched by groupName, so after a refetch the same group is
                // still marked.
                if (chooseMineSubBean.getGroupName().equals(bean.getGroupName())) {
                    //设置被选中的背景
                    holder.mainDepartTV.setBackgroundResource(R.drawable.light_red_small_corner_shape);
                    holder.mainDepartTV.setTextColor(getResources().getColor(R.color.white));
                }
            }


            //点击部门信息
            holder.mainDepartTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a group clears the single unit choice, so confirm is refused in both
                    // modes while a group is chosen. chooseSubBeanList is left as it is.
                    chooseSubBean = null;

                    //此时搜到的BeanList对应Index
                    chooseMineSubBean = mineSubDepartDetailBeanList.get(position);

                    //Grid列表刷新
                    mineSubDepartGridAdapter.notifyDataSetChanged();

                    //右上角
                    searchResultTV.setText(chooseMineSubBean.getGroupName());
                }
            });
            return convertView;
        }
    }
}
