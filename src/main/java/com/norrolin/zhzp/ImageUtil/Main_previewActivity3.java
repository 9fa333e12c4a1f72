package com.norrolin.zhzp.ImageUtil;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the photos of the form that starts it ("nextlist": web addresses and local file paths),
 * opening at the one at "position"; swiping shows the others, a tap closes the screen.
 */
public class Main_previewActivity3 extends AppCompatActivity {

    ArrayList<String> nextlist;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextlist = getIntent().getStringArrayListExtra("nextlist");
        if (nextlist == null) {
            nextlist = new ArrayList<String>();
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PreviewAdapter());
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }

    class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return nextlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(Main_previewActivity3.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = nextlist.get(position);
            if (path.contains("http://")) {
                Glide.with(Main_previewActivity3.this).load(path).into(imageView);
            } else {
                Glide.with(Main_previewActivity3.this).load(new File(path)).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
