/*
 * Shows a set of tiles, each opening a different module screen with some or all of the signed-in
 * user's identity strings. onCreate first fills seven fields, either from the launching Intent or
 * from saved state when the activity is being recreated. Only after that does it attach the click
 * listeners that read those fields. onSaveInstanceState writes the same seven keys, so a recreated
 * activity, for example after rotation, restores them instead of reading the Intent again. The
 * toolbar serves as the action bar, and its home item closes the screen in onOptionsItemSelected.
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

import com.norrolin.zhzp.AFunction.FoodDrugManage.FoodDrugManageCyfwhjActivity;
import com.norrolin.zhzp.Aqsc.Aqsc_Main;
import com.norrolin.zhzp.Fire_control.Fire_Control;
import com.norrolin.zhzp.Hjbh.Hjbh_Main;
import com.norrolin.zhzp.ImageDownload.AbsListViewBaseActivity;
import com.norrolin.zhzp.Jtgl.Jtgl_Main;
import com.norrolin.zhzp.R;
import com.norrolin.zhzp.Yjgl.Yjgl_miain;
import com.norrolin.zhzp.Zagl.Zagl_Main;

public class Shgl_Main extends AbsListViewBaseActivity {


    private TextView back;
    private Toolbar mToolbar;
    private ImageView shgl_main_bg;
 
    private RelativeLayout zngl_rl; 			//智能管理
    private ImageView shgl_top;
    private RelativeLayout  xfjd_rl;  	//消防监督
    private RelativeLayout  hjbh_rl;  	//环境保护
    private RelativeLayout  aqsc_rl;  	//安全生产
    private RelativeLayout  csgl_rl;    //城市管理 
	
	private RelativeLayout  jtgl_rl;    //交通
    private RelativeLayout yjgl_rl;//应急管理
    private RelativeLayout  syjg_rl;
    /**
     * These start as "" but are overwritten in onCreate. getStringExtra and Bundle.getString
     * return null for absent keys, so each field may be null if the caller left that key out.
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
        setContentView(R.layout.shgl_main);
        Intent my_intent = getIntent();
		// A null bundle means a fresh launch, so values come from the Intent extras. Otherwise the
		// bundle written by onSaveInstanceState is used, which is why both branches and that
		// method must use the same key names.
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
        // The title is cleared so the toolbar shows no text; setSupportActionBar then routes its
        // menu and home clicks to onOptionsItemSelected.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
	
        zngl_rl = (RelativeLayout) findViewById(R.id.zngl_rl);
        zngl_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Zagl_Main receives all seven identity strings.
                Intent intent = new Intent(Shgl_Main.this, Zagl_Main.class);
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
        
        
        csgl_rl = (RelativeLayout) findViewById(R.id.csgl_rl);
        csgl_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(Shgl_Main.this, Zhzl_Main.class);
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
        
        hjbh_rl = (RelativeLayout) findViewById(R.id.hjbh_rl);
        hjbh_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Each tile sends a different subset of extras. This one, like the xfjd_rl and
                // yjgl_rl tiles, passes only login id and department id, so those screens get null
                // for the other five keys.
                Intent intent = new Intent(Shgl_Main.this, Hjbh_Main.class);
    			intent.putExtra("my_loginid", my_loginid);
    			intent.putExtra("my_departid", my_departid);  
	            startActivity(intent);
			}
		});
        
        // Opens a blank catering survey (fromType "add"); login id and department id go along.
        syjg_rl = (RelativeLayout) findViewById(R.id.syjg_rl);
        syjg_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(Shgl_Main.this, FoodDrugManageCyfwhjActivity.class);
    			// No other tile in this activity sets fromType or any other mode extra.
    			intent.putExtra("fromType", "add");
    			intent.putExtra("my_loginid", my_loginid);
    			intent.putExtra("my_departid", my_departid);  
	            startActivity(intent);		
	            }
		});
        
        jtgl_rl = (RelativeLayout) findViewById(R.id.jtgl_rl);
        jtgl_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Four strings are passed here: my_loginid, my_departid, my_realName and
                // my_depart; login name, kind and role are not sent.
                Intent intent = new Intent(Shgl_Main.this, Jtgl_Main.class);
    			intent.putExtra("my_loginid", my_loginid);
    			intent.putExtra("my_departid", my_departid);  
    			intent.putExtra("my_realName", my_realName); 
    			intent.putExtra("my_depart", my_depart); 
	            startActivity(intent);		
	            }
		});
        
        aqsc_rl = (RelativeLayout) findViewById(R.id.aqsc_rl);
        aqsc_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Like the zngl_rl and csgl_rl tiles, this one forwards all seven strings.
                Intent intent = new Intent(Shgl_Main.this, Aqsc_Main.class);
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
        
        xfjd_rl = (RelativeLayout) findViewById(R.id.xfjd_rl);
        xfjd_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(Shgl_Main.this, Fire_Control.class);
    			intent.putExtra("my_loginid", my_loginid);
    			intent.putExtra("my_departid", my_departid);  
	            startActivity(intent);		
	            }
		});
        
        yjgl_rl = (RelativeLayout) findViewById(R.id.yjgl_rl);
        yjgl_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(Shgl_Main.this, Yjgl_miain.class);
    			intent.putExtra("my_loginid", my_loginid);
    			intent.putExtra("my_departid", my_departid);
	            startActivity(intent);		
	            }
		});
        
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// super runs first so the framework saves its view state; the seven fields are then stored
		// under the keys onCreate reads back.
		super.onSaveInstanceState(outState);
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
      // android.R.id.home is the toolbar's home/up item. Finishing ends this screen, and returning
      // true marks the event handled so the base class does not also process it.
      if (item.getItemId() == android.R.id.home) {
        finish();
        result = true;
      }
      else {
        // Any other menu item falls through to the base class.
        result = super.onOptionsItemSelected(item);
      }
      return result;
    }

   
}
