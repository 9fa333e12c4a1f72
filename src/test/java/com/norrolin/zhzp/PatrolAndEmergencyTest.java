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
import com.norrolin.zhzp.AFunction.SocialManageMainActivity;
import com.norrolin.zhzp.AFunction.SocialNetworkMainActivity;
import com.norrolin.zhzp.AFunction.ZaManage.ZaManageMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26-J31: patrols of city management, public security and emergency; emergency responses, plans and announcements. */
public class PatrolAndEmergencyTest extends AppTestBase {

    /** J26: a patrol recorded in each of the three modules shows first in that module's "my patrols". */
    @Test
    public void patrolRecordedInEachModuleShowsInMine() {
        SocialNetworkMainActivity network = network();
        CityManageMainActivity city = open(network, R.id.btn_csgl, CityManageMainActivity.class);
        recordAndSeeMine(city, R.id.btn_add_xc, R.id.view_more, "csgl", "城管巡查");
        ZaManageMainActivity za = open(network, R.id.btn_zagl, ZaManageMainActivity.class);
        recordAndSeeMine(za, R.id.layout_yjxc, R.id.layout_wdxc, "zagl", "治安巡查");
        EmergencyManageMainActivity emergency = open(network, R.id.btn_yjgl, EmergencyManageMainActivity.class);
        EmergencyPatorlMainActivity patrols = open(emergency, R.id.layout_sdxc, EmergencyPatorlMainActivity.class);
        recordAndSeeMine(patrols, R.id.layout_yjxc, R.id.layout_wdxc, "yjgl", "应急巡查");
    }

    private void recordAndSeeMine(Activity home, int add, int mine, String service, String title) {
        EmergencyPatorlUploadActivity form = open(home, add, EmergencyPatorlUploadActivity.class);
        assertEquals(title, text(form, R.id.tv_navi_titile));
        assertEquals("张三", text(form, R.id.et_xc_people));
        type(form, R.id.et_xcsx, title + "事项");
        type(form, R.id.et_info, "一切正常");
        form.findViewById(R.id.btn_upload).performClick();
        waitForClose(form);
        Map<String, String> row = server.store.first("cityXcheck", "xcsx", title + "事项");
        assertEquals(service, row.get("service"));
        assertEquals("101", row.get("loginid"));
        ListView list = rows(open(home, mine, EmergencyPatorlListActivity.class).findViewById(R.id.lv_patorl_list), 2);
        assertEquals(title + "事项", cell(list, 1, R.id.tv_company_name));
        assertEquals("张三", cell(list, 1, R.id.tv_jcry));
    }

