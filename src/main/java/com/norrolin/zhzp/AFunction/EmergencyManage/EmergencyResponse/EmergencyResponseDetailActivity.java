/*
 * Displays one emergency response record handed over by the list screen and offers a button to
 * view its coordinates on a map. onCreate takes the EmergencyResponseBean from the launching
 * intent on first creation, or from the saved state after recreation. Only then does it call
 * initViewPager, which reads every field from bean. onSaveInstanceState writes bean back under the
 * same key, so both paths stay in step.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrolin.zhzp.AFunction.EmergencyManage.Bean.EmergencyResponseBean;
import com.norrolin.zhzp.R;

public class EmergencyResponseDetailActivity  extends AppCompatActivity {
    Toolbar toolBar;                                   // 导航栏
    EmergencyResponseBean bean;                        // 应急响应信息
    Button showMapBtn;                                 // 查看地图按钮
    TextView yjlxTV;                                   // 响应类型
    TextView fsddTV;                                   // 发生地点
    TextView dlwzTV;                                   // 地理位置
    TextView msTV;                                     // 描述
    TextView fssjTV;                                   // 发生时间

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_response_detail);

        // 初始化相关控件
        toolBar=(Toolbar)findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化数据
        Intent intent=getIntent();
        // A null bundle means a fresh start, so the record comes from the intent extra; otherwise
        // it comes from what onSaveInstanceState stored under the identical key.
        if (savedInstanceState==null){
            bean=(EmergencyResponseBean)intent.getSerializableExtra("emergencyResponseBean");
        }else {
            bean=(EmergencyResponseBean)savedInstanceState.getSerializable("emergencyResponseBean");
        }

        // Must run after bean is assigned, since every text view is filled from it.
        initViewPager();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("emergencyResponseBean",bean);
    }


    private void initViewPager(){
        yjlxTV=(TextView)findViewById(R.id.tv_yjlx);
        yjlxTV.setText(bean.getClassTitle());

        fsddTV=(TextView)findViewById(R.id.tv_fsdd);
        fsddTV.setText(bean.getAddress());

        dlwzTV=(TextView)findViewById(R.id.tv_dlwz);
        // The geographic position is shown as the two coordinates joined by a comma, so x 120.1
        // and y 30.2 become 120.1,30.2.
        dlwzTV.setText(bean.getX()+","+bean.getY());

        msTV=(TextView)findViewById(R.id.tv_ms);
        msTV.setText(bean.getDescription());

        fssjTV=(TextView)findViewById(R.id.tv_fssj);
        fssjTV.setText(bean.getFstime());

        showMapBtn=(Button)findViewById(R.id.btn_map_show);
        showMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen receives the raw coordinates under the keys x and y, read from
                // bean at the moment of the click.
                Intent intent=new Intent(EmergencyResponseDetailActivity.this,FastPathMapActivity.class);
                intent.putExtra("x",bean.getX());
                intent.putExtra("y",bean.getY());
                startActivity(intent);
            }
        });
    }
}
