package com.elnetro.plovtech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.elnetro.plovtech.Activity.Home;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as its users do: Home started from its launcher intent, its menu, taps and typing,
 * against the backend stand-in (stubs/backend) on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeDriver {
    protected static final String EMAIL = "user@example.com", PASSWORD = "secret123", USER_ID = "12";
    protected Home home;

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
    }

    protected Home startHome() {
        return startHome(new Intent(RuntimeEnvironment.getApplication(), Home.class));
    }

    protected Home startHome(Intent intent) {
        home = Robolectric.buildActivity(Home.class, intent).setup().get();
        return home;
    }

    /** Stores the known user's session as the login screen does. */
    protected void logIn() {
        UserSessionStore session = new UserSessionStore(RuntimeEnvironment.getApplication());
        session.saveValue(RuntimeEnvironment.getApplication(), "status", "1");
        session.saveLogin(EMAIL, PASSWORD, USER_ID);
    }

    /** Makes the stand-in answer 500 to every service that reads the table, until the next test's reset. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void failTable(String table) {
        Map store = BackendServer.store();
        synchronized (store) {
            store.put(table, "down");
        }
    }

    protected RoboMenu homeMenu() {
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Picks a screen from Home's action-bar menu. */
    protected void openScreen(String title) {
        RoboMenu menu = homeMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                shadowOf(home).clickMenuItem(item.getItemId());
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper while background requests end, until the condition holds (10 s at most). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    protected TextView waitForText(final View root, final String text) throws Exception {
        waitUntil(() -> findText(root, text) != null);
        return findText(root, text);
    }

    /** The shown TextView (or Button, EditText) whose text contains text, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text, or the nearest view around it that takes taps. */
    protected void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no text " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected View screen() {
        return home.findViewById(R.id.frame);
    }

    /** The text of the newest dialog's message (R.id.tvmessage). */
    protected String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tvmessage)).getText().toString();
    }

    /** Starts the activity that from asked for, as the system would. */
    protected <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
