/*
 * Robolectric tests drive the persons, matters and accidents screens reached through the 社会管理 hub,
 * filling each add form, submitting it and checking both the list rows and the rows kept in
 * server.store. Every test walks down from the hub with shgl, zagl or accidents, opens a form from
 * the toolbar's add item, and waits out the success HUD with afterHud, which hands back a newly
 * started list screen that then has to be pointed at the right drawer page again. The list helpers
 * read rows through the adapter, not the visible children, so pull rows show up as null titles in
 * rows and are dropped by titles. Store rows fetched once with server.store.first are asserted
 * again after an edit, so those checks pass only when the store updates that same map in place.
 */
package com.norrolin.zhzp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrolin.zhzp.AFunction.SocialManageMainActivity;
import com.norrolin.zhzp.ImageUtil.Main_previewActivity3;
import com.norrolin.zhzp.Jtgl.Add_jtgl;
import com.norrolin.zhzp.Jtgl.Jtgl_Main;
import com.norrolin.zhzp.Social_Administration.Shgl_Main;
import com.norrolin.zhzp.Zagl.Add_rygl;
import com.norrolin.zhzp.Zagl.Add_sxsb;
import com.norrolin.zhzp.Zagl.Rygl_Main;
import com.norrolin.zhzp.Zagl.Sxsb_Main;
import com.norrolin.zhzp.Zagl.Zagl_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older modules behind the 社会管理 screen's new tile (Shgl_Main). */
public class ShglTest extends AppTestBase {

    /** A key person with a photo, a floating and a suspicious person: added, listed by type, edited; one page shows after a rotation. */
    @Test
    public void personsAddedListedAndEditedByType() {
        // The Rygl_Main reached through the hub is used only for its intent; building a second one
        // here yields a controller that can be recreated.
        ActivityController<Rygl_Main> rotated = Robolectric.buildActivity(Rygl_Main.class,
                zagl(R.id.rygl_rl, Rygl_Main.class).getIntent()).setup();
        // recreate runs a configuration change; the next assertion proves the restored fragment
        // pages do not end up with more than one visible page.
        rotated.recreate();
        Rygl_Main persons = rotated.get();
        assertEquals(1, persons.getSupportFragmentManager().getFragments().stream().filter(page -> !page.isHidden()).count());
        // The loop index is at once the drawer position, the index into these kind spinners and
        // names, and one less than the stored type column, e.g. position 2 gives kylb and type
        // "3".
        int[] kinds = {R.id.zdrylb, R.id.ljlb, R.id.kylb};
        String[] names = {"钱重点", "钱流动", "钱可疑"};
        for (int type = 0; type < 3; type++) {
            // The stored type is asserted to be position+1, so the drawer page chosen before
            // opening the form is what decides the record's type.
            page(persons, type);
            Add_rygl add = addForm(persons, Add_rygl.class);
            // setSelection(1) below needs a second spinner entry, which exists only once each
            // dictionary has loaded past a count of 1.
            dictionaries(add, R.id.zdrylb, R.id.ljlb, R.id.kylb, R.id.hylb);
            Spinner kind = add.findViewById(kinds[type]);
            kind.setSelection(1);
            ((EditText) add.findViewById(R.id.name)).setText(names[type]);
            // Only the first type gets a photo, which is why the filesPath check below expects an
            // "/upload/" path for type 0 alone.
            if (type == 0) {
                addPhoto(add);
            }
            add.findViewById(R.id.updata).performClick();
            // The add form is finished and a new Rygl_Main is started, so persons has to be
            // replaced or later lookups would hit the finished screen.
            persons = afterHud(add, Rygl_Main.class);
            // The new list screen opens on its default page, so the type's page is selected again
            // before its list is read.
            page(persons, type);
            ListView list = shownList(persons);
            assertTrue(rows(list).contains(names[type]));
            // The new record is found by its xm column, which holds the name typed into the form.
            Map<String, String> row = server.store.first("zagl_rygl", "xm", names[type]);
            assertEquals(String.valueOf(type + 1), row.get("type"));
            assertEquals(kind.getItemAtPosition(1), row.get(new String[]{"zdrylb", "ljlb", "kylb"}[type]));
            assertEquals("101", row.get("loginid"));
            assertEquals(type == 0, row.get("filesPath").startsWith("/upload/"));
            // Kept so the edit can be shown not to alter filesPath when the photos are left
            // untouched.
            String photos = row.get("filesPath");

            tap(list, names[type]);
            // Tapping a row opens the same Add_rygl class, now as an edit form for that record.
            Add_rygl edit = next(persons, Add_rygl.class);
            EditText name = edit.findViewById(R.id.name);
            // The record fills the form asynchronously, so the name is checked only after it has
            // text.
            waitFor("record", () -> name.getText().length() > 0);
            assertEquals(names[type], name.getText().toString());
            assertEquals(kind.getItemAtPosition(1), ((Spinner) edit.findViewById(kinds[type])).getSelectedItem());
            ((EditText) edit.findViewById(R.id.phone_number)).setText("13900007777");
            edit.findViewById(R.id.updata).performClick();
            // With null, afterHud only checks that the form finished; persons stays the list
            // screen in use.
            afterHud(edit, null);
            // The map fetched before the edit is read again, so this passes only if the update is
            // written into that same map.
            assertEquals("13900007777", row.get("dhhm"));
            assertEquals(photos, row.get("filesPath"));
        }
        // Eight is the five seeded persons plus the three added here; the edits changed rows
        // without adding any.
        assertEquals(8, server.store.rows("zagl_rygl").size());
    }

