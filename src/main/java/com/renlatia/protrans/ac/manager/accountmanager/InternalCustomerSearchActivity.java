/*
 * Lets a user search and pick among internal customers. findViews binds the toolbar, drawer header
 * and search views, clears Utilities.hisCustomers, sets Utilities.fromInternalView and then
 * fetches the customer list with the stored bearer token. A non-empty reply is sorted by customer
 * name and shown through a SelectInternalCustomerAdapter, which the search view's text changes
 * then filter. The Go button opens the dashboard with Utilities.ClickGoInternal set to true, and
 * the all-customers link opens InternalViewSearchAllCustomersActivity with it set to false. A
 * socket timeout restarts the fetch, counted by timeoutRetries, which any response resets.
 */
package com.renlatia.protrans.ac.manager.accountmanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.BaseActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.SelectInternalCustomerAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.CustomerModel;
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

/**
 * Registers itself both as the search view's query listener and as the click listener for the Go
 * button, the back button and the all-customers link.
 */
public class InternalCustomerSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener {


    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private LinearLayout go_btn, back_btn;
    private View navHeader;
    private ImageView customer_logo;
    private TextView customer_name, all_cust_search,time_asof_now,time_asof_now_dashboard_view,title_txt;
    private Button btn_sing_out;
    private RecyclerView customer_recycle_view;
    private SelectInternalCustomerAdapter adapter;
    private Toolbar toolbar;
    private SearchView search_view;
    private EditText search_parent;
    private ApiInterface apiService;
    private ProgressDialog getCustomers_Dialog,getAllCustomers_Dialog;
    /**
     * Counts consecutive timeouts and is compared before it is increased, so with a limit of N the
     * fetch is retried N times, giving N+1 requests, before the error is shown; the stopping
     * failure still raises it to N+1, and non-timeout failures leave it unchanged because the
     * check short-circuits.
     */
    private int timeoutRetries;
    private Call<List<Customers>> getCustomersCall;
    List<CustomerModel> custList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_customer_selection_main);
        super.onCreateDrawer(getLocalClassName());
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);
        findViews();
    }

    private void findViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
	    title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        title_txt.setText("Internal View");
        time_asof_now_dashboard_view =(TextView) toolbar.findViewById(R.id.time_asof_now_dashboard_view);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);

        if ((Utilities.getPref(this, "Customer_logo", "") != null) && !Utilities.getPref(this, "Customer_logo", "").equalsIgnoreCase("")) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }
        time_asof_now =(TextView) findViewById(R.id.time_asof_now);
        if (Utilities.getPref(this, "UserName", "") != null) {
            customer_name.setText(Utilities.getPref(this, "UserName", ""));
        }

        if (Utilities.getPref(this, "DatabaseRefreshedTime", "") != null) {
            time_asof_now.setText("As of : "+Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            time_asof_now_dashboard_view.setText("As of : "+Utilities.getPref(this, "DatabaseRefreshedTime", ""));

        }

        all_cust_search = (TextView) findViewById(R.id.all_cust_search);
        all_cust_search.setOnClickListener(this);
        search_parent = (EditText) findViewById(R.id.search_parent);
        search_view = (SearchView) findViewById(R.id.search_view);
        setupSearchView();

        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        go_btn = (LinearLayout) findViewById(R.id.go_btn);
        go_btn.setOnClickListener(this);


        customer_recycle_view = (RecyclerView) findViewById(R.id.customer_recycle_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        customer_recycle_view.setLayoutManager(layoutManager);
        // hisCustomers and fromInternalView are static fields in Utilities, so clearing and
        // setting them here changes state that is shared across the whole process.
        Utilities.hisCustomers.clear();
        Utilities.fromInternalView = true;
        // The fetch starts only after every view is bound, so the callback can set the adapter on
        // customer_recycle_view.
        getCustomers();
    }

    private void getCustomers() {
        // Each attempt, including every timeout retry, creates its own dialog that cannot be
        // cancelled by the user.
        getCustomers_Dialog = new ProgressDialog(this);
        getCustomers_Dialog.setMessage("Please Wait...");
        getCustomers_Dialog.setCanceledOnTouchOutside(false);
        getCustomers_Dialog.setCancelable(false);
        if (!getCustomers_Dialog.isShowing()) {
            getCustomers_Dialog.show();
        }
        String data = "Bearer " + Utilities.getPref(this, "access_token", "");
        // This request has no body; only the Authorization header is sent.
        getCustomersCall= apiService.getCustomers(data);
        getCustomersCall.enqueue(new Callback<List<Customers>>() {
            @Override
            public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
                // Any response resets the retry count, even one with an error status and a null
                // body.
                timeoutRetries = 0;
                if (getCustomers_Dialog.isShowing()) {
                    getCustomers_Dialog.dismiss();
                }
                if (response.body() != null && response.body().size() > 0) {
                    // The list is sorted in place with String.compareTo, which is case-sensitive,
                    // so "Zeta" sorts before "alpha"; every customer name must be non-null or
                    // compare throws.
                    Collections.sort(response.body(), new Comparator<Customers>() {
                        @Override
                        public int compare(Customers v1, Customers v2) {
                            return v1.getCustomerName().compareTo(v2.getCustomerName());
                        }
                    });
                    // Each successful fetch replaces the adapter, so filtering acts on the latest
                    // list.
                    adapter = new SelectInternalCustomerAdapter(InternalCustomerSearchActivity.this, response.body());
                    customer_recycle_view.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Customers>> call, Throwable t) {
                // A timeout retries right away, up to Utilities.TIMEOUT_RETRIES times. Each attempt
                // shows a toast and opens a new dialog.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    Utilities.showToast(InternalCustomerSearchActivity.this,"Please check your internet connection.");
                    // the retry shows a new dialog, so close the current one first
                    if (getCustomers_Dialog.isShowing()) {
                        getCustomers_Dialog.dismiss();
                    }
                    getCustomers();
                } else {
                    // Any other failure, or a timeout after the last retry, shows the message and stops.
                    Utilities.showToast(InternalCustomerSearchActivity.this,t.getMessage());
                    if (getCustomers_Dialog.isShowing()) {
                        getCustomers_Dialog.dismiss();
                    }
                }

            }
        });
    }
    private void setupSearchView() {
        // The search field is shown expanded, with no submit button, and reports text to this
        // activity.
        search_view.setIconifiedByDefault(false);
        search_view.setOnQueryTextListener(this);
        search_view.setFocusableInTouchMode(true);
        search_view.setSubmitButtonEnabled(false);
        search_view.setQueryHint("Search Customer");
        // Focus goes to the search_parent EditText rather than the search view, and the keyboard
        // is hidden for both.
        search_parent.requestFocus();
        Utilities.hideKeyboard(search_parent);
        Utilities.hideKeyboard(search_view);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Until the first non-empty reply arrives the adapter is null, so typing filters nothing.
        if (adapter != null) {
            adapter.filter(query);
        }
        // Returning true marks the query as handled by this activity.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (adapter != null) {
            adapter.filter(query);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_btn:
                // The flag is a static in Utilities; Go sets it to true and the all-customers link
                // sets it to false, so it holds whichever path was taken last.
                Utilities.ClickGoInternal = true;
                Intent dashboard = new Intent(this, AcManagerDashboardActivity.class);
                startActivity(dashboard);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.back_btn:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.all_cust_search:
                Utilities.ClickGoInternal = false;
                // fromInternalView was already set in findViews and is set again just before this
                // screen opens.
                Utilities.fromInternalView = true;
                Intent allCust_Search = new Intent(this, InternalViewSearchAllCustomersActivity.class);
                startActivity(allCust_Search);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs finish and the slide animation before the base class's back handling, the same
        // as the back button.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }
}
