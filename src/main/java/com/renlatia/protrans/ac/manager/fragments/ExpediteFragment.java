/*
 * Shows a paged list of expedite shipments fetched from a server, keeps the fetched rows in a
 * local ORMLite table, and lets the user re-sort that stored set. onCreateView empties the table
 * and requests page 0. Each successful page either replaces expediteList (page 0) or is appended
 * to it, is written to the table, and is bound to a new adapter. The Next button reads the last
 * received page number from preferences and requests the one after it, while pull-to-refresh
 * empties the table and starts again from page 0.
 */
package com.renlatia.protrans.ac.manager.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.adapters.ExpediteAdapter;
import com.renlatia.protrans.ac.manager.database.DatabaseHelper;
import com.renlatia.protrans.ac.manager.interfaces.callService;
import com.renlatia.protrans.ac.manager.models.Expedite;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the back, next and sort buttons. Its state lives partly in fields
 * and partly in Utilities statics and preferences, which other screens can also read.
 */
public class ExpediteFragment extends Fragment implements View.OnClickListener, callService {
    private TextView expedite_count,expedite_date;
    private TextView expedite_filter_btn;
    private RecyclerView expedite_recycle_view;
    private ExpediteAdapter adapter;
    private ProgressDialog expedite_Dialog;
    private View rootView;
    /**
     * Holds the most recent request; each call to getExpedite replaces it.
     */
    private Call<List<Expedite>> expediteServide_call;
    private ApiInterface apiService;
    /**
     * Index in expediteList where the latest appended page starts, used to scroll to the first new
     * row.
     */
    private int previous_count;
    /**
     * Shared by the network loads and by sorting. A sort replaces this list, and later pages are
     * appended to the replacement.
     */
    List<Expedite> expediteList = new ArrayList<>();
    LinearLayout back_btn,next_btn;
    private SwipeRefreshLayout expedite_swipeContainer;
    DatabaseHelper helper;
    /**
     * DAO over the local Expedite table, fetched again before each use from the helper.
     */
    public Dao<Expedite,Integer> mExpedite_Dao;
    private boolean isUserVisible;
    private boolean _hasLoadedOnce;
    /**
     * Counts consecutive timeouts for the current load. Any response resets it to 0.
     */
    private int timeoutRetries;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view and helper are created before the first request, because the callback writes
        // into these views and into the table.
        rootView = inflater.inflate(R.layout.expedite_fragment, container, false);
        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);

        try {
            mExpedite_Dao = helper.getExpediteDao();
            // Emptying the table each time the view is built means the stored rows, and so any
            // later sort, cover only pages fetched since this view appeared.
            TableUtils.clearTable(helper.getConnectionSource(), Expedite.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A pull whose answer came after its view was gone leaves the static flag set.
        Utilities.callfromPullToRefresh_expedite = false;
        // The request is asynchronous, so this returns before any rows arrive. The list fills in
        // later from the callback.
        getExpedite(0);
        // Resets the page counter to 0 at once, so a Next tap before the first answer asks for
        // page 1.
        Utilities.savePref(getActivity(), "Customer_Expetide_PageNumber", "0");
        return rootView;
    }

    /**
     * Requests one page of shipments and merges it into the list, the table and the header count.
     * pageNumber 0 replaces the list, and any higher number appends to it.
     */
    private void getExpedite(final int pageNumber) {
        // A pull already shows the swipe spinner, so the modal dialog is made only when the flag
        // is clear. The first call from onCreateView runs with the flag cleared, so
        // expedite_Dialog is set before any callback reads it.
        if (!Utilities.callfromPullToRefresh_expedite) {
            expedite_Dialog = new ProgressDialog(getActivity());
            expedite_Dialog.setMessage("Loading...");
            expedite_Dialog.setCanceledOnTouchOutside(false);
            expedite_Dialog.setCancelable(false);
            if (!expedite_Dialog.isShowing())
                expedite_Dialog.show();
        }
        JsonObject jsonObject = new JsonObject();
        // CustomerId is sent only when the stored value is non-null, while PageNumber and BilltoId
        // are sent on every call.
        if (Utilities.getPref(getActivity(),"mCustomerId","")!= null) {
            jsonObject.addProperty("CustomerId",Utilities.getPref(getActivity(),"mCustomerId",""));
        }
        jsonObject.addProperty("PageNumber",pageNumber);
        jsonObject.addProperty("BilltoId",Utilities.getPref(getActivity(),"BilltoId_Customer",""));

        // The saved access token goes out as an HTTP Bearer authorization value.
        final String data = "Bearer "+Utilities.getPref(getActivity(),"access_token","");
        expediteServide_call = apiService.getExpetide(data, jsonObject);
        expediteServide_call.enqueue(new Callback<List<Expedite>>() {
            @Override
            public void onResponse(Call<List<Expedite>> call, Response<List<Expedite>> response) {
                // A reply that arrives after the fragment is detached is dropped, because every
                // step below needs the activity and the views.
                if (!isAdded()) return;
                timeoutRetries = 0;
                // The dialog is dismissed and the spinner stopped whether or not the reply
                // succeeded. A reply that is not successful changes nothing else, and the page
                // number stays as it was.
                if (expedite_Dialog.isShowing())
                    expedite_Dialog.dismiss();

                Utilities.callfromPullToRefresh_expedite = false;
                expedite_swipeContainer.setRefreshing(false);
                if (response.isSuccessful()) {
                    // Saving the page number only here is what lets Next advance only after a page
                    // has actually arrived.
                    Utilities.savePref(getActivity(), "Customer_Expetide_PageNumber", "" + pageNumber);
                    if (response.body() != null && response.body().size() > 0) {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                        // Pages hold at most 50 rows, so a shorter page is taken as the last one.
                        // The back button then takes the full width and Next is hidden. A full
                        // page shows both buttons side by side at equal weight.
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
                                    WindowManager.LayoutParams.WRAP_CONTENT,2f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);

                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0,
                                    WindowManager.LayoutParams.MATCH_PARENT,1.0f);
                            llp_left.setMargins(10,10,10,5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0,
                                    WindowManager.LayoutParams.MATCH_PARENT,1.0f);
                            llp_right.setMargins(1,10,10,5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        // For example, page 0 with 50 rows fills the list with 50. Next then
                        // requests page 1, and if it returns 20 rows, previous_count becomes 50
                        // and the list grows to 70.
                        if (pageNumber == 0) {
                            expediteList.clear();
                            expediteList.addAll(response.body());
                        } else {
                            previous_count = expediteList.size();
                            expediteList.addAll(response.body());
                        }
                        // A new adapter and layout manager are set on every page, so the adapter
                        // always wraps the current expediteList object.
                        adapter = new ExpediteAdapter(getActivity(), expediteList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        expedite_recycle_view.setLayoutManager(layoutManager);
                        expedite_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // With 50 rows or fewer the view returns to the top. Otherwise it scrolls
                        // to previous_count, which in the example above is position 50, the first
                        // row of the new page.
                        if (expediteList.size() <= 50) {
                            expedite_recycle_view.scrollToPosition(0);
                        } else {
                            expedite_recycle_view.scrollToPosition(previous_count);
                        }

                        // The header reads as "Shipments (shown/total)", with the total taken from
                        // the first row's getTotal. Html.fromHtml takes a mode flag only from API
                        // 24 (N), so older devices call the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "/" + expediteList.get(0).getTotal() + "</font></b>)</body>",
                                    Html.FROM_HTML_MODE_LEGACY));
                        else
                            expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "/" + expediteList.get(0).getTotal() + "</font></b>)</body>"));

                        // createOrUpdate inserts rows that are new and updates rows whose id is
                        // already stored, so a page fetched twice does not duplicate rows in the
                        // table.
                        try {
                            mExpedite_Dao = helper.getExpediteDao();
                            for (int i = 0; i < response.body().size(); i++) {
                                mExpedite_Dao.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if (response.body() != null) {

                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
                                    WindowManager.LayoutParams.WRAP_CONTENT,2f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);

                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0,
                                    WindowManager.LayoutParams.MATCH_PARENT,1.0f);
                            llp_left.setMargins(10,10,10,5);

                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0,
                                    WindowManager.LayoutParams.MATCH_PARENT,1.0f);
                            llp_right.setMargins(1,10,10,5);

                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        if (pageNumber == 0) {
                            expediteList.clear();
                            expediteList.addAll(response.body());
                        }else{
                            expediteList.addAll(response.body());
                        }
                        adapter = new ExpediteAdapter(getActivity(), expediteList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        expedite_recycle_view.setLayoutManager(layoutManager);
                        expedite_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // With no first row on this page, the header shows only the list size and
                        // no server total.
                        if (response.body().size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "/" + expediteList.get(0).getTotal() + "</font></b>)</body>",
                                        Html.FROM_HTML_MODE_LEGACY));
                            else
                                expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "/" + expediteList.get(0).getTotal() + "</font></b>)</body>"));
                        }
                        else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "</font></b>)</body>",
                                        Html.FROM_HTML_MODE_LEGACY));
                            else
                                expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "</font></b>)</body>"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Expedite>> call, Throwable t) {
                // Same detach guard as in onResponse: without an attached activity, neither the
                // toast nor the views can be reached.
                if (!isAdded()) return;
                // On a timeout the same page is requested again, up to Utilities.TIMEOUT_RETRIES
                // times; the last timeout is shown like any other failure.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry opens its own progress dialog, so close the current one first
                    if (expedite_Dialog != null && expedite_Dialog.isShowing())
                        expedite_Dialog.dismiss();
                    // The retry keeps the same pageNumber, so a timed-out Next request asks for
                    // the same page again rather than the one after it.
                    getExpedite(pageNumber);
                } else {
                    // Clearing the pull flag here means the next load shows the modal dialog
                    // again.
                    Utilities.showToast(getActivity(), t.getMessage());
                    Utilities.callfromPullToRefresh_expedite = false;
                    expedite_swipeContainer.setRefreshing(false);
                    // Other failures show the error text and stop. The stored page number is saved
                    // only on a successful response, so it stays as it is.
                    if (expedite_Dialog.isShowing())
                        expedite_Dialog.dismiss();
                }
            }
        });
    }

    /**
     * Binds the views, wires the click and refresh listeners, and sets the date label. It must run
     * before getExpedite, whose callback uses these fields.
     */
    private void findViews(View rootView) {

        expedite_count = (TextView) rootView.findViewById(R.id.expedite_count);
        expedite_date = (TextView) rootView.findViewById(R.id.expedite_date);
        expedite_filter_btn = (TextView)rootView.findViewById(R.id.expedite_filter_btn);
        expedite_filter_btn.setOnClickListener(this);
        // The label shows the device's date as MM/dd/yyyy when the view is built. It is not
        // updated afterwards.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        expedite_date.setText(data);
        expedite_recycle_view = (RecyclerView) rootView.findViewById(R.id.expedite_recycle_view);

        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        // Pulling down reloads from page 0 and starts the local cache over.
        expedite_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.expedite_swipeContainer);
        expedite_swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request so that getExpedite skips the modal dialog while the
                // swipe spinner is showing.
                Utilities.callfromPullToRefresh_expedite = true;
                try {
                    TableUtils.clearTable(helper.getConnectionSource(), Expedite.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resetting the stored page number matches the page 0 request, so a Next tap after
                // a refresh asks for page 1.
                Utilities.savePref(getActivity(), "Customer_Expetide_PageNumber", "0");
                getExpedite(0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_btn:
                // Back closes the whole host activity with a slide-out animation. It does not step
                // back through pages.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left,
                        R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                // The page number lives in preferences, not in a field. It is saved only when the
                // page comes back, so it counts pages received rather than pages requested.
                String pageNumber = Utilities.getPref(getActivity(), "Customer_Expetide_PageNumber","0");
                // Throws NumberFormatException if the stored value is not an integer. Only numeric
                // strings are written to it in this class.
                int pNumber = Integer.parseInt(pageNumber);
                pNumber += 1;
                getExpedite(pNumber);
                break;
            case R.id.expedite_filter_btn:
                SortPopup();
                break;
        }
    }

    /**
     * Builds a single-choice dialog of five sort fields. The labels added below must match the
     * case strings in the click handler exactly, or a choice does nothing.
     */
    private void SortPopup() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        builderSingle.setTitle("Sort By");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.simple_textview);
        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");
        arrayAdapter.add("Date");

        builderSingle.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String strName = arrayAdapter.getItem(which);
                        switch (strName) {
                            case "Shipment Id":
                                // Each Utilities flag picks the direction for its field.
                                // getRecordsOrderBy then flips the flag, so picking the same field
                                // again reverses the order.
                                if (Utilities.sidClicked)
                                    getRecordsOrderBy("Shipment_Id", true);
                                else
                                    getRecordsOrderBy("Shipment_Id", false);
                                break;
                            case "Location":
                                if (Utilities.locationClicked)
                                    getRecordsOrderBy("Location", true);
                                else
                                    getRecordsOrderBy("Location", false);
                                break;
                            case "Reference Id":
                                if (Utilities.refClicked)
                                    getRecordsOrderBy("Reference_Id", true);
                                else
                                    getRecordsOrderBy("Reference_Id", false);
                                break;
                            case "Delivery Delay":
                                if (Utilities.deliveryDelayClecked)
                                    getRecordsOrderBy("Delivery_Delay", true);
                                else
                                    getRecordsOrderBy("Delivery_Delay", false);
                                break;
                            case "Date":
                                if (Utilities.dateClicked)
                                    getRecordsOrderBy("Date", true);
                                else
                                    getRecordsOrderBy("Date", false);
                                break;
                        }
                        // The dialog is dismissed after any choice, including one that matched no
                        // case.
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Draws one-pixel coloured lines between the sort options.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing())
            dialog.show();

    }

    /**
     * Reloads expediteList from the local table in the order of one column and rebinds the
     * adapter. Only rows stored since the table was last emptied are shown, and the header count
     * is left unchanged.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mExpedite_Dao = helper.getExpediteDao();
            // Clears the old list before it is replaced by the query result. An unmatched
            // orderByType leaves the view bound to this now-empty list.
            expediteList.clear();
            switch (orderByType) {
                case "Shipment_Id":
                    // The strings passed to orderBy are table column names. The Delivery Delay
                    // option orders by the Color column, and Date orders by ETA.
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("SId", ascending)
                            .query();
                    // Storing the opposite of the direction just used makes the next pick of this
                    // field sort the other way. For example, a descending sort stores true, so the
                    // next pick sorts ascending.
                    if (ascending)
                        Utilities.sidClicked = false;
                    else
                        Utilities.sidClicked = true;

                    break;
                case "Location":
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("Location", ascending)
                            .query();
                    if (ascending)
                        Utilities.locationClicked = false;
                    else
                        Utilities.locationClicked = true;
                    break;
                case "Reference_Id":
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("RefNumber", ascending)
                            .query();
                    if (ascending)
                        Utilities.refClicked = false;
                    else
                        Utilities.refClicked = true;
                    break;
                case "Delivery_Delay":
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("Color", ascending)
                            .query();
                    if (ascending)
                        Utilities.deliveryDelayClecked = false;
                    else
                        Utilities.deliveryDelayClecked = true;
                    break;
                case "Date":
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("ETA", ascending)
                            .query();
                    if (ascending)
                        Utilities.dateClicked = false;
                    else
                       Utilities.dateClicked = true;
                    break;
            }

            // A new adapter is needed because expediteList now refers to a different list object
            // returned by the query.
            adapter = new ExpediteAdapter(getActivity(), expediteList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            expedite_recycle_view.setLayoutManager(layoutManager);
            expedite_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callService interface method has an empty body here, so calling it does nothing.
     */
    @Override
    public void callService() {

    }
}
