/*
 * Drives the shipment-tracking flows through the real screens. These are typing or scanning an ID
 * on the Track screen, refusing blank and unknown IDs, following a shipment until it appears in
 * and opens from the notifications list, and the drawer's entries, update link and sign-out. The
 * private helpers chain together: openTrack and trackFrom reach the search screen, track takes it
 * on to a detail screen, and notified asks the server directly with the app's own client, so
 * registrations can be checked apart from the UI. The static scan flags in Utilities are reset
 * before every test because static state outlives a single test.
 */
package com.renlatia.protrans.ac.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlatia.protrans.ac.manager.accountmanager.CustomerSelectionActivity;
import com.renlatia.protrans.ac.manager.accountmanager.DateHistoryActivity;
import com.renlatia.protrans.ac.manager.accountmanager.InternalCustomerSearchActivity;
import com.renlatia.protrans.ac.manager.accountmanager.MGR_ShipmentDetailActivity;
import com.renlatia.protrans.ac.manager.models.NotificationList;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/** Tracking by ID from the Track screen, the notifications list, and the drawer. */
public class TrackNotifyDrawerTest extends StandInTest {

    /**
     * Static flags keep their values between tests in the same JVM, so a scan left over from one
     * test could otherwise carry into the next.
     */
    @Before
    public void resetFlags() {
        Utilities.isScanned = false;
        Utilities.withoutLoginScanResult = false;
    }

    /** Signs in and opens the Track screen from the landing screen's drawer. */
    private static ActivityController<SearchActivity> openTrack() {
        LandingActivity landing = signIn();
        select(landing, R.id.track);
        // getNextStartedActivity takes the intent off Robolectric's queue, so later checks on this
        // activity see only intents started after it.
        Intent intent = shadowOf(landing).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The search screen is built from the exact intent the drawer started, so any extras it
        // carries reach the screen.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup();
    }

    /** Types the ID, taps the given button and waits for the opened detail screen's answer. */
    private static MGR_ShipmentDetailActivity track(SearchActivity search, int button, String id) {
        type(search, R.id.search_shipment_edittext, id);
        click(search, button);
        MGR_ShipmentDetailActivity detail = next(search, MGR_ShipmentDetailActivity.class);
        // A finishing detail screen also ends the wait, because that is how an unknown ID ends
        // (see the blank and unknown ID test); otherwise the wait would only end on a matching
        // shipment_id.
        await(() -> id.equals(text(detail, R.id.shipment_id)) || detail.isFinishing());
        return detail;
    }

