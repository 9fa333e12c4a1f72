/*
 * Drives the grid-event screens through Robolectric against the test server, taking the roles of
 * grid worker, leader, main unit and co-unit. Each test logs a user in with loggedIn, opens a
 * handling list and goes to an event's detail screen. From there it opens the approval, change,
 * closing, reply or resend screen under test. Helpers find rows by text, answer list dialogs, date
 * pickers and the photo action sheet, and drive the unit picker. Results are read back from the
 * server store's shwgEvents, shwgProcess and wgyFinishEvents rows. Several tests keep a Map taken
 * from the store and check it again after a submit, because the server updates that same row in
 * place.
 */
package com.norrolin.zhzp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.BldwChooseListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.ChangeApplyCheckActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.ChangeReplyActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.ChooseWgyActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.EventDetailActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.EventUploadActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.EventUploadListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.FgldChooseActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.FgldEventHandleListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.FinishApplyCheckActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.FinishReplyActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.SubDepartReplyActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.UnHandleChangeListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.WgyEventHandleListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.WgyFinishEventListActivity;
import com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload.WgyFinishEventUploadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid-event workflow from the event detail the handling lists open. */
public class GridEventWorkflowTest extends AppTestBase {
    /**
     * Login name of the command-centre account, which also appears as a unit name in pickers and
     * in stored co-unit lists.
     */
    static final String CENTRE = "综合指挥中心";

