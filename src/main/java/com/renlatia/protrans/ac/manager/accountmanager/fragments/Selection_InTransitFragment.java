/*
 * Lets the user pick a customer, a delay range and a sort order for an in-transit listing, then
 * passes these choices to AcManagerTabsHomeActivity through shared preferences. When
 * Utilities.ClickGoInternal is set, onCreateView calls getCustomers, which fills customerList
 * behind an "All" entry that showCustomerDialog then offers. Otherwise the customer and bill-to
 * names come from stored preferences and the customer picker is hidden. Each picker stores its
 * choice in the tag of its TextView, and the Go branch of onClick reads those tags, so the tags,
 * not the shown text, carry the values sent onward. findViews must run before any view is touched,
 * since it binds the views and sets the default tags.
 */
package com.renlatia.protrans.ac.manager.accountmanager.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.AcManagerTabsHomeActivity;
import com.renlatia.protrans.ac.manager.accountmanager.model.SortList;
import com.renlatia.protrans.ac.manager.models.Customers;
import com.renlatia.protrans.ac.manager.models.DelayDays;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Selection_InTransitFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout selection_customer_lyt, selection_date_lyt,
            selection_order_lyt, back_btn, go_btn, title_lyt, billto_lyt;
    private ImageView customer_select_down_arrow;
    private PopupWindow Slection_CustomerPopup;
    private TextView selected_customer_txt, selected_days_txt, selected_order_txt, customer_name, billto_name;
    /**
     * Changed only by a successful customer load; row i of the adapter built in showCustomerDialog
     * is customerList entry i, which is how a tapped row is mapped back to its id.
     */
    List<Customers> customerList = new ArrayList<>();
    private ApiInterface apiService;
    private Call<List<Customers>> getCustomersCall;
    /**
     * Counts back-to-back timeouts across the recursive getCustomers calls; any response resets it
     * so later timeouts get the full retry budget again.
     */
    private int timeoutRetries;
    private Call<List<DelayDays>> getDelayDaysCall;
    /**
     * getCustomers_Dialog is replaced by a new dialog on every getCustomers call, so it always
     * refers to the dialog of the latest attempt.
     */
    private ProgressDialog getCustomers_Dialog, getDalay_Days_Progress, getSortorder_Progress;
    List<DelayDays> delaydaysList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated without attaching; the fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.customer_selectoin_fragment_lyt, container, false);
        // apiService must exist before getCustomers runs below.
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        // Runs before the mode branch because both branches use the bound views, and it sets the
        // default days and order tags.
        findViews(rootView);
        if (Utilities.ClickGoInternal) {
            // The layout shows "All". Its id "0" is the tag a successful load sets, so Go works even
            // when the load fails or returns no customers.
            selected_customer_txt.setTag("0");
            getCustomers();
            selection_customer_lyt.setClickable(true);
            customer_select_down_arrow.setVisibility(View.VISIBLE);

        } else {
            // Fixed-customer mode: the title and picker are hidden and the bill-to row is shown
            // instead.
            title_lyt.setVisibility(View.GONE);
            selection_customer_lyt.setVisibility(View.GONE);
            billto_lyt.setVisibility(View.VISIBLE);
            customer_name.setText(Utilities.getPref(getActivity(), "Selected_Customer", ""));
            // The customer id sits in customer_name's tag; Go falls back to it when
            // selected_customer_txt has no tag.
            customer_name.setTag(Utilities.getPref(getActivity(), "mCustomerId", ""));
            billto_name.setText(Utilities.getPref(getActivity(), "Billto_Name", ""));

        }
        return rootView;
    }

    private void getCustomers() {
        getCustomers_Dialog = new ProgressDialog(getActivity());
        getCustomers_Dialog.setMessage("Loading...");
        getCustomers_Dialog.setCanceledOnTouchOutside(false);
        getCustomers_Dialog.setCancelable(false);
        if (!getCustomers_Dialog.isShowing())
            getCustomers_Dialog.show();

        // The access token saved in preferences is sent as a Bearer authorization value.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");

        getCustomersCall = apiService.getCustomerselection(data);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks back on the main thread, so they may touch views.
        getCustomersCall.enqueue(new Callback<List<Customers>>() {
            @Override
            public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
                // The fragment may have been detached while the request ran; getActivity and the
                // views would no longer be usable then.
                if (!isAdded()) return;
                timeoutRetries = 0;
                if (getCustomers_Dialog.isShowing())
                    getCustomers_Dialog.dismiss();
                // A null or empty body leaves customerList as it was, so the picker shows no rows
                // and the tag stays "0" from onCreateView.
                if (response.body() != null && response.body().size() > 0) {
                    customerList.clear();
                    // "All" entry is always first, with id "0"
                    Customers mModel = new Customers();
                    mModel.setCustomerId("0");
                    mModel.setCustomerName("All");
                    customerList.add(0, mModel);
                    // Server entries follow "All", so with three customers returned the list has
                    // four rows and row 1 is the first server customer.
                    customerList.addAll(response.body());
                    if (Utilities.ClickGoInternal) {
                        selected_customer_txt.setText("All");
                        selected_customer_txt.setTag("0");

                    }
                }
            }

            @Override
            public void onFailure(Call<List<Customers>> call, Throwable t) {
                // Same detach guard as onResponse.
                if (!isAdded()) return;
                // On a timeout the whole fetch, including a new progress dialog, is started again.
                // This repeats up to Utilities.TIMEOUT_RETRIES times.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    // retry on timeout
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (getCustomers_Dialog.isShowing())
                        getCustomers_Dialog.dismiss();
                    // Recursive call: it builds a new dialog and a new Call, and the incremented
                    // counter carries over. For example, with a limit of 3, attempts that time out
                    // with the counter at 0, 1 and 2 retry, and the fourth timeout falls to the
                    // else branch.
                    getCustomers();
                } else {
                    // Reached for any error that is not a timeout, or once retries run out; the
                    // picker keeps whatever list it had.
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (getCustomers_Dialog.isShowing())
                        getCustomers_Dialog.dismiss();
                }

            }
        });


    }

    private void findViews(View rootView) {
        billto_lyt = (LinearLayout) rootView.findViewById(R.id.billto_lyt);
        customer_name = (TextView) rootView.findViewById(R.id.customer_name);
        billto_name = (TextView) rootView.findViewById(R.id.billto_name);
        title_lyt = (LinearLayout) rootView.findViewById(R.id.title_lyt);
        go_btn = (LinearLayout) rootView.findViewById(R.id.go_btn);
        selection_customer_lyt = (LinearLayout) rootView.findViewById(R.id.selection_customer_lyt);
        selection_date_lyt = (LinearLayout) rootView.findViewById(R.id.selection_date_lyt);
        selection_order_lyt = (LinearLayout) rootView.findViewById(R.id.selection_order_lyt);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        customer_select_down_arrow = (ImageView) rootView.findViewById(R.id.customer_select_down_arrow);
        // Each selector row is 90% of the screen width and centred, e.g. 1080 px wide gives 972
        // px; the one params object is shared by all three rows.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(((int) (Utilities.screenWidth * 0.9)),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        selection_customer_lyt.setLayoutParams(llp);
        selection_date_lyt.setLayoutParams(llp);
        selection_order_lyt.setLayoutParams(llp);
        back_btn.setOnClickListener(this);
        go_btn.setOnClickListener(this);
        selection_customer_lyt.setOnClickListener(this);
        selection_date_lyt.setOnClickListener(this);
        selection_order_lyt.setOnClickListener(this);
        selected_customer_txt = (TextView) rootView.findViewById(R.id.selected_customer_txt);
        selected_days_txt = (TextView) rootView.findViewById(R.id.selected_days_txt);
        selected_order_txt = (TextView) rootView.findViewById(R.id.selected_order_txt);
        // These defaults match the first entries of the delay and order dialogs ("All" has id 2,
        // "Shipment ID" is index 0), so Go works without opening either dialog.
        selected_days_txt.setText("All");
        selected_days_txt.setTag("2");
        selected_order_txt.setText("Shipment ID");
        selected_order_txt.setTag("0");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Closes the host activity and plays a slide-back animation instead of the default
                // transition.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.go_btn:
                JsonObject obj = new JsonObject();
                // In fixed-customer mode onCreateView never sets this tag, so unless the layout
                // gives one the id falls back to the customer id read from preferences.
                if (selected_customer_txt.getTag() != null) {
                    obj.addProperty("CustomerSelection", selected_customer_txt.getTag().toString());

                } else {
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                }
                // Both tags always exist here because findViews sets defaults; they are sent as
                // strings, e.g. "2" and "0" when nothing was changed.
                obj.addProperty("DelayBy", selected_days_txt.getTag().toString());
                obj.addProperty("SortBy", selected_order_txt.getTag().toString());
                // Only the fixed-customer mode sends a bill-to id, read from preferences.
                if (!Utilities.ClickGoInternal) {
                    obj.addProperty("BilltoId", Utilities.getPref(getActivity(), "BilltoId", ""));
                }
                // The whole selection is stored as one JSON string for the next screen to read.
                Utilities.savePref(getActivity(), "service_json", obj.toString());
                if (selected_customer_txt.getTag() != null) {
                    // CustomerSelection and SortBy are also stored on their own, next to the JSON.
                    Utilities.savePref(getActivity(), "CustomerSelection", selected_customer_txt.getTag().toString());

                } else {
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                    Utilities.savePref(getActivity(), "CustomerSelection", customer_name.getTag().toString());
                }
                Utilities.savePref(getActivity(), "SortBy", selected_order_txt.getTag().toString());

                Intent i = new Intent(getActivity(), AcManagerTabsHomeActivity.class);
                // clickedTile tells the tabs activity which tile the user came from.
                i.putExtra("clickedTile", "In-Transit");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.selection_customer_lyt:
                showCustomerDialog();
                break;
            case R.id.selection_date_lyt:
                showDelayDayDialog();
                break;
            case R.id.selection_order_lyt:
                showOrderDialog();
                break;
        }
    }

    private void showCustomerDialog() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        // Rows use the app's own simple_textview layout.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);

        builderSingle.setTitle("Select Customer");
        arrayAdapter.clear();
        // Adapter rows are added in list order, keeping row index equal to list index.
        if (customerList != null && customerList.size() > 0) {
            for (Customers c : customerList) {
                arrayAdapter.add(c.getCustomerName());
            }
        }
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
                        selected_customer_txt.setText(strName);
                        // The id comes from customerList at the same index, e.g. row 0 always
                        // gives "0" for "All".
                        selected_customer_txt.setTag(customerList.get(which).getCustomerId());
                        dialog.dismiss();
                    }
                });

        // The dialog is created before showing so its list view can be styled first.
        final AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing())
            dialog.show();
    }

    private void showDelayDayDialog() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        // Ids are not in display order: "All" maps to 2 while the one-day entry maps to 0.
        ArrayList<SortList> delayList = new ArrayList<>();
        delayList.add(new SortList("All", 2));
        delayList.add(new SortList("PastDue by 1 Day", 0));
        delayList.add(new SortList("PastDue by 2 Days", 1));
        delayList.add(new SortList("More than 2 Days", 3));
        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);

        builderSingle.setTitle("Select Delay Days");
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
                delayAdapter.add(c.getAll());
            }
        }
        builderSingle.setAdapter(delayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = delayAdapter.getItem(which);
                        selected_days_txt.setText(strName);
                        // The tag is the id of the tapped entry, not its row; tapping "PastDue by
                        // 2 Days" (row 2) sets the tag to 1, which Go sends as DelayBy "1".
                        selected_days_txt.setTag(delayList.get(which).getId());
                        dialog.dismiss();
                    }
                });

        final AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing())
            dialog.show();
    }

    private void showOrderDialog() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Order");
        arrayAdapter.clear();
        // Adding order defines the sort codes: Shipment ID 0, Location 1, Date 2, Reference Id 3,
        // Delay 4.
        arrayAdapter.add("Shipment ID");
        arrayAdapter.add("Location");
        arrayAdapter.add("Date");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delay");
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
                        selected_order_txt.setText(strName);
                        // The row index itself is the sort code, e.g. tapping "Date" stores 2 and
                        // Go sends SortBy "2".
                        selected_order_txt.setTag(which);
                        dialog.dismiss();
                    }
                });

        final AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing())
            dialog.show();
    }


}
