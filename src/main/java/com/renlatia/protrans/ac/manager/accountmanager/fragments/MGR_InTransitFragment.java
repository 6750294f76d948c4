/*
 * Shows a paged list of in-transit shipments fetched from the server, keeps the fetched rows in a
 * local ORMLite table, and lets the user filter by past-due delay or sort the stored rows.
 * onCreateView clears the table and requests page 0 with the request body saved in preferences
 * under "service_json". Each response replaces or extends intransitList, rebuilds the RecyclerView
 * adapter, updates the count text and the Next button, and writes the rows to the table. Next
 * reads the last loaded page from the "MGR_InTransit_PageNumber" preference and asks for the one
 * after it, using either the base body or the delay-filtered edited_json. Sorting reads only the
 * local table, and sort direction and pull-to-refresh state are kept in static flags on Utilities.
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
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.MGR_InTransitAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.SortList;
import com.renlatia.protrans.ac.manager.database.DatabaseHelper;
import com.renlatia.protrans.ac.manager.interfaces.callService;
import com.renlatia.protrans.ac.manager.models.In_Transit;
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
 * Acts as the click listener for the four buttons bound in findViews, as the pull-to-refresh
 * listener, and as a callService target that reloads page 0 with the base request.
 */
public class MGR_InTransitFragment extends Fragment implements View.OnClickListener,callService, SwipeRefreshLayout.OnRefreshListener
{
    private View rootView;
    private TextView in_transit_count;
    private TextView in_transit_date;
    private TextView in_transit_filter_btn;
    private TextView pastdue_delay_btn;
    private RecyclerView in_transit_recycle_view;
    private LinearLayout back_btn;
    private LinearLayout next_btn;
    /**
     * A new dialog is made by each getIn_Transit call that is not a pull-to-refresh; the callbacks
     * close it.
     */
    private ProgressDialog inTransit_Dialog;
    private ApiInterface apiService;


    /**
     * Holds the most recently enqueued request; each getIn_Transit call overwrites it.
     */
    private Call<List<In_Transit>> inTransit_call;
    /**
     * Opened in onCreateView; supplies the DAO and the connection source for the In_Transit table.
     */
    DatabaseHelper helper;
    /**
     * Fetched again from helper before each use rather than kept from the first fetch.
     */
    public Dao<In_Transit, Integer> mIn_Transit;
    private MGR_InTransitAdapter adapter;
    /**
     * Rows currently shown; it is handed to every new adapter, and getRecordsOrderBy replaces it
     * with a query result.
     */
    List<In_Transit> intransitList = new ArrayList<>();

