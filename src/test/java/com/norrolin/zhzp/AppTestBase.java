package com.norrolin.zhzp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolin.zhzp.AFunction.SocialManageMainActivity;
import com.norrolin.zhzp.AFunction.SocialNetworkMainActivity;
import com.norrolin.zhzp.server.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stand-in server, started once on 127.0.0.1 and pointed
 * at by the zhzp.server setting; its store is reset before each test. Where zhzp.server is given
 * from outside, that server is used and nothing is reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null && System.getProperty("zhzp.server") == null) {
            server = new StandInServer(0);
            server.start();
            System.setProperty("zhzp.server", server.address());
        }
    }

    @Before
    public void resetStore() {
        if (server != null) {
            server.store.reset();
        }
    }

    /** Runs the main looper, with its clock kept up with real time, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits until the toast with this text has been shown. */
    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Whether a dialog shown so far (a HUD, an AlertView, an AlertDialog) holds this text. */
    public static boolean dialogShowed(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && find(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent waitForStarted(Activity activity, Class<?> target) {
        waitFor(target.getSimpleName() + " started", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Logs the seed user in as MainActivity does on success: SharedPreferences "userInfo", and the
     * seven my_* extras on the returned intent.
     */
    public static Intent loggedIn(String loginName, Class<?> target) {
        Map<String, String> user = server.store.first("users", "loginName", loginName);
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        Intent intent = new Intent(context, target);
        for (String key : new String[]{"loginid", "loginName", "realName", "kind", "departid", "depart", "role"}) {
            editor.putString(key, user.get(key));
            intent.putExtra("my_" + key, user.get(key));
        }
        editor.commit();
        return intent;
    }

    /** Whether the dialog shown last (a HUD, an AlertView, an AlertDialog) holds this text. */
    public static boolean latestDialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.getWindow() != null && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Builds the screen the activity started, with the very intent it started. */
    public static <T extends Activity> T next(Activity from, Class<T> target) {
        return screen(from, target).get();
    }

    /** Builds the screen the activity started, as next does, and keeps its controller. */
    public static <T extends Activity> ActivityController<T> screen(Activity from, Class<T> target) {
        return Robolectric.buildActivity(target, waitForStarted(from, target)).setup();
    }

    /** Clicks the view and builds the screen it starts, with the very intent it started. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> target) {
        from.findViewById(id).performClick();
        return next(from, target);
    }

    /** The social-grid hub, reached from the social-management screen as this user. */
    public static SocialNetworkMainActivity gridHub(String loginName) {
        SocialManageMainActivity manage = Robolectric.buildActivity(SocialManageMainActivity.class,
                loggedIn(loginName, SocialManageMainActivity.class)).setup().get();
        return open(manage, R.id.btn_zpshwgh, SocialNetworkMainActivity.class);
    }

    /** The text of the TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger put down at fromY, moved to toY in two steps and lifted there, as a pull on a list. */
    public static void drag(View view, float fromY, float toY) {
        float x = view.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) / 3, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** The view below this one (or itself) that shows this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
