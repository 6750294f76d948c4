/*
 * Shows the shipments delivered today for the stored customer, fetched one page at a time from a
 * web service, kept in a local ORMLite table, and optionally re-sorted from that table.
 * onCreateView empties the table and requests page 0. getDeliveredData posts the page request, and
 * its callback replaces or extends deliveredTodayList, rebuilds the adapter, updates the count
 * label and the Next button, and writes the rows to the table. The Next button reads the saved
 * page counter to pick the next page, and pull-to-refresh starts over at page 0. The sort dialog
 * queries the table by a column and flips static toggle flags in Utilities, so choosing the same
 * option again reverses the order.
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
import com.renlatia.protrans.ac.manager.adapters.DeliveredTodayAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveredTodayFragment extends Fragment implements View.OnClickListener, callService {

    private View rootView;
    private TextView delivered_today_count;
    private TextView delivered_today_date;
    private TextView delivered_today_filter;
    private ProgressDialog deliverdtdy_Dialog;
    /**
     * Rows on screen, shared by paging and sorting; a sort replaces this reference with the query
     * result, and later pages are appended to that new list.
     */
    List<Delivered_Today> deliveredTodayList = new ArrayList<>();
    private RecyclerView delivered_today_recycle_view;
    private DeliveredTodayAdapter adapter;
    /**
     * ORMLite access to the cached Delivered_Today table; it is fetched again before each use.
     */
    public Dao<Delivered_Today, Integer> mDelivered_Today;
    DatabaseHelper helper;
    LinearLayout back_btn, next_btn;
    private SwipeRefreshLayout deliveredTdy_swipeContainer;
    /**
     * Size of the list before the latest page was appended, used to scroll to the first new row.
     */
    private int previous_count;
    private ApiInterface apiService;
    private boolean _hasLoadedOnce;
    /**
     * Timeouts retried in a row; set back to zero only when a response arrives.
     */
    private int timeoutRetries;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.today_fragment, container, false);
        // The helper gives both the DAO and the connection source used to clear the table.
        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient_MGR
                .getClient(getActivity())
                .create(ApiInterface.class);
        findViews(rootView);

        try {
            mDelivered_Today = helper.getDelivered_TodayDao();
            // Emptying the table here means the cache, and so any sort, holds only rows loaded
            // while this view exists.
            TableUtils.clearTable(helper.getConnectionSource(), Delivered_Today.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A pull whose answer came after its view was gone leaves the static flag set.
        Utilities.callfromPullToRefresh_deliveredTdy = false;
        // The counter is reset right after the request is queued; a successful response for page 0
        // then saves "0" again.
        getDeliveredData(0);
        Utilities.savePref(getActivity(), "Customer_DeliveredToday_PageNumber", "0");
        return rootView;
    }

    /**
     * The most recently enqueued page request.
     */
    Call<List<Delivered_Today>> deliverdtdy_call;

    /**
     * Requests one page for the stored customer and bill-to id with the saved access token as a
     * Bearer header, and updates the list, the labels and the cache when the answer arrives.
     */
    private void getDeliveredData(final int pageNumber) {

        // During a pull-to-refresh the swipe spinner is the only progress indicator, so no dialog
        // is created.
        if(!Utilities.callfromPullToRefresh_deliveredTdy){
            deliverdtdy_Dialog = new ProgressDialog(getActivity());
            deliverdtdy_Dialog.setMessage("Loading...");
            // Non-cancelable, so the user cannot act on the list until the response or a
            // failure that is not retried closes the dialog.
            deliverdtdy_Dialog.setCanceledOnTouchOutside(false);
            deliverdtdy_Dialog.setCancelable(false);

            if (!deliverdtdy_Dialog.isShowing()) {
                deliverdtdy_Dialog.show();
            }
        }

        JsonObject jsonObject = new JsonObject();
        // If the preference lookup ever returned null, CustomerId would be left out of the request
        // body.
        if (Utilities.getPref(getActivity(), "mCustomerId", "") != null) {
            jsonObject.addProperty("CustomerId", Utilities.getPref(getActivity(), "mCustomerId", ""));
        }

        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        jsonObject.addProperty("PageNumber", pageNumber);
        jsonObject.addProperty("BilltoId", Utilities.getPref(getActivity(), "BilltoId_Customer", ""));

        // The page number goes in the JSON body, not the URL.
        deliverdtdy_call = apiService.getDeliveredtoday(data, jsonObject);
        deliverdtdy_call.enqueue(new Callback<List<Delivered_Today>>() {
            @Override
            public void onResponse(Call<List<Delivered_Today>> call,
                    Response<List<Delivered_Today>> response) {
                // After the fragment is detached, getActivity() would be null and the views are
                // gone, so the answer is dropped.
                if (!isAdded()) return;
                // Any response, successful or not, gives later timeouts the full retry budget
                // again.
                timeoutRetries = 0;

                if (deliverdtdy_Dialog.isShowing()) {
                    deliverdtdy_Dialog.dismiss();
                }

                // Cleared so that the next load that is not a pull shows the dialog again.
                Utilities.callfromPullToRefresh_deliveredTdy = false;
                deliveredTdy_swipeContainer.setRefreshing(false);
                // An unsuccessful status leaves the list, the cache and the page counter as they
                // were; only the dialog and spinner are cleared above.
                if (response.isSuccessful()) {
                    // The counter moves only when a page arrives. For example, with the counter at
                    // "0", a tap on Next asks for page 1, and only this line saves "1".
                    Utilities.savePref(getActivity(), "Customer_DeliveredToday_PageNumber", pageNumber + "");

                    if (response.body() != null && response.body().size() > 0) {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());

                        // A page shorter than 50 rows is treated as the last one. Next is hidden
                        // and Back takes the whole row, while a full 50-row page keeps Back and
                        // Next side by side at equal weight.
                        if (response.body().size() < 50) {

                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);

                            back_btn.setLayoutParams(llp);

                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);

                        } else {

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

                        // Page 0 replaces the list and later pages add to it. For example, 50 rows
                        // already shown plus a page of 20 gives previous_count 50 and a list of
                        // 70.
                        if (pageNumber == 0) {

                            deliveredTodayList.clear();
                            deliveredTodayList.addAll(response.body());

                        } else {
                            previous_count = deliveredTodayList.size();
                            deliveredTodayList.addAll(response.body());

                        }

                        // A new adapter and layout manager are built over the same list object on
                        // every response.
                        adapter = new DeliveredTodayAdapter(getActivity(), deliveredTodayList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                                getActivity());
                        delivered_today_recycle_view.setLayoutManager(layoutManager);
                        delivered_today_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // With 50 rows or fewer the view starts at the top. Otherwise it jumps to
                        // previous_count, which is 50 in the example above, the first row of the
                        // new page.
                        if (deliveredTodayList.size() <= 50) {
                            delivered_today_recycle_view.scrollToPosition(0);
                        } else {
                            delivered_today_recycle_view.scrollToPosition(previous_count);
                        }

                        // From Android N on, fromHtml needs a mode flag; both branches render
                        // "Shipments (shown/total)", with the total read from the first row.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" +
                                    deliveredTodayList.size() + "/" + deliveredTodayList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {

                            delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" +
                                    deliveredTodayList.size() + "/" + deliveredTodayList.get(0).getTotal() + "</font></b>)</body>"));
                        }

                        // Each row is written with createOrUpdate, so rows with the same id are
                        // replaced rather than duplicated. A database error is printed and the
                        // list on screen stays as shown.
                        try {
                            mDelivered_Today = helper.getDelivered_TodayDao();

                            for (int i = 0; i < response.body().size(); i++) {

                                mDelivered_Today.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (response.body() != null) {

                        // This branch runs only when the body is a non-null empty list, so no
                        // refresh time is saved and nothing is written to the table.
                        if (response.body().size() < 50) {

                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);

                            back_btn.setLayoutParams(llp);

                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);

                        } else {

                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            llp_left.setMargins(10, 10, 10, 5);

                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);

                            next_btn.setLayoutParams(llp_right);

                        }

                        if (pageNumber == 0) {
                            deliveredTodayList.clear();
                            deliveredTodayList.addAll(response.body());

                        } else {

                            deliveredTodayList.addAll(response.body());

                        }

                        // On page 0 the list is now empty; on a later page the rows already shown
                        // remain.
                        adapter = new DeliveredTodayAdapter(getActivity(), deliveredTodayList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                                getActivity());
                        delivered_today_recycle_view.setLayoutManager(layoutManager);
                        delivered_today_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // When the body has rows the label also shows the total from the first
                        // row; otherwise it shows only the number of rows on screen, such as
                        // "Shipments (0)" after an empty page 0.
                        if (response.body().size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                delivered_today_count
                                        .setText(Html.fromHtml(
                                                "<body>Shipments (<b><font color=\"black\">" +
                                                        deliveredTodayList.size() + "/" +
                                                        deliveredTodayList.get(0).getTotal() +
                                                        "</font></b>)</body>",
                                                Html.FROM_HTML_MODE_LEGACY));
                            } else {

                                delivered_today_count
                                        .setText(Html.fromHtml(
                                                "<body>Shipments (<b><font color=\"black\">" +
                                                        deliveredTodayList.size() + "/" +
                                                        deliveredTodayList.get(0).getTotal() +
                                                        "</font></b>)</body>"));
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                delivered_today_count
                                        .setText(
                                                Html.fromHtml(
                                                        "<body>Shipments (<b><font color=\"black\">" +
                                                                deliveredTodayList.size() +
                                                                "</font></b>)</body>",
                                                        Html.FROM_HTML_MODE_LEGACY));
                            } else {

                                delivered_today_count
                                        .setText(
                                                Html.fromHtml(
                                                        "<body>Shipments (<b><font color=\"black\">" +
                                                                deliveredTodayList.size() +
                                                                "</font></b>)</body>"));
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<List<Delivered_Today>> call, Throwable t) {
                // Same detachment guard as in onResponse.
                if (!isAdded()) return;
                // A timeout requests the same page again, up to Utilities.TIMEOUT_RETRIES times,
                // and leaves the stored counter unchanged. Other failures, and the last timeout,
                // show the message and close the loading dialog.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities
                            .showToast(getActivity(), "Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (deliverdtdy_Dialog.isShowing()) {
                        deliverdtdy_Dialog.dismiss();
                    }
                    // If this was a pull-to-refresh the flag is still true, so the retry creates
                    // no dialog and the swipe spinner keeps turning.
                    getDeliveredData(pageNumber);
                } else {
                    // Clearing the flag and stopping the spinner means the next load shows a
                    // dialog again.
                    Utilities.showToast(getActivity(), t.getMessage());
                    Utilities.callfromPullToRefresh_deliveredTdy = false;
                    deliveredTdy_swipeContainer.setRefreshing(false);
                    if (deliverdtdy_Dialog.isShowing()) {
                        deliverdtdy_Dialog.dismiss();
                    }
                }
            }
        });

    }


    /**
     * Binds the views, writes today's date on the device clock into the date label, and wires the
     * clicks and the pull-to-refresh handler.
     */
    private void findViews(View rootView) {

        delivered_today_count = rootView.findViewById(R.id.delivered_today_count);
        delivered_today_date = rootView.findViewById(R.id.delivered_today_date);
        delivered_today_filter = rootView.findViewById(R.id.delivered_today_filter);
        delivered_today_filter.setOnClickListener(this);

        // Month/day/year in the device's default locale and time zone.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());

        delivered_today_date.setText(data);
        delivered_today_recycle_view = rootView.findViewById(R.id.delivered_today_recycle_view);
        back_btn = rootView.findViewById(R.id.back_btn);
        next_btn = rootView.findViewById(R.id.next_btn);

        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        // Pulling down reloads from page 0 and starts the local cache over.
        deliveredTdy_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.deliveredTdy_swipeContainer);
        // The steps run in order: set the flag so no dialog appears, empty the table so earlier
        // pages are not kept, reset the counter, then request page 0.
        deliveredTdy_swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Utilities.callfromPullToRefresh_deliveredTdy = true;
                try {
                    TableUtils.clearTable(helper.getConnectionSource(), Delivered_Today.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utilities.savePref(getActivity(), "Customer_DeliveredToday_PageNumber", "0");
                getDeliveredData(0);
            }
        });
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {

            case R.id.back_btn:
                // overridePendingTransition is called right after finish() so the slide animation
                // applies to this exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left,
                        R.anim.slide_out_from_left);
                break;

            case R.id.next_btn:
                // The stored counter is the source of truth for the page. The page after it is
                // requested, so "0" asks for page 1, and the counter is saved only when that page
                // comes back; a failed page is asked for again on the next tap.
                String pageNumber = Utilities.getPref(getActivity(),
                        "Customer_DeliveredToday_PageNumber", "0");

                // parseInt throws on a non-numeric value; this class itself only ever stores whole
                // numbers under this key.
                int pNumber = Integer.parseInt(pageNumber);
                pNumber++;
                getDeliveredData(pNumber);
                break;
            case R.id.delivered_today_filter:
                SortPopup();
                break;


        }
    }

    /**
     * Offers five sort keys. Each key reads its own static toggle in Utilities: true sorts
     * ascending and false descending, and getRecordsOrderBy then flips the toggle. For example, if
     * sidClicked is true, Shipment Id sorts ascending and sets it false, so choosing it again
     * sorts descending.
     */
    private void SortPopup() {


        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.simple_textview);

        // Clearing a freshly made adapter keeps the five labels as its only items.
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

                // The case labels must match the strings added to the adapter exactly; a label
                // that matches no case only closes the dialog.
                switch (strName) {
                    case "Shipment Id":
                        if (Utilities.sidClicked) {
                            getRecordsOrderBy("Shipment_Id", true); //asec
                        } else {
                            getRecordsOrderBy("Shipment_Id", false); //desc
                        }
                        break;

                    case "Location":
                        if (Utilities.locationClicked) {
                            getRecordsOrderBy("Location", true); //asec
                        } else {
                            getRecordsOrderBy("Location", false); //desc
                        }
                        break;

                    case "Reference Id":
                        if (Utilities.refClicked) {
                            getRecordsOrderBy("Reference_Id", true); //asec
                        } else {
                            getRecordsOrderBy("Reference_Id", false); //desc
                        }
                        break;

                    case "Delivery Delay":
                        if (Utilities.deliveryDelayClecked) {
                            getRecordsOrderBy("Delivery_Delay", true); //asec
                        } else {
                            getRecordsOrderBy("Delivery_Delay", false); //desc
                        }
                        break;

                    case "Date":
                        if (Utilities.dateClicked) {
                            getRecordsOrderBy("Date", true); //asec
                        } else {
                            getRecordsOrderBy("Date", false); //desc
                        }
                        break;
                }
                dialog.dismiss();

            }
        });

        AlertDialog dialog = builderSingle.create();
        // The list view exists once create() has run, so it can be styled before show().
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // A 1-pixel divider in this color between the sort options.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8"))); // set color
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * orderByType is the key from the dialog, and ascending chooses the direction. The key is mapped to a
     * column: Shipment_Id to SId, Reference_Id to RefNumber, Delivery_Delay to Color, Date to ETA.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {

        try {
            mDelivered_Today = helper.getDelivered_TodayDao();

            // The old list is emptied first, so a key that matches no case leaves the screen with
            // no rows.
            deliveredTodayList.clear();

            switch (orderByType) {

                case "Shipment_Id":
                    // The strings passed to orderBy are column names in the Delivered_Today table,
                    // not the labels shown in the dialog.
                    deliveredTodayList = mDelivered_Today.queryBuilder().orderBy("SId", ascending)
                            .query();
                    // The toggle is set to the opposite of the direction just used, so the same
                    // dialog choice alternates between ascending and descending.
                    if (ascending) {
                        Utilities.sidClicked = false;
                    } else {
                        Utilities.sidClicked = true;
                    }
                    break;
                case "Location":
                    deliveredTodayList = mDelivered_Today.queryBuilder().orderBy("Location", ascending)
                            .query();
                    if (ascending) {
                        Utilities.locationClicked = false;
                    } else {
                        Utilities.locationClicked = true;
                    }
                    break;
                case "Reference_Id":
                    deliveredTodayList = mDelivered_Today.queryBuilder().orderBy("RefNumber", ascending)
                            .query();
                    if (ascending) {
                        Utilities.refClicked = false;
                    } else {
                        Utilities.refClicked = true;
                    }
                    break;
                case "Delivery_Delay":
                    deliveredTodayList = mDelivered_Today.queryBuilder().orderBy("Color", ascending)
                            .query();
                    if (ascending) {
                        Utilities.deliveryDelayClecked = false;
                    } else {
                        Utilities.deliveryDelayClecked = true;
                    }
                    break;
                case "Date":
                    deliveredTodayList = mDelivered_Today.queryBuilder().orderBy("ETA", ascending)
                            .query();
                    if (ascending) {
                        Utilities.dateClicked = false;
                    } else {
                        Utilities.dateClicked = true;
                    }
                    break;
            }

            // A new adapter is needed because deliveredTodayList now refers to a different list
            // object.
            adapter = new DeliveredTodayAdapter(getActivity(), deliveredTodayList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            delivered_today_recycle_view.setLayoutManager(layoutManager);
            delivered_today_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callService() {
    }
}
