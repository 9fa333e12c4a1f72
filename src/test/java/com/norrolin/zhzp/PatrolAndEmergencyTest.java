/*
 * Drives the patrol, emergency-response, plan and announcement screens under Robolectric, starting
 * from the hub that network() returns and moving from screen to screen. Each move clicks a view,
 * takes the Intent that the screen started, and builds the next activity from it. Each test types
 * into fields, clicks, waits for lists, toasts or dialogs, and then checks both the on-screen text
 * and the rows that server.store holds. Tests that insert or clear rows in server.store, or that
 * count toasts through ShadowToast, rely on that shared state. The private helpers at the end
 * unwrap pull-to-refresh lists, where position 0 is a header row and the last position is a footer
 * row.
 */
package com.norrolin.zhzp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrolin.zhzp.AFunction.CityManage.CityManageMainActivity;
import com.norrolin.zhzp.AFunction.Common.ImagePreviewActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyAnnouncement.EmergencyAnnouncementDetailActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyAnnouncement.EmergencyAnnouncementMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyManageMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl.EmergencyPatorlListActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl.EmergencyPatorlMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPatorl.EmergencyPatorlUploadActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPlan.EmergencyPlanDetailActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyPlan.EmergencyPlanMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.EmergencyResponseChooseTypeActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.EmergencyResponseDetailActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.EmergencyResponseMainActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.EmergencyResponseUploadActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.FastPathMapActivity;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.MapActivity;
import com.norrolin.zhzp.AFunction.SocialNetworkMainActivity;
import com.norrolin.zhzp.AFunction.ZaManage.ZaManageMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Patrols of city management, public security and emergency; emergency responses, plans and announcements. */
public class PatrolAndEmergencyTest extends AppTestBase {

    /** A patrol recorded in each of the three modules shows first in that module's "my patrols". */
    @Test
    public void patrolRecordedInEachModuleShowsInMine() {
        // All three modules are reached from the same hub, so each recordAndSeeMine call returns
        // to a screen that is still live.
        SocialNetworkMainActivity network = network();
        CityManageMainActivity city = open(network, R.id.btn_csgl, CityManageMainActivity.class);
        // The city module uses its own add and "mine" buttons, and tags its rows with service
        // "csgl".
        recordAndSeeMine(city, R.id.btn_add_xc, R.id.view_more, "csgl", "城管巡查");
        ZaManageMainActivity za = open(network, R.id.btn_zagl, ZaManageMainActivity.class);
        recordAndSeeMine(za, R.id.layout_yjxc, R.id.layout_wdxc, "zagl", "治安巡查");
        EmergencyManageMainActivity emergency = open(network, R.id.btn_yjgl, EmergencyManageMainActivity.class);
        // Emergency patrols sit one screen deeper than the other two modules, so the emergency
        // home opens its patrol menu first.
        EmergencyPatorlMainActivity patrols = open(emergency, R.id.layout_sdxc, EmergencyPatorlMainActivity.class);
        recordAndSeeMine(patrols, R.id.layout_yjxc, R.id.layout_wdxc, "yjgl", "应急巡查");
    }

    /**
     * Fills and sends a new patrol from the given home screen, then checks the stored row and the
     * "mine" list. The add and mine arguments are view ids on home, while service and title are
     * the values the form is expected to show and store for that module.
     */
    private void recordAndSeeMine(Activity home, int add, int mine, String service, String title) {
        EmergencyPatorlUploadActivity form = open(home, add, EmergencyPatorlUploadActivity.class);
        // The same upload form serves all three modules, and its title shows which module opened
        // it.
        assertEquals(title, text(form, R.id.tv_navi_titile));
        // The patrol person comes prefilled with the logged-in user's name, so only the matter and
        // the report are typed.
        assertEquals("张三", text(form, R.id.et_xc_people));
        type(form, R.id.et_xcsx, title + "事项");
        type(form, R.id.et_info, "一切正常");
        form.findViewById(R.id.btn_upload).performClick();
        // The form closes itself after a delay once the send succeeds, so the stored row is only
        // read after it has finished.
        waitForClose(form);
        // The row is found by its matter text, which is unique to each module because the title is
        // part of it.
        Map<String, String> row = server.store.first("cityXcheck", "xcsx", title + "事项");
        assertEquals(service, row.get("service"));
        // The form stores the logged-in user's id, not the typed name.
        assertEquals("101", row.get("loginid"));
        // Two data rows are expected, and position 1 is the first data row because position 0 is
        // the pull-to-refresh header. The new patrol is therefore listed first.
        ListView list = rows(open(home, mine, EmergencyPatorlListActivity.class).findViewById(R.id.lv_patorl_list), 2);
        assertEquals(title + "事项", cell(list, 1, R.id.tv_company_name));
        assertEquals("张三", cell(list, 1, R.id.tv_jcry));
    }

