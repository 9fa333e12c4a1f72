/*
 * The base preview over Zhzl_list_content.list2; canDelete returns false, so the button is gone
 * and the shared list is never changed here.
 */
package com.norrolin.zhzp.ImageUtil;

import com.norrolin.zhzp.Social_Administration.Zhzl_list_content;

import java.util.List;

/** Shows the pictures of the leader's assignment row (Zhzl_list_content.list2) from the extra "position". */
public class Main_previewActivity03 extends Main_previewActivity {
    @Override
    protected List<String> photos() {
        return Zhzl_list_content.list2;
    }

    @Override
    protected boolean canDelete() {
        return false;
    }
}
