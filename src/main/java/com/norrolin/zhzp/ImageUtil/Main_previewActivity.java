/*
 * A full-screen pager over a list of picture addresses, with a position label and an optional
 * delete button. onCreate takes the list from photos() once and keeps that very object, which
 * PhotoAdapter, the label and the delete handler all read. Subclasses override only photos() and
 * canDelete(), so one layout and one pager logic serve every preview. In the base case a delete
 * removes the entry from the static selection itself, so the change is visible to any screen that
 * reads it afterwards.
 */
package com.norrolin.zhzp.ImageUtil;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolin.zhzp.ImageDownload.AbsListViewBaseActivity;
import com.norrolin.zhzp.R;

import java.util.List;

/**
 * Shows the form's selected pictures (MyAdapter.mSelectedImage), starting at the extra
 * "position", and lets the user remove the shown one from the selection; the form refreshes in
 * onRestart. The other previews show another list and remove nothing.
 */
public class Main_previewActivity extends AbsListViewBaseActivity {
    private ViewPager pager;
    private TextView index;
    /**
     * The same object photos() returned, not a copy, so remove() here changes the subclass's
     * source list.
     */
    private List<String> photos;

    /** The pictures this preview shows. */
    protected List<String> photos() {
        return MyAdapter.mSelectedImage;
    }

    /** Whether the shown picture may be removed from the list. */
    protected boolean canDelete() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // Must run before the pager gets its adapter, since getCount reads this field.
        photos = photos();
        index = (TextView) findViewById(R.id.preview_index);
        findViewById(R.id.preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button delete = (Button) findViewById(R.id.preview_delete);
        // GONE rather than INVISIBLE, so the hidden button also takes no room in the layout.
        delete.setVisibility(canDelete() ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete handler reads pager only at click time, so it may be created before
                // pager is assigned further down.
                int shown = pager.getCurrentItem();
                // Guards the removal so that an index past the end removes nothing.
                if (shown < photos.size()) {
                    photos.remove(shown);
                }
                // Removing the last picture closes the screen, so the 0/0 label is never left over
                // an empty pager.
                if (photos.isEmpty()) {
                    finish();
                } else {
                    // With getItemPosition returning POSITION_NONE, every page is rebuilt; the
                    // current index stays put and now points at the next picture. For example,
                    // deleting the second of four leaves index 1, which shows the former third
                    // picture, labelled 2/3.
                    pager.getAdapter().notifyDataSetChanged();
                    showIndex(pager.getCurrentItem());
                }
            }
        });
        pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // A missing extra gives 0; any value outside 0..size-1 is ignored, and the pager stays on
        // its first page.
        int position = getIntent().getIntExtra("position", 0);
        if (position >= 0 && position < photos.size()) {
            pager.setCurrentItem(position, false);
        }
        // Reads the pager's actual page rather than the extra, so an ignored position still labels
        // the page correctly, e.g. 1/3.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // The label is one-based: index 1 of 4 reads 2/4.
        index.setText(photos.isEmpty() ? "0/0" : (position + 1) + "/" + photos.size());
    }

    class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh ImageView, which destroyItem later takes out of the
            // container; no view is reused between pages.
            ImageView image = new ImageView(Main_previewActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The address string goes to Universal Image Loader as it is, so entries must already
            // carry a scheme it accepts.
            imageLoader.displayImage(photos.get(position), image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged rebuild them all; this costs a
         * reload of each visible page but avoids showing a stale path at a shifted index.
         */
        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a removal.
            return POSITION_NONE;
        }
    }
}
