/*
 * Lets the user pick a customer, a delay filter and a sort order, then saves them as a JSON string
 * in preferences and opens the tabs home activity on its delivered-today tile. onCreateView picks
 * one of two modes from Utilities.ClickGoInternal. When it is set, customers are fetched from the
 * server into customerList and chosen through a dialog. Otherwise the customer and bill-to come
 * from saved preferences and the customer picker is hidden. Each picker dialog stores its choice's
 * text and id on a TextView, using the view's tag as the store, and the Go handler reads those
 * tags back.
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

public class Selection_DeliveredTodayFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private LinearLayout title_lyt,back_btn;
    private LinearLayout billto_lyt,selection_customer_lyt;
    private TextView customer_name,billto_name;
    private ImageView customer_select_down_arrow;

    private PopupWindow Slection_CustomerPopup;
    // Progress Dialog
    private ProgressDialog getCustomers_Dialog,getSortorder_Progress,getDalay_Days_Progress;
    private ApiInterface apiService;
    private Call<List<Customers>> getCustomersCall;
    /**
     * Counts consecutive socket timeouts for the customer request; reset to zero by any server
     * response, so a later success starts the count over.
     */
    private int timeoutRetries;
    /**
     * Holds the customers in dialog order. After a successful non-empty load, index 0 is the
     * synthetic "All" entry with id "0", followed by the server rows in the order received.
     */
    List<Customers> customerList = new ArrayList<Customers>();
    private Call<List<DelayDays>> getDelayDaysCall;
    List<DelayDays> delaydaysList = new ArrayList<>();

    private TextView selected_customer_txt,selected_days_txt,selected_order_txt;
    private LinearLayout  go_btn;
    private LinearLayout selection_date_lyt,selection_order_lyt;


    /**
     * Views must be bound by findViews before the branch below, because both modes write to them
     * and getCustomers' callback sets selected_customer_txt.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.customer_selectoin_fragment_lyt, container, false);
        // API Config Class Init
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);

        findViews(rootView);

        // Internal mode: the customer is chosen here from a server list. In the other mode the
        // customer and bill-to were chosen earlier and are read from preferences.
        if (Utilities.ClickGoInternal) {

            // The layout shows "All". Its id "0" is the tag a successful load sets, so Go works even
            // when the load fails or returns no customers.
            selected_customer_txt.setTag("0");
            getCustomers();

            selection_customer_lyt.setClickable(true);

            customer_select_down_arrow.setVisibility(View.VISIBLE);
        }
        else{
            // Hides the customer picker entirely, so the only customer source for Go in this mode
            // is the tag set on customer_name below.
            title_lyt.setVisibility(View.GONE);
            selection_customer_lyt.setVisibility(View.GONE);

            billto_lyt.setVisibility(View.VISIBLE);

            customer_name.setText(Utilities.getPref(getActivity(),"Selected_Customer",""));
            // Go falls back to this tag for CustomerSelection whenever selected_customer_txt
            // carries no tag.
            customer_name.setTag(Utilities.getPref(getActivity(),"mCustomerId",""));
            billto_name.setText(Utilities.getPref(getActivity(),"Billto_Name",""));
        }

        return rootView;
    }

    /**
     * Builds a new progress dialog on each call, including retries, so the callbacks dismiss
     * whichever dialog getCustomers_Dialog points at now. The dialog cannot be cancelled by the
     * user and closes only from a callback.
     */
    private void getCustomers() {
        getCustomers_Dialog = new ProgressDialog(getActivity());
        getCustomers_Dialog.setMessage("Loading...");
        getCustomers_Dialog.setCanceledOnTouchOutside(false);
        getCustomers_Dialog.setCancelable(false);

        if (!getCustomers_Dialog.isShowing()) {
            getCustomers_Dialog.show();
        }

        // The saved access token is sent as a bearer token; an unset token yields the header
        // "Bearer " with nothing after it.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        getCustomersCall = apiService.getCustomerselection(data);
        getCustomersCall.enqueue(new Callback<List<Customers>>() {
            @Override
            public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {

                // Stops the callback once the fragment is detached, since getActivity() and the
                // views may no longer be usable.
                if (!isAdded()) return;
                timeoutRetries = 0;
                if (getCustomers_Dialog.isShowing()) {
                    getCustomers_Dialog.dismiss();
                }

                // A null or empty body leaves customerList unchanged. On the first load the list
                // stays empty, and the customer dialog then offers only cancel.
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        // Clearing first keeps the list from growing duplicates if a later load
                        // succeeds. Inserting "All" at index 0 keeps dialog positions aligned with
                        // list indexes.
                        customerList.clear();
                        Customers mModel = new Customers();
                        mModel.setCustomerId("0");
                        mModel.setCustomerName("All");
                        customerList.add(0, mModel);
                        customerList.addAll(response.body());

                        // Resets the visible choice to match the new list's first entry,
                        // overwriting any pick made before the response arrived.
                        if(Utilities.ClickGoInternal){
                            selected_customer_txt.setText("All");
                            selected_customer_txt.setTag("0");
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<List<Customers>> call, Throwable t) {
                if (!isAdded()) return;
                // Only socket timeouts retry, with a fresh call and dialog, up to
                // Utilities.TIMEOUT_RETRIES times. Any other failure, or the last timeout, shows
                // the message and stops.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (getCustomers_Dialog.isShowing()) {
                        getCustomers_Dialog.dismiss();
                    }
                    getCustomers();
                } else {
                    Utilities.showToast(getActivity(), t.getMessage());

                    if (getCustomers_Dialog.isShowing()) {
                        getCustomers_Dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Binds the views, wires every clickable layout to this fragment's onClick, and sets the
     * default delay and sort choices that Go sends if the user never opens those dialogs.
     */
    private void findViews(View rootView) {

        billto_lyt = (LinearLayout)rootView.findViewById(R.id.billto_lyt);
        customer_name = (TextView)rootView.findViewById(R.id.customer_name);
        billto_name = (TextView)rootView.findViewById(R.id.billto_name);

        title_lyt = (LinearLayout)rootView.findViewById(R.id.title_lyt);
        go_btn = (LinearLayout) rootView.findViewById(R.id.go_btn);

        selection_customer_lyt = (LinearLayout)rootView.findViewById(R.id.selection_customer_lyt);
        selection_date_lyt = (LinearLayout)rootView.findViewById(R.id.selection_date_lyt);
        selection_order_lyt = (LinearLayout)rootView.findViewById(R.id.selection_order_lyt);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        customer_select_down_arrow = (ImageView) rootView.findViewById(R.id.customer_select_down_arrow);

        // One LayoutParams object is shared by all three selection rows, giving each a width of
        // 90% of Utilities.screenWidth, centred. For example, a screen width of 1080 gives 972
        // pixels.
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

        // Tag "2" matches the id of the "All" entry in showDelayDayDialog, and tag "0" matches
        // position 0, "Shipment ID", in showOrderDialog. The defaults therefore equal picking
        // those entries.
        selected_days_txt.setText("All");
        selected_days_txt.setTag("2");
        selected_order_txt.setText("Shipment ID");
        selected_order_txt.setTag("0");

    }

    /**
     * Dispatches on the clicked view's id. The three selection rows open their pickers, Go saves
     * the choices and opens the next screen, and back closes the activity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.selection_customer_lyt:
                showCustomerDialog();
                break;

            case R.id.selection_date_lyt:
                showDelayDayDialog();
                break;

            case R.id.selection_order_lyt:
                showOrderDialog();

                break;

            case R.id.go_btn:
                JsonObject obj = new JsonObject();
                // In internal mode the tag is always at least "0" from onCreateView. Otherwise
                // this falls back to the preference-loaded id on customer_name.
                if(selected_customer_txt.getTag()!=null){
                    obj.addProperty("CustomerSelection", selected_customer_txt.getTag().toString());
                }else{
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                }

                // Tags may be a String (the defaults) or an Integer (set from a dialog).
                // toString() gives the same text either way.
                obj.addProperty("DelayBy", selected_days_txt.getTag().toString());
                obj.addProperty("SortBy", selected_order_txt.getTag().toString());

                // BilltoId is sent only in the preference-driven mode, where a bill-to was chosen
                // earlier.
                if (!Utilities.ClickGoInternal) {

                    obj.addProperty("BilltoId", Utilities.getPref(getActivity(),"BilltoId",""));
                }

                // The whole selection is serialized at this point. Properties added to obj after
                // this line do not reach the saved string.
                Utilities.savePref(getActivity(), "service_json", obj.toString());

                // CustomerSelection is also saved on its own, separately from the JSON string,
                // with the same tag-or-fallback choice as above.
                if(selected_customer_txt.getTag()!=null){
                    Utilities.savePref(getActivity(), "CustomerSelection", selected_customer_txt.getTag().toString());
                }else{
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                    Utilities.savePref(getActivity(),"CustomerSelection",customer_name.getTag().toString());
                }
                // The next screen reads its filter from the saved preferences rather than from
                // extras; only the tile name travels in the intent.
                Intent i = new Intent(getActivity(), AcManagerTabsHomeActivity.class);
                i.putExtra("clickedTile", "Delivered_Today");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            // Closes the whole host activity, not just this fragment, with a slide-back animation.
            case R.id.back_btn:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;

        }
    }

    /**
     * Shows customer names in customerList order, so the tapped position maps straight to the same
     * index in customerList.
     */
    private void showCustomerDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Customer");
        arrayAdapter.clear();

        if (customerList != null) {
            if (customerList.size() > 0) {
                for (Customers c : customerList) {
                    arrayAdapter.add(c.getCustomerName());
                }
            }
        }

        builderSingle.setNegativeButton("cancel",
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
                        // Stores the customer id string, not the position. For example, tapping
                        // position 0 after a load stores "0" for "All".
                        selected_customer_txt.setTag(customerList.get(which).getCustomerId());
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

    /**
     * The delay ids do not follow display order. Tapping "PastDue by 2 Days" (position 2) sets tag
     * 1, so Go sends DelayBy "1".
     */
    private void showDelayDayDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        ArrayList<SortList> delayList = new ArrayList<SortList>();
        // The list is rebuilt on every open, and the click handler reads it by position, so labels
        // and ids must be added in matching order.
        delayList.add(new SortList("All",2));
        delayList.add(new SortList("PastDue by 1 Day",0));
        delayList.add(new SortList("PastDue by 2 Days",1));
        delayList.add(new SortList("More than 2 Days",3));

        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Delay Days");
        delayAdapter.clear();

        builderSingle.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        if (delayList != null) {
            if (delayList.size() > 0) {
                for (SortList c : delayList) {
                    delayAdapter.add(c.getAll());
                }
            }
        }

        builderSingle.setAdapter(delayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = delayAdapter.getItem(which);
                        selected_days_txt.setText(strName);
                        selected_days_txt.setTag(delayList.get(which).getId());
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

    /**
     * The sort key sent by Go is the tapped position itself. Shipment ID, Location, Date,
     * Reference Id and Delay give 0 to 4, so adding or reordering entries changes the SortBy
     * values sent.
     */
    private void showOrderDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Order");
        arrayAdapter.clear();

        arrayAdapter.add("Shipment ID");
        arrayAdapter.add("Location");
        arrayAdapter.add("Date");
        arrayAdapter.add("Reference Id");

        arrayAdapter.add("Delay");

        builderSingle.setNegativeButton("cancel",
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
                        // Stores an Integer position. For example, tapping "Date" sets tag 2,
                        // which Go turns into SortBy "2" through toString().
                        selected_order_txt.setTag(which);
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

}
