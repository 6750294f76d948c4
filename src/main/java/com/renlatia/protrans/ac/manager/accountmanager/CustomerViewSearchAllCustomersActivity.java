/*
 * Searches all customers on the server as the user types, and shows the matches sorted by name.
 * Once the text has more than two characters, each change posts it through getAllCustomers.
 * Shorter text shows an empty list. Each non-empty result is also copied into customerList, which
 * showCustomerDialog reads to build a pick list. A pick saves the chosen customer's id and name to
 * preferences and opens the dashboard. onDestroy toggles the shared Utilities.fromInternalView
 * flag.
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
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.CustomerViewSelectCustomerAdapter;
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

public class CustomerViewSearchAllCustomersActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView title_txt;
    private EditText customer_search;
    private RecyclerView customer_search_recycleview;
    private ApiInterface apiService;

    private Call<List<Customers>> getCustomersCall;
    private CustomerViewSelectCustomerAdapter adapter;
    private ProgressDialog getAllCustomers_Dialog;
    private int timeoutRetries;

    /**
     * Holds the last non-empty response in sorted order, so its positions line up with the names
     * that showCustomerDialog lists.
     */
    List<Customers> customerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all_customers);
        apiService = ApiClient_MGR.getClient(CustomerViewSearchAllCustomersActivity.this).create(ApiInterface.class);
        findViews();
    }

    @Override
    protected void onDestroy() {
        // This toggles the flag. CustomerSelectionActivity sets it to false before opening this
        // screen, so closing the screen leaves it true.
        if (Utilities.fromInternalView){
            Utilities.fromInternalView=false;
        }else {
            Utilities.fromInternalView=true;
        }

        super.onDestroy();
    }

    private void findViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is cleared on both the toolbar and the action bar, so only title_txt shows a
        // title.
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        displayActionBar();
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setTitle(null);
        title_txt = toolbar.findViewById(R.id.title_txt);
        title_txt.setText("Search All Customers");
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white);
        // The toolbar arrow works like the back key: it hides the keyboard, finishes the activity
        // and plays the slide animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utilities.hideKeyboard(customer_search);
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        });
        customer_search = findViewById(R.id.customer_search);
        // The watcher runs only when the text is edited, which happens after
        // customer_search_recycleview is assigned further down in this method.
        customer_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length must be over two. For example, "ab" shows an empty list and "abc"
                // sends a request. Each later keystroke sends a new request with its own dialog.
                if (customer_search.getText().toString().length()>2){
                    getAllCustomers(customer_search.getText().toString());
                }else{
                    // Only the shown list is emptied here. customerList keeps the last results.
                    List<Customers> emptyList = new ArrayList<>();
                    adapter = new CustomerViewSelectCustomerAdapter(CustomerViewSearchAllCustomersActivity.this, emptyList);
                    customer_search_recycleview.setAdapter(adapter);
                }
            }
        });


        customer_search_recycleview = (RecyclerView)findViewById(R.id.customer_search_recycleview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        customer_search_recycleview.setLayoutManager(layoutManager);

    }
    /*------------
     * Display ActionBar with back button
     * ------------*/
    public void displayActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Posts {"CustomerSelection": searchCharacters}. The parameter is final so that a retry after
     * a timeout resends the same text, up to Utilities.TIMEOUT_RETRIES times.
     */
    private void getAllCustomers(final String searchCharacters) {
        getAllCustomers_Dialog = new ProgressDialog(this);
        getAllCustomers_Dialog.setMessage("Loading...");
        getAllCustomers_Dialog.setCanceledOnTouchOutside(false);
        getAllCustomers_Dialog.setCancelable(false);
        if (!getAllCustomers_Dialog.isShowing()) {
            getAllCustomers_Dialog.show();
        }

        JsonObject obj = new JsonObject();
        obj.addProperty("CustomerSelection", searchCharacters);

        String data = "Bearer " + Utilities.getPref(this, "access_token", "");
        getCustomersCall = apiService.getAllCustomerselection(data,obj);
        getCustomersCall.enqueue(new Callback<List<Customers>>() {
            @Override
            public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
                // Any response resets the counter, so the next timeout gets a fresh set of
                // retries.
                timeoutRetries = 0;
                if (getAllCustomers_Dialog.isShowing()) {
                    getAllCustomers_Dialog.dismiss();
                }
                // A null or empty body empties the list and customerList, so no earlier text's
                // matches stay on screen.
                if (response.body() != null && response.body().size() > 0){
                    customerList.clear();
                    // The sort uses the same case-sensitive, in-place name order as
                    // CustomerSelectionActivity.
                    Collections.sort(response.body(),new Comparator<Customers>() {
                        @Override
                        public int compare(Customers v1, Customers v2) {
                            return  v1.getCustomerName().compareTo(v2.getCustomerName());
                        }
                    });

                    // The copy is made after sorting, so customerList and the adapter hold the
                    // customers in the same order.
                    customerList.addAll(response.body());
                    adapter = new CustomerViewSelectCustomerAdapter(CustomerViewSearchAllCustomersActivity.this, response.body());
                    customer_search_recycleview.setAdapter(adapter);

                } else {
                    customerList.clear();
                    adapter = new CustomerViewSelectCustomerAdapter(CustomerViewSearchAllCustomersActivity.this, new ArrayList<Customers>());
                    customer_search_recycleview.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<Customers>> call, Throwable t) {
                // The retry resends searchCharacters, which is the text from when the request
                // began, even if the field has changed since. The post-increment means the check
                // is made before the count goes up.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES){
                    Utilities.showToast(CustomerViewSearchAllCustomersActivity.this, "Please check your internet connection.");
                    // The retry opens its own dialog, so close the current one first
                    if (getAllCustomers_Dialog.isShowing()) {
                        getAllCustomers_Dialog.dismiss();
                    }
                    getAllCustomers(searchCharacters);
                }else {
                    Utilities.showToast(CustomerViewSearchAllCustomersActivity.this, t.getMessage());
                    if (getAllCustomers_Dialog.isShowing()) {
                        getAllCustomers_Dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Hides the keyboard first, then finishes the activity with the slide animation before the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        Utilities.hideKeyboard(customer_search);
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }
    /**
     * Builds an AlertDialog that lists the names from customerList in order. A tap at position
     * which reads customerList.get(which), which works because both lists are filled in the same
     * order. The tap saves that customer's id as "mCustomerId" and name as "Selected_Customer",
     * then opens DashBoardActivity.
     */
    private void showCustomerDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_textview);
        builderSingle.setTitle("Select Customer");
        arrayAdapter.clear();

        // When customerList is empty, the dialog shows only its title and the cancel button.
        if (customerList != null && customerList.size() > 0){
            for (Customers c: customerList
                    ) {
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
                Intent dashboard = new Intent(CustomerViewSearchAllCustomersActivity.this, DashBoardActivity.class);


                Utilities.savePref(CustomerViewSearchAllCustomersActivity.this, "mCustomerId",customerList.get(which).getCustomerId());
                Utilities.savePref(CustomerViewSearchAllCustomersActivity.this, "Selected_Customer",customerList.get(which).getCustomerName());


                startActivity(dashboard);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builderSingle.create();

        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // The list gets a one-pixel divider drawn in the given colour, and its vertical scroll bar
        // is turned off.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

}
