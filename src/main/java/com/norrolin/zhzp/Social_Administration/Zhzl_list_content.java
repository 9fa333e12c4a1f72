/*
 * Shows the detail page for one record and its processing history. On creation the record fields
 * come from Intent extras, or from the saved bundle after re-creation. They fill the header
 * TextViews, and the '|'-separated attachment paths become full image URLs shown in the top
 * Gallery. Next, a network request keyed by info_bh fetches the history entries, which
 * Content_Adapter renders with one of five row layouts. The public static URL lists list1 and
 * list2 outlive this instance. The preview activities are handed only a tap index, or for TYPE_4
 * rows an explicit list, and back or home navigation clears the static lists before finishing.
 */
package com.norrolin.zhzp.Social_Administration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.Common.ListViewForScrollView;
import com.norrolin.zhzp.ImageDownload.AbsListViewBaseActivity;
import com.norrolin.zhzp.ImageUtil.Main_previewActivity02;
import com.norrolin.zhzp.ImageUtil.Main_previewActivity03;
import com.norrolin.zhzp.ImageUtil.Main_previewActivity04;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequest;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequestCallback;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequestFactory;
import com.norrolin.zhzp.httpConnectionWrapper.httpResponse;
import com.norrolin.zhzp.imageResourceLoader.ConnectionDetector;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * imageLoader, used by both image adapters and on exit, is not declared in this class, so it is
 * inherited from AbsListViewBaseActivity.
 */
public class Zhzl_list_content extends AbsListViewBaseActivity {

    private LinearLayout ll_parent;

    private Gallery show_gv1;
    mainAdapter1 adapter1;
    /**
     * Full URLs of the record's own attachments, rebuilt in onCreate. Because it is static, it is
     * shared by every instance and survives until navigation clears it.
     */
    public static List<String> list1 = new ArrayList<String>();

    mainAdapter2 adapter2;
    /**
     * Refilled from one TYPE_1 row's URL list each time an image in that row is tapped, just
     * before Main_previewActivity03 starts.
     */
    public static List<String> list2 = new ArrayList<String>();
    private ListViewForScrollView content_list ;

    /**
     * In this class these three lists are only cleared, on back and home navigation.
     */
    public static List<String> list3 = new ArrayList<String>();
    public static List<String> list4 = new ArrayList<String>();
    public static List<String> list5 = new ArrayList<String>();

    private Button sqcj;
    private Toolbar mToolbar;
    ConnectionDetector cd;
    /**
     * Built once in onCreate and shared by mainAdapter1 and mainAdapter2: stub, empty-URI and
     * failure drawables, with memory and disc caching on.
     */
    DisplayImageOptions options;

    /**
     * Each this_* field and the login fields below are read in onCreate and written in
     * onSaveInstanceState under a key equal to the field name.
     */
    String this_tbsy;
    String this_djjy;
    String this_clsxjy;
    String this_dsr;
    String this_dsrPhone;
    String this_titlekind;
    String this_title;
    String this_info;
    String this_filesName;
    String this_filesPath;
    String this_posttime;
    /**
     * Record number: sent to ms_getProcessList as the history query and forwarded to Zbdw_Sqcj
     * from the button.
     */
    String info_bh;

    private TextView zhzl_tbsy;
    private TextView zhzl_djjy;
    private TextView zhzl_sjjy;
    private TextView zhzl_dsr;
    private TextView zhzl_dsr_tel;
    private TextView zhzl_title;
    private TextView zhzl_title02;
    private TextView zhzl_info;
    private TextView zhzl_tbdx;
    private TextView zhzl_tbsj;
    private TextView zhzl_spdx;

    String my_loginid = "";
    String my_loginName = "";
    String my_kind = "";
    String my_role = "";
    String my_realName = "";
    String my_departid = "";
    String my_depart = "";
    /**
     * do_type "1" makes the sqcj button visible; ifcq "0" is the only value that lets that button
     * open Zbdw_Sqcj.
     */
    String do_type;
    String ifcq;

    /**
     * Accumulates every JSON record from the history response; it is reversed in place before
     * Content_Adapter is built on it.
     */
    List<JSONObject> items = new ArrayList<JSONObject>();

