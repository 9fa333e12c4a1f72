/*
 * Shows a swipeable, zoomable photo gallery. onCreate reads the address list and start index from
 * the Intent or, after recreation, from the saved Bundle, then hands them to an inner PagerAdapter
 * and keeps the toolbar title in step with the page. The adapter creates one PhotoView for each
 * page and loads it with Glide. The page listener writes each new position back to
 * currentPosition, which onSaveInstanceState stores along with the list, so a rotation reopens the
 * same photo.
 */
package com.norrolin.zhzp.AFunction.Common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norrolin.zhzp.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages through the photos of the StringArrayList "currentList" (http or file:// addresses),
 * starting at the int "currentPosition"; the title shows which photo of how many.
 */
public class PhotosViewPagerActivity extends AppCompatActivity {
    public static final String CURRENT_LIST = "currentList";
    public static final String CURRENT_POSITION = "currentPosition";

    ArrayList<String> photoList;
    int currentPosition;
    Toolbar toolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_view_pager);
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // The saved Bundle wins over the Intent because currentPosition may have moved since
        // launch; both sources use the same two keys.
        if (savedInstanceState == null) {
            photoList = intent.getStringArrayListExtra(CURRENT_LIST);
            currentPosition = intent.getIntExtra(CURRENT_POSITION, 0);
        } else {
            photoList = savedInstanceState.getStringArrayList(CURRENT_LIST);
            currentPosition = savedInstanceState.getInt(CURRENT_POSITION, 0);
        }
        // An absent list becomes empty so that getCount and showTitle still work; the title then
        // reads 0/0.
        if (photoList == null) {
            photoList = new ArrayList<>();
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_photos);
        viewPager.setAdapter(new PhotosPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                showTitle();
            }
        });
        // Passing false jumps straight to the start page without a swipe animation.
        viewPager.setCurrentItem(currentPosition, false);
        // Sets the first title directly instead of waiting for a selection event.
        showTitle();
    }

    private void showTitle() {
        // Shows a one-based index: currentPosition 2 in a list of 5 gives 3/5.
        toolBar.setTitle((photoList.isEmpty() ? 0 : currentPosition + 1) + "/" + photoList.size());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(CURRENT_LIST, photoList);
        outState.putInt(CURRENT_POSITION, currentPosition);
    }

    class PhotosPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so the key and the
            // view are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(PhotosViewPagerActivity.this);
            photoView.setContentDescription(photoList.get(position));
            Glide.with(PhotosViewPagerActivity.this).load(Uri.parse(photoList.get(position))).into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
