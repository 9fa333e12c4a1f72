/*
 * Shows a pageable list of records from a web service inside a Fragment and opens a row for
 * editing. onActivityCreated asks for the first five records starting at index 1, and the parsed
 * rows fill the shared items list that Dt_list_Adapter renders through a view holder. Pulling up
 * at the list end asks for the next five, starting one past the current item count, and appends
 * them; an empty page ends with a toast. Tapping a row starts Add_jtgl in edit mode with that
 * row's bh and the user fields from the arguments. The request callbacks and the adapter share the
 * items and temp_list fields.
 */
package com.norrolin.zhzp.Syjg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.Bean.Wfjt;
import com.norrolin.zhzp.Jtgl.Add_jtgl;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Request_head;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cyfwhj_Fragment extends Fragment
{
	/**
	 * Filled from the fragment arguments in onCreate and only passed on as Intent extras when a
	 * row is tapped.
	 */
	String my_loginid="",my_depart="",my_realName="",my_departid="";
	private PullToRefreshListView zagl_list;//列表
	private LinearLayout nothing;//没有数据时
	/**
	 * The adapter keeps this same list object, so appending to it and calling notifyDataSetChanged
	 * is enough to show new rows.
	 */
	List<Wfjt> items=new ArrayList<Wfjt>();
	/**
	 * Each parseNetworkResponse fills this list and returns it, so it must be empty before a
	 * request starts or earlier rows would come back again.
	 */
	List<Wfjt> temp_list=new ArrayList<Wfjt>();//存放从服务器请求的值。只用做临时容器
	Dt_list_Adapter adapter;
	private AVLoadingIndicatorView av_view;
	/**
	 * One-based start position of the next page: with 10 items shown it becomes 11.
	 */
	int index;
	Wfjt sbdl_list;
	private EditText search;
	private RelativeLayout do_search;
	KProgressHUD hud;
	String extPara="";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() returns null when no Bundle was set, so whoever creates this fragment
		// must supply one with these four keys.
		my_loginid=getArguments().getString("my_loginid");
		my_departid=getArguments().getString("my_departid");
		my_depart=getArguments().getString("my_depart");
		my_realName=getArguments().getString("my_realName");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.zagl_list, null);
		av_view=(AVLoadingIndicatorView)view.findViewById(R.id.av_view);
        av_view.setVisibility(View.VISIBLE);//加载动画
		nothing=(LinearLayout)view.findViewById(R.id.nothing);
		zagl_list=(PullToRefreshListView)view.findViewById(R.id.zagl_list);
		// With PULL_FROM_END only an upward pull at the bottom fires the refresh listener, so it
		// serves as load-more; getLoadingLayoutProxy(false, true) picks the labels of that bottom
		// loading layout.
		zagl_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        zagl_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        zagl_list.getLoadingLayoutProxy(false, true).setPullLabel("");
        zagl_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        zagl_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        zagl_list.setOnItemClickListener(new Cyfwhj_Fragment.OnDt_listCilck());//给listview添加事件
		zagl_list.setOnRefreshListener(new Cyfwhj_Fragment.pull());//listview上拉事件
		return view;
	}
	/**
	 * 上拉加载实现的类 PullToRefreshBase.OnRefreshListener 接口
	 */
	class pull implements PullToRefreshBase.OnRefreshListener
	{
		@Override
		public void onRefresh(PullToRefreshBase refreshView)
		{
			// Clearing first makes the returned list hold only this page, so addAll in onResponse
			// appends no duplicates.
			temp_list.clear();
			// For example, with 5 items loaded the request asks for startIndex 6.
			index=items.size()+1;//记录现在list的个数，用于下面从第index条加载
			Send_pyll_recently();
		}

		private void Send_pyll_recently()
		{
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("bh","");
				jsonObject.put("loginid","");
				jsonObject.put("departid","");
				// The service takes startIndex and number as strings; number 5 is the page size.
				jsonObject.put("startIndex",String.valueOf(index));
				jsonObject.put("number","5");
				jsonObject.put("type","1");
				jsonObject.put("extPara","");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			OkHttpUtils.postString()
					.url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
					.mediaType(Request_head.JSON)
					.content(jsonObject.toString())
					.build()
					.execute(new Callback() {
						@Override
						public Object parseNetworkResponse(Response response, int id)
								throws Exception {
							String string=response.body().string();
							// The body is a JSON object whose "d" field holds another JSON string,
							// which is parsed again to reach the "list" array.
							Map<String,String> map= new Gson().fromJson(string, Map.class);
							String data=map.get("d");
							JSONObject json=new JSONObject(data);
							JSONArray jsonArray=json.getJSONArray("list");
							if(jsonArray.length()==0){
								// An Integer returned here tells onResponse there are no more
								// records, since it tells the two outcomes apart with instanceof.
								return 0;
							}else{
								for(int i=0;i<jsonArray.length();i++){
									JSONObject js=(JSONObject)jsonArray.get(i);
									Wfjt dt_list= new Gson().fromJson(js.toString(), Wfjt.class);
									temp_list.add(dt_list);
								}
								return temp_list;
							}
						}
						@Override
						public void onError(Call call, Exception e, int id) {
							e.printStackTrace();
							// onRefreshComplete resets the pull footer; without it the list stays
							// in its loading state after a failure.
							zagl_list.onRefreshComplete();
						}
						@Override
						public void onResponse(Object response, int id) {
							if( response instanceof  Integer){
								Toast.makeText(getActivity(),"全部加载完毕",Toast.LENGTH_SHORT).show();
								zagl_list.onRefreshComplete();
							}else{
								List<Wfjt> new_items=(List<Wfjt>)response;
								// addAll copies the rows out of temp_list, so clearing temp_list
								// on the next pull leaves them shown.
								items.addAll(new_items);
								// The adapter is created in Send_dtlist's callbacks, so a pull
								// needs the first load to have finished.
								adapter.notifyDataSetChanged();
								zagl_list.onRefreshComplete();
							}
						}
					});

		}
	}

	/**
	 * 创建activity时候，就开启加载动画 av_view.setVisibility(View.VISIBLE)
	 * 在发送请求，回调中，接受服务器数据事，av_view停止动画  av_view.setVisibility(View.GONE)
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts here, once the activity exists, because the callbacks use
		// getActivity().
		Send_dtlist();
	}

	private void Send_dtlist()
	{
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("bh","");
			jsonObject.put("loginid","");
			jsonObject.put("departid","");
			jsonObject.put("startIndex","1");
			jsonObject.put("number","5");
			jsonObject.put("type","1");
			jsonObject.put("extPara","");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils.postString()
				.url(Request_head.URLBASE_HOST2 + "/webService/jtsgsb.asmx/getjtgl_sgsbList")
				.mediaType(Request_head.JSON)
				.content(jsonObject.toString())
				.build()
				.execute(new Callback<List<Wfjt>>() {
					@Override
					public List<Wfjt> parseNetworkResponse(Response response, int id)
							throws Exception {
						String string=response.body().string();
						Map<String,String> map= new Gson().fromJson(string, Map.class);
						String data=map.get("d");
						JSONObject json=new JSONObject(data);
						JSONArray jsonArray=json.getJSONArray("list");
						// Unlike the load-more parser, an empty array here simply yields an empty
						// list, which onResponse handles by showing the empty view.
						for(int i=0;i<jsonArray.length();i++){
							JSONObject js=(JSONObject)jsonArray.get(i);
							Wfjt dt_list= new Gson().fromJson(js.toString(), Wfjt.class);
							temp_list.add(dt_list);
						}
						return temp_list;
					}
					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						// A null activity means the fragment was detached before the reply came,
						// so the views are left alone.
						if(getActivity()==null)
							return;
						av_view.setVisibility(View.GONE);//停止动画
						// The adapter is still attached on failure, so later load-more calls find
						// an adapter to notify.
						adapter = new Dt_list_Adapter(getActivity(), items);
						zagl_list.setAdapter(adapter);//为listview 设置适配器
					}
					@Override
					public void onResponse(List<Wfjt> response, int id) {
						if(getActivity()==null)
							return;
						items.addAll(response);
						// The empty view is shown only when the first page brings no rows at all.
						if(items.size()==0)
							nothing.setVisibility(View.VISIBLE);
						av_view.setVisibility(View.GONE);//停止动画
						adapter = new Dt_list_Adapter(getActivity(), items);
						zagl_list.setAdapter(adapter);//为listview 设置适配器
					}
				});

	}

	/**
	 * Queries a different endpoint with an empty type; it is started from OnSearchClick after the
	 * progress HUD is shown.
	 */
	private void Send_dtlist02()
	{
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("bh","");
			jsonObject.put("loginid","");
			jsonObject.put("departid","");
			jsonObject.put("startIndex","1");
			jsonObject.put("number","5");
			jsonObject.put("type","");
			jsonObject.put("extPara","");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils.postString()
				.url(Request_head.URLBASE_HOST2 + "/webService/zagl.asmx/getzagl_ryglList")
				.mediaType(Request_head.JSON)
				.content(jsonObject.toString())
				.build()
				.execute(new Callback<List<Wfjt>>() {
					@Override
					public List<Wfjt> parseNetworkResponse(Response response, int id)
							throws Exception {
						String string=response.body().string();
						Map<String,String> map= new Gson().fromJson(string, Map.class);
						String data=map.get("d");
						JSONObject json=new JSONObject(data);
						JSONArray jsonArray=json.getJSONArray("list");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject js=(JSONObject)jsonArray.get(i);
							Wfjt dt_list= new Gson().fromJson(js.toString(), Wfjt.class);
							temp_list.add(dt_list);
						}
						return temp_list;
					}
					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						// The spinner from OnSearchClick is closed first, and hud is then pointed
						// at the error HUD so that scheduleDismiss closes that one.
						hud.dismiss();
						ImageView imageView=new ImageView(getActivity());
						imageView.setImageResource(R.drawable.error);
						hud=KProgressHUD.create(getActivity())
								.setCustomView(imageView)
								.setLabel("搜索失败!")
								.setDimAmount(0.5f)
								.show();
						scheduleDismiss();
					}
					@Override
					public void onResponse(List<Wfjt> response, int id) {
						if(response.size()==0){
							Toast.makeText(getActivity(),"无相关内容",Toast.LENGTH_SHORT).show();
						}
						// items was cleared in OnSearchClick, so the search results replace the
						// earlier rows.
						items.addAll(response);
						adapter.notifyDataSetChanged();
						hud.dismiss();
					}
				});

	}

	/**
	 * listview adapter 适配器
	 */
	class Dt_list_Adapter extends BaseAdapter
	{
		/**
		 * Reused by every getView call to hold the row currently being bound.
		 */
		Wfjt dt_list=new Wfjt();
		private List<Wfjt> items;
		private LayoutInflater inflater;
		private Context context;
		public Dt_list_Adapter(Context context, List<Wfjt> items)
		{
			this.context = context;
			this.items = items;
			// The inflater comes from getActivity() rather than the context argument, so the
			// fragment must be attached when the adapter is built.
			inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position doubles as the row id, since the records have no numeric id here.
			return position;
		}

		class Holder
		{
			TextView bjcdw,ass,jcry,jc_date;
			TextView tv01,tv02,tv03;
			RelativeLayout yl_rl;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			// Views are inflated and looked up only when no recycled view is given; setTag keeps
			// the holder so scrolled rows reuse it.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.rygl_list_item, null);
				holder.bjcdw = (TextView) convertView.findViewById(R.id.bjcdw);
				holder.ass = (TextView) convertView.findViewById(R.id.ass);
				holder.jcry = (TextView) convertView.findViewById(R.id.jcry);
				holder.jc_date = (TextView) convertView.findViewById(R.id.jc_date);
				holder.tv01=(TextView)convertView.findViewById(R.id.tv01);
				holder.tv02=(TextView)convertView.findViewById(R.id.tv02);
				holder.tv03=(TextView)convertView.findViewById(R.id.tv03);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			dt_list = items.get(position);
			// The labels are set on every bind, so a recycled view always shows the same captions
			// as a new one.
			holder.tv01.setText("地点:");
			holder.tv02.setText("任务:");
			holder.tv03.setText("驾驶员:");
			holder.bjcdw.setText(dt_list.getUnitName());
			holder.ass.setText(dt_list.getUnitAddress());
			holder.jcry.setText(dt_list.getTask());
			holder.jc_date.setText(dt_list.getDriveName());
			return convertView;
		}
	}
	/**
	 * 给listview item添加点击事件
	 */
	class OnDt_listCilck implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// One is subtracted because the pull-to-refresh list puts a header row before the
			// data, so the first record is reported at position 1 and maps to items index 0.
			sbdl_list = items.get(position - 1);
			Intent intent=new Intent(getActivity(),Add_jtgl.class);
			intent.putExtra("my_loginid",my_loginid);
			intent.putExtra("my_depart",my_depart);
			intent.putExtra("my_departid",my_departid);
			intent.putExtra("my_realName",my_realName);
			intent.putExtra("do_action","edit");
			intent.putExtra("content_bh",sbdl_list.getBh());
			// Type "1" matches the type sent in the list requests.
			intent.putExtra("type","1");
			startActivity(intent);
		}
	}

	class OnSearchClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Both lists are emptied so the search results start from a blank list and temp_list
			// returns only the new rows.
			items.clear();
			temp_list.clear();
			// The search text is put into the form "unitName:<text>".
			extPara="unitName:"+search.getText().toString();
			hud=KProgressHUD.create(getActivity())
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.setDetailsLabel("正在搜索...")
					.setCancellable(false)
					.setAnimationSpeed(2)
					.setDimAmount(0.5f)
					.show();
			Send_dtlist02();

		}
	}

	/**
	 * The Handler is tied to the calling thread's looper; after 2000 ms it dismisses whatever hud
	 * refers to at that moment.
	 */
	private void scheduleDismiss() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hud.dismiss();
			}
		}, 2000);
	}
}