    Content_Adapter adapter;
    httpRequest req;

    /**
     * Reassigned for each TYPE_4 row bound; each list is also kept in mymap so the row's tap
     * listener can find it later.
     */
    ArrayList<String> list;
    /**
     * Row position to that TYPE_4 row's image URLs; binding the same position again replaces the
     * entry.
     */
    Map<Integer, ArrayList<String>> mymap = new HashMap<Integer, ArrayList<String>>();

    /**
     * The order matters: fields must be loaded before the URL list and initview use them, and
     * content_list must be found before SendContent can attach an adapter to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhzl_list_content);
        Intent my_intent = this.getIntent();
        // A null bundle means a fresh launch, so values come from the Intent. Otherwise the
        // activity is being re-created and the Intent values are ignored in favour of the saved
        // bundle.
        if (savedInstanceState == null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
            my_realName = my_intent.getStringExtra("my_realName");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_kind = my_intent.getStringExtra("my_kind");
            my_role = my_intent.getStringExtra("my_role");
            my_depart = my_intent.getStringExtra("my_depart");
            this_tbsy= my_intent.getStringExtra("this_tbsy");
            this_djjy=my_intent.getStringExtra("this_djjy");
            this_clsxjy=my_intent.getStringExtra("this_clsxjy");
            this_dsr=my_intent.getStringExtra("this_dsr");
            this_dsrPhone=my_intent.getStringExtra("this_dsrPhone");
            this_titlekind=my_intent.getStringExtra("this_titlekind");
            this_title=my_intent.getStringExtra("this_title");
            this_info=my_intent.getStringExtra("this_info");
            this_filesName=my_intent.getStringExtra("this_filesName");
            this_filesPath=my_intent.getStringExtra("this_filesPath");
            this_posttime=my_intent.getStringExtra("this_posttime");
            info_bh=my_intent.getStringExtra("info_bh");
            do_type=my_intent.getStringExtra("do_type");
            ifcq=my_intent.getStringExtra("ifcq");
        } else {
            // Keys here must match those written in onSaveInstanceState exactly; a misspelt key
            // just yields null.
            my_loginid = savedInstanceState.getString("my_loginid");
            my_departid = savedInstanceState.getString("my_departid");
            my_realName = savedInstanceState.getString("my_realName");
            my_loginName = savedInstanceState.getString("my_loginName");
            my_kind = savedInstanceState.getString("my_kind");
            my_role = savedInstanceState.getString("my_role");
            my_depart = savedInstanceState.getString("my_depart");
            this_tbsy= savedInstanceState.getString("this_tbsy");
            this_djjy=savedInstanceState.getString("this_djjy");
            this_clsxjy=savedInstanceState.getString("this_clsxjy");
            this_dsr=savedInstanceState.getString("this_dsr");
            this_dsrPhone=savedInstanceState.getString("this_dsrPhone");
            this_titlekind=savedInstanceState.getString("this_titlekind");
            this_title=savedInstanceState.getString("this_title");
            this_info=savedInstanceState.getString("this_info");
            this_filesName=savedInstanceState.getString("this_filesName");
            this_filesPath=savedInstanceState.getString("this_filesPath");
            this_posttime=savedInstanceState.getString("this_posttime");
            info_bh=savedInstanceState.getString("info_bh");
            do_type=savedInstanceState.getString("do_type");
            ifcq=savedInstanceState.getString("ifcq");
        }

        // Placeholders cover three cases: while loading (ic_stub), when the URI is empty
        // (ic_empty) and when loading fails (ic_error).
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisc(true).build();
        // Attachment paths are separated by '|'
        String[] aa = this_filesPath.split("[|]");
        // list1 is static, so it may still hold URLs from a record shown earlier; clearing it
        // first keeps only this record's images.
        list1.clear();
        // Empty pieces are skipped. For example "a.jpg||b.jpg|" splits into "a.jpg", "" and
        // "b.jpg" (Java drops the trailing empty piece), giving two URLs, each prefixed with
        // Request_head.URLBASE_HOST.
        for (int i = 0; i < aa.length; i++) {
            if (!aa[i].equals("")) {
                list1.add(Request_head.URLBASE_HOST+aa[i]);
            }
        }
        show_gv1 = (Gallery) this.findViewById(R.id.show_gv1);

        // The adapter holds the same List object as list1, not a copy of its contents.
        adapter1 = new mainAdapter1(this, list1);
        show_gv1.setAdapter(adapter1);
        // With two or more images the Gallery starts on index 1, the second image; with zero or
        // one it keeps its default selection.
        if(list1.size()>=2){
            show_gv1.setSelection(1);
        }

        // Taps open Main_previewActivity02 with only the tapped index; see gv_itemclick.
        show_gv1.setOnItemClickListener(new gv_itemclick());
        sqcj=(Button) findViewById(R.id.sqcj);
        // The button is made visible and given a listener only when do_type is "1"; for any other
        // value it keeps whatever visibility the layout declares.
        if(do_type.equals("1")){
            sqcj.setVisibility(View.VISIBLE);
            sqcj.setOnClickListener(new But_Click());
        }
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // An empty title keeps the toolbar from showing text before it becomes the support action
        // bar, which routes menu item selections to onOptionsItemSelected.
        mToolbar.setTitle("");
        this.setSupportActionBar(mToolbar);
        content_list=(ListViewForScrollView) findViewById(R.id.content_list);

        // Runs after the fields are loaded, because it copies them straight into the TextViews.
        initview();

        // Without a connection, "无网络或网络异常，请检查网络连接" is shown as a short toast and the history is
        // not requested, so the list stays empty.
        if (!cd.isConn(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),"无网络或网络异常，请检查网络连接",Toast.LENGTH_SHORT).show();
        }
        else{
            if (cd.isConn(getApplicationContext())){
                SendContent();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
        outState.putString("my_realName", my_realName);
        outState.putString("my_loginName", my_loginName);
        outState.putString("my_kind", my_kind);
        outState.putString("my_role", my_role);
        outState.putString("my_depart", my_depart);
        outState.putString("this_tbsy", this_tbsy);
        outState.putString("this_djjy", this_djjy);
        outState.putString("this_clsxjy", this_clsxjy);
        outState.putString("this_dsr", this_dsr);
        outState.putString("this_dsrPhone", this_dsrPhone);
        outState.putString("this_titlekind", this_titlekind);
        outState.putString("this_title", this_title);
        outState.putString("this_info", this_info);
        outState.putString("this_filesName", this_filesName);
        outState.putString("this_filesPath", this_filesPath);
        outState.putString("this_posttime", this_posttime);
        outState.putString("info_bh", info_bh);
        outState.putString("do_type", do_type);
        outState.putString("ifcq",ifcq);
    }

    /**
     * Binds the header views to the loaded fields. Null fields simply leave a TextView empty,
     * while the title kind is wrapped in brackets, e.g. "x" becomes "[x]".
     */
    public void initview(){
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        zhzl_tbsy=(TextView) findViewById(R.id.zhzl_tbsy);
        zhzl_tbsy.setText(this_tbsy);
        zhzl_djjy=(TextView)findViewById(R.id.zhzl_djjy);
        zhzl_djjy.setText(this_djjy);
        zhzl_sjjy=(TextView)findViewById(R.id.zhzl_sjjy);
        zhzl_sjjy.setText(this_clsxjy);
        zhzl_dsr=(TextView)findViewById(R.id.zhzl_dsr);
        zhzl_dsr.setText(this_dsr);
        zhzl_dsr_tel=(TextView)findViewById(R.id.zhzl_dsr_tel);
        zhzl_dsr_tel.setText(this_dsrPhone);
        zhzl_title=(TextView)findViewById(R.id.zhzl_title);
        zhzl_title.setText("["+this_titlekind+"]");
        zhzl_title02=(TextView)findViewById(R.id.zhzl_title02);
        zhzl_title02.setText(this_title);
        zhzl_info=(TextView)findViewById(R.id.zhzl_info);
        zhzl_info.setText(this_info);
        zhzl_tbdx=(TextView)findViewById(R.id.zhzl_tbdx);
        // zhzl_tbdx is always set to an empty string here, and zhzl_spdx is looked up without
        // being given text.
        zhzl_tbdx.setText("");
        zhzl_tbsj=(TextView)findViewById(R.id.zhzl_tbsj);
        zhzl_tbsj.setText(this_posttime);
        zhzl_spdx=(TextView)findViewById(R.id.zhzl_spdx);
    }

