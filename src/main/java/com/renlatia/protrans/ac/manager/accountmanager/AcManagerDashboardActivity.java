/*
 * Shows a dashboard of eight shipment-count tiles for the signed-in user and lets them open a
 * detailed list from any tile. Utilities.ClickGoInternal picks the mode. Internal mode loads
 * counts from a token-only endpoint as soon as the views are bound. The other mode first fetches
 * the bill-to list and shows it in a blocking dialog; the adapter is given this activity as its
 * CloseBillToDialog callback, and closeBillToDialog then loads counts for the stored BilltoId.
 * Each onResume refreshes the notification badge. The two dashboard loaders share Dasgboard_call,
 * dashboard_Dialog and the timeoutRetries counter.
 */
package com.renlatia.protrans.ac.manager.accountmanager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlatia.protrans.ac.manager.BaseActivity;
import com.renlatia.protrans.ac.manager.NotificationsActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.ac_adapter.BilltoAdapter;
import com.renlatia.protrans.ac.manager.accountmanager.model.BillTo;
import com.renlatia.protrans.ac.manager.customViews.BadgeDrawable;
import com.renlatia.protrans.ac.manager.interfaces.CloseBillToDialog;
import com.renlatia.protrans.ac.manager.models.Dashboard;
import com.renlatia.protrans.ac.manager.models.LoginUserDetails;
import com.renlatia.protrans.ac.manager.models.NotificationList;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles the back-to-dashboard button, the change-bill-to row and all eight tiles;
 * CloseBillToDialog lets the bill-to adapter hand control back here.
 */
