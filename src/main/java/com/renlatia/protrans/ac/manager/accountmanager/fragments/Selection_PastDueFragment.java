/*
 * Lets a user pick the filters for a past-due list (customer, delay and sort order), then saves
 * them to preferences and opens AcManagerTabsHomeActivity. Utilities.ClickGoInternal chooses the
 * mode. In internal mode the customer list is fetched over Retrofit, with retries on timeout.
 * Otherwise the customer and bill-to names are read from preferences and the customer row is
 * hidden. Each selection row opens an AlertDialog list, and the chosen entry's id is kept as the
 * tag of that row's TextView. Go reads those tags to build the request JSON, so every tag must be
 * set, by defaults or by a dialog, before Go is pressed.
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

public class Selection_PastDueFragment extends Fragment implements View.OnClickListener {

    private LinearLayout back_btn;
    private LinearLayout billto_lyt, selection_root_lyt, go_btn;
    private LinearLayout title_lyt;
    private TextView customer_name, billto_name;

    /**
     * Its positions match the rows of the customer dialog. After a successful load, index 0 is the
     * added "All" entry with id "0" and the server's customers follow in response order.
     */
    List<Customers> customerList = new ArrayList<>();
    List<DelayDays> delaydaysList = new ArrayList<>();
    private View rootView;
    private LinearLayout selection_date_lyt, selection_order_lyt;
    private LinearLayout selection_customer_lyt;
    private ImageView customer_select_down_arrow;
    private TextView selected_customer_txt, selected_days_txt, selected_order_txt;
    private PopupWindow Slection_CustomerPopup;

    private ProgressDialog getCustomers_Dialog, getDalay_Days_Progress, getSortorder_Progress;

    private Call<List<Customers>> getCustomersCall;
    /**
     * Counts consecutive timeouts of the customer request. Any response resets it to 0, and
     * onFailure post-increments it when it checks the limit.
     */
    private int timeoutRetries;
    private Call<List<DelayDays>> getDelayDaysCall;

    private ApiInterface apiService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // apiService must exist and findViews must run before getCustomers, because the callback
        // writes to selected_customer_txt and reads getCustomers_Dialog.
        rootView = inflater.inflate(R.layout.customer_selectoin_fragment_lyt, container, false);
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);
        if (Utilities.ClickGoInternal) {
            // The layout shows "All". Its id "0" is the tag a successful load sets, so Go works even
            // when the load fails or returns no customers.
            selected_customer_txt.setTag("0");
            getCustomers();
            selection_customer_lyt.setClickable(true);
            customer_select_down_arrow.setVisibility(View.VISIBLE);
        } else {
            // Outside internal mode selected_customer_txt gets no tag from this code, so Go falls
            // back to the customer id stored as customer_name's tag below.
            title_lyt.setVisibility(View.GONE);
            selection_customer_lyt.setVisibility(View.GONE);
            billto_lyt.setVisibility(View.VISIBLE);
            customer_name.setText(Utilities.getPref(getActivity(), "Selected_Customer", ""));
            customer_name.setTag(Utilities.getPref(getActivity(), "mCustomerId", ""));
            billto_name.setText(Utilities.getPref(getActivity(), "Billto_Name", ""));
        }
        return rootView;
    }

    /**
     * Each call builds and shows a new non-cancelable dialog, so the user can't interact until the
     * request ends. A timeout retry calls this again and so creates another dialog.
     */
    private void getCustomers() {
        getCustomers_Dialog = new ProgressDialog(getActivity());
        getCustomers_Dialog.setMessage("Loading...");
        getCustomers_Dialog.setCanceledOnTouchOutside(false);
        getCustomers_Dialog.setCancelable(false);
        if (!getCustomers_Dialog.isShowing()) {
            getCustomers_Dialog.show();
        }
        // The stored access token goes into a Bearer Authorization value. An empty preference
        // still yields just "Bearer ".
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        getCustomersCall = apiService.getCustomerselection(data);
        getCustomersCall.enqueue(new Callback<List<Customers>>() {
            @Override
            public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
                // Once the fragment is detached, getActivity() is null and the views are gone, so
                // a late callback must return before touching either.
                if (!isAdded()) return;
                timeoutRetries = 0;
                if (getCustomers_Dialog.isShowing())
                    getCustomers_Dialog.dismiss();
                // A null or empty body leaves customerList and the selected customer as they were.
                // In internal mode that means the "All" default set in onCreateView.
                if (response.body() != null && response.body().size() > 0) {
                    // Clearing first keeps a repeated load from duplicating entries. Putting "All"
                    // at index 0 keeps dialog positions equal to list positions. For example, a
                    // body of [A, B] becomes ["All", A, B], and tapping row 2 selects B's id.
                    customerList.clear();
                    Customers mModel = new Customers();
                    mModel.setCustomerId("0");
                    mModel.setCustomerName("All");
                    customerList.add(0, mModel);
                    customerList.addAll(response.body());
                    if (Utilities.ClickGoInternal) {
                        selected_customer_txt.setText("All");
                        selected_customer_txt.setTag("0");
                    }

                }
            }

            @Override
            public void onFailure(Call<List<Customers>> call, Throwable t) {
                if (!isAdded()) return;
                // Only timeouts are retried, and only while the count is below
                // Utilities.TIMEOUT_RETRIES. With a limit of 3, counts 0, 1 and 2 pass, so three
                // retries are made and the fourth timeout falls to the else branch.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // close the current dialog before the retry opens a new one
                    if (getCustomers_Dialog.isShowing())
                        getCustomers_Dialog.dismiss();
                    getCustomers();
                } else {
                    // Other errors show the throwable's message and end the load, leaving
                    // customerList unchanged.
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (getCustomers_Dialog.isShowing())
                        getCustomers_Dialog.dismiss();
                }
            }
        });

    }

    private void findViews(View rootView) {
        selection_root_lyt = (LinearLayout) rootView.findViewById(R.id.selection_root_lyt);
        title_lyt = (LinearLayout) rootView.findViewById(R.id.title_lyt);
        billto_lyt = (LinearLayout) rootView.findViewById(R.id.billto_lyt);
        customer_name = (TextView) rootView.findViewById(R.id.customer_name);
        billto_name = (TextView) rootView.findViewById(R.id.billto_name);

        go_btn = (LinearLayout) rootView.findViewById(R.id.go_btn);
        selection_customer_lyt = (LinearLayout) rootView.findViewById(R.id.selection_customer_lyt);
        selection_date_lyt = (LinearLayout) rootView.findViewById(R.id.selection_date_lyt);
        selection_order_lyt = (LinearLayout) rootView.findViewById(R.id.selection_order_lyt);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        // One shared params object gives the three selection rows a width of 90% of
        // Utilities.screenWidth, centered horizontally.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) (Utilities.screenWidth * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        selection_customer_lyt.setLayoutParams(llp);
        selection_date_lyt.setLayoutParams(llp);
        selection_order_lyt.setLayoutParams(llp);

        back_btn.setOnClickListener(this);
        go_btn.setOnClickListener(this);
        selection_customer_lyt.setOnClickListener(this);
        selection_date_lyt.setOnClickListener(this);
        selection_order_lyt.setOnClickListener(this);
        customer_select_down_arrow = (ImageView) rootView.findViewById(R.id.customer_select_down_arrow);
        selected_customer_txt = (TextView) rootView.findViewById(R.id.selected_customer_txt);
        selected_days_txt = (TextView) rootView.findViewById(R.id.selected_days_txt);
        selected_order_txt = (TextView) rootView.findViewById(R.id.selected_order_txt);

        // The defaults mirror the dialogs' first entries. Delay "All" carries "2", the id of
        // ("All", 2) in showDelayDayDialog. Order "Shipment ID" carries "0", its position in
        // showOrderDialog. These are strings while the dialogs set numbers, but Go uses toString
        // on both, so the sent values agree.
        selected_days_txt.setText("All");
        selected_days_txt.setTag("2");
        selected_order_txt.setText("Shipment ID");
        selected_order_txt.setTag("0");
    }


    /**
     * Lists the customer names in customerList order. If nothing has loaded, the dialog shows only
     * the title and cancel.
     */
    private void showCustomerDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Customer");
        arrayAdapter.clear();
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
        builderSingle.setAdapter(
                arrayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        String strName = arrayAdapter.getItem(which);
                        selected_customer_txt.setText(strName);
                        // The adapter was filled from customerList in the same order, so the
                        // tapped position indexes straight into it.
                        selected_customer_txt.setTag(customerList.get(which).getCustomerId());
                        dialog.dismiss();

                    }
                });

        final AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Every dialog here draws a one-pixel divider in the same fixed color.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Shows the delay choices. Only the labels from delayList reach the adapter; the selected tag
     * is the DelayBy id of the tapped entry.
     */
    private void showDelayDayDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayList<SortList> delayList = new ArrayList<>();
        // The ids are not in display order: "All" is 2, one day is 0, two days is 1 and more than
        // two days is 3. The id, not the position, is what Go sends as DelayBy.
        delayList.add(new SortList("All", 2));
        delayList.add(new SortList("PastDue by 1 Day", 0));
        delayList.add(new SortList("PastDue by 2 Days", 1));
        delayList.add(new SortList("More than 2 Days", 3));
        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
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
                delayAdapter.add(c.getAll());
            }
        }

        builderSingle.setAdapter(
                delayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        String strName = delayAdapter.getItem(which);
                        selected_days_txt.setText(strName);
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

    /**
     * The sort code sent as SortBy is the row position, so the order of these adds defines the
     * codes: Shipment ID 0, Location 1, Date 2, Reference Id 3, Delay 4.
     */
    private void showOrderDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Order");
        arrayAdapter.clear();
        arrayAdapter.add("Shipment ID");
        arrayAdapter.add("Location");
        arrayAdapter.add("Date");
        arrayAdapter.add("Reference Id ");
        arrayAdapter.add("Delay");
        builderSingle.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(
                arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        String strName = arrayAdapter.getItem(which);
                        selected_order_txt.setText(strName);
                        // The position is boxed to an Integer tag, and Go's toString turns it back
                        // into text, for example "2" for Date.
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

    @Override
    public void onClick(View view) {
        // Each handled id belongs to a view given this listener in findViews; any other id falls
        // through to default.
        int id = view.getId();

        switch (id) {
            case R.id.back_btn:
                // Closing the host activity is how this screen goes back; the slide animation is
                // then applied to that exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.go_btn:
                JsonObject obj = new JsonObject();
                // In internal mode the customer tag is set to "0" in onCreateView, so it is never
                // null there. The fallback to customer_name's tag serves the other mode.
                if (selected_customer_txt.getTag() != null) {
                    obj.addProperty("CustomerSelection", selected_customer_txt.getTag().toString());
                } else {
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                }
                // DelayBy and SortBy always have tags, because findViews sets both defaults before
                // any click.
                obj.addProperty("DelayBy", selected_days_txt.getTag().toString());
                obj.addProperty("SortBy", selected_order_txt.getTag().toString());
                // The bill-to id is sent only outside internal mode, where a single customer and
                // bill-to come from preferences.
                if (!Utilities.ClickGoInternal) {
                    obj.addProperty("BilltoId", Utilities.getPref(getActivity(), "BilltoId", ""));
                }
                // The whole filter is stored as one JSON string under "service_json".
                // CustomerSelection and SortBy are also saved as separate preferences below.
                Utilities.savePref(getActivity(), "service_json", obj.toString());
                if (selected_customer_txt.getTag() != null) {
                    Utilities.savePref(getActivity(), "CustomerSelection", selected_customer_txt.getTag().toString());
                } else {
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                    Utilities.savePref(getActivity(), "CustomerSelection", customer_name.getTag().toString());
                }
                Utilities.savePref(getActivity(), "SortBy", selected_order_txt.getTag().toString());
                Intent i = new Intent(getActivity(), AcManagerTabsHomeActivity.class);
                // The "clickedTile" extra tells AcManagerTabsHomeActivity that the selection came
                // from the past-due tile.
                i.putExtra("clickedTile","Past_Due");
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
            default:
                break;
        }
    }
}
