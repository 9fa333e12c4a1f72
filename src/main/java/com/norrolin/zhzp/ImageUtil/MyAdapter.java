/*
 * A grid adapter over picture URIs that marks each cell by whether the URI is in the static list
 * mSelectedImage. Tapping a cell goes through toggle, which adds or drops the URI, enforces the
 * cap MAX, redraws the grid and then runs the caller's onChange callback. Because mSelectedImage
 * is static, it outlives this adapter and its activity, and other screens read and edit the same
 * list.
 */
package com.norrolin.zhzp.ImageUtil;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrolin.zhzp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures in Show_pic. A tap selects or drops a picture; the selection is
 * the static mSelectedImage list ("file://" URIs, at most MAX of them), which the forms show and
 * upload.
 */
public class MyAdapter extends BaseAdapter {
    /**
     * Also read by Show_pic to build its button label, so raising it changes both the cap and the
     * displayed total.
     */
    public static final int MAX = 4;
    /**
     * Static and never cleared here, so a selection persists across screens until some caller
     * clears it.
     */
    public static List<String> mSelectedImage = new ArrayList<String>();

    private final Context context;
    private final List<String> uris;
    private final LayoutInflater inflater;
    /**
     * May be null; toggle checks for that before calling it.
     */
    private final Runnable onChange;

    /**
     * @param uris     the pictures shown, as "file://" URIs
     * @param onChange run after each change of the selection
     */
    public MyAdapter(Context context, List<String> uris, Runnable onChange) {
        this.context = context;
        this.uris = uris;
        this.onChange = onChange;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object getItem(int position) {
        return uris.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every piece of state set below must be set on both branches.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_show_pic, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.show_pic_image);
        ImageView check = (ImageView) convertView.findViewById(R.id.show_pic_check);
        final String uri = uris.get(position);
        ImageLoader.getInstance().displayImage(uri, image);
        // contains() compares strings by equality, so a URI counts as selected in whichever row
        // shows it, whatever order the selection was made in.
        boolean selected = mSelectedImage.contains(uri);
        check.setImageResource(selected ? R.drawable.pic_selected : R.drawable.pic_unselected);
        // The filter is cleared explicitly on unselected rows; otherwise a recycled row that was
        // once selected would keep its tint.
        if (selected) {
            image.setColorFilter(Color.parseColor("#77000000"));
        } else {
            image.clearColorFilter();
        }
        // A new listener is set on every bind so the click captures this row's URI and not that of
        // the row the view last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(uri);
            }
        });
        return convertView;
    }

    /**
     * Removal is tried first, so a full selection can still drop a picture. With four picked,
     * tapping a picked one leaves three; tapping an unpicked one shows the full toast and returns
     * before notifyDataSetChanged or onChange, so nothing is redrawn.
     */
    void toggle(String uri) {
        if (mSelectedImage.contains(uri)) {
            mSelectedImage.remove(uri);
        } else if (mSelectedImage.size() >= MAX) {
            Toast.makeText(context, "图片张数已满", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelectedImage.add(uri);
        }
        // Redraws all cells so check marks and tints follow the new selection before the callback
        // updates any count.
        notifyDataSetChanged();
        if (onChange != null) {
            onChange.run();
        }
    }
}
