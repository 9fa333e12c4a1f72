/*
 * Drives the governance-event screens through Robolectric against the test server, logged in as
 * zhangsan. Each test opens Zhzl_Main from the social-management hub and reads one of its two list
 * fragments. From a list it taps through to the detail, close-application and publish screens.
 * Results are checked both on screen and in the server's store rows. MyAdapter.mSelectedImage and
 * DeviceMedia.pictures are static, so the @Before step empties them for each test. The camera and
 * album helpers stand in for the device by writing real JPEG files and answering the form's
 * requests.
 */
package com.norrolin.zhzp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrolin.zhzp.AFunction.SocialManageMainActivity;
import com.norrolin.zhzp.ImageUtil.Main_previewActivity;
import com.norrolin.zhzp.ImageUtil.Main_previewActivity02;
import com.norrolin.zhzp.ImageUtil.Main_previewActivity03;
import com.norrolin.zhzp.ImageUtil.Main_previewActivity04;
import com.norrolin.zhzp.ImageUtil.Show_pic;
import com.norrolin.zhzp.ImageUtil.MyAdapter;
import com.norrolin.zhzp.My_Fragment.Fragment01;
import com.norrolin.zhzp.My_Fragment.Fragment02;
import com.norrolin.zhzp.Social_Administration.Zbdw_Sqcj;
import com.norrolin.zhzp.Social_Administration.Zhzl_Main;
import com.norrolin.zhzp.Social_Administration.Zhzl_list_content;
import com.norrolin.zhzp.Social_Administration.Zhzl_updata;
import com.norrolin.zhzp.server.Reply;
import com.norrolin.zhzp.server.ZhzlModule;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Governance events (综合治理), from Zhzl_Main as the social-management hub opens it. */
public class GovernanceEventsTest extends AppTestBase {

