/*
 * Drives the app from its launcher entry through login to the home page and checks the home page's
 * title, toolbar menu, version prompt and navigation. The framework never moves between screens
 * here. Each test reads the intent a screen recorded on its shadow and builds the next activity
 * from it, so every screen gets exactly the extras its predecessor sent. logIn() chains launch(),
 * the typed login and the home-page build, and every test that needs the home page goes through
 * it. Server data and the polling helpers are inherited from AppTestBase, so any change to that
 * data, like the version bump, must happen before logIn.
 */
package com.norrolin.zhzp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolin.zhzp.AFunction.SocialManageMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, the home page, its menu and the new-version prompt. */
public class StartAndHomeTest extends AppTestBase {

    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails fast if the manifest's launcher entry stops pointing at MainActivity, instead of
        // quietly testing another screen.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the login views and their click listener exist
        // before anything is typed.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Both fields are always set, so an empty string reaches the app's own blank-field checks, and
     * only the click triggers validation.
     */
    private void typeAndLogin(MainActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        ((Button) activity.findViewById(R.id.login)).performClick();
    }

    /** A good login saves the user and opens the home page with the login values. */
    private HomePageNew logIn(String name) {
        MainActivity login = launch();
        typeAndLogin(login, name, "123456");
        // The expected "101" and department are fixed values for the account every test passes, so
        // calling logIn with another name would fail these checks.
        Intent home = waitForStarted(login, HomePageNew.class);
        assertEquals("101", home.getStringExtra("my_loginid"));
        assertEquals("城东街道", home.getStringExtra("my_depart"));
        // Reads the saved login back from the login screen's own preferences, proving it was
        // stored before the home page opened.
        assertEquals("101", login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("loginid", ""));
        // Building from the captured intent hands HomePageNew the same extras the login screen
        // sent.
        return Robolectric.buildActivity(HomePageNew.class, home).setup().get();
    }

    @Test
    public void goodLoginReachesHomePage() {
        assertNotNull(logIn("zhangsan"));
    }

    @Test
    public void badLoginsGiveTheirMessages() {
        // One login screen is reused for all five attempts, and each attempt waits for its own
        // message before the next, so messages from different cases cannot be mixed up.
        MainActivity login = launch();
        typeAndLogin(login, "zhangsan", "");
        waitForToast("密码不能为空");
        typeAndLogin(login, "", "123456");
        waitForToast("用户名不能为空");
        typeAndLogin(login, "zhangsan", "wrong");
        // A wrong password is reported in a dialog rather than a toast, so it is polled with
        // dialogShowed.
        waitFor("wrong password HUD", () -> dialogShowed("账号密码错误!"));
        typeAndLogin(login, "wangwu", "123456");
        waitForToast("该账号尚未审核通过");
        typeAndLogin(login, "nobody", "123456");
        waitForToast("用户名或密码错误");
        // peek leaves the queue untouched, and null proves none of the failed attempts started a
        // screen.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    /** Welcome line, date and the weather from the stand-in. */
    @Test
    public void homePageShowsWelcomeDateAndWeather() {
        HomePageNew home = logIn("zhangsan");
        TextView title = home.findViewById(R.id.tv_zp_title);
        // The weather text arrives after the activity starts, so it is polled before the fixed
        // welcome prefix is checked.
        waitFor("weather", () -> title.getText().toString().contains("18℃  多云"));
        assertTrue(title.getText().toString().startsWith("张三[个人用户]   欢迎登陆!\n"));
    }

    /** Quitting asks first, clears the saved login and returns to the login screen. */
    @Test
    public void logOutReturnsToLogin() {
        HomePageNew home = logIn("zhangsan");
        Toolbar toolbar = home.findViewById(R.id.tb_navigation);
        // performIdentifierAction runs the item's handler directly, without opening the overflow
        // menu.
        toolbar.getMenu().performIdentifierAction(R.id.item_quit, 0);
        // The dialog is captured before the text check, so the button pressed is on the same
        // confirmation dialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogShowed("确定要退出当前账号?"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent back = waitForStarted(home, MainActivity.class);
        // The clear-task flag means the home page does not stay on the back stack under the login
        // screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The app's own constants are used, so the test checks the same file and key that the
        // logout code clears.
        assertFalse(home.getSharedPreferences(MainActivity.PREFS_NAME, 0).contains(MainActivity.USERID_KEY));
    }

    /** A newer version on the server prompts, and the prompt opens the download. */
    @Test
    public void newVersionPromptOpensDownload() {
        // The stored latest version is raised before logIn because the home page checks it while
        // starting.
        server.store.first("settings", "name", "latestVersion").put("value", "3");
        HomePageNew home = logIn("zhangsan");
        waitFor("version prompt", () -> dialogShowed("发现新版本，是否更新？"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("download opened", () -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            // The prompt's positive button must start a view of the download URL held in the
            // server data.
            return next != null && "http://download.example/app.apk".equals(next.getDataString());
        });
    }

    @Test
    public void sameVersionDoesNotPrompt() {
        HomePageNew home = logIn("zhangsan");
        TextView title = home.findViewById(R.id.tv_zp_title);
        // Waiting for the weather gives the start-up requests time to finish, since the absence of
        // a dialog cannot itself be polled.
        waitFor("weather", () -> title.getText().toString().contains("℃"));
        assertFalse(dialogShowed("发现新版本，是否更新？"));
    }

    /** About, and the social-management hub with the login values. */
    @Test
    public void aboutAndSocialManagementOpen() {
        HomePageNew home = logIn("zhangsan");
        Toolbar toolbar = home.findViewById(R.id.tb_navigation);
        toolbar.getMenu().performIdentifierAction(R.id.item_about_us, 0);
        Intent about = waitForStarted(home, AboutUsActivity.class);
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("版本 1.1", ((TextView) aboutUs.findViewById(R.id.tv_version)).getText().toString());

        // The hub button is pressed on the same home activity after About was opened, and the hub
        // must receive the logged-in real name.
        home.findViewById(R.id.btn_shgl).performClick();
        Intent hub = waitForStarted(home, SocialManageMainActivity.class);
        assertEquals("张三", hub.getStringExtra("my_realName"));
        // Only checks that the hub starts with these extras without throwing.
        Robolectric.buildActivity(SocialManageMainActivity.class, hub).setup();
    }
}