    /**
     * Builds the history request with info_bh as the third argument and empty strings for the
     * other filters, then sends it. The result is handled only in the callback.
     */
    public void SendContent() {
        req = httpRequestFactory.ms_getProcessList("",
                "",info_bh,"", "","","",
                new httpRequestCallback(){

                    @Override
                    public void onResponse(httpResponse response) {
                        // Only a non-null response with status 200 is parsed. The body is expected
                        // to look like {"d": "...", ...}, where the value of "d" is read as text,
                        // parsed again as an object, and its "list" array supplies the records.
                        if(response != null && response.status() == 200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                JSONObject list = new JSONObject(jsonObject.getString("d"));
                                JSONArray array = list.getJSONArray("list");
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element is cast to JSONObject, so every entry of
                                    // "list" must itself be an object.
                                    items.add((JSONObject) array.get(i));
                                }
                            } catch (JSONException e) {
                                // On a parse error the stack trace is printed and any records
                                // added before the failure stay in items.
                                e.printStackTrace();
                            }

                        }
                        // If nothing was parsed, no adapter is set and the list stays blank.
                        // Otherwise the records are reversed, so the last one returned by the
                        // server is shown first.
                        if(items.size()!=0){
                            Collections.reverse(items);
                            adapter = new Content_Adapter(Zhzl_list_content.this, items);
                            content_list.setAdapter(adapter);
                        }
                    }
                });
        req.send();
    }

    /**
     * Adapter for the top Gallery: one grid_main_item view per URL in the list given at
     * construction, with the image loaded by imageLoader.
     */
    public class mainAdapter1 extends BaseAdapter {
        Context context;
        List<String> list1;
        private LayoutInflater inflater;

        public mainAdapter1(Context context, List<String> list1) {

            this.list1 = list1;
            this.context = context;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // Count comes from the list passed in, which for this activity is list1 itself.
            return list1.size();

        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; callers work with positions, and the URL is read from the
            // list inside getView.
            return null;

        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view already carries its ViewHolder in its tag, so only a new view is
            // inflated and has its ImageView looked up.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.grid_main_item, parent, false);
                holder = new ViewHolder();
                holder.group_image_main = (ImageView) convertView
                        .findViewById(R.id.group_image_main);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener callbacks are empty, so stub, empty and failure images come only from
            // options.
            imageLoader.displayImage(list1.get(position),
                    holder.group_image_main, options,

                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            return convertView;
        }

        public class ViewHolder {

            public ImageView group_image_main;



        }
    }

    /**
     * Same view and image loading as mainAdapter1, but each TYPE_1 or TYPE_4 history row builds
     * its own instance over that row's URL list, despite the field name list2.
     */
    public class mainAdapter2 extends BaseAdapter {

        Context context;
        List<String> list2;
        private LayoutInflater inflater;

        public mainAdapter2(Context context, List<String> list2) {

            this.list2 = list2;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list2.size();

        }

        @Override
        public Object getItem(int position) {
            return null;

        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.grid_main_item, parent, false);
                holder = new ViewHolder();
                holder.group_image_main = (ImageView) convertView
                        .findViewById(R.id.group_image_main);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            imageLoader.displayImage(list2.get(position),
                    holder.group_image_main, options,

                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            return convertView;
        }

        public class ViewHolder {

            public ImageView group_image_main;
        }
    }

    /**
     * Renders history records with five layouts. Because getViewTypeCount reports five types, the
     * ListView hands getView only recycled views of the same type, which is what makes the tag
     * casts in getView consistent.
     */
    class Content_Adapter extends BaseAdapter {

        private Context context;
        private List<JSONObject> items;
        private LayoutInflater inflater;
        private LinearLayout ln_search_item;

        public Content_Adapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Backed by the items list given at construction, which in this activity is the
            // activity's own items field.
            return items.size();
        }

        /**
         * These values double as view-type ids, so they must stay in the range 0 to
         * getViewTypeCount() - 1.
         */
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;
        final int TYPE_3 = 2;
        final int TYPE_4 = 3;
        final int TYPE_5 = 4;

        // Row layout is chosen from the record's oType1/oType2 pair
        @Override
        public int getItemViewType(int position) {
            // Checks run in order and the first match wins. A record matching no pair keeps 0,
            // which equals TYPE_1, so it gets the pbyj_item layout; for example oType1 "反馈提交" with
            // oType2 "领导审批" fails the second test and every later one.
            int type = 0;
            if (items.get(position).optString("oType1")
                    .equals("领导审批") && items.get(position).optString("oType2")
                    .equals("指派单位")) {
                type = TYPE_1;
            } else if (items.get(position).optString("oType1").equals(
                    "反馈提交") && !items.get(position).optString("oType2").equals("领导审批")
                    ) {
                // Any oType2 other than "领导审批" qualifies here, including a missing one, since
                // optString returns "" for an absent key.
                type = TYPE_2;
            }else if (items.get(position).optString("oType1").equals(
                    "领导审批") && items.get(position).optString("oType2").equals(
                    "反馈提交")) {
                type = TYPE_3;
            }else if (items.get(position).optString("oType1").equals(
                    "申请处结") && items.get(position).optString("oType2").equals("")) {
                // Requires oType2 to be exactly "", which optString also returns when the key is
                // absent.
                type = TYPE_4;
            }
            else if (items.get(position).optString("oType1").equals(
                    "领导审批") && items.get(position).optString("oType2").equals("申请处结")) {
                type = TYPE_5;
            }

            return

                    type;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay equal to the number of TYPE_ constants that getItemViewType can return.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        int have_up1=0;
        int have_up2=0;
        int have_up3=0;
        int have_up4=0;
        int have_up5=0;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            ViewHolder2 holder2 = null;

            ViewHolder3 holder3 = null;

            ViewHolder4 holder4 = null;

            ViewHolder5 holder5 = null;

            int type = getItemViewType(position);
            // New views are inflated without a parent, so the root layout parameters from each row
            // XML are not applied.
            if (convertView == null) {
                switch (type) {
                    case TYPE_1:
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.pbyj_item, null);
                        holder = new ViewHolder();
                        holder.pbyj_zbdw = (TextView) convertView
                                .findViewById(R.id.pbyj_zbdw);
                        holder.pbyj_xbdw = (TextView) convertView
                                .findViewById(R.id.pbyj_xbdw);
                        holder.pbyj_spyj = (TextView) convertView
                                .findViewById(R.id.pbyj_spyj);
                        holder.pbyj_qfdx = (TextView) convertView
                                .findViewById(R.id.pbyj_qfdx);
                        holder.pbyj_djqd = (TextView) convertView
                                .findViewById(R.id.pbyj_djqd);
                        holder.pbyj_clsx = (TextView) convertView
                                .findViewById(R.id.pbyj_clsx);
                        holder.pbyj_clbh = (TextView) convertView
                                .findViewById(R.id.pbyj_clbh);
                        holder.pbyj_pssj = (TextView) convertView
                                .findViewById(R.id.pbyj_pssj);
                        // Only the TYPE_1 and TYPE_4 layouts carry an image Gallery.
                        holder.show_gv = (Gallery) convertView
                                .findViewById(R.id.show_gv);
                        convertView.setTag(holder);
                        break;
                    case TYPE_2:
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.jcdwbgsq, null);
                        holder2 = new ViewHolder2();
                        holder2.jcdwbgsq_bgsx = (TextView) convertView
                                .findViewById(R.id.jcdwbgsq_bgsx);
                        holder2.jcdwbgsq_bgnr = (TextView) convertView
                                .findViewById(R.id.jcdwbgsq_bgnr);
                        holder2.jcdwbgsq_tbdw = (TextView) convertView
                                .findViewById(R.id.jcdwbgsq_tbdw);
                        holder2.jcdwbgsq_tbsj = (TextView) convertView
                                .findViewById(R.id.jcdwbgsq_tbsj);
                        convertView.setTag(holder2);
                        break;
                    case TYPE_3:
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.ldbgsqsp, null);
                        holder3 = new ViewHolder3();
                        holder3.ldbgsqsp_zbdw = (TextView) convertView
                                .findViewById(R.id.ldbgsqsp_zbdw);
                        holder3.ldbgsqsp_xbdw = (TextView) convertView
                                .findViewById(R.id.ldbgsqsp_xbdw);
                        holder3.ldbgsqsp_spyj = (TextView) convertView
                                .findViewById(R.id.ldbgsqsp_spyj);
                        holder3.ldbgsqsp_djqd = (TextView) convertView
                                .findViewById(R.id.ldbgsqsp_djqd);
                        holder3.ldbgsqsp_cjsx = (TextView) convertView
                                .findViewById(R.id.ldbgsqsp_cjsx);
                        holder3.ldbgsqsp_cjbh = (TextView) convertView
                                .findViewById(R.id.ldbgsqsp_cjbh);
                        holder3.ldbgsqsp_pssj = (TextView) convertView
                                .findViewById(R.id.ldbgsqsp_pssj);
                        holder3.ldbgsqsp_qfdx= (TextView) convertView
                                .findViewById(R.id.ldbgsqsp_qfdx);
                        convertView.setTag(holder3);
                        break;
                    case TYPE_4:
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.jcdwsqcj_item, null);
                        holder4 = new ViewHolder4();
                        holder4.jcdwsqcj_cjsp = (TextView) convertView
                                .findViewById(R.id.jcdwsqcj_cjsp);
                        holder4.jcdwsqcj_tbdw = (TextView) convertView
                                .findViewById(R.id.jcdwsqcj_tbdw);
                        holder4.jcdwsqcj_tbsj = (TextView) convertView
                                .findViewById(R.id.jcdwsqcj_tbsj);
                        holder4.show_gv = (Gallery) convertView
                                .findViewById(R.id.show_gv);
                        convertView.setTag(holder4);
                        break;
                    case TYPE_5:
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.cjsp_item, null);
                        holder5 = new ViewHolder5();
                        holder5.cjsp_spyj= (TextView) convertView
                                .findViewById(R.id.cjsp_spyj);
                        holder5.cjsp_spdx= (TextView) convertView
                                .findViewById(R.id.cjsp_spdx);
                        holder5.cjsp_spsj= (TextView) convertView
                                .findViewById(R.id.cjsp_spsj);
                        holder5.cjsp_zt= (TextView) convertView
                                .findViewById(R.id.cjsp_zt);
                        convertView.setTag(holder5);
                        break;
                    default:
                        break;
                }
            }else {

                // The recycled view's tag was set when a view of this same type was inflated, so
                // the cast matches.
                switch (type) {
                    case TYPE_1:
                        holder = (ViewHolder) convertView.getTag();
                        break;

                    case TYPE_2:
                        holder2 = (ViewHolder2) convertView.getTag();
                        break;

                    case TYPE_3:
                        holder3 = (ViewHolder3) convertView.getTag();
                        break;

                    case TYPE_4:
                        holder4 = (ViewHolder4) convertView.getTag();
                        break;

                    case TYPE_5:
                        holder5 = (ViewHolder5) convertView.getTag();
                        break;

                    default:
                        break;
                }
            }
            switch (type) {
                case TYPE_1:
                    holder.pbyj_zbdw.setText(items.get(position).optString("zbdw"));
                    holder.pbyj_xbdw.setText(items.get(position).optString("xbdw"));
                    holder.pbyj_spyj.setText(items.get(position).optString("content"));
                    holder.pbyj_qfdx.setText(items.get(position).optString("sendPeople"));
                    holder.pbyj_djqd.setText(items.get(position).optString("dj"));
                    holder.pbyj_clsx.setText(items.get(position).optString("clsx"));
                    holder.pbyj_clbh.setText(items.get(position).optString("bh"));
                    holder.pbyj_pssj.setText(items.get(position).optString("posttime"));
                    // Each row gets its own URL list; list2 is refilled from it when an image is tapped.
                    final List<String> rowList = new ArrayList<String>();
                    // Backslashes are turned into '|' first, so either separator works:
                    // "a.jpg\b.jpg" becomes "a.jpg|b.jpg" and yields two URLs. The Java literal
                    // "\\" is a single backslash.
                    String[] aa = items.get(position).optString("filesPath").replace("\\", "|").split("[|]");
                    for (int i = 0; i < aa.length; i++) {
                        if (!aa[i].equals("")) {
                            rowList.add(Request_head.URLBASE_HOST+aa[i]);
                        }
                    }
                    // adapter2 is overwritten on each bind, but every row's Gallery keeps a
                    // reference to the adapter it was given.
                    adapter2 = new mainAdapter2(Zhzl_list_content.this, rowList);
                    holder.show_gv.setAdapter(adapter2);
                    // As at the top, two or more images make the row's Gallery start on the second
                    // one.
                    if(rowList.size()>=2){
                        holder.show_gv.setSelection(1);
                    }
                    holder.show_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        // This position parameter shadows the row position: it is the index of the
                        // tapped image within this row's Gallery.
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The static list2 is replaced with this row's URLs just before the
                            // preview starts, so the row tapped last decides its contents.
                            list2.clear();
                            list2.addAll(rowList);
                            Intent intent = new Intent(Zhzl_list_content.this,
                                    Main_previewActivity03.class);
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    });
                    break;

                case TYPE_2:
                    holder2.jcdwbgsq_bgsx.setText(items.get(position).optString("oType2"));
                    holder2.jcdwbgsq_bgnr.setText(items.get(position).optString("content"));
                    holder2.jcdwbgsq_tbdw.setText(items.get(position).optString("sendPeople"));
                    holder2.jcdwbgsq_tbsj.setText(items.get(position).optString("posttime"));
                    break;

                case TYPE_3:
                    holder3.ldbgsqsp_zbdw.setText(items.get(position).optString("zbdw"));
                    holder3.ldbgsqsp_xbdw.setText(items.get(position).optString("xbdw"));
                    holder3.ldbgsqsp_spyj.setText(items.get(position).optString("content"));
                    holder3.ldbgsqsp_djqd.setText(items.get(position).optString("dj"));
                    holder3.ldbgsqsp_cjsx.setText(items.get(position).optString("clsx"));
                    holder3.ldbgsqsp_cjbh.setText(items.get(position).optString("bh"));
                    holder3.ldbgsqsp_pssj.setText(items.get(position).optString("posttime"));
                    holder3.ldbgsqsp_qfdx.setText(items.get(position).optString("sendPeople"));
                    break;

                case TYPE_4:

                    holder4.jcdwsqcj_cjsp.setText(items.get(position).optString("content"));
                    holder4.jcdwsqcj_tbdw.setText(items.get(position).optString("sendPeople"));
                    holder4.jcdwsqcj_tbsj.setText(items.get(position).optString("posttime"));
                    // A fresh list per bind is stored under the row position before the listener
                    // is attached, so the listener later reads the URLs of the row it was created
                    // for.
                    list = new ArrayList<String>();
                    String[] bb = items.get(position).optString("filesPath").replace("\\", "|").split("[|]");
                    for (int i = 0; i < bb.length; i++) {
                        if (!bb[i].equals("")) {
                            list.add(Request_head.URLBASE_HOST+bb[i]);
                        }
                    }
                    mymap.put(position, list);
                    adapter2 = new mainAdapter2(Zhzl_list_content.this, list);
                    holder4.show_gv.setAdapter(adapter2);
                    if(list.size()>=2){
                        holder4.show_gv.setSelection(1);
                    }
                    // The listener keeps the row position, not the list, and looks the list up in
                    // mymap when tapped.
                    holder4.show_gv.setOnItemClickListener(new listener(position));

                    break;

                case TYPE_5:
                    holder5.cjsp_spyj.setText(items.get(position).optString("content"));
                    holder5.cjsp_spdx.setText(items.get(position).optString("sendPeople"));
                    holder5.cjsp_spsj.setText(items.get(position).optString("posttime"));
                    // Only checkStatus "2" shows "同意"; any other value, including a missing key
                    // (read as ""), shows "不同意".
                    if(items.get(position).optString("checkStatus").equals("2")){
                        holder5.cjsp_zt.setText("同意");
                    }else{
                        holder5.cjsp_zt.setText("不同意");
                    };
                    break;
                default:
                    break;
            }

            return convertView;
        }

        /**
         * Holder for the TYPE_1 layout: record text fields plus the row's own image Gallery.
         */
        class ViewHolder {

            TextView pbyj_zbdw;
            TextView pbyj_xbdw;
            TextView pbyj_spyj;
            TextView pbyj_qfdx;
            TextView pbyj_djqd;
            TextView pbyj_clsx;
            TextView pbyj_clbh;
            TextView pbyj_pssj;
            Gallery show_gv;
        }

        /**
         * Holder for the TYPE_2 layout; getView sets only its four TextViews.
         */
        class ViewHolder2 {

            TextView jcdwbgsq_bgsx;
            TextView jcdwbgsq_bgnr;
            TextView jcdwbgsq_tbdw;
            TextView jcdwbgsq_tbsj;
            GridView show_gv;
        }

        /**
         * Holder for the TYPE_3 layout; getView sets only its TextViews.
         */
        class ViewHolder3 {

            TextView ldbgsqsp_zbdw;
            TextView ldbgsqsp_xbdw;
            TextView ldbgsqsp_spyj;
            TextView ldbgsqsp_djqd;
            TextView ldbgsqsp_cjsx;
            TextView ldbgsqsp_cjbh;
            TextView ldbgsqsp_pssj;
            TextView ldbgsqsp_qfdx;
            GridView show_gv;
        }

        /**
         * Holder for the TYPE_4 layout: request text fields and an image Gallery.
         */
        class ViewHolder4 {

            TextView jcdwsqcj_cjsp;
            TextView jcdwsqcj_tbdw;
            TextView jcdwsqcj_tbsj;
            Gallery show_gv;
        }

        /**
         * Holder for the TYPE_5 layout; cjsp_zt shows the decision text derived from checkStatus.
         */
        class ViewHolder5 {

            TextView cjsp_spyj;
            TextView cjsp_spdx;
            TextView cjsp_spsj;
            TextView cjsp_zt;
        }

        /**
         * Tap handler for a TYPE_4 row's Gallery. Unlike TYPE_1 rows, it hands the URL list to
         * Main_previewActivity04 inside the Intent rather than through a static list.
         */
        class listener implements AdapterView.OnItemClickListener{
            int mPosition;
            public listener(int position) {
                mPosition = position;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(Zhzl_list_content.this,
                        Main_previewActivity04.class);
                intent.putExtra("position", position);
                // mPosition is the row and position is the tapped image index; the list sent is
                // whatever mymap held for that row when it was last bound.
                intent.putStringArrayListExtra("list", mymap.get(mPosition));
                startActivity(intent);

            }

        }
    }

    class But_Click implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only ifcq "0" opens Zbdw_Sqcj, passing the login fields and info_bh. Any other value
            // shows "超期不可申请处结" as a short toast instead.
            if(ifcq.equals("0")){
                Intent intent = new Intent(Zhzl_list_content.this, Zbdw_Sqcj.class);
                intent.putExtra("my_loginid", my_loginid);
                intent.putExtra("my_loginName", my_loginName);
                intent.putExtra("my_kind", my_kind);
                intent.putExtra("my_role", my_role);
                intent.putExtra("my_realName", my_realName);
                intent.putExtra("my_departid", my_departid);
                intent.putExtra("my_depart", my_depart);
                intent.putExtra("info_bh", info_bh);
                startActivity(intent);
            }else{
                Toast.makeText(Zhzl_list_content.this, "超期不可申请处结", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Top-gallery tap handler: Main_previewActivity02 receives only the tapped index, while the
     * URLs stay in the static list1.
     */
    class gv_itemclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(Zhzl_list_content.this,
                    Main_previewActivity02.class);
            intent.putExtra("position", position);
            startActivity(intent);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            imageLoader.stop();
            list1.clear();
            list2.clear();
            list3.clear();
            list4.clear();
            list5.clear();
            finish();

        } else {

            return super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            imageLoader.stop();
            list1.clear();
            list2.clear();
            list3.clear();
            list4.clear();
            list5.clear();
            finish();
        }
        return true;
    }
    public View addview1() {
        return null;
    }

    public View addview2() {
        return null;
    }

    public View addview3() {
        return null;
    }
}
