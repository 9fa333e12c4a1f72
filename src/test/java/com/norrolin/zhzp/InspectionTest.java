/*
 * Drives the environment inspection, safety patrol and food-and-drug survey screens through
 * Robolectric, much as a user would: it opens each module from the grid hub, fills or edits a
 * form, submits it, and then reads the stored row back from the server's store. Small helpers wrap
 * the steps each test repeats, such as waiting for a list to fill, reading a drawn cell, opening a
 * row, tapping a segmented control and answering a dialog. Every UI step is followed by a waitFor
 * on a visible result, because loads, dialogs and activity starts arrive later through the looper.
 * Tests that change the server's handlers put them back before they end.
 */
package com.norrolin.zhzp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrolin.zhzp.AFunction.EnvironmentManage.EnvironmentManageListActivity;
import com.norrolin.zhzp.AFunction.EnvironmentManage.EnvironmentManageMainActivity;
import com.norrolin.zhzp.AFunction.EnvironmentManage.EnvironmentManageUploadActivity;
import com.norrolin.zhzp.AFunction.FoodDrugManage.FoodDrugManageCyfwhjActivity;
import com.norrolin.zhzp.AFunction.FoodDrugManage.FoodDrugManageListActivity;
import com.norrolin.zhzp.AFunction.FoodDrugManage.FoodDrugManageMainActivity;
import com.norrolin.zhzp.AFunction.FoodDrugManage.FoodDrugManageSpscqyActivity;
import com.norrolin.zhzp.AFunction.FoodDrugManage.FoodDrugManageSpxsjyActivity;
import com.norrolin.zhzp.AFunction.FoodDrugManage.FoodDrugSpscqyListActivity;
import com.norrolin.zhzp.AFunction.SafetyManage.SafetyManageListActivity;
import com.norrolin.zhzp.AFunction.SafetyManage.SafetyManageMainActivity;
import com.norrolin.zhzp.AFunction.SafetyManage.SafetyManageUploadActivity;
import com.norrolin.zhzp.AFunction.SocialNetworkMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import com.norrolin.zhzp.server.InspectionModule;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Environment inspections, safety patrols and the food-and-drug surveys and checks. */
public class InspectionTest extends AppTestBase {

    /** The pull-to-refresh list once it holds this many data rows. */
    private static ListView rows(Activity activity, int id, int count) {
        // The pull-to-refresh widget wraps a plain ListView, and that inner view is the one that
        // holds the adapter and the header and footer counts.
        ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
        // Header and footer views count as adapter items, so they are subtracted. For example, an
        // adapter count of 5 with one header and one footer means 3 data rows. The null check
        // stops the wait from throwing before the first load sets an adapter.
        waitFor(count + " rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        return list;
    }

    /** The text of a view in data row i, as the adapter draws it. */
    private static String cell(ListView list, int i, int id) {
        // Passing null as the convertView makes the adapter build a fresh row, so this works for
        // rows that are off screen too. The header count turns the data index into an adapter
        // position.
        View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks data row i, with the position shifted past the headers, then builds the target
     * activity from the intent the list started.
     */
    private static <T extends Activity> T openRow(Activity from, ListView list, int i, Class<T> target) {
        // The header count shifts the data index to an adapter position. The data index i is
        // passed as the row id.
        list.performItemClick(null, i + list.getHeaderViewsCount(), i);
        // Robolectric records a started activity but does not launch it. Building the target from
        // the recorded intent stands in for the launch, so the form sees the same extras the list
        // sent.
        return Robolectric.buildActivity(target, waitForStarted(from, target)).setup().get();
    }

    /**
     * Sets the field's text directly, without key events. An empty string clears the field.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps segment index of a segmented control that shows the given number of segments. */
    private static void tap(Activity activity, int id, int index, int segments) {
        // The segment is picked by the touch's x position, so the control must have a real width
        // first.
        View control = activity.findViewById(id);
        // A width of 0 would place every tap at x = 0, which always hits the first segment.
        waitFor("control laid out", () -> control.getWidth() > 0);
        // Aims at the middle of the segment. For example, a width of 300 with index 1 of 3
        // segments gives 300 × 1.5 / 3 = 150, the centre of the second segment.
        float x = control.getWidth() * (index + 0.5f) / segments;
        // A down followed by an up at the same point reads as a tap. The y value of 2 stays inside
        // the control's top edge.
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 2, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 2, 0));
    }