public class AcManagerDashboardActivity extends BaseActivity implements View.OnClickListener, CloseBillToDialog {
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private LinearLayout dashboard_btn;
    private LinearLayout expedite_view, pastdue_view, not_pickup_view, delivering_today_view, delivering_tomo_view, hot_view, in_transit_view, delivered_today_view;
    private ActionBarDrawerToggle toggle;
    /**
     * Holds the most recent dashboard request from either loader; each load or retry replaces it.
     */
    private Call<List<Dashboard>> Dasgboard_call;//dashbooardDetails
    private TextView current_version, time_asof_now, check_for_update, time_asof_now_dashboard_view, billto_view;
    TextView in_transit_txt;
    private ProgressDialog dashboard_Dialog, userInfo_Dialog;
    /**
     * Counts consecutive dashboard timeouts across both loaders and is reset to 0 on any response.
     * The compare uses the value before incrementing, so with a limit of 2 the first and second
     * timeouts retry (count becomes 1, then 2) and the third sees 2 and gives up.
     */
    private int timeoutRetries;
    private ApiInterface apiService;
    private LinearLayout tile_main_lyt, row1, row2, row3, row4;
    /**
     * A single params object is shared by all eight tiles, so changing it later changes every
     * tile's size at once.
     */
    private LinearLayout.LayoutParams m8Tiles_Params;
    TextView pastdue_txt, not_pickup_txt, expectedtoday_txt, expected_tomo_txt, hot_txt, expectide_txt, delivery_today_txt;
    private TextView customer_name, customer_name_txt;
    private Dialog billToDialog;
    private ImageView customer_logo, ic_notification, ic_refresh_img;
    Call<LoginUserDetails> UserInfoCall;
LinearLayout change_billto_text;
    /**
     * First entry is always a synthetic "All" item with id "0", followed by whatever the server
     * returned; the adapter receives this same list object.
     */
    List<BillTo> billList = new ArrayList<>();
    private View navHeader;
    private Call<List<BillTo>> getBillCall;
    private Call<List<NotificationList>> notificationList;
    private MenuItem itemCart;
    private BadgeDrawable badge;
    /**
     * Gates opening the notifications screen; it is written only when a fetch returns at least one
     * item.
     */
    private int notificationCount;
    private Button btn_sing_out;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activity_dash_board);
        // The drawer setup and findViews both look up views, so they must run after
        // setContentView.
        super.onCreateDrawer(this.getLocalClassName());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // apiService has to exist before findViews, because in internal mode findViews starts the
        // dashboard request.
        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);
        findViews();
        if (Utilities.ClickGoInternal) {
            // Weight 1 with full width lets the back-to-dashboard button fill its row in internal
            // mode, where the bill-to selector is hidden.
            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            dashboard_btn.setLayoutParams(llp_left);
            dashboard_btn.setBackgroundColor(Color.parseColor("#BD232B"));
            change_billto_text.setVisibility(View.GONE);
        } else {
            change_billto_text.setVisibility(View.VISIBLE);
            // In this mode no counts load until a bill-to entry is chosen from the popup that this
            // fetch opens.
            getBillTo_Delails();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // itemCart is kept because setBadgeCount and the notification callback both read it, so
        // the menu must be inflated before either runs.
        itemCart = menu.findItem(R.id.ic_notification);
        LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
        // The badge starts at "0" until the notification fetch from onResume reports a count.
        setBadgeCount(this, icon, "0");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two items handled here; any other item gets the superclass's
        // answer.
        boolean fragmentTransaction = true;
        switch (item.getItemId()) {
            case R.id.ic_notification:
                // Tapping the bell does nothing until a fetch has recorded at least one
                // notification.
                if (notificationCount > 0) {
                    Intent notifications = new Intent(AcManagerDashboardActivity.this, NotificationsActivity.class);
                    startActivity(notifications);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                }
                break;
            case R.id.ic_refresh:
                // Refresh reloads whichever endpoint matches the current mode, showing the loading
                // dialog again.
                if (Utilities.ClickGoInternal) {
                    getInternalDashboard();
                } else {
                    getDashboard();
                }

                break;
            default:
                fragmentTransaction = super.onOptionsItemSelected(item);
                break;
        }
        return fragmentTransaction;
    }

    private void setBadgeCount(AcManagerDashboardActivity mainNavigationActivity, LayerDrawable icon, String count) {

        // Reuses the badge already placed in the ic_badge layer when there is one. Otherwise a new
        // BadgeDrawable is made; the instanceof test is also false for null.
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(mainNavigationActivity);
        }
        badge.setCount(count);
        // mutate gives this icon its own drawable state, so changing its layer does not alter
        // other users of the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        // Setting the icon again makes the menu item redraw with the updated badge.
        itemCart.setIcon(icon);
    }

    /**
     * Posts the device type and stored FCM token with the bearer token. The size of the returned
     * list becomes both the badge text and notificationCount.
     */
    private void getListOfNotification() {
        String data = "Bearer " + Utilities.getPref(AcManagerDashboardActivity.this, "access_token", "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Device", "Android");
        jsonObject.addProperty("DeviceToken", Utilities.getFCM_TOKEN(AcManagerDashboardActivity.this, "FCM_Token", ""));
        String jsonString = jsonObject.toString();
        JsonParser parser = new JsonParser();
        // Serialising and reparsing yields a JsonObject with the same two properties that were
        // just added.
        JsonObject parsedJson = parser.parse(jsonString).getAsJsonObject();
        notificationList = apiService.getListOfNotifications(data, parsedJson);
        notificationList.enqueue(new Callback<List<NotificationList>>() {
            @Override
            public void onResponse(Call<List<NotificationList>> call, Response<List<NotificationList>> response) {
                LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
                // Three returned items show "3" and set notificationCount to 3. A null or empty
                // body shows "0" and leaves notificationCount unchanged.
                if (response.body() != null && response.body().size() > 0) {
                    notificationCount = response.body().size();
                    setBadgeCount(AcManagerDashboardActivity.this, icon, String.valueOf(response.body().size()));
                } else {
                    setBadgeCount(AcManagerDashboardActivity.this, icon, "0");
                }
            }

            @Override
            public void onFailure(Call<List<NotificationList>> call, Throwable t) {
                // A failure only shows a toast; the badge keeps its last value.
                Utilities.showToast(AcManagerDashboardActivity.this, "Please check your internet connection");
            }
        });
    }

    private void getInternalDashboard() {
        // Every call, retries included, builds a fresh non-cancelable dialog, so isShowing below
        // is always false and show always runs.
        dashboard_Dialog = new ProgressDialog(AcManagerDashboardActivity.this);
        dashboard_Dialog.setMessage("Loading...");
        dashboard_Dialog.setCanceledOnTouchOutside(false);
        dashboard_Dialog.setCancelable(false);
        if (!dashboard_Dialog.isShowing()) {
            dashboard_Dialog.show();
        }
        JsonObject jsonObject = new JsonObject();

        String data = "Bearer " + Utilities.getPref(AcManagerDashboardActivity.this, "access_token", "");
        // The internal endpoint takes only the bearer token, no customer or bill-to body.
        Dasgboard_call = apiService.getInternalDashboard(data);
        Dasgboard_call.enqueue(new Callback<List<Dashboard>>() {
            @Override
            public void onResponse(Call<List<Dashboard>> call, Response<List<Dashboard>> response) {
                // Any response, even an error status with no body, ends the run of timeouts.
                timeoutRetries = 0;
                if (dashboard_Dialog.isShowing()) {
                    dashboard_Dialog.dismiss();
                }
                // Only the first element is read. An empty or null body leaves the tiles showing
                // their previous values.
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

                // A timeout starts the same request again, up to Utilities.TIMEOUT_RETRIES times.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    // The retry shows a new dialog, so close the current one first
                    if (dashboard_Dialog.isShowing()) {
                        dashboard_Dialog.dismiss();
                    }
                    getInternalDashboard();
                } else {
                    // Non-timeout errors, and timeouts past the limit, show the throwable's
                    // message and stop.
                    Utilities.showToast(AcManagerDashboardActivity.this, t.getMessage());
                    if (dashboard_Dialog.isShowing()) {
                        dashboard_Dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Customer-mode loader. It sends CustomerId and BilltoId from preferences, so whatever bill-to
     * was last stored decides which counts appear.
     */
    private void getDashboard() {
        dashboard_Dialog = new ProgressDialog(AcManagerDashboardActivity.this);
        dashboard_Dialog.setMessage("Loading...");
        dashboard_Dialog.setCanceledOnTouchOutside(false);
        dashboard_Dialog.setCancelable(false);
        if (!dashboard_Dialog.isShowing()) {
            dashboard_Dialog.show();
        }
        JsonObject jsonObject = new JsonObject();
        if (Utilities.getPref(this, "mCustomerId", "") != null) {
            jsonObject.addProperty("CustomerId", Utilities.getPref(this, "mCustomerId", ""));
        }
        // BilltoId is added without a null check, unlike CustomerId above.
        jsonObject.addProperty("BilltoId", Utilities.getPref(this, "BilltoId", ""));

        String data = "Bearer " + Utilities.getPref(AcManagerDashboardActivity.this, "access_token", "");
        Dasgboard_call = apiService.getDashboard(data, jsonObject);
        Dasgboard_call.enqueue(new Callback<List<Dashboard>>() {
            @Override
            public void onResponse(Call<List<Dashboard>> call, Response<List<Dashboard>> response) {
                timeoutRetries = 0;
                if (dashboard_Dialog.isShowing()) {
                    dashboard_Dialog.dismiss();
                }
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
                // Shares timeoutRetries with the internal loader, so the retry budget counts
                // timeouts from both endpoints until a response arrives.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < Utilities.TIMEOUT_RETRIES) {
                    // The retry shows a new dialog, so close the current one first
                    if (dashboard_Dialog.isShowing()) {
                        dashboard_Dialog.dismiss();
                    }
                    // The retry rebuilds the request body, rereading CustomerId and BilltoId from
                    // preferences.
                    getDashboard();
                } else {
                    Utilities.showToast(AcManagerDashboardActivity.this, t.getMessage());
                    if (dashboard_Dialog.isShowing()) {
                        dashboard_Dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Fetches the bill-to entries for the stored customer and always opens the selection popup
     * when a response arrives, even an empty one.
     */
    private void getBillTo_Delails() {
        JsonObject jsonObject = new JsonObject();
        String data = "Bearer " + Utilities.getPref(AcManagerDashboardActivity.this, "access_token", "");
        if (Utilities.getPref(this, "mCustomerId", "") != null) {
            jsonObject.addProperty("CustomerId", Utilities.getPref(this, "mCustomerId", ""));
        }
        getBillCall = apiService.getBillnumber(data, jsonObject);
        getBillCall.enqueue(new Callback<List<BillTo>>() {
            @Override
            public void onResponse(Call<List<BillTo>> call, Response<List<BillTo>> response) {
                if (response.body() != null && response.body().size() > 0) {
                    // Clearing first keeps repeated fetches, such as from the change-bill-to row,
                    // from piling up duplicate entries. With three server entries the list becomes
                    // four, "All" first.
                    billList.clear();
                    BillTo mModel = new BillTo();
                    mModel.setId("0");
                    mModel.setValue("All");
                    billList.add(0, mModel);
                    billList.addAll(response.body());
                    showBillto_popup();
                } else {
                    // Reached only for a null or empty body, so the popup then offers just the
                    // "All" entry.
                    if (response.body() == null || response.body().size() == 0) {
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

                // A timeout shows a toast and sends the same request again; no counter limits
                // these retries. Other failures show the message and open no popup, so no counts
                // load.
                if (t instanceof SocketTimeoutException) {
                    Utilities.showToast(AcManagerDashboardActivity.this, "Please check your internet connection.");
                    getBillTo_Delails();
                } else {
                    Utilities.showToast(AcManagerDashboardActivity.this, t.getMessage());
                }

            }
        });
    }

    /**
     * Builds a new modal dialog on every call from the bill-to_item layout. It cannot be dismissed
     * by touch or back, so the way out is the adapter callback or the cancel button.
     */
    private void showBillto_popup() {
        LayoutInflater inflater = (LayoutInflater) AcManagerDashboardActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View billToView = inflater.inflate(R.layout.bill_to_item, null);
        LinearLayout.LayoutParams llp;
        billToDialog = new Dialog(AcManagerDashboardActivity.this);
        billToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        billToDialog.setContentView(billToView);
        billToDialog.setCanceledOnTouchOutside(false);
        billToDialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(billToDialog.getWindow().getAttributes());
        // Width is 90% of the screen. A 1080 px screen gives a 972 px dialog.
        lp.width = (int) (Utilities.screenWidth * 0.9);
        // Up to five entries the dialog wraps its content; from six on it is fixed at 70% of
        // screen height, so 1344 px on a 1920 px screen.
        if (billList.size() <= 5) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = (int) (Utilities.screenHeight * 0.7);
        }
        lp.gravity = Gravity.CENTER;
        billToDialog.getWindow().setBackgroundDrawableResource(R.drawable.comments_popup_bg);
        billToDialog.getWindow().setAttributes(lp);
        Button cancel_btn = (Button) billToView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the whole dashboard, because in this mode nothing loads until a
                // bill-to is chosen.
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        });
        // The list itself wraps up to fifteen entries and is capped at 70% of screen height beyond
        // that. With six to fifteen entries the dialog is fixed-height while its list still wraps.
        if (billList.size() <= 15) {
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.7));
        }
        RecyclerView billto_recycleview = (RecyclerView) billToView.findViewById(R.id.billto_recycleview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AcManagerDashboardActivity.this);
        billto_recycleview.setLayoutManager(layoutManager);
        billto_recycleview.setLayoutParams(llp);
        BilltoAdapter adapter = new BilltoAdapter(AcManagerDashboardActivity.this, billList);
        // The adapter gets this activity as its CloseBillToDialog callback, which reaches
        // closeBillToDialog.
        adapter.setCallBack(this);
        billto_recycleview.setAdapter(adapter);
        // The response can arrive after the user has left, and showing a dialog on a finishing
        // activity would fail, so the dialog is only shown while the activity is live.
        if (!isFinishing()) {
            billToDialog.show();
        }
    }

    /**
     * Binds every view, sizes the tile grid from Utilities.screenWidth and screenHeight, and fills
     * the name and refresh-time labels from preferences. Both screen values must be set before
     * this runs. In internal mode it ends by starting the dashboard load.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ic_notification = (ImageView) findViewById(R.id.ic_notification);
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
        // The grid takes 65% of screen height; on a 1920 px screen that is 1248 px, plus 5 px
        // margins on every side.
        LinearLayout.LayoutParams main_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.65));
        main_Params.setMargins(5, 5, 5, 5);
        tile_main_lyt.setLayoutParams(main_Params);
        row1 = (LinearLayout) findViewById(R.id.row1);
        row2 = (LinearLayout) findViewById(R.id.row2);
        row3 = (LinearLayout) findViewById(R.id.row3);
        row4 = (LinearLayout) findViewById(R.id.row4);
        // Zero height with weight 1 splits the grid's height evenly. From 1248 px, less four rows
        // of 10 px vertical margin, each row gets about 302 px.
        LinearLayout.LayoutParams row_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        row_Params.setMargins(0, 5, 0, 5);
        row1.setLayoutParams(row_Params);
        row2.setLayoutParams(row_Params);
        row3.setLayoutParams(row_Params);
        row4.setLayoutParams(row_Params);
        // Each tile is 45% of screen width and fills its row's height; on a 1080 px screen that is
        // 486 px, plus a 10 px left margin.
        m8Tiles_Params = new LinearLayout.LayoutParams((int) (Utilities.screenWidth * 0.45), LinearLayout.LayoutParams.MATCH_PARENT);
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

        // All tiles route to onClick, which tells them apart by view id.
        pastdue_view.setOnClickListener(this);
        not_pickup_view.setOnClickListener(this);
        delivering_today_view.setOnClickListener(this);
        delivering_tomo_view.setOnClickListener(this);
        expedite_view.setOnClickListener(this);
        hot_view.setOnClickListener(this);
        in_transit_view.setOnClickListener(this);
        delivered_today_view.setOnClickListener(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer header is the first header view of the navigation view; its logo and name
        // live there, not in the activity layout.
        navHeader = navigationView.getHeaderView(0);
        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);
        customer_name_txt = (TextView) findViewById(R.id.customer_name_txt);

        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        time_asof_now_dashboard_view = (TextView) findViewById(R.id.time_asof_now_dashboard_view);
        billto_view = (TextView) findViewById(R.id.billto_view);
        change_billto_text = (LinearLayout) findViewById(R.id.change_billto_text);
        change_billto_text.setOnClickListener(this);
        pastdue_txt = (TextView) findViewById(R.id.pastdue_value_tx);
        not_pickup_txt = (TextView) findViewById(R.id.not_picked_up_value_tx);
        expectedtoday_txt = (TextView) findViewById(R.id.delioveringtoday_value_tx);
        expected_tomo_txt = (TextView) findViewById(R.id.delivering_tomm_value_tx);
        hot_txt = (TextView) findViewById(R.id.hot_value_tx);
        expectide_txt = (TextView) findViewById(R.id.expedit_value_tx);
        in_transit_txt = (TextView) findViewById(R.id.in_transit_value_tx);
        delivery_today_txt = (TextView) findViewById(R.id.delivered_value_tx);

        if (Utilities.getPref(this, "UserName", "") != null) {
            customer_name.setText(Utilities.getPref(this, "UserName", ""));
        }

        // The toolbar name shows the user's own name in internal mode and the chosen customer
        // otherwise.
        if (Utilities.ClickGoInternal) {
            if (Utilities.getPref(this, "UserName", "") != null) {
                customer_name_txt.setText(Utilities.getPref(this, "UserName", ""));
            }
        } else {
            if (Utilities.getPref(this, "Selected_Customer", "") != null) {
                customer_name_txt.setText(Utilities.getPref(this, "Selected_Customer", ""));
            }
        }

        // The same stored refresh time, prefixed with "As of : ", goes to both timestamp labels.
        if (Utilities.getPref(this, "DatabaseRefreshedTime", "") != null) {
            time_asof_now.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));
        }

        // Runs last so every count TextView is bound before the response can write to it; in
        // customer mode the load waits for the bill-to choice instead.
        if (Utilities.ClickGoInternal) {
            getInternalDashboard();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a second press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // finish plus the slide-out animation set the exit transition before the superclass
            // back handling runs.
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, for example after NotificationsActivity closes, so
        // the badge reflects the latest list.
        getListOfNotification();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // This button leaves the dashboard, like back with the drawer closed.
            case R.id.dashboard_btn:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.change_billto_text:
                // Fetches the bill-to list again and reopens the selection popup, which in turn
                // reloads the counts once an entry is chosen.
                getBillTo_Delails();
                break;
            // Every tile opens the same screen, and only the clickedTile string differs between
            // them, so a new tile needs its own key here.
            case R.id.pastdue_view: {
                Intent pasr_due = new Intent(AcManagerDashboardActivity.this, InternalViewCustomerSelectionTabActivity.class);
                pasr_due.putExtra("clickedTile", "Past_Due");
                startActivity(pasr_due);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
            break;
            case R.id.not_pickup_view: {
                Intent not_pickup = new Intent(AcManagerDashboardActivity.this, InternalViewCustomerSelectionTabActivity.class);
                not_pickup.putExtra("clickedTile", "Not_PickedUp");
                startActivity(not_pickup);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
            break;
            case R.id.delivering_today_view: {
                Intent delivering_today = new Intent(AcManagerDashboardActivity.this, InternalViewCustomerSelectionTabActivity.class);
                delivering_today.putExtra("clickedTile", "Delivering_Today");
                startActivity(delivering_today);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
            break;
            case R.id.delivering_tomo_view: {
                Intent delivering_tomo = new Intent(AcManagerDashboardActivity.this, InternalViewCustomerSelectionTabActivity.class);
                delivering_tomo.putExtra("clickedTile", "Delivering_Tomorrow");
                startActivity(delivering_tomo);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
            break;
            case R.id.expedite_view:
                Intent expedite = new Intent(AcManagerDashboardActivity.this, InternalViewCustomerSelectionTabActivity.class);
                expedite.putExtra("clickedTile", "Expedite");
                startActivity(expedite);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.hot_view:
                Intent hot = new Intent(AcManagerDashboardActivity.this, InternalViewCustomerSelectionTabActivity.class);
                hot.putExtra("clickedTile", "Hot");
                startActivity(hot);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.in_transit_view:
                Intent in_transit = new Intent(AcManagerDashboardActivity.this, InternalViewCustomerSelectionTabActivity.class);
                in_transit.putExtra("clickedTile", "In-Transit");
                startActivity(in_transit);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;

            case R.id.delivered_today_view:
                Intent delivered_today = new Intent(AcManagerDashboardActivity.this, InternalViewCustomerSelectionTabActivity.class);
                delivered_today.putExtra("clickedTile", "Delivered_Today");
                startActivity(delivered_today);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
        }
    }

    @Override
    public void closeBillToDialog() {


        // The null check covers a callback arriving before any popup was built in this activity.
        if (billToDialog != null) {
            if (billToDialog.isShowing()) {
                billToDialog.dismiss();
            }
        }
        // The bill-to label and the request that follows both read preferences, so the chosen
        // entry's name and BilltoId must be stored before this callback runs.
        billto_view.setText(Utilities.getPref(this, "Billto_Name", ""));
        // Always reloads through the customer endpoint, with a new loading dialog.
        getDashboard();
    }
}
