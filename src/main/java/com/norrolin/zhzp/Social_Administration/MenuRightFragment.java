/*
 * Builds a side menu of three text entries that each open another screen, forwarding the signed-in
 * user's seven identity strings. onCreate copies those strings out of the fragment's arguments
 * into fields, and onCreateView then wires click handlers that read the fields when tapped, so the
 * arguments must be attached before the fragment is added. The first two entries open Zhzl_updata
 * with flag "add" and differ only in the "type" extra. The third opens WgyNearByListActivity with
 * no flag or type.
 */
package com.norrolin.zhzp.Social_Administration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolin.zhzp.AFunction.WgyNearby.WgyNearByListActivity;
import com.norrolin.zhzp.R;

public class MenuRightFragment extends Fragment {

	private TextView glsjfb;
	private TextView bjssfb;
    private TextView wfjdr;
	
	 /**
	  * The "" defaults hold only until onCreate; Bundle.getString yields null for a missing key,
	  * so any of these can end up null.
	  */
	 String my_loginid = "";
	 String my_loginName = "";
	 String my_kind = "";
	 String my_role = "";
	 String my_realName = "";
	 String my_departid = "";
	 String my_depart = "";
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no arguments bundle was attached, so the caller must call
        // setArguments with these seven keys before the fragment is created.
        my_loginid = getArguments().getString("my_loginid");
        my_loginName = getArguments().getString("my_loginName");
        my_kind = getArguments().getString("my_kind");
        my_role = getArguments().getString("my_role");
        my_realName = getArguments().getString("my_realName");
        my_departid = getArguments().getString("my_departid");
        my_depart = getArguments().getString("my_depart");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_right_fragment,null);
        
        glsjfb = (TextView) view.findViewById(R.id.glsjfb);
        // The handler reads the fields at click time, and onCreate runs before onCreateView, so
        // the values are already filled when any entry is tapped.
        glsjfb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Zhzl_updata.class);
			    intent.putExtra("flag", "add");
			    // The type is "1" here and "2" for the bjssfb entry; apart from that the two
			    // Zhzl_updata launches send identical extras.
			    intent.putExtra("type", "1");
			    intent.putExtra("my_loginid", my_loginid);
			    intent.putExtra("my_loginName", my_loginName);
			    intent.putExtra("my_kind", my_kind);
			    intent.putExtra("my_role", my_role);
			    intent.putExtra("my_realName", my_realName);
			    intent.putExtra("my_departid", my_departid);
			    intent.putExtra("my_depart", my_depart);
				startActivity(intent);
				
			}
		});
        bjssfb = (TextView) view.findViewById(R.id.bjssfb);
        bjssfb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
         	   Intent intent = new Intent(getActivity(),Zhzl_updata.class);
			    intent.putExtra("flag", "add");
			    intent.putExtra("type", "2");
			    intent.putExtra("my_loginid", my_loginid);
			    intent.putExtra("my_loginName", my_loginName);
			    intent.putExtra("my_kind", my_kind);
			    intent.putExtra("my_role", my_role);
			    intent.putExtra("my_realName", my_realName);
			    intent.putExtra("my_departid", my_departid);
			    intent.putExtra("my_depart", my_depart);
				startActivity(intent);
				
			}
		});
        wfjdr = (TextView) view.findViewById(R.id.wfjdr);
        wfjdr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
           	   // Only the seven identity strings are passed here; unlike the other two entries
           	   // there is no flag or type.
           	   Intent intent = new Intent(getActivity(),WgyNearByListActivity.class);
				
				intent.putExtra("my_loginid", my_loginid);
				intent.putExtra("my_loginName", my_loginName);
				intent.putExtra("my_kind", my_kind);
				intent.putExtra("my_role", my_role);
				intent.putExtra("my_realName", my_realName);
				intent.putExtra("my_departid", my_departid);
				intent.putExtra("my_depart", my_depart);
				startActivity(intent);
			}
		});
        return view;
    }

}
