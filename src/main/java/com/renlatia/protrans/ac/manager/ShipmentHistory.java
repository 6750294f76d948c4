/*
 * Shows the tracking history of one shipment, passed in as the "shipment_obj" extra of the
 * launching intent. onCreate builds the drawer and the Retrofit service and reads the shipment.
 * findViews then fills the toolbar, the drawer header and the shipment lines, and
 * getShipmentHistory fetches the history behind a blocking progress dialog. A non-empty list is
 * bound to the RecyclerView, and an empty or missing body closes the screen with a toast.
 * findViews must run before the first fetch, because the response callback uses
 * tracking_detail_recy_view, which findViews assigns.
 */
package com.renlatia.protrans.ac.manager;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlatia.protrans.ac.manager.adapters.shipmentHistoryAdapter;
import com.renlatia.protrans.ac.manager.models.DetailsData;
import com.renlatia.protrans.ac.manager.models.ShipmentHistoryModel;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShipmentHistory extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout back_btn, scan_search_parent_lyt;
    private ImageView ic_refresh_img;
    private TextView title_txt,time_asof_now_dashboard_view;

    private RecyclerView tracking_detail_recy_view;
    private Intent i;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private ApiInterface apiService;
    private ProgressDialog history_Dialog;
    private com.renlatia.protrans.ac.manager.adapters.shipmentHistoryAdapter adapter;
    private TextView origin_txt, scheduled_del_date_txt;
    private DetailsData shipmentDetail_obj;
    private View navHeader;
    private TextView customer_name, time_asof_now;
    private ImageView customer_logo;
    private NavigationView navigationView;
    private TextView current_version;
    private Button btn_sing_out;
    private TextView check_for_update;
    private LinearLayout map_btn, escalate_btn_new;

    /**
     * Reassigned by every getShipmentHistory call, so it only refers to the most recent request.
     */
    Call<List<ShipmentHistoryModel>> shipmentHistoryCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.shipment_history_main);

        super.onCreateDrawer(getLocalClassName());
        apiService = ApiClient_MGR.getClient(ShipmentHistory.this).create(ApiInterface.class);

        i = getIntent();
        if (i != null) {
            // Stays null when the extra is absent: findViews then leaves the shipment's lines
            // empty, and getShipmentHistory sends no request and closes its dialog.
            shipmentDetail_obj = (DetailsData) i.getSerializableExtra("shipment_obj");
        }
        findViews();
        getShipmentHistory();
    }

    /**
     * Runs from onCreate and from the refresh icon, so each refresh rebuilds the dialog and sends
     * a new request.
     */
    private void getShipmentHistory() {
        // A fresh dialog is built on every call, so the isShowing check below always passes and
        // the dialog is always shown.
        history_Dialog = new ProgressDialog(ShipmentHistory.this);

        history_Dialog.setMessage("Please wait...");

        // With both cancel paths off, only the callback or the no-shipment branch can close the
        // dialog.
        history_Dialog.setCanceledOnTouchOutside(false);
        history_Dialog.setCancelable(false);
        if (!history_Dialog.isShowing()) {
            history_Dialog.show();
        }
        if (shipmentDetail_obj != null) {
            JsonObject jsonObject = new JsonObject();
            // CustomerId is added only when the stored value is non-null, while ShipmentId is sent
            // on every request.
            if (Utilities.getPref(this, "mCustomerId", "") != null) {
                jsonObject.addProperty("CustomerId", Utilities.getPref(this, "mCustomerId", ""));
            }
            jsonObject.addProperty("ShipmentId", shipmentDetail_obj.getSId());

            String data = "Bearer " + Utilities.getPref(this, "access_token", "");
            shipmentHistoryCall = apiService.getCustomerShipmentHistory(data, jsonObject);
            // The request runs asynchronously, and Retrofit on Android delivers these callbacks on
            // the main thread, so the views can be touched directly.
            shipmentHistoryCall.enqueue(new retrofit2.Callback<List<ShipmentHistoryModel>>() {
                @Override
                public void onResponse(Call<List<ShipmentHistoryModel>> call, Response<List<com.renlatia.protrans.ac.manager.models.ShipmentHistoryModel>> response) {
                    if (history_Dialog.isShowing()) {
                        history_Dialog.dismiss();
                    }
                    // A null body, as Retrofit gives for a non-2xx reply, and an empty list both
                    // take the closing branch.
                    if (response.body() != null && response.body().size() > 0) {

                        // A new adapter and layout manager are set on each successful response, so
                        // a refresh replaces the list rather than appending to it.
                        adapter = new shipmentHistoryAdapter(ShipmentHistory.this, response.body());

                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ShipmentHistory.this);
                        tracking_detail_recy_view.setLayoutManager(layoutManager);
                        tracking_detail_recy_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        ShipmentHistory.this.finish();
                        ShipmentHistory.this.overridePendingTransition(R.anim.slide_in_from_left,
                                R.anim.slide_out_from_left);


                        Utilities.showToast(ShipmentHistory.this, "No history found for this shipment.");
                    }
                }

                @Override
                public void onFailure(Call<List<ShipmentHistoryModel>> call, Throwable t) {
                    if (history_Dialog.isShowing()) {
                        history_Dialog.dismiss();
                    }
                }
            });
        } else if (history_Dialog.isShowing()) {
            // No shipment, so no request: close the dialog just shown
            history_Dialog.dismiss();
        }
    }

    /**
     * Needs setContentView to have run, and reads shipmentDetail_obj, so onCreate calls it after
     * reading the intent.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        time_asof_now_dashboard_view = (TextView) toolbar.findViewById(R.id.time_asof_now_dashboard_view);
        // Both branches set the same title, and only the non-scanned branch writes the toolbar
        // time here. The block further down sets that view again whenever the stored refresh time
        // is non-null.
        if (Utilities.isScanned) {
            if (shipmentDetail_obj != null) {
                title_txt.setText("ID " + shipmentDetail_obj.getSId());
            }
        } else {
            if (shipmentDetail_obj != null) {
                title_txt.setText("ID " + shipmentDetail_obj.getSId());
                time_asof_now_dashboard_view.setText("As of : "+Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            }
        }
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        navigationView = findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);

        // The logo is stored as a string in preferences, decoded by StringToBitMap and scaled to
        // 150 by 150 pixels with filtering off.
        if (Utilities.getPref(this, "Customer_logo", "") != null && !Utilities.getPref(this, "Customer_logo", "").equalsIgnoreCase("")) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }
        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        if (Utilities.getPref(this, "Selected_Customer", "") != null) {
            customer_name.setText(Utilities.getPref(this, "Selected_Customer", ""));
        }
        if (Utilities.getPref(this, "DatabaseRefreshedTime", "") != null) {
            time_asof_now.setText("As of : "+ Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            time_asof_now_dashboard_view.setText("As of : "+Utilities.getPref(this, "DatabaseRefreshedTime", ""));
        }


        origin_txt = (TextView) findViewById(R.id.origin_txt);
        scheduled_del_date_txt = (TextView) findViewById(R.id.scheduled_del_date_txt);
        if (shipmentDetail_obj != null) {
            origin_txt.setText(shipmentDetail_obj.getDestination());
        }

        // Due date and time are joined as "<date>T<time>" for getcustomDateFormat, and hours and
        // minutes are then appended. For example, a due time of "14:30:00.000" splits on "." to
        // "14:30:00", which is appended as "14:30". getDueTime must be non-null and contain a ':',
        // because only a ParseException is caught, which leaves the text unset.
        if (shipmentDetail_obj != null && shipmentDetail_obj.getDueDate() != null) {
            SimpleDateFormat inSDF = new SimpleDateFormat("mm/dd/yyyy");
            SimpleDateFormat outSDF = new SimpleDateFormat("yyyy-mm-dd");
            try {
                Date dDate = inSDF.parse(shipmentDetail_obj.getDueDate());
                String outDate = outSDF.format(dDate);
                String[] time_d = shipmentDetail_obj.getDueTime().split("\\.");
                String final_schdDate = Utilities.getcustomDateFormat(outDate + "T" + time_d[0]);
                scheduled_del_date_txt.setText(final_schdDate + " " + time_d[0].split(":")[0] + ":" + time_d[0].split(":")[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        tracking_detail_recy_view = (RecyclerView) findViewById(R.id.tracking_detail_recy_view);
        ic_refresh_img = (ImageView) toolbar.findViewById(R.id.ic_refresh_img);
        ic_refresh_img.setOnClickListener(this);

        TextView billto_view = (TextView) findViewById(R.id.billto_view);
        // The bill-to line is hidden when Utilities.ClickGoInternal is set, and shows the stored
        // customer bill-to name otherwise.
        if (Utilities.ClickGoInternal) {
            billto_view.setVisibility(View.GONE);
        } else {
            billto_view.setVisibility(View.VISIBLE);
            billto_view.setText(Utilities.getPref(this, "Billto_Name_Customer", ""));
        }
    }

    /**
     * The back button closes the screen with the slide animation, and the refresh icon reruns the
     * whole fetch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                ShipmentHistory.this.finish();
                ShipmentHistory.this.overridePendingTransition(R.anim.slide_in_from_left,
                        R.anim.slide_out_from_left);
                break;
            case R.id.ic_refresh_img:
                getShipmentHistory();
                break;
        }
    }

    /**
     * finish and the transition are applied before the base handling, so the screen leaves with
     * the same slide animation as the back button.
     */
    @Override
    public void onBackPressed() {
        ShipmentHistory.this.finish();
        ShipmentHistory.this.overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_from_left);
        super.onBackPressed();
    }



}
