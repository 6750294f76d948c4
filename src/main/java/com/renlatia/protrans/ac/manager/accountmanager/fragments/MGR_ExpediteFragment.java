/*
 * Shows a server-paged list of expedite shipments and caches each page in a local ORMLite table so
 * the user can page forward, filter by past-due delay and sort. Every network load goes through
 * getExpedite, which takes a page number and a Gson request body built from the stored
 * "service_json" preference. It is called from onCreateView, the Next button, the delay picker,
 * pull-to-refresh and timeout retries. Its callback merges rows into expediteList, rebuilds the
 * adapter, updates the count label and Next button, and writes the rows to the table that
 * getRecordsOrderBy queries. The last loaded page number is kept in preferences, and changed_which
 * with edited_json records whether the delay filter applies to later pages.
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
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_ExpediteAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.SortList;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MGR_ExpediteFragment extends Fragment implements View.OnClickListener ,callService, SwipeRefreshLayout.OnRefreshListener{
    private View rootView;
    private TextView expedite_count,expedite_date,expedite_filter_btn,pastdue_delay_btn;
    private RecyclerView expedite_recycle_view;
    private ApiInterface apiService;
    private ProgressDialog expedite_Dialog;
    /**
     * Holds the most recent request. Each getExpedite call replaces it.
     */
    private Call<List<Expedite>> expediteServide_call;
    private LinearLayout back_btn,next_btn;
    /**
     * Holds the "service_json" request with the chosen DelayBy added. Next reads it only while
     * changed_which is true.
     */
    private JSONObject edited_json;
    /**
     * Holds every row loaded since the last page 0, in arrival order, until a sort replaces it
     * with a query result. The count label and the scroll position are both derived from its size.
     */
    List<Expedite> expediteList = new ArrayList<>();
    private  MGR_ExpediteAdapter adapter;
    public Dao<Expedite,Integer> mExpedite_Dao;
    DatabaseHelper helper;
    private boolean _hasLoadedOnce;
    private boolean isUserVisible;
    /**
     * True once a delay option has been picked, and false again after a refresh. It decides which
     * request body Next sends.
     */
    private boolean changed_which=false;
    private SwipeRefreshLayout expedite_swipeContainer;
    /**
     * The list size before the newest page was appended. The RecyclerView scrolls to this index so
     * the first new row is shown.
     */
    private int previous_count;
    /**
     * Counts consecutive timeouts for the current load. onResponse resets it to zero.
     */
    private int timeoutRetries;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are inflated and findViews runs before any load, because the response callback
        // writes to the swipe container, buttons and list.
        rootView=inflater.inflate(R.layout.mgr_expedite_fragment,container,false);
        helper=new DatabaseHelper(getActivity());
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);
        try{
            // The table is emptied on every view creation, so sorting never sees rows from an
            // earlier screen. If getting the DAO fails, mExpedite_Dao stays null, but the response
            // path fetches the DAO again before it writes.
            mExpedite_Dao = helper.getExpediteDao();
            TableUtils.clearTable(helper.getConnectionSource(), Expedite.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        JsonParser parser = new JsonParser();
        // The stored request must be a JSON object. getAsJsonObject throws on anything else,
        // including an empty preference, and nothing here catches that.
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
        getExpedite(0,requestBody);
        // This resets the page counter that the Next button reads.
        Utilities.savePref(getActivity(),"MGR_Expedite_PageNumber","0");
        return rootView;
    }

    /**
     * Sends one page request and handles the result asynchronously. requestBody is changed in
     * place by adding PageNumber, so a retry that passes the same object sends the same page
     * again.
     */
    private void getExpedite(final int pageNumber, final JsonObject requestBody) {
        // Pull-to-refresh shows its own spinner, so the modal dialog is skipped for that path
        // only. The dialog cannot be cancelled, and only the callbacks dismiss it.
        if (!Utilities.callfromPullToRefresh_expedite) {
            expedite_Dialog=new ProgressDialog(getActivity());
            expedite_Dialog.setMessage("Loading...");
            expedite_Dialog.setCanceledOnTouchOutside(false);
            expedite_Dialog.setCancelable(false);
            if (!expedite_Dialog.isShowing()) {
                expedite_Dialog.show();
            }
        }
        requestBody.addProperty("PageNumber",pageNumber);
        // The access token from preferences is sent as a Bearer authorization value on every page
        // request.
        String data="Bearer "+ Utilities.getPref(getActivity(),"access_token","");
        expediteServide_call = apiService.getInternalExpetide(data,requestBody);
        expediteServide_call.enqueue(new Callback<List<Expedite>>() {
            @Override
            public void onResponse(Call<List<Expedite>> call, Response<List<Expedite>> response) {
                // The pull-to-refresh flag is cleared before the isAdded check, so a response that
                // arrives after the fragment has detached cannot leave later loads without a
                // dialog.
                Utilities.callfromPullToRefresh_expedite = false;
                // isAdded guards the UI and getActivity calls below from running on a detached
                // fragment.
                if (!isAdded()) return;
                timeoutRetries = 0;
                expedite_swipeContainer.setRefreshing(false);
                Handler handler = new Handler();
                // The dialog closes three seconds after any response, successful or not. An
                // unsuccessful response does nothing else.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (expedite_Dialog!=null && expedite_Dialog.isShowing()) {
                            expedite_Dialog.dismiss();
                        }
                    }
                }, 3000);
                    if (response.isSuccessful()) {
                        // The stored page number is the last page loaded, so Next asks for the one
                        // after it.
                        Utilities.savePref(getActivity(),"MGR_Expedite_PageNumber",""+pageNumber);
                        // Page 0 replaces the list, so the table that sorting reads is emptied too.
                        if (pageNumber == 0) {
                            try {
                                // This clears the table a second time, after onCreateView already
                                // did, because a refresh or a new delay filter also restarts at
                                // page 0.
                                TableUtils.clearTable(helper.getConnectionSource(), Expedite.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (response.body() != null && response.body().size() > 0) {
                            // The first row carries the server's refresh time.
                            Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                            // Pages hold at most 50 rows, so a shorter page is taken as the last
                            // one. For example, 37 rows hide Next and widen Back to weight 2,
                            // while exactly 50 rows keep both buttons at weight 1 side by side.
                            if(response.body().size()<50)
                            {
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2);
                                back_btn.setLayoutParams(llp);
                                back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                                next_btn.setVisibility(View.GONE);
                            }else {

                                LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                llp_left.setMargins(10, 10, 10, 5);
                                back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                                back_btn.setLayoutParams(llp_left);
                                LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                llp_right.setMargins(1, 10, 10, 5);
                                next_btn.setVisibility(View.VISIBLE);
                                next_btn.setLayoutParams(llp_right);
                            }
                            // Page 0 starts a new list. For a later page the old size is recorded
                            // first, so the scroll below can find the first new row.
                            if(pageNumber==0) {
                                expediteList.clear();
                                expediteList.addAll(response.body());
                            }else {
                                previous_count=expediteList.size();
                                expediteList.addAll(response.body());
                            }
                            // A new adapter and layout manager are set on every response instead
                            // of notifying the old adapter. This resets the scroll state, so the
                            // explicit scrollToPosition call after it is needed.
                            adapter = new MGR_ExpediteAdapter(getActivity(), expediteList);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            expedite_recycle_view.setLayoutManager(layoutManager);
                            expedite_recycle_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // If the list has 50 rows or fewer, it is a single page and scrolls to
                            // the top. Otherwise it jumps to the first appended row. For example,
                            // loading page 1 after page 0 gives a size of 100 and a previous_count
                            // of 50, so row 50 is shown.
                            if(expediteList.size()<=50)
                                expedite_recycle_view.scrollToPosition(0);
                            else
                                expedite_recycle_view.scrollToPosition(previous_count);

                            // Html.fromHtml with a mode flag exists only from API 24. Older
                            // devices use the one-argument form. In both, the label reads
                            // "loaded/total", with total taken from the first row.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                expedite_count.setText(Html.fromHtml("<body>"+"Shipments (<b><font color=\"black\">"+expediteList.size() +"/"+expediteList.get(0).getTotal()+"</font></b>)"+"</body>",Html.FROM_HTML_MODE_LEGACY));
                            }else {
                                expedite_count.setText(Html.fromHtml("<body>"+"Shipments (<b><font color=\"black\">"+expediteList.size() +"/"+expediteList.get(0).getTotal()+"</font></b>)"+"</body>"));
                            }
                            try {
                                mExpedite_Dao = helper.getExpediteDao();

                                // createOrUpdate keys each row by its id, so a row the server
                                // sends again replaces the cached copy instead of being added
                                // twice. getRecordsOrderBy sorts only what has been written here.
                                for (int i = 0; i < response.body().size(); i++)
                                    mExpedite_Dao.createOrUpdate(response.body().get(i));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if (response.body() != null) {
                            // With zero rows this is always the short-page case, so Next is
                            // hidden.
                            if(response.body().size()<50)
                            {
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2);
                                back_btn.setLayoutParams(llp);
                                back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                                next_btn.setVisibility(View.GONE);
                            }else {
                                LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                llp_left.setMargins(10, 10, 10, 5);
                                back_btn.setLayoutParams(llp_left);
                                LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                llp_right.setMargins(1, 10, 10, 5);
                                next_btn.setVisibility(View.VISIBLE);
                                next_btn.setLayoutParams(llp_right);
                            }
                            // An empty page 0 clears the list, so the screen shows no shipments.
                            // An empty later page leaves the existing rows in place.
                            if(pageNumber==0) {
                                expediteList.clear();
                                expediteList.addAll(response.body());
                            }else
                                expediteList.addAll(response.body());
                            adapter = new MGR_ExpediteAdapter(getActivity(), expediteList);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            expedite_recycle_view.setLayoutManager(layoutManager);
                            expedite_recycle_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // No row carries a total here, so the label shows only the loaded
                            // count.
                            if (response.body().size()>0){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    expedite_count.setText(Html.fromHtml("<body>"+"Shipments (<b><font color=\"black\">"+expediteList.size() +"/"+expediteList.get(0).getTotal()+"</font></b>)"+"</body>",Html.FROM_HTML_MODE_LEGACY));
                                }else {
                                    expedite_count.setText(Html.fromHtml("<body>" + "Shipments (<b><font color=\"black\">" + expediteList.size() + "/" + expediteList.get(0).getTotal() + "</font></b>)" + "</body>"));
                                }
                            }else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    expedite_count.setText(Html.fromHtml("<body>" + "Shipments (<b><font color=\"black\">" + expediteList.size() + "</font></b>)" + "</body>", Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    expedite_count.setText(Html.fromHtml("<body>" + "Shipments (<b><font color=\"black\">" + expediteList.size() + "</font></b>)" + "</body>"));
                                }
                            }
                        }
                    }
            }

            @Override
            public void onFailure(Call<List<Expedite>> call, Throwable t) {
                Utilities.callfromPullToRefresh_expedite = false;
                if (!isAdded()) return;
                expedite_swipeContainer.setRefreshing(false);
                // Each timeout, up to Utilities.TIMEOUT_RETRIES, shows a toast and re-sends the
                // same page request. Any other failure, or a timeout after the last retry, shows
                // the error message and closes the loading dialog.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(),"Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (expedite_Dialog!=null && expedite_Dialog.isShowing()) {
                        expedite_Dialog.dismiss();
                    }
                    // The pull-to-refresh flag was cleared above, so a retry shows the modal
                    // dialog even if a pull-to-refresh started the load.
                    getExpedite(pageNumber,requestBody);
                }
                else {
                    // The toast text is the exception's own message, which may be null.
                    Utilities.showToast(getActivity(),t.getMessage());
                    if (expedite_Dialog!=null && expedite_Dialog.isShowing())
                        expedite_Dialog.dismiss();
                }
            }
        });
    }
    /**
     * Binds the views, sets this fragment as the click and refresh listener, and writes today's
     * date in MM/dd/yyyy form, using the device's default time zone and locale.
     */
    private void findViews(View rootView) {
        expedite_count=(TextView) rootView.findViewById(R.id.expedite_count);
        expedite_date=(TextView) rootView.findViewById(R.id.expedite_date);
        expedite_filter_btn=(TextView) rootView.findViewById(R.id.expedite_filter_btn);
        expedite_filter_btn.setOnClickListener(this);

        pastdue_delay_btn=(TextView) rootView.findViewById(R.id.pastdue_delay_btn);
        pastdue_delay_btn.setOnClickListener(this);

        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        expedite_date.setText(data);
        expedite_recycle_view=(RecyclerView)rootView.findViewById(R.id.expedite_recycle_view);
        expedite_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.expedite_swipeContainer);
        // onRefresh is called on this fragment, and it reloads from page 0.
        expedite_swipeContainer.setOnRefreshListener(this);
        back_btn=(LinearLayout)rootView.findViewById(R.id.back_btn);
        next_btn=(LinearLayout)rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
  }

    @Override
    public void onClick(View view) {
        int id=view.getId();

        switch (id){
            case R.id.back_btn:
                // Back closes the hosting activity instead of paging backwards. Earlier pages stay
                // in expediteList because pages are appended.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                // The last page loaded is kept in preferences as a string. Next requests the page
                // after it, and the response saves that page once it has loaded.
                String pageNumber=Utilities.getPref(getActivity(),"MGR_Expedite_PageNumber","0");
                // The stored value must be numeric. Every write in this class stores an int as a
                // string, so parsing is expected to succeed. For example, a stored "2" makes Next
                // request page 3.
                int pNumber=Integer.parseInt(pageNumber);
                pNumber++;
                // While a delay filter is active, its request body is reparsed so later pages use
                // the same DelayBy. Otherwise the unfiltered stored request is used.
                if(changed_which)
                {
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                    getExpedite(pNumber,requestBody);
                }else {
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
                    getExpedite(pNumber, requestBody);
                }
                break;
            case R.id.expedite_filter_btn:
                SortPopup();
                break;
            case R.id.pastdue_delay_btn:
                PastdueDelay_popupshow();
                break;
        }
    }
    /**
     * Builds a single-choice dialog of past-due delay options. Picking one reloads from page 0
     * with DelayBy added to the stored request.
     */
    private void PastdueDelay_popupshow() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayList<SortList> delayList=new ArrayList<>();
        // Ids are server DelayBy values and are not in display order: All=2, one day=0, two
        // days=1, more than two=3. The adapter is filled in this same order, so the clicked
        // position "which" indexes delayList directly.
        delayList.add(new SortList("All",2));
        delayList.add(new SortList("PastDue by 1 Day",0));
        delayList.add(new SortList("PastDue by 2 Days",1));
        delayList.add(new SortList("More than 2 Days",3));

        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select PastDue Delay");
        delayAdapter.clear();
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // delayList is always the four entries built above, so this loop always adds all four
        // labels in the same order.
        if(delayList!=null && delayList.size() >0) {
            for (SortList c : delayList) {
                delayAdapter.add(c.getAll());
            }
        }
        builderSingle.setAdapter(delayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item=delayAdapter.getItem(which);
                // The flag is set before the request is built, so later Next clicks reuse
                // edited_json.
                changed_which=true;
                try {
                    String jsonStr= Utilities.getPref(getActivity(),"service_json","");
                    // The filter starts from a fresh copy of the stored request each time, so a
                    // second pick replaces DelayBy instead of combining filters.
                    edited_json=new JSONObject(jsonStr);
                    edited_json.put("DelayBy",delayList.get(which).getId());
                    JsonParser parser = new JsonParser();
                    // The org.json object is converted to text and parsed into Gson, because
                    // getExpedite takes a Gson JsonObject.
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                    getExpedite(0,requestBody);
                } catch (JSONException e) {
                }
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builderSingle.create();
        // The dialog must be created before its ListView exists, so the divider is styled between
        // create and show.
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if(!dialog.isShowing())
            dialog.show();
    }
    /**
     * Offers five sort keys. Each choice sorts the cached rows in the direction given by a static
     * flag in Utilities, so the direction alternates across uses for the life of the process.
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
                // The switch compares against the exact labels added above, so renaming a label
                // also requires renaming its case.
                switch (strName) {
                    case "Shipment Id": {

                        // A false flag sorts descending and a true flag sorts ascending.
                        // getRecordsOrderBy then flips the flag, so picking Location twice gives
                        // descending first and ascending second.
                        if(Utilities.sidClicked)
                            getRecordsOrderBy("Shipment_Id", true);
                        else
                            getRecordsOrderBy("Shipment_Id",false);
                        break;
                    }
                    case "Location": {
                        if(Utilities.locationClicked)
                            getRecordsOrderBy("Location", true);
                        else
                            getRecordsOrderBy("Location",false);
                        break;
                    }
                    case "Reference Id": {
                        if(Utilities.refClicked)
                            getRecordsOrderBy("Reference_Id", true);
                        else
                            getRecordsOrderBy("Reference_Id",false);
                        break;
                    }
                    case "Delivery Delay": {
                        if(Utilities.deliveryDelayClecked)
                            getRecordsOrderBy("Delivery_Delay", true);
                        else
                            getRecordsOrderBy("Delivery_Delay",false);
                        break;
                    }
                    case "Date": {
                        if(Utilities.dateClicked)
                            getRecordsOrderBy("Date", true);
                        else
                            getRecordsOrderBy("Date",false);
                        break;
                    }

                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if(!dialog.isShowing())
            dialog.show();

    }
    /**
     * Sorts the locally cached rows, not the server result, so only pages already fetched are
     * included. ascending is the flag for ORMLite orderBy. The column strings must match
     * the column names in Expedite. "Delivery Delay" orders by Color and "Date" orders by ETA. The
     * query returns a new list that replaces expediteList, so later Next pages append to the
     * sorted list.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {

        try {
            mExpedite_Dao=helper.getExpediteDao();
            // The old list is emptied before it is replaced. If the query throws, the screen keeps
            // an adapter over this now-empty list.
            expediteList.clear();
            switch (orderByType) {
                case "Shipment_Id":
                    // ORMLite orderBy takes a database column name, so "SId" must match the
                    // mapping in Expedite, not the field name in Java.
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("SId",ascending).query();
                    // Each case stores the opposite direction for the next use: an ascending sort
                    // sets the flag to false, which makes the next sort on that key descending.
                    if(ascending)
                        Utilities.sidClicked=false;
                    else
                        Utilities.sidClicked=true;
                    break;
                case "Location":
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("Location",ascending).query();
                    if(ascending)
                        Utilities.locationClicked=false;
                    else
                        Utilities.locationClicked=true;
                    break;
                case "Reference_Id":
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("RefNumber",ascending).query();
                    if(ascending)
                        Utilities.refClicked=false;
                    else
                        Utilities.refClicked=true;
                    break;
                case "Delivery_Delay":
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("Color",ascending).query();
                    if(ascending)
                        Utilities.deliveryDelayClecked=false;
                    else
                        Utilities.deliveryDelayClecked=true;
                    break;
                case "Date":
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("ETA",ascending).query();
                    if(ascending)
                        Utilities.dateClicked=false;
                    else
                        Utilities.dateClicked=true;
                    break;
            }
            // The query returns a new list object, so the adapter must be rebuilt around it.
            // Notifying the old adapter would not show the new list.
            adapter = new MGR_ExpediteAdapter(getActivity(), expediteList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            expedite_recycle_view.setLayoutManager(layoutManager);
            expedite_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        Utilities.callfromPullToRefresh_expedite = true;
        callService();
    }

    @Override
    public void callService() {
        // The refresh loads the stored request without a delay filter, so Next pages it too.
        changed_which=false;
        JsonParser parser = new JsonParser();
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
        getExpedite(0,requestBody);
    }
}
