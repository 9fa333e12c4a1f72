/*
 * Shows a list of event records requested by the logged-in user's login id, loading more rows when
 * the user pulls up from the end of the list. onCreate takes the user fields from the arguments
 * and sends the first request. Its callback parses each returned row into an Events object,
 * appends it to items and sets a new adapter on the list that onCreateView built. A pull from the
 * end sends a further request with items.size()+1 as the second argument, appends the result to
 * the same items list and notifies the adapter. Tapping a row opens Zhzl_list_content with the
 * user fields and that row's fields as extras.
 */
package com.norrolin.zhzp.My_Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.Bean.Events;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Social_Administration.Zhzl_list_content;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequest;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequestCallback;
import com.norrolin.zhzp.httpConnectionWrapper.httpRequestFactory;
import com.norrolin.zhzp.httpConnectionWrapper.httpResponse;
import com.norrolin.zhzp.imageResourceLoader.ConnectionDetector;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment02 extends Fragment {
	PullToRefreshListView visit_list;
	Zhzl_list_Adapter adapter;
	ConnectionDetector cd;
	/**
	 * Set on each pull to items.size()+1, then turned into the second request argument by
	 * Sendlist.
	 */
	int index;
	String my_loginid = "";
	String my_loginName = "";
	String my_kind = "";
	String my_role = "";
	String my_realName = "";
	String my_departid = "";
	String my_depart = "";
	/**
	 * Replaced by ItemClick with the tapped row before its fields go into the intent.
	 */
	Events events = new Events();
	/**
	 * The adapter holds this very list, so rows appended by later requests appear once
	 * notifyDataSetChanged is called.
	 */
	public List<Events> items = new ArrayList<Events>();
	httpRequest req;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment needs an arguments bundle. A key missing from it makes getString return
		// null, so that field becomes null rather than "".
		Bundle bundle = getArguments();
		my_loginid = bundle.getString("my_loginid");
		my_departid = bundle.getString("my_departid");
		my_realName = bundle.getString("my_realName");
		my_loginName = bundle.getString("my_loginName");
		my_kind = bundle.getString("my_kind");
		my_role = bundle.getString("my_role");
		my_depart = bundle.getString("my_depart");
		// Sent from onCreate, which runs before onCreateView. The adapter is attached later,
		// inside the callback.
		SendList();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the same fragment1 layout, inflated without a parent, so the container's layout
		// params are not applied.
		View view = inflater.inflate(R.layout.fragment1, null);
		visit_list=(PullToRefreshListView) view.findViewById(R.id.my_list);
		// Only the end can be pulled, so the labels are set on the end loading layout alone
		// (getLoadingLayoutProxy(false, true)).
		visit_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		visit_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");  
		visit_list.getLoadingLayoutProxy(false, true).setPullLabel("");  
		visit_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载..."); 
		visit_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");    
		visit_list.setOnItemClickListener(new ItemClick());
		visit_list.setOnRefreshListener(new pull());
		return view;
	}
		public void SendList(){
			// The first batch uses "1" as the second argument and my_loginid as the fourth. All
			// other arguments are fixed values or empty.
			req = httpRequestFactory.ms_getInfoList("5", "1", "", my_loginid, "", "", "",
					"", "", "", "", "","", "","", "", "", "",
					new httpRequestCallback(){
						public void onResponse(httpResponse res) {
							if(res != null && res.status() == 200) {
								JSONObject listobj;
								try {
									// The "d" field is read as a string and parsed as a second
									// JSON object that holds "list", e.g.
									// {"d":"{\"list\":[...]}"}.
									listobj = new JSONObject(res.body());
									JSONArray list = new JSONObject(listobj.getString("d")).getJSONArray("list");
									for(int i=0;i<list.length();i++ ){
										JSONObject topic = (JSONObject) list.get(i);
										Events item3 = new Events();
										// optString gives "" when a key is absent, so every setter
										// here receives a non-null string.
										item3.setE_bh(topic.optString("bh"));  //编码
										item3.setE_id(topic.optString("id")); 	 //id
										item3.setTitle(topic.optString("title"));  //标题
										item3.setPosttime(topic.optString("posttime")); 	//发布时间
										item3.setIfcj(topic.optString("ifcj"));   //是否处结
										item3.setIfcq(topic.optString("ifcq")); 		 //是否超期
										item3.setThis_tbsy(topic.optString("tbsy"));
										item3.setThis_djjy(topic.optString("djjy"));
										item3.setThis_clsxjy(topic.optString("clsxjy"));
										item3.setThis_dsr(topic.optString("dsr"));
										item3.setThis_dsrPhone(topic.optString("dsrPhone"));
										item3.setThis_titlekind(topic.optString("titlekind"));
										item3.setThis_title(topic.optString("title"));
										item3.setThis_info(topic.optString("info"));
										item3.setThis_filesName(topic.optString("filesName"));
										item3.setThis_filesPath(topic.optString("filesPath"));
										items.add(item3);
									}
								} catch (JSONException e) {e.printStackTrace();}
							}
							// Reached after a failure too, so the list always gets an adapter over
							// the rows parsed so far. It returns early if the fragment is no
							// longer attached to an activity.
							if (getActivity() == null) return;
							// Each time the callback runs, a fresh adapter is made over the shared
							// items list.
							adapter = new Zhzl_list_Adapter(getActivity(), items);
							visit_list.setAdapter(adapter);
						}});
			req.send();
		}	
	/**
	 * Turns each Events item into a zhzl_list_item row, caching the row's child views in a Holder
	 * stored as the view tag.
	 */
	class Zhzl_list_Adapter extends BaseAdapter{
		private Context context;
		private List<Events> items;
		private LayoutInflater inflater = null;
		/**
		 * Holds the item bound most recently. getView overwrites it on every call.
		 */
		Events events = new Events();
		public Zhzl_list_Adapter(Context context,List<Events> items){
			this.context = context;
			this.items = items;
			inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Returns the position as the id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates and looks up child views only for a new row. A recycled row reads its
			// Holder back from the tag.
			if(convertView==null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.zhzl_list_item, null);
				holder.iscj = (ImageView) convertView.findViewById(R.id.iscj);
				holder.sj_title = (TextView) convertView.findViewById(R.id.sj_title);
				holder.sj_bh = (TextView) convertView.findViewById(R.id.sj_bh);
				holder.sj_time = (TextView) convertView.findViewById(R.id.sj_time);
				holder.cj = (TextView) convertView.findViewById(R.id.cj);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
				events = items.get(position);
				holder.sj_title.setText(events.getTitle());
				holder.sj_time.setText(events.getPosttime());
				// Values of ifcj other than "0" and "2" show the overdue state only when ifcq is
				// not "0". Otherwise the icon and label are cleared.
				if(events.getIfcj().equals("0")){
					holder.iscj.setBackgroundResource(R.drawable.wcj);
					holder.cj.setText("未处结");
				}
				else if(events.getIfcj().equals("2")){
					holder.iscj.setBackgroundResource(R.drawable.ycj);
					holder.cj.setText("已处结");
				}else{
					if(!events.getIfcq().equals("0")){
						holder.iscj.setBackgroundResource(R.drawable.cq);
						holder.cj.setText("已超期");
					}else{
						holder.iscj.setBackgroundResource(0);
						holder.cj.setText("");
					}
				}
			return convertView;
		}
		class Holder{
			ImageView iscj;  //是否处结
			TextView sj_title;
			TextView sj_bh;
			TextView sj_time;
			TextView cj;
		}
	}
	//--------------------点击事件------------------------
	class ItemClick implements AdapterView.OnItemClickListener{
		/**
		 * Copies the user fields and the tapped row's fields into the intent. Here do_type is "2"
		 * and no ifcq extra is sent.
		 */
		public void onItemClick(AdapterView<?> adapterview, View view,
				int position, long arg3) {
			// the list has a header view, so positions start at 1
			events = items.get(position-1);
			Intent it = new Intent(getActivity(), Zhzl_list_content.class);
			it.putExtra("my_loginid", my_loginid); 
			it.putExtra("my_loginName", my_loginName); 
			it.putExtra("my_kind", my_kind);
			it.putExtra("my_role", my_role);
			it.putExtra("my_realName", my_realName);
			it.putExtra("my_departid", my_departid);
			it.putExtra("my_depart", my_depart);
			it.putExtra("this_tbsy", events.getThis_tbsy());
			it.putExtra("this_djjy", events.getThis_djjy());
			it.putExtra("this_clsxjy", events.getThis_clsxjy());
			it.putExtra("this_dsr", events.getThis_dsr());
			it.putExtra("this_dsrPhone", events.getThis_dsrPhone());
			it.putExtra("this_titlekind", events.getThis_titlekind());
			it.putExtra("this_title", events.getThis_title());
			it.putExtra("this_info", events.getThis_info());
			it.putExtra("this_filesName", events.getThis_filesName());
			it.putExtra("this_filesPath", events.getThis_filesPath());
			it.putExtra("this_posttime", events.getPosttime());
			it.putExtra("info_bh", events.getE_bh());
			it.putExtra("do_type", "2");
			startActivity(it);
		} 
	}
	/**
	 * Runs on a pull from the end. Without a connection it shows a notice and closes the footer,
	 * otherwise it calls Sendlist.
	 */
	class pull implements PullToRefreshBase.OnRefreshListener<ListView>{
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// For example, 25 loaded rows make index 26, which is sent as "26".
			index=items.size()+1;
			if(!cd.isConn(getActivity())){
				Toast.makeText(getActivity(), "无网络或网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				visit_list.onRefreshComplete(); // else the list stays refreshing and takes no further pull
			}else if(cd.isConn(getActivity())){
				Sendlist();
			}
			
		}
		public void Sendlist(){
			// Every argument except this one matches SendList. The success path notifies the
			// adapter, so SendList's callback must already have created it.
			String aa = String.valueOf(index);
			// Later batches are requested by the login id, as the first page is.
			req = httpRequestFactory.ms_getInfoList("5", aa, "", my_loginid, "", "", "",
					"", "", "", "", "","", "","", "", "", "",
					new httpRequestCallback(){
						public void onResponse(httpResponse res) {
							if(res != null && res.status() == 200) {
									JSONObject listobj;
									try {
										listobj = new JSONObject(res.body());
										JSONArray list = new JSONObject(listobj.getString("d")).getJSONArray("list");
									// An empty list shows the all-loaded notice, but the code
									// after it still runs. With no rows to add, the adapter is
									// notified and onRefreshComplete is called once more.
									if(list.length()==0){
										visit_list.onRefreshComplete();
										Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
									}
									for(int i=0;i<list.length();i++ ){
										JSONObject topic = (JSONObject) list.get(i);
										Events item3 = new Events();
										item3.setE_bh(topic.optString("bh"));  //编码
										item3.setE_id(topic.optString("id")); 	 //id
										item3.setTitle(topic.optString("title"));  //标题
										item3.setPosttime(topic.optString("posttime")); 	//发布时间
										item3.setIfcj(topic.optString("ifcj"));   //是否处结
										item3.setIfcq(topic.optString("ifcq")); 		 //是否超期
										item3.setThis_tbsy(topic.optString("tbsy"));
										item3.setThis_djjy(topic.optString("djjy"));
										item3.setThis_clsxjy(topic.optString("clsxjy"));
										item3.setThis_dsr(topic.optString("dsr"));
										item3.setThis_dsrPhone(topic.optString("dsrPhone"));
										item3.setThis_titlekind(topic.optString("titlekind"));
										item3.setThis_title(topic.optString("title"));
										item3.setThis_info(topic.optString("info"));
										item3.setThis_filesName(topic.optString("filesName"));
										item3.setThis_filesPath(topic.optString("filesPath"));
										items.add(item3);
										}
									// Rows are appended to the shared list, and the footer closes
									// here or after a failed status or parse error.
									adapter.notifyDataSetChanged();
									visit_list.onRefreshComplete();
									} catch (JSONException e) {e.printStackTrace(); visit_list.onRefreshComplete();}
							} else {
								// A null response or a non-200 status leaves items unchanged and
								// just closes the footer.
								visit_list.onRefreshComplete();
							}
						}});
				req.send();
		}
	}
}
