/*
 * Shows the signed-in customer's shipments delivering today as a paged list, asking the server for
 * pages of up to 50 records and copying each non-empty page into a local ORMLite table.
 * onCreateView clears that table and loads page 0. The next button asks for the page after the one
 * last saved in preferences, and pull-to-refresh clears the table and reloads page 0. Sorting
 * queries the local table instead of the server, so it covers only the pages received since the
 * table was last cleared. Static flags in Utilities decide whether a progress dialog is shown and
 * which direction each sort column uses next.
 */
package com.renlatia.protrans.ac.manager.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.adapters.DeliveringTodayAdapter;
import com.renlatia.protrans.ac.manager.database.DatabaseHelper;
import com.renlatia.protrans.ac.manager.interfaces.callService;
import com.renlatia.protrans.ac.manager.models.Delivering_Today;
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
 * Handles clicks on its own back, next and filter views, and is registered as their listener in
 * findViews.
 */
public class DeliveringTodayFragment extends Fragment implements View.OnClickListener,callService {
    private TextView shipment_count;
    private TextView date;
    LinearLayout back_btn, next_btn;
    private TextView filter_btn;
    private RecyclerView shipment_recycle_view;
    private DeliveringTodayAdapter adapter;
    /**
     * Rows on screen: page 0 replaces them, later pages are appended, and getRecordsOrderBy swaps
     * in a new list from the database query.
     */
    List<Delivering_Today> deliveringTdyList = new ArrayList<>();
    private boolean _hasLoadedOnce;
    /**
     * Counts timeouts in a row. Any response reaching onResponse sets it back to 0, but a failure
     * does not, so once the limit is used up, later timeouts are not retried until a response
     * arrives.
     */
    private int timeoutRetries;
    /**
     * List size before the latest later page was appended, kept as the scroll target for the first
     * new row.
     */
    private int previous_count;
    private View rootView;
    /**
     * A new dialog is created for each request that is not a pull-to-refresh, and the callbacks
     * dismiss whichever one the field holds when they run.
     */
    private ProgressDialog deliveringTdy_Dialog;
    private SwipeRefreshLayout deliveringtdy_swipeContainer;
    private ApiInterface apiService;
    /**
     * Holds only the most recent request; each call to getDeliveringTodayShipments overwrites it.
     */
    Call<List<Delivering_Today>> deliveringToday_call;
    DatabaseHelper helper;
    public Dao<Delivering_Today,Integer>mDelivering_Today_Dao;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delivering_today_fragment, container, false);
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        helper=new DatabaseHelper(getActivity());
        findViews(rootView);
        try {
            mDelivering_Today_Dao = helper.getDelivering_TodayDao();
            // Emptying the cache on every view creation keeps sorting limited to the pages fetched
            // on this screen.
            TableUtils.clearTable(helper.getConnectionSource(), Delivering_Today.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A pull whose answer came after its view was gone leaves the static flag set.
        Utilities.callfromPullToRefresh_deliveringTdy = false;
        getDeliveringTodayShipments(0);
        // The callback runs later on the main thread, so this reset is written before the response
        // saves its own page number.
        Utilities.savePref(getActivity(),"Customer_DeliveringToday_PageNumber","0");
        return rootView;
    }

    /**
     * Builds the request from preference values and the page number, and sends it asynchronously;
     * the callbacks below update the buttons, the list, the count, the cache and the saved page
     * number.
     */
    private void getDeliveringTodayShipments(final int pageNumber) {
        // A pull-to-refresh already shows the swipe spinner, so the blocking dialog is skipped
        // then.
        if (!Utilities.callfromPullToRefresh_deliveringTdy) {
            deliveringTdy_Dialog = new ProgressDialog(getActivity());
            deliveringTdy_Dialog.setMessage("Loading...");
            deliveringTdy_Dialog.setCanceledOnTouchOutside(false);
            deliveringTdy_Dialog.setCancelable(false);
            if (!deliveringTdy_Dialog.isShowing())
                deliveringTdy_Dialog.show();
        }
        JsonObject jsonObject = new JsonObject();
        // If the preference comes back null, the CustomerId property is left out of the body.
        if (Utilities.getPref(getActivity(), "mCustomerId", "") != null) {
            jsonObject.addProperty("CustomerId", Utilities.getPref(getActivity(), "mCustomerId", ""));
        }
        jsonObject.addProperty("PageNumber",pageNumber);
        jsonObject.addProperty("BilltoId", Utilities.getPref(getActivity(), "BilltoId_Customer", ""));
        // The access token is sent as a bearer token in the authorization header value.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        deliveringToday_call = apiService.getDeliveringToday(data, jsonObject);
        deliveringToday_call.enqueue(new Callback<List<Delivering_Today>>() {
            @Override
            public void onResponse(Call<List<Delivering_Today>> call, Response<List<Delivering_Today>> response) {
                // The response can arrive after the fragment is detached, when getActivity would
                // be null and the views stale.
                if (!isAdded()) return;
                timeoutRetries = 0;
                if (deliveringTdy_Dialog.isShowing()) {
                    deliveringTdy_Dialog.dismiss();
                }
                Utilities.callfromPullToRefresh_deliveringTdy = false;
                deliveringtdy_swipeContainer.setRefreshing(false);
                // On an unsuccessful status only the dialog and spinner are cleared; the list, the
                // cache and the saved page number stay as they were.
                if (response.isSuccessful()) {
                    // Saving only on success means a failed page is asked for again on the next
                    // tap.
                    Utilities.savePref(getActivity(),"Customer_DeliveringToday_PageNumber",""+pageNumber);
                    if (response.body()!=null&&response.body().size()>0) {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                        // The time label belongs to the hosting activity's layout, not this
                        // fragment's view, so it may be absent.
                        if (getActivity() != null) {
                            TextView title = (TextView) getActivity().findViewById(R.id.time_asof_now_dashboard_view);
                            // The server can send the word null as text, which is kept out of the
                            // label like a real null.
                            if (title != null && response.body().get(0).getDatabaseRefreshedTime() != null
                                    && !response.body().get(0).getDatabaseRefreshedTime().equalsIgnoreCase("null")) {
                                title.setText("As of : " + response.body().get(0).getDatabaseRefreshedTime());
                            }
                        }
                        // A page holds 50 records; a shorter page means there is no next page
                        if (response.body().size() <50) {
                            // With next hidden, the back button takes the whole row with no
                            // margins. An exact 50-row last page still shows next, and the empty
                            // page that comes back is handled by the branch further down.
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            // Back and next share the row equally, each with weight 1.
                            LinearLayout.LayoutParams llp_left  = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
                            llp_left.setMargins(10,10,10,5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right  = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
                            llp_right.setMargins(1,10,10,5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        // Page 0 starts the list over. For page 2, with 100 rows already shown,
                        // previous_count becomes 100 before the new rows are appended.
                        if (pageNumber == 0) {
                            deliveringTdyList.clear();
                            deliveringTdyList.addAll(response.body());
                        } else {
                            previous_count=deliveringTdyList.size();
                            deliveringTdyList.addAll(response.body());
                        }
                        // The adapter and layout manager are rebuilt around the whole list each
                        // time, not just told about the new rows.
                        adapter = new DeliveringTodayAdapter(getActivity(), deliveringTdyList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        shipment_recycle_view.setLayoutManager(layoutManager);
                        shipment_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // At 50 rows or fewer only the first page is shown, so the list goes to
                        // the top. For a list of 100 with previous_count 50, it scrolls to row 50,
                        // the first row of the new page.
                        if(deliveringTdyList.size()<=50){
                            shipment_recycle_view.scrollToPosition(0);
                        }else{
                            shipment_recycle_view.scrollToPosition(previous_count);
                        }
                        // The two-argument fromHtml exists from API 24; older devices use the
                        // one-argument form. The total comes from the first row of the list.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"" +
                                    "black\">" + deliveringTdyList.size() + "/"+deliveringTdyList.get(0).getTotal()+"</font></b>)</body>",Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"" +
                                    "black\">" + deliveringTdyList.size() + "/"+deliveringTdyList.get(0).getTotal()+"</font></b>)</body>"));
                        }
                        // Rows are written with createOrUpdate, so a page received twice updates
                        // rows with the same id instead of adding new ones.
                        try {
                            mDelivering_Today_Dao = helper.getDelivering_TodayDao();
                            for (int i=0;i<response.body().size();i++) {
                                mDelivering_Today_Dao.createOrUpdate(response.body().get(i));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (response.body()!=null) {
                        if (response.body().size() <50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams llp_left  = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
                            llp_left.setMargins(10,10,10,5);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right  = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
                            llp_right.setMargins(1,10,10,5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        if (pageNumber == 0) {
                            deliveringTdyList.clear();
                            deliveringTdyList.addAll(response.body());
                        } else {
                            deliveringTdyList.addAll(response.body());
                        }
                        adapter = new DeliveringTodayAdapter(getActivity(), deliveringTdyList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        shipment_recycle_view.setLayoutManager(layoutManager);
                        shipment_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if(response.body().size() >0){
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"" +
                                        "black\">" + deliveringTdyList.size() + "/"+deliveringTdyList.get(0).getTotal()+"</font></b>)</body>",Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"" +
                                        "black\">" + deliveringTdyList.size() + "/"+deliveringTdyList.get(0).getTotal()+"</font></b>)</body>"));
                            }
                        }else{
                            // With no row in this page to read a total from, only the list size is
                            // shown.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                                shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"" +
                                        "black\">" + deliveringTdyList.size()+ "</font></b>)</body>",Html.FROM_HTML_MODE_LEGACY));
                            else
                                shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"" +
                                        "black\">" + deliveringTdyList.size()+ "</font></b>)</body>"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Delivering_Today>> call, Throwable t) {
                // Same guard as in onResponse: a detached fragment ignores the failure.
                if (!isAdded()) return;
                // A timeout retries the same page at once, up to Utilities.TIMEOUT_RETRIES times,
                // and the retry opens its own dialog. Other errors, and the last timeout, show the
                // message and close the dialog.
                if(t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES){
                    // The toast is shown on every retried timeout, before the request is sent
                    // again.
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (deliveringTdy_Dialog.isShowing()) {
                        deliveringTdy_Dialog.dismiss();
                    }
                    // The retry runs through this same method, so its own callbacks handle its
                    // result and bump the counter again.
                    getDeliveringTodayShipments(pageNumber);
                }else{
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (deliveringTdy_Dialog.isShowing()) {
                        deliveringTdy_Dialog.dismiss();
                    }
                }
                // This reset comes after the retry above, which has already read the flag when it
                // decided whether to show a dialog.
                Utilities.callfromPullToRefresh_deliveringTdy = false;
                if (deliveringtdy_swipeContainer != null) {
                    deliveringtdy_swipeContainer.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Binds the views and listeners, shows today's date in the device's default zone as month, day
     * and year, and wires pull-to-refresh.
     */
    private void findViews(View rootView) {
        shipment_count = rootView.findViewById(R.id.shipment_count);
        date = rootView.findViewById(R.id.date);
        filter_btn = rootView.findViewById(R.id.filter_btn);
        filter_btn.setOnClickListener(this);
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        date.setText(data);
        shipment_recycle_view = rootView.findViewById(R.id.shipment_recycle_view);
        back_btn = rootView.findViewById(R.id.back_btn);
        next_btn = rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        // Pulling down reloads from page 0 and starts the local cache over.
        deliveringtdy_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.deliveringtdy_swipeContainer);
        deliveringtdy_swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request so getDeliveringTodayShipments skips the progress dialog;
                // the callbacks set it back.
                Utilities.callfromPullToRefresh_deliveringTdy = true;
                try {
                    TableUtils.clearTable(helper.getConnectionSource(), Delivering_Today.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utilities.savePref(getActivity(), "Customer_DeliveringToday_PageNumber", "0");
                getDeliveringTodayShipments(0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // The back button closes the hosting activity itself, and the transition is
                // overridden right after finish so the slide animation plays.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_from_left);
                break;
            case R.id.filter_btn:
                SortPopup();
                break;
            case R.id.next_btn:
                // The page number lives in preferences, not in a field. It is saved only when the
                // page comes back, so it counts pages received, starting from 0, and a failed page
                // is asked for again on the next tap.
                String pageNumber = Utilities.getPref(getActivity(),"Customer_DeliveringToday_PageNumber","0");
                // The preference is written only with numbers by this class, so parseInt gets a
                // number. After pages 0 and 1 have come back it holds 1, and this tap asks for
                // page 2.
                int pNumber = Integer.parseInt(pageNumber);
                pNumber = pNumber + 1;
                getDeliveringTodayShipments(pNumber);
                break;
        }
    }

    /**
     * Lists the sort choices in a single-choice dialog. Picking one sorts the cached rows by that
     * column in the direction its static flag holds.
     */
    private void SortPopup() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");

        // The label strings added here must match the case labels in the click switch below, since
        // the choice is found by text.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");
        arrayAdapter.add("Date");

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Each choice maps its label to a column key for getRecordsOrderBy and passes its static
        // flag as the ascending argument.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                switch (strName){
                    case "Shipment Id":
                        if (Utilities.sidClicked){
                            getRecordsOrderBy("Shipment_Id",true);
                        }else {
                            getRecordsOrderBy("Shipment_Id",false);
                        }
                        break;
                    case "Location":
                        if (Utilities.locationClicked){
                            getRecordsOrderBy("Location",true);
                        }else {
                            getRecordsOrderBy("Location",false);
                        }
                        break;
                    case "Reference Id":
                        if (Utilities.refClicked){
                            getRecordsOrderBy("Reference_Id",true);
                        }else {
                            getRecordsOrderBy("Reference_Id",false);
                        }
                        break;
                    case "Delivery Delay":
                        if (Utilities.deliveryDelayClecked){
                            getRecordsOrderBy("Delivery_Delay",true);
                        }else {
                            getRecordsOrderBy("Delivery_Delay",false);
                        }
                        break;
                    case "Date":
                        if (Utilities.dateClicked){
                            getRecordsOrderBy("Date",true);
                        }else {
                            getRecordsOrderBy("Date",false);
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // A thin colored divider between the choices, set on the dialog's list before it is shown.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // Sorts the cached records and flips the direction used for the next selection
    private void getRecordsOrderBy(String orderByType,boolean ascending) {
        try {
            mDelivering_Today_Dao = helper.getDelivering_TodayDao();
            // The old list object is emptied, then the field is pointed at the query result, so
            // the adapter built below holds a new list.
            deliveringTdyList.clear();
            switch (orderByType) {
                case "Shipment_Id":
                    // The arguments to orderBy are column names in the cache table: Delivery Delay
                    // sorts by Color and Date sorts by ETA.
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("SId", ascending).query();
                    // The flag ends as the opposite of the direction just used. If it was false,
                    // this sort runs descending and sets it true, so the next pick of the same
                    // column sorts ascending.
                    if (ascending)
                        Utilities.sidClicked = false;
                    else
                        Utilities.sidClicked = true;
                    break;
                case "Location":
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending)
                        Utilities.locationClicked = false;
                    else
                        Utilities.locationClicked = true;
                    break;
                case "Reference_Id":
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending)
                        Utilities.refClicked= false;
                    else
                        Utilities.refClicked = true;
                    break;
                case "Delivery_Delay":
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("Color", ascending).query();
                    if (ascending)
                        Utilities.deliveryDelayClecked = false;
                    else
                        Utilities.deliveryDelayClecked = true;
                    break;
                case "Date":
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    if (ascending)
                        Utilities.dateClicked = false;
                    else
                        Utilities.dateClicked = true;
                    break;
            }
            // Rows appended by a later page go after the sorted rows, because the next response
            // adds to this same list.
            adapter = new DeliveringTodayAdapter(getActivity(), deliveringTdyList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            shipment_recycle_view.setLayoutManager(layoutManager);
            shipment_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Implements callService with an empty body, so a call through that interface does nothing
     * here.
     */
    @Override
    public void callService() {

    }
}
