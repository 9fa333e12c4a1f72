/*
 * Gives every subclass activity a shared ImageLoader field, taken from the library singleton as
 * each activity object is constructed.
 */
package com.norrolin.zhzp.ImageDownload;

import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the screens that show pictures: holds the Universal Image Loader that they display
 * through (set up once in MyApplication).
 */
public class AbsListViewBaseActivity extends AppCompatActivity {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
}
