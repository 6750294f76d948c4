/*
 * Shows the date history of one shipment in a list. onCreate reads a DetailsData object from the
 * "shipment_obj" intent extra, binds the toolbar, drawer header and list, then posts that
 * shipment's SId to the date-history endpoint with the stored bearer token. A non-empty reply
 * becomes a DateHistoryAdapter on the RecyclerView. The refresh icon reruns the same request, and
 * the back button and back key close the screen with a slide animation. The shipment object is
 * read before findViews and getDateHistory run, because both use it.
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
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlatia.protrans.ac.manager.BaseActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.DateHistoryAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.DateHistory;
import com.renlatia.protrans.ac.manager.models.DetailsData;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks: the back button and the toolbar refresh icon are the only views
 * registered with this listener.
 */
public class DateHistoryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout escalate_btn_new, back_btn,map_btn;
    private ImageView customer_logo;
    private TextView customer_name, current_version, check_for_update,time_asof_now,time_asof_now_dashboard_view,title_txt;
    private Button btn_sing_out;
    private View navHeader;
    private RecyclerView date_history_recy_view;
    private LinearLayout  scan_search_parent_lyt;
    private Intent intent;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private ProgressDialog history_Dialog,dateHistory_Dialog;
    private ApiInterface apiService;
    /**
     * Holds the most recent history request; each refresh replaces it with a new Call.
     */
    private Call<List<DateHistory>> datehistoryCall;
    private DateHistoryAdapter adapter;
    private Toolbar toolbar;
    /**
     * Set once in onCreate and stays null when the intent has no "shipment_obj" extra; in that
     * case no title is set and the request carries no ShipmentId.
     */
    private DetailsData shipmentDetail_obj;
    private ImageView ic_refresh_img;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_date_history);
        super.onCreateDrawer(getLocalClassName());

        // The Retrofit service is built once here and reused by every refresh.
        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);
        intent = getIntent();
        if (intent != null) {
            // The extra must have been put as a DetailsData, since the cast fails otherwise; a
            // missing extra just gives null.
            shipmentDetail_obj = (DetailsData) intent.getSerializableExtra("shipment_obj");
        }
        findViews();
        // Runs after findViews so that date_history_recy_view is bound before the reply can set
        // its adapter.
        getDateHistory();
    }

    private void getDateHistory(){
        // A new dialog is created on every call, including refreshes; it cannot be cancelled by
        // touch or back, so it stays up until the callback dismisses it.
        dateHistory_Dialog = new ProgressDialog(this);
        dateHistory_Dialog.setMessage("Please wait...");
        dateHistory_Dialog.setCanceledOnTouchOutside(false);
        dateHistory_Dialog.setCancelable(false);
        if (!dateHistory_Dialog.isShowing()) {
            dateHistory_Dialog.show();
        }
        JsonObject jsonObject = new JsonObject();
        // Without a shipment the body is sent as an empty JSON object.
        if (shipmentDetail_obj != null) {
            jsonObject.addProperty("ShipmentId", shipmentDetail_obj.getSId());
        }
        // The token comes from preferences, with an empty-string default, and is sent as "Bearer "
        // followed by the token.
        String data = "Bearer " + Utilities.getPref(this, "access_token", "");
        datehistoryCall = apiService.getDateHistory(data,jsonObject);
        datehistoryCall.enqueue(new Callback<List<DateHistory>>() {
            @Override
            public void onResponse(Call<List<DateHistory>> call, Response<List<DateHistory>> response) {
                if (dateHistory_Dialog.isShowing()) {
                    dateHistory_Dialog.dismiss();
                }
                // A null or empty body leaves any earlier adapter in place, so a refresh that
                // returns nothing keeps the previous list on screen.
                if (response.body() != null && response.body().size() > 0){
                    adapter = new DateHistoryAdapter(DateHistoryActivity.this,response.body());
                    date_history_recy_view.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<DateHistory>> call, Throwable t) {
                if (dateHistory_Dialog.isShowing()) {
                    dateHistory_Dialog.dismiss();
                }
            }
        });
    }
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        time_asof_now_dashboard_view =(TextView) toolbar.findViewById(R.id.time_asof_now_dashboard_view);

        // Both branches set the same title; only the non-scanned branch also writes the toolbar's
        // as-of time here.
        if (Utilities.isScanned){
            if (shipmentDetail_obj != null) {
                title_txt.setText("ID " + shipmentDetail_obj.getSId());
            }
        }else{
            if (shipmentDetail_obj != null){
                title_txt.setText("ID " + shipmentDetail_obj.getSId());
                time_asof_now_dashboard_view.setText("As of : "+Utilities.getPref(this, "DatabaseRefreshedTime", ""));

            }
        }
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);

        // The logo is stored in preferences as a string, decoded by Utilities.StringToBitMap and
        // scaled to 150 by 150 pixels without filtering.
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
            // The toolbar's as-of text is written again here whenever the preference is non-null,
            // so for non-scanned shipments it gets the same value twice.
            time_asof_now_dashboard_view.setText("As of : "+Utilities.getPref(this, "DatabaseRefreshedTime", ""));

        }
        date_history_recy_view = (RecyclerView) findViewById(R.id.date_history_recy_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        date_history_recy_view.setLayoutManager(layoutManager);

        ic_refresh_img = (ImageView) toolbar.findViewById(R.id.ic_refresh_img);
        ic_refresh_img.setOnClickListener(this);
        current_version = (TextView) findViewById(R.id.current_version);
        check_for_update = (TextView) findViewById(R.id.check_for_update);
        check_for_update.setOnClickListener(call_link);
        String currentVersion = Utilities.getCurrentVersion(this);
        if (currentVersion != null){
            current_version.setText("Current Version : "+currentVersion);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_btn:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.ic_refresh_img:
                // Refresh sends a fresh request with the same shipment id and shows a new progress
                // dialog.
                getDateHistory();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // finish and the slide animation run before the base class's back handling.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }
}
