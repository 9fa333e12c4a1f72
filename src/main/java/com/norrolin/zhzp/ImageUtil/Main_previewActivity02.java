/*
 * Reuses the base preview over the static list Zhzl_list_content.list1, with delete hidden so that
 * list is only read here.
 */
package com.norrolin.zhzp.ImageUtil;

import com.norrolin.zhzp.Social_Administration.Zhzl_list_content;

import java.util.List;

/** Shows the event's own pictures (Zhzl_list_content.list1) from the extra "position". */
public class Main_previewActivity02 extends Main_previewActivity {
    @Override
    protected List<String> photos() {
        return Zhzl_list_content.list1;
    }

    @Override
    protected boolean canDelete() {
        return false;
    }
}
