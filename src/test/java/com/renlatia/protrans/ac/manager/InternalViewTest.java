/*
 * Drives the account manager screens end to end under Robolectric: choosing a customer or all
 * customers, the dashboard with its bill-to dialog and notification badge, the selection tabs that
 * build the request stored as service_json, the category lists with sort, delay filter and pull to
 * refresh, and the shipment detail with its follow switch, histories, chat, escalation and date
 * change. Helpers walk the screens in order (customerSearch, dashboard, tile, lists, detail) and
 * read rows by binding view holders straight from each adapter. Utilities keeps static flags that
 * carry over between tests, so they are cleared before each one.
 */
package com.renlatia.protrans.ac.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.accountmanager.AcManagerDashboardActivity;
import com.renlatia.protrans.ac.manager.accountmanager.AcManagerTabsHomeActivity;
import com.renlatia.protrans.ac.manager.accountmanager.ChatActivity;
import com.renlatia.protrans.ac.manager.accountmanager.CommentHistory;
import com.renlatia.protrans.ac.manager.accountmanager.DateHistoryActivity;
import com.renlatia.protrans.ac.manager.accountmanager.InternalCustomerSearchActivity;
import com.renlatia.protrans.ac.manager.accountmanager.InternalViewCustomerSelectionTabActivity;
import com.renlatia.protrans.ac.manager.accountmanager.InternalViewSearchAllCustomersActivity;
import com.renlatia.protrans.ac.manager.accountmanager.MGR_ShipmentDetailActivity;
import com.renlatia.protrans.ac.manager.accountmanager.MGR_ShipmentHistory;
import com.renlatia.protrans.ac.manager.adapters.ViewPagerFragmentAdapter;
import com.renlatia.protrans.ac.manager.customViews.BadgeDrawable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The internal (account manager) view against the stand-in: choosing customers, the dashboard, the
 * selection tabs, the category lists and the shipment detail with its screens.
 */
public class InternalViewTest extends StandInTest {

    /**
     * ClickGoInternal, isScanned, the sort flags and the pull flag are static, so a value left by
     * one test would change the next one's path.
     */
    @Before
    public void resetSharedState() {
        Utilities.ClickGoInternal = false;
        Utilities.isScanned = false;
        Utilities.sidClicked = Utilities.locationClicked = Utilities.refClicked = Utilities.dateClicked = false;
        Utilities.callfromPullToRefresh_pastdue = false;
    }

    /**
     * The drawer's dashboard item lists customers, Go opens the all-customers dashboard, a row
     * opens one customer's, and the all-customers search finds customers on the server.
     */
    @Test
    public void theDrawerDashboardListsTheCustomersAndOpensTheirDashboardsAndTheServerSearch() {
        LandingActivity landing = signIn();
        ((NavigationView) landing.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.dashboard, 0);
        InternalCustomerSearchActivity search = next(landing, InternalCustomerSearchActivity.class);
        RecyclerView customers = search.findViewById(R.id.customer_recycle_view);
        // The adapter appears only once the customers have loaded.
        await(() -> customers.getAdapter() != null);
        assertEquals(asList("Acme Foods", "Blue River Supply", "Cedar Hardware"), texts(customers, R.id.customer_name));
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("ce", false);
        // Counts laid-out children, i.e. the rows the filter left on screen.
        await(() -> customers.getChildCount() == 1);
        assertEquals("Cedar Hardware", text(customers.getChildAt(0), R.id.customer_name));

        click(search, R.id.go_btn);
        started(search, AcManagerDashboardActivity.class);
        // Go marks the all-customers mode.
        assertTrue(Utilities.ClickGoInternal);
        // Row 0 of the filtered list is Cedar Hardware; the tap clears the flag and stores its id.
        row(customers, 0).performClick();
        started(search, AcManagerDashboardActivity.class);
        assertFalse(Utilities.ClickGoInternal);
        assertEquals("C300", Utilities.getPref(search, "mCustomerId", ""));

        click(search, R.id.all_cust_search);
        InternalViewSearchAllCustomersActivity all = next(search, InternalViewSearchAllCustomersActivity.class);
        RecyclerView matches = all.findViewById(R.id.customer_search_recycleview);
        // Right after the two letters the list is empty; this is checked at once, without a wait.
        type(all, R.id.customer_search, "ri");
        assertEquals(0, matches.getAdapter().getItemCount());
        // "riv" matches only Blue River Supply.
        type(all, R.id.customer_search, "riv");
        await(() -> matches.getAdapter() != null && matches.getAdapter().getItemCount() > 0);
        assertEquals(asList("Blue River Supply"), texts(matches, R.id.customer_name));
        row(matches, 0).performClick();
        started(all, AcManagerDashboardActivity.class);
        assertEquals("C200", Utilities.getPref(all, "mCustomerId", ""));
        // A longer text that matches no customer leaves none of the earlier matches.
        type(all, R.id.customer_search, "rivz");
        await(() -> matches.getAdapter().getItemCount() == 0);
    }