    /** Opens the Track screen from the landing screen and tracks the ID with the go text. */
    private static MGR_ShipmentDetailActivity trackFrom(LandingActivity landing, String id) {
        select(landing, R.id.track);
        return track(next(landing, SearchActivity.class), R.id.search_shipment_go_txt, id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the server lists as notified to this device, asked with the app's own call. */
    private static List<NotificationList> notified(Context context) {
        JsonObject body = new JsonObject();
        body.addProperty("Device", "Android");
        body.addProperty("DeviceToken", Utilities.getFCM_TOKEN(context, "FCM_Token", ""));
        // The token is read with the same pref key and "" default that the app's own call uses, so
        // this asks about the same device.
        try {
            // execute() runs the call synchronously on the test thread. The IOException is wrapped
            // in an unchecked one so that notified can be called inside await lambdas.
            return ApiClient_MGR.getClient(context).create(ApiInterface.class)
                    .getListOfNotifications("Bearer " + Utilities.getPref(context, "access_token", ""), body)
                    .execute().body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // in a 1080 by 1920 box before getChildCount or getChildAt is used; the adapter's item
        // count alone needs no layout.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aTypedIdOpensItsDetails() {
        MGR_ShipmentDetailActivity detail = trackFrom(signIn(), "100001");
        assertEquals("ID 100001", text(detail, R.id.title_txt));
        assertFalse(text(detail, R.id.location_name).isEmpty());
    }

    @Test
    public void aScannedIdOpensItsDetailsAndAnEmptyScanSaysResultNotFound() {
        SearchActivity search = openTrack().get();
        click(search, R.id.scan_barcode_btn);
        // The scan button must start the zxing SCAN action for a result; the test then answers
        // that request itself.
        IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // A RESULT_OK answer with a SCAN_RESULT extra stands for a successful scan of 200001.
        shadowOf(search).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "200001"));
        MGR_ShipmentDetailActivity detail = next(search, MGR_ShipmentDetailActivity.class);
        await(() -> "200001".equals(text(detail, R.id.shipment_id)));

        click(search, R.id.scan_barcode_btn);
        // A cancelled scan comes back with null data and must only raise the toast.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());
        // Nothing was started after the scanner itself.
        assertEquals(scan.intent.getAction(), shadowOf(search).getNextStartedActivity().getAction());
    }

    @Test
    public void aBlankIdIsRefusedAndAnUnknownOneIsReportedThenCleared() {
        ActivityController<SearchActivity> controller = openTrack();
        SearchActivity search = controller.get();
        // Both the go text and the soft button must refuse a blank ID. The toast is reset on each
        // pass so that the second pass cannot succeed on the first pass's toast.
        for (int button : new int[]{R.id.search_shipment_go_txt, R.id.search_soft_btn}) {
            ShadowToast.reset();
            click(search, button);
            assertEquals("Please enter Shipment ID.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(search).getNextStartedActivity());
        }

        // The search screen is paused while the detail screen handles the unknown ID and resumed
        // afterwards; the invalid-number alert is then expected to be showing on it, titled with
        // the ID.
        controller.pause();
        assertTrue(track(search, R.id.search_soft_btn, "999999").isFinishing());
        controller.resume();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("999999", ((TextView) alert.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) alert.findViewById(R.id.message)).getText().toString().contains("Invalid Tracking Number"));
        // Tapping OK must both dismiss the alert and clear the typed ID.
        alert.findViewById(R.id.ok_btn).performClick();
        assertFalse(alert.isShowing());
        assertEquals("", text(search, R.id.search_shipment_edittext));
    }

    @Test
    public void aFollowedShipmentIsListedAndOpensFromTheNotifications() {
        MGR_ShipmentDetailActivity detail = trackFrom(signIn(), "100001");
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class).setup();
        NotificationsActivity notifications = controller.get();
        await(() -> ((RecyclerView) notifications.findViewById(R.id.notification_recycleview)).getAdapter() != null);
        // Before the switch is turned on, the list must be empty.
        assertEquals(0, laidOut(notifications, R.id.notification_recycleview).getAdapter().getItemCount());

        ((CompoundButton) detail.findViewById(R.id.notify_switch)).setChecked(true);
        // Turning the switch on must register the shipment with the server; the wait polls the
        // server until exactly one registration is listed for this device.
        await(() -> notified(detail).size() == 1);
        // The test relies on the notifications screen reloading its list when it resumes, hence
        // the pause and resume here and again below.
        controller.pause().resume();
        await(() -> laidOut(notifications, R.id.notification_recycleview).getChildCount() == 1);
        RecyclerView list = laidOut(notifications, R.id.notification_recycleview);
        assertEquals("100001", ((TextView) list.getChildAt(0).findViewById(R.id.notification_sid)).getText().toString());
        // The row's last known location must match the one shown on the detail screen.
        assertEquals(text(detail, R.id.location_name), ((TextView) list.getChildAt(0).findViewById(R.id.lkl)).getText().toString());

        // Opening a notified shipment from its row must remove the registration; the test waits
        // for the server's list to empty, then for the screen to show no rows after another
        // resume.
        list.getChildAt(0).performClick();
        MGR_ShipmentDetailActivity opened = next(notifications, MGR_ShipmentDetailActivity.class);
        await(() -> "100001".equals(text(opened, R.id.shipment_id)));
        await(() -> notified(detail).isEmpty());
        controller.pause().resume();
        await(() -> laidOut(notifications, R.id.notification_recycleview).getAdapter().getItemCount() == 0);
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // Each call consumes one started intent, so consecutive calls check the drawer's launches
        // in the order they happened.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertUpdateLinkAndVersion(Activity activity) {
        click(activity, R.id.check_for_update);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the link's action, its .apk ending and the version text "1.0" are checked.
        assertTrue(link.getDataString().endsWith(".apk"));
        assertEquals("Current Version : 1.0", text(activity, R.id.current_version));
    }

    @Test
    public void theDrawerOpensItsScreens() {
        LandingActivity landing = signIn();
        select(landing, R.id.customer_view);
        assertStarted(landing, CustomerSelectionActivity.class);
        select(landing, R.id.dashboard);
        assertStarted(landing, InternalCustomerSearchActivity.class);
        select(landing, R.id.track);
        assertStarted(landing, SearchActivity.class);
        assertUpdateLinkAndVersion(landing);

        MGR_ShipmentDetailActivity detail = trackFrom(landing, "100001");
        click(detail, R.id.date_history_btn);
        DateHistoryActivity history = next(detail, DateHistoryActivity.class);
        assertUpdateLinkAndVersion(history);
        // Home from the date history screen must start the landing screen and finish the history
        // screen.
        select(history, R.id.home);
        assertStarted(history, LandingActivity.class);
        assertTrue(history.isFinishing());
    }

    private static void assertSignedOut(Activity from) {
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking with both flags and comparing to both requires each of them to be set, while
        // other flags are ignored.
        int noWayBack = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(noWayBack, login.getFlags() & noWayBack);
        assertTrue(from.isFinishing());
        // Sign-out must clear the static login flag and the stored token and user name; "" is the
        // default, so an absent pref also passes.
        assertFalse(Utilities.isLoged_In);
        assertEquals("", Utilities.getPref(from, "access_token", ""));
        assertEquals("", Utilities.getPref(from, "UserName", ""));
    }

    @Test
    public void signingOutOrLoggingOutLeavesNothingSignedIn() {
        LandingActivity landing = signIn();
        click(landing, R.id.btn_sing_out);
        assertSignedOut(landing);

        // A fresh sign-in is needed because the first half left the app signed out; logout is then
        // checked from the detail screen's drawer.
        MGR_ShipmentDetailActivity detail = trackFrom(signIn(), "100001");
        select(detail, R.id.logout);
        assertSignedOut(detail);
    }
}
