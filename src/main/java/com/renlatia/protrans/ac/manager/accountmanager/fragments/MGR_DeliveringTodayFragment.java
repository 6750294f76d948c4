/*
 * Shows the shipments delivering today as a paged list, fetched from the internal delivering-today
 * endpoint and copied into a local ORMLite table so the rows can be re-sorted without another
 * request. onCreateView, pull-to-refresh, callService and the PastDue delay picker each request
 * page 0, which replaces both the list and the table. Next requests the page after the one stored
 * in the MGR_DeliveringToday_PageNumber preference and appends it, and a page of fewer than 50
 * rows is treated as the last. Every request body is parsed from the service_json preference, with
 * DelayBy added after a delay pick, and is sent with the stored access token. deliveringTdyList,
 * the stored page number and the sort-direction flags in Utilities are the state these paths
 * share.
 */
package com.renlatia.protrans.ac.manager.accountmanager.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_DeliveringTodayAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.SortList;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing callService lets a caller outside this class reload page 0. The same instance
 * handles clicks on the filter, delay, Back and Next views and handles the swipe-to-refresh
 * gesture.
 */
public class MGR_DeliveringTodayFragment extends Fragment implements View.OnClickListener,callService, SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private ApiInterface apiService;
    private ProgressDialog deliveringTdy_Dialog;

    /**
     * Holds every row shown, in display order. Network responses append to it or replace it, and
     * sorting reassigns it to a fresh query result, so the adapter is rebuilt each time rather
     * than kept.
     */
    List<Delivering_Today> deliveringTdyList = new ArrayList<>();
    private RecyclerView shipment_recycle_view;
    private MGR_DeliveringTodayAdapter adapter;
    private TextView shipment_count, date, filter_btn, pastdue_delay_btn;
    Call<List<Delivering_Today>> deliveringToday_call;

    /**
     * The service_json object with the chosen DelayBy added. It is set only by a PastDue pick, and
     * Next reuses it while changed_which is true so later pages keep the same filter.
     */
    private JSONObject edited_json;

    private LinearLayout back_btn, next_btn;

    /**
     * Size of the list just before a later page was appended. It is the index of the first new
     * row, which the view scrolls to.
     */
    private int previous_count;

    /**
     * DAO over the table that mirrors the loaded pages. It is fetched again before each use, and
     * getRecordsOrderBy reads the table back through it.
     */
    public Dao<Delivering_Today, Integer> mDelivering_Today_Dao;
    DatabaseHelper helper;

    /**
     * changed_which is set when a PastDue delay is picked; callService clears it.
     */
    private boolean changed_which = false, _hasLoadedOnce;
    /**
     * Consecutive timeouts for the current request. Any response resets it to 0, so the retry
     * limit applies to each unbroken run of timeouts.
     */
    private int timeoutRetries;
    private SwipeRefreshLayout deliveringtdy_swipeContainer;

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mgr_delivering_today_fragment, container, false);

        // Builds the Retrofit service from the client bound to the host activity. It must exist
        // before the first load below.
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);

        // initialize the db helper
        helper = new DatabaseHelper(getActivity());

        // The views must be bound before the load starts, because the callbacks use the swipe
        // container, the buttons and the recycler view.
        findViews(rootView);

        try {
            mDelivering_Today_Dao = helper.getDelivering_TodayDao();

            // Clear Table
            TableUtils.clearTable(helper.getConnectionSource(), Delivering_Today.class);

        } catch (Exception e) {
            e.printStackTrace();
        }


        JsonParser parser = new JsonParser();
        // service_json must hold a JSON object. A new JsonObject is parsed on each call, so the
        // PageNumber added later does not alter the stored preference.
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
        getDeliveringTodayShipments(0, requestBody);

        // Resets the paging position right after the first request is sent, so Next cannot build
        // on a page number left by an earlier screen.
        Utilities.savePref(getActivity(), "MGR_DeliveringToday_PageNumber", "0");

        return rootView;
    }

    /**
     * Sends one page request and applies the result on the main thread. A successful page 0
     * replaces the list and the table, while a later page appends to both. A timeout re-sends the
     * same request, and any other failure shows a toast.
     */
    private void getDeliveringTodayShipments(final int pageNumber, JsonObject requestBody) {
        // Pull-to-refresh already shows the swipe spinner, so the blocking dialog is created only
        // for other loads. The flag is cleared in both callbacks, so a timeout retry after a
        // refresh does show a dialog.
        if (!Utilities.callfromPullToRefresh_deliveringTdy) {
            deliveringTdy_Dialog = new ProgressDialog(getActivity());
            deliveringTdy_Dialog.setMessage("Loading...");
            deliveringTdy_Dialog.setCanceledOnTouchOutside(false);
            deliveringTdy_Dialog.setCancelable(false);
            if (!deliveringTdy_Dialog.isShowing()) deliveringTdy_Dialog.show();
        }
        // attach a pageNumber to jsonobject
        requestBody.addProperty("PageNumber", pageNumber);

        // The access token is read from preferences on every request, so a token stored later is
        // picked up by the next call.
        final String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");

        deliveringToday_call = apiService.getInternalDeliveringToday(data, requestBody);

        deliveringToday_call.enqueue(new Callback<List<Delivering_Today>>() {
            @Override
            public void onResponse(Call<List<Delivering_Today>> call, Response<List<Delivering_Today>> response) {
                // The flag is cleared before the isAdded check, so it is reset even when the
                // fragment has gone and the result is dropped.
                Utilities.callfromPullToRefresh_deliveringTdy = false;
                if (!isAdded()) return;
                timeoutRetries = 0;
                // Stops the swipe spinner whether or not the response is successful.
                deliveringtdy_swipeContainer.setRefreshing(false);

                // The dialog closes 3 seconds after any response, successful or not. The null
                // check covers a load that never created a dialog.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (deliveringTdy_Dialog != null && deliveringTdy_Dialog.isShowing())
                            deliveringTdy_Dialog.dismiss();
                    }
                }, 3000);

                // An unsuccessful response changes neither the list nor the stored page number, so
                // pressing Next again asks for the same page.
                if (response.isSuccessful()) {
                    // The stored page number is the last page loaded, so Next asks for the one
                    // after it.
                    Utilities.savePref(getActivity(), "MGR_DeliveringToday_PageNumber", "" + pageNumber);
                    // Page 0 replaces the list, so the table that sorting reads is emptied too.
                    if (pageNumber == 0) {
                        try {
                            TableUtils.clearTable(helper.getConnectionSource(), Delivering_Today.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // This branch handles a page with at least one row. The else-if below handles
                    // an empty body, and a null body leaves the list as it was.
                    if (!(response.body() == null || response.body().size() <= 0)) {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                        // A full page of 50 rows suggests more may follow. For example, 37 rows
                        // hides Next and widens Back to weight 2, while 50 rows shows Back and
                        // Next side by side at weight 1 each.
                        if (response.body().size() < 50) {
                            final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            final LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10, 10, 10, 5);

                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);

                            final LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1, 10, 10, 5);

                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        // On page 0, clearing before adding keeps a refresh from doubling the
                        // rows. Later pages record the old size first, so the scroll below can
                        // land on the first new row.
                        if (pageNumber == 0) {
                            deliveringTdyList.clear();
                            deliveringTdyList.addAll(response.body());
                        } else {
                            previous_count = deliveringTdyList.size();
                            deliveringTdyList.addAll(response.body());
                        }

                        // A new adapter and layout manager are set on every response, which resets
                        // the scroll position. That is why the scrollToPosition call after it is
                        // needed.
                        adapter = new MGR_DeliveringTodayAdapter(getActivity(), deliveringTdyList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        shipment_recycle_view.setLayoutManager(layoutManager);
                        shipment_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // For example, with 50 rows on page 0 and 50 more from page 1, the list
                        // holds 100 and the view scrolls to index 50, the first row of the new
                        // page. A list of 50 or fewer starts at the top.
                        if (deliveringTdyList.size() <= 50) {
                            shipment_recycle_view.scrollToPosition(0);
                        } else {
                            shipment_recycle_view.scrollToPosition(previous_count);
                        }

                        // Shows the loaded count against the server total carried on the first
                        // row, for example "Shipments (100/230)". The FROM_HTML_MODE_LEGACY form
                        // is used only from API 24 on, where it exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTdyList.size() + "/" + deliveringTdyList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTdyList.size() + "/" + deliveringTdyList.get(0).getTotal() + "</font></b>)</body>"));
                        }

                        // Add the response to Database
                        try {
                            // Each row is written with createOrUpdate, so a page that is loaded
                            // twice replaces its rows instead of adding duplicates, and the table
                            // matches what has been loaded.
                            mDelivering_Today_Dao = helper.getDelivering_TodayDao();
                            for (int i = 0; i < response.body().size(); i++) {
                                mDelivering_Today_Dao.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (response.body() != null) {
                        if (response.body().size() < 50) {
                            final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            final LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setLayoutParams(llp_left);

                            final LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        // An empty page 0 clears the list, so the view empties. An empty later
                        // page leaves the rows already loaded.
                        if (pageNumber == 0) {
                            deliveringTdyList.clear();
                            deliveringTdyList.addAll(response.body());
                        } else {
                            deliveringTdyList.addAll(response.body());
                        }

                        adapter = new MGR_DeliveringTodayAdapter(getActivity(), deliveringTdyList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        shipment_recycle_view.setLayoutManager(layoutManager);
                        shipment_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        if (response.body().size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTdyList.size() + "/" + deliveringTdyList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTdyList.size() + "/" + deliveringTdyList.get(0).getTotal() + "</font></b>)</body>"));
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTdyList.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTdyList.size() + "</font></b>)</body>"));
                            }
                        }
                    }
                }
            }


            @Override
            public void onFailure(Call<List<Delivering_Today>> call, Throwable t) {
                Utilities.callfromPullToRefresh_deliveringTdy = false;
                // Nothing is touched once the fragment has left its activity, because getActivity
                // and the views are not usable then.
                if (!isAdded()) return;
                deliveringtdy_swipeContainer.setRefreshing(false);
                // A timeout re-sends the same page with the same body, up to
                // Utilities.TIMEOUT_RETRIES times. Each retry opens a new progress dialog. Other
                // failures, and a timeout after the last retry, show the error message and close
                // the dialog.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (deliveringTdy_Dialog.isShowing()) {
                        deliveringTdy_Dialog.dismiss();
                    }
                    getDeliveringTodayShipments(pageNumber, requestBody);
                } else {
                    // Shows the throwable's own message. This path also covers a timeout after the
                    // retries run out.
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (deliveringTdy_Dialog.isShowing()) deliveringTdy_Dialog.dismiss();
                }

            }
        });
    }


    /**
     * Binds the views and wires every click and refresh to this fragment. The date label is set
     * once to the device's current date in month/day/four-digit-year form and is not updated while
     * the screen stays open.
     */
    private void findViews(View rootView) {
        shipment_count = (TextView) rootView.findViewById(R.id.shipment_count);
        date = (TextView) rootView.findViewById(R.id.date);
        filter_btn = (TextView) rootView.findViewById(R.id.filter_btn);
        filter_btn.setOnClickListener(this);
        pastdue_delay_btn = (TextView) rootView.findViewById(R.id.pastdue_delay_btn);
        pastdue_delay_btn.setOnClickListener(this);

        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        date.setText(data);

        shipment_recycle_view = (RecyclerView) rootView.findViewById(R.id.shipment_recycle_view);
        deliveringtdy_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.deliveringtdy_swipeContainer);
        deliveringtdy_swipeContainer.setOnRefreshListener(this);

        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Back closes the host activity with a slide animation. It does not step to the
                // previous page.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.filter_btn:
                SortPopup();
                break;
            case R.id.next_btn:
                // The last page loaded is kept in preferences. From "0", this requests page 1,
                // and the response stores "1" once that page has loaded.
                final String pageNumber = Utilities.getPref(getActivity(), "MGR_DeliveringToday_PageNumber", "0");
                // The stored value is written only as a decimal string by this class, so parseInt
                // receives a number.
                int pNumber = Integer.parseInt(pageNumber);

                pNumber++;

                // While a delay filter is active, the next page is requested with the same
                // DelayBy. Otherwise the plain service_json is sent.
                if (changed_which) {
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                    getDeliveringTodayShipments(pNumber, requestBody);
                } else {
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
                    getDeliveringTodayShipments(pNumber, requestBody);
                }
                break;
            case R.id.pastdue_delay_btn:
                PastdueDelay_popupshow();
                break;
        }
    }

    // PastDue Delay
    private void PastdueDelay_popupshow() {
        android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(getActivity());

        final ArrayList<SortList> delayList = new ArrayList<>();
        // The ids are not in list order. For example, "PastDue by 2 Days" sits at index 2 but
        // sends 1, and "All" sits at index 0 but sends 2.
        delayList.add(new SortList("All", 2));
        delayList.add(new SortList("PastDue by 1 Day", 0));
        delayList.add(new SortList("PastDue by 2 Days", 1));
        delayList.add(new SortList("More than 2 Days", 3));

        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);

        builderSingle.setTitle("Select PastDue Delay");
        delayAdapter.clear();

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The adapter is filled in the same order as delayList, so the clicked index selects the
        // matching id below.
        if (delayList != null && delayList.size() > 0)
            for (SortList c : delayList) {
                delayAdapter.add(c.getAll());
            }

        builderSingle.setAdapter(delayAdapter,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        String strName = delayAdapter.getItem(which);

                        // This is set before the request, so Next keeps the filter. callService
                        // clears it again.
                        changed_which = true;
                        try {
                            String jsonStr = Utilities.getPref(getActivity(), "service_json", "");
                            edited_json = new JSONObject(jsonStr);
                            // edited_json is rebuilt from the stored service_json on each pick, so
                            // only the latest DelayBy is sent.
                            edited_json.put("DelayBy", delayList.get(which).getId());

                            JsonParser parser = new JsonParser();
                            JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                            getDeliveringTodayShipments(0, requestBody);

                        } catch (JSONException e) {
                        }

                        dialog.dismiss();

                    }
                });

        final android.support.v7.app.AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);

        if (!dialog.isShowing()) dialog.show();
    }

    // Sort By Popup
    private void SortPopup() {
        android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");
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

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        String strName = arrayAdapter.getItem(which);

                        switch (strName) {
                            case "Shipment Id":
                                // Each option reads its Utilities flag for the direction, and
                                // getRecordsOrderBy flips the flag afterwards. For example, with
                                // sidClicked true, the first pick sorts ascending and sets it
                                // false, so the next pick sorts descending.
                                if (Utilities.sidClicked) {
                                    getRecordsOrderBy("Shipment_Id", true);
                                } else {
                                    getRecordsOrderBy("Shipment_Id", false);
                                }
                                break;
                            case "Location":
                                if (Utilities.locationClicked) {
                                    getRecordsOrderBy("Location", true);
                                } else {
                                    getRecordsOrderBy("Location", false);
                                }
                                break;
                            case "Reference Id":
                                if (Utilities.refClicked) {
                                    getRecordsOrderBy("Reference_Id", true);
                                } else {
                                    getRecordsOrderBy("Reference_Id", false);
                                }
                                break;
                            case "Delivery Delay":
                                if (Utilities.deliveryDelayClecked) {
                                    getRecordsOrderBy("Delivery_Delay", true);
                                } else {
                                    getRecordsOrderBy("Delivery_Delay", false);
                                }
                                break;
                            case "Date":
                                if (Utilities.dateClicked) {
                                    getRecordsOrderBy("Date", true);
                                } else {
                                    getRecordsOrderBy("Date", false);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }
                });

        final android.support.v7.app.AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing())
            dialog.show();
    }


    /*
         * Ordering the value with desc or asc
         * */
    private void getRecordsOrderBy(final String orderByType, boolean ascending) {
        // Ordering records
        try {
            mDelivering_Today_Dao = helper.getDelivering_TodayDao();

            deliveringTdyList.clear();

            // Turns the option name into a case number. The only caller passes one of these five
            // names.
            int choice = 0;
            switch (orderByType) {
                case "Shipment_Id":
                    choice = 0;
                    break;
                case "Location":
                    choice = 1;
                    break;
                case "Reference_Id":
                    choice = 2;
                    break;
                case "Delivery_Delay":
                    choice = 3;
                    break;
                case "Date":
                    choice = 4;
                    break;
                default:
                    choice = -1;
                    break;
            }

            switch (choice) {
                case 0:
                    // query returns a new list, so deliveringTdyList now points to it and later
                    // pages are appended to the sorted rows.
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("SId", ascending).query();
                    // Sets the flag to the opposite of the direction just used, so the next pick
                    // of this option sorts the other way.
                    if (ascending) {
                        Utilities.sidClicked = false;
                    } else {
                        Utilities.sidClicked = true;
                    }
                    break;
                case 1:
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending) {
                        Utilities.locationClicked = false;
                    } else {
                        Utilities.locationClicked = true;
                    }
                    break;
                case 2:
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending) {
                        Utilities.refClicked = false;
                    } else {
                        Utilities.refClicked = true;
                    }
                    break;
                case 3:
                    // "Delivery Delay" orders by the stored Color column.
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("Color", ascending).query();
                    if (ascending) {
                        Utilities.deliveryDelayClecked = false;
                    } else {
                        Utilities.deliveryDelayClecked = true;
                    }
                    break;
                case 4:
                    // "Date" orders by the ETA column.
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    if (ascending) {
                        Utilities.dateClicked = false;
                    } else {
                        Utilities.dateClicked = true;
                    }
                    break;
            }

            // The new list needs a new adapter. This also resets the scroll position to the top.
            adapter = new MGR_DeliveringTodayAdapter(getActivity(), deliveringTdyList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            shipment_recycle_view.setLayoutManager(layoutManager);
            shipment_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRefresh() {
        // The flag suppresses the progress dialog for this load. The callbacks clear it and stop
        // the swipe spinner.
        Utilities.callfromPullToRefresh_deliveringTdy = true;
        callService();
    }

    /*
     * Reloads the first page.
     * */
    @Override
    public void callService() {
        // Sends service_json without DelayBy, and Next pages the same request. The stored page
        // number goes back to 0 when this page loads.
        changed_which = false;
        // A fresh object is parsed from the preference, so DelayBy or PageNumber left over from
        // earlier requests is not reused.
        JsonParser parser = new JsonParser();
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
        getDeliveringTodayShipments(0, requestBody);
    }
}
