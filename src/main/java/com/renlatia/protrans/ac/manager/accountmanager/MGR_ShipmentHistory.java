/*
 * Shows the change history of one shipment that the launching Intent passes in as a serialized
 * DetailsData. onCreate reads the extras, then findViews fills the toolbar, the drawer header and
 * the shipment summary, and then getShipmentHistory posts the customer id and shipment id with a
 * bearer token and fills the RecyclerView from the reply. An empty or missing reply closes the
 * screen with a toast. The refresh icon repeats the request, and both the back button and the back
 * key close the screen with a slide animation. findViews and getShipmentHistory read
 * shipmentDetail_obj, so the extras must be read before either runs.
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

public class MGR_ShipmentHistory extends BaseActivity implements View.OnClickListener{


    private Toolbar toolbar;
    private TextView title_txt;
    private TextView time_asof_now_dashboard_view;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private View navHeader;

    private ImageView customer_logo;
    private TextView customer_name;
    private TextView time_asof_now;
    private LinearLayout map_btn;
    private Button btn_sing_out;
    private TextView check_for_update;
    private LinearLayout back_btn;
    private LinearLayout escalate_btn_new;
    private RecyclerView tracking_detail_recy_view;
    private Intent intent;
    private DetailsData shipmentDetail_obj;
    private shipmentHistoryAdapter adapter;
    private ProgressDialog history_Dialog;
    private TextView origin_txt;
    private TextView scheduled_del_date_txt;
    private ImageView ic_refresh_img;
    private TextView current_version;
    private String From_CustomerView;

    private ActionBarDrawerToggle toggle;
    private LinearLayout  scan_search_parent_lyt;
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_shipment_history_main);
        super.onCreateDrawer(getLocalClassName());
        // The client is created before getShipmentHistory runs, because that method enqueues its
        // call on apiService.
        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);
        intent = getIntent();
        if (intent !=null) {
            shipmentDetail_obj = (DetailsData) intent.getSerializableExtra("shipment_obj");
            // "From" tells findViews which stored bill-to name to show; a null value leaves the
            // bill-to label text unset.
            From_CustomerView = intent.getStringExtra("From");
        }

        // findViews must come first: the response callback sets the adapter on
        // tracking_detail_recy_view, which findViews assigns.
        findViews();
        getShipmentHistory();
    }

    /**
     * Holds the most recent call; each refresh replaces it with a new one.
     */
    Call<List<ShipmentHistoryModel>> shipmentHistoryCall;

    /**
     * Each call builds a new non-cancelable dialog and shows it until the callback dismisses it.
     * The body sent is {"CustomerId": stored id, "ShipmentId": getSId()}, and nothing is sent when
     * shipmentDetail_obj is null.
     */
    private void getShipmentHistory() {
        history_Dialog  = new ProgressDialog(this);
        history_Dialog.setMessage("Please wait...");
        history_Dialog.setCanceledOnTouchOutside(false);
        history_Dialog.setCancelable(false);
        if (!history_Dialog.isShowing())
        {
            history_Dialog.show();
        }
        if (shipmentDetail_obj !=null) {
            JsonObject jsonObject = new JsonObject();
            if (Utilities.getPref(this, "mCustomerId", "") != null) {
                jsonObject.addProperty("CustomerId", Utilities.getPref(this, "mCustomerId", ""));
            }
            jsonObject.addProperty("ShipmentId", shipmentDetail_obj.getSId());
            // The header is "Bearer " followed by the stored token, so the token "abc" gives
            // "Bearer abc".
            String data ="Bearer "+Utilities.getPref(MGR_ShipmentHistory.this,"access_token","");
            shipmentHistoryCall = apiService.getInternalShipmentHistory(data, jsonObject);
            // enqueue returns at once, and Retrofit delivers the callback on the main thread, so
            // the callback can touch views directly.
            shipmentHistoryCall.enqueue(new retrofit2.Callback<List<ShipmentHistoryModel>>() {
                @Override
                public void onResponse(Call<List<ShipmentHistoryModel>> call, Response<List<ShipmentHistoryModel>> response) {
                    if (history_Dialog.isShowing()) {
                        history_Dialog.dismiss();
                    }

                    // A null body, such as on a non-success status, or an empty list both take the
                    // closing branch.
                    if (response.body() !=null && response.body().size()>0) {

                        // A new adapter and layout manager are set on each successful reply, so a
                        // refresh replaces all rows rather than adding to them.
                        adapter = new shipmentHistoryAdapter(MGR_ShipmentHistory.this, response.body());
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MGR_ShipmentHistory.this);
                        tracking_detail_recy_view.setLayoutManager(layoutManager);
                        tracking_detail_recy_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // The activity finishes first, and the toast still shows because it is
                        // tied to the application window.
                        finish();
                        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                        Utilities.showToast(MGR_ShipmentHistory.this,"No history found for this shipment.");
                    }


                }
                @Override
                public void onFailure(Call<List<ShipmentHistoryModel>> call, Throwable t) {

                    // A failure only dismisses the dialog; the list keeps whatever rows it already
                    // showed.
                    if (history_Dialog.isShowing()) {
                        history_Dialog.dismiss();
                    }
                }
            });
        }
    }

    private void findViews()
    {
        toolbar =(Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView)toolbar.findViewById(R.id.title_txt);
        time_asof_now_dashboard_view = (TextView)toolbar.findViewById(R.id.time_asof_now_dashboard_view);
        // Both branches set the same title. The else branch also sets the as-of text, and the
        // preference block below sets it again whenever the stored value is non-null.
        if (Utilities.isScanned) {
            if (shipmentDetail_obj !=null) {
                title_txt.setText("ID " + shipmentDetail_obj.getSId());
            }
        }
        else
        {
            if (shipmentDetail_obj !=null) {
                title_txt.setText("ID " + shipmentDetail_obj.getSId());
                time_asof_now_dashboard_view.setText("As of : "+Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            }
        }
        back_btn = (LinearLayout)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        navigationView = (NavigationView)findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        customer_logo=(ImageView)navHeader.findViewById(R.id.customer_logo);
        customer_name=(TextView)navHeader.findViewById(R.id.customer_name);
        // The logo is stored as a string and turned into a bitmap by Utilities.StringToBitMap,
        // then scaled to 150 by 150 pixels without filtering.
        if (Utilities.getPref(this, "Customer_logo", "") != null && !Utilities.getPref(this, "Customer_logo", "").equalsIgnoreCase("")) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }
        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        if (Utilities.getPref(this, "UserName", "") != null) {
            customer_name.setText(Utilities.getPref(this, "UserName", ""));
        }
        if (Utilities.getPref(this, "DatabaseRefreshedTime", "") !=null) {
            time_asof_now.setText("As of : "+Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            time_asof_now_dashboard_view.setText("As of : "+Utilities.getPref(this, "DatabaseRefreshedTime", ""));
        }

        origin_txt = (TextView) findViewById(R.id.origin_txt);
        scheduled_del_date_txt = (TextView) findViewById(R.id.scheduled_del_date_txt);
        // origin_txt is filled from getDestination.
        origin_txt.setText(shipmentDetail_obj.getDestination());

        // The due date is parsed with inSDF and rewritten year-first by outSDF. It is then joined
        // with "T" and the due time cut at its first dot, and formatted by
        // Utilities.getcustomDateFormat, with hours and minutes appended.
        if (shipmentDetail_obj.getDueDate() !=null) {
            SimpleDateFormat inSDF = new SimpleDateFormat(
                    "mm/dd/yyyy");
            SimpleDateFormat outSDF = new SimpleDateFormat(
                    "yyyy-mm-dd");

            Date dDate = null;
            try {
                dDate = inSDF.parse(shipmentDetail_obj.getDueDate());
                String outDate = outSDF.format(dDate);

                // getDueTime must be non-null and hold at least one colon, since the first two
                // colon-separated fields are read. For "14:30:00.000", splitting on "." gives
                // "14:30:00", and the label ends with "14:30".
                String[] time_d = shipmentDetail_obj.getDueTime().split("\\.");
                String final_schdDate = Utilities.getcustomDateFormat(outDate + "T" + time_d[0]);
                scheduled_del_date_txt.setText(final_schdDate + " " + time_d[0].split(":")[0] + ":" + time_d[0].split(":")[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        tracking_detail_recy_view = (RecyclerView) findViewById(R.id.tracking_detail_recy_view);
        ic_refresh_img = (ImageView)toolbar.findViewById(R.id.ic_refresh_img);
        ic_refresh_img.setOnClickListener(this);
        TextView billto_view = (TextView)findViewById(R.id.billto_view);
        // An internal view hides the bill-to label. Otherwise its text comes from
        // "Billto_Name_Customer" when From equals "From_CustomerView" ignoring case, and from
        // "Billto_Name" for any other non-null From.
        if (Utilities.ClickGoInternal) {
            billto_view.setVisibility(View.GONE);
        }
        else {
            billto_view.setVisibility(View.VISIBLE);

            if (From_CustomerView !=null) {
                if (From_CustomerView.equalsIgnoreCase("From_CustomerView")) {
                    billto_view.setText(Utilities.getPref(this, "Billto_Name_Customer", ""));
                } else {
                    billto_view.setText(Utilities.getPref(this, "Billto_Name", ""));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only back_btn and ic_refresh_img register this listener in findViews, so any other id
        // does nothing.
        int id = v.getId();
        switch (id)
        {
            case R.id.back_btn:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.ic_refresh_img:
                // A refresh repeats the whole request, so an empty reply at that point also closes
                // the screen.
                getShipmentHistory();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same slide animation as back_btn, so both ways out look alike.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }
}