    /**
     * Runs before each test. The static photo selection and the fake gallery would otherwise carry
     * over from one test to the next.
     */
    @Before
    public void noPhotosPicked() {
        MyAdapter.mSelectedImage.clear();
        DeviceMedia.pictures.clear();
        // Registers DeviceMedia under the MediaStore authority, so the app's media-store queries
        // and scanner calls are answered by this class.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's media store: its pictures, and its scanner, which the platform asks to turn a
     * camera request's file:// target into its own Uri for apps aimed below SDK 30 (this one hands
     * the file Uri back).
     */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Absolute paths of the pictures the album can list. The list is static so that tests can
         * fill it before the album screen queries it.
         */
        static final List<String> pictures = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returns one row per stored picture, with the path as the only value. The cursor
         * therefore matches a query that asks for a single column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String picture : pictures) {
                cursor.addRow(new Object[]{picture});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Home → 社会管理 → 综合治理 as zhangsan (城东街道). */
    private Zhzl_Main openZhzl() {
        // Starts the hub with zhangsan's login extras and SharedPreferences already in place, as
        // AppTestBase.loggedIn writes them.
        SocialManageMainActivity hub = Robolectric.buildActivity(SocialManageMainActivity.class,
                loggedIn("zhangsan", SocialManageMainActivity.class)).setup().get();
        hub.findViewById(R.id.btn_zhzl).performClick();
        // Builds the governance screen from the exact intent the hub started, so its extras reach
        // Zhzl_Main unchanged.
        return Robolectric.buildActivity(Zhzl_Main.class, waitForStarted(hub, Zhzl_Main.class)).setup().get();
    }

    /** The tab's list, once its first page has been shown. */
    private PullToRefreshListView tab(Zhzl_Main main, Class<? extends Fragment> tab) {
        // Searches the attached fragments for the requested class. It fails with an AssertionError
        // if that tab was never added.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                PullToRefreshListView list = fragment.getView().findViewById(R.id.my_list);
                // The adapter is set only after the first page arrives from the server. Rows read
                // before that would be empty.
                waitFor("first page of " + tab.getSimpleName(), () -> list.getRefreshableView().getAdapter() != null);
                return list;
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /** Title and status label of each event row, as the list's adapter draws them. */
    private List<String> rows(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        List<String> shown = new ArrayList<>();
        // Skips adapter position 0, the loading row according to tapRow, and the last position.
        // Only event rows are collected.
        for (int i = 1; i < rows.getCount() - 1; i++) {
            // Builds each row fresh through the adapter instead of reading on-screen children, so
            // rows scrolled out of view are included.
            View row = rows.getAdapter().getView(i, null, rows);
            shown.add(((TextView) row.findViewById(R.id.sj_title)).getText() + " " + ((TextView) row.findViewById(R.id.cj)).getText());
        }
        return shown;
    }

    /** Scrolls to the end and pulls up past the threshold, as a finger does. */
    private void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Scrolls one list height per pass until the last adapter position is visible. A pull-up
        // only counts once the list sits at its end.
        waitFor("scrolled to the end", () -> {
            rows.scrollListBy(rows.getHeight());
            return rows.getLastVisiblePosition() == rows.getCount() - 1;
        });
        // The finger starts 10 px above the bottom edge and moves up 60 px, then 300 px.
        // Decreasing y is what the pull-to-refresh list reads as a pull from the end.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        long down = SystemClock.uptimeMillis();
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            // Every event shares the same down time, so the list sees one continuous gesture.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) step[0], x, y - step[1], 0));
        }
    }

    /** Taps the list's row (1 = the first event, after the loading row). */
    private <T extends Activity> T tapRow(Activity from, PullToRefreshListView list, int row, Class<T> target) {
        ListView rows = list.getRefreshableView();
        // Clicking with a freshly built row view goes through the list's item-click listener, just
        // like a tap.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        return Robolectric.buildActivity(target, waitForStarted(from, target)).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The unclosed tab's event in this row → apply button → the close application form. */
    private ActivityController<Zbdw_Sqcj> applyForm(Zhzl_Main main, int row) {
        // The detail reached here must offer the apply button, which is checked first. The form is
        // returned as a controller so callers can pause and resume it.
        Zhzl_list_content open = tapRow(main, tab(main, Fragment01.class), row, Zhzl_list_content.class);
        assertEquals(View.VISIBLE, open.findViewById(R.id.sqcj).getVisibility());
        open.findViewById(R.id.sqcj).performClick();
        return Robolectric.buildActivity(Zbdw_Sqcj.class, waitForStarted(open, Zbdw_Sqcj.class)).setup();
    }

    /** Taps 添加图片 and then this button of the popup it opens. */
    private static void addPhotoBy(Activity form, int button) {
        form.findViewById(R.id.add_pic).performClick();
        // The popup is looked up as the newest one the application has shown, because add_pic
        // opens it outside the activity's own view tree.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** Answers the form's camera request with a real JPEG at the asked place. */
    private void takePhoto(Activity form) throws Exception {
        addPhotoBy(form, R.id.item_popupwindows_camera);
        // Takes the newest for-result start, which must be the image-capture request.
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes the file where EXTRA_OUTPUT points, because the form reads its photo from that
        // path rather than from the result data.
        writeJpeg(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Returns RESULT_OK with no data, so the form relies only on the path it asked for.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * Encodes a blank 64×48 bitmap at JPEG quality 90. It returns the path so the caller can
     * register it as a gallery picture.
     */
    private static String writeJpeg(String path) throws Exception {
        try (FileOutputStream file = new FileOutputStream(path)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        return path;
    }

    /** Picks the device's one picture in the album the form opens, and returns to the form. */
    private void pickFromAlbum(ActivityController<? extends Activity> form) throws Exception {
        // Adds exactly one picture to the fake gallery, so the album grid is expected to show a
        // single cell.
        DeviceMedia.pictures.add(writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg").getPath()));
        addPhotoBy(form.get(), R.id.item_popupwindows_Photo);
        Intent album = waitForStarted(form.get(), Show_pic.class);
        // Stops the form while Show_pic is in front, as the platform would. It is restarted after
        // the pick to pick up the selection.
        form.pause().stop();
        // Grants image-read permission before Show_pic is built, so that the query runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Show_pic pick = Robolectric.buildActivity(Show_pic.class, album).setup().get();
        GridView pictures = pick.findViewById(R.id.show_pic_grid);
        waitFor("the device's pictures", () -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();
        // The done label counts the chosen pictures against the limit of four. One picked gives
        // 1/4.
        assertEquals("完成(1/4)", text(pick, R.id.show_pic_done));
        pick.findViewById(R.id.show_pic_done).performClick();
        form.restart().resume();
    }

    /**
     * The unclosed tab shows my unit's open events, the all tab closed ones too and those I sent to
     * another unit; pulling up loads the next page.
     */
    @Test
    public void browseUnclosedAndAllEvents() {
        // Marks this closed event as sent by user 101, zhangsan's loginid in the other tests, so
        // the all tab should list it as one he sent to another unit.
        server.store.first("zl_events", "title", "北环路占道堆物").put("loginid", "101");
        Zhzl_Main main = openZhzl();
        PullToRefreshListView unclosed = tab(main, Fragment01.class);
        assertEquals(Arrays.asList("人民路占道经营 未处结", "南门菜市场路面积水 未处结", "和平路违规广告牌 未处结",
                "文化广场噪音扰民 未处结", "东关桥护栏损坏 未处结"), rows(unclosed));
        pullUp(unclosed);
        // The first page holds 5 unclosed events and the second adds 2, for 7 in total.
        waitFor("second page", () -> rows(unclosed).size() == 7);
        assertEquals(Arrays.asList("建设路井盖缺失 未处结", "幸福小区垃圾堆放 未处结"), rows(unclosed).subList(5, 7));
        pullUp(unclosed);
        // A further pull-up after the last page brings no rows, only the all-loaded toast.
        waitForToast("全部加载完毕");

        PullToRefreshListView all = tab(main, Fragment02.class);
        assertEquals(5, rows(all).size());
        pullUp(all);
        // The all tab pages by 5 too. Its second page adds the last two unclosed events and three
        // closed ones.
        waitFor("second page", () -> rows(all).size() == 10);
        assertEquals(Arrays.asList("建设路井盖缺失 未处结", "幸福小区垃圾堆放 未处结", "北环路占道堆物 已处结",
                "春晖路路灯不亮 已处结", "城东公园树木倒伏 已处结"), rows(all).subList(5, 10));
    }

    /** An event's fields, photos and history (assignment, close application, refusal), and its photo viewers. */
    @Test
    public void viewEventWithHistoryAndPhotos() {
        Zhzl_Main main = openZhzl();
        Zhzl_list_content detail = tapRow(main, tab(main, Fragment01.class), 1, Zhzl_list_content.class);
        assertEquals("[投诉]", text(detail, R.id.zhzl_title));
        assertEquals("人民路占道经营", text(detail, R.id.zhzl_title02));
        assertEquals("街面秩序", text(detail, R.id.zhzl_tbsy));
        assertEquals("王小明", text(detail, R.id.zhzl_dsr));
        // Two photo cells in the detail's grid means the event has two attached pictures.
        assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.show_gv1)).getCount());

        ListView history = detail.findViewById(R.id.content_list);
        // Waits for three history rows: assignment, close application and refusal, in that order.
        waitFor("history", () -> history.getAdapter() != null && history.getChildCount() == 3);
        assertEquals("请城东街道牵头处理，城管局配合。", text(history.getChildAt(0), R.id.pbyj_spyj));
        assertEquals("摊贩已劝离，现场已清理。", text(history.getChildAt(1), R.id.jcdwsqcj_cjsp));
        assertEquals("不同意", text(history.getChildAt(2), R.id.cjsp_zt));

        AdapterView<?> photos = detail.findViewById(R.id.show_gv1);
        // Tapping photo 1 of 2 opens the preview at its second picture, so the index reads 2/2.
        photos.performItemClick(null, 1, 1);
        Main_previewActivity02 preview = Robolectric.buildActivity(Main_previewActivity02.class,
                waitForStarted(detail, Main_previewActivity02.class)).setup().get();
        assertEquals("2/2", text(preview, R.id.preview_index));
        ((AdapterView<?>) history.getChildAt(0).findViewById(R.id.show_gv)).performItemClick(null, 0, 0);
        assertEquals("1/1", text(Robolectric.buildActivity(Main_previewActivity03.class,
                waitForStarted(detail, Main_previewActivity03.class)).setup().get(), R.id.preview_index));
        AdapterView<?> applied = history.getChildAt(1).findViewById(R.id.show_gv);
        applied.performItemClick(null, 0, 0);
        Intent rowPhotos = waitForStarted(detail, Main_previewActivity04.class);
        // The history row's photo list holds full URLs, built from the server address and each
        // stored upload path.
        assertEquals(server.address() + "/upload/zl/p1-2.png", rowPhotos.getStringArrayListExtra("list").get(0));
        assertEquals("1/2", text(Robolectric.buildActivity(Main_previewActivity04.class, rowPhotos).setup().get(), R.id.preview_index));
    }

    /** An overdue event refuses; an open one takes text and a photo, and its history holds them. */
    @Test
    public void applyToCloseWithTextAndPhoto() throws Exception {
        Zhzl_Main main = openZhzl();
        PullToRefreshListView unclosed = tab(main, Fragment01.class);
        // Row 5 holds an overdue unclosed event. Applying to close it must give a toast and start
        // no activity.
        Zhzl_list_content overdue = tapRow(main, unclosed, 5, Zhzl_list_content.class);
        overdue.findViewById(R.id.sqcj).performClick();
        waitForToast("超期不可申请处结");
        assertNull(shadowOf(overdue).getNextStartedActivity());

        // Row 2 holds event ZL20240007, which the store check below looks up.
        Zbdw_Sqcj apply = applyForm(main, 2).get();
        ((EditText) apply.findViewById(R.id.cjsq_content)).setText("积水已排除");
        takePhoto(apply);
        assertEquals(1, ((AdapterView<?>) apply.findViewById(R.id.show_gv)).getCount());
        apply.findViewById(R.id.updata).performClick();
        waitForToast("提交成功");
        assertTrue(apply.isFinishing());

        Map<String, String> row = server.store.first("zl_process", "bh", "ZL20240007");
        assertEquals("申请处结", row.get("oType1"));
        assertEquals("积水已排除", row.get("content"));
        assertEquals("101", row.get("loginid"));
        // The uploaded photo's path, as saved on the process row, must resolve to bytes held in
        // the store.
        assertNotNull(server.store.fileBytes(row.get("filesPath")));
    }

    /** Both kinds of event, each from its menu entry with its own causes; a missing cause stops the first; both then head the list. */
    @Test
    public void publishEventsOfEachKind() throws Exception {
        Zhzl_Main main = openZhzl();
        main.findViewById(R.id.right_menu).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        // Each entry gives the menu button id, the expected cause and the title typed in.
        Object[][] kinds = {{R.id.glsjfb, "街面秩序", "解放路夜市占道"}, {R.id.bjssfb, "公用设施", "人民桥灯杆倾斜"}};
        for (Object[] kind : kinds) {
            main.findViewById((Integer) kind[0]).performClick();
            ActivityController<Zhzl_updata> controller = Robolectric.buildActivity(Zhzl_updata.class, waitForStarted(main, Zhzl_updata.class)).setup();
            Zhzl_updata form = controller.get();
            Spinner cause = form.findViewById(R.id.zhzl_sy);
            Spinner grade = form.findViewById(R.id.zhzl_djjy);
            // Waits for the three dictionary spinners to load from the server, with 6 causes, 4
            // grades and 5 title types.
            waitFor("dictionaries", () -> cause.getCount() == 6 && grade.getCount() == 4
                    && ((Spinner) form.findViewById(R.id.zhzl_title_type)).getCount() == 5);
            assertEquals("城东街道", text(form, R.id.zhzl_tbdw));
            ((EditText) form.findViewById(R.id.zhzl_title)).setText((String) kind[2]);
            // Only the first kind is submitted early, to hit the required-field check, and then
            // given a deadline. Only the second gets an album photo.
            if (kind == kinds[0]) {
                form.findViewById(R.id.updata).performClick();
                waitForToast("请完善必填信息");
                // Exactly one toast so far, so the rejected submit showed its message once.
                assertEquals(1, ShadowToast.shownToastCount());
                form.findViewById(R.id.zhzl_date).performClick();
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                // DatePicker months are zero-based, so month 0 is January.
                picker.updateDate(2035, 0, 7);
                picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
                waitFor("date set", () -> text(form, R.id.zhzl_date).startsWith("2035-01-07 "));
            } else {
                pickFromAlbum(controller);
                waitFor("picked photo shown", () -> ((GridView) form.findViewById(R.id.show_gv)).getChildCount() == 1);
            }
            // Selects the cause by its text through the ArrayAdapter's position, not by a fixed
            // index.
            cause.setSelection(((android.widget.ArrayAdapter<String>) cause.getAdapter()).getPosition((String) kind[1]));
            // Grade position 2 is expected to be saved as 紧急.
            grade.setSelection(2);
            waitFor("cause chosen", () -> kind[1].equals(cause.getSelectedItem()));
            form.findViewById(R.id.updata).performClick();
            waitFor("published", form::isFinishing);
            Map<String, String> event = server.store.first("zl_events", "title", (String) kind[2]);
            assertEquals(kind[1], event.get("tbsy"));
            assertEquals("紧急", event.get("djjy"));
            assertEquals("101", event.get("loginid"));
            // The first event was sent without a photo and the second with one. Only the first
            // carries the picked deadline.
            assertEquals(kind == kinds[0], event.get("filesPath").isEmpty());
            assertEquals(kind == kinds[0], event.get("clsxjy").startsWith("2035-01-07 "));
        }
        waitForToast("提交成功");
        // A fresh hub and Zhzl_Main reload the list. The newer event heads it, above the earlier
        // one.
        assertEquals(Arrays.asList("人民桥灯杆倾斜 未处结", "解放路夜市占道 未处结"), rows(tab(openZhzl(), Fragment01.class)).subList(0, 2));
    }

    /** The apply button shows only on the unclosed tab's events; an application may be text alone. */
    @Test
    public void closeApplicationOnlyFromUnclosedTabAndTextAlone() {
        Zhzl_Main main = openZhzl();
        Zhzl_list_content fromAll = tapRow(main, tab(main, Fragment02.class), 1, Zhzl_list_content.class);
        // An event opened from the all tab hides the apply button.
        assertEquals(View.GONE, fromAll.findViewById(R.id.sqcj).getVisibility());

        Zbdw_Sqcj apply = applyForm(main, 3).get();
        ((EditText) apply.findViewById(R.id.cjsq_content)).setText("广告牌已拆除");
        apply.findViewById(R.id.updata).performClick();
        waitForToast("提交成功");
        Map<String, String> row = server.store.first("zl_process", "bh", "ZL20240006");
        assertEquals("广告牌已拆除", row.get("content"));
        // A text-only application stores an empty filesPath, not a missing one.
        assertEquals("", row.get("filesPath"));
    }

    /** At most four photos ("图片张数已满" from camera and album alike); one removed in the preview leaves the form and is not sent. */
    @Test
    public void fourPhotosAtMostAndRemovedOneNotSent() throws Exception {
        Zhzl_Main main = openZhzl();
        ActivityController<Zbdw_Sqcj> controller = applyForm(main, 2);
        Zbdw_Sqcj apply = controller.get();
        for (int i = 0; i < 4; i++) {
            takePhoto(apply);
        }
        // Drains the started-activity queue of the four camera intents. The later null checks then
        // only see starts caused by the full-grid taps.
        while (shadowOf(apply).getNextStartedActivity() != null) {
            // the four camera requests
        }
        for (int button : new int[]{R.id.item_popupwindows_camera, R.id.item_popupwindows_Photo}) {
            addPhotoBy(apply, button);
            // Both the camera and the album buttons give the same full message. Toasts are reset
            // each time so the next wait needs a new one.
            waitForToast("图片张数已满");
            ShadowToast.reset();
            assertNull(shadowOf(apply).getNextStartedActivity());
        }

        GridView photos = apply.findViewById(R.id.show_gv);
        waitFor("four photos shown", () -> photos.getChildCount() == 4);
        // Keeps the path of the second picture, so its removal can be checked after the preview.
        String removed = MyAdapter.mSelectedImage.get(1);
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Intent previewIntent = waitForStarted(apply, Main_previewActivity.class);
        // Stops the form while the preview runs. Resuming it below makes the form redraw from the
        // shared selection the preview changed.
        controller.pause().stop();
        Main_previewActivity preview = Robolectric.buildActivity(Main_previewActivity.class, previewIntent).setup().get();
        assertEquals("2/4", text(preview, R.id.preview_index));
        preview.findViewById(R.id.preview_delete).performClick();
        // Deleting the shown picture keeps the same position and shrinks the total from 4 to 3.
        assertEquals("2/3", text(preview, R.id.preview_index));
        controller.restart().resume();
        waitFor("three photos shown", () -> photos.getChildCount() == 3);
        assertFalse(MyAdapter.mSelectedImage.contains(removed));

        apply.findViewById(R.id.updata).performClick();
        waitForToast("提交成功");
        // Uploaded paths are joined with '|'. The regex wraps the pipe in brackets so that split
        // reads it literally.
        assertEquals(3, server.store.first("zl_process", "bh", "ZL20240007").get("filesPath").split("[|]").length);
    }

    /** A server that drops the connection leaves both tabs empty and the app running. */
    @Test
    public void unreachableServerLeavesTabsEmpty() {
        // Replaces the list endpoint's handler so that every call drops the connection.
        server.on("zl_AppService.asmx/ms_getInfoList", r -> Reply.DROPPED);
        try {
            Zhzl_Main main = openZhzl();
            assertEquals(0, rows(tab(main, Fragment01.class)).size());
            assertEquals(0, rows(tab(main, Fragment02.class)).size());
        } finally {
            // Restores the governance handlers in finally, because the server is shared by all
            // tests and only its store is reset between them.
            new ZhzlModule().register(server);
        }
    }

    /** Without a network, loading more and applying to close say so and send nothing; back online, loading more works. */
    @Test
    public void offlineSaysSoAndSendsNothing() {
        Zhzl_Main main = openZhzl();
        PullToRefreshListView unclosed = tab(main, Fragment01.class);
        // Opens the apply form while still online, so only the later pull-up and submit meet the
        // missing network.
        Zbdw_Sqcj apply = applyForm(main, 2).get();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network is what the app checks when it reports that there is no network.
        network.setActiveNetworkInfo(null);

        pullUp(unclosed);
        waitForToast("无网络或网络异常，请检查网络连接");
        ShadowToast.reset();
        ((EditText) apply.findViewById(R.id.cjsq_content)).setText("积水已排除");
        apply.findViewById(R.id.updata).performClick();
        waitForToast("无网络或网络异常，请检查网络连接");
        assertFalse(apply.isFinishing());
        // The submit must not reach the server, so no process row exists for the event.
        assertNull(server.store.first("zl_process", "bh", "ZL20240007"));
        assertEquals(5, rows(unclosed).size());

        // Restores the network info saved earlier, so the next pull-up can load page two.
        network.setActiveNetworkInfo(online);
        pullUp(unclosed);
        waitFor("second page", () -> rows(unclosed).size() == 7);
    }
}
