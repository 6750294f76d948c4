/*
 * Shows past-due shipments for the customer and bill-to stored in preferences, fetched through
 * ApiInterface.getPastDue. onCreateView empties the local PastDue table and asks for page 0. Each
 * answer replaces or extends pastDueList, rebuilds the adapter, resizes the back and next buttons
 * and writes the rows through mPastDue_Dao. The preference "Customer_PastDue_PageNumber" is the
 * only record of the last page received, and the next button reads it to pick the following page.
 * Sorting reads back the table, while static Utilities flags pick the loading indicator and each
 * field's sort direction.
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
import com.renlatia.protrans.ac.manager.adapters.PastDueAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the selected customer's past-due shipments in pages of 50. Every fetched row is also
 * written to the local PastDue table, so the sort options can reorder everything loaded so far
 * without another request.
 */
public class PastDueFragment extends Fragment implements View.OnClickListener, callService {
    private View rootView;
    private TextView pastdue_shipment_count, pastdue_date, pastdue_filter_btn;
    private RecyclerView pastdue_recycle_view;
    private SwipeRefreshLayout pastdue_swipeContainer;
    private PastDueAdapter adapter;
    LinearLayout back_btn, next_btn;
    /**
     * Only set when a page after 0 arrives; it holds the list size before that page was appended
     * and is the scroll target afterwards.
     */
    private int previous_count;
    private Call<List<PastDue>> pastDue_call;
    /**
     * A new dialog is made for every request that is not a pull-to-refresh; stopLoading and the
     * retry path dismiss whichever one is current.
     */
    private ProgressDialog pastDue_Dialog;
    /**
     * The list the adapter shows. getRecordsOrderBy replaces it with the query result, so pages
     * fetched after a sort are appended to the sorted list.
     */
    List<PastDue> pastDueList = new ArrayList<>();
    private ApiInterface apiService;
    /**
     * Fetched again from helper before each use, so it is never used before onCreateView has run.
     */
    public Dao<PastDue, Integer> mPastDue_Dao;
    DatabaseHelper helper;
    /**
     * Counts consecutive timeouts across all pages. Only onResponse sets it back to 0; other
     * failures leave it as it is.
     */
    private int timeoutRetries;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.past_due_fragment, container, false);
        // A new helper and API client are built each time the view is created, both bound to the
        // hosting activity.
        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);

        try {
            mPastDue_Dao = helper.getPastDueDao();
            // The local table is emptied each time the view is created, so sorting only sees rows
            // fetched since then.
            TableUtils.clearTable(helper.getConnectionSource(), PastDue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A pull whose answer came after its view was gone leaves the static flag set.
        Utilities.callfromPullToRefresh_pastdue = false;
        // Retrofit delivers the answer later on the main thread, so the "0" saved below is in
        // place before any answer. If this first load fails, next still reads "0" and asks for
        // page 1.
        getPastDue_Data(0);
        Utilities.savePref(getActivity(), "Customer_PastDue_PageNumber", "0");
        return rootView;
    }

    private void getPastDue_Data(final int pageNumber) {
        // A pull-to-refresh reload shows the swipe spinner instead of the loading dialog.
        if (!Utilities.callfromPullToRefresh_pastdue) {
            pastDue_Dialog = new ProgressDialog(getActivity());
            pastDue_Dialog.setMessage("Loading...");
            pastDue_Dialog.setCanceledOnTouchOutside(false);
            pastDue_Dialog.setCancelable(false);
            if (!pastDue_Dialog.isShowing()) {
                pastDue_Dialog.show();
            }
        }
        JsonObject jsonObject = new JsonObject();
        // getPref returns the "" default when no customer was chosen, so CustomerId is then sent
        // as an empty string, not left out.
        if (Utilities.getPref(getActivity(), "mCustomerId", "") != null)
            jsonObject.addProperty("CustomerId", Utilities.getPref(getActivity(), "mCustomerId", ""));

        // The stored access token goes into the Authorization value as "Bearer <token>"; a missing
        // token gives just "Bearer ".
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        jsonObject.addProperty("PageNumber", pageNumber);
        // An empty string is sent when no bill-to has been chosen.
        jsonObject.addProperty("BilltoId", Utilities.getPref(getActivity(), "BilltoId_Customer", ""));

        pastDue_call = apiService.getPastDue(data, jsonObject);
        pastDue_call.enqueue(new Callback<List<PastDue>>() {
            @Override
            public void onResponse(Call<List<PastDue>> call, Response<List<PastDue>> response) {
                // The answer can arrive after the fragment was detached; getActivity() would then
                // be null, so nothing is touched.
                if (!isAdded()) return;
                // Any answer, even an error status, ends the timeout streak.
                timeoutRetries = 0;
                // Loading stops before the status is checked, so an unsuccessful response ends
                // quietly with the list unchanged.
                stopLoading();
                if (response.isSuccessful()) {
                    // Saved before the body is checked, so an empty last page also advances the
                    // counter. For example, an empty page 3 stores "3" and hides next.
                    Utilities.savePref(getActivity(), "Customer_PastDue_PageNumber", "" + pageNumber);
                    if (response.body() != null && response.body().size() > 0) {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());
                        // A page of fewer than 50 rows is the last one: next is hidden and back
                        // takes the full row (weight 2), otherwise both share the row.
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
                        // Page 0 replaces the list and later pages append. previous_count keeps
                        // the size before appending, so the view can jump to the first new row.
                        if (pageNumber == 0) {
                            pastDueList.clear();
                            pastDueList.addAll(response.body());
                        } else {
                            previous_count = pastDueList.size();
                            pastDueList.addAll(response.body());
                        }
                        adapter = new PastDueAdapter(getActivity(), pastDueList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        pastdue_recycle_view.setLayoutManager(layoutManager);
                        pastdue_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // With 50-row pages, page 0 gives 50 rows and scrolls to the top. Page 1
                        // then makes 100 rows with previous_count 50, so the view opens at row 50,
                        // the first new one.
                        if (pastDueList.size() <= 50) {
                            pastdue_recycle_view.scrollToPosition(0);
                        } else {
                            pastdue_recycle_view.scrollToPosition(previous_count);
                        }
                        // Loaded rows against the total carried by the first row, e.g.
                        // "Shipments (100/230)".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The total comes from the first row of the whole list, not of the
                            // page just received.
                            pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastDueList.size() + "/" + pastDueList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastDueList.size() + "/" + pastDueList.get(0).getTotal() + "</font></b>)</body>"));
                        }

                        // Each row is also cached locally so the sort dialog can query it.
                        try {
                            // A failure while caching is only logged. The screen already shows the
                            // rows, but sorting will not include them.
                            mPastDue_Dao = helper.getPastDueDao();
                            for (int i = 0; i < response.body().size(); i++) {
                                mPastDue_Dao.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty (or missing) page is the last page.
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                        back_btn.setLayoutParams(llp);
                        back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                        next_btn.setVisibility(View.GONE);
                        // An empty later page keeps the rows already loaded; only an empty page 0
                        // clears the screen.
                        if (pageNumber == 0) {
                            pastDueList.clear();
                        }
                        adapter = new PastDueAdapter(getActivity(), pastDueList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        pastdue_recycle_view.setLayoutManager(layoutManager);
                        pastdue_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // No new row carries a total, so only the loaded count is shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastDueList.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastDueList.size() + "</font></b>)</body>"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<PastDue>> call, Throwable t) {
                if (!isAdded()) return;
                // A timeout requests the same page again, up to Utilities.TIMEOUT_RETRIES times;
                // the retry opens its own dialog. The last timeout is shown like any other failure.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry makes its own dialog unless this was a pull. In that case the pull
                    // flag stays true, so the swipe spinner keeps turning through the retry.
                    if (pastDue_Dialog != null && pastDue_Dialog.isShowing()) {
                        pastDue_Dialog.dismiss();
                    }
                    getPastDue_Data(pageNumber);
                } else {
                    // The error text is the exception's message, not a fixed string.
                    Utilities.showToast(getActivity(), t.getMessage());
                    stopLoading();
                }
            }
        });
    }

    // Closes the loading dialog or the swipe spinner, whichever this request used.
    private void stopLoading() {
        if (pastDue_Dialog != null && pastDue_Dialog.isShowing()) {
            pastDue_Dialog.dismiss();
        }
        // Clearing the flag here makes the next page, or a later non-pull retry, use the dialog
        // again.
        Utilities.callfromPullToRefresh_pastdue = false;
        pastdue_swipeContainer.setRefreshing(false);
    }

    private void findViews(View rootView) {
        pastdue_shipment_count = (TextView) rootView.findViewById(R.id.pastdue_shipment_count);
        pastdue_date = (TextView) rootView.findViewById(R.id.pastdue_date);
        pastdue_filter_btn = (TextView) rootView.findViewById(R.id.pastdue_filter_btn);
        pastdue_filter_btn.setOnClickListener(this);
        // The date line shows the device's current date, set once when the views are found and not
        // updated afterwards.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        pastdue_date.setText(data);
        pastdue_recycle_view = (RecyclerView) rootView.findViewById(R.id.pastdue_recycle_view);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        // Pulling down reloads from page 0 and starts the local cache over.
        pastdue_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.pastdue_swipeContainer);
        pastdue_swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request so getPastDue_Data skips the dialog.
                Utilities.callfromPullToRefresh_pastdue = true;
                try {
                    // The cache is emptied before page 0 is asked for; rows return to it only if
                    // the answer succeeds.
                    TableUtils.clearTable(helper.getConnectionSource(), PastDue.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utilities.savePref(getActivity(), "Customer_PastDue_PageNumber", "0");
                getPastDue_Data(0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Back closes the hosting activity instead of paging backwards.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                // The page number is saved only when its page comes back, so a failed page is
                // asked for again on the next tap.
                String pageNumber = Utilities.getPref(getActivity(), "Customer_PastDue_PageNumber", "0");
                // The stored page text is parsed back to a number; "0" is used when nothing was
                // saved.
                int pNumber = Integer.parseInt(pageNumber);
                pNumber++;
                getPastDue_Data(pNumber);
                break;
            case R.id.pastdue_filter_btn:
                SortPopup();
                break;
        }
    }

    private void SortPopup() {
        // The dialog lists only the four labels below, and its item listener switches on the same
        // label strings, so the two must match.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        arrayAdapter.clear();
        // Every past-due row is late, so there is no "Delivery Delay" option here.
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
                // The label of the tapped row decides the column; a label that matches no case
                // sorts nothing.
                String strName = arrayAdapter.getItem(which);
                // The Utilities flag picks the direction (true = ascending); getRecordsOrderBy
                // flips it, so picking the same field again reverses the order.
                switch (strName) {
                    case "Shipment Id":
                        getRecordsOrderBy("Shipment_Id", Utilities.sidClicked);
                        break;
                    case "Location":
                        getRecordsOrderBy("Location", Utilities.locationClicked);
                        break;
                    case "Reference Id":
                        getRecordsOrderBy("Reference_Id", Utilities.refClicked);
                        break;
                    case "Date":
                        getRecordsOrderBy("Date", Utilities.dateClicked);
                        break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Rows are separated by 1-pixel dividers in this color, with the scroll bar turned off.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sorts the locally cached rows, not the server data: Shipment_Id orders by SId, Reference_Id
     * by RefNumber, Date by ETA.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mPastDue_Dao = helper.getPastDueDao();
            // The old list is cleared first, and the switch then points pastDueList at a new list
            // from the query.
            pastDueList.clear();
            switch (orderByType) {
                case "Shipment_Id":
                    // The static flags start false, so the first pick of a field sorts descending;
                    // they also keep their value across reloads and fragments.
                    pastDueList = mPastDue_Dao.queryBuilder().orderBy("SId", ascending).query();
                    // Stores the opposite direction, so the next pick of this field reverses the
                    // order.
                    Utilities.sidClicked = !ascending;
                    break;
                case "Location":
                    pastDueList = mPastDue_Dao.queryBuilder().orderBy("Location", ascending).query();
                    Utilities.locationClicked = !ascending;
                    break;
                case "Reference_Id":
                    pastDueList = mPastDue_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    Utilities.refClicked = !ascending;
                    break;
                case "Date":
                    pastDueList = mPastDue_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    Utilities.dateClicked = !ascending;
                    break;
            }
            // A new adapter is set on the sorted list; the shipment count text is left as it was.
            adapter = new PastDueAdapter(getActivity(), pastDueList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            pastdue_recycle_view.setLayoutManager(layoutManager);
            pastdue_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callService interface method does nothing here.
     */
    @Override
    public void callService() {
    }
}
