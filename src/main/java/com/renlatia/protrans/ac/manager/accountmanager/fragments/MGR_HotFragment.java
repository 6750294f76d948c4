/*
 * Shows a paged list of hot shipments fetched from the server, keeps every loaded row in a local
 * ORMLite table, and re-sorts that table on demand. The request body is the stored service_json
 * preference, to which getHot_Data adds a PageNumber before sending it with the stored bearer
 * token. A successful response replaces or extends the in-memory hotList, rebuilds the adapter,
 * updates the count text and writes the rows to the table. Next asks for the page after the one
 * saved in preferences, and the past due popup adds a DelayBy value and restarts at page 0. The
 * sort popup reads the table back ordered by one column, and pull-to-refresh and callService
 * reload page 0 without the filter.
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
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_HotAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.SortList;
import com.renlatia.protrans.ac.manager.database.DatabaseHelper;
import com.renlatia.protrans.ac.manager.interfaces.callService;
import com.renlatia.protrans.ac.manager.models.Hot;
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

/*
 * Hot fragment - loads the hot shipments page by page from the server, stores them in the local database
 * and sorts the stored records by the selected column.
 *
 * */
public class MGR_HotFragment extends Fragment implements View.OnClickListener, callService, SwipeRefreshLayout.OnRefreshListener {
    // Calling webservices
    private ApiInterface apiService;
    // Rootview
    private View rootView;

    /**
     * hot_count shows loaded rows against the server total, hot_date shows the device's current
     * date, and the two buttons open the sort and past due popups.
     */
    private TextView hot_count, hot_date, hot_filter_btn, pastdue_delay_btn;
    /**
     * A new dialog is created for each request that is not a pull-to-refresh; the delayed dismiss
     * and the failure handler close whichever dialog this field holds when they run.
     */
    ProgressDialog hot_Dialog;

    /**
     * Back and Next share one row: a short page widens Back across the row and hides Next, while a
     * full page splits the row between them.
     */
    private LinearLayout back_btn, next_btn;

    //Database Object
    public Dao<Hot, Integer> mHot_Dao;
    private boolean _hasLoadedOnce;
    //List for getting data from internet or internal Db
    List<Hot> hotList = new ArrayList<>();
    // Recycler view adapter and list to the view for hot tab
    private RecyclerView hot_recycle_view;
    /**
     * Rebuilt around hotList on every load and every sort rather than updated in place.
     */
    private MGR_HotAdapter adapter;
    private Call<List<Hot>> hot_call;
    // Set once a past due delay filter has been chosen
    private boolean changed_which = false;
    // Jsonobjects
    private JSONObject edited_json;
    /**
     * Size of hotList before the latest page was appended, used as the scroll target so the first
     * new row comes into view.
     */
    private int previous_count;
    /**
     * Counts timeouts in a row for the current request chain; any response, successful or not,
     * sets it back to 0.
     */
    private int timeoutRetries;
    /**
     * Created in onCreateView and used both to empty the Hot table and to read it back for
     * sorting.
     */
    DatabaseHelper helper;

