/*
 * Entry screen that forwards the logged-in user's seven identity strings to one of two sections.
 * onCreate reads them from the launching intent on first start or from saved state after
 * recreation. The two clickable rows start Rygl_Main or Sxsb_Main with all seven values as extras.
 * onSaveInstanceState stores the same keys that onCreate reads back, and the home action closes
 * the screen.
 */
package com.norrolin.zhzp.Zagl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrolin.zhzp.R;

public class Zagl_Main extends AppCompatActivity {
    private Toolbar mToolbar;

    private RelativeLayout rygl_rl,sxsb_rl;

    String my_loginid="";
    String my_loginName="";
    String my_kind="";
    String my_role="";
    String my_realName="";
    String my_departid="";
    String my_depart="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zagl_mian);

        Intent my_intent=getIntent();

        // With no saved bundle the values come from the intent. Any extra missing from it leaves
        // its field null rather than the empty default.
        if(savedInstanceState==null) {
            my_loginid = my_intent.getStringExtra("my_loginid");
            my_departid = my_intent.getStringExtra("my_departid");
            my_realName = my_intent.getStringExtra("my_realName");
            my_loginName = my_intent.getStringExtra("my_loginName");
            my_kind = my_intent.getStringExtra("my_kind");
            my_role = my_intent.getStringExtra("my_role");
            my_depart = my_intent.getStringExtra("my_depart");
        }else{
            my_loginid=savedInstanceState.getString("my_loginid");
            my_departid=savedInstanceState.getString("my_departid");
            my_realName=savedInstanceState.getString("my_realName");
            my_loginName=savedInstanceState.getString("my_loginName");
            my_kind=savedInstanceState.getString("my_kind");
            my_role=savedInstanceState.getString("my_role");
            my_depart=savedInstanceState.getString("my_depart");
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title keeps the toolbar free of text.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        rygl_rl=(RelativeLayout)findViewById(R.id.rygl_rl);
        rygl_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All seven values are passed on, although Sxsb_Main loads only the login id,
                // login name and department from its intent.
                Intent intent=new Intent(Zagl_Main.this,Rygl_Main.class);
                intent.putExtra("my_loginid",my_loginid);
                intent.putExtra("my_loginName",my_loginName);
                intent.putExtra("my_kind",my_kind);
                intent.putExtra("my_role",my_role);
                intent.putExtra("my_realName",my_realName);
                intent.putExtra("my_departid",my_departid);
                intent.putExtra("my_depart",my_depart);
                startActivity(intent);
            }
        });

        sxsb_rl=(RelativeLayout)findViewById(R.id.sxsb_rl);
        sxsb_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Zagl_Main.this,Sxsb_Main.class);
                intent.putExtra("my_loginid",my_loginid);
                intent.putExtra("my_loginName",my_loginName);
                intent.putExtra("my_kind",my_kind);
                intent.putExtra("my_role",my_role);
                intent.putExtra("my_realName",my_realName);
                intent.putExtra("my_departid",my_departid);
                intent.putExtra("my_depart",my_depart);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes this activity and consumes the event; any other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves all seven values under the keys read in onCreate, so a recreated instance still
        // has the identity it forwards to both sections.
        outState.putString("my_loginid", my_loginid);
        outState.putString("my_departid", my_departid);
        outState.putString("my_realName", my_realName);
        outState.putString("my_loginName", my_loginName);
        outState.putString("my_kind", my_kind);
        outState.putString("my_role", my_role);
        outState.putString("my_depart", my_depart);
    }
}
