/*
 * Previews the string list passed in the intent extra "list", with delete hidden. A missing extra
 * gives a new empty list, which shows the label 0/0 and no pages.
 */
package com.norrolin.zhzp.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/** Shows the pictures handed over in the extra "list" (a close application's row) from the extra "position". */
public class Main_previewActivity04 extends Main_previewActivity {
    @Override
    protected List<String> photos() {
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        return list == null ? new ArrayList<String>() : list;
    }

    @Override
    protected boolean canDelete() {
        return false;
    }
}