    /** Clicks the button of the latest (support) alert dialog; its click comes through the looper. */
    private static void answer(int button) {
        // The latest dialog must be a support AlertDialog, or the cast fails. This is why it only
        // suits the dialogs these screens build.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // The button's handler runs later on the looper, so later steps must wait until the dialog
        // has closed.
        waitFor("dialog closed", () -> !dialog.isShowing());
    }

    /** The toolbar's edit item, confirmed. */
    private static void edit(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.tb_navigation)).getMenu().performIdentifierAction(R.id.item_edit, 0);
        // The edit item first asks for confirmation, and fields stay locked until the positive
        // answer.
        waitFor("edit question", () -> dialogShowed("是否对本巡查表进行编辑?"));
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Clicks the given submit button, then waits for the success dialog. The button id is passed
     * in because the environment form and the other forms use different ids.
     */
    private static void submit(Activity activity, int button) {
        // If a required field is empty, the success dialog never appears and the wait fails, not
        // this click.
        activity.findViewById(button).performClick();
        waitFor("submitted", () -> latestDialogShows("事项提交成功!"));
    }

    /**
     * Returns the first row in the table whose key holds the value. It fails with a clear
     * assertion when there is none.
     */
    private static Map<String, String> stored(String table, String key, String value) {
        // The lookup may return null, so the next assertion checks for a missing row before any
        // field is read.
        Map<String, String> row = server.store.first(table, key, value);
        // If no row matches, this compares the value with null and reports the mismatch instead of
        // throwing a NullPointerException on a later get.
        assertEquals(value, row == null ? null : row.get(key));
        return row;
    }

    /**
     * Adds a new environment inspection. It checks the first required-field toast, fills the form,
     * picks the second inspector from a picker of two, and finds the row stored with the logged-in
     * user's loginid.
     */
    @Test
    public void recordEnvironmentInspection() {
        EnvironmentManageMainActivity main = open(gridHub("zhangsan"), R.id.btn_hjbh, EnvironmentManageMainActivity.class);
        EnvironmentManageUploadActivity form = open(main, R.id.layout_syxc, EnvironmentManageUploadActivity.class);
        // Submitting the empty form must only show the toast for the first missing field.
        form.findViewById(R.id.btn_yjxy).performClick();
        waitForToast("检查企业单位不能为空");

        type(form, R.id.et_jcqydw, "城东电镀厂");
        type(form, R.id.et_xxdz, "工业路1号");
        type(form, R.id.et_fzrxm, "孙六");
        type(form, R.id.et_sjhm, "13900000009");
        type(form, R.id.et_czwt, "废水超标");
        type(form, R.id.et_zgyq, "停产整改");
        form.findViewById(R.id.tv_jcry).performClick();
        waitFor("inspector picker", () -> dialogShowed("检查人员"));
        ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, names.getCount());
        // Ticks the second name, at index 1. The positive button then writes the ticked names into
        // the inspector field.
        names.performItemClick(null, 1, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("钱七", text(form, R.id.tv_jcry));
        submit(form, R.id.btn_yjxy);

        // The new row is found by its company name. Then loginid, inspector and rectification
        // demand show what the form sent.
        Map<String, String> row = stored("hjbh_xcjc", "companyName", "城东电镀厂");
        assertEquals("101", row.get("loginid"));
        assertEquals("钱七", row.get("jcry"));
        assertEquals("停产整改", row.get("zgyq"));
    }

    /**
     * Checks the user's own list, opens a record from the full list, and checks that it starts
     * read-only. It then edits the record and checks that the stored row and the list both change.
     */
    @Test
    public void browseViewAndEditEnvironmentInspections() {
        EnvironmentManageMainActivity main = open(gridHub("zhangsan"), R.id.btn_hjbh, EnvironmentManageMainActivity.class);
        EnvironmentManageListActivity mine = open(main, R.id.layout_wdxc, EnvironmentManageListActivity.class);
        // The user's own list holds one row, while the full list below holds three.
        assertEquals("城东化工有限公司", cell(rows(mine, R.id.lv_patorl_list, 1), 0, R.id.tv_company_name));

        EnvironmentManageListActivity all = open(main, R.id.layout_zdxc, EnvironmentManageListActivity.class);
        assertEquals("总的巡查", text(all, R.id.tv_navi_titile));
        ListView list = rows(all, R.id.lv_patorl_list, 3);
        assertEquals("2024/3/8", cell(list, 0, R.id.tv_jc_time));
        // Data row 1 is the second row in the full list. Its fields fill the form.
        EnvironmentManageUploadActivity form = openRow(all, list, 1, EnvironmentManageUploadActivity.class);
        assertEquals("城东印染厂", text(form, R.id.et_jcqydw));
        assertEquals("2024/3/5", text(form, R.id.tv_jcrq));
        // A record opened from a list hides its submit button until editing is confirmed.
        assertEquals(View.GONE, form.findViewById(R.id.btn_yjxy).getVisibility());

        edit(form);
        type(form, R.id.et_jcqydw, "城东印染集团");
        type(form, R.id.et_fcrqjqk, "已复查");
        submit(form, R.id.btn_yjxy);
        // The edited row keeps id 2 and its original loginid 102, so editing changes this record
        // rather than adding a new one.
        Map<String, String> row = stored("hjbh_xcjc", "id", "2");
        assertEquals("已复查", row.get("fc"));
        assertEquals("城东印染集团", row.get("companyName"));
        assertEquals("102", row.get("loginid"));
        // Afterwards the list row that was opened must show the new company name.
        reloaded(form, list, 1, "城东印染集团");
    }

    /** The form closes a while after its submit, and the list it came from loads again with the change. */
    private static void reloaded(Activity form, ListView list, int i, String company) {
        // The form finishes on its own some time after the success dialog.
        waitFor("form closed", form::isFinishing);
        // The row count is captured now, so the wait below passes only when a reload keeps the
        // same number of rows and row i shows the new name.
        int count = list.getAdapter().getCount();
        waitFor("list reloaded", () -> list.getAdapter().getCount() == count && company.equals(cell(list, i, R.id.tv_company_name)));
    }

    /**
     * Adds a safety patrol, tapping three checklist controls with three segments each. It then
     * checks the stored answer for each segment and the note text.
     */
    @Test
    public void recordSafetyPatrolWithChecklist() {
        SafetyManageMainActivity main = open(gridHub("zhangsan"), R.id.btn_aqsc, SafetyManageMainActivity.class);
        SafetyManageUploadActivity form = open(main, R.id.layout_syxc, SafetyManageUploadActivity.class);
        // The toast names the first empty required field, which is the patrol company.
        form.findViewById(R.id.btn_upload).performClick();
        waitForToast("巡查企业不能为空");

        type(form, R.id.et_xcqy, "城东锅炉厂");
        type(form, R.id.et_jydz, "工业路9号");
        type(form, R.id.et_qyfr, "马力");
        // Segments 0, 1 and 2 store the three labels seen below. The control at index 13 on this
        // form writes the note37 column.
        tap(form, R.id.sc_bz1, 0, 3);
        tap(form, R.id.sc_bz2, 1, 3);
        tap(form, R.id.sc_bz13, 2, 3);
        type(form, R.id.et_bz13, "尚需完善");
        // The patrol person is not typed. The stored checkPeople shows the form fills it from the
        // logged-in user.
        submit(form, R.id.btn_upload);

        Map<String, String> row = stored("aqsc_aqxc", "checkCompany", "城东锅炉厂");
        assertEquals("张三", row.get("checkPeople"));
        assertEquals("101", row.get("loginid"));
        assertEquals("是", row.get("isls"));
        assertEquals("否", row.get("isyf"));
        assertEquals("不完善", row.get("iskz"));
        // A control that was never tapped is stored as an empty string, not left out.
        assertEquals("", row.get("iscz"));
        assertEquals("尚需完善", row.get("note37"));
    }

    /**
     * Logs in as the second user, checks their own list, then opens the third row of the full
     * list. It edits one checklist answer and its note.
     */
    @Test
    public void browseViewAndEditSafetyPatrols() {
        SafetyManageMainActivity main = open(gridHub("lisi"), R.id.btn_aqsc, SafetyManageMainActivity.class);
        SafetyManageListActivity mine = open(main, R.id.layout_wdxc, SafetyManageListActivity.class);
        assertEquals("城东木业加工厂", cell(rows(mine, R.id.lv_patorl_list, 1), 0, R.id.tv_company_name));

        SafetyManageListActivity all = open(main, R.id.layout_zdxc, SafetyManageListActivity.class);
        ListView list = rows(all, R.id.lv_patorl_list, 3);
        assertEquals("新城物流仓库", cell(list, 0, R.id.tv_company_name));
        // Row 2 of the full list is the record with id 1, as the lookup after the edit shows.
        SafetyManageUploadActivity form = openRow(all, list, 2, SafetyManageUploadActivity.class);
        assertEquals("城东五金厂", text(form, R.id.et_xcqy));
        assertEquals("2024/3/20", text(form, R.id.tv_clsx_input));
        assertEquals("需整改", text(form, R.id.et_bz3));

        edit(form);
        tap(form, R.id.sc_bz3, 0, 3);
        type(form, R.id.et_bz3, "");
        // Fields that were not touched keep their loaded values. istg and the check date, which is
        // stored with a time part, come back unchanged.
        submit(form, R.id.btn_upload);
        Map<String, String> row = stored("aqsc_aqxc", "id", "1");
        assertEquals("是", row.get("iscz"));
        assertEquals("", row.get("note27"));
        assertEquals("不完善", row.get("istg"));
        assertEquals("2024/3/2 0:00:00", row.get("checkdate"));
    }

    /** The laws-and-regulations app when installed, else its download. */
    @Test
    public void lawsTileStartsTheAppOrItsDownload() {
        // The first click runs with the laws app not installed, so the tile must ask to view its
        // download link.
        SafetyManageMainActivity main = open(gridHub("zhangsan"), R.id.btn_aqsc, SafetyManageMainActivity.class);
        main.findViewById(R.id.layout_flfg).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://203.0.113.10:8012/flfg.apk", download.getDataString());

        // The package and activity names must match what the tile looks for exactly.
        ComponentName laws = new ComponentName("com.kejin.aar.aws_and_regulations", "com.kejin.aar.aws_and_regulations.MainActivity");
        PackageManager packageManager = main.getPackageManager();
        // Registering the activity alone does not make it launchable. The MAIN/LAUNCHER filter
        // below is what lets a launch intent for the package resolve.
        shadowOf(packageManager).addActivityIfNotPresent(laws);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(laws, launcher);
        // Now that the app resolves, the same tile starts it instead of the download.
        main.findViewById(R.id.layout_flfg).performClick();
        assertEquals(laws, shadowOf(main).getNextStartedActivity().getComponent());
        // Only one activity starts per click, so no download intent follows the launch.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Fills the catering survey. The inspector field comes pre-filled with the logged-in user's
     * name, and that name is stored under two columns.
     */
    @Test
    public void fillCateringSurvey() {
        FoodDrugManageMainActivity main = open(gridHub("zhangsan"), R.id.btn_spyp, FoodDrugManageMainActivity.class);
        FoodDrugManageCyfwhjActivity form = open(main, R.id.btn_cyfw, FoodDrugManageCyfwhjActivity.class);
        assertEquals("张三", text(form, R.id.et_wgy));
        type(form, R.id.et_dwmc, "川味小厨");
        type(form, R.id.et_cyrs, "5");
        // Every checklist control on this form has three segments. The stored labels for index 2
        // and index 1 are checked below.
        tap(form, R.id.sc_bz1, 2, 3);
        tap(form, R.id.sc_bz7, 1, 3);
        tap(form, R.id.sc_bz18, 2, 3);
        submit(form, R.id.btn_upload);

        Map<String, String> row = stored("syjg_cyfw", "unitName", "川味小厨");
        assertEquals("过期", row.get("xkz"));
        assertEquals("一般", row.get("cyryws"));
        assertEquals("缺项", row.get("ylqf"));
        assertEquals("5", row.get("cyrs"));
        assertEquals("张三", row.get("realName"));
        assertEquals("张三", row.get("wgyName"));
    }

    /**
     * Fills the food sales survey, whose checklist controls have only two segments. Index 0 and
     * index 1 store the two answers, and a control left untouched stores an empty string.
     */
    @Test
    public void fillFoodSalesSurvey() {
        FoodDrugManageMainActivity main = open(gridHub("zhangsan"), R.id.btn_spyp, FoodDrugManageMainActivity.class);
        FoodDrugManageSpxsjyActivity form = open(main, R.id.btn_spxs, FoodDrugManageSpxsjyActivity.class);
        form.findViewById(R.id.btn_upload).performClick();
        waitForToast("单位名称不能为空");

        type(form, R.id.et_dwmc, "新鲜果蔬店");
        tap(form, R.id.sc_bz1, 0, 2);
        tap(form, R.id.sc_bz16, 1, 2);
        // The form field et_bcqk is stored under the column dcqk, not bcqk.
        type(form, R.id.et_bcqk, "标签不全");
        submit(form, R.id.btn_upload);

        Map<String, String> row = stored("syjg_spxs", "unitName", "新鲜果蔬店");
        assertEquals("是", row.get("zdxm_1"));
        assertEquals("否", row.get("bcxm_6"));
        assertEquals("", row.get("zdxm_2"));
        assertEquals("标签不全", row.get("dcqk"));
        assertEquals("101", row.get("loginid"));
    }

    /**
     * Edits the user's one catering record and checks that the change reaches both the store and
     * the list. It then opens the second row of the full sales list and edits only its phone
     * number.
     */
    @Test
    public void browseViewAndEditSurveys() {
        FoodDrugManageMainActivity main = open(gridHub("zhangsan"), R.id.btn_spyp, FoodDrugManageMainActivity.class);
        FoodDrugManageListActivity myCatering = open(main, R.id.layout_my_cyfw_xc, FoodDrugManageListActivity.class);
        // Food-and-drug lists use a different list id than the environment and safety lists.
        ListView list = rows(myCatering, R.id.lv_emergency_plan, 1);
        assertEquals("老街面馆", cell(list, 0, R.id.tv_company_name));
        FoodDrugManageCyfwhjActivity catering = openRow(myCatering, list, 0, FoodDrugManageCyfwhjActivity.class);
        assertEquals("后厨地面油污较多", text(catering, R.id.et_bcqk));
        edit(catering);
        type(catering, R.id.et_dwmc, "老街面馆分店");
        tap(catering, R.id.sc_bz3, 0, 3);
        // The tapped control changes spaq. lhfj_1 was not tapped and keeps its loaded value.
        submit(catering, R.id.btn_upload);
        Map<String, String> row = stored("syjg_cyfw", "id", "1");
        assertEquals("老街面馆分店", row.get("unitName"));
        assertEquals("优秀", row.get("spaq"));
        assertEquals("良好", row.get("lhfj_1"));
        reloaded(catering, list, 0, "老街面馆分店");

        FoodDrugManageListActivity allSales = open(main, R.id.layout_all_spxs_xc, FoodDrugManageListActivity.class);
        assertEquals("总的巡查", text(allSales, R.id.tv_navi_titile));
        // The same list variable is reused for the full sales list, which holds two rows.
        list = rows(allSales, R.id.lv_emergency_plan, 2);
        assertEquals("李四", cell(list, 0, R.id.tv_jcry));
        FoodDrugManageSpxsjyActivity sales = openRow(allSales, list, 1, FoodDrugManageSpxsjyActivity.class);
        assertEquals("惠民超市", text(sales, R.id.et_dwmc));
        edit(sales);
        type(sales, R.id.et_lxdh, "13600000009");
        submit(sales, R.id.btn_upload);
        row = stored("syjg_spxs", "id", "1");
        assertEquals("13600000009", row.get("lxdh"));
        // An answer that was not touched stays as loaded after the phone-only edit.
        assertEquals("否", row.get("zdxm_10"));
    }

    /**
     * Food production checks are only viewed here. The form loads every field of row 2, including
     * a checklist note and the survey date, and keeps its submit button hidden.
     */
    @Test
    public void browseAndViewFoodProductionChecks() {
        FoodDrugManageMainActivity main = open(gridHub("lisi"), R.id.btn_spyp, FoodDrugManageMainActivity.class);
        FoodDrugSpscqyListActivity mine = open(main, R.id.layout_mine_spscqy_xc, FoodDrugSpscqyListActivity.class);
        assertEquals("绿源豆制品厂", cell(rows(mine, R.id.lv_patorl_list, 1), 0, R.id.tv_company_name));

        FoodDrugSpscqyListActivity all = open(main, R.id.layout_all_spscqy_xc, FoodDrugSpscqyListActivity.class);
        ListView list = rows(all, R.id.lv_patorl_list, 3);
        FoodDrugManageSpscqyActivity check = openRow(all, list, 2, FoodDrugManageSpscqyActivity.class);
        assertEquals("城东食品厂", text(check, R.id.et_dwmc));
        assertEquals("委托生产未备案", text(check, R.id.et_bcqk));
        assertEquals("需整改", text(check, R.id.et_bz21));
        assertEquals("2024/3/11", text(check, R.id.tv_dcrq));
        assertEquals(View.GONE, check.findViewById(R.id.btn_upload).getVisibility());
    }

    /** Each empty required field of the environment and safety forms is named once, in order, and nothing is sent. */
    @Test
    public void requiredFieldsAreNamedOnceInOrder() {
        // One hub serves both modules, so both forms run under the same login.
        SocialNetworkMainActivity hub = gridHub("zhangsan");
        EnvironmentManageMainActivity environment = open(hub, R.id.btn_hjbh, EnvironmentManageMainActivity.class);
        // Seven field and message pairs, so seven clicks. Each field is filled after its toast, so
        // the next click moves on to the next field.
        asksInOrder(open(environment, R.id.layout_syxc, EnvironmentManageUploadActivity.class), R.id.btn_yjxy,
                R.id.et_jcqydw, "检查企业单位不能为空", R.id.et_xxdz, "详细地址不能为空", R.id.et_fzrxm, "负责人姓名不能为空",
                R.id.et_sjhm, "手机号码不能为空", R.id.tv_jcry, "检查人员不能为空", R.id.et_czwt, "存在问题不能为空",
                R.id.et_zgyq, "整改要求不能为空");
        SafetyManageMainActivity safety = open(hub, R.id.btn_aqsc, SafetyManageMainActivity.class);
        SafetyManageUploadActivity form = open(safety, R.id.layout_syxc, SafetyManageUploadActivity.class);
        // The safety form fills the patrol person itself, so that field is cleared first for its
        // check to be reached.
        type(form, R.id.et_xcry, "");
        asksInOrder(form, R.id.btn_upload, R.id.et_xcqy, "巡查企业不能为空", R.id.et_jydz, "经营地址不能为空",
                R.id.et_qyfr, "企业法人不能为空", R.id.et_xcry, "巡查人员不能为空");
        // Both tables still hold only their three existing rows, so no failed submission stored
        // anything.
        assertEquals(3, server.store.rows("hjbh_xcjc").size());
        assertEquals(3, server.store.rows("aqsc_aqxc").size());
    }

    /** Pairs of field and message: each click names the first empty field in one toast, which is then filled. */
    private static void asksInOrder(Activity form, int button, Object... fieldsAndMessages) {
        // Steps by two through the pairs. An odd-length array would fail with an index error on
        // its last field.
        for (int i = 0; i < fieldsAndMessages.length; i += 2) {
            // Compares toast counts rather than only the text, so a click that shows two toasts,
            // or none, fails.
            int shown = ShadowToast.shownToastCount();
            form.findViewById(button).performClick();
            // Drains the main looper so the click's toast has been shown before it is counted.
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one toast per click means only the first empty field is named each time.
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(fieldsAndMessages[i + 1], ShadowToast.getTextOfLatestToast());
            ((TextView) form.findViewById((Integer) fieldsAndMessages[i])).setText("x");
        }
        // After the last field is filled the loop ends without clicking again. So the submitting
        // dialog must never have appeared while fields were missing.
        assertFalse(dialogShowed("正在提交事项!"));
    }

    /** A shown record is read-only until the edit is confirmed; a new record has no edit item. */
    @Test
    public void shownRecordIsReadOnlyUntilEditConfirmed() {
        // A new record's toolbar has no menu items at all. A record opened from a list gets the
        // edit item and a covering view that blocks input.
        EnvironmentManageMainActivity main = open(gridHub("zhangsan"), R.id.btn_hjbh, EnvironmentManageMainActivity.class);
        Toolbar addBar = open(main, R.id.layout_syxc, EnvironmentManageUploadActivity.class).findViewById(R.id.tb_navigation);
        assertEquals(0, addBar.getMenu().size());

        EnvironmentManageListActivity mine = open(main, R.id.layout_wdxc, EnvironmentManageListActivity.class);
        EnvironmentManageUploadActivity form = openRow(mine, rows(mine, R.id.lv_patorl_list, 1), 0, EnvironmentManageUploadActivity.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_total_back).getVisibility());
        Toolbar bar = form.findViewById(R.id.tb_navigation);
        bar.getMenu().performIdentifierAction(R.id.item_edit, 0);
        waitFor("edit question", () -> dialogShowed("是否对本巡查表进行编辑?"));
        // Declining leaves the record read-only, with the submit button still hidden.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, form.findViewById(R.id.btn_yjxy).getVisibility());

        edit(form);
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_yjxy).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.view_total_back).getVisibility());
        // Asking to edit a second time only shows a toast. There is no second question.
        bar.getMenu().performIdentifierAction(R.id.item_edit, 0);
        waitForToast("已经处于编辑状态!");
    }

    /** The picker ticks the names already chosen, keeps them when all are unticked, and says when it has no one. */
    @Test
    public void inspectorPickerKeepsChosenNames() {
        // Opens the user's one record, whose inspector field already holds two names, and checks
        // the picker against them.
        EnvironmentManageMainActivity main = open(gridHub("zhangsan"), R.id.btn_hjbh, EnvironmentManageMainActivity.class);
        EnvironmentManageListActivity mine = open(main, R.id.layout_wdxc, EnvironmentManageListActivity.class);
        EnvironmentManageUploadActivity form = openRow(mine, rows(mine, R.id.lv_patorl_list, 1), 0, EnvironmentManageUploadActivity.class);
        edit(form);
        form.findViewById(R.id.tv_jcry).performClick();
        waitFor("inspector picker", () -> dialogShowed("检查人员"));
        ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Waits for the two child views, because the checked states are set as the list draws its
        // rows.
        waitFor("names shown", () -> names.getChildCount() == 2);
        assertTrue(names.isItemChecked(0) && names.isItemChecked(1));
        // Passing the child view makes the click toggle that row's check, so both names end up
        // unticked.
        names.performItemClick(names.getChildAt(0), 0, 0);
        names.performItemClick(names.getChildAt(1), 1, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        // With nothing ticked, confirming keeps the names that were already there, joined by a
        // comma with no space.
        assertEquals("赵六,钱七", text(form, R.id.tv_jcry));

        // Removing every user of the department leaves the picker with nobody to offer. The next
        // click then shows a toast instead of a dialog.
        server.store.rows("users").removeIf(user -> "环保科".equals(user.get("keshi")));
        form.findViewById(R.id.tv_jcry).performClick();
        waitForToast("未获取到检查人员列表!");
    }

    /** The home screen previews the newest records and opens one; "more" opens the whole list. */
    @Test
    public void environmentHomePreviewsNewestRecords() {
        // The home screen loads three preview rows on its own and hides its loading text once they
        // arrive.
        EnvironmentManageMainActivity main = open(gridHub("lisi"), R.id.btn_hjbh, EnvironmentManageMainActivity.class);
        ListView preview = main.findViewById(R.id.lv_ya_info);
        waitFor("preview", () -> preview.getAdapter().getCount() == 3);
        assertEquals(View.GONE, main.findViewById(R.id.tv_load_info).getVisibility());
        // The preview list has no headers here, so position 0 is the first record.
        preview.performItemClick(null, 0, 0);
        Intent shown = waitForStarted(main, EnvironmentManageUploadActivity.class);
        // Built from the started intent, as openRow does, since Robolectric does not launch it.
        EnvironmentManageUploadActivity form = Robolectric.buildActivity(EnvironmentManageUploadActivity.class, shown).setup().get();
        assertEquals("东方建材有限公司", text(form, R.id.et_jcqydw));
        // The "more" link opens the same list activity as the full-list tile, with the same title.
        EnvironmentManageListActivity all = open(main, R.id.view_more, EnvironmentManageListActivity.class);
        assertEquals("总的巡查", text(all, R.id.tv_navi_titile));
    }

    /** Lists say when they have no rows, load ten rows a page, and on a pull-up append the rest and say all are loaded. */
    @Test
    public void listsPageTenAtATime() {
        // Nine copies of the row with id 3 bring the table to 3 + 9 = 12 rows: one full page of 10
        // and then 2 more.
        for (int i = 0; i < 9; i++) {
            // The row is copied because first returns the stored map, and changing it in place
            // would change the existing record.
            Map<String, String> row = new HashMap<>(server.store.first("aqsc_aqxc", "id", "3"));
            row.put("checkCompany", "企业" + i);
            // Each copy gets its own posttime, all earlier than the existing rows. The copy for i
            // = 0 is the oldest and lands last, at index 11. The string only stays valid while i +
            // 1 is a single digit.
            row.put("posttime", "2024/02/0" + (i + 1) + " 08:00:00");
            server.store.insert("aqsc_aqxc", row);
        }
        // This login has no patrols of its own, so its own list shows the no-records toast.
        SafetyManageMainActivity main = open(gridHub("环保局"), R.id.btn_aqsc, SafetyManageMainActivity.class);
        open(main, R.id.layout_wdxc, SafetyManageListActivity.class);
        waitForToast("没有相关的记录!");
        SafetyManageListActivity all = open(main, R.id.layout_zdxc, SafetyManageListActivity.class);
        ListView list = rows(all, R.id.lv_patorl_list, 10);
        // A pull-up loads the next page, which here holds only the last 2 rows, and ends with the
        // all-loaded toast.
        pullUp(all.findViewById(R.id.lv_patorl_list));
        rows(all, R.id.lv_patorl_list, 12);
        waitForToast("全部加载完毕!");
        assertEquals("企业0", cell(list, 11, R.id.tv_company_name));
    }

    /**
     * Scrolls the list to its end, then drags upward from near the bottom to start the pull-up
     * load.
     */
    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Jumping near the end and then waiting for the last position to show makes the widget
        // treat the list as scrolled to its bottom. The drag only loads more from there.
        list.setSelection(list.getCount() - 2);
        waitFor("end of list", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        // Starts 10 px above the bottom edge and drags 300 px upward.
        drag(view, view.getHeight() - 10, view.getHeight() - 310);
    }

    /** A failed request tells the user and leaves the form open to send again. */
    @Test
    public void failedRequestsLeaveTheFormOpen() {
        // Both environment endpoints now throw, so every list load and submission on this screen
        // fails.
        server.on("hjbh.asmx/hb_xcjc", r -> { throw new IllegalStateException("down"); });
        server.on("hjbh.asmx/hb_xcjc_List", r -> { throw new IllegalStateException("down"); });
        // The finally block puts the module's handlers back even when an assertion fails, so the
        // failing handlers cannot reach the tests that run afterwards.
        try {
            EnvironmentManageMainActivity main = open(gridHub("zhangsan"), R.id.btn_hjbh, EnvironmentManageMainActivity.class);
            // The home preview shows its failure text in place of the rows.
            waitFor("preview failed", () -> "加载失败...".equals(text(main, R.id.tv_load_info)));
            open(main, R.id.layout_wdxc, EnvironmentManageListActivity.class);
            waitForToast("数据加载错误,请检查网络设置!");
            EnvironmentManageUploadActivity form = open(main, R.id.layout_syxc, EnvironmentManageUploadActivity.class);
            // Every required field gets a value, so the submit gets past the checks and reaches
            // the failing request.
            for (int id : new int[]{R.id.et_jcqydw, R.id.et_xxdz, R.id.et_fzrxm, R.id.et_sjhm, R.id.tv_jcry, R.id.et_czwt, R.id.et_zgyq}) {
                ((TextView) form.findViewById(id)).setText("x");
            }
            form.findViewById(R.id.btn_yjxy).performClick();
            waitFor("error shown", () -> dialogShowed("你的网络有问题,请稍后重试!"));
            // Registering the module again puts back working handlers before the form sends a
            // second time.
            new InspectionModule().register(server);
            waitFor("error gone", () -> !ShadowDialog.getLatestDialog().isShowing());
            // The failure must not close the form, so the user can send it again without typing it
            // over.
            assertFalse(form.isFinishing());
            submit(form, R.id.btn_yjxy);
            // Three existing rows plus the one new inspection. The failed attempt added nothing.
            assertEquals(4, server.store.rows("hjbh_xcjc").size());
        } finally {
            // Puts the module's handlers back for any later test, because the try block may have
            // stopped before its own reset.
            new InspectionModule().register(server);
        }
    }
}
