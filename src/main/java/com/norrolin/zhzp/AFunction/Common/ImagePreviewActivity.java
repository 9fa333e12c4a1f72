/*
 * Shows a single image in a zoomable PhotoView. Glide loads it from the URL string passed as
 * "strUrl", showing a loading drawable while it loads and an error drawable if it fails. The URL
 * is saved into the instance state, and onCreate reads it from the restored Bundle whenever one
 * exists, falling back to the launching intent only on a fresh start.
 */
package com.norrolin.zhzp.AFunction.Common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.norrolin.zhzp.R;
import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity extends AppCompatActivity {
    String urlStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (savedInstanceState == null) {
            urlStr = intent.getStringExtra("strUrl");
        } else {
            urlStr = savedInstanceState.getString("strUrl");
        }
        Log.i("urlStr",urlStr);
        PhotoView photoView = (PhotoView)findViewById(R.id.iv_view_pager_image);
        Glide.with(this).load(Uri.parse(urlStr))
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading_error)
                .into(photoView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key name as the intent extra, so onCreate reads either source with the one
        // key.
        outState.putString("strUrl", urlStr);
    }
}
