/*
 * Robolectric tests that drive the older patrol, survey and emergency screens from the
 * social-management hub, then check the fake server's store tables after each submit. tile() logs
 * in, opens the hub, taps one tile and builds whatever activity that tile started. page(), shown()
 * and waitForRows() read company names from a fragment's pull-to-refresh list, and tapRow() clicks
 * a row past the list's header. The patrol tests follow one order: the list loads, the add form
 * submits, a fresh list shows the new row first, a tapped row opens an edit form, and the edit
 * saves in place.
 */
package com.norrolin.zhzp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrolin.zhzp.AFunction.EmergencyManage.EmergencyResponse.EmergencyResponseUploadActivity;
import com.norrolin.zhzp.AFunction.FoodDrugManage.FoodDrugManageCyfwhjActivity;
import com.norrolin.zhzp.AFunction.SocialManageMainActivity;
import com.norrolin.zhzp.Aqsc.Aqsc_Fragment01;
import com.norrolin.zhzp.Aqsc.Aqsc_Fragment02;
import com.norrolin.zhzp.Aqsc.Aqsc_Main;
import com.norrolin.zhzp.Aqsc.Safety_patrol_updata02;
import com.norrolin.zhzp.Fire_control.Add_Fire_Control;
import com.norrolin.zhzp.Fire_control.Fire_Control;
import com.norrolin.zhzp.Hjbh.Environmental_patrol_updata;
import com.norrolin.zhzp.Hjbh.Hjbh_Fragment01;
import com.norrolin.zhzp.Hjbh.Hjbh_Fragment02;
import com.norrolin.zhzp.Hjbh.Hjbh_Main;
import com.norrolin.zhzp.Social_Administration.Shgl_Main;
import com.norrolin.zhzp.Yjgl.Yjgl_miain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The environment, safety and fire-safety patrols, the catering survey and the emergency categories. */
public class OlderPatrolsAndSurveysTest extends AppTestBase {

    /** Logs zhangsan in, opens the older modules' hub from the social-management screen, taps the tile. */
    private static ActivityController<? extends Activity> tile(int tile, Class<? extends Activity> target) {
        // setup() runs the create, start and resume steps, so the screen is on show before its
        // button is clicked.
        SocialManageMainActivity social = Robolectric.buildActivity(SocialManageMainActivity.class,
                loggedIn("zhangsan", SocialManageMainActivity.class)).setup().get();
        social.findViewById(R.id.btn_shgl_main).performClick();
        // The hub comes from the activity the social screen started, not from a direct build.
        Shgl_Main hub = next(social, Shgl_Main.class);
        hub.findViewById(tile).performClick();
        // The target is built from the Intent the hub actually started, so any extras the app sets
        // reach it. The controller is returned so the emergency test can send a new intent later.
        return Robolectric.buildActivity(target, waitForStarted(hub, target)).setup();
    }

    /** The view of the tab page that this fragment class shows. */
    private static View page(Activity activity, Class<? extends Fragment> page) {
        // Only works on a FragmentActivity, since anything else fails the cast. The first attached
        // fragment of the class wins.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails here, not with a null view later, when the tab's fragment is not attached.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static ListView list(View root) {
        // The pull-to-refresh widget wraps an inner ListView, which holds the adapter and takes
        // item clicks.
        return ((PullToRefreshListView) root.findViewById(R.id.visit_list)).getRefreshableView();
    }

