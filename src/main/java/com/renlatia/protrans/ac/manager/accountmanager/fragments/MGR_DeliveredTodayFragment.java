/*
 * Loads pages of shipment rows from a Retrofit endpoint and shows them in a RecyclerView with a
 * loaded/total count. It also copies each page into a local ORMLite table, which the sort menu
 * queries. Every request starts from the JSON body stored in the service_json preference.
 * onCreateView, pull-to-refresh and the delay filter request page 0, while Next asks for the page
 * after the number saved in preferences. getDeliveredData is the one path to the server; its
 * callback rebuilds the list, the adapter and the Back/Next layout, and retries timeouts. The
 * list, the table, the saved page number and changed_which are shared by these paths, so a filter
 * or refresh restarts paging at page 0.
 */
package com.renlatia.protrans.ac.manager.accountmanager.fragments;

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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_DeliveredTodayAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.SortList;
import com.renlatia.protrans.ac.manager.database.DatabaseHelper;
import com.renlatia.protrans.ac.manager.interfaces.callService;
import com.renlatia.protrans.ac.manager.models.Delivered_Today;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements callService so other code can start the same unfiltered page-0 reload that
 * pull-to-refresh uses.
 */
public class MGR_DeliveredTodayFragment extends Fragment implements View.OnClickListener, callService, SwipeRefreshLayout.OnRefreshListener {

    private TextView pastdue_delay_btn;
    private View rootView;
    private LinearLayout next_btn, back_btn;
    private TextView delivered_today_count;
    private TextView delivered_today_filter;
    private TextView delivered_today_date;
    private RecyclerView delivered_today_recycle_view;
    /**
     * DAO for the local table; it is fetched again from helper before each use, and every table
     * write and sort query goes through it.
     */
    public Dao<Delivered_Today, Integer> mDelivered_Today;
    DatabaseHelper helper;
    /**
     * Rows currently shown; page 0 replaces its contents and later pages append to it.
     */
    List<Delivered_Today> deliveredTodayList=new ArrayList<>();
    /**
     * Blocking progress dialog shown while a request that did not come from pull-to-refresh runs;
     * the callback dismisses it.
     */
    private ProgressDialog deliverdtdy_Dialog;
    private SwipeRefreshLayout deliveredTdy_swipeContainer;
    private boolean _hasLoadedOnce;
    private MGR_DeliveredTodayAdapter adapter;
    /**
     * Size of the list just before a later page is appended, used to scroll to the first row of
     * that page.
     */
    private int previous_count;
    /**
     * Set once a delay filter is chosen; callService sets it back to false.
     */
    private boolean changed_which =false;
    /**
     * The service_json body with DelayBy added by the delay menu; Next reuses it while
     * changed_which is true so later pages keep the filter.
     */
    private JSONObject edited_json;
    /**
     * Count of consecutive timeout retries; any response sets it back to 0.
     */
    private int timeoutRetries;


    /**
     * Builds the views and services and empties the cached table so sorting starts from this
     * screen's pages, then requests page 0 with the stored request body.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mgr_today_fragment, container, false);
        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);

        try {
            mDelivered_Today = helper.getDelivered_TodayDao();
            // Clearing here drops rows left from an earlier visit; the same clear runs again when
            // page 0 arrives.
            TableUtils.clearTable(helper.getConnectionSource(), Delivered_Today.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonParser parser = new JsonParser();
        // service_json must hold a JSON object; it is parsed into a fresh object for each request,
        // so the PageNumber added later does not carry over between calls.
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
        getDeliveredData(0,requestBody);
        // Runs right after the request is queued, before any response; the response then stores
        // its own page number, which for this call is also 0.
        Utilities.savePref(getActivity(), "MGR_deliveredToday_PageNumber", "0");

        return rootView;
    }
    /**
     * The most recently queued call; each request overwrites it.
     */
    Call<List<Delivered_Today>> deliverdtdy_call;
    private ApiInterface apiService;


