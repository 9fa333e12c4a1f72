/*
 * Robolectric tests of the social-grid hub, the grid-event dashboard, the reporting form, the
 * handling queues and the event detail, signing in as a personal user, a handling unit and the
 * command centre to check which screens, counts, rows and buttons each gets. Screens are reached
 * through the tiles a user taps, with the started intent built by Robolectric, except the detail
 * screen, which is built straight from a stored event serialized into the bean the lists pass.
 * Helpers turn views into comparable strings: rows gives "status title" per event row, tab polls
 * the fragment with a given fragmentIndex argument, history flattens each detail row's texts, and
 * buttons encodes five footer groups as a 0/1 string. Assertions match against rows and files kept
 * in server.store.
 */
package com.norrolin.zhzp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrolin.zhzp.AFunction.BasicEventReport.Bean.EventListDetailBean;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.EventDetailActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.EventUploadActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.EventUploadListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.FgldEventHandleListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.WgyEventHandleListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.WgyFinishEventListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.NetEventMainActivity;
import com.norrolin.zhzp.AFunction.Common.PhotosViewPagerActivity;
import com.norrolin.zhzp.AFunction.CityManage.CityManageMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyManageMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.MapActivity;
import com.norrolin.zhzp.AFunction.EnvironmentManage.EnvironmentManageMainActivity;
import com.norrolin.zhzp.AFunction.FoodDrugManage.FoodDrugManageMainActivity;
import com.norrolin.zhzp.AFunction.SafetyManage.SafetyManageMainActivity;
import com.norrolin.zhzp.AFunction.SocialNetworkMainActivity;
import com.norrolin.zhzp.AFunction.WgyNearby.WgyNearByListActivity;
import com.norrolin.zhzp.AFunction.WgyZonLayout.WgyZoneLayout;
import com.norrolin.zhzp.AFunction.ZaManage.ZaManageMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The social-grid hub, the grid-event dashboard, reporting, the queues and the detail. */
public class SocialNetworkTest extends AppTestBase {

