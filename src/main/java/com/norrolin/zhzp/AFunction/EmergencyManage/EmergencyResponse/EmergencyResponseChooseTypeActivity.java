/*
 * Shows a fixed list of fifteen emergency event types, each row pairing a label from array with a
 * matching icon, and opens EmergencyResponseUploadActivity with the tapped type's label. onCreate
 * attaches typeListAdapter and listViewItemClickListener to the list. Both index the same array by
 * row position, so the label shown and the label sent always agree. The toolbar's navigation
 * button only closes the screen.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrolin.zhzp.R;

public class EmergencyResponseChooseTypeActivity extends AppCompatActivity {
    Toolbar toolBar;                              // 导航栏
    ListView typeListView;                        // 类型列表
    /**
     * Row order here is the contract for the whole screen: getCount, the icon switch in getView
     * and the click listener all use the row position as an index into this array. Adding or
     * reordering types therefore means changing all three together.
     */
    String[] array={                              // 事件类型列表数据源
            "危险化学品","群体性中毒事件","传染病疫情事件","破坏性地震","洪汛灾害","大风、冰雹事件",
            "雪灾灾害","公用工程事件","公众场所火灾爆炸","重大交通事故","恐怖袭击事件","环境污染事件",
            "总体应急预案","群体性事件","重大安全生产事故"
    } ;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_response_choose);

        // 初始化相关控件
        toolBar=(Toolbar)findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        typeListView=(ListView)findViewById(R.id.lv_xylx);
        // The adapter and the listener are field initializers, so they already exist when the
        // activity is constructed and are ready to attach here.
        typeListView.setAdapter(typeListAdapter);
        typeListView.setOnItemClickListener(listViewItemClickListener);
    }


    BaseAdapter typeListAdapter=new BaseAdapter() {
        @Override
        public int getCount() {
            // Fixed at the length of array (15); a larger count would make getView throw
            // ArrayIndexOutOfBoundsException on the extra rows.
            return 15;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its child views are cached in a ViewHolder stored as the tag. Recycled rows reuse
            // those cached views instead of looking them up again.
            if (convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(EmergencyResponseChooseTypeActivity.this)
                        .inflate(R.layout.item_emergency_response_type,null);

                holder.typeImg=(ImageView)convertView.findViewById(R.id.iv_type);
                holder.typeTV=(TextView)convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }

            holder.typeTV.setText(array[position]);
            // Maps position to icon one to one, for example position 4 (洪汛灾害) gets type_05; a
            // position outside 0–14 would keep whatever icon a recycled row already showed.
            switch (position){
                case 0:holder.typeImg.setImageResource(R.drawable.type_01);break;
                case 1:holder.typeImg.setImageResource(R.drawable.type_02);break;
                case 2:holder.typeImg.setImageResource(R.drawable.type_03);break;
                case 3:holder.typeImg.setImageResource(R.drawable.type_04);break;
                case 4:holder.typeImg.setImageResource(R.drawable.type_05);break;
                case 5:holder.typeImg.setImageResource(R.drawable.type_06);break;
                case 6:holder.typeImg.setImageResource(R.drawable.type_07);break;
                case 7:holder.typeImg.setImageResource(R.drawable.type_08);break;
                case 8:holder.typeImg.setImageResource(R.drawable.type_09);break;
                case 9:holder.typeImg.setImageResource(R.drawable.type_10);break;
                case 10:holder.typeImg.setImageResource(R.drawable.type_11);break;
                case 11:holder.typeImg.setImageResource(R.drawable.type_12);break;
                case 12:holder.typeImg.setImageResource(R.drawable.type_13);break;
                case 13:holder.typeImg.setImageResource(R.drawable.type_14);break;
                case 14:holder.typeImg.setImageResource(R.drawable.type_15);break;
            }

            return convertView;
        }

        class ViewHolder{
            public ImageView typeImg;
            public TextView typeTV;
        }
    };


    AdapterView.OnItemClickListener listViewItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Passes the label itself, not the position, under the key xytype; for example tapping
            // the first row sends 危险化学品.
            String type=array[position];
            Intent intent=new Intent(EmergencyResponseChooseTypeActivity.this,EmergencyResponseUploadActivity.class);
            intent.putExtra("xytype",type);
            startActivity(intent);
        }
    };
}
