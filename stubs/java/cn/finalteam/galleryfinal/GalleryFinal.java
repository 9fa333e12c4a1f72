// Stand-in for cn.finalteam.galleryfinal (not served). The device's photo picker and camera screen
// cannot run here, so: the gallery hands back the image files found in the device's pictures
// folder (Environment.DIRECTORY_PICTURES), the photos already selected first, up to the configured
// number; the camera writes a new JPEG into DCIM/GalleryFinal and hands back that file. Results
// reach the caller's callback on the main thread, after the call returns, as a picker's would.
package cn.finalteam.galleryfinal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
    private static CoreConfig coreConfig;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    /** The pictures-folder images, after the config's selected photos, up to its max size. */
    public static void openGalleryMuti(final int requestCode, FunctionConfig config, final OnHanlderResultCallback callback) {
        config = orDefault(config);
        if (config == null) {
            fail(requestCode, "请先初始化图片选择器", callback);
            return;
        }
        // Only the size limit and the selected list are read here; the camera, edit, rotate, crop
        // and preview options play no part, while GalleryFinal's picker offers those steps when
        // they are set.
        int max = config.getMaxSize();
        if (max <= 0) {
            fail(requestCode, "最多只能选择" + Math.max(max, 0) + "张图片", callback);
            return;
        }
        final List<PhotoInfo> result = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (PhotoInfo selected : config.getSelectedList()) {
            if (result.size() < max && selected != null && selected.getPhotoPath() != null) {
                result.add(selected);
                paths.add(selected.getPhotoPath());
            }
        }
        for (File file : pictures()) {
            if (result.size() >= max) {
                break;
            }
            if (!paths.contains(file.getAbsolutePath())) {
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(file.getAbsolutePath());
                result.add(info);
                paths.add(file.getAbsolutePath());
            }
        }
        if (result.isEmpty()) {
            fail(requestCode, "没有找到图片", callback);
            return;
        }
        succeed(requestCode, result, callback);
    }

    /** Takes a "photo": a new JPEG file, handed back as the one result. */
    public static void openCamera(final int requestCode, FunctionConfig config, final OnHanlderResultCallback callback) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GalleryFinal");
        File file = new File(dir, "IMG" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            writePhoto(file);
        } catch (IOException | RuntimeException e) {
            fail(requestCode, "拍照失败", callback);
            return;
        }
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(file.getAbsolutePath());
        List<PhotoInfo> result = new ArrayList<>();
        result.add(info);
        succeed(requestCode, result, callback);
    }

    private static FunctionConfig orDefault(FunctionConfig config) {
        if (config == null && coreConfig != null) {
            return coreConfig.getFunctionConfig();
        }
        return config;
    }

    /** The image files directly in the pictures folder, by name. */
    private static List<File> pictures() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        List<File> images = new ArrayList<>();
        if (files == null) {
            return images;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".webp"))) {
                images.add(file);
            }
        }
        return images;
    }

    private static void writePhoto(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 190));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        new Canvas(bitmap).drawText(file.getName(), 20, 320, paint);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            bitmap.recycle();
        }
    }

    private static void succeed(final int requestCode, final List<PhotoInfo> result, final OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHanlderSuccess(requestCode, result);
            }
        });
    }

    private static void fail(final int requestCode, final String message, final OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHanlderFailure(requestCode, message);
            }
        });
    }
}