    /**
     * Sends one page request and applies the response; pageNumber is written into requestBody,
     * which is changed in place and passed unchanged to timeout retries.
     */
    private void getDeliveredData(final int pageNumber, JsonObject requestBody) {

        // Pull-to-refresh shows the SwipeRefreshLayout spinner instead, so no dialog is created
        // for it.
        if (!Utilities.callfromPullToRefresh_deliveredTdy) {
            deliverdtdy_Dialog = new ProgressDialog(getActivity());
            deliverdtdy_Dialog.setMessage("Loading...");
            deliverdtdy_Dialog.setCanceledOnTouchOutside(false);
            deliverdtdy_Dialog.setCancelable(false);
            if (!deliverdtdy_Dialog.isShowing())
                deliverdtdy_Dialog.show();
        }

        // addProperty replaces any PageNumber already present, so a retried body asks for the same
        // page.
        requestBody.addProperty("PageNumber", pageNumber);

        // The stored access_token is sent as a Bearer authorization value.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");

        deliverdtdy_call = apiService.getInternalDeliveredtoday(data, requestBody);

        deliverdtdy_call.enqueue(new Callback<List<Delivered_Today>>() {
            @Override
            public void onResponse(Call<List<Delivered_Today>> call, Response<List<Delivered_Today>> response) {
                // Cleared before the isAdded check, so the next request shows its dialog even if
                // this fragment has gone.
                Utilities.callfromPullToRefresh_deliveredTdy = false;
                // Once the fragment is detached, getActivity and the views can't be used, so the
                // response is dropped.
                if (!isAdded()) return;
                timeoutRetries = 0;
                deliveredTdy_swipeContainer.setRefreshing(false);
                if (deliverdtdy_Dialog.isShowing()) {
                    deliverdtdy_Dialog.dismiss();
                }

                // An unsuccessful status only stops the spinner and dialog above; the list, the
                // table and the stored page number stay as they were.
                if(response.isSuccessful()) {
                    // The stored page number is the last page loaded, so Next asks for the one
                    // after it.
                    Utilities.savePref(getActivity(), "MGR_deliveredToday_PageNumber", "" + pageNumber);
                    // Page 0 replaces the list, so the table that sorting reads is emptied too.
                    if (pageNumber == 0) {
                        try {
                            TableUtils.clearTable(helper.getConnectionSource(), Delivered_Today.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(response.body()!=null&&response.body().size()>0) {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                        // A page with fewer than 50 rows is treated as the last one: Next is
                        // hidden and Back widens to weight 2 to fill the bar. With 50 or more rows
                        // both buttons are shown at equal weight.
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp =  new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f );
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams llp_left =  new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f );
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right =  new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f );
                            llp_right.setMargins(1, 10, 10, 5);

                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        // For example, with 50 rows shown and 50 more arriving for page 1,
                        // previous_count becomes 50 and the list grows to 100.
                        if(pageNumber==0) {
                            deliveredTodayList.clear();
                            deliveredTodayList.addAll(response.body());
                        } else {
                            previous_count=deliveredTodayList.size();
                            deliveredTodayList.addAll(response.body());
                        }

                        // A new adapter and layout manager are set for every page instead of
                        // notifying the old adapter, so the scroll position is set explicitly
                        // below.
                        adapter =new MGR_DeliveredTodayAdapter(getActivity(), deliveredTodayList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        delivered_today_recycle_view.setLayoutManager(layoutManager);
                        delivered_today_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // Up to 50 rows scrolls to the top; otherwise it scrolls to
                        // previous_count, the first row of the page just added (row 50 in the
                        // example above).
                        if(deliveredTodayList.size()<=50) {
                            delivered_today_recycle_view.scrollToPosition(0);
                        } else {
                            delivered_today_recycle_view.scrollToPosition(previous_count);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The total comes from the first row of the whole list, not of this
                            // page, giving text such as Shipments (100/230); FROM_HTML_MODE_LEGACY
                            // needs API 24, so older versions use the one-argument fromHtml.
                            delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b>" +"<font color=\"black\">" + deliveredTodayList.size()+"/"+deliveredTodayList.get(0).getTotal() +  "</font></b>)" + "</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b>" +"<font color=\"black\">" + deliveredTodayList.size()+"/"+deliveredTodayList.get(0).getTotal() +  "</font></b>)" + "</body>"));
                        }

                        // Each row of this page goes through createOrUpdate, so a row whose id is
                        // already stored is updated rather than added twice; a failure here is
                        // only logged and the rows on screen stay.
                        try {
                            mDelivered_Today = helper.getDelivered_TodayDao();
                            for(int i = 0;i< response.body().size();i++){
                                mDelivered_Today.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.body() != null) {
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp =  new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f );
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams llp_left =  new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f );
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right =  new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f );
                            llp_right.setMargins(1, 10, 10, 5);

                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        if(pageNumber==0) {
                            deliveredTodayList.clear();
                            deliveredTodayList.addAll(response.body());
                        } else {
                            deliveredTodayList.addAll(response.body());
                        }

                        adapter =new MGR_DeliveredTodayAdapter(getActivity(), deliveredTodayList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        delivered_today_recycle_view.setLayoutManager(layoutManager);
                        delivered_today_recycle_view.setAdapter(adapter);

                        adapter.notifyDataSetChanged();

                        // Because this page has no rows, the count shows only the list size, with
                        // no total.
                        if(response.body().size()>0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b>" + "<font color=\"black\">" + deliveredTodayList.size() + "/" + deliveredTodayList.get(0).getTotal() + "</font></b>)" + "</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b>" +"<font color=\"black\">" + deliveredTodayList.size()+"/"+deliveredTodayList.get(0).getTotal() +  "</font></b>)" + "</body>"));
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b>" + "<font color=\"black\">" + deliveredTodayList.size() + "</font></b>)" + "</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b>" + "<font color=\"black\">" + deliveredTodayList.size() + "</font></b>)" + "</body>"));
                            }
                        }

                    }
                }
            }

            // Network and conversion failures land here; the list and the saved page number are
            // unchanged.
            @Override
            public void onFailure(Call<List<Delivered_Today>> call, Throwable t) {
                Utilities.callfromPullToRefresh_deliveredTdy = false;
                if (!isAdded()) return;
                deliveredTdy_swipeContainer.setRefreshing(false);
                // A timeout requests the same page with the same filter again, up to
                // Utilities.TIMEOUT_RETRIES times; after that the error is shown.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {

                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // the retry opens a new dialog, so close the current one first
                    if (deliverdtdy_Dialog != null && deliverdtdy_Dialog.isShowing()) {
                        deliverdtdy_Dialog.dismiss();
                    }
                    // Passes the same requestBody again, whose PageNumber is already this page.
                    getDeliveredData(pageNumber,requestBody);
                } else {
                    // Errors other than a timeout, and timeouts past the limit, show the
                    // throwable's message.
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (deliverdtdy_Dialog.isShowing()) {
                        deliverdtdy_Dialog.dismiss();
                    }
                }
            }

        });

    }
    /**
     * Binds the views and routes clicks to onClick and swipes to onRefresh; it runs before the
     * first request so the callback finds its views.
     */
    private void findViews(View rootView) {

        delivered_today_count = (TextView)rootView.findViewById(R.id.delivered_today_count);
        delivered_today_date = (TextView)rootView.findViewById(R.id.delivered_today_date);
        delivered_today_filter = (TextView)rootView.findViewById(R.id.delivered_today_filter);
        delivered_today_filter.setOnClickListener(this);
        pastdue_delay_btn = (TextView)rootView.findViewById(R.id.pastdue_delay_btn);
        pastdue_delay_btn.setOnClickListener(this);

        // The date label shows the device's local date when the view is built, in month/day/year
        // form.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        delivered_today_date.setText(data);

        delivered_today_recycle_view = (RecyclerView)rootView.findViewById(R.id.delivered_today_recycle_view);
        deliveredTdy_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.deliveredTdy_swipeContainer);
        deliveredTdy_swipeContainer.setOnRefreshListener(this);

        back_btn=(LinearLayout)rootView.findViewById(R.id.back_btn);
        next_btn=(LinearLayout)rootView.findViewById(R.id.next_btn);

        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Back leaves the screen by finishing the host activity with a slide animation.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                // The last page loaded is kept in preferences. Next requests the page after it,
                // and the response saves that page once it has loaded.
                String pageNumber = Utilities.getPref(getActivity(), "MGR_deliveredToday_PageNumber", "0");
                int pNumber = Integer.parseInt(pageNumber);
                // For example, a stored 2 requests page 3; the stored value becomes 3 only if that
                // response is successful.
                pNumber = pNumber + 1;
                // While a delay filter is active its body is reused, so later pages match page 0
                // of that filter.
                if(changed_which) {
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                    getDeliveredData(pNumber, requestBody);
                } else {
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
                    getDeliveredData(pNumber, requestBody);
                }
                break;
            case R.id.pastdue_delay_btn:
                PastdueDelay_popupshow();
                break;

            case R.id.delivered_today_filter:
                SortPopup();
                break;
        }
    }
    /**
     * The ids are not in display order: All is 2, one day is 0, two days is 1 and more than two
     * days is 3. The adapter rows are added in list order, so the clicked position indexes
     * delayList directly.
     */
    private void PastdueDelay_popupshow() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        ArrayList<SortList> delayList = new ArrayList<>();
        delayList.add(new SortList("All", 2));
        delayList.add(new SortList("PastDue by 1 Day", 0));
        delayList.add(new SortList("PastDue by 2 Days", 1));
        delayList.add(new SortList("More than 2 Days", 3));

        final ArrayAdapter<String> pastDueAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select PastDue Delay");
        pastDueAdapter.clear();

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (delayList != null) {
            if (delayList.size() > 0) {
                for (SortList c : delayList) {
                    pastDueAdapter.add(c.getAll());
                }
            }
        }

        builderSingle.setAdapter(pastDueAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = pastDueAdapter.getItem(which);
                // Set before parsing, so from here on Next builds its request from edited_json.
                changed_which = true;
                try{
                    String jsonStr = Utilities.getPref(getActivity(), "service_json", "");
                    edited_json = new JSONObject(jsonStr);
                    // DelayBy takes the chosen entry's id; picking PastDue by 2 Days, for example,
                    // sends DelayBy 1, and the results load from page 0.
                    edited_json.put("DelayBy", delayList.get(which).getId());
                    JsonParser parser = new JsonParser();
                    // The edited body is built with org.json and then parsed again with Gson,
                    // because getDeliveredData takes a Gson JsonObject.
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                    getDeliveredData(0,requestBody);
                } catch (JSONException e) {
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Both menus use the same single-pixel colored divider between rows.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }
    /**
     * Lists five sort keys. Picking one sorts the cached table rows by that key, in a direction
     * chosen by a per-key flag in Utilities.
     */
    private void SortPopup() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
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

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                // Each flag picks ascending when true; getRecordsOrderBy then flips it, so picking
                // the same key again reverses the order. The flags are static on Utilities, so the
                // direction is shared across fragment instances.
                switch (strName) {
                    case "Shipment Id":
                        if(Utilities.sidClicked) {
                            getRecordsOrderBy("Shipment_Id", true);
                        }else{
                            getRecordsOrderBy("Shipment_Id", false);
                        }
                        break;
                    case "Location":
                        if(Utilities.locationClicked) {
                            getRecordsOrderBy("Location", true);
                        }else{
                            getRecordsOrderBy("Location", false);
                        }
                        break;
                    case "Reference Id":
                        if(Utilities.refClicked) {
                            getRecordsOrderBy("Reference_Id", true);
                        }else{
                            getRecordsOrderBy("Reference_Id", false);
                        }
                        break;
                    case "Delivery Delay":
                        if(Utilities.deliveryDelayClecked) {
                            getRecordsOrderBy("Delivery_Delay", true);
                        }else{
                            getRecordsOrderBy("Delivery_Delay", false);
                        }
                        break;
                    case "Date":
                        if(Utilities.dateClicked) {
                            getRecordsOrderBy("Date", true);
                        }else{
                            getRecordsOrderBy("Date", false);
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    /**
     * Sorts the rows cached in the local table, with no new server request. The table is cleared
     * in onCreateView and when page 0 arrives, so the sort covers the pages loaded since then.
     * The list field is replaced by the query result, so later pages append to the sorted list.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mDelivered_Today = helper.getDelivered_TodayDao();
            // The old list is emptied first; the query result then becomes the list object.
            deliveredTodayList.clear();
            switch (orderByType) {
                case "Shipment_Id":
                    // Column names differ from the menu keys: Shipment_Id sorts on SId,
                    // Reference_Id on RefNumber, Delivery_Delay on Color and Date on ETA.
                    deliveredTodayList = mDelivered_Today.queryBuilder().orderBy("SId", ascending).query();
                    // Storing the opposite of ascending makes the next pick of the same key sort
                    // the other way: an ascending sort sets false, so next time SortPopup passes
                    // false.
                    if(ascending) {
                        Utilities.sidClicked=false;
                    }else{
                        Utilities.sidClicked=true;
                    }
                    break;
                case "Location":
                    deliveredTodayList = mDelivered_Today.queryBuilder().orderBy("Location", ascending).query();
                    if(ascending) {
                        Utilities.locationClicked=false;
                    }else{
                        Utilities.locationClicked=true;
                    }
                    break;
                case "Reference_Id":
                    deliveredTodayList = mDelivered_Today.queryBuilder().orderBy("RefNumber", ascending).query();
                    if(ascending) {
                        Utilities.refClicked=false;
                    }else{
                        Utilities.refClicked=true;
                    }
                    break;
                case "Delivery_Delay":
                    deliveredTodayList = mDelivered_Today.queryBuilder().orderBy("Color", ascending).query();
                    if(ascending) {
                        Utilities.deliveryDelayClecked=false;
                    }else{
                        Utilities.deliveryDelayClecked=true;
                    }
                    break;
                case "Date":
                    deliveredTodayList = mDelivered_Today.queryBuilder().orderBy("ETA", ascending).query();
                    if(ascending) {
                        Utilities.dateClicked=false;
                    }else{
                        Utilities.dateClicked=true;
                    }
                    break;
            }

            // The adapter is rebuilt over the sorted list; the count label and the Back/Next
            // layout are left as they were.
            adapter = new MGR_DeliveredTodayAdapter(getActivity(), deliveredTodayList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            delivered_today_recycle_view.setLayoutManager(layoutManager);
            delivered_today_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the shared flag first so getDeliveredData skips the progress dialog; the response or
     * failure callback clears it.
     */
    @Override
    public void onRefresh() {
        Utilities.callfromPullToRefresh_deliveredTdy = true;
        callService();
    }

    /**
     * Also runs for pull-to-refresh; it reloads page 0, so the callback replaces the list and
     * clears the table.
     */
    @Override
    public void callService() {
        // The refresh loads the stored request without a delay filter, so Next pages it too.
        changed_which = false;
        JsonParser parser = new JsonParser();
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
        getDeliveredData(0,requestBody);
    }
}
