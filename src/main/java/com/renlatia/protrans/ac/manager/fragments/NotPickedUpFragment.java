/*
 * Shows the customer's not-picked-up shipments one page at a time. Each page is fetched from the
 * server with Retrofit and kept two ways: appended to an in-memory list for display, and written
 * to a local ORMLite table that the sort dialog later queries. The request, the next button and
 * pull-to-refresh all go through getNotPickedUp_Data. Its callback accepts a response only while
 * the loading dialog is showing or a pull is in progress. The current page number is kept in a
 * string preference, and static flags in Utilities mark a pull and choose each sort direction.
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.adapters.NotPickedupAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles taps on the back button, the next button and the header text itself. The list, the
 * adapter and the DAO are shared by the fetch callback and the sort path.
 */
public class NotPickedUpFragment extends Fragment implements View.OnClickListener,callService {
    RecyclerView not_pickedup_recycle_view;
    TextView not_pickedup_text;
    TextView not_pickedup_date;
    TextView not_pickedup_count;
    private View rootView;
    private ApiInterface apiService;
    private ProgressDialog not_Pickedup_Dialog;
    /**
     * Holds every page loaded since the last page 0, in arrival order. getRecordsOrderBy replaces
     * it with the table's sorted rows, and a later page is then appended to that sorted list.
     */
    List<Not_Pickedup> notPickedUpList = new ArrayList<>();
    private NotPickedupAdapter adapter;
    public Dao<Not_Pickedup, Integer> mNotPickedup_Dao;
    DatabaseHelper helper;
    private Dao<PastDue,Integer> mPastDue_Dao;
    Call<List<Not_Pickedup>> not_Pickedup_call;
    LinearLayout back_btn,next_btn;
    private SwipeRefreshLayout notpickedup_swipeContainer;
    /**
     * Size of the list just before a later page is appended. It is used as the scroll target so
     * that the first new row is shown.
     */
    private int previous_count;
    private boolean _hasLoadedOnce = false;
    /**
     * Counts consecutive timeouts for the retry rule in onFailure. It is reset only when a
     * response arrives.
     */
    private int timeoutRetries;
    private PopupWindow sortPopup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.not_picked_up_fragment,container,false);
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        helper=new DatabaseHelper(getActivity());
        // The views must be bound before the first fetch, because the callback touches the
        // buttons, the recycler, the label and the swipe container.
        findViews(rootView);
        try {
            mNotPickedup_Dao=helper.getNot_PickedupDao();
            // The cached table is emptied on each view creation, so sorting only sees rows fetched
            // since then. A database error is printed and ignored.
            TableUtils.clearTable(helper.getConnectionSource(),Not_Pickedup.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A pull whose answer came after its view was gone leaves the static flag set.
        Utilities.callfromPullToRefresh_notpickedup = false;
        getNotPickedUp_Data(0);
        // The stored page resets to "0" as soon as page 0 is requested. A next tap made before
        // that response arrives therefore asks for page 1.
        Utilities.savePref(getActivity(),"Customer_NotPickedUp_PageNumber","0");
        return rootView;
    }
    /**
     * Posts CustomerId, PageNumber and BilltoId, all taken from preferences, to getNotPickedup
     * with the stored access token. Page 0 replaces the list and any other page is appended. A
     * pull skips the dialog because the swipe spinner is already showing.
     */
    private void getNotPickedUp_Data( final int pageNumber) {
        if(Utilities.callfromPullToRefresh_notpickedup){

        }else {
            // A new dialog replaces the field on each non-pull call, so the callbacks always check
            // the most recently created one.
            not_Pickedup_Dialog = new ProgressDialog(getActivity());
            not_Pickedup_Dialog.setMessage("Loading...");
            not_Pickedup_Dialog.setCanceledOnTouchOutside(false);
            not_Pickedup_Dialog.setCancelable(false);
            if (!not_Pickedup_Dialog.isShowing()){
                not_Pickedup_Dialog.show();
            }
        }
        JsonObject jsonObject=new JsonObject();
        if(Utilities.getPref(getActivity(),"mCustomerId","")!=null) {
            jsonObject.addProperty("CustomerId", Utilities.getPref(getActivity(), "mCustomerId", ""));
        }
        jsonObject.addProperty("PageNumber",pageNumber);
        jsonObject.addProperty("BilltoId", Utilities.getPref(getActivity(), "BilltoId_Customer", ""));
        // The token is read from preferences on each call and passed with a "Bearer " prefix.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        not_Pickedup_call = apiService.getNotPickedup(data,jsonObject);
        not_Pickedup_call.enqueue(new Callback<List<Not_Pickedup>>() {
            @Override
            public void onResponse(Call<List<Not_Pickedup>> call, Response<List<Not_Pickedup>> response) {
                // After the fragment detaches, getActivity() and the views can no longer be used,
                // so the late result is dropped.
                if (!isAdded()) return;
                timeoutRetries = 0;
                // The response is applied only while the loading dialog is still showing, or to a
                // pull-to-refresh load, which opens no dialog. Otherwise the method returns without
                // touching the list, the buttons or the table.
                if(not_Pickedup_Dialog.isShowing()) {
                    not_Pickedup_Dialog.dismiss();
                }else if (!Utilities.callfromPullToRefresh_notpickedup) {
                    return;
                }
                // Cleared here so the next load that is not a pull opens a dialog again.
                Utilities.callfromPullToRefresh_notpickedup = false;
                notpickedup_swipeContainer.setRefreshing(false);
                // On a non-success status the dialog and spinner are already closed. The list, the
                // page preference and the table stay as they were, and no message is shown.
                if(response.isSuccessful()){
                    // Saved only on success, so the next tap asks for the page after the last one
                    // that actually arrived.
                    Utilities.savePref(getActivity(),"Customer_NotPickedUp_PageNumber",pageNumber+"");
                    if(response.body()!=null&&response.body().size()>0){
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                        // A page with fewer than 50 rows is taken as the last. The back button
                        // gets weight 2 and the next button is hidden. Otherwise both get weight 1
                        // side by side. For example, 37 rows hide next, while 50 rows show it even
                        // if no further rows exist.
                        if(response.body().size()<50){
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        if (pageNumber == 0) {
                            notPickedUpList.clear();
                            notPickedUpList.addAll(response.body());
                        } else {
                            // For example, with 50 rows loaded and page 1 bringing 50 more,
                            // previous_count is 50, the list grows to 100 and the view scrolls to
                            // row 50.
                            previous_count=notPickedUpList.size();
                            notPickedUpList.addAll(response.body());
                        }
                        // A fresh adapter and layout manager are set on each response, which
                        // resets the scroll position. That is why scrollToPosition follows.
                        adapter = new NotPickedupAdapter(getActivity(), notPickedUpList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        not_pickedup_recycle_view.setLayoutManager(layoutManager);
                        not_pickedup_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // While only the first page or less is loaded, the view stays at the top.
                        if(notPickedUpList.size()<=50){
                            not_pickedup_recycle_view.scrollToPosition(0);
                        }else {
                            not_pickedup_recycle_view.scrollToPosition(previous_count);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The label shows loaded rows over the total read from the first row,
                            // for example "Shipments (100/230)". API 24 and above use the flagged
                            // Html.fromHtml overload, and older versions use the single-argument
                            // one.
                            not_pickedup_count.setText(Html.fromHtml("<body>Shipments"+" (<b><font color=\"black\">"+notPickedUpList.size()+"/"+notPickedUpList.get(0).getTotal()+"</font></b>)</body>",Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            not_pickedup_count.setText(Html.fromHtml("<body>Shipments"+" (<b><font color=\"black\">"+notPickedUpList.size()+"/"+notPickedUpList.get(0).getTotal()+"</font></b>)</body>"));
                        }
                        try {
                            // createOrUpdate matches on the model's id field, so a row the server
                            // returns again updates its cached copy instead of adding a second
                            // one.
                            mNotPickedup_Dao=helper.getNot_PickedupDao();
                            for (int i=0;i<response.body().size();i++) {
                                mNotPickedup_Dao.createOrUpdate(response.body().get(i));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if(response.body()!=null){
                        if(response.body().size()<50){
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            llp_left.setMargins(10,10,10,5);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            llp_right.setMargins(1,10,10,5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        if(pageNumber==0) {
                            notPickedUpList.clear();
                            notPickedUpList.addAll(response.body());
                        }else {
                            // An empty later page adds nothing, so the earlier rows stay on
                            // screen.
                            notPickedUpList.addAll(response.body());
                        }
                        adapter = new NotPickedupAdapter(getActivity(), notPickedUpList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        not_pickedup_recycle_view.setLayoutManager(layoutManager);
                        not_pickedup_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if(response.body().size()>0){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                not_pickedup_count.setText(Html.fromHtml("<body>Shipments"+" (<b><font color=\"black\">"+notPickedUpList.size()+"/"+notPickedUpList.get(0).getTotal()+"</font></b>)</body>",Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                not_pickedup_count.setText(Html.fromHtml("<body>Shipments"+" (<b><font color=\"black\">"+notPickedUpList.size()+"/"+notPickedUpList.get(0).getTotal()+"</font></b>)</body>"));
                            }
                        }else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                not_pickedup_count.setText(Html.fromHtml("<body>Shipments"+" (<b><font color=\"black\">"+notPickedUpList.size()+"</font></b>)</body>",Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                not_pickedup_count.setText(Html.fromHtml("<body>Shipments"+" (<b><font color=\"black\">"+notPickedUpList.size()+"</font></b>)</body>"));
                            }
                        }
                    }
                }
            }
            // Runs for network errors and other failures in making the call. HTTP error statuses
            // arrive in onResponse instead.
            @Override
            public void onFailure(Call<List<Not_Pickedup>> call, Throwable t) {
                if (!isAdded()) return;
                // A timeout retries the same page number, up to Utilities.TIMEOUT_RETRIES times,
                // so paging does not advance. Any other failure, and the last timeout, shows the
                // message and closes the loading dialog.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (not_Pickedup_Dialog.isShowing()) {
                        not_Pickedup_Dialog.dismiss();
                    }
                    // The retry keeps the pull flag as it was, so a pull retries without a dialog.
                    // Because only onResponse resets timeoutRetries, the count carries across
                    // retries until the limit is passed.
                    getNotPickedUp_Data(pageNumber);
                } else {
                    Utilities.showToast(getActivity(), t.getMessage());
                    // The flag is cleared so that a later response is not taken for a pull.
                    Utilities.callfromPullToRefresh_notpickedup = false;
                    notpickedup_swipeContainer.setRefreshing(false);
                    if (not_Pickedup_Dialog.isShowing()) {
                        not_Pickedup_Dialog.dismiss();
                    }
                }
            }
        });
    }
    /**
     * Binds the views, writes the device's current date into the date label, and wires the click
     * and pull-to-refresh listeners.
     */
    private void findViews(View rootView) {
        not_pickedup_count = (TextView) rootView.findViewById(R.id.not_pickedup_count);
        not_pickedup_date = (TextView) rootView.findViewById(R.id.not_pickedup_date);
        not_pickedup_text = (TextView) rootView.findViewById(R.id.not_pickedup_text);
        not_pickedup_text.setOnClickListener(this);

        // Uses month, day and four-digit year in the device's default time zone.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();

        String data=dfDate_day.format(c.getTime() );
        not_pickedup_date.setText(data);

        not_pickedup_recycle_view = (RecyclerView) rootView.findViewById(R.id.not_pickedup_recycle_view);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        // Pulling down reloads from page 0 and starts the local cache over.
        notpickedup_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.notpickedup_swipeContainer);
        notpickedup_swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the call, so getNotPickedUp_Data opens no dialog and onResponse still
                // accepts the result even though no dialog is showing.
                Utilities.callfromPullToRefresh_notpickedup = true;
                try {
                    // The cache is emptied before page 0 is requested, so the rows from the new
                    // first page replace the old cache.
                    TableUtils.clearTable(helper.getConnectionSource(), Not_Pickedup.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Keeps the page preference in step with the reload, so the next tap after a pull
                // asks for page 1.
                Utilities.savePref(getActivity(), "Customer_NotPickedUp_PageNumber", "0");
                getNotPickedUp_Data(0);
            }
        });
    }
    @Override
    public void onClick(View view) {
        int id=view.getId();
        switch (id){
            case R.id.back_btn:
                // The transition override follows finish() so the closing activity slides out with
                // these animations.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                // The page number is kept as a string preference and incremented before the fetch.
                // For example, "0" becomes 1 and page 1 is requested; "1" is stored once page 1
                // comes back and is appended, so a failed page is asked for again on the next tap.
                String pageNumber=Utilities.getPref(getActivity(),"Customer_NotPickedUp_PageNumber","0");
                // The stored value is always written from an int, so it parses back as a whole
                // number.
                int pNumber=Integer.parseInt(pageNumber);
                pNumber++;
                getNotPickedUp_Data(pNumber);
                break;
            case R.id.not_pickedup_text:
                SortPopup();
                break;
        }
    }
    /**
     * Offers four sort options, each mapped to a table column. Each option flips its own static
     * flag in Utilities, so repeated picks alternate the direction. For example, while
     * locationClicked is false, Location sorts descending and sets the flag to true, so the next
     * Location pick sorts ascending. The flags are static, so they carry over to new fragment
     * instances.
     */
    private void SortPopup() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");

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
                        // The switch below keys on the displayed label, so these cases must match
                        // the strings added to the adapter.
                        String strName = arrayAdapter.getItem(which);
                        switch (strName){
                            case "Shipment Id":
                                if(Utilities.sidClicked){
                                    getRecordsOrderBy("Shipment_Id",true);
                                }else{
                                    getRecordsOrderBy("Shipment_Id",false);
                                }
                                break;
                            case "Location":
                                if(Utilities.locationClicked){
                                    getRecordsOrderBy("Location",true);
                                }else {
                                    getRecordsOrderBy("Location",false);
                                }
                                break;
                            case "Reference Id":
                                if(Utilities.refClicked){
                                    getRecordsOrderBy("Reference_Id",true);
                                }else {
                                    getRecordsOrderBy("Reference_Id",false);
                                }
                                break;
                            case "Delivery Delay":
                                if(Utilities.deliveryDelayClecked){
                                    getRecordsOrderBy("Delivery_Delay",true);
                                }else {
                                    getRecordsOrderBy("Delivery_Delay",false);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builderSingle.create();
        // The list is styled after create(), once the dialog exists, and before it is shown.
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8"))); // set color
        listView.setDividerHeight(1); // set height
        // The dialog was just created, so it is not yet showing and is always shown here.
        if (dialog.isShowing()) {
        } else {
            dialog.show();
        }
    }
    /**
     * Reads every cached row sorted by one column. Shipment Id sorts on SId, Reference Id on
     * RefNumber and Delivery Delay on Color. The result contains only rows written to the table
     * since it was last cleared, and the count label is left unchanged.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mNotPickedup_Dao = helper.getNot_PickedupDao();
            notPickedUpList.clear();
            switch(orderByType){
                case "Location":
                    // The query returns a new list that replaces the field, so later appends and
                    // the adapter work on this sorted list.
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("Location",ascending).query();
                    if(ascending){
                        Utilities.locationClicked=false;
                    }else {
                        Utilities.locationClicked=true;
                    }
                    break;
                case "Shipment_Id":
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("SId",ascending).query();
                    if(ascending){
                        Utilities.sidClicked=false;
                    }else {
                        Utilities.sidClicked=true;
                    }
                    break;
                case "Reference_Id":
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("RefNumber",ascending).query();
                    if(ascending){
                        Utilities.refClicked=false;
                    }else {
                        Utilities.refClicked=true;
                    }
                    break;
                case "Delivery_Delay":
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("Color",ascending).query();
                    if(ascending){
                        Utilities.deliveryDelayClecked=false;
                    }else {
                        Utilities.deliveryDelayClecked=true;
                    }
                    break;
            }
            // Binding a fresh adapter shows the sorted rows from the top.
            adapter = new NotPickedupAdapter(getActivity(), notPickedUpList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            not_pickedup_recycle_view.setLayoutManager(layoutManager);
            not_pickedup_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Required by the callService interface. This fragment does nothing when it is called.
     */
    @Override
    public void callService() {
    }
}
