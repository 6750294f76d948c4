/*
 * Shows a paged list of Hot shipment rows fetched from the server, keeps every loaded page in a
 * local ORMLite table, and re-sorts the list from that table. onCreateView empties the table and
 * asks for page 0. getHot_Data posts a page request through Retrofit; on reply it replaces or
 * extends hotList, rebuilds the RecyclerView adapter, sets the counter and the back/next button
 * layout, and writes the rows to the table. The next button asks for the page after the one saved
 * in the "Customer_Hot_PageNumber" preference, and pull-to-refresh empties the table and starts
 * again at page 0. The sort dialog queries the table by a chosen column; the page preference and
 * static flags in Utilities are shared across these paths.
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
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.adapters.HotAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles taps on the back, next and filter views itself, and supplies an empty callService as its
 * interface requires.
 */
public class HotFragment extends Fragment implements View.OnClickListener,callService {
    private View rootView;
    private TextView hot_count, hot_date,hot_filter_btn;
    private RecyclerView hot_recycle_view;
    private HotAdapter adapter;
    LinearLayout back_btn, next_btn;
    private SwipeRefreshLayout hot_swipeContainer;
    /**
     * Size of hotList just before a later page is appended, so the view can scroll to the first
     * new row.
     */
    private int previous_count;
    /**
     * The most recent page request; each call to getHot_Data replaces it.
     */
    private Call<List<Hot>> hot_call;
    private boolean _hasLoadedOnce;
    /**
     * Counts consecutive timeouts for the current page; any response sets it back to 0.
     */
    private int timeoutRetries;
    /**
     * Blocking progress dialog, created anew for each request that is not a pull; the callbacks
     * dismiss whichever one was created last.
     */
    private ProgressDialog hot_Dialog;
    /**
     * Rows on screen: page 0 replaces them, later pages append to them, and a sort swaps in a new
     * list read from the table.
     */
    List<Hot> hotList = new ArrayList<>();
    private ApiInterface apiService;
    /**
     * Fetched again from the helper before each use, so it is set even if the first lookup in
     * onCreateView failed.
     */
    public Dao<Hot, Integer> mHot_Dao;
    DatabaseHelper helper;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hot_fragment, container, false);
        helper=new DatabaseHelper(getActivity());
        // creating api service for network call
        apiService =
                ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);

        try {
            mHot_Dao = helper.getHotDao();
            // Emptying the table here means the table, and so every sort, holds only the pages
            // loaded since this view was made.
            TableUtils.clearTable(helper.getConnectionSource(),Hot.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A pull whose answer came after its view was gone leaves the static flag set.
        Utilities.callfromPullToRefresh_hot = false;
        getHot_Data(0);
        // Runs right after the page 0 request is sent, so a tap on next before any reply arrives
        // asks for page 1.
        Utilities.savePref(getActivity(), "Customer_Hot_PageNumber", "0");
        return rootView;
    }

    //get hot  data from server
    private void getHot_Data(final int pageNumber) {
        // A pull shows its own swipe spinner, so the blocking dialog is made only for loads
        // started another way.
        if (!Utilities.callfromPullToRefresh_hot) {
            hot_Dialog = new ProgressDialog(getActivity());
            hot_Dialog.setMessage("Loading...");
            hot_Dialog.setCanceledOnTouchOutside(false);
            hot_Dialog.setCancelable(false);
            if (!hot_Dialog.isShowing()) {
                hot_Dialog.show();
            }
        }
        JsonObject jsonObject = new JsonObject();
        // CustomerId goes into the body only when the stored value is non-null; PageNumber and
        // BilltoId are always added.
        if (Utilities.getPref(getActivity(), "mCustomerId", "") != null)
            jsonObject.addProperty("CustomerId", Utilities.getPref(getActivity(), "mCustomerId", ""));

        // The saved access token becomes the Authorization value, e.g. a token abc gives "Bearer
        // abc".
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        jsonObject.addProperty("PageNumber", pageNumber);
        jsonObject.addProperty("BilltoId",Utilities.getPref(getActivity(), "BilltoId_Customer", ""));

        hot_call = apiService.getHot(data, jsonObject);
        hot_call.enqueue(new Callback<List<Hot>>() {
            @Override
            public void onResponse(Call<List<Hot>> call, Response<List<Hot>> response) {
                // After the fragment leaves its activity, getActivity is null and its views are
                // gone, so a late reply is dropped.
                if (!isAdded()) return;
                timeoutRetries = 0;
                if (hot_Dialog.isShowing()){
                    hot_Dialog.dismiss();
                }
                Utilities.callfromPullToRefresh_hot = false;
                hot_swipeContainer.setRefreshing(false);
                if (response.isSuccessful()) {
                    // The page is saved only after a successful reply, which is what lets a failed
                    // next tap ask for the same page again.
                    Utilities.savePref(getActivity(), "Customer_Hot_PageNumber", "" + pageNumber);
                    if (response.body() != null && response.body().size() > 0) {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                        // Pages hold up to 50 rows; a shorter page is taken as the last, so next
                        // is hidden and back takes the whole row with weight 2. A full page shows
                        // both buttons at weight 1 each.
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        // Page 0 replaces the list, whether from first load or a pull; any other
                        // page is added to the end.
                        if (pageNumber == 0) {
                            hotList.clear();
                            hotList.addAll(response.body());
                        } else {
                            previous_count = hotList.size();
                            hotList.addAll(response.body());
                        }
                        // The adapter and layout manager are rebuilt on every page rather than
                        // notified of the new range, which resets the scroll, so the position is
                        // set again below.
                        adapter = new HotAdapter(getActivity(), hotList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        hot_recycle_view.setLayoutManager(layoutManager);
                        hot_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // With 50 rows or fewer the list starts at the top; otherwise it jumps to
                        // the first appended row, e.g. after pages 0 and 1 of 50 rows each,
                        // previous_count is 50 and row 50 is shown first.
                        if (hotList.size() <= 50) {
                            hot_recycle_view.scrollToPosition(0);
                        } else {
                            hot_recycle_view.scrollToPosition(previous_count);
                        }
                        // The counter reads "Shipments (loaded/total)" in bold black, with the
                        // total taken from the first row; Android N and later need the flagged
                        // fromHtml overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            hot_count.setText(Html.fromHtml("<body>" + "Shipments" + " (" + "<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>" + ")" + "</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            hot_count.setText(Html.fromHtml("<body>" + "Shipments" + " (" + "<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>" + ")" + "</body>"));
                        }


                        // Each row of this page is inserted or replaced in the local table, so the
                        // table grows to match every page loaded since the last clear; a database
                        // error is only printed and the list stays shown.
                        try {
                            mHot_Dao = helper.getHotDao();
                            for (int i = 0; i < response.body().size(); i++) {
                                mHot_Dao.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    } else if (response.body() != null) {
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        // Page 0 still empties the list here, so an empty first page leaves an
                        // empty list on screen.
                        if (pageNumber == 0) {
                            hotList.clear();
                            hotList.addAll(response.body());
                        } else {
                            hotList.addAll(response.body());
                        }
                        adapter = new HotAdapter(getActivity(), hotList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        hot_recycle_view.setLayoutManager(layoutManager);
                        hot_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if (response.body().size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                hot_count.setText(Html.fromHtml("<body>" + "Shipments" + " (" + "<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>" + ")" + "</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                hot_count.setText(Html.fromHtml("<body>" + "Shipments" + " (" + "<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>" + ")" + "</body>"));
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                hot_count.setText(Html.fromHtml("<body>" + "Shipments" + " (" + "<b><font color=\"black\">" + hotList.size() + "</font></b>" + ")" + "</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                hot_count.setText(Html.fromHtml("<body>" + "Shipments" + " (" + "<b><font color=\"black\">" + hotList.size() + "</font></b>" + ")" + "</body>"));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Hot>> call, Throwable t) {
                // Same guard as in onResponse: a failure arriving after the fragment is gone
                // touches no views.
                if (!isAdded()) return;
                // A timeout requests the same page again, up to Utilities.TIMEOUT_RETRIES times;
                // the last timeout is shown like any other failure.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (hot_Dialog.isShowing()) {
                        hot_Dialog.dismiss();
                    }
                    // The flag for a pull is left as it was, so a retried pull still skips the
                    // dialog, and the counter keeps counting toward the limit.
                    getHot_Data(pageNumber);
                } else {
                    // Any non-timeout failure, or the timeout past the limit, shows the error
                    // message and ends both loading indicators; the saved page is left unchanged.
                    Utilities.showToast(getActivity(), t.getMessage());
                    Utilities.callfromPullToRefresh_hot = false;
                    hot_swipeContainer.setRefreshing(false);
                    if (hot_Dialog.isShowing()){
                        hot_Dialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Looks up the views, wires the click and refresh listeners, and stamps the date label; must
     * run before getHot_Data, whose callbacks use these views.
     */
    private void findViews(View rootView) {
        hot_count = (TextView) rootView.findViewById(R.id.hot_count);
        hot_date = (TextView) rootView.findViewById(R.id.hot_date);
        hot_filter_btn=(TextView)rootView.findViewById(R.id.hot_filter_btn);
        hot_filter_btn.setOnClickListener(this);
        // The date label shows today by the device clock, e.g. a day in March 2024 gives
        // 03/05/2024 style text.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        hot_date.setText(data);
        hot_recycle_view = (RecyclerView) rootView.findViewById(R.id.hot_recycle_view);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        // Pulling down reloads from page 0 and starts the local cache over.
        hot_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.hot_swipeContainer);
        hot_swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request so getHot_Data skips the dialog; both callbacks clear it
                // when the load ends.
                Utilities.callfromPullToRefresh_hot = true;
                try {
                    // The table is emptied before the page 0 request so rows dropped on the server
                    // do not linger in later sorts.
                    TableUtils.clearTable(helper.getConnectionSource(), Hot.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset at once so a next tap during the pull counts from page 0.
                Utilities.savePref(getActivity(), "Customer_Hot_PageNumber", "0");
                getHot_Data(0);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                // Back closes the whole host activity with a slide-left transition instead of
                // paging backward.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                // The current page is kept in preferences as a string, so it is parsed and
                // incremented; the new page is saved only when it comes back, so a failed page is
                // asked for again on the next tap.
                String pageNumber = Utilities.getPref(getActivity(), "Customer_Hot_PageNumber", "0");
                // A non-numeric saved value would make parseInt throw here, since the preference
                // is read without a check.
                int pNumber = Integer.parseInt(pageNumber);
                pNumber++;
                getHot_Data(pNumber);
                break;

            case R.id.hot_filter_btn:
                SortPopup();
                break;
        }
    }

    /**
     * Builds a single-choice dialog of five sort labels; picking one sorts the cached table by the
     * matching column and direction.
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
                // Each label reads its own static flag: set means ascending, clear means
                // descending; getRecordsOrderBy then flips the flag, so picking the same label
                // again reverses the order.
                switch (strName) {
                    case "Shipment Id":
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
                // The dialog is dismissed after the sort has run, even when the sort failed and
                // only printed its error.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Thin teal dividers between the five choices.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8"))); // set color
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Reads the whole local table ordered by one column, replaces hotList with the result and
     * rebuilds the adapter; only rows cached since the last clear can appear.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mHot_Dao = helper.getHotDao();
            // An unknown name maps to -1, which matches no case below, so the list stays empty
            // after this clear.
            hotList.clear();
            int decision = 0;
            switch (orderByType) {
                case "Shipment_Id":
                    decision = 0;
                    break;
                case "Location":
                    decision = 1;
                    break;
                case "Reference_Id":
                    decision = 2;
                    break;
                case "Delivery_Delay":
                    decision = 3;
                    break;
                case "Date":
                    decision = 4;
                    break;
                default:
                    decision = -1;
                    break;
            }
            // Labels map to stored columns: Shipment_Id to SId, Reference_Id to RefNumber,
            // Delivery_Delay to Color and Date to ETA; Location keeps its name.
            switch (decision) {
                case 0:
                    hotList = mHot_Dao.queryBuilder().orderBy("SId", ascending).query();
                    // An ascending sort clears the flag and a descending one sets it, so the next
                    // pick of this label runs the other way.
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
            // The adapter is rebuilt around the new list object, since the old adapter still holds
            // the list that was just cleared.
            adapter = new HotAdapter(getActivity(), hotList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            hot_recycle_view.setLayoutManager(layoutManager);
            hot_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; this fragment starts its own loads through getHot_Data rather than through this
     * callback.
     */
    @Override
    public void callService() {
    }
}
