/*
 * Lets the user choose a customer, a delay filter and a sort order, stores them as a JSON string
 * preference and opens AcManagerTabsHomeActivity with clickedTile set to "Expedite". It has two
 * modes chosen by Utilities.ClickGoInternal: either customers are loaded from the API with an
 * "All" entry in front, or the customer and bill-to come fixed from stored preferences. Each
 * selection row opens a single-choice AlertDialog that writes the chosen label into a TextView and
 * the matching id into that view's tag. The Go handler reads only those tags. customerList is
 * filled by getCustomers and read by position in showCustomerDialog, so both must keep the same
 * order.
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

public class Selection_ExpediteFragment extends Fragment implements View.OnClickListener {

    private LinearLayout title_lyt, selection_customer_lyt, selection_date_lyt, selection_order_lyt, go_btn, back_btn,billto_lyt;
    private ImageView customer_select_down_arrow;
    private View rootView;
    private ProgressDialog getCustomers_Dialog, getDalay_Days_Progress, getSortorder_Progress;
    private PopupWindow Slection_CustomerPopup;
    private TextView selected_customer_txt, selected_days_txt, selected_order_txt,customer_name,billto_name;

    private ApiInterface apiService;
    private Call<List<Customers>> getCustomersCall;
    /**
     * Counts consecutive timeouts of the customer load across the chained retries. Any response
     * resets it to zero.
     */
    private int timeoutRetries;
    private Call<List<DelayDays>> getDelayDaysCall;

    /**
     * After a successful load, index 0 holds the "All" entry with id "0" and the API's customers
     * follow in order. Positions in the customer dialog are indices into this list.
     */
    List<Customers> customerList = new ArrayList<>();
    List<DelayDays> delaydaysList = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_selectoin_fragment_lyt, container, false);
        // apiService must exist before getCustomers runs in the internal branch below.
        apiService = ApiClient_MGR.getClient(getActivity()).create(ApiInterface.class);
        // Views are looked up first because both branches and the defaults in findViews write to
        // them.
        findViews(rootView);
        if (Utilities.ClickGoInternal) {
            // The layout shows "All". Its id "0" is the tag a successful load sets, so Go works even
            // when the load fails or returns no customers.
            selected_customer_txt.setTag("0");
            getCustomers();
            selection_customer_lyt.setClickable(true);
            customer_select_down_arrow.setVisibility(View.VISIBLE);
        } else {
            // In this mode the customer row is hidden and selected_customer_txt gets no tag here,
            // so Go falls back to customer_name's tag, taken from the mCustomerId preference.
            title_lyt.setVisibility(View.GONE);
            selection_customer_lyt.setVisibility(View.GONE);
            billto_lyt.setVisibility(View.VISIBLE);
            customer_name.setText(Utilities.getPref(getActivity(),"Selected_Customer",""));
            customer_name.setTag(Utilities.getPref(getActivity(),"mCustomerId",""));
            billto_name.setText(Utilities.getPref(getActivity(),"Billto_Name",""));
        }

        return rootView;
    }

    private void getCustomers() {
        // Each call, retries included, builds a fresh dialog and overwrites this field, so the
        // callbacks dismiss only the latest one.
        getCustomers_Dialog = new ProgressDialog(getActivity());
        getCustomers_Dialog.setMessage("Loading...");
        getCustomers_Dialog.setCanceledOnTouchOutside(false);
        getCustomers_Dialog.setCancelable(false);
        if (!getCustomers_Dialog.isShowing()) {
            getCustomers_Dialog.show();
        }
        // The header is "Bearer " followed by the stored token. It is empty when the preference is
        // absent.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        getCustomersCall = apiService.getCustomerselection(data);
        getCustomersCall.enqueue(new Callback<List<Customers>>() {
            @Override
            public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
                // Once the fragment is detached, getActivity can return null, so the callback does
                // no UI work.
                if (!isAdded()) return;
                // Any response, even an error status, ends the timeout streak.
                timeoutRetries = 0;
                if (getCustomers_Dialog.isShowing()) {
                    getCustomers_Dialog.dismiss();
                }
                // A null or empty body leaves customerList as it was, which is empty on a first
                // load, and the dialog then lists nothing.
                if (response.body() != null && response.body().size() > 0) {
                    customerList.clear();
                    Customers mModel = new Customers();
                    mModel.setCustomerId("0");
                    mModel.setCustomerName("All");
                    // "All" goes first so dialog row 0 maps to id "0". For example, a body of
                    // three customers gives four rows, and row 2 sends the id of the body's second
                    // customer.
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
                // Each timeout shows a toast and calls getCustomers again, up to
                // Utilities.TIMEOUT_RETRIES times.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // the retry creates a new dialog, so close the current one first
                    if (getCustomers_Dialog.isShowing()) {
                        getCustomers_Dialog.dismiss();
                    }
                    getCustomers();
                } else {
                    // Reached by non-timeout failures and by a timeout once the limit is used up.
                    // The toast shows the throwable's message.
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (getCustomers_Dialog.isShowing()) {
                        getCustomers_Dialog.dismiss();
                    }
                }
            }
        });
    }

    private void findViews(View rootView) {
        billto_lyt = (LinearLayout)rootView.findViewById(R.id.billto_lyt);
        customer_name = (TextView)rootView.findViewById(R.id.customer_name);
        billto_name = (TextView)rootView.findViewById(R.id.billto_name);
        title_lyt = (LinearLayout) rootView.findViewById(R.id.title_lyt);
        go_btn = (LinearLayout) rootView.findViewById(R.id.go_btn);
        selection_customer_lyt = (LinearLayout) rootView.findViewById(R.id.selection_customer_lyt);
        selection_date_lyt = (LinearLayout) rootView.findViewById(R.id.selection_date_lyt);
        selection_order_lyt = (LinearLayout) rootView.findViewById(R.id.selection_order_lyt);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        customer_select_down_arrow = (ImageView) rootView.findViewById(R.id.customer_select_down_arrow);
        // One params object is shared by the three rows: 90% of the screen width, centered. For
        // example, a width of 1080 gives 972.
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
        // These defaults equal the first entries of the delay and order dialogs: "All" has id 2
        // and "Shipment ID" is position 0. Go can therefore send valid values without any dialog
        // being opened.
        selected_days_txt.setText("All");
        selected_days_txt.setTag("2");
        selected_order_txt.setText("Shipment ID");
        selected_order_txt.setTag("0");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.go_btn:
                // With the internal defaults untouched, the stored string is
                // {"CustomerSelection":"0","DelayBy":"2","SortBy":"0"}.
                JsonObject obj = new JsonObject();
                // A null tag means the customer row was not set up, as in the preference mode, so
                // the id comes from customer_name's tag instead.
                if (selected_customer_txt.getTag() != null) {
                    obj.addProperty("CustomerSelection", selected_customer_txt.getTag().toString());
                } else {
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                }
                obj.addProperty("DelayBy", selected_days_txt.getTag().toString());
                obj.addProperty("SortBy", selected_order_txt.getTag().toString());
                // BilltoId is added only in the preference-driven mode, where the bill-to was
                // chosen earlier and saved under that key.
                if (!Utilities.ClickGoInternal) {
                    obj.addProperty("BilltoId", Utilities.getPref(getActivity(), "BilltoId", ""));
                }
                // service_json is written from obj as it stands here, so any property added to obj
                // after this line is not part of the stored string.
                Utilities.savePref(getActivity(), "service_json", obj.toString());
                if (selected_customer_txt.getTag() != null) {
                    Utilities.savePref(getActivity(), "CustomerSelection", selected_customer_txt.getTag().toString());
                } else {
                    obj.addProperty("CustomerSelection", customer_name.getTag().toString());
                    Utilities.savePref(getActivity(), "CustomerSelection", customer_name.getTag().toString());
                }
                // The selections reach the next screen only through the saved preferences. The
                // intent itself carries just clickedTile.
                Intent i = new Intent(getActivity(), AcManagerTabsHomeActivity.class);
                i.putExtra("clickedTile", "Expedite");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.back_btn:
                // Back finishes the whole host activity rather than only this fragment, using a
                // slide animation.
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
        }
    }

    /**
     * Builds a new dialog on every click. Row labels come from customerList in order, so the
     * clicked position also indexes customerList for the id.
     */
    private void showCustomerDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        builderSingle.setTitle("Select Customer");
        arrayAdapter.clear();
        // With an empty list, the dialog shows only its title and the cancel button.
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
                        // The tag is the customer's id string at the same index, for example "0"
                        // when "All" is picked.
                        selected_customer_txt.setTag(customerList.get(which).getCustomerId());
                        dialog.dismiss();
                    }
                });
        final AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // All three dialogs draw the same colored 1-pixel divider with no scrollbar.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Offers a fixed list of four delay filters. Their ids are not their positions: "All" is 2,
     * one day is 0, two days is 1 and "more than" is 3.
     */
    private void showDelayDayDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        // The second argument of each SortList is the DelayBy id the click handler below stores.
        ArrayList<SortList> delayList = new ArrayList<SortList>();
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
        // The click handler reads the id from delayList at the clicked position, so both lists
        // must stay in the same order.
        builderSingle.setAdapter(delayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = delayAdapter.getItem(which);
                        selected_days_txt.setText(strName);
                        // The tag becomes the row's id as an Integer, and go_btn sends it
                        // through toString. For example, the third row sends "1".
                        selected_days_txt.setTag(delayList.get(which).getId());
                        dialog.dismiss();
                    }
                });
        final AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Offers five fixed sort keys. Each key's SortBy value is its position, from 0 for Shipment ID
     * to 4 for Delay.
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
                        // The tag is the position as an Integer, so moving a row changes the code
                        // sent. For example, picking "Date" makes Go send SortBy "2".
                        selected_order_txt.setTag(which);
                        dialog.dismiss();
                    }
                });
        final AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