    /**
     * Bill-to counts, the notification badge fed by a shipment followed beforehand, and a tile
     * opening its selection tab.
     */
    @Test
    public void theDashboardCountsTheChosenBillToAndTheNotifiedShipmentsAndOpensATileTab() throws Exception {
        InternalCustomerSearchActivity search = customerSearch();
        String device = Utilities.getFCM_TOKEN(search, "FCM_Token", "");
        // Follows shipment 200002 through the API with this device's token before the dashboard
        // opens, so the badge has one notification to show.
        post("CustomerView/SaveNotification", Utilities.getPref(search, "access_token", ""),
                "{\"ShipmentId\":\"200002\",\"DeviceToken\":\"" + device + "\",\"Device\":\"Android\"}");
        row(search.findViewById(R.id.customer_recycle_view), 0).performClick();
        AcManagerDashboardActivity dashboard = dashboard(search);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.billto_recycleview) != null);
        RecyclerView billTos = ShadowDialog.getLatestDialog().findViewById(R.id.billto_recycleview);
        assertEquals(asList("All", "Acme Foods - Chicago", "Acme Foods - Dallas"), texts(billTos, R.id.billToname));
        // Index 1 is Acme Foods - Chicago, since "All" leads the dialog.
        row(billTos, 1).performClick();
        int[] tiles = {R.id.pastdue_value_tx, R.id.not_picked_up_value_tx, R.id.delioveringtoday_value_tx, R.id.delivering_tomm_value_tx,
                R.id.expedit_value_tx, R.id.hot_value_tx, R.id.in_transit_value_tx, R.id.delivered_value_tx};
        // Waiting on the in-transit tile reaching 2 marks that the counts for this bill-to have
        // arrived.
        await(() -> "2".equals(text(dashboard, R.id.in_transit_value_tx)));
        List<String> counts = new ArrayList<>();
        for (int tile : tiles) {
            counts.add(text(dashboard, tile));
        }
        assertEquals(asList("1", "1", "1", "0", "1", "1", "2", "1"), counts);
        assertEquals("Acme Foods - Chicago", text(dashboard, R.id.billto_view));

        // The badge count is read from the toolbar icon's badge layer.
        await(() -> "1".equals(badge(dashboard)));
        click(dashboard, R.id.ic_notification);
        started(dashboard, NotificationsActivity.class);
        click(dashboard, R.id.hot_view);
        InternalViewCustomerSelectionTabActivity selection = next(dashboard, InternalViewCustomerSelectionTabActivity.class);
        // 5 is the hot tab's index.
        assertEquals(5, ((ViewPager) selection.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /**
     * Customer, delay and order choices on a selection tab are written to service_json, and Go
     * opens the lists on the matching tab.
     */
    @Test
    public void aSelectionTabStoresTheRequestAndOpensTheListsOnItsTab() {
        InternalViewCustomerSelectionTabActivity selection = tile(allCustomersDashboard(), R.id.delivering_tomo_view);
        View page = page(selection);
        // contentEquals because getText returns a CharSequence.
        await(() -> "All".contentEquals(((TextView) page.findViewById(R.id.selected_customer_txt)).getText()));
        page.findViewById(R.id.selection_customer_lyt).performClick();
        assertEquals(asList("All", "Acme Foods", "Blue River Supply", "Cedar Hardware"), choices());
        pick("Blue River Supply");
        page.findViewById(R.id.selection_date_lyt).performClick();
        pick("All");
        page.findViewById(R.id.selection_order_lyt).performClick();
        pick("Date");
        page.findViewById(R.id.go_btn).performClick();
        // Blue River Supply is C200; the delay "All" is DelayBy 2 and the order "Date" is SortBy
        // 2.
        assertEquals("{\"CustomerSelection\":\"C200\",\"DelayBy\":\"2\",\"SortBy\":\"2\"}", Utilities.getPref(selection, "service_json", ""));

        AcManagerTabsHomeActivity lists = next(selection, AcManagerTabsHomeActivity.class);
        // 3 is the delivering-tomorrow tab, the tile that opened the selection.
        assertEquals(3, ((ViewPager) lists.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(asList("200004"), shipments(lists.findViewById(R.id.deliverying_tomo_recycle_view)));
    }

    /** When the server refuses the customer list, Go still sends the "All" customer that the tab shows. */
    @Test
    public void aSelectionTabWhoseCustomerLoadFailsSendsAllCustomersOnGo() {
        AcManagerDashboardActivity dashboard = allCustomersDashboard();
        // Overwrites the saved token so the customer list request is refused.
        Utilities.savePref(dashboard, "access_token", "expired");
        InternalViewCustomerSelectionTabActivity selection = tile(dashboard, R.id.delivering_tomo_view);
        View page = page(selection);
        // Waits until no shown dialog is still open, i.e. the failed load has finished.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("All", text(page, R.id.selected_customer_txt));
        page.findViewById(R.id.go_btn).performClick();
        // Customer "0" is the value the "All" choice carries as its tag in the other tests;
        // DelayBy 2 and SortBy 0 are the defaults.
        assertEquals("{\"CustomerSelection\":\"0\",\"DelayBy\":\"2\",\"SortBy\":\"0\"}", Utilities.getPref(selection, "service_json", ""));
        started(selection, AcManagerTabsHomeActivity.class);
    }

    /**
     * On the past-due list: Location sort both ways, a delay filter, a pull that reloads all rows,
     * and a row opening its detail.
     */
    @Test
    public void aListSortsItsRowsFiltersByDelayRefreshesAndOpensTheDetail() throws Exception {
        AcManagerTabsHomeActivity lists = lists(tile(allCustomersDashboard(), R.id.pastdue_view));
        RecyclerView rows = lists.findViewById(R.id.pastdue_recycle_view);
        // Five rows, in the server's order by id.
        assertEquals(asList("100001", "100002", "200001", "200002", "300001"), shipments(rows));
        View page = page(lists);
        assertEquals("Shipments (5/5)", text(page, R.id.pastdue_shipment_count));
        assertEquals(View.GONE, page.findViewById(R.id.next_btn).getVisibility());

        page.findViewById(R.id.pastdue_filter_btn).performClick();
        pick("Location");
        // The second Location pick gives the exact reverse of the first.
        assertEquals(asList("100002", "200001", "200002", "100001", "300001"), shipments(rows));
        page.findViewById(R.id.pastdue_filter_btn).performClick();
        pick("Location");
        assertEquals(asList("300001", "100001", "200002", "200001", "100002"), shipments(rows));

        page.findViewById(R.id.pastdue_delay_btn).performClick();
        // Leaves only 100002 and 300001, the same rows the selection tab lists for DelayBy 3.
        pick("More than 2 Days");
        await(() -> shipments(rows).size() == 2);
        assertEquals(asList("100002", "300001"), shipments(rows));

        SwipeRefreshLayout swipe = page.findViewById(R.id.pastdue_swipeContainer);
        // The container calls its listener only on a real gesture, so the private listener is
        // called through reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> !swipe.isRefreshing());
        // The reload brings back all five rows rather than the delay-filtered two.
        assertEquals(5, shipments(rows).size());
        // The screen clears its pull flag once the reload ends.
        assertFalse(Utilities.callfromPullToRefresh_pastdue);

        row(rows, 1).findViewById(R.id.shipment_item).performClick();
        // Row 1 after the reload is 100002, passed to the detail in the Shipment_ID extra.
        assertEquals("100002", started(lists, MGR_ShipmentDetailActivity.class).getStringExtra("Shipment_ID"));
    }

    /** A delay choice reloads page 0, and a sort afterwards orders only the rows of that choice. */
    @Test
    public void aSortAfterADelayChoiceListsOnlyTheRowsOfThatChoice() {
        // Picks "PastDue by 1 Day" (100001 and 200002), then sorts by id.
        AcManagerTabsHomeActivity lists = lists(tile(allCustomersDashboard(), R.id.pastdue_view));
        RecyclerView rows = lists.findViewById(R.id.pastdue_recycle_view);
        View page = page(lists);
        page.findViewById(R.id.pastdue_delay_btn).performClick();
        pick("PastDue by 1 Day");
        await(() -> shipments(rows).size() == 2);
        page.findViewById(R.id.pastdue_filter_btn).performClick();
        pick("Shipment Id");
        // Only the two rows of the delay choice are sorted; 200002 comes first in this sort.
        assertEquals(asList("200002", "100001"), shipments(rows));
        // The count still reads 2 of 2 after the sort.
        assertEquals("Shipments (2/2)", text(page, R.id.pastdue_shipment_count));
    }

    @Test
    public void theDetailShowsTheShipmentFollowsItAndOpensItsScreens() {
        // Signs in only for its saved session; the detail is built directly from an intent.
        signIn();
        MGR_ShipmentDetailActivity detail = detail("300001");
        assertEquals("In Transit", text(detail, R.id.status));
        assertEquals("CH-1204", text(detail, R.id.customer_ref_no));
        // Dates are relative to the run day: four days ago and tomorrow.
        assertEquals(day(-4) + " 08:00", text(detail, R.id.schedule_pickup_date));
        assertEquals(day(1) + " 15:00", text(detail, R.id.expected_pickup_date));
        assertEquals(asList("Memphis, TN", "Los Angeles, CA", "Charlotte, NC", "Coast to Coast Freight", "CC902211", "44", "26400", "TL"),
                asList(text(detail, R.id.location_name), text(detail, R.id.origi_name), text(detail, R.id.Destination_name),
                        text(detail, R.id.carrier_name), text(detail, R.id.carrier_pro_number), text(detail, R.id.pieces),
                        text(detail, R.id.weight_pounds), text(detail, R.id.mode)));

        CompoundButton notify = detail.findViewById(R.id.notify_switch);
        assertFalse(notify.isChecked());
        // Changing the switch triggers the follow request; the test then waits for its dialog to
        // close.
        notify.setChecked(true);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A newly built detail reads the state back from the server.
        assertTrue(((CompoundButton) detail("300001").findViewById(R.id.notify_switch)).isChecked());
        notify.setChecked(false);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((CompoundButton) detail("300001").findViewById(R.id.notify_switch)).isChecked());

        click(detail, R.id.go_to_history);
        MGR_ShipmentHistory history = next(detail, MGR_ShipmentHistory.class);
        RecyclerView events = history.findViewById(R.id.tracking_detail_recy_view);
        await(() -> events.getAdapter() != null);
        // Four events in the order the list shows them.
        assertEquals(asList("Delayed - Mechanical", "In Transit", "In Transit", "Picked Up"), texts(events, R.id.shipment_activity));

        click(detail, R.id.chat_btn);
        ChatActivity chat = next(detail, ChatActivity.class);
        AlertDialog soon = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chat shows only a "Coming Soon" dialog; its OK button closes the chat screen.
        assertEquals("Coming Soon", ((TextView) soon.findViewById(android.R.id.message)).getText().toString());
        soon.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(chat::isFinishing);

        click(detail, R.id.escalate_btn_new);
        EscalationActivity escalation = next(detail, EscalationActivity.class);
        RecyclerView designations = escalation.findViewById(R.id.escalation_recy_view);
        await(() -> designations.getAdapter() != null);
        assertEquals(asList("Account Manager", "Operations Manager", "Vice President"), texts(designations, R.id.escalation_name));
        // Picking the second designation shows its name and its contacts.
        row(designations, 1).findViewById(R.id.escalation_name).performClick();
        assertEquals("Operations Manager", text(escalation, R.id.selected_designation));
        LinearLayout contacts = escalation.findViewById(R.id.contacts_lyt);
        // Each contact is one TextView of name, phone and email on separate lines.
        assertEquals("Priya Shah\n312-555-0123\npriya.shah@example.com", ((TextView) contacts.getChildAt(0)).getText().toString());
    }

    /** Each delay choice of a selection tab sends its DelayBy id, and the list shows those rows. */
    @Test
    public void eachDelayChoiceListsTheShipmentsLateByThatMuch() {
        InternalViewCustomerSelectionTabActivity selection = tile(allCustomersDashboard(), R.id.pastdue_view);
        View page = page(selection);
        // The customer tag is "0" once the all-customers choice has loaded.
        await(() -> "0".equals(page.findViewById(R.id.selected_customer_txt).getTag()));
        String[][] cases = {{"PastDue by 1 Day", "0", "[100001, 200002]"}, {"PastDue by 2 Days", "1", "[200001]"},
                {"More than 2 Days", "3", "[100002, 300001]"}, {"All", "2", "[100001, 100002, 200001, 200002, 300001]"}};
        for (String[] c : cases) {
            page.findViewById(R.id.selection_date_lyt).performClick();
            pick(c[0]);
            page.findViewById(R.id.go_btn).performClick();
            assertTrue(Utilities.getPref(selection, "service_json", "").contains("\"DelayBy\":\"" + c[1] + "\""));
            // next takes the start made by this pass's Go, so each pass reads its own lists.
            AcManagerTabsHomeActivity lists = next(selection, AcManagerTabsHomeActivity.class);
            // The delay label is the failure message, naming the case that failed.
            assertEquals(c[0], c[2], shipments(lists.findViewById(R.id.pastdue_recycle_view)).toString());
        }
    }

    /** A saved change shows in the detail, as struck and revised dates in the date history and in the comments. */
    @Test
    public void aDateChangeIsSavedOnlyWithACommentAndBothHistoriesShowIt() {
        signIn();
        MGR_ShipmentDetailActivity detail = detail("100007");
        click(detail, R.id.change_date_btn);
        Dialog change = ShadowDialog.getLatestDialog();
        // Both fields start at the current date, three days ago.
        assertEquals(day(-3), text(change, R.id.new_delivery_date));
        assertEquals(day(-3), text(change, R.id.new_eta_date));
        ((TextView) change.findViewById(R.id.new_delivery_date)).setText(day(2));
        change.findViewById(R.id.save_btn).performClick();
        // Without a comment the save is refused with this toast and the dialog stays open.
        waitForToast("Please enter a comment.");
        ((TextView) change.findViewById(R.id.comment_edittext)).setText("Dock closed");
        change.findViewById(R.id.save_btn).performClick();
        waitForToast("Delivery date updated.");
        assertFalse(change.isShowing());
        // The detail reloads and shows the new date.
        await(() -> text(detail, R.id.schedule_pickup_date).startsWith(day(2)));

        click(detail, R.id.date_history_btn);
        DateHistoryActivity dates = next(detail, DateHistoryActivity.class);
        RecyclerView changes = dates.findViewById(R.id.date_history_recy_view);
        await(() -> changes.getAdapter() != null);
        View first = row(changes, 0);
        // Old date, revised date, comment, and the user shown as the one who changed it.
        assertEquals(asList(day(-3), day(2), "Dock closed", "demo"), asList(text(first, R.id.schld_delv_date),
                text(first, R.id.revised_delv_date), text(first, R.id.comments), text(first, R.id.changed_by)));
        // The old date is drawn with the strike-through flag.
        assertTrue((((TextView) first.findViewById(R.id.schld_delv_date)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        click(detail, R.id.comment_history_btn);
        CommentHistory comments = next(detail, CommentHistory.class);
        RecyclerView notes = comments.findViewById(R.id.comment_history_recy_view);
        await(() -> notes.getAdapter() != null);
        assertEquals(asList("Dock closed"), texts(notes, R.id.comments));
        assertEquals("demo", text(row(notes, 0), R.id.changed_by));
    }

    /** All customers: any customer can be picked, none is sent; one customer: it and its bill-to are fixed and sent. */
    @Test
    public void theAllCustomersModeListsEveryCustomerWhereAChosenCustomerListsOnlyItsBillTo() {
        View page = page(tile(allCustomersDashboard(), R.id.pastdue_view));
        await(() -> "0".equals(page.findViewById(R.id.selected_customer_txt).getTag()));
        // No bill-to choice while all customers are selected.
        assertEquals(View.GONE, page.findViewById(R.id.billto_lyt).getVisibility());
        page.findViewById(R.id.go_btn).performClick();
        assertEquals("{\"CustomerSelection\":\"0\",\"DelayBy\":\"2\",\"SortBy\":\"0\"}", Utilities.getPref(page.getContext(), "service_json", ""));

        // Signs in again from the start for the second part.
        InternalCustomerSearchActivity search = customerSearch();
        row(search.findViewById(R.id.customer_recycle_view), 0).performClick();
        AcManagerDashboardActivity dashboard = dashboard(search);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.billto_recycleview) != null);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.billto_recycleview), 1).performClick();
        InternalViewCustomerSelectionTabActivity selection = tile(dashboard, R.id.pastdue_view);
        View one = page(selection);
        // With one customer chosen, the customer choice is hidden.
        assertEquals(View.GONE, one.findViewById(R.id.selection_customer_lyt).getVisibility());
        assertEquals(asList("Acme Foods", "Acme Foods - Chicago"), asList(text(one, R.id.customer_name), text(one, R.id.billto_name)));
        AcManagerTabsHomeActivity lists = lists(selection);
        // Acme Foods is C100 and its Chicago bill-to is B101.
        assertEquals("{\"CustomerSelection\":\"C100\",\"DelayBy\":\"2\",\"SortBy\":\"0\",\"BilltoId\":\"B101\"}",
                Utilities.getPref(lists, "service_json", ""));
        assertEquals("Acme Foods - Chicago", text(lists, R.id.billto_view));
        assertEquals(asList("100001"), shipments(lists.findViewById(R.id.pastdue_recycle_view)));
    }

    // ---- the way through the screens ----

    private static InternalCustomerSearchActivity customerSearch() {
        // Signs in, opens the dashboard item from the drawer, and waits for the customer list.
        LandingActivity landing = signIn();
        select(landing, R.id.dashboard);
        InternalCustomerSearchActivity search = next(landing, InternalCustomerSearchActivity.class);
        await(() -> ((RecyclerView) search.findViewById(R.id.customer_recycle_view)).getAdapter() != null);
        return search;
    }

    /**
     * Go chooses all customers; 11 in transit is the total across all of them and marks that the
     * counts have loaded.
     */
    private static AcManagerDashboardActivity allCustomersDashboard() {
        InternalCustomerSearchActivity search = customerSearch();
        click(search, R.id.go_btn);
        AcManagerDashboardActivity dashboard = dashboard(search);
        await(() -> "11".equals(text(dashboard, R.id.in_transit_value_tx)));
        return dashboard;
    }

    /**
     * Opens the dashboard that the given screen started. Its window is shown before onResume: on a
     * device the first frame, which builds the toolbar menu that the notification answer writes to,
     * comes long before that answer; here the stand-in can answer first.
     */
    private static AcManagerDashboardActivity dashboard(Activity from) {
        return Robolectric.buildActivity(AcManagerDashboardActivity.class, started(from, AcManagerDashboardActivity.class))
                .create().start().postCreate(null).visible().resume().get();
    }

    /**
     * A tile on this dashboard opens the selection tab activity.
     */
    private static InternalViewCustomerSelectionTabActivity tile(AcManagerDashboardActivity dashboard, int tile) {
        click(dashboard, tile);
        return next(dashboard, InternalViewCustomerSelectionTabActivity.class);
    }

    /** Go on the Past Due tab with its defaults, and the lists it opens, loaded. */
    private static AcManagerTabsHomeActivity lists(InternalViewCustomerSelectionTabActivity selection) {
        View page = page(selection);
        // In all-customers mode Go must wait for the customer tag to be set; with one customer
        // chosen there is nothing to wait for.
        await(() -> !Utilities.ClickGoInternal || page.findViewById(R.id.selected_customer_txt).getTag() != null);
        page.findViewById(R.id.go_btn).performClick();
        AcManagerTabsHomeActivity lists = next(selection, AcManagerTabsHomeActivity.class);
        // The list's adapter appears once the rows have loaded.
        await(() -> ((RecyclerView) lists.findViewById(R.id.pastdue_recycle_view)).getAdapter() != null);
        return lists;
    }

    private static MGR_ShipmentDetailActivity detail(String shipmentId) {
        // Both extras are set as the list screens send them, with From naming the internal view.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MGR_ShipmentDetailActivity.class)
                .putExtra("Shipment_ID", shipmentId).putExtra("From", "From_InternalView");
        MGR_ShipmentDetailActivity detail = Robolectric.buildActivity(MGR_ShipmentDetailActivity.class, open).setup().get();
        // The id label fills once the detail has loaded.
        await(() -> shipmentId.equals(text(detail, R.id.shipment_id)));
        return detail;
    }

    // ---- reading and touching the screens ----

    private static Intent started(Activity from, Class<? extends Activity> expected) {
        // Taking the next started intent removes it, so consecutive calls see consecutive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The view of the pager's current tab. */
    private static View page(FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager's adapter type here is ViewPagerFragmentAdapter.
        return ((ViewPagerFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static String text(Object in, int id) {
        // Accepts an activity, a dialog or a view as the place to look.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The given row, bound by the list's adapter as it would be on screen. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // Creates and binds a fresh holder outside any layout, so any position can be read without
        // measuring the list.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // An unset adapter yields an empty list instead of an error.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    private static List<String> shipments(RecyclerView list) {
        await(() -> list.getAdapter() != null);
        return texts(list, R.id.customer_id);
    }

    private static ListView choiceList() {
        // The latest dialog is the choice dialog that the last click opened.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static List<String> choices() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < choiceList().getAdapter().getCount(); i++) {
            // Items are compared as their string form.
            labels.add(String.valueOf(choiceList().getAdapter().getItem(i)));
        }
        return labels;
    }

    private static void pick(String label) {
        int position = choices().indexOf(label);
        // A label not in the dialog fails with the label as the message.
        assertTrue(label, position >= 0);
        choiceList().performItemClick(null, position, position);
    }

    private static String badge(AcManagerDashboardActivity dashboard) {
        try {
            // The notification icon is a layer drawable whose badge layer is a BadgeDrawable.
            LayerDrawable icon = (LayerDrawable) ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu()
                    .findItem(R.id.ic_notification).getIcon();
            // The count is a private field, so it is read by reflection.
            Field count = BadgeDrawable.class.getDeclaredField("mCount");
            count.setAccessible(true);
            return (String) count.get(icon.findDrawableByLayerId(R.id.ic_badge));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        // Today plus offset days, e.g. -3 for three days ago, in the MM/dd/yyyy form the screens
        // show.
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("MM/dd/yyyy").format(day.getTime());
    }

    /** A request to the stand-in as another device of the signed-in user would send it. */
    private static void post(String route, String token, String json) throws Exception {
        // The same system property that ApiClient_MGR prefers for its base URL, so the request
        // reaches the same server.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.base_url") + route).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = connection.getOutputStream()) {
            body.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 fails the test before the screens are opened.
        assertEquals(200, connection.getResponseCode());
    }
}
