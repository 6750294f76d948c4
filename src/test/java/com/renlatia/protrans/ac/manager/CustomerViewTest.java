/*
 * Drives the customer screens end to end under Robolectric: signing in, picking a customer from
 * the drawer list or from a server search, choosing a bill-to on the dashboard, then checking the
 * tile counts, the eight category tabs, the shipment detail with its notify switch, history, map
 * and escalation, a barcode scan and the sort dialog. Each test walks the screens in the same
 * order through shared helpers (customers, dashboard, billTos, tab, page) and reads rows only
 * after forcing a layout. The four id arrays are parallel: index t names the same category in
 * each, in the order of the dashboard tiles and the pager tabs.
 */
package com.renlatia.protrans.ac.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.accountmanager.CustomerSelectionActivity;
import com.renlatia.protrans.ac.manager.accountmanager.CustomerViewSearchAllCustomersActivity;
import com.renlatia.protrans.ac.manager.accountmanager.MGR_ShipmentDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The customer view, from the landing screen through the lists to a shipment, against the stand-in. */
public class CustomerViewTest extends StandInTest {

    /**
     * Dashboard tiles in category order; in_transit_view sits at index 6, which is the pager item
     * the tile test expects to open.
     */
    private static final int[] TILES = {R.id.pastdue_view, R.id.not_pickup_view, R.id.delivering_today_view,
            R.id.delivering_tomo_view, R.id.expedite_view, R.id.hot_view, R.id.in_transit_view, R.id.delivered_today_view};
    /**
     * The list of each category's tab, same index order as TILES.
     */
    private static final int[] LISTS = {R.id.pastdue_recycle_view, R.id.not_pickedup_recycle_view, R.id.shipment_recycle_view,
            R.id.deliverying_tomo_recycle_view, R.id.expedite_recycle_view, R.id.hot_recycle_view,
            R.id.in_transit_recycle_view, R.id.delivered_today_recycle_view};
    /**
     * The pull-to-refresh container of each tab, same order as TILES.
     */
    private static final int[] SWIPES = {R.id.pastdue_swipeContainer, R.id.notpickedup_swipeContainer,
            R.id.deliveringtdy_swipeContainer, R.id.deliveringtomorrow_swipeContainer, R.id.expedite_swipeContainer,
            R.id.hot_swipeContainer, R.id.intransit_swipeContainer, R.id.deliveredTdy_swipeContainer};
    /**
     * The "Shipments (...)" count label of each tab, same order as TILES.
     */
    private static final int[] COUNTS = {R.id.pastdue_shipment_count, R.id.not_pickedup_count, R.id.shipment_count,
            R.id.deliverying_tomo_count, R.id.expedite_count, R.id.hot_count, R.id.in_transit_count, R.id.delivered_today_count};

    /**
     * These sort flags are static fields of Utilities, so they keep their values from one test to
     * the next in the same run; clearing them gives every test's first sort the same starting
     * state.
     */
    @Before
    public void resetSortDirections() {
        // Chained assignment: all four flags end up false.
        Utilities.sidClicked = Utilities.locationClicked = Utilities.refClicked = Utilities.dateClicked = false;
    }

