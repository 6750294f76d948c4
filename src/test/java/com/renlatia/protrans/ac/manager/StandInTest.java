package com.renlatia.protrans.ac.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Runs the app's screens under Robolectric against the stand-in server, started in the test on a
 * free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("api.base_url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets the main looper run the server's answers until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static void waitForToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Chooses a drawer item as a tap on it would. */
    protected static void select(Activity activity, int item) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().performIdentifierAction(item, 0));
    }

    /** Signs in as the demo user from the launcher and opens the landing screen. */
    protected static LandingActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_editText, "demo");
        type(login, R.id.password_editText, "demo123");
        click(login, R.id.sign_btn);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        LandingActivity landing = next(login, LandingActivity.class);
        await(() -> "demo".equals(Utilities.getPref(landing, "UserName", "")) || !Utilities.getPref(landing, "UserName", "").isEmpty());
        return landing;
    }
}