    /**
     * Index of the first row of the most recently appended page, used to scroll to the new rows.
     */
    private int previous_count = 0;
    /**
     * Counts timeouts in a row for the current load; any response that reaches onResponse while
     * the fragment is attached resets it to 0.
     */
    private int timeoutRetries;
    private boolean _hasLoadedOnce = false;
    /**
     * True after a past-due delay is chosen, so Next pages through edited_json instead of the base
     * service_json.
     */
    private boolean changed_which = false;
    /**
     * The base service_json plus a DelayBy field, rebuilt each time a delay is chosen.
     */
    private JSONObject edited_json;
    private SwipeRefreshLayout intransit_swipeContainer ;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.mgr_in_transit_fragment, container, false);
        // Created before the table is cleared below, since clearTable needs its connection source.
        helper=new DatabaseHelper(getActivity());

        // The Retrofit client from ApiClient_MGR provides the ApiInterface used for every page
        // request.
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);


        // clear the local in-transit table first; fresh data is stored again as it loads
        try
        {
            mIn_Transit= helper.getIn_TransitDao();
            TableUtils.clearTable(helper.getConnectionSource(), In_Transit.class);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        JsonParser parser=new JsonParser();
        // service_json must hold a JSON object, because getAsJsonObject is called on the parsed
        // result without a check; the parsed object is later changed by getIn_Transit, which adds
        // PageNumber.
        JsonObject requestBody=parser.parse(Utilities.getPref(getActivity(),"service_json","")).getAsJsonObject();
        getIn_Transit(0,requestBody);
        // The Next button reads this counter and asks for the page after it, so it has to start
        // at 0 to match the first request above.
        Utilities.savePref(getActivity(), "MGR_InTransit_PageNumber", "0");



        return rootView;
    }

    private void getIn_Transit(final int pageNumber, final JsonObject requestBody)
    {
        // Pull-to-refresh shows the swipe layout's own spinner, so the modal progress dialog is
        // only made for other loads.
        if(!Utilities.callfromPullToRefresh_intransit)
        {
            inTransit_Dialog = new ProgressDialog(getActivity());
            inTransit_Dialog.setMessage("Loading...");
            inTransit_Dialog.setCanceledOnTouchOutside(false);
            inTransit_Dialog.setCancelable(false);
            if(!inTransit_Dialog.isShowing())
            {
                inTransit_Dialog.show();
            }
        }


        // Writes into the caller's object, so a retry that passes the same object sends the same
        // page; onClick and callService parse a fresh object for each request, so edited_json and
        // the stored preference are not changed by this write.
        requestBody.addProperty("PageNumber",pageNumber);

        // The access token stored in preferences is sent as a bearer token with each page request.
        String data="Bearer "+ Utilities.getPref(getActivity(),"access_token","");
        inTransit_call=apiService.getInternalInTransit(data,requestBody);
        // enqueue returns at once; on Android, Retrofit runs these callbacks on the main thread,
        // which lets them change views directly.
        inTransit_call.enqueue(new Callback<List<In_Transit>>()
        {
            @Override
            public void onResponse(Call<List<In_Transit>>call, final Response<List<In_Transit>> response)
            {
                // Cleared before the isAdded check so that a detached fragment cannot leave the
                // shared flag set, which would stop the next load from showing its dialog.
                Utilities.callfromPullToRefresh_intransit = false;
                // After the fragment is detached, getActivity and the views can no longer be used,
                // so the response is dropped.
                if (!isAdded()) return;
                timeoutRetries = 0;
                intransit_swipeContainer.setRefreshing(false);


                // The Handler is bound to the main thread's Looper, and the dialog is closed three
                // seconds after the response rather than at once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if(inTransit_Dialog.isShowing())
                        {
                            inTransit_Dialog.dismiss();
                        }
                    }
                }, 3000L);


                // A response that is not successful changes nothing else: list, page counter and
                // table stay as they were.
                if (response.isSuccessful())
                {
                    // The stored page number is the last page loaded, so Next asks for the one
                    // after it.
                    Utilities.savePref(getActivity(), "MGR_InTransit_PageNumber", ""+pageNumber);
                    // Page 0 replaces the list, so the table that sorting reads is emptied too.
                    if (pageNumber == 0) {
                        try {
                            TableUtils.clearTable(helper.getConnectionSource(), In_Transit.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Non-empty page: the rows are shown, counted and stored.
                    if (response.body() != null && response.body().size()>0)
                    {
                        // The first row carries the server's refresh time.
                        Utilities.saveRefreshedTime(getActivity(), response.body().get(0).getDatabaseRefreshedTime());

                        // A page of fewer than 50 rows is treated as the last one. For example, 37
                        // rows hide Next, while exactly 50 keep it visible.
                        if(response.body().size() < 50)
                        {
                            // With Next gone, the back button takes the whole row with weight 2.
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Back and Next share the row equally, each with weight 1 and its own
                            // margins.
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
                            llp_left.setMargins(10,10,10,5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
                            llp_right.setMargins(1,10,10,5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }


                        // Page 0 replaces the list, as after the first load, a refresh or a new
                        // delay filter; later pages are appended.
                        if(pageNumber == 0)
                        {
                            intransitList.clear();
                            intransitList.addAll(response.body());
                        }
                        else
                        {
                            // Taken before the append, so it is the index of the first new row.
                            // For example, with 50 rows shown and page 1 adding 50 more, it is 50.
                            previous_count = intransitList.size();
                            intransitList.addAll(response.body());
                        }


                        // A new adapter and layout manager are set on every response rather than
                        // updating the existing adapter.
                        adapter = new MGR_InTransitAdapter(getActivity(), intransitList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        in_transit_recycle_view.setLayoutManager(layoutManager);
                        in_transit_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();


                        // Up to 50 rows, the list starts at the top; beyond that it jumps to the
                        // first row of the new page. In the example above, it scrolls to position
                        // 50.
                        if(intransitList.size() <= 50)
                        {

                            in_transit_recycle_view.scrollToPosition(0);
                        }
                        else
                        {
                            in_transit_recycle_view.scrollToPosition(previous_count);
                        }



                        // formatting count with html to have different colors in single textview
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            // The total is read from the first row of the whole list. For example,
                            // 100 rows loaded and a total of 230 give "Shipments (100/230)".
                            in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size() + "/" + intransitList.get(0).getTotal() + "</font></b>)</body>" , Html.FROM_HTML_MODE_LEGACY));
                        } else
                        {
                            // Before Android N, the one-argument fromHtml is used, since the flags
                            // overload is not available.
                            in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size() + "/"+ intransitList.get(0).getTotal() + "</font></b>)</body>"));
                        }


                        // SAVE AND UPDATE INTRANSIT DATA TO LOCAL DATABASE
                        try
                        {
                            // createOrUpdate updates a stored row with the same id and inserts the
                            // others, so reloading a page does not add duplicate rows to the table
                            // that getRecordsOrderBy sorts.
                            mIn_Transit= helper.getIn_TransitDao();
                            for(int i = 0 ; i < response.body().size(); i++)
                            {
                                mIn_Transit.createOrUpdate(response.body().get(i));
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }


                    }
                    else if (response.body() != null)
                    {
                        if(response.body().size() < 50)
                        {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }
                        else
                        {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
                            llp_left.setMargins(10,10,10,5);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
                            llp_right.setMargins(1,10,10,5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        // For page 0 the list becomes empty; for a later page the list keeps what
                        // it had.
                        if(pageNumber == 0)
                        {
                            intransitList.clear();
                            intransitList.addAll(response.body());
                        }
                        else
                        {
                            intransitList.addAll(response.body());
                        }

                        adapter = new MGR_InTransitAdapter(getActivity(), intransitList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        in_transit_recycle_view.setLayoutManager(layoutManager);
                        in_transit_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();


                        // Only a response with rows has a first row to read a total from;
                        // otherwise the count shows just the list size.
                        if(response.body().size() >0)
                        {
                            // formatting count with html to have different colors in single textview
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            {

                                in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size() + "/" + intransitList.get(0).getTotal()+ "</font></b>)</body>" , Html.FROM_HTML_MODE_LEGACY));
                            } else
                            {
                                in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size() + "/"+ intransitList.get(0).getTotal() + "</font></b>)</body>"));
                            }
                        }
                        else
                        {
                            // formatting count with html to have different colors in single textview
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            {
                                // For example, an empty page 0 gives "Shipments (0)".
                                in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size() + "</font></b>)</body>" , Html.FROM_HTML_MODE_LEGACY));
                            } else
                            {
                                in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size() + "</font></b>)</body>"));
                            }
                        }

                    }

                }


            }


            @Override
            public void onFailure(Call<List<In_Transit>> call, Throwable t)
            {
                // Cleared here for the same reason as in onResponse; a retry below therefore
                // always shows the progress dialog.
                Utilities.callfromPullToRefresh_intransit = false;
                if (!isAdded()) return;
                intransit_swipeContainer.setRefreshing(false);
                // A timeout retries the same page with the same body, up to
                // Utilities.TIMEOUT_RETRIES times; after that the error is shown.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES)
                {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // the retry shows its own dialog, so close the current one first
                    if (inTransit_Dialog != null && inTransit_Dialog.isShowing())
                    {
                        inTransit_Dialog.dismiss();
                    }
                    // requestBody already holds this pageNumber. The call sets it again to the same
                    // value.
                    getIn_Transit(pageNumber,requestBody);

                }
                else
                {
                    // Any other failure, or a timeout after the retries run out, shows the
                    // throwable's message and ends the load without retrying.
                    Utilities.showToast(getActivity(), t.getMessage());

                    if (inTransit_Dialog.isShowing())
                    {
                        inTransit_Dialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Binds the views and makes this fragment the listener for the filter, past-due, back and next
     * buttons and for the swipe layout.
     */
    private void findViews(View rootView)
    {
        in_transit_count = (TextView) rootView.findViewById(R.id.in_transit_count);
        in_transit_date = (TextView) rootView.findViewById(R.id.in_transit_date);

        in_transit_filter_btn = (TextView) rootView.findViewById(R.id.in_transit_filter_btn);
        in_transit_filter_btn.setOnClickListener(this);

        pastdue_delay_btn = (TextView) rootView.findViewById(R.id.pastdue_delay_btn);
        pastdue_delay_btn.setOnClickListener(this);

        // Today's date, in the device's default time zone, is shown once when the view is created
        // and is not refreshed later.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        in_transit_date.setText(data);

        in_transit_recycle_view = (RecyclerView) rootView.findViewById(R.id.in_transit_recycle_view);
        intransit_swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.intransit_swipeContainer);
        intransit_swipeContainer.setOnRefreshListener(this);

        back_btn=(LinearLayout)rootView.findViewById(R.id.back_btn);
        next_btn=(LinearLayout)rootView.findViewById(R.id.next_btn);

        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);



    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.back_btn:

                // Leaves the screen by finishing the host activity, with a slide-from-left
                // transition.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;


            case R.id.next_btn:

                // The stored counter is the last page loaded. For example, from "0" page 1 is
                // requested, and the response stores 1 once that page has loaded.
                String pageNumber= Utilities.getPref(getActivity(),"MGR_InTransit_PageNumber","0");
                // The counter is always written as a decimal page number by this class, and
                // defaults to "0" if it is missing.
                int pNumber=Integer.parseInt(pageNumber);
                pNumber++;


                // Keeps the chosen delay filter when paging; callService clears the flag, so after
                // a refresh Next uses the base request again.
                if(changed_which)
                {
                    JsonParser parser=new JsonParser();
                    // edited_json is an org.json object, so it is converted to Gson's JsonObject,
                    // which the API call takes.
                    JsonObject requestBody=parser.parse(edited_json.toString()).getAsJsonObject();
                    getIn_Transit(pNumber,requestBody);

                }
                else
                {
                    JsonParser parser=new JsonParser();
                    JsonObject requestBody=parser.parse(Utilities.getPref(getActivity(),"service_json","")).getAsJsonObject();
                    getIn_Transit(pNumber,requestBody);
                }


                break;

            case R.id.in_transit_filter_btn:
                SortPopup();
                break;

            case R.id.pastdue_delay_btn:

                PastdueDelay_popupshow();
                break;

        }

    }



    /*********************************
     * PAST DUE DELAY FUNCTION START FROM HERE
     *********************************/

    private void PastdueDelay_popupshow()
    {
        // Builds a dialog listing past-due delay choices; picking one reloads page 0 with that
        // DelayBy value.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());

        // The dialog's positions follow this list's order, but the id sent is not the position.
        // For example, the first row, "All", sends DelayBy 2, and the second sends 0.
        final ArrayList<SortList> delayList = new ArrayList<>();
        delayList.add(new SortList("All",2));
        delayList.add(new SortList("PastDue by 1 Day",0));
        delayList.add(new SortList("PastDue by 2 Days",1));
        delayList.add(new SortList("More than 2 Days",3));


        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select PastDue Delay");
        delayAdapter.clear();

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });



        if(delayList!=null)
        {
            if(delayList.size() >0)
            {
                for (SortList c : delayList) {
                    delayAdapter.add(c.getAll());
                }
            }
        }

        builderSingle.setAdapter(delayAdapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                // item is not used further. The choice is read by position from delayList.
                String item=delayAdapter.getItem(which);
                // Set before the request so that Next, after page 0 loads, pages the filtered
                // body.
                changed_which=true;


                try
                {
                    final String jsonStr= Utilities.getPref(getActivity(),"service_json","");
                    // Rebuilt from the base service_json each time, so a new choice replaces the
                    // earlier DelayBy instead of adding to it.
                    edited_json=new JSONObject(jsonStr);
                    edited_json.put("DelayBy",delayList.get(which).getId());
                    JsonParser parser=new JsonParser();
                    JsonObject requestBody=parser.parse(edited_json.toString()).getAsJsonObject();
                    // A new filter always starts again from page 0, and its response resets the
                    // stored page counter to 0.
                    getIn_Transit(0,requestBody);


                }
                catch (JSONException e)
                {

                }





                // The dialog closes even if service_json could not be parsed and no request was
                // sent.
                dialog.dismiss();
            }
        });


        AlertDialog dialog =   builderSingle.create();
        ListView listView =    dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if(!dialog.isShowing())
        {
            dialog.show();
        }

    }

    /*********************************
     * SORT POPUP FUNCTION START FROM HERE
     *********************************/
    private void SortPopup()
    {
        // Offers five sort keys; each choice sorts the locally stored rows and flips that key's
        // direction for the next time it is picked.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");
        arrayAdapter.add("Date");

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String strName = arrayAdapter.getItem(which);
                // The switch matches the label text, so these case strings must stay identical to
                // the labels added above.
                switch (strName)
                {
                    case "Shipment Id":
                        // The static flag chooses the direction, and getRecordsOrderBy sets it to
                        // the opposite value. For example, true sorts ascending and then becomes
                        // false, so the next Shipment Id pick sorts descending.
                        if(Utilities.sidClicked)
                        {
                            getRecordsOrderBy("Shipment_Id", true );
                        }
                        else
                        {
                            getRecordsOrderBy("Shipment_Id", false );
                        }

                        break;

                    case "Location":
                        if(Utilities.locationClicked)
                        {
                            getRecordsOrderBy("Location", true );
                        }
                        else
                        {
                            getRecordsOrderBy("Location", false );
                        }
                        break;

                    case "Reference Id":
                        if(Utilities.refClicked)
                        {
                            getRecordsOrderBy("Reference_Id", true );
                        }
                        else
                        {
                            getRecordsOrderBy("Reference_Id", false );
                        }
                        break;

                    case "Delivery Delay":
                        if(Utilities.deliveryDelayClecked)
                        {
                            getRecordsOrderBy("Delivery_Delay", true );
                        }
                        else
                        {
                            getRecordsOrderBy("Delivery_Delay", false );
                        }

                        break;

                    case "Date":
                        if(Utilities.dateClicked)
                        {
                            getRecordsOrderBy("Date", true );
                        }
                        else
                        {
                            getRecordsOrderBy("Date", false );
                        }

                        break;
                }

                dialog.dismiss();
            }
        });

        AlertDialog dialog =   builderSingle.create();
        ListView listView =    dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if(!dialog.isShowing())
        {
            dialog.show();
        }


    }

    /**
     * Sorts rows from the local table, not from the server. Only rows stored since the table was
     * last cleared are shown. Menu names map to columns as follows: Shipment_Id to SId, Location
     * to Location, Reference_Id to RefNumber, Delivery_Delay to Color and Date to ETA.
     * ascending is passed to ORMLite's orderBy.
     */
    private void getRecordsOrderBy(String orderByType,boolean ascending)
    {

        try
        {
            mIn_Transit= helper.getIn_TransitDao();
            // The list is cleared and then replaced by the query result; pages that Next loads
            // afterwards are appended after the sorted rows.
            intransitList.clear();

            // getRecordsOrderBy is only called from SortPopup, always with one of the five names
            // handled here.
            switch (orderByType)
            {
                case "Shipment_Id":
                {
                    // ascending when ascending is true, descending otherwise.
                    intransitList = mIn_Transit.queryBuilder().orderBy("SId", ascending ).query();
                    // The flag is always left as the opposite of the direction just used, which
                    // makes the next pick of this key reverse the order.
                    if(ascending)
                    {
                        Utilities.sidClicked =false  ;
                    }
                    else
                    {
                        Utilities.sidClicked =true  ;
                    }


                }
                break;

                case "Location":
                {
                    intransitList = mIn_Transit.queryBuilder().orderBy("Location", ascending ).query();
                    if(ascending)
                    {
                        Utilities.locationClicked =false  ;
                    }
                    else
                    {
                        Utilities.locationClicked =true  ;
                    }

                }
                break;
                case "Reference_Id":
                {
                    intransitList = mIn_Transit.queryBuilder().orderBy("RefNumber", ascending ).query();
                    if(ascending)
                    {
                        Utilities.refClicked =false  ;
                    }
                    else
                    {
                        Utilities.refClicked =true  ;
                    }

                }
                break;
                case "Delivery_Delay":
                {
                    intransitList = mIn_Transit.queryBuilder().orderBy("Color", ascending ).query();
                    if(ascending)
                    {
                        Utilities.deliveryDelayClecked =false  ;
                    }
                    else
                    {
                        Utilities.deliveryDelayClecked =true  ;
                    }

                }
                break;
                case "Date":
                {
                    intransitList = mIn_Transit.queryBuilder().orderBy("ETA", ascending ).query();
                    if(ascending)
                    {
                        Utilities.dateClicked =false  ;
                    }
                    else
                    {
                        Utilities.dateClicked =true  ;
                    }

                }
                break;
            }


            // The rows shown now come from the table rather than the server, and the count text is
            // left unchanged.
            adapter = new MGR_InTransitAdapter(getActivity(), intransitList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            in_transit_recycle_view.setLayoutManager(layoutManager);
            in_transit_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        // Set before the request so getIn_Transit skips the progress dialog; both callbacks clear
        // it and stop the swipe spinner.
        Utilities.callfromPullToRefresh_intransit = true;
        callService();
    }

    /**
     * Reloads page 0 from the base service_json without edited_json. changed_which is cleared,
     * so Next pages the same request.
     */
    @Override
    public void callService()
    {
        // The table is not cleared here; the page 0 response clears it before it stores the new
        // rows.
        changed_which = false;
        JsonParser parser=new JsonParser();
        JsonObject requestBody=parser.parse(Utilities.getPref(getActivity(),"service_json","")).getAsJsonObject();
        getIn_Transit(0,requestBody);
    }
}
