/*
 * Shows a customer's shipments due tomorrow. Rows are fetched from the server one page at a time
 * through Retrofit, gathered into an in-memory list shown in a RecyclerView, and copied into a
 * local ORMLite table. Opening the screen clears that table and loads page 0. The next button
 * loads the page after the number kept in preferences, and pull-to-refresh clears the table and
 * starts again at page 0. Sorting never calls the server: it re-reads the local table in a chosen
 * column order and keeps its direction in static flags on Utilities.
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.adapters.DeliveringTomorrowAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the back, next and sort views itself, since findViews registers this fragment
 * as their listener.
 */
public class DeliveringTomorrowFragment extends Fragment implements View.OnClickListener,callService{

    private View rootView;
    private TextView deliverying_tomo_count,deliverying_tomo_date,deliverying_tomo_filter_btn;
    private RecyclerView deliverying_tomo_recycle_view;

    private ApiInterface apiService;

    /**
     * DAO over the local copy of loaded rows, which sorting reads back; it is fetched again from
     * the helper before each use.
     */
    public Dao<Delivering_Tomorrow, Integer> mDelivering_Tomorrow_Dao;

    DatabaseHelper helper;

    Call<List<Delivering_Tomorrow>> deliveringTomorrow_call;
    /**
     * Every row loaded since the last page-0 response, in server order until a sort replaces the
     * list; the adapter is always built over this same list object.
     */
    List<Delivering_Tomorrow> deliveringTomorrow = new ArrayList<>();

    private DeliveringTomorrowAdapter adapter;

    private SwipeRefreshLayout deliveringtomorrow_swipeContainer;
    private ProgressDialog deliveringTomorrow_Dialog;

     /**
      * Size of the list before the latest non-empty later page was appended, so the view can
      * scroll to the first new row.
      */
     private int previous_count;

