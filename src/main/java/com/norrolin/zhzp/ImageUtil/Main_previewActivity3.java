/*
 * Builds a new list from the extra "nextlist" every time onCreate asks for it, so nothing done
 * here touches the caller's list. Delete stays hidden, and a missing extra yields an empty
 * preview.
 */
package com.norrolin.zhzp.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photos its caller passes in the extra "nextlist" (web addresses and local file
 * paths), from the extra "position"; the caller's form keeps its own delete buttons.
 */
public class Main_previewActivity3 extends Main_previewActivity {
    @Override
    protected List<String> photos() {
        List<String> photos = new ArrayList<String>();
        List<String> nextlist = getIntent().getStringArrayListExtra("nextlist");
        if (nextlist != null) {
            for (String path : nextlist) {
                photos.add(path.contains("://") ? path : "file://" + path);
            }
        }
        return photos;
    }

    @Override
    protected boolean canDelete() {
        return false;
    }
}
