/*
 * A picture chooser. It fills its own uris list from the media store and lets MyAdapter change the
 * shared selection. The grid is set up empty, and the button label is drawn at once. Loading waits
 * for the read permission, asked for right away or on the user's answer. Every change of the
 * selection runs showCount through the adapter's callback. Both close controls only finish the
 * activity; the selection itself is the result.
 */
package com.norrolin.zhzp.ImageUtil;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.norrolin.zhzp.ImageDownload.AbsListViewBaseActivity;
import com.norrolin.zhzp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's pictures (newest first) into MyAdapter.mSelectedImage. The
 * button shows the extra "text" (e.g. "取消") while nothing is picked, else the count; it and the
 * back arrow close the screen, and the form that started it refreshes in onRestart.
 */
public class Show_pic extends AbsListViewBaseActivity {
    /**
     * Request code matched in onRequestPermissionsResult, so only this activity's own request
     * triggers loading.
     */
    private static final int READ_PICTURES = 1;

    /**
     * Handed to the adapter by reference; loadPictures refills this same list in place so the
     * adapter sees the change.
     */
    private final List<String> uris = new ArrayList<String>();
    private MyAdapter adapter;
    private Button done;
    private TextView empty;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pic);
        // May be null; TextView shows null as empty text, so the button is then blank while
        // nothing is picked.
        text = getIntent().getStringExtra("text");
        done = (Button) findViewById(R.id.show_pic_done);
        empty = (TextView) findViewById(R.id.show_pic_empty);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.show_pic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new MyAdapter(this, uris, new Runnable() {
            @Override
            public void run() {
                showCount();
            }
        });
        GridView grid = (GridView) findViewById(R.id.show_pic_grid);
        grid.setAdapter(adapter);
        // Drawn before loading so a selection kept from an earlier visit shows at once; e.g. two
        // kept pictures read 完成(2/4).
        showCount();

        // From API level 33 on, images are read with READ_MEDIA_IMAGES; earlier levels use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, READ_PICTURES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_PICTURES) {
            // Runs whatever the user answered; a refused read ends in the SecurityException branch
            // or in no rows, and the empty label shows.
            loadPictures();
        }
    }

    private void showCount() {
        int count = MyAdapter.mSelectedImage.size();
        // With three picked and MAX 4, the label reads 完成(3/4).
        done.setText(count == 0 ? text : "完成(" + count + "/" + MyAdapter.MAX + ")");
    }

    /** The pictures of the device's media store whose files are there, newest first. */
    private void loadPictures() {
        // Cleared first so a second load, such as after the permission answer, does not list the
        // same pictures twice.
        uris.clear();
        Cursor cursor = null;
        try {
            // Only the file path column is asked for, so cursor.getString(0) below reads that
            // path; rows come newest-modified first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // A null cursor skips the loop, which leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or whose file no longer exists are skipped, so every
                // grid cell points at a readable file.
                if (path != null && new File(path).isFile()) {
                    uris.add("file://" + path);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Set on every load, so the empty label also hides again once a later load finds pictures.
        empty.setVisibility(uris.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
