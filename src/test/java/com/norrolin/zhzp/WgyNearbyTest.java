/*
 * Tests the nearby grid-worker list, the chat screens and the grid-outline map, reaching each
 * screen through the hub tiles and menus a user would press. feed() injects positions through the
 * shadowed LocationManager. Each test therefore decides whether a position exists before a screen
 * opens, which selects the loaded path or the location-failed path. Helpers unwrap the
 * pull-to-refresh list to its plain data adapter, walk view trees to find widgets that have no
 * ids, and filter map overlays by type. Intents are taken off the shadow's queue one at a time,
 * and screens are built from them with open().
 */
package com.norrolin.zhzp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polygon;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrolin.zhzp.AFunction.OnlineChat.ConversationActivity;
import com.norrolin.zhzp.AFunction.OnlineChat.ConversationListActivity;
import com.norrolin.zhzp.AFunction.SocialManageMainActivity;
import com.norrolin.zhzp.AFunction.SocialNetworkMainActivity;
import com.norrolin.zhzp.AFunction.WgyNearby.WgyNearByListActivity;
import com.norrolin.zhzp.AFunction.WgyZonLayout.WgyZoneLayout;
import com.norrolin.zhzp.Social_Administration.Zhzl_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Grid workers nearby (call, SMS, chat), the chat list, and the grid map. */
public class WgyNearbyTest extends AppTestBase {

