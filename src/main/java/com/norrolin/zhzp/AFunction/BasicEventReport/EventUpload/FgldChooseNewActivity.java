/*
 * Tapping the 责任单位 field opens BldwChooseListActivity and passes subDepartBean to it whenever
 * subDepartBean is non-null.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.SubDepartDetailBean;
import com.norrolin.zhzp.R;

public class FgldChooseNewActivity extends AppCompatActivity {

    TextView zbdwTV;
    SubDepartDetailBean subDepartBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fgld_choose_new);
        //责任单位
        zbdwTV = (TextView)findViewById(R.id.tv_zbdw);
        zbdwTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FgldChooseNewActivity.this,BldwChooseListActivity.class);
                // The extra is added only when non-null, so on first entry the opened screen
                // receives no "subDepartBean" extra at all.
                if(subDepartBean!=null)//有可能是null(当第一次进来时)
                    intent.putExtra("subDepartBean",subDepartBean);
                startActivity(intent);
            }
        });
    }
}