    /**
     * Mine holds only the user's patrols, all holds everyone's under "总的巡查"; a row opens
     * the record read-only.
     */
    @Test
    public void patrolsBrowsedMineAndAll() {
        CityManageMainActivity city = open(network(), R.id.btn_csgl, CityManageMainActivity.class);
        ListView latest = city.findViewById(R.id.lv_ya_info);
        // The home list is a plain ListView with no header, so a count of 1 means exactly one
        // latest patrol.
        waitFor("my latest patrols", () -> latest.getAdapter().getCount() == 1);
        assertEquals("占道经营巡查", cell(latest, 0, R.id.tv_title));
        // The "all" list shows another person's patrol in its first data row, whereas "mine" holds
        // only one row.
        EmergencyPatorlListActivity all = open(city, R.id.btn_all_xc, EmergencyPatorlListActivity.class);
        assertEquals("总的巡查", text(all, R.id.tv_navi_titile));
        ListView list = rows(all.findViewById(R.id.lv_patorl_list), 2);
        assertEquals("李四", cell(list, 1, R.id.tv_jcry));
        EmergencyPatorlListActivity mine = open(city, R.id.view_more, EmergencyPatorlListActivity.class);
        list = rows(mine.findViewById(R.id.lv_patorl_list), 1);
        // Patrol times are listed as year/month/day without zero padding or a clock time.
        assertEquals("2024/5/6", cell(list, 1, R.id.tv_jc_time));
        EmergencyPatorlUploadActivity shown = openRow(mine, list, 1, EmergencyPatorlUploadActivity.class);
        assertEquals("占道经营巡查", text(shown, R.id.et_xcsx));
        assertEquals("已劝离", text(shown, R.id.et_cljg));
        // In read-only mode a covering view stays visible and the send button is hidden. The edit
        // test relies on these two flags.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.view_total_back).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.btn_upload).getVisibility());
    }