    /**
     * Builds and runs the activity through create, start and resume, then returns the live
     * instance.
     */
    private static <T extends Activity> T open(Class<T> target, Intent intent) {
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    /** Feeds the device position (longitude x, latitude y) through Android's LocationManager. */
    private static void feed(double x, double y) {
        // Both timestamps come from the current clocks, so a fix fed after advancing the looper
        // carries later times than the one before it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(x);
        location.setLatitude(y);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation delivers the fix as if the GPS provider had reported it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static SocialManageMainActivity hub(String loginName) {
        // loggedIn, from the base class, supplies the intent with that account's login values.
        return open(SocialManageMainActivity.class, loggedIn(loginName, SocialManageMainActivity.class));
    }

    private static WgyNearByListActivity nearby(SocialManageMainActivity hub) {
        // Two taps, the hub tile and then the grid screen's nearby tile, made through the base
        // class's click-and-open overload.
        SocialNetworkMainActivity grid = open(hub, R.id.btn_zpshwgh, SocialNetworkMainActivity.class);
        return open(grid, R.id.btn_fjwgy, WgyNearByListActivity.class);
    }

    private static ListView rows(Activity activity) {
        // PullToRefreshListView wraps a plain ListView, and the rows live in its refreshable view.
        return ((PullToRefreshListView) activity.findViewById(R.id.lv_patorl_list)).getRefreshableView();
    }

    /** The list's own rows, without the pull-down and pull-up rows. */
    private static ListAdapter data(ListView list) {
        // The pull rows make the adapter a HeaderViewListAdapter, so data positions are one less
        // than list positions (see act).
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(ListView list, int row, int id) {
        // Inflates a fresh row from the data adapter with no convertView and reads one TextView
        // from it.
        return ((TextView) data(list).getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        // peek waits without consuming, then get removes the intent so the next call sees the
        // following one.
        waitFor("an activity started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for an intent that the system resolves to the target (the chat stand-in starts its screens by URI). */
    private static Intent waitForResolved(Activity activity, Class<?> target) {
        waitFor(target.getSimpleName() + " started", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // resolveActivity maps the implicit URI intent to whichever declared activity handles
            // it, and a null intent or no match keeps waiting.
            ResolveInfo info = next == null ? null : activity.getPackageManager().resolveActivity(next, 0);
            return info != null && info.activityInfo.name.equals(target.getName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks an action of a nearby row's action sheet and confirms it. */
    private static void act(ListView list, int row, int action) {
        // The list position is row + 1 because position 0 is the pull-down header. The tests use
        // action 0 to call, 1 to text and 2 to chat.
        list.performItemClick(null, row + 1, 0);
        // The action sheet is a platform AlertDialog, but the confirmation is a support-library
        // AlertDialog, which only ShadowDialog tracks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first with the parent before its children, so get(0) is the first matching view in
     * layout order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Keeps the map's overlay order and drops everything that is not the requested type.
     */
    private static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add(type.cast(overlay));
            }
        }
        return found;
    }

    /** With a position, the hub tile lists the workers in range; a row calls, texts or chats. */
    @Test
    public void nearbyWorkersOfferCallSmsAndChat() {
        // The position is fed before the list opens, so the first load already has a fix and
        // yields exactly one worker within 2 km.
        feed(120.956, 31.295);
        WgyNearByListActivity nearby = nearby(hub("zhangsan"));
        ListView list = rows(nearby);
        waitFor("nearby rows", () -> data(list).getCount() > 0);
        assertEquals(1, data(list).getCount());
        assertEquals("姓名: 李四", text(list, 0, R.id.tv_company_name));
        assertEquals("2公里内", text(list, 0, R.id.tv_jcry));
        assertEquals("2小时前", text(list, 0, R.id.tv_jc_time));

        // Each act is paired with one next(), which consumes its intent, so the call, SMS and chat
        // intents are checked in turn.
        act(list, 0, 0);
        Intent call = next(nearby);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        act(list, 0, 1);
        Intent sms = next(nearby);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://13800000002", sms.getDataString());
        act(list, 0, 2);
        // The chat is started by URI, and its targetId must be the worker's login id.
        Intent chat = waitForResolved(nearby, ConversationActivity.class);
        assertEquals("102", chat.getData().getQueryParameter("targetId"));
        ConversationActivity conversation = open(ConversationActivity.class, chat);
        assertEquals("李四", ((TextView) conversation.findViewById(R.id.tv_navi_titile)).getText().toString());
    }

    /** The governance side menu opens the same list; with no position it says so, and a pull-down loads it once a position has come in. */
    @Test
    public void sideMenuNearbyWithoutPositionSaysLocationFailed() {
        // No position is fed before this list opens, which drives the location-failed path.
        SocialManageMainActivity hub = hub("zhangsan");
        hub.findViewById(R.id.btn_zhzl).performClick();
        Zhzl_Main zhzl = open(Zhzl_Main.class, waitForStarted(hub, Zhzl_Main.class));
        // The side menu is opened first, and its nearby item must pass the login id on to the
        // list.
        zhzl.findViewById(R.id.right_menu).performClick();
        zhzl.findViewById(R.id.wfjdr).performClick();
        Intent intent = waitForStarted(zhzl, WgyNearByListActivity.class);
        assertEquals("101", intent.getStringExtra("my_loginid"));
        WgyNearByListActivity nearby = open(WgyNearByListActivity.class, intent);
        waitForToast("定位失败,无法获取周边网格员信息!");
        assertEquals(0, data(rows(nearby)).getCount());

        // Feeding a position after the failure does not refresh the list by itself; only the
        // pull-down reloads it.
        feed(120.956, 31.295);
        PullToRefreshListView pull = nearby.findViewById(R.id.lv_patorl_list);
        // Drags 120 dp down from y = 10, converted with the screen density; at density 1.0 that is
        // 10 to 130 px.
        drag(pull, 10, 10 + 120 * pull.getResources().getDisplayMetrics().density);
        waitFor("workers after a pull-down", () -> data(rows(nearby)).getCount() == 1);
    }

    /** Two messages to a nearby worker, then the chat list shows the conversation under his name. */
    @Test
    public void chatWithNearbyWorkerShowsInChatList() {
        feed(120.956, 31.295);
        // This path starts at the home page, so the hub receives the extras the home page sends
        // rather than loggedIn's.
        HomePageNew home = open(HomePageNew.class, loggedIn("zhangsan", HomePageNew.class));
        home.findViewById(R.id.btn_shgl).performClick();
        WgyNearByListActivity nearby = nearby(open(SocialManageMainActivity.class, waitForStarted(home, SocialManageMainActivity.class)));
        ListView list = rows(nearby);
        waitFor("nearby rows", () -> data(list).getCount() > 0);
        act(list, 0, 2);
        ConversationActivity conversation = open(ConversationActivity.class, waitForResolved(nearby, ConversationActivity.class));
        // The conversation widgets have no ids here, so the first EditText, Button and ListView in
        // the window are used.
        EditText input = views(conversation.getWindow().getDecorView(), EditText.class).get(0);
        Button send = views(conversation.getWindow().getDecorView(), Button.class).get(0);
        // Both messages are sent back to back, and the list is then polled until both rows are
        // present.
        for (String message : new String[]{"你好", "请到城东一网格"}) {
            input.setText(message);
            send.performClick();
        }
        ListView messages = views(conversation.getWindow().getDecorView(), ListView.class).get(0);
        waitFor("two messages", () -> messages.getAdapter().getCount() == 2);

        ((Toolbar) nearby.findViewById(R.id.tb_navigation)).getMenu().performIdentifierAction(R.id.item_add, 0);
        // The nearby toolbar's add item opens the chat list by URI.
        ConversationListActivity chats = open(ConversationListActivity.class, waitForResolved(nearby, ConversationListActivity.class));
        ListView conversations = views(chats.getWindow().getDecorView(), ListView.class).get(0);
        // The conversation row shows the worker's login name in text1 and the last message sent in
        // text2.
        waitFor("conversation under the worker's name", () -> conversations.getAdapter().getCount() == 1
                && "lisi".equals(((TextView) conversations.getAdapter().getView(0, null, conversations).findViewById(android.R.id.text1)).getText().toString()));
        assertEquals("请到城东一网格", ((TextView) conversations.getAdapter().getView(0, null, conversations).findViewById(android.R.id.text2)).getText().toString());
    }

    /** The grid map shows the worker's grid outlines and info line, and the position once fed. */
    @Test
    public void gridMapShowsOutlinesInfoAndPosition() {
        SocialNetworkMainActivity grid = gridHub("zhangsan");
        grid.findViewById(R.id.btn_wgqy).performClick();
        WgyZoneLayout zone = open(WgyZoneLayout.class, waitForStarted(grid, WgyZoneLayout.class));
        // One line per grid, joined by a newline in the order the grids are listed.
        assertEquals("网格编号:CD-01        网格名称:城东一网格\n网格编号:CD-02        网格名称:城东二网格",
                ((TextView) zone.findViewById(R.id.tv_wg_info)).getText().toString());
        BaiduMap map = ((MapView) zone.findViewById(R.id.bmapView)).getMap();
        // Outlines are drawn after the screen opens. Each has four corners, and the first corner
        // lies at latitude 31.29.
        waitFor("two outlines", () -> overlays(map, Polygon.class).size() == 2);
        for (Polygon outline : overlays(map, Polygon.class)) {
            assertEquals(4, outline.getPoints().size());
            assertEquals(31.290000, outline.getPoints().get(0).latitude, 1e-9);
        }
        // There is no position marker until a fix arrives.
        assertEquals(0, overlays(map, Marker.class).size());

        feed(120.954, 31.293);
        waitFor("position marker", () -> overlays(map, Marker.class).size() == 1);
        // A minute of main-looper time passes between the two fixes, so the second arrives as a
        // separate later update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        feed(120.960, 31.296);
        waitFor("marker moved", () -> overlays(map, Marker.class).size() == 1
                && overlays(map, Marker.class).get(0).getPosition().longitude == 120.960);
        assertEquals(31.296, overlays(map, Marker.class).get(0).getPosition().latitude, 1e-9);
    }

    /** The list leaves out the user, admin and workers seen over two days ago or over 10 km away; a refresh reloads it for the new position. */
    @Test
    public void nearbyListKeepsWorkersInRangeAndRefreshes() {
        feed(120.9555, 31.2945);
        // Logged in as the other account, near the first point, so the first account's worker is
        // the one within 100 m.
        WgyNearByListActivity nearby = nearby(hub("lisi"));
        ListView list = rows(nearby);
        waitFor("nearby rows", () -> data(list).getCount() > 0);
        assertEquals(1, data(list).getCount());
        assertEquals("姓名: 张三", text(list, 0, R.id.tv_company_name));
        assertEquals("100米以内", text(list, 0, R.id.tv_jcry));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The new position is far from the first, which changes which worker is in range.
        feed(121.47, 31.23);
        ((PullToRefreshListView) nearby.findViewById(R.id.lv_patorl_list)).setRefreshing();
        // Polls for the new name, because the count is already above zero from the old list.
        waitFor("reloaded rows", () -> data(list).getCount() > 0 && text(list, 0, R.id.tv_company_name).equals("姓名: 赵六"));
        assertEquals(1, data(list).getCount());
        assertEquals("400米以内", text(list, 0, R.id.tv_jcry));
    }

    /** A worker with no grids gets "无相关网格!" and no map; a recreated map keeps its grids. */
    @Test
    public void gridMapNeedsGridsAndKeepsThemOnRecreate() {
        // An account with no grids gets only a toast, and no map screen is started.
        SocialNetworkMainActivity grid = gridHub("wangwu");
        grid.findViewById(R.id.btn_wgqy).performClick();
        waitForToast("无相关网格!");
        assertNull(shadowOf(grid).peekNextStartedActivity());

        grid = gridHub("lisi");
        grid.findViewById(R.id.btn_wgqy).performClick();
        ActivityController<WgyZoneLayout> zone = Robolectric.buildActivity(WgyZoneLayout.class, waitForStarted(grid, WgyZoneLayout.class)).setup();
        // recreate destroys and rebuilds the activity, so the info line and the single outline
        // must be rebuilt from the same intent.
        zone.recreate();
        assertEquals("网格编号:CX-01        网格名称:城西一网格", ((TextView) zone.get().findViewById(R.id.tv_wg_info)).getText().toString());
        BaiduMap map = ((MapView) zone.get().findViewById(R.id.bmapView)).getMap();
        waitFor("outline", () -> overlays(map, Polygon.class).size() == 1);
    }
}