    /**
     * The grid-event dashboard, reached through the btn_sjsb tile of the account's hub.
     */
    private NetEventMainActivity dashboard(String loginName) {
        SocialNetworkMainActivity hub = gridHub(loginName);
        return open(hub, R.id.btn_sjsb, NetEventMainActivity.class);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** "status title" of each row of an event list (the header and footer rows of a pull list left out). */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Pull lists add header and footer rows; skipping them makes rows hold events only,
            // while adapter positions still count them.
            if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                View row = adapter.getView(i, null, list);
                // Status text and title joined by a space, e.g. "未处结 井盖缺失".
                rows.add(((TextView) row.findViewById(R.id.tv_circle)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_event_title)).getText());
            }
        }
        return rows;
    }

    /** The list of the tab whose fragmentIndex is given, once it has loaded this many rows. */
    private static ListView tab(FragmentActivity activity, int index, int count) {
        ListView[] list = new ListView[1];
        waitFor("tab " + index + " with " + count + " rows", () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Tabs are told apart by their fragmentIndex argument string; a fragment without a
                // view yet is skipped.
                if (String.valueOf(index).equals(fragment.getArguments().getString("fragmentIndex")) && fragment.getView() != null) {
                    list[0] = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_emergency_plan)).getRefreshableView();
                    // Ends the search at the first matching fragment, and succeeds only once that
                    // list holds exactly count rows.
                    return rows(list[0]).size() == count;
                }
            }
            return false;
        });
        return list[0];
    }

    private static List<String> tabTitles(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** Waits for the picker dialog listing this entry, and taps the entry. */
    private static AlertDialog pick(String entry) {
        // entry gives -1 until a showing list dialog holds the text, so this waits for the dialog
        // to appear.
        waitFor("picker with " + entry, () -> entry(entry) >= 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The click goes by position only, with no row view and an id of 0.
        dialog.getListView().performItemClick(null, entry(entry), 0);
        return dialog;
    }

    private static int entry(String entry) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog with a list view is searched.
        if (dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null) {
            ListAdapter adapter = ((AlertDialog) dialog).getListView().getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Items are compared by String.valueOf, so non-string items are matched by their
                // text.
                if (entry.equals(String.valueOf(adapter.getItem(i)))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Taps the button with this text in the latest dialog (an action sheet). */
    private static void tapInDialog(String text) {
        // Polls until the latest dialog shows the text, then clicks the view holding it.
        waitFor("dialog button " + text, () -> ShadowDialog.getLatestDialog() != null && dialogShowed(text));
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }

    private static void tap(View view, float x, float y) {
        // Down and up share one down time, the up 50 ms later, a tap at view coordinates x and y.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The detail screen of a stored event, opened as the lists open it (the row's bean). */
    private EventDetailActivity detail(String loginName, String bh) {
        // Called only to sign in as the account; the intent it returns is not used.
        loggedIn(loginName, EventDetailActivity.class);
        // A Gson round trip turns the stored map into the bean by field name, the object the lists
        // put in the EventDetailBean extra.
        EventListDetailBean bean = new Gson().fromJson(new Gson().toJson(server.store.first("shwgEvents", "bh", bh)), EventListDetailBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("EventDetailBean", bean);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        // A non-empty history list shows the detail has loaded.
        waitFor("history of " + bh, () -> ((ListView) detail.findViewById(R.id.lv_event_detail)).getAdapter().getCount() > 0);
        return detail;
    }

    /** All texts of each row of the detail list, one string a row. */
    private static List<String> history(EventDetailActivity detail) {
        ListView list = detail.findViewById(R.id.lv_event_detail);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts.toString());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            // Each text ends with '|', so a check for "|text|" matches a whole text, not part of
            // one.
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            // Child views are walked depth first in order, so texts keep their on-screen order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Which of the footer groups show: resend, first approval, leader checks, main unit, co-unit. */
    private static String buttons(EventDetailActivity detail) {
        StringBuilder shown = new StringBuilder();
        int[] groups = {R.id.relative_send_to_fgld, R.id.relative_fgld_first_check, R.id.relative_fgld_check,
                R.id.relative_main_depart_reply, R.id.relative_sub_depart_reply};
        for (int group : groups) {
            // One digit per group in the order above, e.g. "00010" means only the main-unit group
            // shows.
            shown.append(shown(detail, group) ? '1' : '0');
        }
        return shown.toString();
    }

    /** Every tile of the hub opens its module; the grid map gets the worker's grids. */
    @Test
    public void hubOpensEveryModule() {
        SocialNetworkMainActivity hub = gridHub("zhangsan");
        // Pairs of tile id and the screen class that tile must start.
        Object[][] tiles = {{R.id.btn_sjsb, NetEventMainActivity.class}, {R.id.btn_csgl, CityManageMainActivity.class},
                {R.id.btn_zagl, ZaManageMainActivity.class}, {R.id.btn_yjgl, EmergencyManageMainActivity.class},
                {R.id.btn_hjbh, EnvironmentManageMainActivity.class}, {R.id.btn_aqsc, SafetyManageMainActivity.class},
                {R.id.btn_spyp, FoodDrugManageMainActivity.class}, {R.id.btn_fjwgy, WgyNearByListActivity.class}};
        for (Object[] tile : tiles) {
            assertNotNull(open(hub, (Integer) tile[0], (Class<? extends Activity>) tile[1]));
        }
        hub.findViewById(R.id.btn_wgqy).performClick();
        // The map intent is taken without starting the map, so its three parallel grid lists can
        // be checked.
        Intent map = waitForStarted(hub, WgyZoneLayout.class);
        assertEquals(Arrays.asList("WG001", "WG002"), map.getStringArrayListExtra("bhList"));
        assertEquals(Arrays.asList("CD-01", "CD-02"), map.getStringArrayListExtra("wghList"));
        assertEquals(Arrays.asList("城东一网格", "城东二网格"), map.getStringArrayListExtra("wgmcList"));
        // Starting the map with those extras shows it accepts them.
        Robolectric.buildActivity(WgyZoneLayout.class, map).setup();
    }

    /** A worker without grids is told so, and the grid map does not open. */
    @Test
    public void gridMapTileWithoutGridsSaysSo() {
        // This account has no grids, so the tile refuses with a toast.
        SocialNetworkMainActivity hub = gridHub("城管局");
        hub.findViewById(R.id.btn_wgqy).performClick();
        waitForToast("无相关网格!");
        // null means the tile started no screen.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    /** The command centre's count (first approvals + applications) and its latest events, again on return. */
    @Test
    public void dashboardShowsCountsAndLatestEvents() {
        SocialNetworkMainActivity hub = gridHub("综合指挥中心");
        hub.findViewById(R.id.btn_sjsb).performClick();
        // The controller is kept so the screen can later be taken through pause, stop, restart and
        // resume.
        ActivityController<NetEventMainActivity> controller = Robolectric.buildActivity(NetEventMainActivity.class,
                waitForStarted(hub, NetEventMainActivity.class)).setup();
        NetEventMainActivity dashboard = controller.get();
        waitFor("count", () -> shown(dashboard, R.id.tv_handle_count));
        // Four pending items for this account.
        assertEquals("4", text(dashboard, R.id.tv_handle_count));
        ListView latest = dashboard.findViewById(R.id.lv_ya_info);
        waitFor("latest events", () -> latest.getAdapter().getCount() == 4);
        // The latest four events, in the order the dashboard lists them.
        assertEquals(Arrays.asList("未处结 人民路占道经营", "未处结 [公共安全] 人行道路面塌陷", "未处结 井盖缺失", "未处结 路灯损坏"), rows(latest));
        assertFalse(shown(dashboard, R.id.layout_sxfb));
        assertFalse(shown(dashboard, R.id.tv_load_info));

        // This list has no pull header, so position 1 is the second row, the SW-1002 event.
        latest.performItemClick(null, 1, 1);
        EventListDetailBean bean = (EventListDetailBean) waitForStarted(dashboard, EventDetailActivity.class).getSerializableExtra("EventDetailBean");
        assertEquals("SW-1002", bean.getBh());

        // Setting this column on SW-1002 in the store takes it out of both the latest list and the
        // count.
        server.store.first("shwgEvents", "bh", "SW-1002").put("qfsj", "2024/06/01 10:00:00");
        // Going through the lifecycle as on a return makes the dashboard reload, dropping from
        // four rows and count 4 to three and 3.
        controller.pause().stop().restart().resume();
        waitFor("latest events on return", () -> latest.getAdapter().getCount() == 3);
        waitFor("count on return", () -> "3".equals(text(dashboard, R.id.tv_handle_count)));
    }

    /** Which accounts may use which dashboard tiles: the reporting tile, the handling queues. */
    @Test
    public void dashboardTilesFollowTheAccount() {
        // A personal account gets the reporting tile and is refused at the handling tile.
        NetEventMainActivity personal = dashboard("zhangsan");
        assertEquals("事项上报", text(personal, R.id.tv_sxfb));
        assertTrue(shown(personal, R.id.layout_sxfb));
        personal.findViewById(R.id.layout_sxcl).performClick();
        waitFor("refusal", () -> dialogShowed("个人用户无法进行事项处理,请用单位账号登录"));
        assertNull(shadowOf(personal).getNextStartedActivity());
        // The finished-events tile still opens for this account.
        open(personal, R.id.layout_yclsxsb, WgyFinishEventListActivity.class);

        // A unit account sees another label, no reporting tile and its own count of 5.
        NetEventMainActivity unit = dashboard("城管局");
        assertEquals("指定办理单位", text(unit, R.id.tv_sxfb));
        assertFalse(shown(unit, R.id.layout_sxfb));
        waitFor("unit count", () -> "5".equals(text(unit, R.id.tv_handle_count)) && shown(unit, R.id.tv_handle_count));
        open(unit, R.id.layout_sxcl, WgyEventHandleListActivity.class);
        // The handling tile and view_more open the same queue screen for a unit.
        open(unit, R.id.view_more, WgyEventHandleListActivity.class);

        NetEventMainActivity centre = dashboard("综合指挥中心");
        // For the command centre, view_more opens the leader queue screen instead.
        open(centre, R.id.view_more, FgldEventHandleListActivity.class);
    }

    /** A personal user reports an event with a changed sub-type, two photos, a map point and a leader. */
    @Test
    public void reportEventWithPhotosAndPoint() throws Exception {
        // Two JPEG files in the public Pictures folder give the album pick its two photos.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        NetEventMainActivity dashboard = dashboard("zhangsan");
        EventUploadListActivity list = open(dashboard, R.id.layout_sxfb, EventUploadListActivity.class);
        Toolbar toolbar = list.findViewById(R.id.tb_navigation);
        toolbar.getMenu().performIdentifierAction(R.id.item_add, 0);
        ActivityController<EventUploadActivity> controller = Robolectric.buildActivity(EventUploadActivity.class,
                waitForStarted(list, EventUploadActivity.class)).setup();
        EventUploadActivity form = controller.get();
        // The reporting unit field shows the login name.
        assertEquals("zhangsan", text(form, R.id.tv_upload_depart));
        // Sub-type needs a type first; submitting without a type is refused too.
        form.findViewById(R.id.tv_upload_sub_type).performClick();
        waitForToast("请先选择事项类型!");
        form.findViewById(R.id.btn_upload_zhzhzx).performClick();
        waitForToast("请选择事项类型!");

        form.findViewById(R.id.tv_upload_type).performClick();
        pick("环境保护");
        form.findViewById(R.id.tv_upload_sub_type).performClick();
        pick("垃圾清运");
        waitFor("sub-type", () -> "垃圾清运".equals(text(form, R.id.tv_upload_sub_type)));
        // Opening sub-type again and picking another entry must replace the first choice.
        form.findViewById(R.id.tv_upload_sub_type).performClick();
        pick("水体污染");
        waitFor("sub-type changed", () -> "水体污染".equals(text(form, R.id.tv_upload_sub_type)));
        form.findViewById(R.id.btn_upload_zhzhzx).performClick();
        // With type and sub-type set, the next missing field is the time limit.
        waitForToast("请选择建议时限!");
        form.findViewById(R.id.tv_upload_degree).performClick();
        pick("紧急");
        form.findViewById(R.id.tv_title_kind).performClick();
        pick("民生服务");
        form.findViewById(R.id.tv_time_suggestion).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December; the stored value becomes 2030-12-31
        // 23:59:59.
        date.updateDate(2030, 11, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.tv_boss).performClick();
        // The leader list needs its positive button after the pick before the field updates.
        AlertDialog leaders = pick("综合指挥中心");
        leaders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("leader", () -> "综合指挥中心".equals(text(form, R.id.tv_boss)));
        ((EditText) form.findViewById(R.id.et_event_content)).setText("西河岸边有油污");
        ((EditText) form.findViewById(R.id.et_address)).setText("城东街道西河");

        GridView photos = form.findViewById(R.id.gv_photo);
        // With no photos the only tile is the add tile; opening the album adds both files.
        photos.getChildAt(0).findViewById(R.id.btn_add_photo).performClick();
        tapInDialog("打开相册");
        // Three is the two photos plus the add tile, checked on both adapter and children.
        waitFor("two photos", () -> photos.getAdapter().getCount() == 3 && photos.getChildCount() == 3);
        // Tile 1 is the second photo, so the viewer opens at 2/2.
        photos.getChildAt(1).findViewById(R.id.btn_add_photo).performClick();
        PhotosViewPagerActivity viewer = next(form, PhotosViewPagerActivity.class);
        assertEquals("2/2", ((Toolbar) viewer.findViewById(R.id.tb_navigation)).getTitle().toString());

        // Confirming with no point chosen is refused with a toast.
        MapActivity map = open(form, R.id.tv_event_location, MapActivity.class);
        map.findViewById(R.id.btn_confirm).performClick();
        waitForToast("请在地图上点选位置!");
        View mapView = map.findViewById(R.id.bmapView);
        // A tap in the middle of the map view chooses the point.
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        map.findViewById(R.id.btn_confirm).performClick();
        // The intent the map starts is delivered to the live form through the controller, as a new
        // intent.
        controller.newIntent(waitForStarted(map, EventUploadActivity.class));
        String point = text(form, R.id.tv_event_location);
        // The point text is x,y, with its prefixes checked by the regex.
        assertTrue(point, point.matches("120\\.95\\d+,31\\.29\\d+"));

        // Only the title is missing; exactly one toast comes and no event is stored yet.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.btn_upload_zhzhzx).performClick();
        waitForToast("请填写标题");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(server.store.first("shwgEvents", "address", "城东街道西河"));
        ((EditText) form.findViewById(R.id.et_title)).setText("西河油污");
        form.findViewById(R.id.btn_upload_zhzhzx).performClick();
        waitFor("sent", () -> dialogShowed("发送成功!"));

        Map<String, String> event = server.store.first("shwgEvents", "title", "西河油污");
        assertEquals("101", event.get("loginid"));
        // Type, sub-type, degree, title kind, time limit, leader id and address are checked
        // together as one joined string.
        assertEquals("环境保护/水体污染/紧急/民生服务/2030-12-31 23:59:59/301/城东街道西河",
                String.join("/", event.get("tbsy"), event.get("kind"), event.get("djjy"), event.get("titlekind"),
                        event.get("clsxjy"), event.get("fgldID"), event.get("address")));
        // The stored x and y match the point the form showed.
        assertEquals(point, event.get("x") + "," + event.get("y"));
        String[] files = event.get("filesPath").split("\\|");
        assertEquals(2, files.length);
        for (String file : files) {
            // Both uploaded paths must name files the store holds.
            assertNotNull(file, server.store.fileBytes(file));
        }
        // Four seconds on the main looper run the form's delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(form.isFinishing());
        // The list reloads to nine rows with the new event first.
        assertEquals("未处结 [民生服务] 西河油污", rows(tab(list, 0, 9)).get(0));
    }

    /** A personal user's reported events, each with its state, and a row opens its detail. */
    @Test
    public void myReportedEvents() {
        NetEventMainActivity dashboard = dashboard("zhangsan");
        EventUploadListActivity mine = open(dashboard, R.id.layout_sxfb, EventUploadListActivity.class);
        assertEquals("事项上报", text(mine, R.id.tv_navi_titile));
        assertEquals(Arrays.asList("已上报事项"), tabTitles(mine));
        // Eight reported events for this account.
        ListView list = tab(mine, 0, 8);
        assertEquals(Arrays.asList("已退回 违章搭建", "未处结 井盖缺失", "未处结 路灯损坏", "未处结 河道垃圾堆积", "未处结 人民路占道经营",
                "已处结 [民生服务] 东河水面漂浮物", "未处结 [市容环境] 菜场门口占道经营", "待发送 [市容环境] 小区门口垃圾满溢"), rows(list));
        // The pull header sits at position 0, so position 8 is the eighth row, the SW-1001 event.
        list.performItemClick(null, 8, 8);
        EventListDetailBean bean = (EventListDetailBean) waitForStarted(mine, EventDetailActivity.class).getSerializableExtra("EventDetailBean");
        assertEquals("SW-1001", bean.getBh());
    }

    /** The event lists page by ten: a pull-up adds the next page and says when all are loaded. */
    @Test
    public void eventListPagesByTen() {
        // Four copies of SW-1001 with older posttime values make twelve events, two more than a
        // page, listed after the original.
        for (int i = 1; i <= 4; i++) {
            Map<String, String> copy = new LinkedHashMap<>(server.store.first("shwgEvents", "bh", "SW-1001"));
            copy.put("bh", "SW-900" + i);
            copy.put("title", "旧事项" + i);
            copy.put("posttime", "2023/01/0" + i + " 08:00:00");
            server.store.insert("shwgEvents", copy);
        }
        NetEventMainActivity dashboard = dashboard("zhangsan");
        EventUploadListActivity mine = open(dashboard, R.id.layout_sxfb, EventUploadListActivity.class);
        ListView list = tab(mine, 0, 10);
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        // The list is scrolled to its end so the drag below acts as a pull-up.
        list.setSelection(list.getCount() - 2);
        waitFor("list at its end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        float y = pull.getHeight() - 10f;
        // Drags from near the bottom upward by 120 dp on the pull list.
        drag(pull, y, y - 120 * pull.getResources().getDisplayMetrics().density);
        waitForToast("全部加载完毕!");
        List<String> rows = rows(list);
        // Ten rows from the first page plus the last two copies from the second.
        assertEquals(12, rows.size());
        // The original is the eighth row and the copies follow, newest posttime first.
        assertEquals(Arrays.asList("待发送 [市容环境] 小区门口垃圾满溢", "待发送 [市容环境] 旧事项4", "待发送 [市容环境] 旧事项3",
                "待发送 [市容环境] 旧事项2", "待发送 [市容环境] 旧事项1"), rows.subList(7, 12));
    }

    /** The command centre's five queues, each with its own filter. */
    @Test
    public void commandCentreQueues() {
        NetEventMainActivity dashboard = dashboard("综合指挥中心");
        FgldEventHandleListActivity queues = open(dashboard, R.id.layout_sxcl, FgldEventHandleListActivity.class);
        // The five leader tabs, each loaded as a separate fragment.
        assertEquals(Arrays.asList("待审批事项", "待变更/处结", "未处结事项", "超期事项", "所有事项"), tabTitles(queues));
        assertEquals(Arrays.asList("未处结 人民路占道经营", "未处结 [公共安全] 人行道路面塌陷"), rows(tab(queues, 0, 2)));
        TabLayout tabs = queues.findViewById(R.id.tabs);
        // Selecting a tab makes its fragment load, which tab then waits for.
        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList("未处结 井盖缺失", "未处结 路灯损坏"), rows(tab(queues, 1, 2)));
        tabs.getTabAt(3).select();
        assertEquals(Arrays.asList("未处结 [市容环境] 菜场门口占道经营"), rows(tab(queues, 3, 1)));
        tabs.getTabAt(4).select();
        // The last tab lists all nine events.
        tab(queues, 4, 9);
    }

    /** A handling unit's queues: its events as main unit, as co-unit, all of them. */
    @Test
    public void handlingUnitQueues() {
        NetEventMainActivity dashboard = dashboard("城管局");
        WgyEventHandleListActivity queues = open(dashboard, R.id.layout_sxcl, WgyEventHandleListActivity.class);
        // The five unit tabs.
        assertEquals(Arrays.asList("主办单位处理", "协办单位查看", "超期事项", "所有主办事项", "所有协办事项"), tabTitles(queues));
        assertEquals(Arrays.asList("未处结 井盖缺失", "未处结 路灯损坏", "未处结 河道垃圾堆积", "未处结 [公共安全] 路灯不亮存在安全隐患",
                "未处结 [市容环境] 菜场门口占道经营"), rows(tab(queues, 0, 5)));
        TabLayout tabs = queues.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // This unit has no co-unit events, so the tab shows a toast and no rows.
        waitForToast("没有相关的记录!");
        tabs.getTabAt(4).select();
        assertEquals(Arrays.asList("已处结 [民生服务] 东河水面漂浮物"), rows(tab(queues, 4, 1)));
    }

    /** A main unit opens its event from its queue: the event, its history, its buttons. */
    @Test
    public void eventDetailWithHistoryAndButtons() {
        NetEventMainActivity dashboard = dashboard("城管局");
        WgyEventHandleListActivity queues = open(dashboard, R.id.layout_sxcl, WgyEventHandleListActivity.class);
        ListView list = tab(queues, 0, 5);
        // Counting the pull header at 0, position 4 is the fourth row, the lamp event whose
        // history is checked below.
        list.performItemClick(null, 4, 4);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, waitForStarted(queues, EventDetailActivity.class)).setup().get();
        // Three history entries: the report itself, an instruction and a reply.
        waitFor("history", () -> ((ListView) detail.findViewById(R.id.lv_event_detail)).getAdapter().getCount() == 3);
        List<String> history = history(detail);
        assertTrue(history.get(0), history.get(0).contains("|[公共安全]路灯不亮存在安全隐患|情况简介|和平路北段连续五盏路灯不亮|"));
        assertTrue(history.get(1), history.get(1).contains("|请城管局尽快修复|"));
        assertTrue(history.get(2), history.get(2).contains("|不属于本单位职责,已知悉|"));
        // Only the main-unit group shows for this unit on this event.
        assertEquals("00010", buttons(detail));
        assertEquals("变更申请", text(detail, R.id.tv_main_depart_change_reply));
        assertEquals("处结申请", text(detail, R.id.tv_main_depart_finish_reply));

        ListView rows = detail.findViewById(R.id.lv_event_detail);
        // The first history row carries the event's two photos.
        GridView photos = rows.getAdapter().getView(0, null, rows).findViewById(R.id.gv_photo);
        assertEquals(2, photos.getAdapter().getCount());
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv_grid_point_image).performClick();
        Intent viewer = waitForStarted(detail, PhotosViewPagerActivity.class);
        // The viewer gets full URLs built from the server address, and the tapped index.
        assertEquals(Arrays.asList(server.address() + "/files/shwg/lamp-1.png", server.address() + "/files/shwg/lamp-2.png"),
                viewer.getStringArrayListExtra("currentList"));
        assertEquals(1, viewer.getIntExtra("currentPosition", 0));
    }

    /** The buttons each role gets on an event, and the leader's checks with nothing to check. */
    @Test
    public void detailButtonsFollowTheRole() {
        // Each line pairs an account and event with its expected footer groups, e.g. "11000" for
        // resend and first approval.
        assertEquals("01000", buttons(detail("综合指挥中心", "SW-1002")));
        assertEquals("11000", buttons(detail("综合指挥中心", "SW-2005")));
        assertEquals("00001", buttons(detail("环保局", "SW-1005")));
        // The button's second text line reports the replies already given.
        assertEquals("已答复1次", text(detail("环保局", "SW-1005"), R.id.tv_sub_depart_change_reply).split("\n")[1].trim());
        assertEquals("00000", buttons(detail("环保局", "SW-1004")));
        assertEquals("00000", buttons(detail("zhangsan", "SW-1003")));

        // On this event the leader gets only the check group, labelled 变更审批.
        EventDetailActivity leader = detail("综合指挥中心", "SW-2004");
        assertEquals("00100", buttons(leader));
        assertEquals("变更审批", text(leader, R.id.tv_fgld_change_check));
        // With no change request to check, the tap shows a dialog and opens nothing.
        leader.findViewById(R.id.tv_fgld_change_check).performClick();
        waitFor("no change request", () -> dialogShowed("无变更申请!"));
        assertNull(shadowOf(leader).getNextStartedActivity());
    }
}
