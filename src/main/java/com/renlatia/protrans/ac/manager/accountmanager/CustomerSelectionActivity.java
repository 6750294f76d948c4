/*
 * Shows the customer list fetched from the server, sorted by name, in a RecyclerView, with a
 * search box that filters that list, a link to the all-customers search screen, and back
 * navigation. onCreate sets up a full-screen window, the layout, the drawer and the API service,
 * then findViews binds the views, fills the drawer header and toolbar from saved preferences, and
 * starts getCustomers. The adapter exists only after a non-empty response, so the search callbacks
 * check it for null first. The static Utilities.fromInternalView flag is set to false before the
 * fetch and before opening the search screen, which flips it when it is destroyed.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.BaseActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.CustomerViewSelectCustomerAdapter;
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

public class CustomerSelectionActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener {


    private TextView customer_name;
    private ImageView customer_logo;
    private TextView current_version;
    private TextView check_for_update;
    private Button btn_sing_out;

    private Toolbar toolbar;
    private TextView title_txt;
    private TextView time_asof_now_dashboard_view;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private View navHeader;

    private RecyclerView customer_recycle_view;
    private TextView all_cust_search;
    private LinearLayout back_btn;
    private EditText search_parent;

    private ApiInterface apiService;
    private Call<List<Customers>> getCustomersCall;
    private CustomerViewSelectCustomerAdapter adapter;
    private ProgressDialog getCustomers_Dialog, getAllCustomers_Dialog;
    private int timeoutRetries;

    List<CustomerModel> custList = new ArrayList<>();
    private ActionBarDrawerToggle toggle;
    private TextView time_asof_now;

    private SearchView search_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView, so the window
        // setup runs first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_customer_selection_main);
        super.onCreateDrawer(this.getLocalClassName());
        // apiService must be built before findViews, because findViews ends by calling
        // getCustomers, which uses it.
        apiService = ApiClient_MGR.getClient(CustomerSelectionActivity.this).create(ApiInterface.class);
        findViews();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = toolbar.findViewById(R.id.title_txt);
        title_txt.setText("Customer View");



        time_asof_now_dashboard_view = toolbar.findViewById(R.id.time_asof_now_dashboard_view);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        customer_logo = navHeader.findViewById(R.id.customer_logo);
        customer_name = navHeader.findViewById(R.id.customer_name);


        // The logo is stored as a string preference and turned into a bitmap only when it is
        // non-empty. It is then scaled to 150 by 150 with filtering off.
        if (Utilities.getPref(this, "Customer_logo", "") != null && !Utilities.getPref(this, "Customer_logo", "").equalsIgnoreCase("")) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }
        time_asof_now = findViewById(R.id.time_asof_now);



        if (Utilities.getPref(this, "UserName", "") != null) {
            customer_name.setText(Utilities.getPref(this, "UserName", ""));
        }
        // The same refresh time is shown in two places, both with the "As of : " prefix.
        if (Utilities.getPref(this, "DatabaseRefreshedTime", "") != null) {
            time_asof_now.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            time_asof_now_dashboard_view.setText("As of : "+Utilities.getPref(this, "DatabaseRefreshedTime", ""));
        }


        all_cust_search = (TextView) findViewById(R.id.all_cust_search);
        all_cust_search.setOnClickListener(this);
        search_parent = findViewById(R.id.search_parent);
        search_view = findViewById(R.id.search_view);
        // setupSearchView moves focus to search_parent, so search_parent has to be found before
        // this call.
        setupSearchView();
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        customer_recycle_view = (RecyclerView) findViewById(R.id.customer_recycle_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        customer_recycle_view.setLayoutManager(layoutManager);

        Utilities.fromInternalView=false;
        getCustomers();
    }


    /**
     * Shows a loading dialog that cannot be dismissed and fetches all customers. A timeout shows a
     * toast and starts the same request again, up to Utilities.TIMEOUT_RETRIES times. Any other
     * failure, or a timeout after the last retry, shows the error message and stops.
     */
    private void getCustomers() {
        getCustomers_Dialog = new ProgressDialog(this);
        getCustomers_Dialog.setMessage("Loading...");
        getCustomers_Dialog.setCanceledOnTouchOutside(false);
        getCustomers_Dialog.setCancelable(false);
        if (!getCustomers_Dialog.isShowing()) {
            getCustomers_Dialog.show();
        }
        // The request carries the stored access token with a "Bearer " prefix.
        String data = "Bearer " + Utilities.getPref(this, "access_token", "");
        getCustomersCall = apiService.getCustomers(data);
        getCustomersCall.enqueue(new Callback<List<Customers>>() {
            @Override
            public void onResponse(Call<List<Customers>> call, Response<List<Customers>> response) {
                // Any response resets the counter, so a later run of timeouts gets the full number
                // of retries.
                timeoutRetries = 0;

                if (getCustomers_Dialog.isShowing()) {
                    getCustomers_Dialog.dismiss();
                }
                // A null or empty body leaves the list as it was and adapter stays null, so typing
                // in the search box does nothing.
                if (response.body() != null && response.body().size() > 0){
                    // The body is sorted in place with String.compareTo, which is case-sensitive.
                    // For example "Zeta" sorts before "alpha" because upper-case letters come
                    // first.
                    Collections.sort(response.body(),new Comparator<Customers>() {
                        @Override
                        public int compare(Customers v1, Customers v2) {
                            return  v1.getCustomerName().compareTo(v2.getCustomerName());
                        }
                    });
                    adapter = new CustomerViewSelectCustomerAdapter(CustomerSelectionActivity.this, response.body());
                    customer_recycle_view.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Customers>> call, Throwable t) {
                // The post-increment compares before it counts. If TIMEOUT_RETRIES were 2,
                // timeouts seen at counts 0 and 1 would retry, and the timeout at count 2 would
                // fall to the else branch.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES){
                    Utilities.showToast(CustomerSelectionActivity.this, "Please check your internet connection.");
                    // The retry opens its own dialog, so close the current one first
                    if (getCustomers_Dialog.isShowing()) {
                        getCustomers_Dialog.dismiss();
                    }
                    getCustomers();
                }else {
                    Utilities.showToast(CustomerSelectionActivity.this, t.getMessage());
                    if (getCustomers_Dialog.isShowing()) {
                        getCustomers_Dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The search field is kept expanded and has no submit button. Focus goes to search_parent, and
     * Utilities.hideKeyboard is called on both views, so the screen does not open with the search
     * view focused.
     */
    private void setupSearchView() {
        search_view.setIconifiedByDefault(false);
        search_view.setOnQueryTextListener(this);
        search_view.setFocusableInTouchMode(true);
        search_view.setSubmitButtonEnabled(false);
        search_view.setQueryHint("Search Customer");
        search_parent.requestFocus();

       Utilities.hideKeyboard(search_parent);
        Utilities.hideKeyboard(search_view);


    }

    /**
     * Submit and text change both go to adapter.filter, so the list narrows as the user types.
     * Returning true marks the event as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (adapter != null) {
            adapter.filter(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (adapter != null) {
            adapter.filter(query);
        }
        return true;
    }


    /**
     * Only all_cust_search and back_btn are registered with this listener in findViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_cust_search:
                // The flag is reset before the search screen opens, because that screen's
                // onDestroy toggles whatever value it finds.
                Utilities.fromInternalView=false;
                Intent allCust_Search = new Intent(this, CustomerViewSearchAllCustomersActivity.class);
                startActivity(allCust_Search);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;

            case R.id.back_btn:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
        }

    }

    /**
     * The back key behaves like back_btn: it finishes the activity with the same slide animation
     * before the default handling runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }
}
