/*
 * Shows a paged list of past-due shipments fetched from a server, and keeps each loaded page in a
 * local ORMLite table so the rows can be re-sorted without another request. onCreateView empties
 * the table and asks for page 0, using the JSON request stored in preferences under
 * "service_json". getPastDueData posts that body with the access token. On success it replaces or
 * extends pastdueList, rebuilds the adapter, updates the Back/Next layout and the count, and
 * writes the rows into the table. Next, the delay dialog and pull-to-refresh all call
 * getPastDueData again, while the sort dialog reads only from the table.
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
import android.support.v7.widget.PopupMenu;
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
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_PastDueAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.SortList;
import com.renlatia.protrans.ac.manager.database.DatabaseHelper;
import com.renlatia.protrans.ac.manager.interfaces.callService;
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

public class MGR_PastDueFragment extends Fragment implements View.OnClickListener,callService, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Inflated layout; findViews looks up every widget from it.
     */
    private View rootView;
    private RecyclerView pastdue_recycle_view;
    /**
     * DAO for the cached PastDue table; it is fetched again from helper before each use.
     */
    public Dao<PastDue, Integer> mPastDue_Dao;
    DatabaseHelper helper;
    TextView pastdue_shipment_count, pastdue_date, pastdue_filter_btn, pastdue_delay_btn;
    private ApiInterface apiService;
    private MGR_PastDueAdapter adapter;
    /**
     * Rows shown by the adapter; pages are appended here, and getRecordsOrderBy replaces the whole
     * list with a query result.
     */
    List<PastDue> pastdueList = new ArrayList<>();
    private boolean _hasLoadedOnce = false;
    private LinearLayout back_btn, next_btn;
    private ProgressDialog pastdue_Dialog,pastdue_delay_Dialog;
    /**
     * List size before the latest later page was appended, so the view can scroll to the first new
     * row.
     */
    private int previous_count;
    /**
     * Timeouts in a row for the current request chain; any response resets it to 0.
     */
    private int timeoutRetries;
    /**
     * Copy of the stored request with DelayBy set by the delay dialog; Next sends it while
     * changed_which is true.
     */
    private JSONObject edited_json;
    /**
     * Most recently enqueued list request.
     */
    Call<List<PastDue>> Pastdue_call;
    PopupMenu pastdue_menu;
    /**
     * True after a delay is picked, so Next keeps that filter; callService sets it back to false.
     */
    private boolean changed_which=false;
    private boolean isUserVisible;
    private SwipeRefreshLayout pastdue_swipeContainer;

    /**
     * Builds the view, opens the database and API client, empties the cached table, and starts
     * loading page 0 of the stored request.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mgr_pastdue_fragment, container, false);
        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        pastdue_Dialog=new ProgressDialog(getActivity());
        findViews(rootView);
        // Clearing the table here means sorting only ever sees rows fetched while this view
        // exists.
        try {
            mPastDue_Dao = helper.getPastDueDao();
            //delete data
            TableUtils.clearTable(helper.getConnectionSource(), PastDue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonParser parser = new JsonParser();
        // The stored request must parse to a JSON object; getAsJsonObject throws for anything
        // else, including an empty stored value.
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
        getPastDueData(0,requestBody);
        // This runs before the asynchronous response arrives, and onResponse then stores the page
        // it actually loaded.
        Utilities.savePref(getActivity(),"MGR_PastDue_PageNumber","0");
        return rootView;
    }

    /**
     * Requests one page, then on success merges it into pastdueList and the cached table;
     * pageNumber 0 replaces the existing data and higher pages append to it.
     */
    private void getPastDueData(final int pageNumber, JsonObject requestBody){

        //Loading...
        if (!Utilities.callfromPullToRefresh_pastdue){
            pastdue_Dialog.setMessage("Loading...");
            pastdue_Dialog.setCanceledOnTouchOutside(false);
            pastdue_Dialog.setCancelable(false);
            if (!pastdue_Dialog.isShowing()) {
                pastdue_Dialog.show();
            }
        }
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        // This writes into the caller's object, so a timeout retry sends the same body with the
        // same PageNumber.
        requestBody.addProperty("PageNumber", pageNumber);
         Pastdue_call = apiService.getInternalPastDue(data, requestBody);
        Pastdue_call.enqueue(new Callback<List<PastDue>>() {
            @Override
            public void onResponse(Call<List<PastDue>> call, Response<List<PastDue>> response) {
                // The flag is cleared before the isAdded check, so it does not stay set when the
                // fragment is already detached.
                Utilities.callfromPullToRefresh_pastdue = false;
                // Once the fragment is detached, getActivity() returns null, so the rest of the
                // handler is skipped.
                if (!isAdded()) return;
                timeoutRetries = 0;
                pastdue_swipeContainer.setRefreshing(false);
                if (pastdue_Dialog.isShowing()){
                    pastdue_Dialog.dismiss();
                }
                if (response.isSuccessful()) {
                    // The stored page number is the last page loaded, so Next asks for the one
                    // after it.
                    Utilities.savePref(getActivity(), "MGR_PastDue_PageNumber", "" + pageNumber);
                    // Page 0 replaces the list, so the table that sorting reads is emptied too.
                    if (pageNumber == 0) {
                        try {
                            TableUtils.clearTable(helper.getConnectionSource(), PastDue.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (response.body()!=null) {
                        //if data>0
                        if (response.body().size()>0) {
                            // The first row carries the server's refresh time.
                            Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                            // A page with fewer than 50 rows is treated as the last one. For
                            // example, 37 rows hide Next and give Back weight 2 across the row,
                            // while 50 rows show both buttons at weight 1 each.
                            if (response.body().size() < 50) {
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                                back_btn.setLayoutParams(llp);
                                back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                                next_btn.setVisibility(View.GONE);
                            } else {
                                LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                                llp_left.setMargins(10, 10, 10, 5);
                                back_btn.setLayoutParams(llp_left);

                                LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                                llp_right.setMargins(1, 10, 10, 5);
                                next_btn.setVisibility(View.VISIBLE);
                                next_btn.setLayoutParams(llp_right);
                            }


                            // Page 0 starts a fresh list; later pages are appended after the rows
                            // already shown.
                            if (pageNumber == 0) {
                                pastdueList.clear();//clear records for first time
                                pastdueList.addAll(response.body());
                            } else {
                                previous_count = pastdueList.size();
                                pastdueList.addAll(response.body());
                            }

                            // A new adapter and layout manager are set on every load, so the list
                            // is redrawn from pastdueList as a whole.
                            adapter = new MGR_PastDueAdapter(getActivity(), pastdueList);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            pastdue_recycle_view.setLayoutManager(layoutManager);
                            pastdue_recycle_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();


                            // With at most one page loaded, the view goes to the top. For example,
                            // after page 1 brings the list to 100 rows with previous_count 50, it
                            // scrolls to row 50, the first new row.
                            if (pastdueList.size() <=50) {

                                pastdue_recycle_view.scrollToPosition(0);
                            } else {

                                pastdue_recycle_view.scrollToPosition(previous_count);
                            }


                            // From API 24 the two-argument fromHtml is used with legacy mode;
                            // older devices use the one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The count shows loaded rows out of the total, and the total is
                                // read from the first row of the list.
                                pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "/" + pastdueList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "/" + pastdueList.get(0).getTotal() + "</font></b>)</body>"));
                            }

                            // Only this page's rows are written, so across pages the table builds
                            // up the same rows that the list holds.
                            try {
                                mPastDue_Dao = helper.getPastDueDao();
                                for (int i = 0; i < response.body().size(); i++) {
                                    // createOrUpdate inserts a new id and overwrites an existing
                                    // one.
                                    mPastDue_Dao.createOrUpdate(response.body().get(i));

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            if (response.body().size() < 50) {
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                                back_btn.setLayoutParams(llp);
                                back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                                next_btn.setVisibility(View.GONE);
                            } else {
                                LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                                llp_left.setMargins(10, 10, 10, 5);
                                back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                                back_btn.setLayoutParams(llp_left);

                                LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                                llp_right.setMargins(1, 10, 10, 5);
                                next_btn.setVisibility(View.VISIBLE);
                                next_btn.setLayoutParams(llp_right);
                            }


                            if (pageNumber == 0) {
                                pastdueList.clear();//clear records for first time
                                pastdueList.addAll(response.body());
                            } else {
                                pastdueList.addAll(response.body());
                            }

                            adapter = new MGR_PastDueAdapter(getActivity(), pastdueList);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            pastdue_recycle_view.setLayoutManager(layoutManager);
                            pastdue_recycle_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            if (response.body().size() > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "/" + pastdueList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "/" + pastdueList.get(0).getTotal() + "</font></b>)</body>"));
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "</font></b>)</body>"));
                                }
                            }
                        }
                    }

                }
            }


            // Handles network errors and timeouts, either retrying the same page or showing the
            // error.
            @Override
            public void onFailure(Call<List<PastDue>> call, Throwable t) {
                Utilities.callfromPullToRefresh_pastdue = false;
                if (!isAdded()) return;
                pastdue_swipeContainer.setRefreshing(false);
                // On a timeout the same page is requested again with the same body, up to
                // Utilities.TIMEOUT_RETRIES times. The dialog is not dismissed here, so it stays
                // up through the retry. Other failures, and a timeout after the last retry, show
                // the message and close the dialog.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(),"Please check your internet connection.");
                    getPastDueData(pageNumber, requestBody);
                }
                else {
                    Utilities.showToast(getActivity(),t.getMessage());
                    if (pastdue_Dialog.isShowing()) {
                        pastdue_Dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Binds the widgets, routes the filter, delay, Back and Next taps and the swipe gesture to
     * this fragment, and shows today's date.
     */
    private void findViews(View rootView) {
        pastdue_shipment_count = (TextView) rootView.findViewById(R.id.pastdue_shipment_count);
        pastdue_date = (TextView) rootView.findViewById(R.id.pastdue_date);
        pastdue_filter_btn = (TextView) rootView.findViewById(R.id.pastdue_filter_btn);
        pastdue_filter_btn.setOnClickListener(this);
        pastdue_delay_btn = (TextView) rootView.findViewById(R.id.pastdue_delay_btn);
        pastdue_delay_btn.setOnClickListener(this);
        // The date uses the device's default locale and time zone, for example 03/07/2024.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        pastdue_date.setText(data);
        pastdue_recycle_view = (RecyclerView) rootView.findViewById(R.id.pastdue_recycle_view);
        pastdue_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.pastdue_swipeContainer);
        pastdue_swipeContainer.setOnRefreshListener(this);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    /**
     * Dispatches the taps: Back closes the activity, the filter and delay buttons open their
     * dialogs, and Next loads the following page.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_btn:
                // The activity is finished first, then the slide-left animation is applied to that
                // exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;

            case R.id.pastdue_filter_btn:
                SortPopup();
                break;
            case R.id.pastdue_delay_btn:
                PastdueDelay_popupshow();
                break;
            case R.id.next_btn:
                // The last page loaded is kept in preferences and reset to "0" in onCreateView.
                // Each tap requests the next page and appends it to the list; the response stores
                // that page once it has loaded.
                String pageNumber = Utilities.getPref(getActivity(), "MGR_PastDue_PageNumber", "0");
                // parseInt throws if the stored value is not a number; the value is only ever
                // written as a number or "0".
                int pNumber = Integer.parseInt(pageNumber);
                pNumber++;

                // After a delay choice, Next keeps that filter. For example, picking "PastDue by 2
                // Days" stores DelayBy 1, and Next then sends page n+1 with DelayBy 1.
                if (changed_which) {
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                    getPastDueData(pNumber, requestBody);
                } else {
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
                    getPastDueData(pNumber, requestBody);
                }
                break;
        }
    }

    /**
     * Offers four delay choices and reloads from page 0 with the chosen DelayBy value added to the
     * stored request.
     */
    private void PastdueDelay_popupshow() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());


        // The DelayBy value sent is the id in each SortList, not the row position; for example,
        // choosing "All" in row 0 sends 2.
        final ArrayList<SortList> delayList = new ArrayList<>();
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

        if (delayList != null && delayList.size() > 0) {
            for (SortList c : delayList) {
                delayAdapter.add(c.getAll());
            }
        }

        builderSingle.setAdapter(delayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = delayAdapter.getItem(which);

                // This is set before parsing, so from now on Next uses edited_json instead of the
                // plain stored request.
                changed_which=true;
                try {
                    String jsonStr = Utilities.getPref(getActivity(), "service_json", "");
                    // The delay is always applied to a fresh copy of the stored request, so
                    // picking a new delay replaces the earlier one instead of adding to it.
                    edited_json = new JSONObject(jsonStr);
                    // which indexes delayList directly. This works because delayAdapter was filled
                    // from delayList in the same order.
                    edited_json.put("DelayBy", delayList.get(which).getId());
                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                    // A new filter starts again at page 0, which also empties the cached table
                    // when the response arrives.
                    getPastDueData(0,requestBody);
                } catch (JSONException err) {
                }

                dialog.dismiss();
            }
        });

        AlertDialog dialog = builderSingle.create();


        // The list view exists once create() has run, so it can be styled before show().
        final ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);

        if (!dialog.isShowing())
            dialog.show();


    }


    /**
     * Offers four sort fields. Each one re-reads the cached table, and its direction alternates
     * between picks through flags kept in Utilities.
     */
    private void SortPopup() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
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
                // The flag chooses the direction and getRecordsOrderBy then flips it. With
                // sidClicked false, the first pick sorts descending and sets it true, and the next
                // pick sorts ascending and sets it false.
                switch (strName) {
                    case "Shipment Id":
                        if (Utilities.sidClicked) {
                            getRecordsOrderBy("Shipment_Id", true);
                        } else
                            getRecordsOrderBy("Shipment_Id", false);

                        break;
                    case "Location":
                        if (Utilities.locationClicked) {
                            getRecordsOrderBy("Location", true);
                        } else
                            getRecordsOrderBy("Location", false);
                        break;
                    case "Reference Id":
                        if (Utilities.refClicked) {
                            getRecordsOrderBy("Reference_Id", true);
                        } else
                            getRecordsOrderBy("Reference_Id", false);
                        break;
                    case "Date":
                        if (Utilities.dateClicked) {
                            getRecordsOrderBy("Date", true);
                        } else
                            getRecordsOrderBy("Date", false);
                        break;
                }
                // The dialog is dismissed after the list has been rebuilt from the query result.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderSingle.create();
        final ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Rebuilds the list from the cached table ordered by one column. It covers every page loaded
     * since the last page-0 response, not only the rows on screen.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mPastDue_Dao = helper.getPastDueDao();
            // The list is emptied first, so a name outside the four known ones leaves an empty
            // list on screen.
            pastdueList.clear();
            int type = -1;
            if (orderByType.equals("Shipment_Id"))
                type = 0;
            else if (orderByType.equals("Location"))
                type = 1;
            else if (orderByType.equals("Reference_Id"))
                type = 2;
            else if (orderByType.equals("Date"))
                type = 3;

            switch (type) {

                case 0:
                    // The strings passed to orderBy must match the PastDue column names: SId,
                    // Location, RefNumber and ETA.
                    pastdueList = mPastDue_Dao.queryBuilder().orderBy("SId", ascending).query();
                    // Storing the opposite of the direction just used makes the next pick of the
                    // same field reverse the order.
                    if (ascending)
                        Utilities.sidClicked = false;
                    else
                        Utilities.sidClicked = true;

                    break;
                case 1:
                    // Sorts by the Location column, flipping locationClicked the same way.
                    pastdueList = mPastDue_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending)
                        Utilities.locationClicked = false;
                    else
                        Utilities.locationClicked = true;
                    break;
                case 2:
                    // Sorts by the RefNumber column, flipping refClicked the same way.
                    pastdueList = mPastDue_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending)
                        Utilities.refClicked = false;
                    else
                        Utilities.refClicked = true;
                    break;
                case 3:
                    // Date sorting orders by the ETA column, flipping dateClicked the same way.
                    pastdueList = mPastDue_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    if (ascending)
                        Utilities.dateClicked = false;
                    else
                        Utilities.dateClicked = true;
                    break;
            }

            // pastdueList is now the query's list, so later pages are appended to it in sorted
            // order.
            adapter = new MGR_PastDueAdapter(getActivity(), pastdueList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            pastdue_recycle_view.setLayoutManager(layoutManager);
            pastdue_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A swipe marks the load as pull-to-refresh, so getPastDueData skips the blocking dialog.
     */
    @Override
    public void onRefresh() {
        Utilities.callfromPullToRefresh_pastdue = true;
        callService();
    }

    /**
     * Reloads page 0 of the plain stored request; on success the page-0 branch empties the cached
     * table and the list.
     */
    @Override
    public void callService() {
        // The refresh loads the stored request without a delay filter, so Next pages it too.
        changed_which=false;
        JsonParser parser = new JsonParser();
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
        getPastDueData(0,requestBody);
    }
}