    /**
     * Builds the activity through create, start and resume with the given intent and returns the
     * instance.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The first shwgEvents row with this bh. Later checks see the server's changes to this Map,
     * because it is the stored row itself.
     */
    static Map<String, String> event(String bh) {
        return server.store.first("shwgEvents", "bh", bh);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The position of the adapter row whose view holds the text in the view textId. */
    static int row(AdapterView<?> list, int textId, String text) {
        // Builds each row through the adapter instead of using on-screen children, so rows outside
        // the view are found. It matches by contains, not equality, and returns -1 when there is
        // no adapter or no row matches.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView view = list.getAdapter().getView(i, null, list).findViewById(textId);
            if (view != null && view.getText().toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static void clickRow(ListView list, int textId, String text) {
        // Waits for the row to appear, since lists fill from the server asynchronously, then looks
        // the position up again to click it.
        waitFor("row " + text, () -> row(list, textId, text) >= 0);
        int i = row(list, textId, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The inner list of a pull-to-refresh list. */
    static ListView rows(View view, int id) {
        return ((PullToRefreshListView) view.findViewById(id)).getRefreshableView();
    }

    /** The event list of a handling list's tab. */
    static ListView tabRows(AppCompatActivity list, int tab) {
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(tab).select();
        // FragmentPagerAdapter tags its pages as "android:switcher:" plus the ViewPager id and the
        // position. This looks up the fragment of the chosen tab.
        String tag = "android:switcher:" + R.id.vp_body + ":" + tab;
        // The page fragment is added only after the tab selection has run on the looper, so the
        // lookup is retried until it appears.
        waitFor("tab " + tab, () -> list.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return rows(list.getSupportFragmentManager().findFragmentByTag(tag).getView(), R.id.lv_emergency_plan);
    }

    /** Logs in, opens the handling list at the tab, taps the event's row and opens its detail. */
    static EventDetailActivity detail(String user, Class<? extends AppCompatActivity> listType, int tab, String title) {
        // Builds the list screen directly with the user's login intent and opens the titled
        // event's detail from the chosen tab.
        AppCompatActivity list = open(listType, loggedIn(user, listType));
        clickRow(tabRows(list, tab), R.id.tv_event_title, title);
        EventDetailActivity detail = next(list, EventDetailActivity.class);
        // The detail is ready once its history list has at least one row from the server.
        waitFor("history", () -> ((ListView) detail.findViewById(R.id.lv_event_detail)).getAdapter().getCount() > 0);
        return detail;
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the item of the list dialog on top (and its 确定 where it has one). */
    static void choose(String item) {
        // Waits until the newest dialog is a showing AlertDialog whose list has an item with
        // exactly this text.
        waitFor("dialog item " + item, () -> dialogList() != null && position(dialogList(), item) >= 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        int i = position(list, item);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Some dialogs close on the tap itself and others keep a 确定 button. The button is pressed
        // only if the dialog is still showing.
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor("dialog closed", () -> !dialog.isShowing());
    }

    /**
     * Null unless the newest dialog is a showing AlertDialog. Callers use this to tell when a list
     * dialog is up.
     */
    static ListView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? ((AlertDialog) dialog).getListView() : null;
    }

    /**
     * Matches the adapter item's string value exactly. row, by contrast, matches a row view's text
     * by contains.
     */
    static int position(ListView list, String item) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Sets the date picker on top to the day and confirms. */
    static void pickDate(int year, int month, int day) {
        waitFor("date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers pass 1-based months and DatePicker counts from 0. For example, month 6 is set as
        // 5.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("date set", () -> !dialog.isShowing());
    }

    /** Destroys the closed screen and checks that none of its receivers stays registered. */
    static void destroyedWithoutReceivers(ActivityController<? extends Activity> screen) {
        // Runs the screen to destroy, then rejects any registered receiver whose class is nested
        // in the screen's class. That catches inner or anonymous receivers left registered.
        screen.pause().stop().destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotEquals(screen.get().getClass(), registered.broadcastReceiver.getClass().getEnclosingClass());
        }
    }

    /** Taps the view, and checks the toast it gives is shown once. */
    static void toastOnce(Activity activity, int id, String text) {
        // Counts toasts before the tap. Exactly one more must follow, so a message shown twice
        // fails, with the text as the assertion message.
        int before = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        waitForToast(text);
        assertEquals(text, before + 1, ShadowToast.shownToastCount());
    }

    /** The leader's first approval names the main unit, co-units, grid worker, grade, deadline and instruction. */
    @Test
    public void firstApprovalAssignsUnits() {
        // Opens the leader list as the command centre. Tab 0 holds the events waiting for first
        // approval.
        FgldEventHandleListActivity list = open(FgldEventHandleListActivity.class, loggedIn(CENTRE, FgldEventHandleListActivity.class));
        ListView pending = tabRows(list, 0);
        clickRow(pending, R.id.tv_event_title, "人民路占道经营");
        EventDetailActivity detail = next(list, EventDetailActivity.class);
        // The detail fills its buttons after the history loads, so the test waits for the
        // first-approval panel.
        waitFor("history", () -> shown(detail, R.id.relative_fgld_first_check));
        detail.findViewById(R.id.tv_fgld_first_check).performClick();
        // Keeps the controller so the screen can be destroyed later and its receivers checked.
        ActivityController<ChooseWgyActivity> chooseScreen = screen(detail, ChooseWgyActivity.class);
        ChooseWgyActivity choose = chooseScreen.get();
        // The grade starts at 一般 before anything is chosen.
        assertEquals("一般", text(choose, R.id.tv_upload_degree));

        choose.findViewById(R.id.tv_depart_kind).performClick();
        BldwChooseListActivity mainUnit = picker(choose);
        // Confirming with no unit picked gives a toast once and keeps the picker open.
        toastOnce(mainUnit, R.id.btn_confirm, "请选择相关单位");
        assertFalse(mainUnit.isFinishing());
        pick(mainUnit, "城管局");
        waitFor("main unit", () -> text(choose, R.id.tv_depart_kind).equals("城管局"));
        choose.findViewById(R.id.tv_depart_sub_kind).performClick();
        pick(picker(choose), "环保局", CENTRE);
        // Co-units are shown joined by commas, in the order they were tapped.
        waitFor("co-units", () -> text(choose, R.id.tv_depart_sub_kind).equals("环保局," + CENTRE));
        choose.findViewById(R.id.tv_wgy).performClick();
        choose("lisi");
        assertEquals("lisi", text(choose, R.id.tv_wgy));
        choose.findViewById(R.id.tv_upload_degree).performClick();
        choose("紧急");
        choose.findViewById(R.id.tv_time_suggestion).performClick();
        pickDate(2030, 6, 30);
        // Submitting without an instruction is refused with a toast. The photo is added only after
        // that check.
        toastOnce(choose, R.id.btn_upload, "批办意见不能为空!");
        type(choose, R.id.et_pbyj, "请城管局牵头,环保局配合整治");
        takePhoto(choose);
        choose.findViewById(R.id.btn_upload).performClick();

        // A successful submit finishes both the approval screen and the detail it came from.
        waitFor("closed", () -> choose.isFinishing() && detail.isFinishing());
        destroyedWithoutReceivers(chooseScreen);
        Map<String, String> event = event("SW-2001");
        assertEquals("城管局", event.get("zbdw"));
        assertEquals("环保局," + CENTRE, event.get("xbdw"));
        assertEquals("紧急", event.get("dj"));
        // The picked day is stored with an end-of-day time appended.
        assertEquals("2030-06-30 23:59:59", event.get("clsx"));
        assertEquals("请城管局牵头,环保局配合整治", event.get("fgldspyj"));
        assertFalse(event.get("qfsj").isEmpty());
        // The approval's process row carries the uploaded photo under /upload/.
        assertTrue(server.store.first("shwgProcess", "content", "请城管局牵头,环保局配合整治").get("filesPath").startsWith("/upload/"));
        // The pending tab reloads. Another pending event stays while the approved one drops out.
        waitFor("pending list without it", () -> row(pending, R.id.tv_event_title, "人行道路面塌陷") >= 0
                && row(pending, R.id.tv_event_title, "人民路占道经营") < 0);
    }

    /** The main unit asks to change the deadline and grade. */
    @Test
    public void mainUnitRequestsChange() {
        // As the main unit, tab 0 of its handling list lists the event.
        EventDetailActivity detail = detail("城管局", WgyEventHandleListActivity.class, 0, "河道垃圾堆积");
        waitFor("main unit buttons", () -> shown(detail, R.id.relative_main_depart_reply));
        // The main unit sees its reply panel but not the leader's check panel.
        assertFalse(shown(detail, R.id.relative_fgld_check));
        detail.findViewById(R.id.tv_main_depart_change_reply).performClick();
        ChangeReplyActivity change = next(detail, ChangeReplyActivity.class);
        // Counts history rows first, so the submit can be shown to add exactly one.
        int history = server.store.rows("shwgProcess").size();
        // Submitting with no change item ticked is refused with a toast.
        toastOnce(change, R.id.btn_upload, "请选择变更事项");
        ((CheckBox) change.findViewById(R.id.cb_change_time)).setChecked(true);
        ((CheckBox) change.findViewById(R.id.cb_change_degree)).setChecked(true);
        type(change, R.id.et_change_apply, "需协调多部门,申请延期并提级");
        change.findViewById(R.id.btn_upload).performClick();

        waitFor("closed", () -> change.isFinishing() && detail.isFinishing());
        Map<String, String> request = server.store.first("shwgProcess", "content", "需协调多部门,申请延期并提级");
        assertEquals(history + 1, server.store.rows("shwgProcess").size());
        assertEquals("SW-2002", request.get("bh"));
        assertEquals("反馈提交", request.get("oType1"));
        // The ticked items are joined with a comma in checkbox order: deadline, then grade.
        assertEquals("变更期限,变更等级", request.get("oType2"));
        // A new request starts with checkStatus 0, awaiting the leader.
        assertEquals("0", request.get("checkStatus"));
        assertEquals("城管局", request.get("sendPeople"));
    }

    /** The leader approves a change request: new main unit and deadline, the rest kept. */
    @Test
    public void leaderApprovesChange() {
        // Tab 1 of the leader list holds events with requests waiting for a check.
        EventDetailActivity detail = detail(CENTRE, FgldEventHandleListActivity.class, 1, "路灯损坏");
        waitFor("leader buttons", () -> shown(detail, R.id.relative_fgld_check));
        detail.findViewById(R.id.tv_fgld_change_check).performClick();
        ActivityController<UnHandleChangeListActivity> requestsScreen = screen(detail, UnHandleChangeListActivity.class);
        UnHandleChangeListActivity requests = requestsScreen.get();
        ListView rows = requests.findViewById(R.id.lv_change_list);
        // This event has exactly one open change request, whose type lists three items.
        assertEquals(1, rows.getAdapter().getCount());
        clickRow(rows, R.id.tv_change_type, "变更期限,变更等级,变更主办单位");
        ActivityController<ChangeApplyCheckActivity> checkScreen = screen(requests, ChangeApplyCheckActivity.class);
        ChangeApplyCheckActivity check = checkScreen.get();
        assertEquals("环保局", text(check, R.id.tv_xbdw));
        check.findViewById(R.id.tv_xbdw).performClick();
        // The co-unit field shows its current value but starts no picker when tapped here.
        assertNull(shadowOf(check).peekNextStartedActivity());
        // Checking without a main unit is refused, even though the request asked to change it.
        toastOnce(check, R.id.btn_check_upload, "请选择主办单位!");
        check.findViewById(R.id.tv_zbdw).performClick();
        pick(picker(check), "环保局");
        waitFor("main unit", () -> text(check, R.id.tv_zbdw).equals("环保局"));
        check.findViewById(R.id.tv_end_time).performClick();
        pickDate(2031, 3, 1);
        check.findViewById(R.id.tv_degree_confirm).performClick();
        choose("特急");
        type(check, R.id.et_check_suggestion, "同意由环保局主办");
        check.findViewById(R.id.btn_check_upload).performClick();

        waitFor("closed", () -> check.isFinishing() && requests.isFinishing() && detail.isFinishing());
        destroyedWithoutReceivers(checkScreen);
        destroyedWithoutReceivers(requestsScreen);
        Map<String, String> event = event("SW-2003");
        assertEquals("环保局", event.get("zbdw"));
        // Choosing the unit also stores its id, 202 for this unit.
        assertEquals("202", event.get("zbdwID"));
        // Here the deadline is stored as a bare date, without the end-of-day time the first
        // approval adds.
        assertEquals("2031-03-01", event.get("clsx"));
        assertEquals("环保局", event.get("xbdw"));
        assertEquals("特急", event.get("dj"));
        // The approved request 9003 moves to checkStatus 2. The leader's reply row points back to
        // it through pid.
        assertEquals("2", server.store.first("shwgProcess", "id", "9003").get("checkStatus"));
        assertEquals("9003", server.store.first("shwgProcess", "content", "同意由环保局主办").get("pid"));
    }

    /** The main unit asks to close with a photo, then amends the request. */
    @Test
    public void mainUnitRequestsClosingAndAmends() {
        EventDetailActivity detail = detail("城管局", WgyEventHandleListActivity.class, 0, "河道垃圾堆积");
        waitFor("main unit buttons", () -> shown(detail, R.id.relative_main_depart_reply));
        // With no pending request, the main unit's button offers a plain close application.
        assertEquals("处结申请", text(detail, R.id.tv_main_depart_finish_reply));
        detail.findViewById(R.id.tv_main_depart_finish_reply).performClick();
        FinishReplyActivity apply = next(detail, FinishReplyActivity.class);
        assertEquals("城管局", text(apply, R.id.tv_apply_depart));
        toastOnce(apply, R.id.btn_upload, "请填写处结申请!");
        takePhoto(apply);
        type(apply, R.id.et_finish_apply, "垃圾已清运");
        apply.findViewById(R.id.btn_upload).performClick();
        waitFor("closed", () -> apply.isFinishing() && detail.isFinishing());
        Map<String, String> request = server.store.first("shwgProcess", "content", "垃圾已清运");
        assertEquals("申请处结", request.get("oType1"));
        assertEquals("0", request.get("checkStatus"));
        // One photo gives a single upload path ending in .jpg.
        assertTrue(request.get("filesPath").matches("/upload/\\w+\\.jpg"));

        EventDetailActivity again = detail("城管局", WgyEventHandleListActivity.class, 0, "河道垃圾堆积");
        // Reopening the same event, the button now offers to amend the pending request.
        waitFor("amend button", () -> text(again, R.id.tv_main_depart_finish_reply).startsWith("修改处结申请"));
        again.findViewById(R.id.tv_main_depart_finish_reply).performClick();
        FinishReplyActivity amend = next(again, FinishReplyActivity.class);
        // The amend form is filled from the stored request.
        assertEquals("垃圾已清运", text(amend, R.id.et_finish_apply));
        GridView photos = amend.findViewById(R.id.gv_photo);
        // The grid has one cell per photo plus the trailing add cell, so 2 means one saved photo.
        assertEquals(2, photos.getAdapter().getCount());
        String kept = request.get("filesPath");
        // Deletes the saved photo from its cell, leaving only the add cell, before a new one is
        // taken.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.btn_delete_photo).performClick();
        assertEquals(1, photos.getAdapter().getCount());
        takePhoto(amend);
        int history = server.store.rows("shwgProcess").size();
        type(amend, R.id.et_finish_apply, "垃圾已清运,河岸已冲洗");
        amend.findViewById(R.id.btn_upload).performClick();
        waitFor("amended", () -> amend.isFinishing() && again.isFinishing());
        assertEquals("垃圾已清运,河岸已冲洗", request.get("content"));
        // The history row count is unchanged, so the amendment rewrote the existing request rather
        // than adding one.
        assertEquals(history, server.store.rows("shwgProcess").size());
        assertTrue(request.get("filesPath").matches("/upload/\\w+\\.jpg"));
        // The stored path is a single new upload, not the deleted one.
        assertFalse(request.get("filesPath").equals(kept));
    }

    /** The leader approves closing with two photos; the event is closed and its approval row shows them. */
    @Test
    public void leaderApprovesClosing() {
        EventDetailActivity detail = detail(CENTRE, FgldEventHandleListActivity.class, 1, "井盖缺失");
        waitFor("leader buttons", () -> shown(detail, R.id.relative_fgld_check));
        detail.findViewById(R.id.tv_fgld_finish_check).performClick();
        FinishApplyCheckActivity check = next(detail, FinishApplyCheckActivity.class);
        // The signing leader's name is filled in as the logged-in command centre.
        assertEquals(CENTRE, text(check, R.id.tv_sign_boss));
        // Submitting without a status is refused with a toast.
        toastOnce(check, R.id.btn_check_upload, "状态不能为空!");
        check.findViewById(R.id.tv_status).performClick();
        choose("同意");
        type(check, R.id.et_check_suggestion, "井盖已核实,同意处结");
        takePhoto(check);
        takePhoto(check);
        check.findViewById(R.id.btn_check_upload).performClick();
        waitFor("closed", () -> check.isFinishing() && detail.isFinishing());
        // An approved close sets the event's ifcj to 2 and request 9005's checkStatus to 2.
        assertEquals("2", event("SW-2004").get("ifcj"));
        assertEquals("2", server.store.first("shwgProcess", "id", "9005").get("checkStatus"));
        Map<String, String> approval = server.store.first("shwgProcess", "content", "井盖已核实,同意处结");
        assertEquals("9005", approval.get("pid"));
        // Two photos are stored as two upload paths joined by '|'.
        assertTrue(approval.get("filesPath").matches("/upload/\\w+\\.jpg\\|/upload/\\w+\\.jpg"));

        // Tab 4 still lists the event after closing. Its approval row in the history shows both
        // photos.
        EventDetailActivity closed = detail(CENTRE, FgldEventHandleListActivity.class, 4, "井盖缺失");
        ListView history = closed.findViewById(R.id.lv_event_detail);
        waitFor("approval row", () -> row(history, R.id.tv_check_content, "井盖已核实") >= 0);
        View row = history.getAdapter().getView(row(history, R.id.tv_check_content, "井盖已核实"), null, history);
        assertEquals(2, ((GridView) row.findViewById(R.id.gv_photo)).getAdapter().getCount());
    }

    /** A co-unit replies, also after the screen was recreated. */
    @Test
    public void coUnitReplies() {
        // As a co-unit, tab 1 of its handling list holds the event.
        EventDetailActivity detail = detail("环保局", WgyEventHandleListActivity.class, 1, "河道垃圾堆积");
        waitFor("co-unit button", () -> shown(detail, R.id.relative_sub_depart_reply));
        assertFalse(shown(detail, R.id.relative_main_depart_reply));
        detail.findViewById(R.id.tv_sub_depart_change_reply).performClick();
        ActivityController<SubDepartReplyActivity> screen = Robolectric.buildActivity(SubDepartReplyActivity.class,
                waitForStarted(detail, SubDepartReplyActivity.class)).setup();
        // Recreating the screen before any input checks that the reply still works with the new
        // instance, which screen.get() now returns.
        screen.recreate();
        SubDepartReplyActivity reply = screen.get();
        // An empty reply is refused with a toast.
        toastOnce(reply, R.id.btn_check_upload, "单位答复内容不能为空!");
        type(reply, R.id.et_check_suggestion, "已安排人员配合清理");
        reply.findViewById(R.id.btn_check_upload).performClick();
        waitFor("closed", () -> reply.isFinishing() && detail.isFinishing());
        Map<String, String> row = server.store.first("shwgProcess", "content", "已安排人员配合清理");
        assertEquals("SW-2002", row.get("bh"));
        assertEquals("单位答复", row.get("oType1"));
        assertEquals("环保局", row.get("sendPeople"));
        EventDetailActivity again = detail("环保局", WgyEventHandleListActivity.class, 1, "河道垃圾堆积");
        // Reopening the event, the reply button counts one earlier reply.
        waitFor("reply counted", () -> text(again, R.id.tv_sub_depart_change_reply).contains("已答复1次"));
    }

    /** The command centre sends a returned event on again, here back to its own first approval. */
    @Test
    public void centreResendsReturnedEvent() {
        FgldEventHandleListActivity list = open(FgldEventHandleListActivity.class, loggedIn(CENTRE, FgldEventHandleListActivity.class));
        // Tab 2 lists this event with the status label 已退回.
        ListView open = tabRows(list, 2);
        clickRow(open, R.id.tv_event_title, "违章搭建");
        assertEquals("已退回", status(open, "违章搭建"));
        EventDetailActivity detail = next(list, EventDetailActivity.class);
        waitFor("resend button", () -> shown(detail, R.id.relative_send_to_fgld));
        detail.findViewById(R.id.tv_send_to_fgld).performClick();
        FgldChooseActivity send = next(detail, FgldChooseActivity.class);
        // Submitting with no unit group is refused. Picking a unit before a group is refused too.
        toastOnce(send, R.id.btn_upload, "单位群类不能为空!");
        toastOnce(send, R.id.tv_depart, "请先选择单位群类!");
        send.findViewById(R.id.tv_depart_kind).performClick();
        choose("政府职能部门");
        send.findViewById(R.id.tv_depart).performClick();
        choose("城管局");
        // Changing the group clears the unit already picked, so submitting again is refused for
        // the missing unit.
        send.findViewById(R.id.tv_depart_kind).performClick();
        choose("条线部门");
        assertEquals("", text(send, R.id.tv_depart));
        toastOnce(send, R.id.btn_upload, "办理单位不能为空!");
        send.findViewById(R.id.tv_depart).performClick();
        // The command centre is offered as a unit of the newly chosen group, which sends the event
        // back to its own first approval.
        choose(CENTRE);
        send.findViewById(R.id.btn_upload).performClick();
        // Success is shown in a dialog, not a toast, before both screens finish.
        waitFor("sent", () -> dialogShowed("发送成功!"));
        waitFor("closed", () -> send.isFinishing() && detail.isFinishing());
        Map<String, String> event = event("SW-2005");
        assertEquals(CENTRE, event.get("fgld"));
        assertEquals("0", event.get("ifth"));
        // The open list reloads and now shows the event as 未处结.
        waitFor("list reloaded", () -> "未处结".equals(status(open, "违章搭建")));
        // The event is waiting again in the first-approval tab.
        ListView pending = tabRows(list, 0);
        waitFor("waits for approval", () -> row(pending, R.id.tv_event_title, "违章搭建") >= 0);
    }

    /**
     * Reads the status label of the first row whose title contains the text, or null when no row
     * matches.
     */
    static String status(ListView list, String title) {
        int i = row(list, R.id.tv_event_title, title);
        return i < 0 ? null : ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_circle)).getText().toString();
    }

    /** A grid worker records an event handled on the spot (a cancelled pick is not applied to the next dialog), then edits it. */
    @Test
    public void workerRecordsOnTheSpotEventAndEditsIt() {
        WgyFinishEventListActivity list = open(WgyFinishEventListActivity.class, loggedIn("zhangsan", WgyFinishEventListActivity.class));
        // The list sits in the activity's decor view, and its pull-to-refresh wrapper is unwrapped
        // to reach the ListView.
        ListView rows = rows(list.getWindow().getDecorView(), R.id.lv_check_list);
        waitFor("own rows", () -> row(rows, R.id.tv_company_name, "楼道堆物纠纷") >= 0);
        list.findViewById(R.id.btn_upload).performClick();
        WgyFinishEventUploadActivity add = next(list, WgyFinishEventUploadActivity.class);
        // The depart field of a new record shows the worker's login name.
        assertEquals("zhangsan", text(add, R.id.tv_upload_depart));
        toastOnce(add, R.id.btn_upload_finish_event, "请选择事由!");
        add.findViewById(R.id.tv_upload_type).performClick();
        waitFor("types", () -> dialogList() != null && position(dialogList(), "便民服务") >= 0);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Taps an item in the cause dialog, then cancels, so that pick should not be applied.
        int tapped = position(types.getListView(), "便民服务");
        types.getListView().performItemClick(types.getListView().getAdapter().getView(tapped, null, types.getListView()), tapped, tapped);
        types.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String kind = text(add, R.id.tv_upload_kind);
        add.findViewById(R.id.tv_upload_kind).performClick();
        // Waits for a new list dialog, the kind dialog, different from the cancelled cause dialog.
        waitFor("kinds", () -> dialogList() != null && ShadowDialog.getLatestDialog() != types);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the kind dialog with nothing newly chosen leaves the kind label as it was.
        // The cancelled tap did not carry over.
        assertEquals(kind, text(add, R.id.tv_upload_kind));
        add.findViewById(R.id.tv_upload_type).performClick();
        choose("便民服务");
        type(add, R.id.et_title, "独居老人送医");
        type(add, R.id.et_event_content, "独居老人突发不适");
        // Without a handling result the submit is refused with a toast.
        toastOnce(add, R.id.btn_upload_finish_event, "请填写处理结果");
        type(add, R.id.et_event_finish_content, "已陪同送医");
        add.findViewById(R.id.btn_upload_finish_event).performClick();
        waitFor("closed", add::isFinishing);
        Map<String, String> record = server.store.first("wgyFinishEvents", "title", "独居老人送医");
        assertEquals("101", record.get("loginid"));
        assertEquals("便民服务", record.get("tbsy"));
        // The record's depart is the worker's unit, not the login name shown on the form.
        assertEquals("城东街道", record.get("depart"));
        waitFor("list refreshed", () -> row(rows, R.id.tv_company_name, "独居老人送医") >= 0);

        clickRow(rows, R.id.tv_company_name, "独居老人送医");
        WgyFinishEventUploadActivity show = next(list, WgyFinishEventUploadActivity.class);
        assertEquals("已陪同送医", text(show, R.id.et_event_finish_content));
        // An existing record opens read-only, with the submit button hidden until editing is
        // confirmed.
        assertFalse(shown(show, R.id.btn_upload_finish_event));
        ((Toolbar) show.findViewById(R.id.tb_navigation)).getMenu().performIdentifierAction(R.id.item_edit, 0);
        waitFor("ask", () -> dialogShowed("是否对该表单进行编辑?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("editing", () -> shown(show, R.id.btn_upload_finish_event));
        type(show, R.id.et_event_finish_content, "已陪同送医,通知家属");
        show.findViewById(R.id.btn_upload_finish_event).performClick();
        waitFor("edited", show::isFinishing);
        // The record Map is the stored row, so it shows the edited result.
        assertEquals("已陪同送医,通知家属", record.get("cljg"));
        // The row count is unchanged by the edit, so the edit updated the record in place.
        assertEquals(3, server.store.rows("wgyFinishEvents").size());
    }

    /** A grid worker's report goes through first approval and a close request to closed. */
    @Test
    public void eventWalksFromReportToClosed() {
        // Starts as the grid worker and reports through the toolbar's add item.
        EventUploadListActivity reports = open(EventUploadListActivity.class, loggedIn("zhangsan", EventUploadListActivity.class));
        ((Toolbar) reports.findViewById(R.id.tb_navigation)).getMenu().performIdentifierAction(R.id.item_add, 0);
        EventUploadActivity report = next(reports, EventUploadActivity.class);
        report.findViewById(R.id.tv_upload_type).performClick();
        choose("城市管理");
        report.findViewById(R.id.tv_upload_sub_type).performClick();
        choose("市政设施");
        report.findViewById(R.id.tv_upload_degree).performClick();
        choose("紧急");
        report.findViewById(R.id.tv_time_suggestion).performClick();
        pickDate(2030, 9, 30);
        type(report, R.id.et_title, "桥栏杆断裂");
        type(report, R.id.et_event_content, "东河桥南侧栏杆断裂两米");
        report.findViewById(R.id.tv_boss).performClick();
        choose(CENTRE);
        // The report is sent to the command centre chosen in the boss dialog.
        report.findViewById(R.id.btn_upload_zhzhzx).performClick();
        waitFor("reported", report::isFinishing);
        // Keeps the stored row, whose later changes are checked through this Map.
        Map<String, String> event = server.store.first("shwgEvents", "title", "桥栏杆断裂");

        EventDetailActivity approve = detail(CENTRE, FgldEventHandleListActivity.class, 0, "桥栏杆断裂");
        waitFor("first approval", () -> shown(approve, R.id.relative_fgld_first_check));
        approve.findViewById(R.id.tv_fgld_first_check).performClick();
        ChooseWgyActivity choose = next(approve, ChooseWgyActivity.class);
        choose.findViewById(R.id.tv_depart_kind).performClick();
        // A main unit and an instruction are enough for the first approval, without co-units,
        // grade or photo.
        pick(picker(choose), "城管局");
        waitFor("main unit", () -> text(choose, R.id.tv_depart_kind).equals("城管局"));
        type(choose, R.id.et_pbyj, "请城管局修复");
        choose.findViewById(R.id.btn_upload).performClick();
        waitFor("approved", () -> choose.isFinishing() && approve.isFinishing());
        assertFalse(event.get("qfsj").isEmpty());
        // The approval keeps the grade set in the report.
        assertEquals("紧急", event.get("dj"));

        EventDetailActivity handle = detail("城管局", WgyEventHandleListActivity.class, 0, "桥栏杆断裂");
        waitFor("main unit buttons", () -> shown(handle, R.id.relative_main_depart_reply));
        handle.findViewById(R.id.tv_main_depart_finish_reply).performClick();
        FinishReplyActivity apply = next(handle, FinishReplyActivity.class);
        type(apply, R.id.et_finish_apply, "栏杆已焊接修复");
        apply.findViewById(R.id.btn_upload).performClick();
        waitFor("close requested", () -> apply.isFinishing() && handle.isFinishing());

        EventDetailActivity close = detail(CENTRE, FgldEventHandleListActivity.class, 1, "桥栏杆断裂");
        waitFor("leader buttons", () -> shown(close, R.id.relative_fgld_check));
        close.findViewById(R.id.tv_fgld_finish_check).performClick();
        FinishApplyCheckActivity check = next(close, FinishApplyCheckActivity.class);
        check.findViewById(R.id.tv_status).performClick();
        choose("同意");
        check.findViewById(R.id.btn_check_upload).performClick();
        waitFor("closed", () -> check.isFinishing() && close.isFinishing());
        // Once the leader agrees to the close, the event's ifcj is 2.
        assertEquals("2", event.get("ifcj"));

        AppCompatActivity all = open(FgldEventHandleListActivity.class, loggedIn(CENTRE, FgldEventHandleListActivity.class));
        // Tab 4 of the leader list shows the event as 已处结.
        ListView rows = tabRows(all, 4);
        waitFor("row", () -> row(rows, R.id.tv_event_title, "桥栏杆断裂") >= 0);
        assertEquals("已处结", status(rows, "桥栏杆断裂"));
    }

    /** Each role sees only its actions; the leader's checks say so when nothing of theirs waits. */
    @Test
    public void detailButtonsFollowRoleAndState() {
        // Every action panel the detail can show, one per role or state.
        int[] buttons = {R.id.relative_fgld_first_check, R.id.relative_fgld_check, R.id.relative_main_depart_reply,
                R.id.relative_sub_depart_reply, R.id.relative_send_to_fgld};
        // The reporter's own view, the leader's tab 4 and a main unit's tab 4 each show none of
        // the panels.
        EventDetailActivity[] none = {detail("zhangsan", EventUploadListActivity.class, 0, "河道垃圾堆积"),
                detail(CENTRE, FgldEventHandleListActivity.class, 4, "河道垃圾堆积"),
                detail("城管局", WgyEventHandleListActivity.class, 4, "东河水面漂浮物")};
        for (EventDetailActivity detail : none) {
            for (int button : buttons) {
                assertFalse(shown(detail, button));
            }
        }
        EventDetailActivity closePending = detail(CENTRE, FgldEventHandleListActivity.class, 1, "井盖缺失");
        waitFor("leader buttons", () -> shown(closePending, R.id.relative_fgld_check));
        // The finish-check button counts one close application for this event.
        assertTrue(text(closePending, R.id.tv_fgld_finish_check).contains("已申请处结1次"));
        closePending.findViewById(R.id.tv_fgld_change_check).performClick();
        // This event has no change request, so the change check only shows a dialog.
        waitFor("no change request", () -> dialogShowed("无变更申请!"));
        EventDetailActivity changePending = detail(CENTRE, FgldEventHandleListActivity.class, 1, "路灯损坏");
        waitFor("leader buttons", () -> shown(changePending, R.id.relative_fgld_check));
        changePending.findViewById(R.id.tv_fgld_finish_check).performClick();
        waitFor("no close request", () -> dialogShowed("无相关处结申请!"));
        // Neither refused check started a screen.
        assertNull(shadowOf(closePending).peekNextStartedActivity());
        assertNull(shadowOf(changePending).peekNextStartedActivity());
    }

    /** A refused close request leaves the event open: the unit asks anew, the leader has nothing to check. */
    @Test
    public void refusedClosingKeepsEventOpen() {
        EventDetailActivity detail = detail(CENTRE, FgldEventHandleListActivity.class, 1, "井盖缺失");
        waitFor("leader buttons", () -> shown(detail, R.id.relative_fgld_check));
        detail.findViewById(R.id.tv_fgld_finish_check).performClick();
        FinishApplyCheckActivity check = next(detail, FinishApplyCheckActivity.class);
        check.findViewById(R.id.tv_status).performClick();
        choose("不同意");
        type(check, R.id.et_check_suggestion, "井盖未固定,请返工");
        check.findViewById(R.id.btn_check_upload).performClick();
        waitFor("closed", () -> check.isFinishing() && detail.isFinishing());
        // A refused close leaves ifcj at 0 and sets request 9005's checkStatus to 1.
        assertEquals("0", event("SW-2004").get("ifcj"));
        assertEquals("1", server.store.first("shwgProcess", "id", "9005").get("checkStatus"));
        // A refusal without photos stores an empty filesPath.
        assertEquals("", server.store.first("shwgProcess", "content", "井盖未固定,请返工").get("filesPath"));

        EventDetailActivity unit = detail("城管局", WgyEventHandleListActivity.class, 0, "井盖缺失");
        // After the refusal the unit's button offers a plain close application again.
        waitFor("ask anew", () -> text(unit, R.id.tv_main_depart_finish_reply).equals("处结申请"));
        ListView history = unit.findViewById(R.id.lv_event_detail);
        // The refusal's history row comes after the application it answers.
        assertTrue(row(history, R.id.tv_check_status, "不同意") > row(history, R.id.tv_finish_apply, "井盖已补装"));
        unit.findViewById(R.id.tv_main_depart_finish_reply).performClick();
        // The new form is started in add mode, not as an amendment of the refused request.
        assertEquals("add", waitForStarted(unit, FinishReplyActivity.class).getStringExtra("type"));
        EventDetailActivity leader = detail(CENTRE, FgldEventHandleListActivity.class, 4, "井盖缺失");
        waitFor("leader buttons", () -> shown(leader, R.id.relative_fgld_check));
        leader.findViewById(R.id.tv_fgld_finish_check).performClick();
        // With no pending application, the leader's finish check only shows a dialog.
        waitFor("nothing to check", () -> dialogShowed("无相关处结申请!"));
    }

    /** The unit picker filters by category and by name, takes no group for a unit or co-unit, toggles co-units and shows the earlier choice. */
    @Test
    public void unitPickerFiltersTogglesAndKeepsChoice() {
        EventDetailActivity detail = detail(CENTRE, FgldEventHandleListActivity.class, 0, "人民路占道经营");
        waitFor("first approval", () -> shown(detail, R.id.relative_fgld_first_check));
        detail.findViewById(R.id.tv_fgld_first_check).performClick();
        ChooseWgyActivity choose = next(detail, ChooseWgyActivity.class);
        choose.findViewById(R.id.tv_depart_kind).performClick();
        BldwChooseListActivity main = picker(choose);
        GridView mainUnits = main.findViewById(R.id.gv_sub_depart);
        // With no category chosen the picker offers three units.
        assertEquals(3, mainUnits.getAdapter().getCount());
        category(main, "条线部门");
        waitFor("one category", () -> mainUnits.getAdapter().getCount() == 1 && row(mainUnits, R.id.tv_sub_depart, CENTRE) == 0);
        category(main, "我的分组");
        waitFor("groups", () -> row(mainUnits, R.id.tv_sub_depart, "城管执法组") >= 0);
        // Tapping a group cell selects no unit, so confirming is refused and the picker stays
        // open.
        mainUnits.getAdapter().getView(0, null, mainUnits).findViewById(R.id.tv_sub_depart).performClick();
        toastOnce(main, R.id.btn_confirm, "请选择相关单位");
        assertFalse(main.isFinishing());

        choose.findViewById(R.id.tv_depart_sub_kind).performClick();
        BldwChooseListActivity co = picker(choose);
        GridView units = co.findViewById(R.id.gv_sub_depart);
        category(co, "我的分组");
        waitFor("co-groups", () -> row(units, R.id.tv_sub_depart, "城管执法组") >= 0);
        units.getAdapter().getView(0, null, units).findViewById(R.id.tv_sub_depart).performClick();
        toastOnce(co, R.id.btn_confirm, "请选择相关单位");
        // Searching with an empty box is refused with a toast.
        toastOnce(co, R.id.btn_search, "请输入要搜索的单位");
        type(co, R.id.et_search_input, "环保");
        co.findViewById(R.id.btn_search).performClick();
        waitFor("found", () -> units.getAdapter().getCount() == 1 && row(units, R.id.tv_sub_depart, "环保局") == 0);
        // Tapping a unit writes its name into the result field. Tapping it again removes it, so
        // confirming is refused.
        units.getAdapter().getView(0, null, units).findViewById(R.id.tv_sub_depart).performClick();
        assertEquals("环保局", text(co, R.id.tv_search_result));
        units.getAdapter().getView(0, null, units).findViewById(R.id.tv_sub_depart).performClick();
        assertEquals("", text(co, R.id.tv_search_result));
        toastOnce(co, R.id.btn_confirm, "请选择相关单位");
        pick(co, "环保局");
        waitFor("co-unit", () -> text(choose, R.id.tv_depart_sub_kind).equals("环保局"));
        choose.findViewById(R.id.tv_depart_sub_kind).performClick();
        // Reopening the co-unit picker shows the unit chosen before.
        assertEquals("环保局", text(picker(choose), R.id.tv_search_result));
    }

    static void category(BldwChooseListActivity picker, String name) {
        ListView kinds = picker.findViewById(R.id.lv_main_depart);
        waitFor("category " + name, () -> row(kinds, R.id.tv_main_depart, name) >= 0);
        // Clicks the text view inside a freshly built category row, where the picker's listener is
        // attached.
        kinds.getAdapter().getView(row(kinds, R.id.tv_main_depart, name), null, kinds).findViewById(R.id.tv_main_depart).performClick();
    }

    /** Grid workers list their own records, street staff the street's; units cannot record; only the maker edits. */
    @Test
    public void onTheSpotListsByRoleAndOnlyMakerEdits() {
        WgyFinishEventListActivity own = open(WgyFinishEventListActivity.class, loggedIn("zhangsan", WgyFinishEventListActivity.class));
        ListView ownRows = rows(own.getWindow().getDecorView(), R.id.lv_check_list);
        waitFor("own rows", () -> row(ownRows, R.id.tv_company_name, "楼道堆物纠纷") >= 0);
        // A grid worker's own list does not include another worker's record.
        assertEquals(-1, row(ownRows, R.id.tv_company_name, "电动车楼道充电"));

        // Changes lisi's role in the store before logging in, so the role written to preferences
        // and extras is 40.
        server.store.first("users", "loginName", "lisi").put("role", "40");
        WgyFinishEventListActivity street = open(WgyFinishEventListActivity.class, loggedIn("lisi", WgyFinishEventListActivity.class));
        ListView streetRows = rows(street.getWindow().getDecorView(), R.id.lv_check_list);
        waitFor("street rows", () -> row(streetRows, R.id.tv_company_name, "电动车楼道充电") >= 0);
        clickRow(streetRows, R.id.tv_company_name, "楼道堆物纠纷");
        WgyFinishEventUploadActivity other = next(street, WgyFinishEventUploadActivity.class);
        ((Toolbar) other.findViewById(R.id.tb_navigation)).getMenu().performIdentifierAction(R.id.item_edit, 0);
        // Editing a record made by someone else is refused with a dialog, and the submit stays
        // hidden.
        waitFor("refused", () -> dialogShowed("非本人提交的处理表,无法进行修改!"));
        assertFalse(shown(other, R.id.btn_upload_finish_event));

        WgyFinishEventListActivity unit = open(WgyFinishEventListActivity.class, loggedIn("城管局", WgyFinishEventListActivity.class));
        // A unit account gets a no-records toast. Adding is refused with a dialog and starts no
        // screen.
        waitForToast("没有相关的记录!");
        unit.findViewById(R.id.btn_upload).performClick();
        waitFor("units may not record", () -> dialogShowed("单位账号无法提交事项,请用网格员账号(个人账号)提交!"));
        assertNull(shadowOf(unit).peekNextStartedActivity());
    }

    /** A submit the server fails keeps the screen and its text, and a second try goes through. */
    @Test
    public void failedReplyCanBeSentAgain() {
        EventDetailActivity detail = detail("环保局", WgyEventHandleListActivity.class, 1, "河道垃圾堆积");
        waitFor("co-unit button", () -> shown(detail, R.id.relative_sub_depart_reply));
        detail.findViewById(R.id.tv_sub_depart_change_reply).performClick();
        SubDepartReplyActivity reply = next(detail, SubDepartReplyActivity.class);
        Map<String, String> event = event("SW-2002");
        // Removes the event from the store, so the server fails the reply.
        server.store.rows("shwgEvents").remove(event);
        type(reply, R.id.et_check_suggestion, "已安排人员配合清理");
        reply.findViewById(R.id.btn_check_upload).performClick();
        waitFor("error shown", () -> dialogShowed("你的网络有问题,请稍后重试!"));
        // The error dialog closes on its own. The screens and the typed text must survive it.
        waitFor("error closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reply.isFinishing() || detail.isFinishing());
        assertEquals("已安排人员配合清理", text(reply, R.id.et_check_suggestion));
        // Puts the same row back, so the retry finds the event.
        server.store.rows("shwgEvents").add(event);
        reply.findViewById(R.id.btn_check_upload).performClick();
        waitFor("closed", () -> reply.isFinishing() && detail.isFinishing());
        assertEquals("SW-2002", server.store.first("shwgProcess", "content", "已安排人员配合清理").get("bh"));
    }

    /** Adds a photo to the screen's photo grid with the camera. */
    static void takePhoto(Activity activity) {
        GridView grid = activity.findViewById(R.id.gv_photo);
        int photos = grid.getAdapter().getCount();
        // The add button sits in the grid's last cell, after the existing photos.
        grid.getAdapter().getView(photos - 1, null, grid).findViewById(R.id.btn_add_photo).performClick();
        waitFor("action sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Retries until a view reading 拍照 in the action sheet accepts the click.
        waitFor("camera", () -> tap(sheet, "拍照"));
        // The photo has been added once the grid holds one more cell.
        waitFor("photo added", () -> grid.getAdapter().getCount() == photos + 1);
    }

    static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // performClick returns true only when a click listener handled the tap, so a view
            // without one counts as not tapped.
            return view.performClick();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (tap(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The unit picker the screen started, once its units have loaded. */
    static BldwChooseListActivity picker(Activity from) {
        BldwChooseListActivity picker = next(from, BldwChooseListActivity.class);
        GridView grid = picker.findViewById(R.id.gv_sub_depart);
        // The picker is returned only after its grid holds at least one unit from the server.
        waitFor("units", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return picker;
    }

    /** Taps the units in the picker and confirms. */
    static void pick(BldwChooseListActivity picker, String... units) {
        GridView grid = picker.findViewById(R.id.gv_sub_depart);
        for (String unit : units) {
            waitFor("unit " + unit, () -> row(grid, R.id.tv_sub_depart, unit) >= 0);
            // Each tap toggles that unit, so passing the same name twice would unselect it.
            grid.getAdapter().getView(row(grid, R.id.tv_sub_depart, unit), null, grid).findViewById(R.id.tv_sub_depart).performClick();
        }
        picker.findViewById(R.id.btn_confirm).performClick();
        // A successful confirm finishes the picker. If the confirm is refused, the wait times out.
        waitFor("picker closed", picker::isFinishing);
    }
}