    /**
     * Its refresh gesture calls onRefresh, and every response or failure turns its spinner off.
     */
    private SwipeRefreshLayout hot_swipeContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mgr_hot_fragment, container, false);
        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);
        try {
            //Clearing table

            mHot_Dao = helper.getHotDao();
            // Rows left from an earlier visit are removed before the first page arrives, so
            // sorting never mixes them in; a failure here is only printed and loading continues.
            TableUtils.clearTable(helper.getConnectionSource(), Hot.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonParser parser = new JsonParser();
        // The stored service_json text must hold a JSON object, since getAsJsonObject throws for
        // any other JSON value.
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();

        // The request is asynchronous, so the page number saved just below is written before this
        // response arrives.
        getHot_Data(0, requestBody);
        // Saving page number
        Utilities.savePref(getActivity(), "MGR_Hot_PageNumber", "0");

        return rootView;
    }

    /*
        Get hot data from the server and store it in the internal database
     */
    private void getHot_Data(final int pageNumber, JsonObject requestBody) {
        // Will not show progress dialog if user is using pull to refresh
        if (!Utilities.callfromPullToRefresh_hot) {
            // Created before the call so that the response and failure handlers, which read the
            // field, have a dialog to close.
            hot_Dialog = new ProgressDialog(getActivity());
            hot_Dialog.setMessage("Loading...");
            hot_Dialog.setCanceledOnTouchOutside(false);
            hot_Dialog.setCancelable(false);

            if (!hot_Dialog.isShowing())
                hot_Dialog.show();
        }
        // addProperty overwrites any PageNumber already in the body, so the same object can be
        // resent on a timeout retry and still asks for the same page.
        requestBody.addProperty("PageNumber", pageNumber);
        // The token comes from preferences on every call, so a token saved after the fragment
        // opened is still used.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        hot_call = apiService.getInternalHot(data, requestBody);
        // enqueue runs the request off the main thread; Retrofit on Android delivers onResponse
        // and onFailure back on the main thread, which the view updates below rely on.
        hot_call.enqueue(new Callback<List<Hot>>() {
            @Override
            public void onResponse(Call<List<Hot>> call, Response<List<Hot>> response) {
                // Cleared before the isAdded check, so a reply reaching a detached fragment still
                // leaves the next request showing its dialog.
                Utilities.callfromPullToRefresh_hot = false;
                // The reply can arrive after the fragment has left its activity; everything below
                // needs getActivity and the views.
                if (!isAdded()) return;
                timeoutRetries = 0;
                hot_swipeContainer.setRefreshing(false);
                Handler handler = new Handler();
                // The dialog stays up for three seconds after the reply and is closed only if it
                // is still showing then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (hot_Dialog.isShowing()) {
                            hot_Dialog.dismiss();
                        }
                    }
                }, 3000);

                // A non-successful status changes nothing but the dialog and the spinner; the
                // saved page is not advanced, so a failed Next asks for the same page again.
                if (response.isSuccessful()) {
                    // The stored page number is the last page loaded, so Next asks for the one
                    // after it.
                    Utilities.savePref(getActivity(), "MGR_Hot_PageNumber", pageNumber + "");
                    // Page 0 replaces the list, so the table that sorting reads is emptied too.
                    if (pageNumber == 0) {
                        try {
                            TableUtils.clearTable(helper.getConnectionSource(), Hot.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Rows from a non-empty page are shown, counted and stored; the empty-list
                    // case is handled in the else-if branch below.
                    if (response.body() != null && response.body().size() > 0) {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                        // A page shorter than 50 rows is taken as the last one: 37 rows hides
                        // Next, while exactly 50 keeps it visible even if no further rows exist.
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);

                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);

                        } else {

                            // Weight 1.0 on both buttons gives each half of the row, with Next
                            // drawn just to the right of Back.
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);

                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1, 10, 10, 5);

                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);

                        }
                        // Page 0 replaces the list (a refresh or a new filter); later pages
                        // append, so the list grows 50, 100, 150 as Next is pressed.
                        if (pageNumber == 0) {
                            hotList.clear();
                            hotList.addAll(response.body());
                        } else {

                            previous_count = hotList.size();
                            hotList.addAll(response.body());

                        }
                        // A new adapter and layout manager are installed on each load, which
                        // resets the scroll position before the jump below.
                        adapter = new MGR_HotAdapter(getActivity(), hotList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        hot_recycle_view.setLayoutManager(layoutManager);
                        hot_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();


                        // With one page or less the view starts at the top; after page 1 is
                        // appended to 50 rows, previous_count is 50 and the view jumps to row 50,
                        // the first new one.
                        if (hotList.size() <= 50) {
                            hot_recycle_view.scrollToPosition(0);
                        } else {
                            hot_recycle_view.scrollToPosition(previous_count);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Total comes from the first row of hotList, so after pages 0 and 1
                            // against a total of 120 the text reads 100/120; the N check picks the
                            // Html.fromHtml overload that takes flags.
                            hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));

                        } else {
                            hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>)</body>"));

                        }

                        // Each row is inserted or replaced by its id, so a page loaded twice does
                        // not duplicate rows, and the table holds every page loaded since the last
                        // page 0.
                        try {
                            mHot_Dao = helper.getHotDao();

                            for (int i = 0; i < response.body().size(); i++) {

                                mHot_Dao.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (response.body() != null) {
                        // This branch is reached with an empty list; its size is 0, so Next is
                        // always hidden here.
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        // On page 0 the list becomes empty; on a later page nothing is added and
                        // the rows already shown stay.
                        if (pageNumber == 0) {
                            hotList.clear();
                            hotList.addAll(response.body());
                        } else {
                            hotList.addAll(response.body());
                        }
                        adapter = new MGR_HotAdapter(getActivity(), hotList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        hot_recycle_view.setLayoutManager(layoutManager);
                        hot_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The body here is empty, so the else branch runs and the text shows the
                        // list size alone, with no total.
                        if (response.body().size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));


                            } else {
                                hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>)</body>"));

                            }


                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));

                            } else {
                                hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "</font></b>)</body>"));

                            }

                        }

                    }
                }
            }


            @Override
            public void onFailure(Call<List<Hot>> call, Throwable t) {
                // Cleared before the isAdded check, so a timed-out pull-to-refresh retries with a
                // progress dialog.
                Utilities.callfromPullToRefresh_hot = false;
                // The failure can arrive after the fragment has left its activity, when
                // getActivity and the views are no longer usable.
                if (!isAdded()) return;
                hot_swipeContainer.setRefreshing(false);
                // A timeout re-sends the same page with the same body, up to
                // Utilities.TIMEOUT_RETRIES times. Other failures, and a timeout after the last
                // retry, show the error text and close the dialog.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (hot_Dialog.isShowing()) {
                        hot_Dialog.dismiss();
                    }
                    // The counter was already advanced by the check above, so this chain ends once
                    // the limit is reached even if every attempt times out.
                    getHot_Data(pageNumber, requestBody);
                } else {

                    // Any non-timeout failure, or a timeout past the limit, ends the chain without
                    // saving a page number.
                    Utilities.showToast(getActivity(), t.getMessage());

                    if (hot_Dialog.isShowing()) {
                        hot_Dialog.dismiss();
                    }

                }

            }
        });
    }

    // Find views
    private void findViews(View rootView) {

        hot_count = (TextView) rootView.findViewById(R.id.hot_count);
        hot_date = (TextView) rootView.findViewById(R.id.hot_date);
        hot_filter_btn = (TextView) rootView.findViewById(R.id.hot_filter_btn);
        hot_filter_btn.setOnClickListener(this);
        pastdue_delay_btn = (TextView) rootView.findViewById(R.id.pastdue_delay_btn);
        pastdue_delay_btn.setOnClickListener(this);


        // Fixed month/day/four-digit-year pattern for the device's date at the moment the view is
        // built, not the server's refresh time.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        hot_date.setText(data);
        hot_recycle_view = (RecyclerView) rootView.findViewById(R.id.hot_recycle_view);
        hot_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.hot_swipeContainer);
        // Pulling the list down calls onRefresh, which reloads page 0 without the dialog.
        hot_swipeContainer.setOnRefreshListener(this);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);

        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                // Back closes the whole activity rather than stepping to an earlier page.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;

            case R.id.next_btn:
                // The last page loaded lives in preferences. Next requests the page after it, and
                // the response saves that page only once it has loaded, so a failed request is
                // asked for again.
                String pageNumber = Utilities.getPref(getActivity(), "MGR_Hot_PageNumber", "0");
                // The stored value is always written from an int, so parseInt succeeds; a stored
                // "2" makes Next ask for page 3.
                int pNumber = Integer.parseInt(pageNumber);
                pNumber = pNumber + 1;

                // After a past due choice, Next pages the body that carries DelayBy, so appended
                // rows follow the same filter as page 0.
                if (changed_which) {

                    JsonParser parser = new JsonParser();
                    JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                    getHot_Data(pNumber, requestBody);

                } else {

                    JsonParser parser = new JsonParser();
                    // Without a filter the body is parsed fresh from preferences, so no DelayBy
                    // from an earlier popup is included.
                    JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();
                    getHot_Data(pNumber, requestBody);
                }


                break;
            case R.id.hot_filter_btn:

                SortPopup();

                break;

            case R.id.pastdue_delay_btn:

                PastdueDelay_popupshow();

        }

    }

    // PastDue delay popup method
    private void PastdueDelay_popupshow() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayList<SortList> delayList = new ArrayList<>();

        // The shown order and the sent DelayBy ids differ: "All" sends 2, "PastDue by 1 Day" 0,
        // "PastDue by 2 Days" 1 and "More than 2 Days" 3.
        delayList.add(new SortList("All", 2));
        delayList.add(new SortList("PastDue by 1 Day", 0));
        delayList.add(new SortList("PastDue by 2 Days", 1));
        delayList.add(new SortList("More than 2 Days", 3));
        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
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
                // Labels are added in delayList order, so the index passed to the click handler
                // picks the matching entry in both.
                delayAdapter.add(c.getAll());
            }
        }
        builderSingle.setAdapter(delayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = delayAdapter.getItem(which);

                        // Set before the body is built and kept until callService clears it, so
                        // Next keeps using edited_json.
                        changed_which = true;
                        try {
                            String jsonStr = Utilities.getPref(getActivity(), "service_json", "");
                            // Built from the stored body each time, so a second choice replaces
                            // DelayBy instead of adding to an earlier one.
                            edited_json = new JSONObject(jsonStr);
                            edited_json.put("DelayBy", delayList.get(which).getId());
                            JsonParser parser = new JsonParser();
                            JsonObject requestBody = parser.parse(edited_json.toString()).getAsJsonObject();
                            // Loading page 0 clears both hotList and the table, so sorting
                            // afterwards sees only filtered rows.
                            getHot_Data(0, requestBody);
                        } catch (JSONException e) {

                        }

                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Only the divider look changes; the dialog still closes through the cancel button or a
        // choice.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // Sort button popup method
    private void SortPopup() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);

        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");
        arrayAdapter.add("Date");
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
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);

                        // Each label maps to a column key, and a static flag in Utilities picks
                        // the direction; getRecordsOrderBy flips the flag after sorting.
                        switch (strName) {
                            case "Shipment Id":
                                // Trace: with sidClicked true the rows sort ascending and the flag
                                // becomes false, so picking Shipment Id again sorts descending and
                                // sets it back to true.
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
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // Reloads the stored records sorted by the given column and toggles that column's sort direction
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mHot_Dao = helper.getHotDao();
            // Emptied before the query, so for an unknown key the view ends up with no rows.
            hotList.clear();
            int choice = 0;
            // The label key is turned into a number first; only the five known keys reach a query
            // below.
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
                    // Leaves hotList empty and no flag is touched.
                    choice = -1;
                    break;

            }

            switch (choice) {
                case 0:
                    // Sorting reads the table, not the server, so it covers every page loaded
                    // since the last page 0 and the count text stays unchanged.
                    hotList = mHot_Dao.queryBuilder().orderBy("SId", ascending).query();
                    // ascending true sets the flag false, so the next pick of the same column
                    // sorts the other way.
                    if (ascending) {
                        Utilities.sidClicked = false;
                    } else {
                        Utilities.sidClicked = true;
                    }
                    break;

                case 1:
                    hotList = mHot_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending) {
                        Utilities.locationClicked = false;
                    } else {
                        Utilities.locationClicked = true;
                    }
                    break;
                case 2:
                    hotList = mHot_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending) {
                        Utilities.refClicked = false;
                    } else {
                        Utilities.refClicked = true;
                    }
                    break;
                case 3:
                    // Delivery Delay is sorted by the Color column.
                    hotList = mHot_Dao.queryBuilder().orderBy("Color", ascending).query();
                    if (ascending) {
                        Utilities.deliveryDelayClecked = false;
                    } else {
                        Utilities.deliveryDelayClecked = true;
                    }
                    break;
                case 4:
                    hotList = mHot_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    if (ascending) {
                        Utilities.dateClicked = false;
                    } else {
                        Utilities.dateClicked = true;
                    }
                    break;

            }

            // hotList now refers to the query result, so a later Next appends to the sorted rows.
            adapter = new MGR_HotAdapter(getActivity(), hotList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            hot_recycle_view.setLayoutManager(layoutManager);
            hot_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Set before the reload so getHot_Data skips the dialog; the spinner from the gesture
        // shows progress instead.
        Utilities.callfromPullToRefresh_hot = true;
        callService();
    }

    @Override
    public void callService() {
        // This reloads page 0 with the unfiltered stored body, and Next pages the same body. The
        // saved page counter goes back to 0 when this page loads.
        changed_which = false;
        // The body is parsed fresh from preferences, so a DelayBy added by the past due popup is
        // dropped.
        JsonParser parser = new JsonParser();
        JsonObject requestBody = parser.parse(Utilities.getPref(getActivity(), "service_json", "")).getAsJsonObject();

        getHot_Data(0, requestBody);

    }
}
