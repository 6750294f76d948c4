/*
 * Lists the comment history of one shipment. It takes a DetailsData from the "shipment_obj" extra,
 * fills the toolbar and drawer header, then posts the shipment ID with a bearer token to
 * getCommentHistory and binds the returned DateHistory list to a RecyclerView through
 * CommentHistoryAdapter. findViews must run before the request is sent, because the response
 * callback sets the adapter on the RecyclerView found there. The toolbar refresh icon sends the
 * request again. The back button and system back both close the screen with a slide animation.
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
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.CommentHistoryAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.DateHistory;
import com.renlatia.protrans.ac.manager.models.DetailsData;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentHistory extends BaseActivity implements View.OnClickListener {


    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private View navHeader;
    private Toolbar toolbar;
    private TextView title_txt, customer_name, current_version, check_for_update, time_asof_now, time_asof_now_dashboard_view;
    private Button btn_sing_out;
    private ImageView customer_logo,ic_refresh_img;
    private ApiInterface apiService;
    private RecyclerView comment_history_recy_view;
    private CommentHistoryAdapter adapter;
    private LinearLayout back_btn, escalate_btn_new, map_btn, scan_search_parent_lyt;
    /**
     * Holds the most recent request; each refresh replaces it with a new call.
     */
    private Call<List<DateHistory>> datehistoryCall;
    private DetailsData shipmentDetail_obj;
    private ProgressDialog history_Dialog, dateHistory_Dialog;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_history);
        super.onCreateDrawer(getLocalClassName());

        // Builds the Retrofit service once per onCreate; later refreshes reuse it.
        apiService = ApiClient_MGR.getClient(CommentHistory.this).create(ApiInterface.class);
        intent = getIntent();
        if (intent != null) {
            // The cast is needed because getSerializableExtra returns Serializable; the object
            // stays null if the extra is missing, and later code checks for that.
            shipmentDetail_obj = (DetailsData) intent.getSerializableExtra("shipment_obj");
        }
        findViews();
        getCommentHistory();
    }

    private void getCommentHistory() {
        // Each request creates a new progress dialog that cannot be cancelled, so the user waits
        // until onResponse or onFailure dismisses it.
        dateHistory_Dialog = new ProgressDialog(CommentHistory.this);
        dateHistory_Dialog.setMessage("Please wait...");
        dateHistory_Dialog.setCanceledOnTouchOutside(false);
        dateHistory_Dialog.setCancelable(false);
        if (!dateHistory_Dialog.isShowing())
            dateHistory_Dialog.show();

        JsonObject jsonObject = new JsonObject();
        // Without a shipment object the request body is an empty JSON object with no ShipmentId.
        if (shipmentDetail_obj != null) {
            jsonObject.addProperty("ShipmentId", shipmentDetail_obj.getSId());

        }
        // The Authorization value is "Bearer " followed by the stored access token.
        String data = "Bearer " + Utilities.getPref(CommentHistory.this,
                "access_token", "");
        datehistoryCall = apiService.getCommentHistory(data, jsonObject);
        // enqueue runs the request in the background, and Retrofit on Android delivers both
        // callbacks on the main thread, where touching views is allowed.
        datehistoryCall.enqueue(new Callback<List<DateHistory>>() {
            @Override
            public void onResponse(Call<List<DateHistory>> call, Response<List<DateHistory>> response) {
                if (dateHistory_Dialog.isShowing()) {
                    dateHistory_Dialog.dismiss();
                }

                // A null or empty body leaves the current adapter in place, so a refresh that
                // returns nothing keeps the list that was shown before.
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        // A new adapter is built from the response list each time instead of
                        // updating the old one.
                        adapter = new CommentHistoryAdapter(CommentHistory.this, response.body());
                        comment_history_recy_view.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<DateHistory>> call, Throwable t) {

                // On a network or parsing failure only the progress dialog is closed; no message
                // is shown and the list is left as it was.
                if (dateHistory_Dialog.isShowing()) {
                    dateHistory_Dialog.dismiss();
                }
            }
        });
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        // The dashboard "As of" label is looked up inside the toolbar, not in the activity layout.
        time_asof_now_dashboard_view = (TextView) toolbar.findViewById(R.id.time_asof_now_dashboard_view);
        // Scanned shipments get only the ID title here, but the DatabaseRefreshedTime block
        // further down still writes the dashboard label whenever that preference is non-null.
        if (Utilities.isScanned) {
            if (shipmentDetail_obj != null) {
                title_txt.setText("ID " + shipmentDetail_obj.getSId());
            }
        } else {
            if (shipmentDetail_obj != null) {
                title_txt.setText("ID " + shipmentDetail_obj.getSId());
                time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(CommentHistory.this, "DatabaseRefreshedTime", ""));
            }
        }
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);

        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);

        // The logo is decoded only when the stored string is non-empty, then scaled to 150 by 150
        // pixels with filtering off.
        if (Utilities.getPref(CommentHistory.this, "Customer_logo", "") != null && !Utilities.getPref(CommentHistory.this, "Customer_logo", "").equalsIgnoreCase("")) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(CommentHistory.this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }

        time_asof_now = (TextView) findViewById(R.id.time_asof_now);

        if (Utilities.getPref(CommentHistory.this, "UserName", "") != null) {
            customer_name.setText(Utilities.getPref(CommentHistory.this, "UserName", ""));
        }


        if (Utilities.getPref(CommentHistory.this, "DatabaseRefreshedTime", "") != null) {
            time_asof_now.setText("As of : " + Utilities.getPref(CommentHistory.this, "DatabaseRefreshedTime", ""));
            time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(CommentHistory.this, "DatabaseRefreshedTime", ""));
        }
        comment_history_recy_view = (RecyclerView) findViewById(R.id.comment_history_recy_view);
        // A vertical linear layout manager is set now, so the adapter attached later in the
        // callback can lay out its rows.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        comment_history_recy_view.setLayoutManager(layoutManager);
        // The refresh icon reuses this activity's onClick, which sends the history request again.
        ic_refresh_img=(ImageView)toolbar.findViewById(R.id.ic_refresh_img);
        ic_refresh_img.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the back button and the refresh icon are registered with this listener.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.ic_refresh_img:
                getCommentHistory();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }
}