    /**
     * A response of the chosen type, with place, map point, time and a leader picked, is sent
     * and then listed first.
     */
    @Test
    public void responseLaunchedAndListed() {
        EmergencyManageMainActivity emergency = open(network(), R.id.btn_yjgl, EmergencyManageMainActivity.class);
        EmergencyResponseMainActivity responses = open(emergency, R.id.layout_yjxy, EmergencyResponseMainActivity.class);
        // The list is captured here with two responses in it, and the same ListView is checked
        // again after the send.
        ListView list = rows(responses.findViewById(R.id.lv_emergency_response), 2);
        EmergencyResponseChooseTypeActivity choose = open(responses, R.id.btn_yjxy, EmergencyResponseChooseTypeActivity.class);
        ListView types = choose.findViewById(R.id.lv_xylx);
        // The type list is a plain ListView, so position 4 is the fifth type, with no header
        // offset.
        assertEquals("洪汛灾害", cell(types, 4, R.id.tv_type));
        // Clicking a type starts the upload form with that type in its Intent.
        types.performItemClick(null, 4, 4);
        ActivityController<EmergencyResponseUploadActivity> controller = Robolectric.buildActivity(
                EmergencyResponseUploadActivity.class, waitForStarted(choose, EmergencyResponseUploadActivity.class)).setup();
        EmergencyResponseUploadActivity form = controller.get();
        // The place is checked first, so an empty form gives only the place message.
        clickGivesToast(form, R.id.btn_yjxy, "发生地点不能为空!");
        type(form, R.id.et_fsdd, "北门桥");
        type(form, R.id.et_ms, "河水漫过桥面");

        MapActivity map = open(form, R.id.tv_dlwz, MapActivity.class);
        MapView mapView = map.findViewById(R.id.bmapView);
        // Taps the centre of the map view, which the map screen takes as the chosen point.
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        map.findViewById(R.id.btn_confirm).performClick();
        // The map's reply Intent is handed to the existing form through onNewIntent instead of
        // starting a new form.
        controller.newIntent(waitForStarted(map, EmergencyResponseUploadActivity.class));
        // The point is shown as longitude then latitude. The send later stores the first number as
        // x.
        assertEquals("120.954331,31.293573", text(form, R.id.tv_dlwz));

        form.findViewById(R.id.tv_fssj).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The accepted time is written with zero-padded fields and the seconds always set to :00.
        assertTrue(text(form, R.id.tv_fssj).matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:00"));
        form.findViewById(R.id.tv_ldxz).performClick();
        AlertDialog leaders = latestDialog();
        // Picks the second leader, at list position 1.
        leaders.getListView().performItemClick(null, 1, 1);
        press(leaders, DialogInterface.BUTTON_POSITIVE);
        assertEquals("刘洋", text(form, R.id.tv_ldxz));
        form.findViewById(R.id.btn_yjxy).performClick();
        waitForClose(form);

        Map<String, String> row = server.store.first("yjqd", "address", "北门桥");
        assertEquals("洪汛灾害", row.get("classTitle"));
        // The leader is stored as "2", not by the name shown on the form.
        assertEquals("2", row.get("ldxz"));
        assertEquals("120.954331", row.get("x"));
        // The stored time equals the text the form displayed.
        assertEquals(text(form, R.id.tv_fssj), row.get("fstime"));
        // The count rises from 2 to 3, and the new response is the first data row (position 1).
        rows(responses.findViewById(R.id.lv_emergency_response), 3);
        assertEquals("河水漫过桥面", cell(list, 1, R.id.tv_ms));
    }

    /** A response's detail, and its place marked on the map. */
    @Test
    public void responseDetailAndItsPointOnTheMap() {
        EmergencyManageMainActivity emergency = open(network(), R.id.btn_yjgl, EmergencyManageMainActivity.class);
        EmergencyResponseMainActivity responses = open(emergency, R.id.layout_yjxy, EmergencyResponseMainActivity.class);
        ListView list = rows(responses.findViewById(R.id.lv_emergency_response), 2);
        assertEquals("危险化学品", cell(list, 2, R.id.tv_xylx));
        // Position 2 is the second data row, which is the response typed 危险化学品.
        EmergencyResponseDetailActivity detail = openRow(responses, list, 2, EmergencyResponseDetailActivity.class);
        assertEquals("城东化工园区3号仓库", text(detail, R.id.tv_fsdd));
        assertEquals("120.962100,31.301200", text(detail, R.id.tv_dlwz));
        FastPathMapActivity map = open(detail, R.id.btn_map_show, FastPathMapActivity.class);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // The map centres on the detail's latitude, 31.3012 from "120.962100,31.301200", within a
        // tolerance of 1e-9.
        assertEquals(31.3012, baiduMap.getMapStatus().target.latitude, 1e-9);
        // Exactly one overlay is expected, and it is the marker at the response's longitude.
        assertEquals(1, baiduMap.getOverlays().size());
        assertEquals(120.9621, ((Marker) baiduMap.getOverlays().get(0)).getPosition().longitude, 1e-9);
    }

    /**
     * The plans of the first tab; a plan's detail with its attachments: the image previewed,
     * the document downloaded to its folder and handed to the office app.
     */
    @Test
    public void planDetailPreviewsImageAndDownloadsDocument() {
        EmergencyManageMainActivity emergency = open(network(), R.id.btn_yjgl, EmergencyManageMainActivity.class);
        EmergencyPlanMainActivity plans = open(emergency, R.id.layout_yjya, EmergencyPlanMainActivity.class);
        // The first tab of the plan screen lists three plans.
        ListView list = rows(plans.findViewById(R.id.lv_emergency_plan), 3);
        assertEquals("预案类型:自然灾害类", cell(list, 1, R.id.tv_yalx));
        EmergencyPlanDetailActivity detail = openRow(plans, list, 1, EmergencyPlanDetailActivity.class);
        assertEquals("城区防汛应急预案", text(detail, R.id.tv_title));
        // Surrounding whitespace of the plan body is ignored by trimming it.
        assertEquals("一、总则\n\n二、组织机构", text(detail, R.id.tv_yanr).trim());
        openAttachments(detail, "防汛疏散路线图.png", "防汛应急预案全文.doc");
    }

    /** The announcements; one's detail with its attachments, as for plans. */
    @Test
    public void announcementDetailPreviewsImageAndDownloadsDocument() {
        EmergencyManageMainActivity emergency = open(network(), R.id.btn_yjgl, EmergencyManageMainActivity.class);
        EmergencyAnnouncementMainActivity notices = open(emergency, R.id.layout_xcgg, EmergencyAnnouncementMainActivity.class);
        ListView list = rows(notices.findViewById(R.id.lv_emergency_announcement), 2);
        assertEquals("上报人:综合指挥中心", cell(list, 1, R.id.tv_sbsj));
        EmergencyAnnouncementDetailActivity detail = openRow(notices, list, 1, EmergencyAnnouncementDetailActivity.class);
        assertEquals("关于加强汛期值班值守的通知", text(detail, R.id.tv_title));
        assertEquals("各单位：汛期即将来临，请严格落实24小时值班制度。", text(detail, R.id.tv_nr).trim());
        openAttachments(detail, "现场照片.png", "值班安排.txt");
    }

    /**
     * Expects exactly two attachments, the image first and the document second. Clicking the image
     * starts a preview, and clicking the document downloads it and then starts the office app on
     * the saved file.
     */
    private void openAttachments(Activity detail, String image, String document) {
        ListView files = detail.findViewById(R.id.lv_img);
        waitFor("attachments", () -> files.getAdapter().getCount() == 2);
        // Rows are built fresh through getView, and clicking the name view inside a row is what
        // acts on that attachment.
        View imageRow = files.getAdapter().getView(0, null, files);
        assertEquals(image, text(imageRow, R.id.tv_img_name));
        imageRow.findViewById(R.id.tv_img_name).performClick();
        Intent preview = waitForStarted(detail, ImagePreviewActivity.class);
        String path = server.store.first("entityFiles", "name", image).get("path");
        // The preview is given the server address joined to the stored file path.
        assertEquals(server.address() + path, preview.getStringExtra("strUrl"));
        // Robolectric does not launch the started activity, so the preview is built from its
        // Intent to watch the image load.
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        android.widget.ImageView photo = shown.findViewById(R.id.iv_view_pager_image);
        // Glide fades from the placeholder to the loaded picture.
        waitFor("image shown", () -> photo.getDrawable() instanceof TransitionDrawable);
        // Layer 1 of the transition is the loaded bitmap, as opposed to the placeholder.
        assertTrue(((TransitionDrawable) photo.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);

        files.getAdapter().getView(1, null, files).findViewById(R.id.tv_img_name).performClick();
        // Documents are saved under zhzpFileDownload on external storage, keeping their attachment
        // name.
        File saved = new File(Environment.getExternalStorageDirectory() + "/zhzpFileDownload/" + document);
        // The download runs asynchronously, so the test waits until a started activity is queued
        // before taking it.
        waitFor("office app opened", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent office = shadowOf(detail).getNextStartedActivity();
        assertEquals(android.net.Uri.fromFile(saved), office.getData());
        // The Intent names a specific package instead of leaving the choice to the system.
        assertEquals("cn.wps.moffice_eng", office.getComponent().getPackageName());
        path = server.store.first("entityFiles", "name", document).get("path");
        // The saved size must equal the size of the stub server's file at the same path, so a
        // partial download fails the test.
        assertEquals(new File("stubs/server/data" + path).length(), saved.length());
    }

    // ------------------------------------------------------------ rules, branches and errors

    /** Each empty required field of a patrol gives its message once, in order, and nothing is sent. */
    @Test
    public void patrolFormNeedsItsFields() {
        ZaManageMainActivity za = open(network(), R.id.btn_zagl, ZaManageMainActivity.class);
        EmergencyPatorlUploadActivity form = open(za, R.id.layout_yjxc, EmergencyPatorlUploadActivity.class);
        // The patrol person is prefilled, so it is cleared here to make its check reachable. The
        // matter is checked before the person.
        type(form, R.id.et_xc_people, "");
        clickGivesToast(form, R.id.btn_upload, "巡查事项不能为空");
        type(form, R.id.et_xcsx, "夜间巡逻");
        clickGivesToast(form, R.id.btn_upload, "巡查人员不能为空");
        type(form, R.id.et_xc_people, "张三");
        clickGivesToast(form, R.id.btn_upload, "巡查情况不能为空");
        // A failed check leaves the form open.
        assertFalse(form.isFinishing());
        // The store still holds its six starting rows, so none of the three clicks sent anything.
        assertEquals(6, server.store.rows("cityXcheck").size());
    }

    /**
     * A shown patrol is edited only after the user agrees; the save changes that record, and the
     * open list shows the change.
     */
    @Test
    public void shownPatrolEditedAfterAsking() {
        EmergencyManageMainActivity emergency = open(network(), R.id.btn_yjgl, EmergencyManageMainActivity.class);
        EmergencyPatorlMainActivity patrols = open(emergency, R.id.layout_sdxc, EmergencyPatorlMainActivity.class);
        EmergencyPatorlListActivity all = open(patrols, R.id.layout_zdxc, EmergencyPatorlListActivity.class);
        ListView list = rows(all.findViewById(R.id.lv_patorl_list), 2);
        EmergencyPatorlUploadActivity form = openRow(all, list, 2, EmergencyPatorlUploadActivity.class);
        Toolbar toolbar = form.findViewById(R.id.tb_navigation);
        // The edit action comes from the toolbar menu item and first asks for confirmation.
        toolbar.getMenu().performIdentifierAction(R.id.item_edit, 0);
        assertTrue(dialogShowed("是否对本巡查记录进行编辑?"));
        // Declining keeps the record read-only, with the send button still hidden.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, form.findViewById(R.id.btn_upload).getVisibility());
        toolbar.getMenu().performIdentifierAction(R.id.item_edit, 0);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Agreeing removes the read-only cover.
        assertEquals(View.GONE, form.findViewById(R.id.view_total_back).getVisibility());
        toolbar.getMenu().performIdentifierAction(R.id.item_edit, 0);
        // Asking to edit while already editing gives a toast instead of a dialog.
        waitForToast("已经处于编辑状态!");
        type(form, R.id.et_xcsx, "防汛物资复查");
        form.findViewById(R.id.btn_upload).performClick();
        waitForClose(form);
        // The edit rewrites the opened record, XC0005.
        assertEquals("防汛物资复查", server.store.first("cityXcheck", "bh", "XC0005").get("xcsx"));
        // The row count stays at six, so saving an edit updates the record instead of inserting a
        // new one.
        assertEquals(6, server.store.rows("cityXcheck").size());
        // A count of 4 is two data rows plus the header and footer, and the changed matter appears
        // in data row 2 of the list left open.
        waitFor("list shows the change", () -> list.getAdapter().getCount() == 4 && "防汛物资复查".equals(cell(list, 2, R.id.tv_company_name)));
    }

    /** The patrol list pages by ten and says when all are loaded; an empty list says so. */
    @Test
    public void patrolListPagesAndTellsWhenEmpty() {
        // Adds eleven copies of record XC0003, each with its own bh and posttime, so the user's
        // list grows past one page.
        for (int i = 0; i < 11; i++) {
            Map<String, String> row = new java.util.HashMap<>(server.store.first("cityXcheck", "bh", "XC0003"));
            row.put("bh", "XCP" + i);
            row.put("posttime", "2024/06/" + (10 + i) + " 08:00:00");
            server.store.insert("cityXcheck", row);
        }
        ZaManageMainActivity za = open(network(), R.id.btn_zagl, ZaManageMainActivity.class);
        EmergencyPatorlListActivity mine = open(za, R.id.layout_wdxc, EmergencyPatorlListActivity.class);
        PullToRefreshListView view = mine.findViewById(R.id.lv_patorl_list);
        // Ten data rows form the first page.
        rows(view, 10);
        pullUp(view);
        // After pulling up, twelve rows means the second page held the remaining two.
        rows(view, 12);
        waitForToast("全部加载完毕!");

        // A hub opened with a different login argument has no patrols, so its "mine" list is
        // empty.
        ZaManageMainActivity other = open(gridHub("城管局"), R.id.btn_zagl, ZaManageMainActivity.class);
        open(other, R.id.layout_wdxc, EmergencyPatorlListActivity.class);
        waitForToast("没有相关的记录!");
    }

    /** Each empty required field of a response gives its message once, in order; the map needs a point. */
    @Test
    public void responseFormNeedsItsFields() {
        // The type screen is built directly without the hub. Item 0 starts the form with the first
        // type.
        EmergencyResponseChooseTypeActivity choose = Robolectric.buildActivity(EmergencyResponseChooseTypeActivity.class).setup().get();
        ListView types = choose.findViewById(R.id.lv_xylx);
        types.performItemClick(null, 0, 0);
        ActivityController<EmergencyResponseUploadActivity> controller = Robolectric.buildActivity(
                EmergencyResponseUploadActivity.class, waitForStarted(choose, EmergencyResponseUploadActivity.class)).setup();
        EmergencyResponseUploadActivity form = controller.get();
        type(form, R.id.et_fsdd, "北门桥");
        // With a place typed in, the geographic position is the next required field.
        clickGivesToast(form, R.id.btn_yjxy, "地理位置不能为空!");
        MapActivity map = open(form, R.id.tv_dlwz, MapActivity.class);
        // Confirming without a tapped point gives a toast and keeps the map open.
        clickGivesToast(map, R.id.btn_confirm, "请在地图上点选位置!");
        assertFalse(map.isFinishing());
        // Skips the map by handing the form the longitude and latitude extras that the map would
        // send back.
        controller.newIntent(new Intent().putExtra("currentLog", 120.5).putExtra("currentLat", 31.25));
        clickGivesToast(form, R.id.btn_yjxy, "描述不能为空!");
        type(form, R.id.et_ms, "积水");
        clickGivesToast(form, R.id.btn_yjxy, "发生时间不能为空!");
        // The response table still holds its two starting rows.
        assertEquals(2, server.store.rows("yjqd").size());
    }

    /**
     * A team picker marks the members already chosen; confirming with none checked keeps the
     * choice; several are joined by commas; an empty roster says so.
     */
    @Test
    public void teamPickersKeepAndJoinTheChoice() {
        // The form is built straight from an Intent carrying xytype, without the type screen.
        EmergencyResponseUploadActivity form = Robolectric.buildActivity(EmergencyResponseUploadActivity.class,
                new Intent().putExtra("xytype", "雪灾灾害")).setup().get();
        form.findViewById(R.id.tv_yjjyd).performClick();
        AlertDialog teams = latestDialog();
        teams.getListView().performItemClick(null, 0, 0);
        teams.getListView().performItemClick(null, 1, 1);
        press(teams, DialogInterface.BUTTON_POSITIVE);
        // Two picked teams are joined by a comma with no space, in list order.
        assertEquals("城东消防救援站,危化品处置队", text(form, R.id.tv_yjjyd));

        form.findViewById(R.id.tv_yjjyd).performClick();
        teams = latestDialog();
        // Reopening the picker marks the teams already in the field.
        assertTrue(teams.getListView().isItemChecked(0) && teams.getListView().isItemChecked(1));
        teams.getListView().performItemClick(null, 0, 0);
        // Clicking both again unchecks them, so the confirm below has nothing checked and the
        // field keeps its earlier text.
        teams.getListView().performItemClick(null, 1, 1);
        press(teams, DialogInterface.BUTTON_POSITIVE);
        assertEquals("城东消防救援站,危化品处置队", text(form, R.id.tv_yjjyd));

        // Clearing the volunteer table leaves that picker with no roster.
        server.store.rows("yjzyz").clear();
        form.findViewById(R.id.tv_yjzyz).performClick();
        waitForToast("应急志愿者列表为空!");
    }

    /** The plan tabs list the plans of their type; a plan without attachments asks for none. */
    @Test
    public void planTabsFilterByType() {
        EmergencyManageMainActivity emergency = open(network(), R.id.btn_yjgl, EmergencyManageMainActivity.class);
        EmergencyPlanMainActivity plans = open(emergency, R.id.layout_yjya, EmergencyPlanMainActivity.class);
        ViewPager pager = plans.findViewById(R.id.vp_body);
        rows(plans.findViewById(R.id.lv_emergency_plan), 3);
        pager.setCurrentItem(2);
        // Fragment index 2 is taken as the third page of the pager, whose list holds the plans of
        // that tab.
        ListView companies = rows(plans.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.lv_emergency_plan), 1);
        assertEquals("化工企业危险化学品泄漏应急预案", cell(companies, 1, R.id.tv_ya_title));
        pager.setCurrentItem(1);
        ListView departments = rows(plans.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_emergency_plan), 2);
        EmergencyPlanDetailActivity detail = openRow(plans, departments, 2, EmergencyPlanDetailActivity.class);
        assertEquals("突发环境事件应急预案", text(detail, R.id.tv_title));
        // A plan without attachments shows no loading dialog.
        assertFalse(dialogShowed("正在加载!"));
        assertEquals(0, ((ListView) detail.findViewById(R.id.lv_img)).getAdapter().getCount());
    }

    /** The emergency home shows the latest plans and the newest announcement; each opens its detail. */
    @Test
    public void emergencyHomeOpensLatestPlanAndAnnouncement() {
        EmergencyManageMainActivity emergency = open(network(), R.id.btn_yjgl, EmergencyManageMainActivity.class);
        ListView plans = emergency.findViewById(R.id.lv_ya_info);
        // The home plan list is a plain ListView, so position 2 below is its third plan.
        waitFor("plans", () -> plans.getAdapter().getCount() == 3);
        EmergencyPlanDetailActivity plan = openRow(emergency, plans, 2, EmergencyPlanDetailActivity.class);
        assertEquals("化工企业危险化学品泄漏应急预案", text(plan, R.id.tv_title));
        // The newest announcement's title loads asynchronously onto the home screen, and clicking
        // it opens that announcement.
        waitFor("newest announcement", () -> text(emergency, R.id.tv_xc_title).equals("关于加强汛期值班值守的通知"));
        EmergencyAnnouncementDetailActivity notice = open(emergency, R.id.tv_xc_title, EmergencyAnnouncementDetailActivity.class);
        assertEquals("综合指挥中心", text(notice, R.id.tv_sbr));
    }

    /**
     * An attachment of unknown type is warned of and previewed; a document that is not there, or
     * whose name leads out of the download folder, fails to download.
     */
    @Test
    public void oddAttachmentsWarnOrFail() {
        // Adds three attachments to announcement GG002: one of an unknown type, one whose path has
        // no file on the server, and one whose name climbs out of the download folder with "../".
        for (String[] file : new String[][]{{"现场录像.mp4", "/files/yjgl/site.mp4"}, {"封闭路段.doc", "/files/yjgl/missing.doc"},
                {"../封闭说明.txt", "/files/yjgl/notice.txt"}}) {
            Map<String, String> row = new java.util.HashMap<>();
            row.put("entityId", "GG002");
            row.put("name", file[0]);
            row.put("path", file[1]);
            server.store.insert("entityFiles", row);
        }
        EmergencyAnnouncementMainActivity notices = Robolectric.buildActivity(EmergencyAnnouncementMainActivity.class).setup().get();
        ListView list = rows(notices.findViewById(R.id.lv_emergency_announcement), 2);
        EmergencyAnnouncementDetailActivity detail = openRow(notices, list, 2, EmergencyAnnouncementDetailActivity.class);
        ListView files = detail.findViewById(R.id.lv_img);
        waitFor("attachments", () -> files.getAdapter().getCount() == 3);
        files.getAdapter().getView(0, null, files).findViewById(R.id.tv_img_name).performClick();
        // An unknown type gives a warning toast and is still sent to the preview.
        waitForToast("未知格式,可能无法打开!");
        waitForStarted(detail, ImagePreviewActivity.class);
        files.getAdapter().getView(1, null, files).findViewById(R.id.tv_img_name).performClick();
        waitForToast("下载失败！");
        // Clears the toasts so that the second identical failure message is not matched by the
        // first.
        ShadowToast.reset();
        files.getAdapter().getView(2, null, files).findViewById(R.id.tv_img_name).performClick();
        waitForToast("下载失败！");
        // The "../" name would have resolved to the storage root, and no file may appear there.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "封闭说明.txt").exists());
        // A failed download starts nothing.
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }

    // ------------------------------------------------------------ helpers

    /** The social-grid hub, reached from the social-management screen as 张三. */
    private static SocialNetworkMainActivity network() {
        // Opens the hub as the default test user, whose login id the stored rows show as "101".
        return gridHub("zhangsan");
    }

    /** Clicks a row as the user does (a pull-to-refresh list counts its header row first). */
    private static <T extends Activity> T openRow(Activity from, ListView list, int position, Class<T> target) {
        // The row's own view and its position are passed as the click, with the position also used
        // as the id. In pull-to-refresh lists, position 1 is the first data row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Robolectric only records the started Intent, so the target is built and set up from it.
        return Robolectric.buildActivity(target, waitForStarted(from, target)).setup().get();
    }

    /** The list inside a pull-to-refresh list, once it holds this many rows (header and footer aside). */
    private static ListView rows(View view, int count) {
        // Unwraps the pull-to-refresh widget to its inner ListView.
        ListView list = ((PullToRefreshListView) view).getRefreshableView();
        // The adapter count includes the header and footer, so for example rows(view, 10) waits
        // for a count of 12. It also waits until the adapter is set.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == count);
        return list;
    }

    private static String cell(ListView list, int position, int id) {
        // Builds a fresh row view for the position and reads one TextView in it.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Lets the delayed close after a good submit run: the form shows its result, then finishes. */
    private static void waitForClose(Activity form) {
        waitFor("form closes", () -> {
            // Each poll moves the main looper clock on by 500 ms, so the form's delayed finish
            // gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return form.isFinishing();
        });
    }

    /** Clicks and expects exactly one toast, with this text. */
    private static void clickGivesToast(Activity activity, int id, String text) {
        // Counting toasts before and after the click proves that exactly one new toast appeared,
        // not an older one.
        int before = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        // Runs the work the click posted so the toast is shown before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog latestDialog() {
        // Waits until the newest dialog is a support AlertDialog that is showing, since dialogs
        // may open after asynchronous loads.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the handlers posted by the button click so that its effects are visible on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        // Down and up at the same time and point make a tap without movement.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Scrolls near the end and waits until the footer, the last position, is visible, because
        // the pull-up only starts at the bottom.
        list.setSelection(list.getCount() - 2);
        waitFor("end of list", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        // The drag starts 10 px above the bottom of the view and moves up by 40 and then 300 px.
        float y = view.getHeight() - 10;
        for (float to : new float[]{y, y - 40, y - 300}) {
            // The first point is the press and the later ones are moves.
            int action = to == y ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, to, 0));
        }
        // Releasing at the last point ends the drag, which triggers loading the next page.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y - 300, 0));
    }
}
