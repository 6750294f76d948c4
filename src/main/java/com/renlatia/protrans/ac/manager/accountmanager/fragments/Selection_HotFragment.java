/*
 * Lets the user pick a customer, a delay range and a sort order for the Hot view, then opens
 * AcManagerTabsHomeActivity with those choices. Each choice lives in the tag of its TextView. The
 * pickers write the tags, and the Go button reads them into a JSON object saved under the
 * service_json pref, along with separate CustomerSelection and SortBy prefs. When
 * Utilities.ClickGoInternal is set, getCustomers fetches customers over Retrofit to feed the
 * customer picker; otherwise the customer and bill-to come from prefs and the customer row is
 * hidden. findViews must run before any picker or the Go button, since it binds the views and sets
 * the default tags.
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

public class Selection_HotFragment extends Fragment implements View.OnClickListener {

    private ApiInterface apiService;
    private View rootView;
    private LinearLayout back_btn,selection_customer_lyt, selection_date_lyt, selection_order_lyt;
    private LinearLayout title_lyt,billto_lyt;
    private TextView selected_customer_txt, selected_order_txt, selected_days_txt,customer_name,billto_name;
    private ImageView customer_select_down_arrow;
    private ProgressDialog getCustomers_Dialog, getDalay_Days_Progress, getSortorder_Progress;
    private LinearLayout go_btn;
    private Call<List<Customers>> getCustomersCall;
    /**
     * Counts timeouts of the customer load. onFailure compares it and then increments it, and only
     * onResponse sets it back to zero, so it counts timeouts since the last response of any kind.
     */
    private int timeoutRetries;
    private PopupWindow Slection_CustomerPopup;
    private Call<List<DelayDays>> getDelayDaysCall;
    /**
     * Filled only by a non-empty customer response, with an added All entry (id "0") at index 0
     * ahead of the server rows, so picker row n maps to customerList.get(n).
     */
    List<Customers> customerList = new ArrayList<>();
    List<DelayDays> delaydaysList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_selectoin_fragment_lyt, container, false);
        // apiService has to exist before getCustomers below enqueues its call.
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);
       // When ClickGoInternal is set, the customer row stays tappable and fills from getCustomers.
       if (Utilities.ClickGoInternal){
           // The layout shows "All". Its id "0" is the tag a successful load sets, so Go works even
           // when the load fails or returns no customers.
           selected_customer_txt.setTag("0");
           getCustomers();
           selection_customer_lyt.setClickable(true);
           customer_select_down_arrow.setVisibility(View.VISIBLE);
       }else {
           // Outside internal mode the customer is fixed. The picker row is hidden, and
           // customer_name's tag carries the mCustomerId pref that the Go button uses when
           // selected_customer_txt has no tag.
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
     * Loads the picker's customers with a bearer-token request. A successful response replaces
     * customerList and resets the selection to All, while onFailure either calls this method again
     * after a timeout or shows the error.
     */
    private void getCustomers() {

        // A new non-cancelable dialog is made on each call, so each retry shows its own. It blocks
        // the screen until the response or the final failure dismisses it.
        getCustomers_Dialog = new ProgressDialog(getActivity());
        getCustomers_Dialog.setMessage("Loading...");
        getCustomers_Dialog.setCanceledOnTouchOutside(false);
        getCustomers_Dialog.setCancelable(false);
        if (!getCustomers_Dialog.isShowing()) {
            getCustomers_Dialog.show();
        }
        String Data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        getCustomersCall = apiService.getCustomerselection(Data);
        getCustomersCall.enqueue(new Callback<List<Customers>>() {
            @Override
            public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
                // Once the fragment is detached, its activity and views can no longer be used, so
                // the callback returns before touching them.
                if (!isAdded()) return;
                timeoutRetries = 0;
                if (getCustomers_Dialog.isShowing()) {
                    getCustomers_Dialog.dismiss();
                }
               // On a null or empty body, customerList and the selection keep their previous
               // contents.
               if (response.body()!=null&&response.body().size()>0) {
                   // Clearing first keeps a second successful load from adding a second All entry
                   // and duplicate rows.
                   customerList.clear();
                   Customers mModel = new Customers();
                   mModel.setCustomerId("0");
                   mModel.setCustomerName("All");
                   customerList.add(0, mModel);
                   // For a body of two customers A and B, the list becomes [All(0), A, B] and the
                   // picker shows three rows.
                   customerList.addAll(response.body());
                   if (Utilities.ClickGoInternal){
                       selected_customer_txt.setText("All");
                       selected_customer_txt.setTag("0");
                   }
                }
            }

            @Override
            public void onFailure(Call<List<Customers>> call, Throwable t) {
                if (!isAdded()) return;
                // A timeout restarts the whole load, up to Utilities.TIMEOUT_RETRIES times.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // The retry shows a new dialog, so close the current one first
                    if (getCustomers_Dialog.isShowing()) {
                        getCustomers_Dialog.dismiss();
                    }
                    getCustomers();
                } else {
                    // Any other error, and a timeout past the limit, ends with the exception's
                    // message in a toast and no further attempt.
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (getCustomers_Dialog.isShowing()) {
                        getCustomers_Dialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Builds a single-choice picker from customerList or delaydaysList, chosen by a
     * case-insensitive match on type, and saves the chosen id to a pref instead of a tag. Any
     * other type adds no rows and no cancel button, so only the titled dialog appears.
     */
    private void showCustomerDialog(String type) {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Customer");
        if (type.equalsIgnoreCase("Customer")) {
            arrayAdapter.clear();
            for (Customers c : customerList) {
                arrayAdapter.add(c.getCustomerName());
            }

            builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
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
                            // The adapter was filled from customerList in the same order, so which
                            // indexes both. The id is saved under Selected_customer only when the
                            // shown name matches that entry.
                            if (selected_customer_txt.getText().toString().equalsIgnoreCase(customerList.get(which).getCustomerName())) {
                                Utilities.savePref(getActivity(), "Selected_customer", customerList.get(which).getCustomerId());
                            }
                            dialog.dismiss();
                        }
                    });
        }else if (type.equalsIgnoreCase("Delay_days")) {
            arrayAdapter.clear();
            for (DelayDays c : delaydaysList) {
                arrayAdapter.add(c.getText());
            }

            builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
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
                            selected_days_txt.setText(strName);
                            // The same index rule applies here: the id goes to the
                            // Selected_dalaydays pref only when the shown text matches
                            // delaydaysList at that row.
                            if (selected_days_txt.getText().toString().equalsIgnoreCase(delaydaysList.get(which).getText())) {
                                Utilities.savePref(getActivity(), "Selected_dalaydays", delaydaysList.get(which).getId());
                            }
                            dialog.dismiss();
                        }
                    });
        }
        AlertDialog dialog = builderSingle.create();
        // Every picker in this class gets the same list styling: no vertical scroll bar and a
        // 1-pixel divider in the #44BDC8 color.
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void findViews(View rootView) {
        billto_lyt=(LinearLayout)rootView.findViewById(R.id.billto_lyt);
        customer_name =(TextView)rootView. findViewById(R.id.customer_name);
        billto_name =(TextView)rootView. findViewById(R.id.billto_name);
        title_lyt = (LinearLayout) rootView.findViewById(R.id.title_lyt);
        go_btn = (LinearLayout) rootView.findViewById(R.id.go_btn);
        selection_customer_lyt = (LinearLayout) rootView.findViewById(R.id.selection_customer_lyt);
        selection_date_lyt = (LinearLayout) rootView.findViewById(R.id.selection_date_lyt);
        selection_order_lyt = (LinearLayout) rootView.findViewById(R.id.selection_order_lyt);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        customer_select_down_arrow = (ImageView) rootView.findViewById(R.id.customer_select_down_arrow);
        // Each row gets 90% of Utilities.screenWidth, truncated to whole pixels; a width of 1080
        // gives 972. The one params object is shared by all three rows.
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
        selected_customer_txt = (TextView) rootView.findViewById(R.id.selected_customer_txt);
        selected_days_txt = (TextView) rootView.findViewById(R.id.selected_days_txt);
        selected_order_txt = (TextView) rootView.findViewById(R.id.selected_order_txt);
        // These defaults match the first row of each picker. Tag "2" is the id the delay picker
        // gives All, and "0" is Shipment ID's row index in showOrderDialog.
        selected_days_txt.setText("All");
        selected_days_txt.setTag("2");
        selected_order_txt.setText("Shipment ID");
        selected_order_txt.setTag("0");//'0':Shipment ID,'1':Location,'2':Date,'3':Reference ID,'4':Delay
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
            case R.id.back_btn:
                // Leaving means finishing the host activity, not popping the fragment, and the
                // slide animation plays for that exit.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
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
            case R.id.go_btn:

                // With the internal-mode defaults the object becomes
                // {"CustomerSelection":"0","DelayBy":"2","SortBy":"0"}; outside that mode BilltoId
                // is added from the pref.
                JsonObject obj = new JsonObject();
                // When selected_customer_txt carries no tag, the id in customer_name's tag is used
                // instead.
                if (null != selected_customer_txt.getTag()) {
                    obj.addProperty("CustomerSelection", selected_customer_txt.getTag().toString());
                } else {
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                }
                // Tags are Strings from findViews but Integers once a picker sets them. toString()
                // gives the same digits either way, so Integer 3 and "3" both send "3".
                obj.addProperty("DelayBy", selected_days_txt.getTag().toString());
                obj.addProperty("SortBy", selected_order_txt.getTag().toString());

                if (!Utilities.ClickGoInternal) {
                    obj.addProperty("BilltoId", Utilities.getPref(getActivity(), "BilltoId", ""));
                }

                // The whole selection is saved as one JSON string, and the customer and sort
                // values are also saved as their own prefs just below.
                Utilities.savePref(getActivity(), "service_json", obj.toString());
                if (null != selected_customer_txt.getTag()) {
                    Utilities.savePref(getActivity(), "CustomerSelection", selected_customer_txt.getTag().toString());
                } else {
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                    Utilities.savePref(getActivity(), "CustomerSelection", customer_name.getTag().toString());
                }
                Utilities.savePref(getActivity(),"SortBy",selected_order_txt.getTag().toString());
                // finish() is not called here, so going back from the tabs returns to this screen
                // with the current selections.
                Intent i = new Intent(getActivity(), AcManagerTabsHomeActivity.class);
                i.putExtra("clickedTile", "Hot");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);


                break;
        }
    }

    /**
     * Used by the customer row. It lists customerList names and stores the chosen id in
     * selected_customer_txt's tag for the Go button. If no customers have loaded, the dialog has
     * no rows and the earlier tag stays.
     */
    private void showCustomerDialog() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Customer");
        arrayAdapter.clear();
        if (null!=customerList&&customerList.size()>0) {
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

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        selected_customer_txt.setText(strName);
                        // Row which maps straight to customerList because the adapter was filled
                        // from it in order, so row 0 gives the All id "0".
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
     * Builds the delay picker from a fixed four-entry list. The stored id is not the row index:
     * All sits first but carries 2.
     */
    private void showDelayDayDialog() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        // These labels set the row order of the delay picker. The numbers passed to SortList are
        // what ends up in the tag.
        ArrayList<SortList> delayList = new ArrayList<>();
         delayList.add(new SortList("All", 2)) ;
         delayList.add(new SortList("PastDue by 1 Day", 0)) ;
         delayList.add(new SortList("PastDue by 2 Days", 1)) ;
         delayList.add(new SortList("More than 2 Days", 3)) ;
        final ArrayAdapter<String> delayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Delay Days");
        delayAdapter.clear();
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (null!=delayList&&delayList.size()>0) {
            for (SortList c : delayList) {
                delayAdapter.add(c.getAll());
            }
        }

        builderSingle.setAdapter(delayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping row 1, PastDue by 1 Day, sets the text to that label and the tag
                        // to 0; row 3, More than 2 Days, gives 3.
                        String strName = delayAdapter.getItem(which);
                        selected_days_txt.setText(strName);
                        // The tag becomes the Integer id of the tapped row of delayList.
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
     * Builds the sort picker from five fixed labels. The tapped row index itself becomes the tag,
     * so this order must stay in step with the codes listed in findViews.
     */
    private void showOrderDialog() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Order");
        arrayAdapter.clear();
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

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        selected_order_txt.setText(strName);
                        // which is stored as an Integer: Reference Id at row 3 gives tag 3, which
                        // Go sends as SortBy "3".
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