    /**
     * Drawer list in name order, local filtering by the search view, and a tap that stores the
     * customer in preferences and opens the dashboard.
     */
    @Test
    public void theDrawerListsTheCustomersByNameTheSearchNarrowsThemAndATapOpensTheDashboard() {
        LandingActivity landing = signIn();
        ((NavigationView) landing.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.customer_view, 0);
        CustomerSelectionActivity selection = next(landing, CustomerSelectionActivity.class);
        RecyclerView list = selection.findViewById(R.id.customer_recycle_view);
        // The customers arrive asynchronously, so this waits for all three rows before it reads
        // them.
        await(() -> size(list) == 3);
        assertEquals(Arrays.asList("Acme Foods", "Blue River Supply", "Cedar Hardware"), texts(list, R.id.customer_name));

        // The adapter filters on a thread of its own, then posts the change to the main thread.
        AtomicBoolean filtered = new AtomicBoolean();
        // The observer is registered before the query is set, so the change posted by the filter
        // cannot come before the test is listening.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                filtered.set(true);
            }
        });
        ((SearchView) selection.findViewById(R.id.search_view)).setQuery("ce", false);
        // Waits for the posted change itself; only after it are the rows the filtered ones.
        await(filtered::get);
        assertEquals(Arrays.asList("Cedar Hardware"), texts(list, R.id.customer_name));
        // Position 0 is the only row left after "ce", Cedar Hardware.
        row(list, 0).performClick();
        next(selection, DashBoardActivity.class);
        // The tap stores the customer's id and name in preferences under these keys.
        assertEquals("C300", Utilities.getPref(selection, "mCustomerId", ""));
        assertEquals("Cedar Hardware", Utilities.getPref(selection, "Selected_Customer", ""));
    }

    /**
     * Server-side search across all customers: a match opens that customer's dashboard, and a text
     * with no match empties the list.
     */
    @Test
    public void searchAllAsksTheServerOpensTheDashboardOfThePickAndShowsNoneForANoMatch() {
        CustomerSelectionActivity selection = customers();
        click(selection, R.id.all_cust_search);
        CustomerViewSearchAllCustomersActivity search = next(selection, CustomerViewSearchAllCustomersActivity.class);
        // Of the three customers, "ood" matches only Acme Foods.
        type(search, R.id.customer_search, "ood");
        RecyclerView list = search.findViewById(R.id.customer_search_recycleview);
        await(() -> size(list) == 1);
        assertEquals(Arrays.asList("Acme Foods"), texts(list, R.id.customer_name));
        row(list, 0).performClick();
        next(search, DashBoardActivity.class);
        assertEquals("C100", Utilities.getPref(search, "mCustomerId", ""));
        // A longer text that matches no customer leaves none of the earlier matches.
        type(search, R.id.customer_search, "oodz");
        // Zero rather than -1: the adapter still exists but holds no rows.
        await(() -> size(list) == 0);
    }

    /**
     * dashboard(0, 1) is Acme Foods with the bill-to at index 1 of the dialog; index 0 is "All",
     * so this is Acme Foods - Chicago.
     */
    @Test
    public void theDashboardCountsTheChosenBillToAndATileOpensItsTab() {
        DashBoardActivity dashboard = dashboard(0, 1);
        assertEquals("Acme Foods - Chicago", text(dashboard, R.id.billto_view));
        // Counts in TILES order; in transit is the only category with 2 for this bill-to.
        assertEquals(Arrays.asList("1", "1", "1", "0", "1", "1", "2", "1"), tiles(dashboard));
        click(dashboard, R.id.in_transit_view);
        TabsHomeActivity tabs = next(dashboard, TabsHomeActivity.class);
        // 6 is the index of in_transit_view in TILES.
        assertEquals(6, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void eachTabListsItsCategoryForTheCustomerAndBillToHidesNextOnTheLastPageAndReloadsOnAPull() {
        DashBoardActivity dashboard = dashboard(0, 1);
        // Expected shipment ids per tab, in TILES order; the length gives the count label, e.g.
        // the in-transit pair gives "Shipments (2/2)" and the empty row gives "Shipments (0)".
        String[][] ids = {{"100001"}, {"100003"}, {"100004"}, {}, {"100004"}, {"100001"}, {"100001", "100004"}, {"100006"}};
        for (int t = 0; t < 8; t++) {
            // Each tab is opened afresh from the same dashboard; page returns the view of the
            // pager's current fragment.
            View page = page(tab(dashboard, TILES[t]));
            int n = ids[t].length;
            // Copied into a local because the lambda below needs an effectively final value, and
            // the loop variable t is not.
            int count = COUNTS[t];
            // The label reads "Shipments" only once the list has loaded.
            await(() -> text(page, count).startsWith("Shipments"));
            // Two passes: the second checks that a pull reloads the same rows and count; the pull
            // that ends the second pass is not checked.
            for (int pull = 0; pull < 2; pull++) {
                assertEquals(n == 0 ? "Shipments (0)" : "Shipments (" + n + "/" + n + ")", text(page, count));
                assertEquals(Arrays.asList(ids[t]), texts(page.findViewById(LISTS[t]), R.id.customer_id));
                // All rows fit on one page, so the next button stays hidden.
                assertEquals(View.GONE, page.findViewById(R.id.next_btn).getVisibility());
                pull(page, SWIPES[t]);
            }
        }
    }

    /**
     * One past-due row leads to a detail whose fields, notify switch, history, map and escalation
     * are checked in turn.
     */
    @Test
    public void aRowOpensItsDetailWithNotifyHistoryMapAndEscalate() {
        TabsHomeActivity tabs = tab(dashboard(0, 1), R.id.pastdue_view);
        RecyclerView list = page(tabs).findViewById(R.id.pastdue_recycle_view);
        await(() -> size(list) == 1);
        row(list, 0).performClick();
        ShipmentDetailActivity detail = loaded(next(tabs, ShipmentDetailActivity.class));
        // Dates are relative to the day the test runs: day(-1) is yesterday, day(0) today.
        assertEquals(Arrays.asList("100001", "In Transit", day(-1) + " 14:00", day(0) + " 16:30", "Oklahoma City, OK",
                        "Midwest Freight", "12", "1840", "Dock 4, call ahead."),
                Arrays.asList(text(detail, R.id.shipment_id), text(detail, R.id.status), text(detail, R.id.schedule_pickup_date),
                        text(detail, R.id.expected_pickup_date), text(detail, R.id.location_name), text(detail, R.id.carrier_name),
                        text(detail, R.id.pieces), text(detail, R.id.weight_pounds), text(detail, R.id.comments)));
        // Only checked to be filled, since the mileage is computed rather than fixed.
        assertFalse(text(detail, R.id.destination_miles).isEmpty());
        // "As of : " followed by MM/dd/yyyy hh:mm and AM or PM.
        assertTrue(text(detail, R.id.time_asof_now).matches("As of : \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));

        // The switch's state comes back from the server when the shipment is opened again.
        ShipmentDetailActivity current = detail;
        // Turns the switch on, then off; after each click the test waits for the progress dialog
        // to close, then builds a new detail from the original intent so the checked state is read
        // back from the server.
        for (boolean on : new boolean[]{true, false}) {
            current.findViewById(R.id.notify_switch).performClick();
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            // detail.getIntent() is the first detail's intent, so every rebuild opens the same
            // shipment.
            current = loaded(Robolectric.buildActivity(ShipmentDetailActivity.class, detail.getIntent()).setup().get());
            assertEquals(on, ((CompoundButton) current.findViewById(R.id.notify_switch)).isChecked());
        }

        // The original detail is still usable for the remaining buttons even after the rebuilds.
        click(detail, R.id.go_to_history);
        ShipmentHistory history = next(detail, ShipmentHistory.class);
        RecyclerView events = history.findViewById(R.id.tracking_detail_recy_view);
        await(() -> size(events) == 3);
        assertEquals(Arrays.asList("Arrived at Terminal", "Departed Terminal", "Picked Up"), texts(events, R.id.shipment_activity));

        click(detail, R.id.map_btn);
        // MapsActivity itself starts the view intent, so the test reads what MapsActivity started
        // next, not what the detail started.
        Intent map = shadowOf(next(detail, MapsActivity.class)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The data string is also the failure message, to show the whole route when the check
        // fails.
        assertTrue(map.getDataString(), map.getDataString().contains("&waypoints="));

        click(detail, R.id.escalate_btn_new);
        MGR_ShipmentDetailActivity escalate = next(detail, MGR_ShipmentDetailActivity.class);
        // The manager detail loads the shipment asynchronously; the id label shows it once loaded.
        await(() -> "100001".equals(text(escalate, R.id.shipment_id)));
    }

    /**
     * Started with no extras at all.
     */
    @Test
    public void aHistoryStartedWithoutAShipmentOpensEmptyAndClosesItsDialog() {
        ShipmentHistory history = Robolectric.buildActivity(ShipmentHistory.class).setup().get();
        assertEquals("", text(history, R.id.origin_txt));
        // The loading dialog is closed even though there is nothing to load.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * dashboard(0, 0) picks the "All" bill-to at index 0.
     */
    @Test
    public void aScannedIdFromTheListsOpensThatShipment() {
        TabsHomeActivity tabs = tab(dashboard(0, 0), R.id.hot_view);
        click(tabs, R.id.scan_barcode_btn);
        ShadowActivity.IntentForResult scan = shadowOf(tabs).getNextStartedActivityForResult();
        // The scan is sent as an intent for a barcode scanner app; the result is fed back with the
        // id in the SCAN_RESULT extra.
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        shadowOf(tabs).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "100004"));
        MGR_ShipmentDetailActivity detail = next(tabs, MGR_ShipmentDetailActivity.class);
        await(() -> "100004".equals(text(detail, R.id.shipment_id)));
    }

    /**
     * Reopening the bill-to dialog after a choice works, and cancelling it closes the dashboard.
     */
    @Test
    public void theBillToDialogLeadsWithAllAndCanBeReopenedOrCancelled() {
        DashBoardActivity dashboard = dashboard(0, 1);
        click(dashboard, R.id.change_billto_text);
        RecyclerView billTos = billTos();
        assertEquals(Arrays.asList("All", "Acme Foods - Chicago", "Acme Foods - Dallas"), texts(billTos, R.id.billToname));
        // "All" sums both bill-tos: past due goes from 1 to 2 and in transit from 2 to 4.
        row(billTos, 0).performClick();
        // The past-due tile changing to 2 marks that the reload for "All" has arrived.
        await(() -> "2".equals(text(dashboard, R.id.pastdue_value_tx)));
        assertEquals(Arrays.asList("2", "1", "1", "1", "1", "1", "4", "1"), tiles(dashboard));
        assertEquals("All", text(dashboard, R.id.billto_view));

        click(dashboard, R.id.change_billto_text);
        billTos();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        // Cancel finishes the dashboard rather than keeping the previous bill-to.
        assertTrue(dashboard.isFinishing());
    }

    /**
     * The sort dialog reorders the rows already shown, a second pick of the same field reverses
     * them, and a pull restores the server's order.
     */
    @Test
    public void aSortOrdersTheCachedRowsBothWaysAndAPullReloadsTheServerOrder() {
        // Blue River Supply, the customer at index 1, with "All" bill-tos.
        DashBoardActivity dashboard = dashboard(1, 0);
        View transit = page(tab(dashboard, R.id.in_transit_view));
        RecyclerView list = transit.findViewById(R.id.in_transit_recycle_view);
        await(() -> size(list) == 4);
        // First Location sort gives one order; the same pick again reverses it exactly.
        sort(transit, R.id.in_transit_filter_btn, "Location");
        assertEquals(Arrays.asList("200006", "200001", "200003", "200004"), texts(list, R.id.customer_id));
        sort(transit, R.id.in_transit_filter_btn, "Location");
        assertEquals(Arrays.asList("200004", "200003", "200001", "200006"), texts(list, R.id.customer_id));
        pull(transit, R.id.intransit_swipeContainer);
        // After the pull the rows are back in the server's order, which here is by id.
        assertEquals(Arrays.asList("200001", "200003", "200004", "200006"), texts(list, R.id.customer_id));

        // The hot tab, opened from the same dashboard, sorts on its own button; its expected
        // Shipment Id order puts 200003 first.
        View hot = page(tab(dashboard, R.id.hot_view));
        RecyclerView hotList = hot.findViewById(R.id.hot_recycle_view);
        await(() -> size(hotList) == 2);
        sort(hot, R.id.hot_filter_btn, "Shipment Id");
        assertEquals(Arrays.asList("200003", "200002"), texts(hotList, R.id.customer_id));
    }

    // ---- helpers ----

    private static CustomerSelectionActivity customers() {
        // Signs in, opens the customer view from the drawer, and waits until all three customers
        // are listed.
        LandingActivity landing = signIn();
        select(landing, R.id.customer_view);
        CustomerSelectionActivity selection = next(landing, CustomerSelectionActivity.class);
        await(() -> size(selection.findViewById(R.id.customer_recycle_view)) == 3);
        return selection;
    }

    /** The dashboard of the customer at that place in the list, loaded for the bill-to at that place in the dialog. */
    private static DashBoardActivity dashboard(int customer, int billTo) {
        CustomerSelectionActivity selection = customers();
        row(selection.findViewById(R.id.customer_recycle_view), customer).performClick();
        DashBoardActivity dashboard = next(selection, DashBoardActivity.class);
        // The bill-to dialog opens on its own when the dashboard starts, so the pick is made
        // there.
        row(billTos(), billTo).performClick();
        // Both checks are needed: the counts are filled and the loading dialog has closed.
        await(() -> !text(dashboard, R.id.pastdue_value_tx).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        return dashboard;
    }

    /** The list of the bill-to dialog, once it shows. */
    private static RecyclerView billTos() {
        // The dialog may not exist yet, may not be showing, or may not have its list yet; each
        // case makes the wait go on.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.billto_recycleview) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.billto_recycleview);
    }

    private static ShipmentDetailActivity loaded(ShipmentDetailActivity detail) {
        // A detail counts as loaded when its id label is filled and its loading dialog has closed.
        await(() -> !text(detail, R.id.shipment_id).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    private static List<String> tiles(DashBoardActivity dashboard) {
        List<String> out = new ArrayList<>();
        // Tile value labels in TILES order.
        for (int id : new int[]{R.id.pastdue_value_tx, R.id.not_picked_up_value_tx, R.id.delioveringtoday_value_tx,
                R.id.delivering_tomm_value_tx, R.id.expedit_value_tx, R.id.hot_value_tx, R.id.in_transit_value_tx,
                R.id.delivered_value_tx}) {
            out.add(text(dashboard, id));
        }
        return out;
    }

    private static TabsHomeActivity tab(DashBoardActivity dashboard, int tile) {
        click(dashboard, tile);
        return next(dashboard, TabsHomeActivity.class);
    }

    /** The view of the tab the pager shows. */
    private static View page(TabsHomeActivity tabs) {
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        // The fragment the adapter gives for the current index; its view is the tab's layout.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Picks the option in the tab's sort dialog. */
    private static void sort(View page, int button, String option) {
        page.findViewById(button).performClick();
        // The latest dialog is the sort dialog just opened by the button.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getCount(); i++) {
            // Labels are compared as strings; every row with that label is clicked.
            if (option.equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, i);
            }
        }
    }

    /** Pulls the list down, as the swipe container reports it, and waits until the reload is in. */
    private static void pull(View page, int container) {
        SwipeRefreshLayout swipe = page.findViewById(container);
        try {
            // The swipe container calls its listener only on a real gesture, so the private
            // listener is read by reflection and called directly.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Refreshing is set first so the wait below ends only when the screen sets it back to
            // false after the reload.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails the test instead of passing silently.
            throw new AssertionError(e);
        }
        await(() -> !swipe.isRefreshing());
    }

    private static int size(RecyclerView list) {
        // -1 while no adapter is set, so "not loaded yet" differs from an empty list (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and returns the row at the position. */
    private static View row(RecyclerView list, int position) {
        // 1080 by 20000 pixels is tall enough for every row these tests use; a row outside the
        // laid-out area would have no view holder and the lookup below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Position is the adapter position, so a filtered list is indexed by its remaining rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // size is read again on every pass, and each row call lays the list out again.
        for (int i = 0; i < size(list); i++) {
            out.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        // Searches the activity's whole window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Today plus offset days, in the MM/dd/yyyy form the screens show; -1 is yesterday.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
    }
}
