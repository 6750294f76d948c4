/*
 * Lets the user pick a customer, a delay range and a sort order for the "Delivering Today" view,
 * then opens the tabbed home activity. When ClickGoInternal is set, it loads the customer list
 * from the API and offers it in a dialog; otherwise it hides the customer picker and shows the
 * customer and bill-to saved in preferences. Each picker dialog writes the chosen label into a
 * TextView's text and the value to send into that view's tag. Go reads those tags into a JSON
 * object saved under the "service_json" preference. Defaults set in onCreateView and findViews
 * mean Go works even if the user picks nothing.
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

import static com.renlatia.protrans.ac.manager.Utilities.ClickGoInternal;
import static com.renlatia.protrans.ac.manager.Utilities.TIMEOUT_RETRIES;
import static com.renlatia.protrans.ac.manager.Utilities.getPref;
import static com.renlatia.protrans.ac.manager.Utilities.savePref;
import static com.renlatia.protrans.ac.manager.Utilities.screenWidth;
import static com.renlatia.protrans.ac.manager.Utilities.showToast;

/**
 * Keeps each user choice in view tags rather than in separate fields, so the tags of the
 * selected_* TextViews, or customer_name's tag, are the only place Go reads values from.
 */
public class Selection_DeliveringTodayFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private TextView selected_days_txt, selected_order_txt;
    private LinearLayout title_lyt, selection_customer_lyt, selection_date_lyt, selection_order_lyt, go_btn, back_btn, billto_lyt;
    private TextView customer_name, billto_name, selected_customer_txt;
    private PopupWindow Slection_CustomerPopup;
    private ProgressDialog getCustomers_Dialog;
    private ProgressDialog getSortorder_Progress, getDalay_Days_Progress;
    private ImageView customer_select_down_arrow;

    /**
     * After a successful load, index 0 holds a synthetic "All" entry with id "0" and the API
     * customers follow, so a row position in the customer dialog maps straight to an index here.
     */
    List<Customers> customerList = new ArrayList<>();
    List<DelayDays> delaydaysList = new ArrayList<>();

    private ApiInterface apiService;

    /**
     * Reassigned on every retry, so it always points at the newest request.
     */
    private Call<List<Customers>> getCustomersCall;
    /**
     * Counts consecutive timeouts across retries; only a response, of any status, resets it to
     * zero.
     */
    private int timeoutRetries;
    private Call<List<DelayDays>> getDelayDaysCall;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.customer_selectoin_fragment_lyt, container, false);

        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);

        // Must run before the branch below, which uses the views looked up here.
        findViews(rootView);

        if (ClickGoInternal) {
            // The layout shows "All". Its id "0" is the tag a successful load sets, so Go works even
            // when the load fails or returns no customers.
            selected_customer_txt.setTag("0");
            getCustomers();
            selection_customer_lyt.setClickable(true);
            customer_select_down_arrow.setVisibility(View.VISIBLE);
        } else {
            title_lyt.setVisibility(View.GONE);
            selection_customer_lyt.setVisibility(View.GONE);
            billto_lyt.setVisibility(View.VISIBLE);
            // Outside ClickGoInternal the customer is fixed: its name and id come from
            // preferences, and the id kept in customer_name's tag is what Go sends.
            customer_name.setText(getPref(getActivity(), "Selected_Customer", ""));
            customer_name.setTag(getPref(getActivity(), "mCustomerId", ""));
            billto_name.setText(getPref(getActivity(), "Billto_Name", ""));
        }


        return rootView;
    }

    private void getCustomers() {
        // A new dialog is created on every call, including each retry, and the field then refers
        // to the newest one. Cancelling is disabled, so the user waits for a response or a final
        // failure.
        getCustomers_Dialog = new ProgressDialog(getActivity());
        getCustomers_Dialog.setMessage("Loading...");
        getCustomers_Dialog.setCanceledOnTouchOutside(false);
        getCustomers_Dialog.setCancelable(false);
        if (!getCustomers_Dialog.isShowing())
            getCustomers_Dialog.show();

        // The access token saved in preferences is sent as a Bearer authorization value.
        String data = "Bearer " + getPref(getActivity(), "access_token", "");

        getCustomersCall = apiService.getCustomerselection(data);

        // The callback does nothing once the fragment is no longer attached.
        getCustomersCall.enqueue(new Callback<List<Customers>>() {
            public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
                if (!isAdded()) return;
                // Any response ends the timeout streak, even an error status with a null body.
                timeoutRetries = 0;
                if (getCustomers_Dialog.isShowing())
                    getCustomers_Dialog.dismiss();
                // A null body or an empty list leaves customerList and the selected customer
                // untouched, so Go sends the "All" default that onCreateView set.
                if (response.body() != null) {
                    // A fresh load replaces the list instead of appending to it, so a repeated
                    // load cannot duplicate customers.
                    if (response.body().size() > 0) {
                        customerList.clear();
                        Customers mModel = new Customers();
                        mModel.setCustomerId("0");
                        mModel.setCustomerName("All");
                        customerList.add(0, mModel);
                        customerList.addAll(response.body());
                        if (ClickGoInternal) {
                            selected_customer_txt.setText("All");
                            selected_customer_txt.setTag("0");
                        }
                    }
                }
            }

            // A timeout retries at once, up to TIMEOUT_RETRIES times. Any other failure, or the
            // last timeout, shows its message and stops, which leaves the list empty.
            public void onFailure(Call<List<Customers>> call, Throwable t) {
                if (!isAdded()) return;
                // The post-increment compares the old count. If TIMEOUT_RETRIES were 2, the first
                // and second timeouts (counts 0 and 1) would retry, and the third (count 2) would
                // fall to the else branch.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < TIMEOUT_RETRIES) {
                    showToast(getActivity(), "Please check your internet connection.");
                    // the retry opens a new progress dialog, so close the current one first
                    if (getCustomers_Dialog.isShowing())
                        getCustomers_Dialog.dismiss();
                    getCustomers();
                } else {
                    showToast(getActivity(), t.getMessage());
                    if (getCustomers_Dialog.isShowing())
                        getCustomers_Dialog.dismiss();
                }
            }
        });

    }


    /**
     * Looks up the views, sizes the three selector rows, wires the click listener and sets the
     * defaults Go sends when nothing is picked.
     */
    private void findViews(View rootView) {
        billto_lyt = rootView.findViewById(R.id.billto_lyt);
        customer_name = rootView.findViewById(R.id.customer_name);
        billto_name = rootView.findViewById(R.id.billto_name);
        title_lyt = rootView.findViewById(R.id.title_lyt);
        go_btn = rootView.findViewById(R.id.go_btn);
        selection_customer_lyt = rootView.findViewById(R.id.selection_customer_lyt);
        selection_date_lyt = rootView.findViewById(R.id.selection_date_lyt);
        selection_order_lyt = rootView.findViewById(R.id.selection_order_lyt);
        back_btn = rootView.findViewById(R.id.back_btn);
        customer_select_down_arrow = rootView.findViewById(R.id.customer_select_down_arrow);

        // All three selector rows share this one params object: centred and 90% of screenWidth
        // wide. For example, a screenWidth of 1080 gives 972 pixels.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) (screenWidth * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        selection_customer_lyt.setLayoutParams(llp);
        selection_date_lyt.setLayoutParams(llp);
        selection_order_lyt.setLayoutParams(llp);

        back_btn.setOnClickListener(this);
        go_btn.setOnClickListener(this);
        selection_customer_lyt.setOnClickListener(this);
        selection_date_lyt.setOnClickListener(this);
        selection_order_lyt.setOnClickListener(this);

        selected_customer_txt = rootView.findViewById(R.id.selected_customer_txt);
        selected_days_txt = rootView.findViewById(R.id.selected_days_txt);
        selected_order_txt = rootView.findViewById(R.id.selected_order_txt);
        selected_days_txt.setText("All");
        // Tag "2" matches the id of the "All" row in showDelayDayDialog, not its position.
        selected_days_txt.setTag("2");
        selected_order_txt.setText("Shipment ID");
        // Tag "0" is the position of "Shipment ID" in showOrderDialog, whose tags are row
        // positions.
        selected_order_txt.setTag("0");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_btn:
                // overridePendingTransition is called right after finish so the slide animation
                // applies to this exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;

            case R.id.go_btn:
                JsonObject obj = new JsonObject();
                // The tag is null only outside ClickGoInternal, so the saved customer id is used.
                if (selected_customer_txt.getTag() != null)
                    obj.addProperty("CustomerSelection", selected_customer_txt.getTag().toString());
                else
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                // Tags may be Strings set as defaults or Integers set by the dialogs; toString
                // gives the same digits either way. For example, picking "Reference Id" sets
                // Integer 3, which is sent as "3".
                obj.addProperty("DelayBy", selected_days_txt.getTag().toString());
                obj.addProperty("SortBy", selected_order_txt.getTag().toString());
                if (!ClickGoInternal) {
                    // The bill-to id is sent only in the fixed-customer case, read from
                    // preferences.
                    obj.addProperty("BilltoId", getPref(getActivity(), "BilltoId", ""));
                }
                // The request body is passed on through the "service_json" preference, not through
                // the Intent.
                savePref(getActivity(), "service_json", obj.toString());
                // The chosen customer id is also stored on its own under "CustomerSelection", from
                // the same source used for the JSON.
                if (selected_customer_txt.getTag() != null)
                    savePref(getActivity(), "CustomerSelection", selected_customer_txt.getTag().toString());
                else {
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                    savePref(getActivity(), "CustomerSelection", customer_name.getTag().toString());
                }

                Intent i = new Intent(getActivity(), AcManagerTabsHomeActivity.class);
                i.putExtra("clickedTile", "Delivering_Today");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;

            case R.id.selection_customer_lyt:
                // Reachable only under ClickGoInternal, because the row is hidden otherwise. If
                // the load failed, the dialog lists nothing.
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

    //Customer List Popup

    private void showCustomerDialog() {
        // Rows are added in customerList order, so a tapped position indexes customerList for the
        // id. An empty list gives a dialog with only the title and the cancel button.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);

        builderSingle.setTitle("Select Customer");
        arrayAdapter.clear();
        if (customerList != null && customerList.size() > 0) {
            for (Customers c : customerList) {
                arrayAdapter.add(c.getCustomerName());
            }
        }

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                selected_customer_txt.setText(strName);
                // This works because adapter row "which" and customerList index "which" refer to
                // the same customer.
                selected_customer_txt.setTag(customerList.get(which).getCustomerId());
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builderSingle.create();
        // The list view exists once create has run, so it is styled here before show.
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing())
            dialog.show();
    }


    // Delay Days Popup

    private void showDelayDayDialog() {
        // Rebuilds the four delay options each time the dialog opens. The stored id, not the row
        // position, is what Go sends as DelayBy.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        ArrayList<SortList> delayList = new ArrayList<>();
        // Rows appear in this order, and the dialog stores the tapped row's id as the tag.
        delayList.add(new SortList("All", 2));
        delayList.add(new SortList("PastDue by 1 Day", 0));
        delayList.add(new SortList("PastDue by 2 Days", 1));
        delayList.add(new SortList("More than 2 Days", 3));
        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);

        builderSingle.setTitle("Select Delay Days");
        delayAdapter.clear();

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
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
            public void onClick(DialogInterface dialog, int which) {
                String strName = delayAdapter.getItem(which);
                selected_days_txt.setText(strName);
                // For example, tapping the fourth row, "More than 2 Days", stores 3, while tapping
                // the first, "All", stores 2, matching the default from findViews.
                selected_days_txt.setTag(delayList.get(which).getId());
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * The tag is the row position itself, so the order of the add calls defines the SortBy codes 0
     * to 4. Inserting or reordering rows changes what is sent, and "Shipment ID" must stay first
     * to match the "0" default from findViews.
     */
    private void showOrderDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Order");
        arrayAdapter.clear();
        arrayAdapter.add("Shipment ID");
        arrayAdapter.add("Location");
        arrayAdapter.add("Date");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delay");


        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                selected_order_txt.setText(strName);
                // Stores an Integer, unlike the String default, and Go's toString treats both the
                // same.
                selected_order_txt.setTag(which);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builderSingle.create();

        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing())
            dialog.show();
    }

}
