/*
 * Shows a paged list of not-picked-up shipments fetched from a remote service, and lets the user
 * page forward, filter by how many days past due, and sort what has been loaded. Every fetch goes
 * through getNotPickedUp_Data. It posts a request body built from the "service_json" preference
 * with a PageNumber added. On success it replaces or extends notPickedUpList, rebuilds the
 * adapter, updates the count label and copies the rows into a local ORMLite table. Sorting reads
 * that table back in column order instead of asking the server. The last loaded page lives in the
 * "MGR_NotPickedUp_PageNumber" preference, while changed_which and edited_json decide which body
 * "next" reuses.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_NotPickedupAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.SortList;
import com.renlatia.protrans.ac.manager.database.DatabaseHelper;
import com.renlatia.protrans.ac.manager.interfaces.callService;
import com.renlatia.protrans.ac.manager.models.Not_Pickedup;
import com.renlatia.protrans.ac.manager.models.PastDue;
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
 * Handles clicks on its own buttons, outside reload requests through callService, and
 * pull-to-refresh; each of these ends in getNotPickedUp_Data.
 */
public class MGR_NotPickedUpFragment extends Fragment implements View.OnClickListener,callService, SwipeRefreshLayout.OnRefreshListener{

    private View rootView;
    /**
     * Rows shown by the RecyclerView, replaced on page 0 and extended on later pages.
     * getRecordsOrderBy assigns a new list from the database to this field, so an adapter built
     * earlier keeps the old instance.
     */
    List<Not_Pickedup> notPickedUpList=new ArrayList<>();

    private SwipeRefreshLayout notpickedup_swipeContainer;
    TextView not_pickedup_count,not_pickedup_date,not_pickedup_text,pastdue_delay_btn;
    RecyclerView not_pickedup_recycle_view;
    DatabaseHelper helper ;
    /**
     * Fetched again from the helper before each use. It writes every received row into the table
     * that sorting later queries.
     */
    public Dao<Not_Pickedup, Integer> mNotPickedup_Dao;
    private Dao<PastDue, Integer> mPastDue_Dao;

    /*Pagination Section*/
    private LinearLayout back_btn,next_btn;
    /**
     * Rebuilt on every load and every sort instead of being updated in place.
     */
    private MGR_NotPickedupAdapter adapter;

    /*Sort Popup*/
    private PopupWindow sortPopup;
    /**
     * Copy of service_json with DelayBy added. The delay dialog sets it, and "next" reads it while
     * changed_which is true.
     */
    private JSONObject edited_json;
    /**
     * List size just before a later page was appended, used as the scroll target so the first new
     * row comes into view.
     */
    private int previous_count;

    /*Progress Bar*/
    private ProgressDialog not_Pickedup_Dialog;
    /**
     * Most recently enqueued request; each load replaces it.
     */
    Call<List<Not_Pickedup>> not_Pickedup_call;

    private ApiInterface apiService;
    private boolean _hasLoadedOnce = false;
    /**
     * Becomes true once a past-due delay is picked. From then on, "next" pages are requested with
     * edited_json (which holds DelayBy) instead of the stored service_json, until callService
     * clears it.
     */
    private boolean changed_which=false;
    /**
     * Counts consecutive timeouts for the current load. Any response resets it to 0, so the retry
     * limit applies to each run of failures rather than to the fragment's whole life.
     */
    private int timeoutRetries;

