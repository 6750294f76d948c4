/*
 * Lets the user pick a customer, a delay filter and a sort order, then saves them as a JSON
 * request body in preferences and opens the tabbed home activity on the Delivering Tomorrow tile.
 * When Utilities.ClickGoInternal is set, the customer list is fetched from the API with a bearer
 * token and the customer row opens a picker. Otherwise the customer row is hidden, and the
 * customer and bill-to come from saved preferences. Each picker writes the chosen label into a
 * TextView and the value to send into that view's tag, and Go reads only the tags. findViews must
 * run before getCustomers, because the request's callback writes to selected_customer_txt.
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

/**
 * Handles its own clicks: findViews registers it on the back button, the Go button and the three
 * selection rows, and onClick dispatches by view id.
 */
public class Selection_DeliveringTomorrowFragment extends Fragment implements View.OnClickListener {
    /**
     * Rows of the customer picker, in display order. After a non-empty load, index 0 is the "All"
     * entry with id "0" and the server's customers follow, so a picker row index is also an index
     * into this list.
     */
    List<Customers> customerList = new ArrayList<>();
    List<DelayDays> delaydaysList = new ArrayList<>();
    private View rootView;
    private LinearLayout selection_customer_lyt, selection_date_lyt, selection_order_lyt, go_btn, back_btn;
    private LinearLayout title_lyt;
    private TextView selected_customer_txt, selected_days_txt, selected_order_txt, customer_name, billto_name;
    private LinearLayout billto_lyt;
    private ImageView customer_select_down_arrow;
    private PopupWindow Slection_CustomerPopup;
    private ApiInterface apiService;
    private ProgressDialog getCustomers_Dialog, getDalay_Days_Progress, getSortorder_Progress;
    private Call<List<Customers>> getCustomersCall;
    /**
     * Counts consecutive timeout retries of the customer load. A response resets it to zero, and
     * other failures leave it unchanged.
     */
    private int timeoutRetries;
    private Call<List<DelayDays>> getDelayDaysCall;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_selectoin_fragment_lyt, container, false);
        // Built on every view creation; getCustomers needs it, so it is set before the mode branch
        // below.
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);
        // Chooses between internal mode, with a customer picker, and bill-to mode, where the
        // customer is fixed from preferences and no request is made.
        if (Utilities.ClickGoInternal) {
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
            customer_name.setText(Utilities.getPref(getActivity(), "Selected_Customer", ""));
            // The stored customer id goes into this tag so that Go can fall back to it when
            // selected_customer_txt has no tag.
            customer_name.setTag(Utilities.getPref(getActivity(), "mCustomerId", ""));
            billto_name.setText(Utilities.getPref(getActivity(), "Billto_Name", ""));
        }
        return rootView;
    }

    /**
     * Shows a blocking progress dialog and fetches the customer list asynchronously; the results
     * are handled only in the callbacks below.
     */
    private void getCustomers() {
        {
            getCustomers_Dialog = new ProgressDialog(getActivity());
            getCustomers_Dialog.setMessage("Loading...");
            getCustomers_Dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by the user, so the screen stays blocked until a
            // response, a non-timeout failure or the last timeout retry.
            getCustomers_Dialog.setCancelable(false);
            if (!getCustomers_Dialog.isShowing())
                getCustomers_Dialog.show();

            String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
            // The call is kept in getCustomersCall, and each retry replaces it with a new one.
            getCustomersCall = apiService.getCustomerselection(data);
            getCustomersCall.enqueue(new Callback<List<Customers>>() {
                @Override
                public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
                    // Once the fragment is no longer added, the callback returns before touching
                    // views, dialogs or the activity.
                    if (!isAdded()) return;
                    // Any response, even one with an error status, ends the run of retries.
                    timeoutRetries = 0;
                    if (getCustomers_Dialog.isShowing())
                        getCustomers_Dialog.dismiss();
                    // A null body, as on an error status, or an empty list leaves customerList and
                    // the labels as they were, with no message. The picker then keeps whatever
                    // rows it had, which is none on the first load.
                    if (response.body() != null && response.body().size() > 0) {
                        // Clearing first keeps a repeated load from duplicating rows.
                        customerList.clear();
                        Customers mModel = new Customers();
                        mModel.setCustomerId("0");
                        mModel.setCustomerName("All");
                        customerList.add(0, mModel);
                        customerList.addAll(response.body());
                        // Resets the label and tag to "All" so they match the new row 0.
                        if (Utilities.ClickGoInternal) {
                            selected_customer_txt.setText("All");
                            selected_customer_txt.setTag("0");
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<Customers>> call, Throwable t) {
                    if (!isAdded()) return;
                    // A timeout starts a fresh request with a new progress dialog. This repeats
                    // up to Utilities.TIMEOUT_RETRIES times.
                    if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                        Utilities.showToast(getActivity(), "Please check your internet connection.");
                        // The retry shows a new dialog, so close the current one first
                        if (getCustomers_Dialog.isShowing())
                            getCustomers_Dialog.dismiss();
                        // This replaces getCustomers_Dialog and getCustomersCall with new objects.
                        // The callbacks read the field, so later dismisses act on the new dialog.
                        getCustomers();
                    } else {
                        // Non-timeout failures and the last timeout end here, with the exception
                        // message and no retry; customerList stays as it was.
                        Utilities.showToast(getActivity(), t.getMessage());
                        if (getCustomers_Dialog.isShowing())
                            getCustomers_Dialog.dismiss();
                    }
                }
            });
        }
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
        // One LayoutParams object, 90% of Utilities.screenWidth wide and centered, is shared by
        // the three rows, so a later change to it affects all of them.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) (Utilities.screenWidth * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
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

        // The defaults are String tags, while the dialogs later store Integers. Go calls
        // toString() on the tag, so both forms send the same text.
        selected_days_txt.setText("All");
        // Matches the "All" row of the delay picker, whose id is 2.
        selected_days_txt.setTag("2");
        selected_order_txt.setText("Shipment ID");
        // Matches row 0, "Shipment ID", of the order picker, which uses the row index as its tag.
        selected_order_txt.setTag("0");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_btn:
                // finish() comes before overridePendingTransition so that the slide animation
                // applies to this closing.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.go_btn:
                JsonObject obj = new JsonObject();
                // Without a tag on selected_customer_txt, the stored mCustomerId held in
                // customer_name's tag is sent instead.
                if (selected_customer_txt.getTag() != null)
                    obj.addProperty("CustomerSelection", selected_customer_txt.getTag().toString());
                else
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                obj.addProperty("DelayBy", selected_days_txt.getTag().toString());
                obj.addProperty("SortBy", selected_order_txt.getTag().toString());
                // Only bill-to mode adds BilltoId, read from preferences.
                if (!Utilities.ClickGoInternal) {
                    obj.addProperty("BilltoId", Utilities.getPref(getActivity(), "BilltoId", ""));
                }
                // With the defaults in internal mode, the stored text is
                // {"CustomerSelection":"0","DelayBy":"2","SortBy":"0"}. Choosing "PastDue by 2
                // Days" and "Date" changes it to DelayBy "1" and SortBy "2".
                Utilities.savePref(getActivity(), "service_json", obj.toString());

                // The customer id is also stored on its own under CustomerSelection, using the
                // same tag-or-fallback rule as the JSON.
                if (selected_customer_txt.getTag() != null)
                    Utilities.savePref(getActivity(), "CustomerSelection", selected_customer_txt.getTag().toString());
                else {
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                    Utilities.savePref(getActivity(), "CustomerSelection", customer_name.getTag().toString());
                }
                // This fragment's activity is not finished, so going back from the tabs screen
                // returns here.
                Intent i = new Intent(getActivity(), AcManagerTabsHomeActivity.class);
                i.putExtra("clickedTile", "Delivering_Tomorrow");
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

    /**
     * Builds a fresh dialog on each call from customerList. Before the load finishes, or if it
     * failed, the list is empty and only the title and the cancel button show.
     */
    private void showCustomerDialog() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Customer");

        arrayAdapter.clear();

        if (customerList != null && customerList.size() > 0) {
            for (Customers c : customerList) {
                arrayAdapter.add(c.getCustomerName());
            }
        }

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
                selected_customer_txt.setText(strName);
                // The adapter was filled from customerList in order, so row which is element which
                // of customerList. Choosing "All" stores "0".
                selected_customer_txt.setTag(customerList.get(which).getCustomerId());
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Rows are separated by a one-pixel line in a fixed color.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);

        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Offers four fixed delay filters whose ids are not in row order, so the stored value comes
     * from the SortList entry, not from the row position.
     */
    private void showDelayDayDialog() {

        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        // Only each entry's label is shown; its number is the DelayBy id the tag takes.
        final ArrayList<SortList> delayList = new ArrayList<>();
        delayList.add(new SortList("All", 2));
        delayList.add(new SortList("PastDue by 1 Day", 0));
        delayList.add(new SortList("PastDue by 2 Days", 1));
        delayList.add(new SortList("More than 2 Days", 3));
        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Delay Days");

        delayAdapter.clear();

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (delayList != null && delayList.size() > 0) {
            for (SortList c : delayList) {
                // Only the label goes into the adapter, so the dialog rows line up with delayList
                // by index.
                delayAdapter.add(c.getAll());
            }
        }

        builderSingle.setAdapter(delayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, row 1, "PastDue by 2 Days", sets the label to that text and the tag
                // to 1.
                String strName = delayAdapter.getItem(which);
                selected_days_txt.setText(strName);
                // The tag becomes the row's id, and Go sends it as DelayBy.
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
     * Offers five sort orders and stores the row index itself as the tag, so the SortBy value is
     * the position: Shipment ID 0, Location 1, Date 2, Reference Id 3, Delay 4. Reordering or
     * inserting rows changes what is sent.
     */
    private void showOrderDialog() {

        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Order");

        arrayAdapter.clear();
        // The first row must stay "Shipment ID", because findViews sets that label with tag "0" as
        // the default.
        arrayAdapter.add("Shipment ID");
        arrayAdapter.add("Location");
        arrayAdapter.add("Date");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delay");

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
                selected_order_txt.setText(strName);
                // Unlike the customer picker, no backing list is read here; which is the only link
                // between a label and the value sent.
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
