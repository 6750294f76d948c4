/*
 * Shows a dashboard of eight shipment-count tiles for the selected customer, after the user picks
 * a bill-to account. On creation it fetches the bill-to list, always led by an "All" entry, and
 * shows it in a dialog that cannot be dismissed by touch or back. The list adapter gets this
 * activity as its callback, and closeCustomerBillToDialog then dismisses the dialog, shows the
 * chosen bill-to name and loads the tile counts through getDashboard. Each request reads the
 * bearer token, customer id and bill-to id from preferences at the moment it is built. Tapping a
 * tile opens TabsHomeActivity with a key naming that tile, the refresh icon reloads the counts,
 * and the change link re-fetches the bill-to list.
 */
package com.renlatia.protrans.ac.manager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlatia.protrans.ac.manager.accountmanager.model.BillTo;
import com.renlatia.protrans.ac.manager.adapters.BilltoCustomerAdapter;
import com.renlatia.protrans.ac.manager.interfaces.CustomerCloseBillToDialog;
import com.renlatia.protrans.ac.manager.models.Dashboard;
import com.renlatia.protrans.ac.manager.models.LoginUserDetails;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every button and tile wired in findViews, and as the
 * CustomerCloseBillToDialog callback passed to the bill-to adapter.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, CustomerCloseBillToDialog {


    private Button btn_sing_out;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private Toolbar toolbar;
    private ImageView customer_logo, ic_refresh_img;
    private TextView customer_name, customer_name_txt,check_for_update, current_version, time_asof_now,time_asof_now_dashboard_view, billto_view;
    private LinearLayout row1, row2, row3, row4;
    /**
     * Built once in findViews, and this one params object is shared by all eight tiles.
     */
    private LinearLayout.LayoutParams m8Tiles_Params;
    private LinearLayout dashboard_btn, pastdue_view, not_pickup_view, delivering_today_view,
            delivering_tomo_view, expedite_view, hot_view, in_transit_view, delivered_today_view, tile_main_lyt;
    private View navHeader;
    private ProgressDialog userInfo_Dialog;
    Call<LoginUserDetails> UserInfoCall;
    private ApiInterface apiService;
    private Call<List<BillTo>> getbillCall;
    /**
     * Entries shown in the bill-to dialog. Each response clears and rebuilds it, so reopening the
     * dialog does not stack duplicate entries.
     */
    List<BillTo> billList = new ArrayList<>();

    private ProgressDialog dashboard_Dialog;
    private Call<List<Dashboard>> Dasgboard_call;
    /**
     * Counts consecutive dashboard timeouts across retries. It is reset only in onResponse.
     */
    private int timeoutRetries;

    TextView pastdue_txt, not_pickup_txt, expectedtoday_txt, expected_tomo_txt, hot_txt,
            expectide_txt, in_transit_txt, delivery_today_txt;
    LinearLayout change_billto_text;
    /**
     * Holds only the most recently created dialog, because each showBillto_popup call replaces it.
     * onDestroy and closeCustomerBillToDialog therefore act on the newest one.
     */
    private Dialog billToDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        super.onCreateDrawer(getLocalClassName());

        // Keeps the soft keyboard hidden when the dashboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must be built before getBillTo_Delails, which enqueues its request through apiService.
        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);

        // Views are looked up first, because the bill-to flow ends in closeCustomerBillToDialog
        // and getDashboard, which write to billto_view and the tile text views.
        findViews();
        getBillTo_Delails();

    }

    /**
     * Cancels the pending requests and closes their dialogs, so none of them outlives this window. A
     * rotation destroys the activity without finishing it, so the callbacks check isDestroyed.
     */
    @Override
    protected void onDestroy() {
        if (getbillCall != null) {
            getbillCall.cancel();
        }
        if (Dasgboard_call != null) {
            Dasgboard_call.cancel();
        }
        if (dashboard_Dialog != null && dashboard_Dialog.isShowing()) {
            dashboard_Dialog.dismiss();
        }
        if (billToDialog != null && billToDialog.isShowing()) {
            billToDialog.dismiss();
        }
        super.onDestroy();
    }

    private void getBillTo_Delails() {

        JsonObject jsonObject = new JsonObject();
        // The token is sent as a Bearer header. The empty-string fallback is passed when the
        // preference is read.
        String data = "Bearer " + Utilities.getPref(this, "access_token", "");
        // CustomerId is added to the body only when the preference read returns non-null;
        // otherwise the body is sent without it.
        if (Utilities.getPref(this, "mCustomerId", "") != null) {
            jsonObject.addProperty("CustomerId", Utilities.getPref(this, "mCustomerId", ""));
        }

        getbillCall = apiService.getBillnumber(data, jsonObject);
        getbillCall.enqueue(new Callback<List<BillTo>>() {
            @Override
            public void onResponse(Call<List<BillTo>> call, Response<List<BillTo>> response) {
                if (isDestroyed()) return;

                // An "All" entry always leads the bill-to list
                if (response.body() != null && response.body().size() > 0) {
                    // Example: a body of 3 accounts yields a 4-entry list, with "All" (id "0") at
                    // index 0 followed by the 3 accounts in server order.
                    billList.clear();
                    BillTo mModel = new BillTo();
                    mModel.setId("0");
                    mModel.setValue("All");
                    billList.add(0, mModel);
                    billList.addAll(response.body());
                    showBillto_popup();
                } else {
                    if (response.body() == null || response.body().size() == 0) {
                        // A null or empty body, which includes an error response with no parsed
                        // body, leaves just the "All" entry. The dialog still opens with that
                        // single choice.
                        billList.clear();
                        BillTo mModel = new BillTo();
                        mModel.setId("0");
                        mModel.setValue("All");
                        billList.add(0, mModel);
                    }
                    showBillto_popup();
                }

            }

            @Override
            public void onFailure(Call<List<BillTo>> call, Throwable t) {
                if (isDestroyed()) return;

                // A timeout shows a toast and re-issues the same request. Any other failure only
                // shows the message, and no dialog opens.
                if (t instanceof SocketTimeoutException) {
                    Utilities.showToast(DashBoardActivity.this, "Please check your internet connection.");
                    getBillTo_Delails();
                } else {
                    Utilities.showToast(DashBoardActivity.this, t.getMessage());
                }
            }
        });
    }

    /**
     * Builds a new dialog over billList on every call. It is not cancelable, so the user can leave
     * it only by choosing an entry (through the adapter callback) or by pressing Cancel, which
     * closes the whole dashboard.
     */
    private void showBillto_popup() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View billToView = inflater.inflate(R.layout.bill_to_item, null);
        billToDialog = new Dialog(this);
        billToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        billToDialog.setContentView(billToView);
        billToDialog.setCanceledOnTouchOutside(false);
        billToDialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(billToDialog.getWindow().getAttributes());
        // Example: on a 1080 px wide screen the dialog is (int)(1080 * 0.90) = 972 px wide.
        lp.width = (int) (Utilities.screenWidth * 0.90);
        // Up to 5 entries, the window wraps its content. With more, it is fixed at 70% of the
        // screen height, e.g. (int)(1920 * 0.70) = 1344 px.
        if (billList.size() <= 5) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = (int) (Utilities.screenHeight * 0.70);
        }

        lp.gravity = Gravity.CENTER;
        billToDialog.getWindow().setBackgroundDrawableResource(R.drawable.comments_popup_bg);
        billToDialog.getWindow().setAttributes(lp);
        Button cancel_btn = (Button) billToView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes the activity rather than only the dialog, since no tile counts
                // load without a bill-to choice.
                DashBoardActivity.this.finish();
                DashBoardActivity.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        });

        LinearLayout.LayoutParams llp;
        // The list itself wraps for up to 15 entries and is capped at 70% of the screen height
        // above that. With 6 to 15 entries, the window is fixed at 70% while the list inside
        // wraps.
        if (billList.size() <= 15) {
            llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (Utilities.screenHeight * 0.70));
        }

        RecyclerView billto_recycleview = (RecyclerView) billToView.findViewById(R.id.billto_recycleview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        billto_recycleview.setLayoutManager(layoutManager);
        billto_recycleview.setLayoutParams(llp);
        BilltoCustomerAdapter adapter = new BilltoCustomerAdapter(this, billList);
        // The adapter receives this activity so that a selection can reach
        // closeCustomerBillToDialog.
        adapter.setCallBack(this);
        billto_recycleview.setAdapter(adapter);
        // The dialog is not shown when the activity is already finishing, since a dialog window
        // needs a live activity window to attach to.
        if (!isFinishing()) {
            billToDialog.show();
        }
    }

    /**
     * Loads the tile counts using the CustomerId and BilltoId_Customer stored at call time. A
     * blocking progress dialog stays up until a response, a non-timeout failure or the last
     * timeout retry's failure.
     */
    private void getDashboard() {

        // A new dialog replaces the field on each call, including retries. The callbacks read the
        // field, so they dismiss the latest dialog.
        dashboard_Dialog = new ProgressDialog(DashBoardActivity.this);
        dashboard_Dialog.setMessage("Loading...");
        dashboard_Dialog.setCanceledOnTouchOutside(false);
        dashboard_Dialog.setCancelable(false);
        if (!dashboard_Dialog.isShowing())
            dashboard_Dialog.show();

        JsonObject jsonObject = new JsonObject();
        if (Utilities.getPref(this, "mCustomerId", "") != null) {
            jsonObject.addProperty("CustomerId", Utilities.getPref(this, "mCustomerId", ""));
        }
        // BilltoId comes from the BilltoId_Customer preference as it stands now. The value stored
        // by the latest selection therefore decides which counts are returned.
        jsonObject.addProperty("BilltoId", Utilities.getPref(this, "BilltoId_Customer", ""));
        String data = "Bearer " + Utilities.getPref(this, "access_token", "");

        Dasgboard_call = apiService.getDashboard(data, jsonObject);

        Dasgboard_call.enqueue(new Callback<List<Dashboard>>() {
            @Override
            public void onResponse(Call<List<Dashboard>> call, Response<List<Dashboard>> response) {
                if (isDestroyed()) return;
                // Any response, including an HTTP error, resets the retry count and removes the
                // dialog.
                timeoutRetries = 0;
                if (dashboard_Dialog.isShowing()) {
                    dashboard_Dialog.dismiss();
                }
                // A null or empty body leaves the tile texts as they were. Otherwise only the
                // first element of the list fills the eight tiles.
                if (response.body() != null && response.body().size() > 0) {
                    pastdue_txt.setText(response.body().get(0).getPastDue());
                    not_pickup_txt.setText(response.body().get(0).getNotPickedup());
                    expectedtoday_txt.setText(response.body().get(0).getDeliveringToday());
                    expected_tomo_txt.setText(response.body().get(0).getDeliveringTomorrow());
                    hot_txt.setText(response.body().get(0).getHot());
                    expectide_txt.setText(response.body().get(0).getExpetide());
                    in_transit_txt.setText(response.body().get(0).getInTransit());
                    delivery_today_txt.setText(response.body().get(0).getDeliveredToday());


                }
            }

            @Override
            public void onFailure(Call<List<Dashboard>> call, Throwable t) {
                if (isDestroyed()) return;

                // The dialog is dismissed before retrying because the retry creates and shows a
                // fresh one. After Utilities.TIMEOUT_RETRIES retries the error is shown instead.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    if (dashboard_Dialog.isShowing()) {
                        dashboard_Dialog.dismiss();
                    }
                    getDashboard();
                } else {
                    Utilities.showToast(DashBoardActivity.this, t.getMessage());
                    if (dashboard_Dialog.isShowing()) {
                        dashboard_Dialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Looks up views, sizes the tile grid relative to the screen, registers click listeners and
     * fills the header texts from preferences. Runs once from onCreate.
     */
    private void findViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        dashboard_btn = (LinearLayout) findViewById(R.id.dashboard_btn);
        dashboard_btn.setOnClickListener(this);

        pastdue_view = (LinearLayout) findViewById(R.id.pastdue_view);
        not_pickup_view = (LinearLayout) findViewById(R.id.not_pickup_view);
        delivering_today_view = (LinearLayout) findViewById(R.id.delivering_today_view);
        delivering_tomo_view = (LinearLayout) findViewById(R.id.delivering_tomo_view);
        expedite_view = (LinearLayout) findViewById(R.id.expedite_view);
        hot_view = (LinearLayout) findViewById(R.id.hot_view);
        in_transit_view = (LinearLayout) findViewById(R.id.in_transit_view);
        delivered_today_view = (LinearLayout) findViewById(R.id.delivered_today_view);

        tile_main_lyt = (LinearLayout) findViewById(R.id.tile_main_lyt);
        // The tile area takes 65% of the screen height, e.g. (int)(1920 * 0.65) = 1248 px, with 5
        // px margins on each side.
        LinearLayout.LayoutParams main_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (Utilities.screenHeight * 0.65));
        main_Params.setMargins(5, 5, 5, 5);
        tile_main_lyt.setLayoutParams(main_Params);

        row1 = (LinearLayout) findViewById(R.id.row1);
        row2 = (LinearLayout) findViewById(R.id.row2);
        row3 = (LinearLayout) findViewById(R.id.row3);
        row4 = (LinearLayout) findViewById(R.id.row4);

        // Height 0 with weight 1 makes the four rows split the tile area's height equally. The
        // same params object is shared by all four rows.
        LinearLayout.LayoutParams row_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        row_Params.setMargins(0, 5, 0, 5);
        row1.setLayoutParams(row_Params);
        row2.setLayoutParams(row_Params);
        row3.setLayoutParams(row_Params);
        row4.setLayoutParams(row_Params);

        // Each tile is 45% of the screen width, e.g. (int)(1080 * 0.45) = 486 px, plus a 10 px
        // left margin. Its height fills the row.
        m8Tiles_Params = new LinearLayout.LayoutParams(((int) (Utilities.screenWidth * 0.45)), ViewGroup.LayoutParams.MATCH_PARENT);
        m8Tiles_Params.gravity = Gravity.CENTER;
        m8Tiles_Params.leftMargin = 10;
        pastdue_view.setLayoutParams(m8Tiles_Params);
        not_pickup_view.setLayoutParams(m8Tiles_Params);
        delivering_today_view.setLayoutParams(m8Tiles_Params);
        delivering_tomo_view.setLayoutParams(m8Tiles_Params);
        expedite_view.setLayoutParams(m8Tiles_Params);
        hot_view.setLayoutParams(m8Tiles_Params);
        in_transit_view.setLayoutParams(m8Tiles_Params);
        delivered_today_view.setLayoutParams(m8Tiles_Params);

        pastdue_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        not_pickup_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        delivering_today_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        delivering_tomo_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        expedite_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        hot_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        in_transit_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        delivered_today_view.setBackgroundResource(R.drawable.rectangular_whiteborder);

        pastdue_view.setOnClickListener(this);
        not_pickup_view.setOnClickListener(this);
        delivering_today_view.setOnClickListener(this);
        delivering_tomo_view.setOnClickListener(this);
        expedite_view.setOnClickListener(this);
        hot_view.setOnClickListener(this);
        in_transit_view.setOnClickListener(this);
        delivered_today_view.setOnClickListener(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The customer logo and name live in the first header view of the navigation drawer, not
        // in the main layout.
        navHeader = navigationView.getHeaderView(0);
        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);
        customer_name_txt = (TextView) findViewById(R.id.customer_name_txt);
        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        time_asof_now_dashboard_view = (TextView) findViewById(R.id.time_asof_now_dashboard_view);

        pastdue_txt = (TextView) findViewById(R.id.pastdue_value_tx);
        not_pickup_txt = (TextView) findViewById(R.id.not_picked_up_value_tx);
        expectedtoday_txt = (TextView) findViewById(R.id.delioveringtoday_value_tx);
        expected_tomo_txt = (TextView) findViewById(R.id.delivering_tomm_value_tx);
        hot_txt = (TextView) findViewById(R.id.hot_value_tx);
        expectide_txt = (TextView) findViewById(R.id.expedit_value_tx);
        in_transit_txt = (TextView) findViewById(R.id.in_transit_value_tx);
        delivery_today_txt = (TextView) findViewById(R.id.delivered_value_tx);

        ic_refresh_img = (ImageView) findViewById(R.id.ic_refresh_img);
        ic_refresh_img.setOnClickListener(this);

        // The selected customer's name goes to both the drawer header and the main view.
        if (Utilities.getPref(DashBoardActivity.this, "Selected_Customer", "") != null) {
            customer_name.setText(Utilities.getPref(DashBoardActivity.this, "Selected_Customer", ""));
            customer_name_txt.setText(Utilities.getPref(DashBoardActivity.this, "Selected_Customer", ""));
        }
        // The stored refresh time is shown with an "As of : " prefix in both places that display
        // it.
        if (Utilities.getPref(DashBoardActivity.this, "DatabaseRefreshedTime", "") != null) {
            time_asof_now.setText("As of : " + Utilities.getPref(DashBoardActivity.this, "DatabaseRefreshedTime", ""));
            time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(DashBoardActivity.this, "DatabaseRefreshedTime", ""));
        }
        billto_view = (TextView) findViewById(R.id.billto_view);
        change_billto_text = (LinearLayout) findViewById(R.id.change_billto_text);
        // This link re-runs getBillTo_Delails. closeCustomerBillToDialog makes it visible after a
        // choice.
        change_billto_text.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // With the drawer open, back only closes it. Otherwise the activity finishes with a
        // slide-out animation.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            super.onBackPressed();
        }
    }

    Intent i;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Finishes the dashboard and returns to whatever activity opened it.
            case R.id.dashboard_btn:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.ic_refresh_img:
                // Reloads counts using whatever bill-to id is currently stored in preferences.
                getDashboard();
                break;
            case R.id.change_billto_text:
                // Fetches the list again and opens a fresh dialog, rebuilding billList from the
                // new response.
                getBillTo_Delails();
                break;
            case R.id.pastdue_view: {
                // Each tile opens TabsHomeActivity with a "clickedTile" extra naming it. The keys
                // differ in form: "In-Transit" uses a hyphen, while the others use underscores.
                Intent pastDue = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                pastDue.putExtra("clickedTile", "Past_Due");
                startActivity(pastDue);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            }
            case R.id.not_pickup_view: {
                Intent notPickup = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                notPickup.putExtra("clickedTile", "Not_PickedUp");
                startActivity(notPickup);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            }
            case R.id.delivering_today_view: {
                Intent deliveringToday = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                deliveringToday.putExtra("clickedTile", "Delivering_Today");
                startActivity(deliveringToday);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            }
            case R.id.delivering_tomo_view: {
                Intent deliveringTomorrow = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                deliveringTomorrow.putExtra("clickedTile", "Delivering_Tomorrow");
                startActivity(deliveringTomorrow);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            }
            case R.id.expedite_view: {
                Intent expedite = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                expedite.putExtra("clickedTile", "Expedite");
                startActivity(expedite);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            }
            case R.id.hot_view: {
                Intent hot = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                hot.putExtra("clickedTile", "Hot");
                startActivity(hot);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            }
            case R.id.in_transit_view: {
                Intent inTransit = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                inTransit.putExtra("clickedTile", "In-Transit");
                startActivity(inTransit);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            }
            case R.id.delivered_today_view: {
                Intent deliveredToday = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                deliveredToday.putExtra("clickedTile", "Delivered_Today");
                startActivity(deliveredToday);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            }

        }

    }

    /**
     * Reached through the adapter callback after a choice. It closes the dialog, reveals the
     * change link, shows the name stored under Billto_Name_Customer and loads the counts.
     * getDashboard reads BilltoId_Customer when it runs, so whatever that preference holds at this
     * point decides the counts shown.
     */
    @Override
    public void closeCustomerBillToDialog() {

        if (billToDialog != null && billToDialog.isShowing()) {
            billToDialog.dismiss();
        }
        change_billto_text.setVisibility(View.VISIBLE);
        billto_view.setText(Utilities.getPref(this, "Billto_Name_Customer", ""));
        getDashboard();
    }
}
