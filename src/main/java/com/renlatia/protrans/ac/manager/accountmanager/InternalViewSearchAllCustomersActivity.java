/*
 * Searches customers by typed text and shows the matches sorted by name. Once the field holds more
 * than two characters, each edit posts the text to the server under a progress dialog and retries
 * on timeouts. Shorter text clears the list. customerList keeps the last sorted, non-empty result;
 * showCustomerDialog reads it to save the chosen customer's id and name to preferences before
 * opening DashBoardActivity. onDestroy flips the shared Utilities.fromInternalView flag.
 */
package com.renlatia.protrans.ac.manager.accountmanager;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlatia.protrans.ac.manager.DashBoardActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.InternalViewSelectCustomerAdapter;
import com.renlatia.protrans.ac.manager.models.Customers;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InternalViewSearchAllCustomersActivity extends AppCompatActivity {

    private TextView title_txt;
    private EditText customer_search;
    private Toolbar toolbar;
    private RecyclerView customer_search_recycleview;
    private InternalViewSelectCustomerAdapter adapter;
    private ApiInterface apiService;
    private Call<List<Customers>> getCustomersCall;
    private ProgressDialog getAllCustomers_Dialog;
    /**
     * Counts consecutive timeouts for the current search. Any response, even an empty one, resets
     * it to 0.
     */
    private int timeoutRetries;
    /**
     * Holds the last non-empty result in sorted order, so its positions match the rows shown and
     * the rows of the selection dialog.
     */
    List<Customers> customerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all_customers);
        // Built once and reused by every search request.
        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);
        findViews();
    }

    @Override
    protected void onDestroy() {
        // Inverts the shared flag each time this screen is destroyed: true becomes false and false
        // becomes true.
        if (Utilities.fromInternalView) {
            Utilities.fromInternalView = false;
        } else {
            Utilities.fromInternalView = true;
        }
        super.onDestroy();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The default title is removed so only the custom title_txt view shows text.
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        displayActionBar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(null);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        title_txt.setText("Search All Customers");
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing.
                Utilities.hideKeyboard(customer_search);
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        });

        customer_search = (EditText) findViewById(R.id.customer_search);
        customer_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // search only after more than two characters, otherwise clear the results
                if (customer_search.getText().toString().length() > 2) {
                    // Every edit past two characters sends its own request. For example, typing
                    // "abcd" sends "abc" and then "abcd", and whichever response arrives last sets
                    // the list.
                    getAllCustomers(customer_search.getText().toString());
                } else {
                    // Two characters or fewer, including an empty field, show an empty list.
                    // customerList is not cleared here, so it still holds the last results.
                    List<Customers> emptyList = new ArrayList<>();
                    adapter = new InternalViewSelectCustomerAdapter(InternalViewSearchAllCustomersActivity.this, emptyList);
                    customer_search_recycleview.setAdapter(adapter);
                }
            }
        });
        customer_search_recycleview = (RecyclerView) findViewById(R.id.customer_search_recycleview);
        // A vertical linear layout gives one customer per row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        customer_search_recycleview.setLayoutManager(layoutManager);
    }

    public void displayActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Creates a new progress dialog for every call, including retries, and then posts the search
     * text.
     */
    private void getAllCustomers(String searchCharacters) {
        getAllCustomers_Dialog = new ProgressDialog(InternalViewSearchAllCustomersActivity.this);
        getAllCustomers_Dialog.setMessage("Loading...");
        getAllCustomers_Dialog.setCanceledOnTouchOutside(false);
        getAllCustomers_Dialog.setCancelable(false);
        if (!getAllCustomers_Dialog.isShowing())
            getAllCustomers_Dialog.show();

        JsonObject obj = new JsonObject();
        // The request body is a JSON object with the typed text under "CustomerSelection".
        obj.addProperty("CustomerSelection", searchCharacters);

        // The stored access token is sent as a bearer token in the header.
        String data = "Bearer " + Utilities.getPref(InternalViewSearchAllCustomersActivity.this, "access_token", "");
        getCustomersCall = apiService.getAllCustomerselection(data, obj);
        getCustomersCall.enqueue(new Callback<List<Customers>>() {
            @Override
            public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
                timeoutRetries = 0;
                if (getAllCustomers_Dialog.isShowing())
                    getAllCustomers_Dialog.dismiss();
                // A null or empty body empties both the shown list and customerList, so no earlier
                // text's matches stay on screen.
                if (response.body() != null && response.body().size() > 0) {
                    customerList.clear();
                    // Sorts the response body in place with String.compareTo, which is
                    // case-sensitive, so "Zeta" comes before "alpha" because upper case sorts
                    // first.
                    Collections.sort(response.body(), new Comparator<Customers>() {
                        @Override
                        public int compare(Customers v1, Customers v2) {
                            return v1.getCustomerName().compareTo(v2.getCustomerName());
                        }
                    });
                    // The adapter gets the same sorted body, so row positions line up with
                    // customerList indices.
                    customerList.addAll(response.body());
                    adapter = new InternalViewSelectCustomerAdapter(InternalViewSearchAllCustomersActivity.this, response.body());
                    customer_search_recycleview.setAdapter(adapter);
                } else {
                    customerList.clear();
                    adapter = new InternalViewSelectCustomerAdapter(InternalViewSearchAllCustomersActivity.this, new ArrayList<Customers>());
                    customer_search_recycleview.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<Customers>> call, Throwable t) {
                // A timeout repeats the request with the same text, up to Utilities.TIMEOUT_RETRIES times.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(InternalViewSearchAllCustomersActivity.this, "Please check your internet connection.");
                    // the retry opens a new dialog, so close the current one first
                    if (getAllCustomers_Dialog.isShowing())
                        getAllCustomers_Dialog.dismiss();
                    getAllCustomers(searchCharacters);
                } else {
                    // Other failures, or a timeout after the retries run out, show the throwable's
                    // message and close the dialog.
                    Utilities.showToast(InternalViewSearchAllCustomersActivity.this, t.getMessage());
                    if (getAllCustomers_Dialog.isShowing())
                        getAllCustomers_Dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before finishing and applies the left slide animation.
        Utilities.hideKeyboard(customer_search);
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }

    /**
     * Builds a single-choice list dialog of the names in customerList. Picking a row saves that
     * customer's id and name to preferences and opens DashBoardActivity.
     */
    private void showCustomerDialog() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.simple_textview);
        builderSingle.setTitle("Select Customer");
        arrayAdapter.clear();
        // An empty customerList gives a dialog with only the cancel button.
        if(customerList !=null && customerList.size()>0){
            for(Customers c: customerList){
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
            public void onClick(final DialogInterface dialog, final int which) {
                final String item = arrayAdapter.getItem(which);
                Intent dashboard = new Intent(InternalViewSearchAllCustomersActivity.this, DashBoardActivity.class);
                // Uses the tapped row index directly on customerList, which works because the
                // names were added in customerList order.
                Utilities.savePref(InternalViewSearchAllCustomersActivity.this, "mCustomerId",customerList.get(which).getCustomerId());
                Utilities.savePref(InternalViewSearchAllCustomersActivity.this, "Selected_Customer",customerList.get(which).getCustomerName());
                startActivity(dashboard);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Rows are separated by a one-pixel line in the given color, and the scroll bar is hidden.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8"))); // set color
        listView.setDividerHeight(1);
        if(!dialog.isShowing())
            dialog.show();
    }

}