    /**
     * J27: mine holds only the user's patrols, all holds everyone's under "总的巡查"; a row opens
     * the record read-only.
     */
    @Test
    public void patrolsBrowsedMineAndAll() {
        CityManageMainActivity city = open(network(), R.id.btn_csgl, CityManageMainActivity.class);
        EmergencyPatorlListActivity all = open(city, R.id.btn_all_xc, EmergencyPatorlListActivity.class);
        assertEquals("总的巡查", text(all, R.id.tv_navi_titile));
        ListView list = rows(all.findViewById(R.id.lv_patorl_list), 2);
        assertEquals("李四", cell(list, 1, R.id.tv_jcry));
        EmergencyPatorlListActivity mine = open(city, R.id.view_more, EmergencyPatorlListActivity.class);
        list = rows(mine.findViewById(R.id.lv_patorl_list), 1);
        assertEquals("2024/5/6", cell(list, 1, R.id.tv_jc_time));
        EmergencyPatorlUploadActivity shown = openRow(mine, list, 1, EmergencyPatorlUploadActivity.class);
        assertEquals("占道经营巡查", text(shown, R.id.et_xcsx));
        assertEquals("已劝离", text(shown, R.id.et_cljg));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.view_total_back).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.btn_upload).getVisibility());
    }

    /**
     * J28: a response of the chosen type, with place, map point, time and a leader picked, is sent
     * and then listed first.
     */
    @Test
    public void responseLaunchedAndListed() {
        EmergencyManageMainActivity emergency = open(network(), R.id.btn_yjgl, EmergencyManageMainActivity.class);
        EmergencyResponseMainActivity responses = open(emergency, R.id.layout_yjxy, EmergencyResponseMainActivity.class);
        ListView list = rows(responses.findViewById(R.id.lv_emergency_response), 2);
        EmergencyResponseChooseTypeActivity choose = open(responses, R.id.btn_yjxy, EmergencyResponseChooseTypeActivity.class);
        ListView types = choose.findViewById(R.id.lv_xylx);
        assertEquals("洪汛灾害", cell(types, 4, R.id.tv_type));
        types.performItemClick(null, 4, 4);
        ActivityController<EmergencyResponseUploadActivity> controller = Robolectric.buildActivity(
                EmergencyResponseUploadActivity.class, waitForStarted(choose, EmergencyResponseUploadActivity.class)).setup();
        EmergencyResponseUploadActivity form = controller.get();
        clickGivesToast(form, R.id.btn_yjxy, "发生地点不能为空!");
        type(form, R.id.et_fsdd, "北门桥");
        type(form, R.id.et_ms, "河水漫过桥面");

        MapActivity map = open(form, R.id.tv_dlwz, MapActivity.class);
        MapView mapView = map.findViewById(R.id.bmapView);
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        map.findViewById(R.id.btn_confirm).performClick();
        controller.newIntent(waitForStarted(map, EmergencyResponseUploadActivity.class));
        assertEquals("120.954331,31.293573", text(form, R.id.tv_dlwz));

        form.findViewById(R.id.tv_fssj).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(form, R.id.tv_fssj).matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:00"));
        form.findViewById(R.id.tv_ldxz).performClick();
        AlertDialog leaders = latestDialog();
        leaders.getListView().performItemClick(null, 1, 1);
        press(leaders, DialogInterface.BUTTON_POSITIVE);
        assertEquals("刘洋", text(form, R.id.tv_ldxz));
        form.findViewById(R.id.btn_yjxy).performClick();
        waitForClose(form);

        Map<String, String> row = server.store.first("yjqd", "address", "北门桥");
        assertEquals("洪汛灾害", row.get("classTitle"));
        assertEquals("2", row.get("ldxz"));
        assertEquals("120.954331", row.get("x"));
        assertEquals(text(form, R.id.tv_fssj), row.get("fstime"));
        rows(responses.findViewById(R.id.lv_emergency_response), 3);
        assertEquals("河水漫过桥面", cell(list, 1, R.id.tv_ms));
    }

    /** J29: a response's detail, and its place marked on the map. */
    @Test
    public void responseDetailAndItsPointOnTheMap() {
        EmergencyManageMainActivity emergency = open(network(), R.id.btn_yjgl, EmergencyManageMainActivity.class);
        EmergencyResponseMainActivity responses = open(emergency, R.id.layout_yjxy, EmergencyResponseMainActivity.class);
        ListView list = rows(responses.findViewById(R.id.lv_emergency_response), 2);
        assertEquals("危险化学品", cell(list, 2, R.id.tv_xylx));
        EmergencyResponseDetailActivity detail = openRow(responses, list, 2, EmergencyResponseDetailActivity.class);
        assertEquals("城东化工园区3号仓库", text(detail, R.id.tv_fsdd));
        assertEquals("120.962100,31.301200", text(detail, R.id.tv_dlwz));
        FastPathMapActivity map = open(detail, R.id.btn_map_show, FastPathMapActivity.class);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        assertEquals(31.3012, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(1, baiduMap.getOverlays().size());
        assertEquals(120.9621, ((Marker) baiduMap.getOverlays().get(0)).getPosition().longitude, 1e-9);
    }

    /**
     * J30: the plans of the first tab; a plan's detail with its attachments: the image previewed,
     * the document downloaded to its folder and handed to the office app.
     */
    @Test
    public void planDetailPreviewsImageAndDownloadsDocument() {
        EmergencyManageMainActivity emergency = open(network(), R.id.btn_yjgl, EmergencyManageMainActivity.class);
        EmergencyPlanMainActivity plans = open(emergency, R.id.layout_yjya, EmergencyPlanMainActivity.class);
        ListView list = rows(plans.findViewById(R.id.lv_emergency_plan), 3);
        assertEquals("预案类型:自然灾害类", cell(list, 1, R.id.tv_yalx));
        EmergencyPlanDetailActivity detail = openRow(plans, list, 1, EmergencyPlanDetailActivity.class);
        assertEquals("城区防汛应急预案", text(detail, R.id.tv_title));
        assertEquals("一、总则\n\n二、组织机构", text(detail, R.id.tv_yanr).trim());
        openAttachments(detail, "防汛疏散路线图.png", "防汛应急预案全文.doc");
    }

    /** J31: the announcements; one's detail with its attachments, as for plans. */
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

    private void openAttachments(Activity detail, String image, String document) {
        ListView files = detail.findViewById(R.id.lv_img);
        waitFor("attachments", () -> files.getAdapter().getCount() == 2);
        View imageRow = files.getAdapter().getView(0, null, files);
        assertEquals(image, text(imageRow, R.id.tv_img_name));
        imageRow.findViewById(R.id.tv_img_name).performClick();
        Intent preview = waitForStarted(detail, ImagePreviewActivity.class);
        String path = server.store.first("entityFiles", "name", image).get("path");
        assertEquals(server.address() + path, preview.getStringExtra("strUrl"));
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        android.widget.ImageView photo = shown.findViewById(R.id.iv_view_pager_image);
        // Glide fades from the placeholder to the loaded picture.
        waitFor("image shown", () -> photo.getDrawable() instanceof TransitionDrawable);
        assertTrue(((TransitionDrawable) photo.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);

        files.getAdapter().getView(1, null, files).findViewById(R.id.tv_img_name).performClick();
        File saved = new File(Environment.getExternalStorageDirectory() + "/zhzpFileDownload/" + document);
        waitFor("office app opened", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent office = shadowOf(detail).getNextStartedActivity();
        assertEquals(android.net.Uri.fromFile(saved), office.getData());
        assertEquals("cn.wps.moffice_eng", office.getComponent().getPackageName());
        path = server.store.first("entityFiles", "name", document).get("path");
        assertEquals(new File("stubs/server/data" + path).length(), saved.length());
    }

    // ------------------------------------------------------------ helpers

    /** The social-grid hub, reached from the social-management screen as 张三. */
    private static SocialNetworkMainActivity network() {
        SocialManageMainActivity manage = Robolectric.buildActivity(SocialManageMainActivity.class,
                loggedIn("zhangsan", SocialManageMainActivity.class)).setup().get();
        return open(manage, R.id.btn_zpshwgh, SocialNetworkMainActivity.class);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> target) {
        from.findViewById(id).performClick();
        return Robolectric.buildActivity(target, waitForStarted(from, target)).setup().get();
    }

    /** Clicks a row as the user does (a pull-to-refresh list counts its header row first). */
    private static <T extends Activity> T openRow(Activity from, ListView list, int position, Class<T> target) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Robolectric.buildActivity(target, waitForStarted(from, target)).setup().get();
    }

    /** The list inside a pull-to-refresh list, once it holds this many rows (header and footer aside). */
    private static ListView rows(View view, int count) {
        ListView list = ((PullToRefreshListView) view).getRefreshableView();
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == count);
        return list;
    }

    private static String cell(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return form.isFinishing();
        });
    }

    /** Clicks and expects exactly one toast, with this text. */
    private static void clickGivesToast(Activity activity, int id, String text) {
        int before = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog latestDialog() {
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