    /** A matter of each type reported (dates from the pickers), listed by type, edited. */
    @Test
    public void mattersReportedListedAndEditedByType() {
        // Same flow as the persons test, but each form is filled through matterSteps and two date
        // fields come from the picker.
        Sxsb_Main matters = zagl(R.id.sxsb_rl, Sxsb_Main.class);
        String[] titles = {"夜市摊贩争执", "企业欠薪隐患", "宅基地纠纷"};
        // pickToday accepts the picker's default date, so both stored dates are compared to today
        // formatted as yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        for (int type = 0; type < 3; type++) {
            page(matters, type);
            Add_sxsb add = addForm(matters, Add_sxsb.class);
            // The steps fill the required fields in the order the form checks them; here all are
            // run before the single submit.
            for (Runnable step : matterSteps(add, titles[type])) {
                step.run();
            }
            add.findViewById(R.id.updata).performClick();
            matters = afterHud(add, Sxsb_Main.class);
            page(matters, type);
            ListView list = shownList(matters);
            assertTrue(rows(list).contains(titles[type]));
            // Matters are looked up by their title column.
            Map<String, String> row = server.store.first("zagl_sxsb", "title", titles[type]);
            assertEquals(String.valueOf(type + 1), row.get("type"));
            assertEquals("城东街道", row.get("departName"));
            assertEquals(today, row.get("sftime"));
            assertEquals(today, row.get("nhjdate"));
            // The ay spinner was set to entry 1, so the stored value must be that non-empty entry.
            assertFalse(row.get("ay").isEmpty());

            tap(list, titles[type]);
            Add_sxsb edit = next(matters, Add_sxsb.class);
            EditText title = edit.findViewById(R.id.sjmc);
            waitFor("record", () -> title.getText().length() > 0);
            // The edit form is expected to select the stored ay value in its spinner.
            assertEquals(row.get("ay"), ((Spinner) edit.findViewById(R.id.ay)).getSelectedItem());
            ((EditText) edit.findViewById(R.id.cyrs)).setText("8");
            edit.findViewById(R.id.updata).performClick();
            afterHud(edit, null);
            assertEquals("8", row.get("cyrs"));
            // Only cyrs was edited, so the title must survive unchanged.
            assertEquals(titles[type], row.get("title"));
        }
        // Six is the three seeded matters plus the three reported here.
        assertEquals(6, server.store.rows("zagl_sxsb").size());
    }

    /** The persons and matters lists keep the rows whose name holds the searched text. */
    @Test
    public void personsAndMattersSearchedByName() {
        // A copy of a seeded dispute with a new bh and title puts two matters on the third page,
        // so the search below has one row to drop.
        Map<String, String> matter = new LinkedHashMap<>(server.store.first("zagl_sxsb", "title", "邻里噪音纠纷"));
        matter.put("bh", "SXX1");
        matter.put("title", "邻里漏水纠纷");
        server.store.insert("zagl_sxsb", matter);
        Rygl_Main persons = zagl(R.id.rygl_rl, Rygl_Main.class);
        // Before any search the persons page lists its two seeded people.
        assertEquals(2, titles(shownList(persons)).size());
        // search returns the page's ListView, which stays the same object while its rows reload.
        ListView people = search(persons, "建国");
        waitFor("person found", () -> titles(people).size() == 1);
        assertEquals("王建国", titles(people).get(0));
        // A pull-up after a search must load nothing more, so the next page keeps the search text
        // instead of showing every person.
        pullUp(people);
        waitForToast("全部加载完毕");
        assertEquals(1, titles(people).size());

        Sxsb_Main matters = zagl(R.id.sxsb_rl, Sxsb_Main.class);
        // Position 2 is the page holding both disputes, the seeded one and the copy.
        page(matters, 2);
        ListView disputes = shownList(matters);
        assertEquals(2, titles(disputes).size());
        // The returned list is the same disputes view, so the existing reference is polled.
        search(matters, "漏水");
        waitFor("matter found", () -> titles(disputes).size() == 1);
        assertEquals("邻里漏水纠纷", titles(disputes).get(0));
        // A text matching no title gives the 无相关内容 toast and leaves the list with no rows.
        search(matters, "停车");
        waitForToast("无相关内容");
        assertEquals(0, titles(disputes).size());
    }

    /** An accident of each type reported, listed by type, edited; one found by its unit's name. */
    @Test
    public void accidentsReportedEditedAndFoundByUnit() {
        // Same add-list-edit flow for the accidents screen, with the store table jtgl_sgsb keyed
        // by unitName.
        Jtgl_Main accidents = accidents();
        String[] units = {"城西运输队", "城南搬家公司", "城北客运站"};
        for (int type = 0; type < 3; type++) {
            page(accidents, type);
            // The unit, driver and sex fields are filled on the new form before submitting.
            Add_jtgl add = addForm(accidents, Add_jtgl.class);
            ((EditText) add.findViewById(R.id.sgdw)).setText(units[type]);
            ((EditText) add.findViewById(R.id.jsy)).setText(type == 0 ? "周小梅" : "钱伟");
            ((Spinner) add.findViewById(R.id.xb)).setSelection(1);
            add.findViewById(R.id.updata).performClick();
            // As with the other forms, a fresh Jtgl_Main replaces the finished one.
            accidents = afterHud(add, Jtgl_Main.class);
            page(accidents, type);
            ListView list = shownList(accidents);
            assertTrue(rows(list).contains(units[type]));
            Map<String, String> row = server.store.first("jtgl_sgsb", "unitName", units[type]);
            assertEquals(String.valueOf(type + 1), row.get("type"));
            // Selecting entry 1 of the xb spinner is what leads to the stored sex "女".
            assertEquals("女", row.get("sex"));
            // departid and realName are taken from the logged-in account, not from the form.
            assertEquals("11", row.get("departid"));
            assertEquals("张三", row.get("realName"));

            tap(list, units[type]);
            Add_jtgl edit = next(accidents, Add_jtgl.class);
            EditText driver = edit.findViewById(R.id.jsy);
            waitFor("record", () -> driver.getText().length() > 0);
            // The edit form selects the stored sex in its spinner.
            assertEquals("女", ((Spinner) edit.findViewById(R.id.xb)).getSelectedItem());
            ((EditText) edit.findViewById(R.id.ryshqk)).setText("无人员伤亡");
            edit.findViewById(R.id.updata).performClick();
            afterHud(edit, null);
            // The ryshqk field is stored in the casualty column.
            assertEquals("无人员伤亡", row.get("casualty"));
            assertEquals(units[type], row.get("unitName"));
        }
        // A partial unit name matches only the third unit, so exactly one row is expected.
        ListView list = search(accidents, "城北客运");
        waitFor("unit found", () -> titles(list).contains(units[2]));
        assertEquals(1, titles(list).size());
    }

    /** Each form's empty required field gives its message once, and nothing is sent. */
    @Test
    public void emptyRequiredFieldsGiveTheirMessageOnce() {
        // An empty person form stops at its name check first.
        Add_rygl person = addForm(zagl(R.id.rygl_rl, Rygl_Main.class), Add_rygl.class);
        clickGivesToast(person.findViewById(R.id.updata), "请输入姓名");

        Add_sxsb matter = addForm(zagl(R.id.sxsb_rl, Sxsb_Main.class), Add_sxsb.class);
        // The ten messages follow the same order as the ten matterSteps (four fields, three
        // spinners, three more fields), so each submit reports the next field still empty.
        String[] messages = {"请输入事件名称", "请输入事发地点", "请输入事发时间", "请输入参与人数", "请输入组织形式",
                "请输入事件性质", "请输入案由", "请输入主要情况", "请输入诉求主要内容", "请输入拟化解的时间"};
        List<Runnable> steps = matterSteps(matter, "夜市摊贩争执");
        // Click before filling: the click at i shows messages[i], then step i fills that field, so
        // the next click moves on one field.
        for (int i = 0; i < messages.length; i++) {
            clickGivesToast(matter.findViewById(R.id.updata), messages[i]);
            steps.get(i).run();
        }

        // The driver is filled so the message shown is the one for the empty unit field.
        Add_jtgl accident = addForm(accidents(), Add_jtgl.class);
        ((EditText) accident.findViewById(R.id.jsy)).setText("钱伟");
        clickGivesToast(accident.findViewById(R.id.updata), "请输入施工单位");

        // The counts still equal the seeded rows (five, three and three), so no failed submit sent
        // anything.
        assertEquals(5, server.store.rows("zagl_rygl").size());
        assertEquals(3, server.store.rows("zagl_sxsb").size());
        assertEquals(3, server.store.rows("jtgl_sgsb").size());
    }

    /** Editing a person shows the stored photo, keeps it, adds a new one beside it, and drops the ones deleted, stored or new. */
    @Test
    public void personPhotosKeptAddedAndDroppedOnEdit() {
        // Gives the seeded person RY0001 a stored file and name so the edit form has an existing
        // photo to show.
        Map<String, String> row = server.store.first("zagl_rygl", "bh", "RY0001");
        row.put("filesPath", server.store.saveFile(new byte[]{1, 2, 3}, ".jpg"));
        row.put("filesName", "old.jpg");
        String kept = row.get("filesPath");
        Rygl_Main persons = zagl(R.id.rygl_rl, Rygl_Main.class);
        tap(shownList(persons), "王建国");
        Add_rygl edit = next(persons, Add_rygl.class);
        GridView grid = edit.findViewById(R.id.show_gv);
        // Two tiles means the one stored photo plus the add tile, which is always the last tile.
        waitFor("stored photo", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The new photo goes in before the add tile, giving three tiles.
        addPhoto(edit);
        // The photo button on a tile other than the last one opens the preview; tile 1 is the new
        // photo, shown as 2/2.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_add_photo).performClick();
        Main_previewActivity3 preview = next(edit, Main_previewActivity3.class);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.preview_index)).getText().toString());
        edit.findViewById(R.id.updata).performClick();
        afterHud(edit, null);
        // filesPath joins paths with '|'; the character class is needed because a bare | in a
        // regex means alternation.
        String[] files = row.get("filesPath").split("[|]");
        // The kept photo stays first and the new one follows, two paths in all.
        assertEquals(kept, files[0]);
        assertEquals(2, files.length);
        // The stored file name is kept beside its path.
        assertEquals("old.jpg", row.get("filesName").split("[|]")[0]);

        tap(shownList(persons), "王建国");
        Add_rygl again = next(persons, Add_rygl.class);
        GridView photos = again.findViewById(R.id.show_gv);
        // Three tiles are the two saved photos and the add tile.
        waitFor("stored photos", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 3);
        // After this the tiles are: kept photo, second photo, new unsaved photo, add tile.
        addPhoto(again);
        // Deleting index 2 (the unsaved photo) before index 0 (the kept one) keeps index 0 valid;
        // the other order would shift the new photo down.
        photos.getAdapter().getView(2, null, photos).findViewById(R.id.btn_delete_photo).performClick();
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.btn_delete_photo).performClick();
        // Two tiles left: the second saved photo and the add tile.
        assertEquals(2, photos.getAdapter().getCount());
        again.findViewById(R.id.updata).performClick();
        afterHud(again, null);
        // Only the second saved path remains, so both the stored and the unsaved deletions were
        // honoured.
        assertEquals(files[1], row.get("filesPath"));
    }

    /** A list loads five rows at a time of its own type and says when all are loaded; a unit that is not there is not found. */
    @Test
    public void listPagesByTypeAndEmptySearchSaysSo() {
        // Five copies of JT0001 with new bh and unit names give its page six rows, one more than a
        // page holds.
        for (int i = 0; i < 5; i++) {
            Map<String, String> accident = new LinkedHashMap<>(server.store.first("jtgl_sgsb", "bh", "JT0001"));
            accident.put("bh", "JTX" + i);
            accident.put("unitName", "运输队" + i);
            server.store.insert("jtgl_sgsb", accident);
        }
        Jtgl_Main accidents = accidents();
        ListView list = shownList(accidents);
        // The first load stops at five rows.
        assertEquals(5, titles(list).size());
        pullUp(list);
        waitFor("sixth row", () -> titles(list).size() > 5);
        // The copies come before the seeded row, which is the sixth and last.
        assertEquals("城东建筑公司", titles(list).get(5));
        assertEquals(6, titles(list).size());
        // A second pull-up finds nothing more, says so with a toast and keeps the six rows.
        pullUp(list);
        waitForToast("全部加载完毕");
        assertEquals(6, titles(list).size());

        // The text matches no unit name, so the search empties the list and says so.
        search(accidents, "钱伟");
        waitForToast("无相关内容");
        assertEquals(0, titles(list).size());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The older modules' hub, opened from the 社会管理 screen's tile for the logged-in user. */
    private static Shgl_Main shgl() {
        // loggedIn gives the intent used to start the hub as that account.
        SocialManageMainActivity hub = Robolectric.buildActivity(SocialManageMainActivity.class,
                loggedIn("zhangsan", SocialManageMainActivity.class)).setup().get();
        hub.findViewById(R.id.btn_shgl_main).performClick();
        // Each call starts from a new hub, so every test begins from the 社会管理 tile.
        return next(hub, Shgl_Main.class);
    }

    /** A screen of the 治安 hub (Zagl_Main) by its tile. */
    private static <T extends Activity> T zagl(int tile, Class<T> screen) {
        // The 治安 hub is opened through the zngl tile, then the requested screen through its own
        // tile.
        Shgl_Main hub = shgl();
        hub.findViewById(R.id.zngl_rl).performClick();
        Zagl_Main zagl = next(hub, Zagl_Main.class);
        zagl.findViewById(tile).performClick();
        return next(zagl, screen);
    }

    /**
     * The accidents list, opened from the jtgl tile of the same hub.
     */
    private static Jtgl_Main accidents() {
        Shgl_Main hub = shgl();
        hub.findViewById(R.id.jtgl_rl).performClick();
        return next(hub, Jtgl_Main.class);
    }

    /** Filling in the matter form (once its dictionaries are in), one required field a step, in the order the form checks them. */
    private static List<Runnable> matterSteps(Activity form, String title) {
        // Waiting for the dictionaries first makes the spinner steps' setSelection(1) valid.
        dictionaries(form, R.id.mz, R.id.zzxs, R.id.sjxz, R.id.ay, R.id.ryhjlx);
        List<Runnable> steps = new ArrayList<>();
        steps.add(() -> ((EditText) form.findViewById(R.id.sjmc)).setText(title));
        steps.add(() -> ((EditText) form.findViewById(R.id.sfdd)).setText("城东街道夜市"));
        steps.add(() -> pickToday(form.findViewById(R.id.sfsj)));
        steps.add(() -> ((EditText) form.findViewById(R.id.cyrs)).setText("5"));
        // Each lambda captures its own loop id, since the enhanced-for variable is a new
        // effectively final value per pass.
        for (int id : new int[]{R.id.zzxs, R.id.sjxz, R.id.ay}) {
            steps.add(() -> ((Spinner) form.findViewById(id)).setSelection(1));
        }
        steps.add(() -> ((EditText) form.findViewById(R.id.zyqk)).setText("摊贩争抢摊位"));
        steps.add(() -> ((EditText) form.findViewById(R.id.sqzynr)).setText("划定摊位"));
        steps.add(() -> pickToday(form.findViewById(R.id.nhjsj)));
        return steps;
    }

    /** Waits until the form's dictionary spinners have their entries, as the user sees them. */
    private static void dictionaries(Activity form, int... spinners) {
        for (int id : spinners) {
            Spinner spinner = form.findViewById(id);
            waitFor("dictionary", () -> spinner.getCount() > 1);
        }
    }

    /** Taps a date field and takes the picker's date (today). */
    private static void pickToday(View field) {
        // The click opens a DatePickerDialog; its positive button accepts the date already shown.
        field.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the form handle the chosen date before the next step or
        // submit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks, and exactly one toast, with this text, comes of it. */
    private static void clickGivesToast(View button, String text) {
        // The count before the click lets the check below fail on a second toast or on none at
        // all.
        int before = ShadowToast.shownToastCount();
        button.performClick();
        // Runs the click's posted work so any toast has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, ShadowToast.shownToastCount());
    }

    /** Searches the list page on show. */
    private static ListView search(FragmentActivity screen, String text) {
        // Waits for the visible page and its loaded list, so the search field exists.
        View page = shownPage(screen);
        ((EditText) page.findViewById(R.id.search)).setText(text);
        page.findViewById(R.id.do_search).performClick();
        // The returned ListView is the one the page keeps, so callers can poll it while the search
        // reloads.
        return listOf(page);
    }

    /**
     * Starts a refresh on the pull list wrapping this ListView; the tests use it to load the next
     * page.
     */
    private static void pullUp(ListView list) {
        ((PullToRefreshListView) list.getParent()).setRefreshing();
    }

    /** The drawer's entry at this position. */
    private static void page(Activity screen, int position) {
        // The drawer row's view comes from its adapter and the position is also passed as the id.
        ListView menu = screen.findViewById(R.id.menu_list);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toolbar's add item, and the form it opens. */
    private static <T extends Activity> T addForm(Activity screen, Class<T> form) {
        // The shadow clicks the options menu item, and the form it starts is returned.
        shadowOf(screen).clickMenuItem(R.id.top_add);
        return next(screen, form);
    }

    /** Waits for the "提交成功!" HUD; 2 s later the form reopens the list screen (or, for null, just closes). */
    private static <T extends Activity> T afterHud(Activity form, Class<T> list) {
        // The HUD is found by its text in the latest dialog, as the form shows no other sign of
        // success.
        waitFor("提交成功", () -> inLatestDialog("提交成功!") != null);
        // Moving the main looper's clock on two seconds runs the form's delayed finish and
        // restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(form.isFinishing());
        // With a class, the list screen the form started is returned; with null nothing else
        // started is looked at.
        return list == null ? null : next(form, list);
    }

    /** The page on show, once its list has loaded. */
    private static View shownPage(FragmentActivity screen) {
        // A one-element array lets the lambda hand the found page back to this method.
        View[] shown = new View[1];
        waitFor("list", () -> {
            for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
                // Only a visible fragment whose view holds the list counts; if several match, the
                // last one wins.
                if (!page.isHidden() && page.getView() != null && page.getView().findViewById(R.id.zagl_list) != null) {
                    shown[0] = page.getView();
                }
            }
            // The list counts as loaded once its adapter is set.
            return shown[0] != null && listOf(shown[0]).getAdapter() != null;
        });
        return shown[0];
    }

    /**
     * The pull list wraps the ListView that holds the adapter and rows.
     */
    private static ListView listOf(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.zagl_list)).getRefreshableView();
    }

    private static ListView shownList(FragmentActivity screen) {
        return listOf(shownPage(screen));
    }

    /**
     * rows keeps null entries so its indexes match adapter positions; titles drops them for
     * counting and comparing.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = rows(list);
        titles.removeIf(title -> title == null);
        return titles;
    }

    /** The titles of the list's rows by list position (null for the pull rows). */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only data rows have a bjcdw text; pull header and footer rows give null.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.bjcdw);
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    private static void tap(ListView list, String title) {
        // The position is looked up in rows, nulls included, so it is the adapter position the
        // click needs.
        int position = rows(list).indexOf(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Takes a photo through the form's add tile and the sheet's 拍照. */
    private static void addPhoto(Activity form) {
        GridView grid = form.findViewById(R.id.show_gv);
        // The add tile is the last tile, and a taken photo adds one tile before it.
        int count = grid.getAdapter().getCount();
        grid.getAdapter().getView(count - 1, null, grid).findViewById(R.id.btn_add_photo).performClick();
        // The photo sheet is a dialog; its 拍照 entry takes the picture.
        clickInDialog("拍照");
        waitFor("photo", () -> grid.getAdapter().getCount() == count + 1);
    }

    private static void clickInDialog(String text) {
        // Waits for a dialog holding the text, then clicks that view.
        waitFor(text, () -> inLatestDialog(text) != null);
        inLatestDialog(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View inLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null until a dialog exists, so the callers' waits simply keep polling.
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }
}