    LinearLayout back_btn,next_btn;
    /**
     * Counts consecutive timeouts for the current load; any response, good or bad, sets it back to
     * zero.
     */
    private int timeoutRetries;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tomorrow_fragment, container, false);
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);

        findViews(rootView);

        try{
            mDelivering_Tomorrow_Dao = helper.getDelivering_TomorrowDao();
            // Starts each visit with an empty local table, so sorting only ever sees rows this
            // screen has loaded since it opened; a failure is printed and the load still goes
            // ahead.
            TableUtils.clearTable(helper.getConnectionSource(), Delivering_Tomorrow.class);
        }catch (Exception e){
            e.printStackTrace();
        }


        // A pull whose answer came after its view was gone leaves the static flag set.
        Utilities.callfromPullToRefresh_deliveringTomorrow = false;
        // The request is only queued here and its answer arrives later on the main thread, so
        // saving "0" below still comes before the response saves its own page number.
        getDeliveringTomorrow(0);

        Utilities.savePref(getActivity(),"Customer_DeliveringTomorrow_PageNumber","0");
        return rootView;
    }

    /**
     * Requests one page and, on a successful response with a body, replaces the list for page 0 or
     * appends for later pages. It then rebuilds the adapter, updates the count label and the
     * back/next layout, and stores the rows locally. Callers are onCreateView, the next button,
     * pull-to-refresh and the timeout retry.
     */
    private void getDeliveringTomorrow(final int pageNumber) {

        // for DeliveryTomorrow Progress
        if(!Utilities.callfromPullToRefresh_deliveringTomorrow) {
            deliveringTomorrow_Dialog = new ProgressDialog(getActivity());
            deliveringTomorrow_Dialog.setMessage("Loading...");
            deliveringTomorrow_Dialog.setCanceledOnTouchOutside(false);
            deliveringTomorrow_Dialog.setCancelable(false);
            if (!deliveringTomorrow_Dialog.isShowing()) {
                deliveringTomorrow_Dialog.show();
            }
        }

        // The body carries CustomerId, PageNumber and BilltoId, with the customer and bill-to ids
        // read from preferences.
        JsonObject jsonObject= new JsonObject();

        if (Utilities.getPref(getActivity(), "mCustomerId", "") != null) {
            jsonObject.addProperty("CustomerId", Utilities.getPref(getActivity(), "mCustomerId", ""));
        }

        jsonObject.addProperty("PageNumber",pageNumber);
        jsonObject.addProperty("BilltoId",Utilities.getPref(getActivity(),"BilltoId_Customer",""));

        // The saved access token is sent as a bearer token in the header argument.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");

        deliveringTomorrow_call = apiService.getDeliveringTomorrow(data,jsonObject);
        deliveringTomorrow_call.enqueue(new Callback<List<Delivering_Tomorrow>>() {
            @Override
            public void onResponse(Call<List<Delivering_Tomorrow>> call, Response<List<Delivering_Tomorrow>> response) {
                // Once the fragment is detached getActivity gives null and its views are gone, so
                // a late answer is dropped.
                if (!isAdded()) return;
                timeoutRetries = 0;
                // On a pull-to-refresh this is the dialog from an earlier call, which is no longer
                // showing, so only a normal load closes one here.
                if(deliveringTomorrow_Dialog.isShowing()){
                    deliveringTomorrow_Dialog.dismiss();
                }

                Utilities.callfromPullToRefresh_deliveringTomorrow = false;
                deliveringtomorrow_swipeContainer.setRefreshing(false);
                // A non-2xx response only stops the progress indicators: the page number is not
                // saved and the list stays as it was. A successful response with a null body does
                // the same but saves the page number.
                if(response.isSuccessful()){
                    // Saved before the body is inspected, so an empty page still moves the stored
                    // number on; tapping next afterwards asks for the page after it.
                    Utilities.savePref(getActivity(),"Customer_DeliveringTomorrow_PageNumber",""+pageNumber);

                    if(response.body() != null && response.body().size()>0) {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());

                        // Pages hold up to 50 rows, and a short page is taken to be the last. The
                        // back button then fills the bar alone at weight 2 and next is hidden. A
                        // full page shows back and next side by side at weight 1 each.
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);

                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);

                        }

                        // Page 0 replaces everything, which is how a pull-to-refresh drops old
                        // rows. For example, after pages 0 and 1 of 50 and 10 rows, previous_count
                        // is 50 and the list holds 60.
                        if (pageNumber == 0) {
                            deliveringTomorrow.clear();
                            deliveringTomorrow.addAll(response.body());
                        } else {
                            previous_count = deliveringTomorrow.size();
                            deliveringTomorrow.addAll(response.body());
                        }

                        // A fresh adapter and layout manager are set on every response, so the
                        // view is redrawn from the whole list rather than from the appended range.
                        adapter = new DeliveringTomorrowAdapter(getActivity(), deliveringTomorrow);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        deliverying_tomo_recycle_view.setLayoutManager(layoutManager);
                        deliverying_tomo_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // first page scrolls to the top, later pages to the first newly loaded item
                        if (deliveringTomorrow.size() <= 50) {
                            deliverying_tomo_recycle_view.scrollToPosition(0);
                        } else {
                            deliverying_tomo_recycle_view.scrollToPosition(previous_count);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The label reads size/total, where total comes from the list's first
                            // row; e.g. 60 rows loaded of 123 gives "Shipments (60/123)". API 24
                            // and later need the flag form of fromHtml, and older releases only
                            // have the one-argument form.
                            deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY)); //for 24 api and more
                        } else {
                            deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() + "</font></b>)</body>")); // or for older api
                        }

                        // Only this page's rows are written. createOrUpdate updates a row whose id
                        // is already stored instead of adding a second copy, and a database error
                        // is printed without undoing the list update.
                        try {
                            mDelivering_Tomorrow_Dao = helper.getDelivering_TomorrowDao();
                            for (int i = 0; i < response.body().size(); i++) {
                                mDelivering_Tomorrow_Dao.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (response.body() != null) {

                        // Reached only with a non-null but empty body, such as a page past the
                        // end. The list is cleared on page 0 and left as it is on later pages.
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);

                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);


                        }

                        if (pageNumber == 0) {
                            deliveringTomorrow.clear();
                            deliveringTomorrow.addAll(response.body());
                        } else {
                            deliveringTomorrow.addAll(response.body());
                        }

                        adapter = new DeliveringTomorrowAdapter(getActivity(), deliveringTomorrow);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        deliverying_tomo_recycle_view.setLayoutManager(layoutManager);
                        deliverying_tomo_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // With no new rows the label falls back to the bare list size, because
                        // there is no first row of this page to read a total from.
                        if (response.body().size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY)); //for 24 api and more
                            } else {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() + "</font></b>)</body>")); // or for older api
                            }

                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY)); //for 24 api and more
                            } else {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "</font></b>)</body>")); // or for older api
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<List<Delivering_Tomorrow>> call, Throwable t) {
                if (!isAdded()) return;
                // A timeout retries the same page number with a fresh request, up to
                // Utilities.TIMEOUT_RETRIES times. Any other failure, and the last timeout, shows
                // the throwable's message and closes the dialog.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    if(deliveringTomorrow_Dialog != null && deliveringTomorrow_Dialog.isShowing()){
                        deliveringTomorrow_Dialog.dismiss();
                    }
                    // The retry reuses this page number and builds a new Call; a normal load also
                    // gets a new progress dialog, since the old one was just closed.
                    getDeliveringTomorrow(pageNumber);

                } else {
                    // Ends a pull-to-refresh as well, so the static flag does not suppress the
                    // dialog on the next load.
                    Utilities.showToast(getActivity(), t.getMessage());
                    Utilities.callfromPullToRefresh_deliveringTomorrow = false;
                    deliveringtomorrow_swipeContainer.setRefreshing(false);
                    if(deliveringTomorrow_Dialog.isShowing()){
                        deliveringTomorrow_Dialog.dismiss();
                    }

                }

            }
        });

    }

    private void findViews(View rootView) {

        deliverying_tomo_count = (TextView) rootView.findViewById(R.id.deliverying_tomo_count);
        deliverying_tomo_date = (TextView) rootView.findViewById(R.id.deliverying_tomo_date);
        deliverying_tomo_filter_btn = (TextView) rootView.findViewById(R.id.deliverying_tomo_filter_btn);
        // Tapping the filter text opens the sort dialog through onClick.
        deliverying_tomo_filter_btn.setOnClickListener(this);


        // Shows tomorrow's date in the header as month/day/year; Calendar.add rolls the last day
        // of a month over to the first of the next month, and of the next year in December.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();   // this takes current date
        c.add(Calendar.DATE, 1);
        String data = dfDate_day.format(c.getTime());

        deliverying_tomo_date.setText(data);

        deliverying_tomo_recycle_view = (RecyclerView) rootView.findViewById(R.id.deliverying_tomo_recycle_view);

        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);

        // Back closes the hosting activity, and next loads the following page; both go through
        // onClick.
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        // Pulling down reloads from page 0 and starts the local cache over.
        deliveringtomorrow_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.deliveringtomorrow_swipeContainer);
        deliveringtomorrow_swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the load starts so that getDeliveringTomorrow skips the progress
                // dialog; the response or final failure sets it back to false.
                Utilities.callfromPullToRefresh_deliveringTomorrow = true;
                try {
                    TableUtils.clearTable(helper.getConnectionSource(), Delivering_Tomorrow.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resets the stored page at once, so a next tap made before the reload answers
                // asks for page 1.
                Utilities.savePref(getActivity(), "Customer_DeliveringTomorrow_PageNumber", "0");
                getDeliveringTomorrow(0);
            }
        });
    }

    @Override
    public void callService() {
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id; views that this fragment does not handle fall through and nothing
        // happens.
        switch (view.getId()){
            case R.id.back_btn:
                // Finishing the activity leaves this screen, and the slide animation is then set
                // for that exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            break;

            case R.id.next_btn:
                // The current page is kept in preferences, not in a field. The next page is
                // requested and saved only when it comes back, so a failed load is asked for again
                // on the next tap.
                String pageNumber = Utilities.getPref(getActivity(),"Customer_DeliveringTomorrow_PageNumber","0");
                // The preference is always written from an int, so the parse sees digits; e.g. a
                // stored "2" requests page 3.
                int pNumber = Integer.parseInt(pageNumber);
                pNumber++;
                getDeliveringTomorrow(pNumber);
            break;
            case R.id.deliverying_tomo_filter_btn:
                SortPopup();
            break;
        }
    }

    /**
     * Offers five sort choices in a single-choice dialog. Each choice maps to a key for
     * getRecordsOrderBy, and the matching static flag in Utilities picks the direction.
     */
    private void SortPopup() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");

        // The labels added here must match the case strings in the click handler below, or a tap
        // reaches no case and only closes the dialog.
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

                // The flag gives the direction: false sorts descending and getRecordsOrderBy then
                // sets it to true, so choosing the same label again sorts ascending, and so on
                // alternately. The flags are static, so the direction carries across visits to
                // this screen.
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
                }
                dialog.dismiss();
            }
        });

        // The dialog is created before it is shown so that its ListView exists and can be styled
        // with a thin teal divider and no scroll bar.
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();

        listView.setVerticalScrollBarEnabled(false);
        ColorDrawable divider = new ColorDrawable(Color.parseColor("#44BDC8"));
        listView.setDivider(divider);
        listView.setDividerHeight(1);

        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Reorders the rows stored locally for this screen. The ascending flag goes to ORMLite as is.
     * The strings in the switch are column names of the Delivering_Tomorrow table, and each
     * differs from its label: SId, Location, RefNumber, Color and ETA.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {

        try{
            mDelivering_Tomorrow_Dao = helper.getDelivering_TomorrowDao();
            // The shown list is emptied before the query, and on a database error it stays empty
            // with the error only printed.
            deliveringTomorrow.clear();

            // each sort toggles its direction for the next selection
            switch (orderByType) {
                case "Shipment_Id":
                    // The query returns a new list that replaces the field, so pages loaded after
                    // a sort are appended to the sorted rows. Only rows saved to the local table
                    // appear, which covers every page loaded since the last clear.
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
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("Color",ascending).query();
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

            // The count label is left unchanged, since the local table holds the same rows that
            // were loaded.
            adapter = new DeliveringTomorrowAdapter(getActivity(), deliveringTomorrow);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            deliverying_tomo_recycle_view.setLayoutManager(layoutManager);
            deliverying_tomo_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