    public MGR_NotPickedUpFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mgr_not_picked_up_fragment, container, false);
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);

        // A new helper is made each time the view is created. The table it opens is the one
        // responses fill and sorting reads.
        helper = new DatabaseHelper(getActivity());
        findViews(rootView);

        /*Clear cached records*/
        try {
            mNotPickedup_Dao=helper.getNot_PickedupDao();
            // Emptying the table here means a sort chosen before the first page arrives finds no
            // rows.
            TableUtils.clearTable(helper.getConnectionSource(), Not_Pickedup.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*Calling Services*/
        JsonParser parser = new JsonParser();
        // The stored value must parse to a JSON object, otherwise getAsJsonObject throws before
        // the view is returned.
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(),"service_json","")).getAsJsonObject();

        // This only enqueues the request, so the page-number preference below is written before
        // any response arrives.
        getNotPickedUp_Data(0,requestBody);
        // The "next" button reads this stored page number and asks for the one after it, so it must
        // restart at 0 along with the first request.
        Utilities.savePref(getActivity(),"MGR_NotPickedUp_PageNumber","0");
        return rootView;
    }

    /**
     * Shared loader for every page. It shows a blocking dialog unless a pull-to-refresh is in
     * progress, writes PageNumber into the given body, and sends it with the saved access token as
     * a Bearer header. The body object is changed in place, so a retry from onFailure resends the
     * same page.
     */
    private void getNotPickedUp_Data(int pageNumber, JsonObject requestBody) {
        // Only onRefresh sets this static flag. The swipe spinner already shows progress then, so
        // no dialog is created.
        if (!Utilities.callfromPullToRefresh_notpickedup) {
            not_Pickedup_Dialog = new ProgressDialog(getActivity());
            not_Pickedup_Dialog.setMessage("Loading...");
            not_Pickedup_Dialog.setCanceledOnTouchOutside(false);
            not_Pickedup_Dialog.setCancelable(false);
            if (!not_Pickedup_Dialog.isShowing()) {
                not_Pickedup_Dialog.show();
            }
        }

        // addProperty overwrites any PageNumber the parsed body already carried.
        requestBody.addProperty("PageNumber",pageNumber);
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        not_Pickedup_call =apiService.getInternalNotPickedup(data,requestBody);
        not_Pickedup_call.enqueue(new Callback<List<Not_Pickedup>>() {
            @Override
            public void onResponse(Call<List<Not_Pickedup>> call, Response<List<Not_Pickedup>> response) {
                // The flag is cleared before the isAdded check, so a response that arrives after
                // the fragment is detached still resets it for the next load.
                Utilities.callfromPullToRefresh_notpickedup = false;
                if (!isAdded()) return;
                timeoutRetries = 0;
                notpickedup_swipeContainer.setRefreshing(false);

                // The dialog closes 3000 ms after the response rather than at once. The Handler
                // binds to the thread it is created on, which is the main thread where Retrofit
                // delivers callbacks on Android.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (not_Pickedup_Dialog.isShowing())
                            not_Pickedup_Dialog.dismiss();

                    }
                }, 3000);
                // A non-success HTTP status changes nothing on screen except stopping the spinner
                // and the delayed dialog close.
                if (response.isSuccessful()) {
                    // The stored page number is the last page loaded, so "next" asks for the one
                    // after it.
                    Utilities.savePref(getActivity(),"MGR_NotPickedUp_PageNumber","" + pageNumber);
                    // Page 0 replaces the list, so the table that sorting reads is emptied too.
                    if (pageNumber == 0) {
                        try {
                            TableUtils.clearTable(helper.getConnectionSource(), Not_Pickedup.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Two branches follow: a page with rows, and an empty body, which still
                    // updates the buttons and the count.
                    if (response.body() != null && response.body().size() > 0) {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());


                /*Pagination Changes*/
                        if (response.body().size() < 50) {
                            // A page shorter than 50 rows is treated as the last one, so the back
                            // button widens to weight 2 and next is hidden. For example, 50 rows
                            // keep next visible, while 49 hide it.
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    2.0f
                            );
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            // A full page of 50 puts both buttons side by side at weight 1 each.
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    1.0f
                            );
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    1.0f
                            );
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);

                        }

                        if (pageNumber == 0) {
                            notPickedUpList.clear();
                            notPickedUpList.addAll(response.body());
                        } else {
                            // Records where the new page starts. For example, with 50 rows loaded,
                            // page 1 adds 50 more and the view then scrolls to position 50.
                            previous_count=notPickedUpList.size();
                            notPickedUpList.addAll(response.body());
                        }
                        // Each page installs a new adapter and layout manager, so the view is
                        // rebuilt rather than appended to, and the scroll below restores the
                        // position.
                        adapter = new MGR_NotPickedupAdapter(getActivity(), notPickedUpList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        not_pickedup_recycle_view.setLayoutManager(layoutManager);
                        not_pickedup_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // At 50 rows or fewer only the first page is loaded, so the view starts at
                        // the top. Beyond that it jumps to the first row of the newest page.
                        if (notPickedUpList.size()<=50)
                            not_pickedup_recycle_view.scrollToPosition(0);
                        else
                            not_pickedup_recycle_view.scrollToPosition(previous_count);
                        // The two-argument Html.fromHtml exists from API 24 (N); older versions
                        // use the one-argument form. The total comes from the first row, giving
                        // text such as "Shipments (100/240)".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size() + "/" + notPickedUpList.get(0).getTotal()+"</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size() + "/" + notPickedUpList.get(0).getTotal()+"</font></b>)</body>"));
                        }
                        try {
                            // createOrUpdate updates a row whose id is already stored instead of
                            // adding it again, so a row received twice stays single in the table.
                            mNotPickedup_Dao = helper.getNot_PickedupDao();
                            for (int i = 0; i < response.body().size(); i++) {
                                mNotPickedup_Dao.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        }else if (response.body() != null) {

                /*Pagination last item check*/
                if (response.body().size() < 50) {
                    // This branch is reached only when the body is empty, so its size is 0 and the
                    // last-page layout applies.
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            2.0f
                    );
                    back_btn.setLayoutParams(llp);
                    back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                    next_btn.setVisibility(View.GONE);
                } else {

                    LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            1.0f
                    );
                    llp_left.setMargins(10, 10, 10, 5);
                    back_btn.setLayoutParams(llp_left);
                    LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            1.0f
                    );
                    llp_right.setMargins(1, 10, 10, 5);
                    next_btn.setVisibility(View.VISIBLE);
                    next_btn.setLayoutParams(llp_right);

                }
                // An empty page 0 clears the list, so a delay filter with no matches shows an
                // empty view. An empty later page leaves the list as it was.
                if (pageNumber == 0) {
                    notPickedUpList.clear();
                    notPickedUpList.addAll(response.body());
                } else {

                    notPickedUpList.addAll(response.body());
                }
                adapter = new MGR_NotPickedupAdapter(getActivity(), notPickedUpList);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                not_pickedup_recycle_view.setLayoutManager(layoutManager);
                not_pickedup_recycle_view.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // With no rows in this response, the count shows only the list size, without a
                // total.
                if (response.body().size()>0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size() + "/" + notPickedUpList.get(0).getTotal()+"</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size() + "/" + notPickedUpList.get(0).getTotal()+"</font></b>)</body>"));
                    }
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size()+"</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size()+"</font></b>)</body>"));
                    }
                }
                        }
                }
            }

            @Override
            public void onFailure(Call<List<Not_Pickedup>> call, Throwable t) {
                Utilities.callfromPullToRefresh_notpickedup = false;
                if (!isAdded()) return;
                notpickedup_swipeContainer.setRefreshing(false);

                // A timeout retries the same request up to Utilities.TIMEOUT_RETRIES times, and
                // the retry's dialog replaces the current one. Any other failure, or a timeout
                // after the last retry, shows the error text and closes the dialog.
                if(t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES)
                {
                    Utilities.showToast(getActivity(),"Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (not_Pickedup_Dialog.isShowing()) {
                        not_Pickedup_Dialog.dismiss();
                    }
                    // The retry reuses requestBody, which still holds this PageNumber. The refresh
                    // flag is already false by now, so even a retry that began as a
                    // pull-to-refresh shows a dialog.
                    getNotPickedUp_Data(pageNumber,requestBody);
                }else {
                    Utilities.showToast(getActivity(),t.getMessage());
                    if (not_Pickedup_Dialog.isShowing())
                        not_Pickedup_Dialog.dismiss();
                }
            }
        });
    }

    /**
     * Binds the views each time onCreateView runs and attaches the clickable views and the swipe
     * container to this fragment, whose onClick and onRefresh handle them.
     */
    private void findViews(View rootView){
        not_pickedup_count=rootView.findViewById(R.id.not_pickedup_count);
        not_pickedup_date=rootView.findViewById(R.id.not_pickedup_date);
        not_pickedup_text=rootView.findViewById(R.id.not_pickedup_text);
        /*Onclick Event Listeners*/
        not_pickedup_text.setOnClickListener(this);
        pastdue_delay_btn=rootView.findViewById(R.id.pastdue_delay_btn);
        pastdue_delay_btn.setOnClickListener(this);

        // The header date is the device's current day in MM/dd/yyyy. It is set once when the view
        // is created and is not updated by a refresh.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data=dfDate_day.format(c.getTime());
        not_pickedup_date.setText(data);
        not_pickedup_recycle_view=rootView.findViewById(R.id.not_pickedup_recycle_view);
        notpickedup_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.notpickedup_swipeContainer);
        notpickedup_swipeContainer.setOnRefreshListener(this);

        /*Pagination View Section*/
        back_btn=rootView.findViewById(R.id.back_btn);
        next_btn=rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String pageNumber;
        int pNumber=0;
        switch (view.getId()){
            case R.id.back_btn:
                // Back leaves the whole activity instead of returning to an earlier page; paging
                // only moves forward.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                // The last page loaded lives in preferences. For example, from the stored "0"
                // this asks for the second page, and the response stores 1 once it has loaded.
                pageNumber= Utilities.getPref(getActivity(),"MGR_NotPickedUp_PageNumber","0");
                pNumber = Integer.parseInt(pageNumber);
                pNumber = pNumber + 1;
                // While a delay filter is active, the filtered body is parsed again from
                // edited_json, so each page gets its own JsonObject.
                if (changed_which){
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                    getNotPickedUp_Data(pNumber,requestBody);
                }else {
                    /*Calling Services*/
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
                    getNotPickedUp_Data(pNumber,requestBody);
                }
                break;
            case R.id.pastdue_delay_btn:
                PastdueDelay_popupshow();
                break;
            case R.id.not_pickedup_text:
                SortPopup();
                break;
        }
    }

    /**
     * Offers four past-due choices. Picking one copies service_json, adds DelayBy with that
     * choice's id and reloads from page 0.
     */
    private void PastdueDelay_popupshow() {
        android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(getActivity());

         ArrayList<SortList> delayList = new ArrayList<SortList>();
        // Ids do not follow display order: "All" sends 2 and "More than 2 Days" sends 3, so a list
        // position is not the DelayBy value.
        delayList.add(new SortList("All",2));
        delayList.add(new SortList("PastDue by 1 Day",0));
        delayList.add(new SortList("PastDue by 2 Days",1));
        delayList.add(new SortList("More than 2 Days",3));

        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<>(getActivity(),R.layout.simple_textview);
        builderSingle.setTitle("Select PastDue Delay");
        delayAdapter.clear();

        builderSingle.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        if (delayList != null && delayList.size() > 0) {
            for (SortList c : delayList) {
                // The adapter is filled in the same order as delayList, so the clicked position
                // "which" indexes delayList directly.
                delayAdapter.add(c.getAll());
            }

        }

        builderSingle.setAdapter(delayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        String item = delayAdapter.getItem(which);
                        changed_which=true;
                        try {
                            String jsonStr=Utilities.getPref(getActivity(),"service_json","");
                            // Each choice starts from the stored service_json, so a new delay
                            // replaces the previous DelayBy rather than adding to it.
                            edited_json=new JSONObject(jsonStr);
                            edited_json.put("DelayBy",delayList.get(which).getId());

                            /*Service Call*/
                            JsonParser parser = new JsonParser();
                            JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                            // Page 0 replaces the list and empties the local table on success, and
                            // the response then stores 0 as the page that "next" counts from.
                            getNotPickedUp_Data(0,requestBody);
                        } catch (JSONException e) {
                        }

                        dialog.dismiss();
                    }
                });

        // The ListView is read after create and before show, so its divider and scrollbar can be
        // styled before the dialog appears.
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
     * Offers four sort columns. Each choice reads a static per-column flag in Utilities to pick
     * the direction, and getRecordsOrderBy flips that flag, so picking the same column again
     * reverses the order.
     */
    private void SortPopup() {
        android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        arrayAdapter.clear();

        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");

        builderSingle.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        String strName = arrayAdapter.getItem(which);
                        // The cases match the labels added above, so renaming a label also means
                        // changing its case here.
                        switch (strName){
                            case "Shipment Id":

                                // When the flag is false the sort is descending and
                                // getRecordsOrderBy sets the flag to true, so the next pick sorts
                                // ascending.
                                if (Utilities.sidClicked)
                                    getRecordsOrderBy("Shipment_Id",true);
                                else
                                    getRecordsOrderBy("Shipment_Id",false);
                                break;

                            case "Location":

                                if(Utilities.locationClicked)
                                    getRecordsOrderBy("Location",true);
                                else
                                    getRecordsOrderBy("Location",false);
                                break;

                            case "Reference Id":

                                if(Utilities.refClicked)
                                    getRecordsOrderBy("Reference_Id",true);
                                else
                                    getRecordsOrderBy("Reference_Id",false);
                                break;
                            case "Delivery Delay":
                                if(Utilities.deliveryDelayClecked)
                                    getRecordsOrderBy("Delivery_Delay",true);
                                else
                                    getRecordsOrderBy("Delivery_Delay",false);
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


    /*Sorting ASC and DES Based on Column*/
    private void getRecordsOrderBy(String orderByType,boolean ascending) {
        try {
            mNotPickedup_Dao = helper.getNot_PickedupDao();
            // clear() empties the current list instance before the query result replaces it, so an
            // adapter still holding that instance sees no rows.
            notPickedUpList.clear();
            switch (orderByType) {
                case "Shipment_Id":
                    // orderBy takes stored column names, which differ from the labels: Reference
                    // Id orders by RefNumber and Delivery Delay by Color.
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("SId", ascending).query();
                    if (ascending)
                        Utilities.sidClicked=false;
                    else
                        Utilities.sidClicked=true;
                    break;
                case "Location":
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending)
                        Utilities.locationClicked=false;
                    else
                        Utilities.locationClicked=true;
                    break;
                case "Reference_Id":
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending)
                        Utilities.refClicked=false;
                    else
                        Utilities.refClicked=true;
                    break;
                case "Delivery_Delay":
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("Color", ascending).query();
                    if (ascending)
                        Utilities.deliveryDelayClecked=false;
                    else
                        Utilities.deliveryDelayClecked=true;
                    break;
            }
            // As in the load path, a new adapter and layout manager are installed on the sorted
            // list.
            adapter = new MGR_NotPickedupAdapter(getActivity(), notPickedUpList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            not_pickedup_recycle_view.setLayoutManager(layoutManager);
            not_pickedup_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The static flag tells getNotPickedUp_Data to skip the dialog; onResponse or onFailure
        // clears it again.
        Utilities.callfromPullToRefresh_notpickedup = true;
        callService();
    }

    @Override
    public void callService() {
        // The refresh loads the stored request without a delay filter, so "next" pages it too.
        changed_which=false;
        /*Calling Services*/
        JsonParser parser = new JsonParser();
        // Uses the same stored body as onCreateView. Page 0 replaces the list and empties the
        // local table once the response succeeds.
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(),"service_json","")).getAsJsonObject();
        getNotPickedUp_Data(0,requestBody);
    }
}