    /** The company names the list shows, top to bottom. */
    private static List<String> shown(View root) {
        List<String> names = new ArrayList<>();
        ListView list = list(root);
        // Before any data arrives there is no adapter, so an empty list comes back and a waiting
        // caller keeps polling instead of throwing.
        if (list.getAdapter() != null) {
            // The adapter is a HeaderViewListAdapter because the list has a header row; unwrapping
            // it means only data rows are counted.
            ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                // Each row is inflated fresh with getView(i, null, list), so rows scrolled out of
                // sight are read as well.
                names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.company_name)).getText().toString());
            }
        }
        return names;
    }

    private static void waitForRows(View root, String... names) {
        // The match is exact and in order, so an extra, missing or reordered row keeps the wait
        // going.
        waitFor(Arrays.toString(names), () -> shown(root).equals(Arrays.asList(names)));
    }

    /** Taps a row (the list's header row comes first). */
    private static void tapRow(View root, int row) {
        // Position 0 is the header, so data row 1 is clicked at position 2.
        list(root).performItemClick(null, row + 1, row + 1);
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Submitting gives this message, once, and sends nothing. */
    private static void refuses(Activity form, int submit, String message) {
        // Toasts are counted before the click so that exactly one new one is required; a second
        // toast after the refusal would fail.
        int before = ShadowToast.shownToastCount();
        form.findViewById(submit).performClick();
        waitForToast(message);
        assertEquals(before + 1, ShadowToast.shownToastCount());
    }

    private static void pickDate(Activity form, int field, int year, int month, int day) {
        form.findViewById(field).performClick();
        // Assumes the click opened a DatePickerDialog and that it is the latest dialog; otherwise
        // the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so December passed as 12 becomes 11.
        picker.updateDate(year, month - 1, day);
        // The positive button fires the form's date listener, which fills the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends as soon as the field holds any text.
        waitFor("date picked", () -> !text(form, field).isEmpty());
    }

    /** The environmental patrol list, a new patrol, an edit, and the double-random list (type 2). */
    @Test
    public void environmentalPatrols() {
        Hjbh_Main main = (Hjbh_Main) tile(R.id.hjbh_rl, Hjbh_Main.class).get();
        // Both tabs start with the same two seeded rows.
        waitForRows(page(main, Hjbh_Fragment01.class), "滨河印染厂", "城东化工有限公司");
        waitForRows(page(main, Hjbh_Fragment02.class), "滨河印染厂", "城东化工有限公司");

        page(main, Hjbh_Fragment01.class).findViewById(R.id.add_visit).performClick();
        Environmental_patrol_updata form = next(main, Environmental_patrol_updata.class);
        // A blank form is refused before any field is typed.
        refuses(form, R.id.hbxc_updata, "请完善必填信息");
        type(form, R.id.company_name, "城东建材市场");
        type(form, R.id.hbxc_man, "张三");
        type(form, R.id.hbxc_qk, "堆场未覆盖");
        // Picking 2026, 12, 1 is stored below as a checkdate starting "2026-12-01 ", with a time
        // after the space.
        pickDate(form, R.id.hbxc_date, 2026, 12, 1);
        form.findViewById(R.id.hbxc_updata).performClick();
        // The table grows from its two seeded rows to three.
        waitFor("patrol saved", () -> server.store.rows("hbxc").size() == 3);
        Map<String, String> added = server.store.first("hbxc", "checkCompany", "城东建材市场");
        assertEquals("张三", added.get("checkPeople"));
        assertTrue(added.get("checkdate").startsWith("2026-12-01 "));

        // After saving, the form starts a new list activity and the old one is finishing, so the
        // list reloads and is not just resumed. The login id extra must travel along.
        Hjbh_Main back = next(form, Hjbh_Main.class);
        assertTrue(main.isFinishing());
        assertEquals("101", back.getIntent().getStringExtra("my_loginid"));
        View records = page(back, Hjbh_Fragment01.class);
        // The new patrol is listed first, above the seeded rows.
        waitForRows(records, "城东建材市场", "滨河印染厂", "城东化工有限公司");
        tapRow(records, 1);
        Environmental_patrol_updata edit = next(back, Environmental_patrol_updata.class);
        waitFor("patrol loaded", () -> text(edit, R.id.company_name).equals("滨河印染厂"));
        // In edit mode the company name has no key listener, so it cannot be typed into.
        assertNull(((EditText) edit.findViewById(R.id.company_name)).getKeyListener());
        assertEquals("李四", text(edit, R.id.hbxc_man));
        type(edit, R.id.hbxc_qk, "已整改");
        edit.findViewById(R.id.hbxc_updata).performClick();
        waitFor("edit saved and form closed", edit::isFinishing);
        // The edit updates record 2 in place; the row count stays at three, so no new row was
        // added.
        assertEquals("已整改", server.store.first("hbxc", "id", "2").get("content"));
        assertEquals(3, server.store.rows("hbxc").size());
    }

    /** The safety patrol list, a new patrol, an edit, and the double-random list (type 1). */
    @Test
    public void safetyPatrols() {
        Aqsc_Main main = (Aqsc_Main) tile(R.id.aqsc_rl, Aqsc_Main.class).get();
        waitForRows(page(main, Aqsc_Fragment01.class), "城东化工有限公司", "新华商场");
        // The double-random tab lists five rows of its own, separate from the patrol records.
        waitForRows(page(main, Aqsc_Fragment02.class), "东湖宾馆", "城东建材市场", "人民路加油站", "滨河印染厂", "城东化工有限公司");

        page(main, Aqsc_Fragment01.class).findViewById(R.id.add_visit).performClick();
        Safety_patrol_updata02 form = next(main, Safety_patrol_updata02.class);
        type(form, R.id.s_p_companyname, "东湖宾馆");
        type(form, R.id.xcry, "张三");
        ((RadioButton) form.findViewById(R.id.sg1_rb2)).performClick();
        ((RadioButton) form.findViewById(R.id.sg2_rb1)).performClick();
        form.findViewById(R.id.my_up).performClick();
        waitFor("patrol saved", () -> server.store.rows("aqxc").size() == 3);
        Map<String, String> added = server.store.first("aqxc", "checkCompany", "东湖宾馆");
        // The second button of the first group saves "否" and the first button of the second group
        // saves "是"; new safety patrols get type "1".
        assertEquals("否", added.get("isls"));
        assertEquals("是", added.get("isyf"));
        assertEquals("1", added.get("type"));

        Aqsc_Main back = next(form, Aqsc_Main.class);
        assertEquals("101", back.getIntent().getStringExtra("my_loginid"));
        View records = page(back, Aqsc_Fragment01.class);
        waitForRows(records, "东湖宾馆", "城东化工有限公司", "新华商场");
        // Row 2 is the third shown, since the new patrol now sits at the top.
        tapRow(records, 2);
        Safety_patrol_updata02 edit = next(back, Safety_patrol_updata02.class);
        waitFor("patrol loaded", () -> text(edit, R.id.s_p_companyname).equals("新华商场"));
        // The loaded record's third group is set from the stored value, with the second button
        // checked.
        assertTrue(((RadioButton) edit.findViewById(R.id.sg3_rb2)).isChecked());
        ((RadioButton) edit.findViewById(R.id.sg3_rb1)).performClick();
        edit.findViewById(R.id.my_up).performClick();
        waitFor("edit saved and form closed", edit::isFinishing);
        // Record 1 keeps its stored number and first-group answer; only the third-group answer
        // changes.
        Map<String, String> edited = server.store.first("aqxc", "id", "1");
        assertEquals("是", edited.get("iscz"));
        assertEquals("是", edited.get("isls"));
        assertEquals("AQ0001", edited.get("bh"));
    }

    /** The fire-safety check list, a new check, an edit. */
    @Test
    public void fireSafetyChecks() {
        Fire_Control main = (Fire_Control) tile(R.id.xfjd_rl, Fire_Control.class).get();
        // This list sits in the activity itself, not in a tab fragment, so the decor view serves
        // as the root.
        View root = main.getWindow().getDecorView();
        waitForRows(root, "城东建材市场", "新华商场");

        main.findViewById(R.id.add_visit).performClick();
        Add_Fire_Control form = next(main, Add_Fire_Control.class);
        type(form, R.id.dwmc, "东湖宾馆");
        type(form, R.id.jcnr, "消防栓、灭火器");
        type(form, R.id.xfjdjcy, "王五");
        pickDate(form, R.id.jcsj, 2026, 12, 2);
        ((Spinner) form.findViewById(R.id.jclx)).setSelection(3);
        ((Spinner) form.findViewById(R.id.cljg)).setSelection(2);
        form.findViewById(R.id.updata).performClick();
        waitFor("check saved", () -> server.store.rows("xfCheck").size() == 3);
        Map<String, String> added = server.store.first("xfCheck", "unitName", "东湖宾馆");
        // Type spinner position 3 saves "复查" and result position 2 saves "简易火灾". The check time
        // holds only the date, with no time part.
        assertEquals("复查", added.get("checkType"));
        assertEquals("简易火灾", added.get("deelResult"));
        assertEquals("2026-12-02", added.get("checktime"));

        Fire_Control back = next(form, Fire_Control.class);
        assertEquals("101", back.getIntent().getStringExtra("my_loginid"));
        View list = back.getWindow().getDecorView();
        waitForRows(list, "东湖宾馆", "城东建材市场", "新华商场");
        ListAdapter rows = ((HeaderViewListAdapter) list(list).getAdapter()).getWrappedAdapter();
        // The checker name is read from the first row's own view, so the new check is shown with
        // it.
        assertEquals("王五", ((TextView) rows.getView(0, null, list(list)).findViewById(R.id.visit_man)).getText().toString());
        tapRow(list, 1);
        Add_Fire_Control edit = next(back, Add_Fire_Control.class);
        waitFor("check loaded", () -> text(edit, R.id.dwmc).equals("城东建材市场"));
        // The loaded type is shown at spinner position 2, and the assertions below show that
        // position stores "建设工程施工现场检查".
        assertEquals(2, ((Spinner) edit.findViewById(R.id.jclx)).getSelectedItemPosition());
        // The number field shows "2026002" while the stored number is "XF0002".
        assertEquals("2026002", text(edit, R.id.bh02));
        assertEquals("李四", text(edit, R.id.xfjdjcy));
        ((Spinner) edit.findViewById(R.id.cljg)).setSelection(3);
        edit.findViewById(R.id.updata).performClick();
        waitFor("edit saved and form closed", edit::isFinishing);
        // Result position 3 saves "一般火灾"; the type and checker are unchanged and the row count
        // stays three.
        assertEquals("一般火灾", server.store.first("xfCheck", "bh", "XF0002").get("deelResult"));
        assertEquals("建设工程施工现场检查", server.store.first("xfCheck", "bh", "XF0002").get("checkType"));
        assertEquals("李四", server.store.first("xfCheck", "bh", "XF0002").get("checkPeople"));
        assertEquals(3, server.store.rows("xfCheck").size());
    }

    /** The catering tile opens a blank survey in the user's name, which submits. */
    @Test
    public void cateringSurvey() {
        FoodDrugManageCyfwhjActivity form = (FoodDrugManageCyfwhjActivity) tile(R.id.syjg_rl, FoodDrugManageCyfwhjActivity.class).get();
        // The inspector field is filled from the logged-in user before anything is typed.
        assertEquals("张三", text(form, R.id.et_wgy));
        // With no unit name the upload is refused with exactly one toast.
        refuses(form, R.id.btn_upload, "单位名称不能为空");
        type(form, R.id.et_dwmc, "东湖宾馆");
        // The survey date is filled with today's date, formatted yyyy/MM/dd.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(form, R.id.tv_dcrq));
        form.findViewById(R.id.btn_upload).performClick();
        waitFor("survey saved", () -> server.store.first("syjg_cyfw", "unitName", "东湖宾馆") != null);
        // The survey is stored under the login id carried from the login intent.
        assertEquals("101", server.store.first("syjg_cyfw", "unitName", "东湖宾馆").get("loginid"));
        waitFor("form closed", form::isFinishing);
    }

    /** The emergency categories come from dictionary 1400; a category opens the response form, which sends it. */
    @Test
    public void emergencyCategoryOpensResponseForm() {
        Yjgl_miain main = (Yjgl_miain) tile(R.id.yjgl_rl, Yjgl_miain.class).get();
        GridView grid = main.findViewById(R.id.yj_gv);
        // The grid fills after loading, so the wait needs an adapter and all 15 categories.
        waitFor("categories", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 15);
        // Cell 1 is inflated straight from the adapter; its own button is clicked, not the grid
        // item.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("群体性中毒事件", ((TextView) cell.findViewById(R.id.tv)).getText().toString());
        cell.findViewById(R.id.start_yj).performClick();

        Intent started = waitForStarted(main, EmergencyResponseUploadActivity.class);
        // The chosen category's title travels to the form as the xytype extra.
        assertEquals("群体性中毒事件", started.getStringExtra("xytype"));
        ActivityController<EmergencyResponseUploadActivity> controller =
                Robolectric.buildActivity(EmergencyResponseUploadActivity.class, started).setup();
        EmergencyResponseUploadActivity form = controller.get();
        // A missing location is refused before any other field is checked.
        refuses(form, R.id.btn_yjxy, "发生地点不能为空!");
        type(form, R.id.et_fsdd, "城东街道工业路18号");
        // The coordinates reach the running form through newIntent as the currentLog and
        // currentLat extras.
        controller.newIntent(new Intent().putExtra("currentLog", 120.1).putExtra("currentLat", 30.2));
        type(form, R.id.et_ms, "车间有人员头晕呕吐");
        ((TextView) form.findViewById(R.id.tv_fssj)).setText("2026/12/03 10:00:00");
        form.findViewById(R.id.btn_yjxy).performClick();
        waitFor("response saved", () -> server.store.first("yjqd", "address", "城东街道工业路18号") != null);
        Map<String, String> saved = server.store.first("yjqd", "address", "城东街道工业路18号");
        // The category passed in is saved as the record's classTitle, together with the login id.
        assertEquals("群体性中毒事件", saved.get("classTitle"));
        assertEquals("101", saved.get("loginid"));
    }

    /** An empty list shows its placeholder; the double-random list pages five at a time on a pull-up, and says when all are loaded. */
    @Test
    public void listsShowEmptyAndPageOnPullUp() {
        // Only the patrol records are cleared; the double-random list below still has rows.
        server.store.rows("aqxc").clear();
        Aqsc_Main main = (Aqsc_Main) tile(R.id.aqsc_rl, Aqsc_Main.class).get();
        View records = page(main, Aqsc_Fragment01.class);
        // The empty placeholder must become visible while the list shows no rows.
        waitFor("empty placeholder", () -> records.findViewById(R.id.nothing).getVisibility() == View.VISIBLE);
        assertEquals(0, shown(records).size());
        View random = page(main, Aqsc_Fragment02.class);
        // The first page holds five rows, one short of the full set.
        waitFor("first page", () -> shown(random).size() == 5);
        ((PullToRefreshListView) random.findViewById(R.id.visit_list)).setRefreshing();
        // The pull-up appends the sixth row after the first five, which stay in their order.
        waitForRows(random, "东湖宾馆", "城东建材市场", "人民路加油站", "滨河印染厂", "城东化工有限公司", "新华商场");
        ((PullToRefreshListView) random.findViewById(R.id.visit_list)).setRefreshing();
        // A further pull-up finds nothing more and shows the all-loaded toast.
        waitForToast("全部加载完毕");
        // The list keeps its six rows after the final pull-up.
        assertEquals(6, shown(random).size());
    }
}
