/*
 * Checks that a recycled list row drops what an earlier item put in it. Every case goes through
 * bindBoth, which makes one holder, binds it to item 0, runs the main looper for three seconds of
 * virtual time so work posted by that bind finishes, and then binds the holder to item 1. Adapters
 * with a progress bar also go through progressReset, which adds two binds back to back with no
 * idle between them. Items are parsed from JSON by Gson, and the bare item leaves every field
 * unset, so each row must then show blanks or zero.
 */
package com.renlatia.protrans.ac.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.BilltoAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.CommentHistoryAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.DateHistoryAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_DeliveredTodayAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_DeliveringTodayAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_DeliveringTomorrowAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_ExpediteAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_HotAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_InTransitAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_NotPickedupAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_PastDueAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.BillTo;
import com.renlatia.protrans.ac.manager.accountmanager.model.DateHistory;
import com.renlatia.protrans.ac.manager.adapters.BilltoCustomerAdapter;
import com.renlatia.protrans.ac.manager.adapters.DeliveredTodayAdapter;
import com.renlatia.protrans.ac.manager.adapters.DeliveringTodayAdapter;
import com.renlatia.protrans.ac.manager.adapters.DeliveringTomorrowAdapter;
import com.renlatia.protrans.ac.manager.adapters.ExpediteAdapter;
import com.renlatia.protrans.ac.manager.adapters.HotAdapter;
import com.renlatia.protrans.ac.manager.adapters.InTransitAdapter;
import com.renlatia.protrans.ac.manager.adapters.NotPickedupAdapter;
import com.renlatia.protrans.ac.manager.adapters.PastDueAdapter;
import com.renlatia.protrans.ac.manager.adapters.shipmentHistoryAdapter;
import com.renlatia.protrans.ac.manager.models.Delivered_Today;
import com.renlatia.protrans.ac.manager.models.Delivering_Today;
import com.renlatia.protrans.ac.manager.models.Delivering_Tomorrow;
import com.renlatia.protrans.ac.manager.models.Expedite;
import com.renlatia.protrans.ac.manager.models.Hot;
import com.renlatia.protrans.ac.manager.models.In_Transit;
import com.renlatia.protrans.ac.manager.models.Not_Pickedup;
import com.renlatia.protrans.ac.manager.models.PastDue;
import com.renlatia.protrans.ac.manager.models.ShipmentHistoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list row's holder is bound again for another item when the list scrolls. Each case binds one
 * holder to a full item and then to one whose fields are missing, as the server may send it, and
 * checks that the row shows only the second item.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {
    private static final Gson GSON = new Gson();
    /** A shipment with every shown field, and one with none. */
    private static final String FULL = "{'SId':'S100','RefNumber':'R100','Recipient':'Jane Doe',"
            + "'Customer':'Northwind Freight','MilesProgress':'40'}";
    /**
     * Parsed into any of the item types below, this gives an object with no field set.
     */
    private static final String BARE = "{}";

    private AppCompatActivity activity;
    /**
     * Parent passed to onCreateViewHolder, so the inflated rows get the live activity's context.
     */
    private ViewGroup parent;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume before any adapter inflates
        // a row with it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        parent = new FrameLayout(activity);
        // Gives the static screen height a known value before any row is made; the expected
        // heights 240 and 260 below are checked against rows made after this.
        Utilities.screenHeight = 1000;
    }

    @Test
    public void internalRowsShowOnlyTheItemTheyAreBoundTo() {
        // Each of these adapters is checked for both the progress reset and the row height after
        // rebinding.
        List<RecyclerView.Adapter> withProgress = Arrays.asList(
                new MGR_DeliveredTodayAdapter(activity, items(Delivered_Today.class, FULL, BARE)),
                new MGR_DeliveringTodayAdapter(activity, items(Delivering_Today.class, FULL, BARE)),
                new MGR_DeliveringTomorrowAdapter(activity, items(Delivering_Tomorrow.class, FULL, BARE)),
                new MGR_ExpediteAdapter(activity, items(Expedite.class, FULL, BARE)),
                new MGR_HotAdapter(activity, items(Hot.class, FULL, BARE)),
                new MGR_InTransitAdapter(activity, items(In_Transit.class, FULL, BARE)),
                new MGR_PastDueAdapter(activity, items(PastDue.class, FULL, BARE)));
        for (RecyclerView.Adapter adapter : withProgress) {
            // The holder returned has already had the interleaved rebind and the idle, so the
            // checks below see the state after both.
            RecyclerView.ViewHolder holder = progressReset(adapter);
            // "Northwind" has more than six letters, so the first bind gave the taller row.
            assertEquals("", text(holder, R.id.customer_name));
            // 240 is the height expected for the bare item, so a row left at the first item's
            // height fails here.
            assertEquals(240, holder.itemView.findViewById(R.id.scm_item_view).getLayoutParams().height);
        }

        // This row has no progress bar, so it gets only the plain double bind; all four text
        // fields must be cleared.
        RecyclerView.ViewHolder notPickedUp = bindBoth(new MGR_NotPickedupAdapter(activity, items(Not_Pickedup.class, FULL, BARE)));
        assertEquals("", text(notPickedUp, R.id.customer_id));
        assertEquals("", text(notPickedUp, R.id.customer_ref_no));
        assertEquals("", text(notPickedUp, R.id.recipient_name));
        assertEquals("", text(notPickedUp, R.id.customer_name));
        assertEquals(260, notPickedUp.itemView.findViewById(R.id.scm_item_view).getLayoutParams().height);

        // Comment history rows: time stamp, comment and author must all go blank for the bare
        // item.
        RecyclerView.ViewHolder comments = bindBoth(new CommentHistoryAdapter(activity, items(DateHistory.class,
                "{'TimeStamp':'01/02/2024 10:00','Comment':'Held at dock','ChangedBy':'demo'}", BARE)));
        assertEquals("", text(comments, R.id.time_stamp));
        assertEquals("", text(comments, R.id.comments));
        assertEquals("", text(comments, R.id.changed_by));

        assertEquals("", text(bindBoth(new BilltoAdapter(activity, items(BillTo.class, "{'Id':'7','Value':'Acme Billing'}", BARE))), R.id.billToname));

        // Changed dates, then unchanged ones, then none.
        DateHistoryAdapter dates = new DateHistoryAdapter(activity, items(DateHistory.class,
                "{'TimeStamp':'01/02/2024 10:00','ScheduledDeliveryDate':'01/05/2024','RevisedDeliveryDate':'01/07/2024',"
                        + "'ETADate':'01/04/2024','RevisedETADate':'01/06/2024','Comment':'Late','ChangedBy':'demo'}",
                "{'ScheduledDeliveryDate':'01/05/2024','RevisedDeliveryDate':'01/05/2024',"
                        + "'ETADate':'01/04/2024','RevisedETADate':'01/04/2024'}",
                BARE));
        // Item 0 has changed dates and item 1 has unchanged ones; masking the paint flags with
        // STRIKE_THRU_TEXT_FLAG gives 0 only when the strike-through is off.
        DateHistoryAdapter.ViewHolder date = bindBoth(dates);
        assertEquals(0, ((TextView) date.itemView.findViewById(R.id.schld_delv_date)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(0, ((TextView) date.itemView.findViewById(R.id.eta_date)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("", text(date, R.id.date));
        assertEquals("", text(date, R.id.comments));
        assertEquals("", text(date, R.id.changed_by));
        // Same holder, now bound to the bare item 2 right after item 1, whose revised dates equal
        // the originals; every date must be empty and both revised layouts must be VISIBLE.
        dates.onBindViewHolder(date, 2);
        assertEquals("", text(date, R.id.schld_delv_date));
        assertEquals("", text(date, R.id.revised_delv_date));
        assertEquals("", text(date, R.id.eta_date));
        assertEquals("", text(date, R.id.revised_eta_date));
        assertEquals(View.VISIBLE, date.itemView.findViewById(R.id.revised_delv_date_lyt).getVisibility());
        assertEquals(View.VISIBLE, date.itemView.findViewById(R.id.revised_eta_lyt).getVisibility());
    }

    @Test
    public void customerRowsShowOnlyTheItemTheyAreBoundTo() {
        // These adapters share only the progress checks; the holder each call returns is not read
        // further.
        for (RecyclerView.Adapter adapter : Arrays.<RecyclerView.Adapter>asList(
                new DeliveredTodayAdapter(activity, items(Delivered_Today.class, FULL, BARE)),
                new DeliveringTodayAdapter(activity, items(Delivering_Today.class, FULL, BARE)),
                new DeliveringTomorrowAdapter(activity, items(Delivering_Tomorrow.class, FULL, BARE)),
                new ExpediteAdapter(activity, items(Expedite.class, FULL, BARE)),
                new HotAdapter(activity, items(Hot.class, FULL, BARE)),
                new InTransitAdapter(activity, items(In_Transit.class, FULL, BARE)),
                new PastDueAdapter(activity, items(PastDue.class, FULL, BARE)))) {
            progressReset(adapter);
        }

        // Unlike the internal row, only three text fields are checked here and the height is not.
        RecyclerView.ViewHolder notPickedUp = bindBoth(new NotPickedupAdapter(activity, items(Not_Pickedup.class, FULL, BARE)));
        assertEquals("", text(notPickedUp, R.id.customer_id));
        assertEquals("", text(notPickedUp, R.id.customer_ref_no));
        assertEquals("", text(notPickedUp, R.id.recipient_name));

        // A history row must not keep the first item's date string once bound to the bare one.
        assertEquals("", text(bindBoth(new shipmentHistoryAdapter(activity, items(ShipmentHistoryModel.class,
                "{'Date':'Tue 01/02/2024 10:00 AM','Status':'Picked up','Location':'Denver'}", BARE))), R.id.shipment_date));

        assertEquals("", text(bindBoth(new BilltoCustomerAdapter(activity, items(BillTo.class, "{'Id':'7','Value':'Acme Billing'}", BARE))), R.id.billToname));
    }

    /**
     * Binds a holder to a shipment with progress and lets its animation end, then to one without:
     * the bar and label read zero. Then binds it to both at once: the first bind's animation must
     * not go on to show its progress.
     */
    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder progressReset(RecyclerView.Adapter adapter) {
        // Plain double bind first: item 0's animation has ended and item 1 is bare, so the label
        // must read 0%.
        RecyclerView.ViewHolder holder = bindBoth(adapter);
        assertEquals(adapter.getClass().getSimpleName(), "0%", text(holder, R.id.seekbar_text));
        // No idle between these two binds, so anything the item 0 bind posted is still queued when
        // item 1 is bound; the idle below then runs it.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Progress 0 after three seconds means the queued work from item 0 did not move the bar;
        // the adapter's class name in each message tells which one failed.
        assertEquals(adapter.getClass().getSimpleName(), 0, ((SeekBar) holder.itemView.findViewById(R.id.black_seekbar)).getProgress());
        assertEquals(adapter.getClass().getSimpleName(), "0%", text(holder, R.id.seekbar_text));
        return holder;
    }

    /** Creates a holder, binds it to item 0, lets its animation end and binds it to item 1. */
    private <VH extends RecyclerView.ViewHolder> VH bindBoth(RecyclerView.Adapter<VH> adapter) {
        // View type 0 is passed, so each adapter here is expected to build its row without looking
        // at the type.
        VH holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        // Robolectric's main looper advances its clock three seconds and runs every task due by
        // then, so the first bind's delayed work ends before the rebind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        adapter.onBindViewHolder(holder, 1);
        return holder;
    }

    /** The items as the app gets them from the server's JSON. */
    private static <T> List<T> items(Class<T> type, String... json) {
        List<T> list = new ArrayList<>();
        for (String item : json) {
            // Gson reads the single-quoted JSON used in this test leniently; fields missing from
            // the JSON keep their Java defaults.
            list.add(GSON.fromJson(item, type));
        }
        return list;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        // Casts the found view to TextView, so an id for a view of another kind fails with
        // ClassCastException.
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
