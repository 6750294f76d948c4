/*
 * Shows tomorrow's shipments as a paged list fetched from a server, and keeps a local ORMLite copy
 * of the fetched rows so the list can be sorted on the device. onCreateView clears the table and
 * asks for page 0. Next reads the last loaded page from preferences and asks for the following
 * one, which is appended to the list. Pull-to-refresh, callService and the past-due popup each
 * reload page 0, the popup with DelayBy added to the stored request. edited_json and changed_which
 * let Next keep paging that filtered request. Static flags in Utilities carry the pull-to-refresh
 * state and the sort direction between calls.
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
import android.view.WindowManager;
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
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_DeliveringTomorrowAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.SortList;
import com.renlatia.protrans.ac.manager.database.DatabaseHelper;
import com.renlatia.protrans.ac.manager.interfaces.callService;
import com.renlatia.protrans.ac.manager.models.Delivering_Tomorrow;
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
 * One instance handles every button click, pull-to-refresh and outside callService calls. All
 * three paths end in getDeliveringTomorrow.
 */
public class MGR_DeliveringTomorrowFragment extends Fragment implements View.OnClickListener, callService, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Built again on each onCreateView from the current activity.
     */
    private ApiInterface apiService;
    private View rootView;
    private TextView deliverying_tomo_count, deliverying_tomo_date, deliverying_tomo_filter_btn, pastdue_delay_btn;
    private RecyclerView deliverying_tomo_recycle_view;
    /**
     * Backs the adapter. Page 0 replaces its contents and later pages append to it.
     * getRecordsOrderBy points the field at a new list returned by the query, and later pages then
     * append to that list.
     */
    List<Delivering_Tomorrow> deliveringTomorrow = new ArrayList<>();
    Call<List<Delivering_Tomorrow>> deliveringTomorrow_call;
    private MGR_DeliveringTomorrowAdapter adapter;
    /**
     * Replaced by each request that is not a pull-to-refresh. The delayed dismiss in onResponse
     * reads this field when it runs, not when it is posted.
     */
    private ProgressDialog deliveringTomorrow_Dialog;
    /**
     * Points at the local table that every successful page is written into and that sorting reads.
     */
    public Dao<Delivering_Tomorrow, Integer> mDelivering_Tomorrow_Dao;
    DatabaseHelper helper;
    private SwipeRefreshLayout deliveringtomorrow_swipeContainer;
    /**
     * The stored request with the DelayBy picked in the popup. Next reads it only while
     * changed_which is true.
     */
    private JSONObject edited_json;
    /**
     * True after a delay is picked in the popup and false again after callService. It tells Next
     * which request body to page.
     */
    private boolean changed_which = false;
    private LinearLayout back_btn, next_btn;
    private boolean _hasLoadedOnce;
    /**
     * List size before the last non-empty append, used to scroll to the first new row.
     */
    private int previous_count;
    /**
     * Consecutive timeouts on the current request. Any response, successful or not, resets it to
     * 0.
     */
    private int timeoutRetries;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated before findViews and the first request, because the response handler writes
        // into these views.
        rootView = inflater.inflate(R.layout.mgr_tomorrow_fragment, container, false);

        // Keeps the soft keyboard from opening when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The helper and the API client are created here, before the try block and the first
        // request, because both of them use them.
        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        // The response handler writes to these views, so they must be found before any request is
        // made.
        findViews(rootView);

        try {
            mDelivering_Tomorrow_Dao = helper.getDelivering_TomorrowDao();
            // The local table is emptied each time the view is created. Sorting later reads only
            // the rows saved since then.
            TableUtils.clearTable(helper.getConnectionSource(),Delivering_Tomorrow.class);
        }catch (Exception e){e.printStackTrace();}

        // A fresh JsonObject is parsed from the stored text on each call. Adding PageNumber to it
        // later never changes the stored string.
        JsonParser parser = new JsonParser();
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();

        getDeliveringTomorrow(0, requestBody);

        // Retrofit posts the callback to the main thread, so it runs only after onCreateView
        // returns. A page-0 response then writes the same "0" again.
        Utilities.savePref(getActivity(),"MGR_DeliveringTomorrow_PageNumber","0");

        return rootView;
    }

    /**
     * Sends one page request and handles its result. pageNumber is written into requestBody
     * itself, and a timeout retry sends that same object again.
     */
    private void getDeliveringTomorrow(final int pageNumber, final JsonObject requestBody)
    {
        // During pull-to-refresh the swipe spinner shows progress, so no dialog is created.
        if (Utilities.callfromPullToRefresh_deliveringTomorrow == false) {
            deliveringTomorrow_Dialog = new ProgressDialog(getActivity());
            deliveringTomorrow_Dialog.setMessage("Loading...");
            deliveringTomorrow_Dialog.setCanceledOnTouchOutside(false);
            deliveringTomorrow_Dialog.setCancelable(false);
            if (!deliveringTomorrow_Dialog.isShowing()) {
                deliveringTomorrow_Dialog.show();
            }
        }

        // addProperty replaces any earlier PageNumber, so a body reused for a retry carries only
        // one value.
        requestBody.addProperty("PageNumber", pageNumber);

        // The saved access token is sent as a Bearer authorization value.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        deliveringTomorrow_call = apiService.getInternalDeliveringTomorrow(data, requestBody);
        deliveringTomorrow_call.enqueue(new Callback<List<Delivering_Tomorrow>>()
        {
            @Override
            public void onResponse(Call<List<Delivering_Tomorrow>> call, final Response<List<Delivering_Tomorrow>> response)
            {
                // Cleared before the isAdded check, so a response that arrives after the fragment
                // is detached still resets the flag for the next request.
                Utilities.callfromPullToRefresh_deliveringTomorrow = false;
                // getActivity and the views are only usable while the fragment is attached.
                if (!isAdded()) return;
                timeoutRetries = 0;
                // Stops the pull-to-refresh spinner, whether or not the response was successful.
                deliveringtomorrow_swipeContainer.setRefreshing(false);
                // Runs on the main thread, where Retrofit delivers the callback. The dialog closes
                // three seconds after the response. Because the field is read only when the
                // runnable fires, it closes whichever dialog is current at that moment.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(deliveringTomorrow_Dialog != null && deliveringTomorrow_Dialog.isShowing() == true){
                            deliveringTomorrow_Dialog.dismiss();
                        }
                    }
                },3000);

                // A response that is not successful changes only the spinner and the dialog. The
                // list, the table and the stored page stay as they were.
                if (response.isSuccessful()) {
                    // The stored page number is the last page loaded, so Next asks for the one
                    // after it.
                    Utilities.savePref(getActivity(),"MGR_DeliveringTomorrow_PageNumber","" + pageNumber);
                    // Page 0 replaces the list, so the table that sorting reads is emptied too.
                    if (pageNumber == 0) {
                        try {
                            TableUtils.clearTable(helper.getConnectionSource(), Delivering_Tomorrow.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A non-empty page. Only this branch saves the refresh time, stores rows
                    // locally and updates previous_count.
                    if(response.body() != null && response.body().size() > 0){
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                        // Pages hold up to 50 rows, so a shorter page is taken as the last one.
                        // For example, 37 rows hides Next, and Back gets weight 2 to fill the row.
                        // With exactly 50 rows, Back and Next share the row at weight 1 each, and
                        // the next tap may bring an empty page.
                        if(response.body().size() < 50){
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }else{
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10,10,10,5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1,10,10,5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        // Page 0 starts the list over. Later pages first record the old size, so
                        // the view can scroll to the first appended row.
                        if(pageNumber == 0) {
                            deliveringTomorrow.clear();
                            deliveringTomorrow.addAll(response.body());
                        }else{
                            previous_count = deliveringTomorrow.size();
                            deliveringTomorrow.addAll(response.body());
                        }
                        // A new adapter and layout manager are set on every response, which resets
                        // the scroll position. That is why the scroll below is needed.
                        adapter = new MGR_DeliveringTomorrowAdapter(getActivity(), deliveringTomorrow);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        deliverying_tomo_recycle_view.setLayoutManager(layoutManager);
                        deliverying_tomo_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // For example, page 0 with 50 rows leaves size 50, so the view scrolls to
                        // the top. Page 1 with 50 more gives previous_count 50 and size 100, so it
                        // scrolls to row 50, the first new row.
                        if (deliveringTomorrow.size() <= 50) {
                            deliverying_tomo_recycle_view.scrollToPosition(0);
                        }else{
                            deliverying_tomo_recycle_view.scrollToPosition(previous_count);
                        }

                        // The flag argument to fromHtml exists from API 24 (N), so older devices
                        // use the one-argument form. Both render the same label.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Shows the loaded count over the total from the first row, for
                            // example Shipments (100/230).
                            deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() +"</font></b>)</body>",Html.FROM_HTML_MODE_LEGACY));
                        }else{
                            deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() +"</font></b>)</body>"));
                        }

                        try {
                            mDelivering_Tomorrow_Dao = helper.getDelivering_TomorrowDao();
                            // createOrUpdate keys on the entity id. A row fetched again
                            // updates its stored copy instead of adding a second one.
                            for (int i = 0; i < response.body().size(); i++) {
                                mDelivering_Tomorrow_Dao.createOrUpdate(response.body().get(i));
                            }
                        }catch (Exception e) {e.printStackTrace();}
                    }else if(response.body() != null){
                        // The body is empty here, so Next is hidden and Back widens to fill the
                        // row.
                        if(response.body().size() < 50){
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }else{
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10,10,10,5);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1,10,10,5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        // On page 0 the list becomes empty. A later empty page adds nothing, and
                        // previous_count is left unchanged.
                        if(pageNumber == 0) {
                            deliveringTomorrow.clear();
                            deliveringTomorrow.addAll(response.body());
                        }else{
                            deliveringTomorrow.addAll(response.body());
                        }
                        adapter = new MGR_DeliveringTomorrowAdapter(getActivity(), deliveringTomorrow);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        deliverying_tomo_recycle_view.setLayoutManager(layoutManager);
                        deliverying_tomo_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        if(response.body().size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() +"</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() +"</font></b>)</body>"));
                            }
                        }else{
                            // With no row to read a total from, the label shows only the loaded
                            // count, for example Shipments (100).
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() +"</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() +"</font></b>)</body>"));
                            }
                        }
                    }
                }
            }

            // Called on network errors and on exceptions raised while making the call or reading
            // the response. It is not called for error status codes, which go to onResponse.
            @Override
            public void onFailure(Call<List<Delivering_Tomorrow>> call, Throwable t)
            {
                // Cleared first for the same reason as in onResponse.
                Utilities.callfromPullToRefresh_deliveringTomorrow = false;
                if (!isAdded()) return;
                deliveringtomorrow_swipeContainer.setRefreshing(false);
                // On a timeout the same page is requested again at once, up to
                // Utilities.TIMEOUT_RETRIES times. Each retry starts another request and another
                // progress dialog; after the last one the error is shown.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (deliveringTomorrow_Dialog != null && deliveringTomorrow_Dialog.isShowing()) {
                        deliveringTomorrow_Dialog.dismiss();
                    }

                    // The pull-to-refresh flag was already cleared above, so this retry always
                    // shows a progress dialog, even if a pull started the request.
                    getDeliveringTomorrow(pageNumber, requestBody);
                }else {
                    // For any other failure, or after the last retry, the list and the stored page
                    // number stay as they were.
                    Utilities.showToast(getActivity(), t.getMessage());
                    if(deliveringTomorrow_Dialog != null && deliveringTomorrow_Dialog.isShowing()){
                        deliveringTomorrow_Dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Looks up the views, sends the button and refresh events to this fragment, and fills in the
     * date label.
     */
    private void findViews(View rootView)
    {
        deliverying_tomo_count = (TextView) rootView.findViewById(R.id.deliverying_tomo_count);
        deliverying_tomo_date = (TextView) rootView.findViewById(R.id.deliverying_tomo_date);

        deliverying_tomo_filter_btn = (TextView) rootView.findViewById(R.id.deliverying_tomo_filter_btn);
        deliverying_tomo_filter_btn.setOnClickListener(this);

        pastdue_delay_btn = (TextView) rootView.findViewById(R.id.pastdue_delay_btn);
        pastdue_delay_btn.setOnClickListener(this);

        // Shows tomorrow's date in the device's default time zone. Calendar.add rolls the month
        // and year over at their ends.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        String data = dfDate_day.format(c.getTime());
        deliverying_tomo_date.setText(data);

        deliverying_tomo_recycle_view = (RecyclerView) rootView.findViewById(R.id.deliverying_tomo_recycle_view);
        deliveringtomorrow_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.deliveringtomorrow_swipeContainer);
        // Pulling the list down calls onRefresh on this fragment.
        deliveringtomorrow_swipeContainer.setOnRefreshListener(this);

        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);
        // Back and Next both go to onClick, which tells them apart by view id.
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id) {
            case R.id.back_btn:
                // Back closes the host activity rather than going to an earlier page.
                // overridePendingTransition is called right after finish so the slide animation is
                // used.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                // The last page loaded lives in preferences, not in a field, and is reset to "0"
                // on each view creation; the response stores the next page once it has loaded.
                // parseInt throws if the stored text is not numeric.
                String pageNumber = Utilities.getPref(getActivity(),"MGR_DeliveringTomorrow_PageNumber","0");
                int pNumber = Integer.parseInt(pageNumber);
                // For example, if page 1 is stored as the last one loaded, Next asks for page 2.
                pNumber++;
                // After a delay is picked in the popup, Next pages the filtered request; otherwise
                // it pages the stored request.
                if(changed_which == true){
                    JsonParser parser = new JsonParser();
                    // edited_json is turned into a new JsonObject each time, so PageNumber is
                    // never added to edited_json itself.
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                    getDeliveringTomorrow(pNumber, requestBody);
                }else{
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
                    getDeliveringTomorrow(pNumber, requestBody);
                }
                break;
            case R.id.pastdue_delay_btn:
                PastdueDelay_popupshow();
                break;
            case R.id.deliverying_tomo_filter_btn:
                SortPopup();
                break;
        }
    }

    /**
     * Lets the user pick a past-due delay and reloads page 0 with that DelayBy. The ids do not
     * follow the label order: All is 2, one day is 0, two days is 1, and more than two days is 3.
     */
    private void PastdueDelay_popupshow()
    {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayList<SortList> delayList = new ArrayList<>();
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

        if(delayList != null && delayList.size() > 0){
            // Labels are added in the same order as delayList, so the tapped position also picks
            // the matching id from delayList.
            for (SortList c : delayList) {
                delayAdapter.add(c.getAll());
            }
        }

        builderSingle.setAdapter(delayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = delayAdapter.getItem(which);

                changed_which = true;
                try {
                    String jsonStr = Utilities.getPref(getActivity(), "service_json", "");
                    // Each pick starts again from the stored request, so a new DelayBy replaces
                    // the previous one instead of adding to it.
                    edited_json = new JSONObject(jsonStr);
                    edited_json.put("DelayBy", delayList.get(which).getId());

                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();

                    // Page 0 replaces the list and, once it succeeds, empties the local table, so
                    // sorting then reads only the filtered rows.
                    getDeliveringTomorrow(0, requestBody);
                } catch (JSONException e) {
                }
                // The popup closes even when the stored text cannot be parsed as JSON.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // A thin teal divider between rows. SortPopup uses the same styling.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Maps each label to a key for getRecordsOrderBy. The direction comes from the static flag for
     * that label.
     */
    private void SortPopup()
    {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());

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

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);

                // Switches on the label text, so the case strings must match the labels added
                // above exactly. Any other text falls to default and does nothing.
                switch (strName) {
                    case "Shipment Id":
                        // A true flag sorts ascending. getRecordsOrderBy then sets the flag to
                        // false, so the next pick of the same label sorts descending.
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
                    default:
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
     * Sorts from the local table, not the server. The result covers only pages already fetched.
     * ascending is the flag passed to orderBy. The column names are database columns, so
     * "Delivery Delay" orders by Color and "Date" by ETA.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending)
    {
        try {
            mDelivering_Tomorrow_Dao = helper.getDelivering_TomorrowDao();

            // Clears the list object the current adapter holds before the field is pointed at the
            // query result.
            deliveringTomorrow.clear();

            // Each sort flips its flag so the next tap reverses the order
            switch (orderByType) {
                case "Shipment_Id":
                    // query returns a new list that replaces the field. A page loaded later is
                    // appended to this sorted list, and its rows are not sorted.
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("SId", ascending).query();
                    if (ascending) {
                        Utilities.sidClicked = false;
                    } else {
                        Utilities.sidClicked = true;
                    }
                    break;
                case "Location":
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending) {
                        Utilities.locationClicked = false;
                    } else {
                        Utilities.locationClicked = true;
                    }
                    break;
                case "Reference_Id":
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending) {
                        Utilities.refClicked = false;
                    } else {
                        Utilities.refClicked = true;
                    }
                    break;
                case "Delivery_Delay":
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("Color", ascending).query();
                    if (ascending) {
                        Utilities.deliveryDelayClecked = false;
                    } else {
                        Utilities.deliveryDelayClecked = true;
                    }
                    break;
                case "Date":
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    if (ascending) {
                        Utilities.dateClicked = false;
                    } else {
                        Utilities.dateClicked = true;
                    }
                    break;
            }
            // The row count does not change when sorting, so the count label is left as it is.
            adapter = new MGR_DeliveringTomorrowAdapter(getActivity(), deliveringTomorrow);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            deliverying_tomo_recycle_view.setLayoutManager(layoutManager);
            deliverying_tomo_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onRefresh() {
        // Set before the request, so getDeliveringTomorrow shows no dialog and the swipe spinner
        // is the only progress shown.
        Utilities.callfromPullToRefresh_deliveringTomorrow = true;
        callService();
    }

    /**
     * Reloads page 0 from the stored request, without any DelayBy chosen in the popup.
     * changed_which is cleared, so Next pages the same request.
     */
    @Override
    public void callService() {
        // Cleared so that Next stops using edited_json and pages the stored request again.
        changed_which = false;
        JsonParser parser = new JsonParser();
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
        getDeliveringTomorrow(0, requestBody);
    }
}
