/*
 * Hub screen that restores the signed-in user's seven identity strings and lets the zhzl_rl tile
 * open Zhzl_Main with all of them. onCreate reads the strings from the launching Intent on a fresh
 * start, or after recreation from the bundle written by onSaveInstanceState. It does this before
 * any listener can read them. The toolbar is installed as the action bar so its home item finishes
 * the activity through onOptionsItemSelected.
 */
package com.norrolin.zhzp.Social_Administration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrolin.zhzp.ImageDownload.AbsListViewBaseActivity;
import com.norrolin.zhzp.R;

public class Social_Administration_Main extends AbsListViewBaseActivity {


    private TextView back;
    private Toolbar mToolbar;
    private ImageView shgl_main_bg;
    private RelativeLayout zhzl_rl; 			//综合资料
    private RelativeLayout khpg_rl;  							//考核评估
    private RelativeLayout rkxx_rl; 								//人口信息
    private RelativeLayout sqfw_rl;    							//社区服务
    private RelativeLayout mdjf_rl; 								//名东街坊
    private RelativeLayout fwxx_rl; 								//房屋信息
    private ImageView shgl_top;
    
    /**
     * These are replaced in onCreate; a key missing from the Intent or bundle leaves the field
     * null rather than "".
     */
    String my_loginid = "";
    String my_loginName = "";
    String my_kind = "";
    String my_role = "";
    String my_realName = "";
    String my_departid = "";
    String my_depart = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_administration_main);
        Intent my_intent = getIntent();
		// A null bundle means a fresh launch. The else branch must use the same keys that
		// onSaveInstanceState writes below, or restored fields come back null.
		if (savedInstanceState == null) {
			my_loginid = my_intent.getStringExtra("my_loginid");
			my_departid = my_intent.getStringExtra("my_departid");
			my_realName = my_intent.getStringExtra("my_realName");
			my_loginName = my_intent.getStringExtra("my_loginName");
			my_kind = my_intent.getStringExtra("my_kind");
			my_role = my_intent.getStringExtra("my_role");
			my_depart = my_intent.getStringExtra("my_depart");	
		}else {
			my_loginid = savedInstanceState.getString("my_loginid");
			my_departid = savedInstanceState.getString("my_departid");
			my_realName = savedInstanceState.getString("my_realName");
			my_loginName = savedInstanceState.getString("my_loginName");
			my_kind = savedInstanceState.getString("my_kind");
			my_role = savedInstanceState.getString("my_role");
			my_depart = savedInstanceState.getString("my_depart");
		}
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The empty title hides the default label; making the toolbar the action bar lets home
        // clicks reach onOptionsItemSelected.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
	
        shgl_main_bg = (ImageView) findViewById(R.id.shgl_main_bg);
        zhzl_rl = (RelativeLayout) findViewById(R.id.zhzl_rl);
        zhzl_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // All seven strings are forwarded, the same set the csgl_rl tile in Shgl_Main
                // sends to Zhzl_Main.
                Intent intent = new Intent(Social_Administration_Main.this, Zhzl_Main.class);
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
        
        fwxx_rl = (RelativeLayout) findViewById(R.id.fwxx_rl);
        khpg_rl = (RelativeLayout) findViewById(R.id.khpg_rl);
        rkxx_rl = (RelativeLayout) findViewById(R.id.rkxx_rl);
        sqfw_rl = (RelativeLayout) findViewById(R.id.sqfw_rl);
        mdjf_rl = (RelativeLayout) findViewById(R.id.mdjf_rl);
    }
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each field is stored under the exact key read in the else branch of onCreate, so the two
		// lists must change together.
		outState.putString("my_loginid", my_loginid);
		outState.putString("my_departid", my_departid);
		outState.putString("my_realName",my_realName);
		outState.putString("my_loginName", my_loginName);
		outState.putString("my_kind", my_kind);
		outState.putString("my_role", my_role);
		outState.putString("my_depart", my_depart);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
      boolean result;
      // Home/up finishes this screen and returns true to consume the event; any other item is left
      // to the base class.
      if (item.getItemId() == android.R.id.home) {
        finish();
        result = true;
      }
      else {
        result = super.onOptionsItemSelected(item);
      }
      return result;
    }

   
}
