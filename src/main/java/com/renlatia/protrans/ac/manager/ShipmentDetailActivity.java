/*
 * Shows one shipment's details fetched from the server and lets the user turn push notifications
 * for it on or off. onCreate reads the shipment ID and an origin tag from the launching intent.
 * findViews then binds the views and wires the listeners, and getDetailData posts the ID with the
 * stored bearer token and fills those views from the first returned record. The notification
 * switch shares the fromService_customer flag with the details callback, so that setting the
 * switch from server data can be told apart from a user tap; only a tap calls
 * registerForNotification or deleteNotification. The loaded record is kept for the map and history
 * screens. findViews must run before getDetailData because the response callback writes into the
 * views it binds.
 */
package com.renlatia.protrans.ac.manager;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renlatia.protrans.ac.manager.accountmanager.MGR_ShipmentDetailActivity;
import com.renlatia.protrans.ac.manager.models.DetailsData;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;
import com.kyleduo.switchbutton.SwitchButton;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the escalate, back, map and history views itself, because findViews registers
 * this activity as their click listener.
 */
public class ShipmentDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_txt, time_asof_now, Destination_name, carrier_name, carrier_pro_number, pieces, weight_pounds, comments, status;
    private TextView shipment_id, customer_ref_no, schedule_pickup_date, expected_pickup_date, lkl_heading, location_name, destination_miles, mode, origi_name,go_to_history;
    private IntentIntegrator qrScan;
    private ApiInterface apiService;
    /**
     * Origin tag from the "From" extra. Only the literal "From_CustomerView" makes the title
     * follow the customer page index; any other value, including null, uses the manager page
     * index.
     */
    private String From_CustomerView;
    private ProgressDialog details_Dialog,reg_notify_Dialog,delete_notify_Dialog;
    /**
     * Pending details request, assigned in getDetailData when a shipment ID is present.
     */
    Call<List<DetailsData>> details_call;
    SeekBar black_seekbar;
    private SwitchButton mySwitch;
    private RelativeLayout shipment_parent;
    private TextView seekbar_text;
    private LinearLayout escalate_btn_new;
    Intent i;
    private LinearLayout map_btn, back_btn;
    private ImageButton scan_barcode_btn;
    private NavigationView navigationView;
    private View navHeader;
    private EditText search_shipment_edittext;
    private LinearLayout scan_search_parent_lyt;
    private Toolbar toolbar;
    private TextView current_version, check_for_update, billto_view;
    private TextView time_asof_now_dashboard_view;
    private ImageView customer_logo;
    private TextView customer_name;
    /**
     * Value of the "Shipment_ID" extra. It is sent in the details request, shown in the title
     * after a scan and forwarded to the escalation screen, while the notification calls send the
     * ID text shown in shipment_id instead.
     */
    String shipment_Id;
    /**
     * First record of the details response, set only by a non-empty response and null until then;
     * the map and history screens receive it as an extra.
     */
    DetailsData shipmentDataToMap;
    /**
     * True while the details callback sets the switch from the server's notify state, so the
     * switch listener clears it instead of calling the notification API.
     */
    private boolean fromService_customer=false;
/**
 * Pending register and delete requests, each replaced by the next call of its method.
 */
private Call<Integer>regNotification,deleteNotification;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shipment_detail);
        super.onCreateDrawer(getLocalClassName());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // One API interface is created here and shared by the details, register and delete
        // requests.
        apiService = ApiClient_MGR.getClient(ShipmentDetailActivity.this).create(ApiInterface.class);
        i = getIntent();
        // Views are bound and the request is sent only when an intent is present.
        if (i != null) {
            shipment_Id = i.getStringExtra("Shipment_ID");
            From_CustomerView = i.getStringExtra("From");
            findViews();
            getDetailData();
        }
    }


    /**
     * Shows a blocking progress dialog, then posts the shipment ID, the device type and the stored
     * customer ID with a bearer header. A non-empty reply fills the screen from its first record,
     * an empty list closes the screen, a timeout keeps it open with a toast, and any other failure
     * closes it.
     */
    private void getDetailData() {
        details_Dialog = new ProgressDialog(ShipmentDetailActivity.this);
        details_Dialog.setMessage("Please wait...");
        details_Dialog.setCanceledOnTouchOutside(false);
        // Neither a back press nor an outside touch can dismiss the dialog, so only the response
        // and failure callbacks close it.
        details_Dialog.setCancelable(false);
        if (!details_Dialog.isShowing()) {
            details_Dialog.show();
        }
        // Without a shipment ID no request is sent.
        if (shipment_Id != null) {
            JsonObject jsonObject = new JsonObject();
            // CustomerId is added only when the stored preference is non-null.
            if (Utilities.getPref(ShipmentDetailActivity.this, "mCustomerId", "") != null) {
                jsonObject.addProperty("CustomerId", Utilities.getPref(ShipmentDetailActivity.this, "mCustomerId", ""));
            }
            jsonObject.addProperty("ShipmentId", shipment_Id);
            jsonObject.addProperty("Device", "Android");
            String data = "Bearer " + Utilities.getPref(ShipmentDetailActivity.this, "access_token", "");
            details_call = apiService.getCustomerShipmentDeatils(data,jsonObject);
            details_call.enqueue(new Callback<List<DetailsData>>() {
                @Override
                public void onResponse(Call<List<DetailsData>> call, retrofit2.Response<List<DetailsData>> response) {
                    if (details_Dialog.isShowing()) {
                        details_Dialog.dismiss();
                    }
                    // Only the first record is read. A null body falls through both branches, so
                    // the dialog is dismissed and the screen is left unchanged.
                    if (response.body() != null && response.body().size() > 0) {
                        shipmentDataToMap=response.body().get(0);
                        shipment_id.setText(response.body().get(0).getSId());

                        // The color code sets both the ID text color and the seekbar thumb
                        // drawable. The seekbar is hidden on page index 1, the same page on which
                        // pageSelected hides it; a code other than "0", "1" or "2" leaves the
                        // color and the thumb as they were.
                        if (response.body().get(0).getColor() != null) {
                            switch (response.body().get(0).getColor()) {
                                case "0":
                                    shipment_id.setTextColor(Color.parseColor("#FF5959"));
                                    if (Utilities.selectedPage == 1) {
                                        black_seekbar.setVisibility(View.GONE);
                                    } else {
                                        black_seekbar.setVisibility(View.VISIBLE);
                                    }
                                    Drawable db =getResources().getDrawable(R.drawable.ic_seekbar_thumb_red,null);
                                    black_seekbar.setThumb(db);
                                    break;
                                case "1":
                                    shipment_id.setTextColor(Color.parseColor("#00c18c"));
                                    if (Utilities.selectedPage == 1) {
                                        black_seekbar.setVisibility(View.GONE);
                                    } else {
                                        black_seekbar.setVisibility(View.VISIBLE);
                                    }
                                    Drawable db_green =getResources().getDrawable(R.drawable.ic_seekbar_thumb_green,null);
                                    black_seekbar.setThumb(db_green);
                                    break;
                                case "2":
                                    shipment_id.setTextColor(Color.parseColor("#000000"));
                                    if (Utilities.selectedPage == 1) {
                                        black_seekbar.setVisibility(View.GONE);
                                    } else {
                                        black_seekbar.setVisibility(View.VISIBLE);
                                    }
                                    Drawable db_black =getResources().getDrawable(R.drawable.ic_seekbar_thumb_black,null);
                                    black_seekbar.setThumb(db_black);
                                    break;
                            }
                        }
                        if (response.body().get(0).getMilesProgress() != null && !response.body().get(0).getMilesProgress().equalsIgnoreCase("")) {
                            // Worked example: "42.3" is rounded up to 43, and the bar animates
                            // from 0 to 43 over 2000 ms while the label follows to "43%".
                            int pValue=(int) Math.ceil(Float.parseFloat(response.body().get(0).getMilesProgress()));
                            ValueAnimator anim=ValueAnimator.ofInt(0,pValue);
                            anim.setDuration(2000);
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // The label is read back from the seekbar, so it shows the
                                    // progress the bar actually holds after clamping to its range.
                                    int animProgress= (int) animation.getAnimatedValue();
                                    black_seekbar.setProgress(animProgress);
                                    seekbar_text.setText(black_seekbar.getProgress()+"%");
                                }
                            });
                            anim.start();
                        }else
                            black_seekbar.setProgress(0);
                        status.setText(response.body().get(0).getStatus());
                        customer_ref_no.setText(response.body().get(0).getRefNumber());
                        if (response.body().get(0).getDueDate() != null) {
                            // The due date is parsed with the input pattern and rewritten with the
                            // output pattern, so it can be joined to the time as date + "T" + time
                            // for Utilities.getcustomDateFormat.
                            SimpleDateFormat inSDF = new SimpleDateFormat("mm/dd/yyyy");
                            SimpleDateFormat outSDF = new SimpleDateFormat("yyyy-mm-dd");

                            // A ParseException is printed and leaves the scheduled date field
                            // unchanged.
                            try {
                                Date dDate= inSDF.parse(response.body().get(0).getDueDate());
                                String outDate = outSDF.format(dDate);
                                // The time is cut at its first dot. For example, "14:05:30.000"
                                // becomes "14:05:30", and the field then shows the formatted date
                                // followed by "14:05".
                                String time_d[] = response.body().get(0).getDueTime().split("\\.");
                                String final_schdDate=Utilities.getcustomDateFormat(outDate+"T"+time_d[0]);
                                schedule_pickup_date.setText(final_schdDate+" "+time_d[0].split(":")[0]+":"+time_d[0].split(":")[1]);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (response.body().get(0).getETA() != null) {
                            try {
                                // The ETA is split at "T" into a date and a time. A value without
                                // "T" throws inside the try and leaves the field unchanged; a time
                                // part of "09:45:00" is shown as "09:45" after the formatted date.
                                String splited_ETA[] = response.body().get(0).getETA().split("T");
                                String final_ETADate=Utilities.getcustomDateFormat(splited_ETA[0]+"T"+splited_ETA[1]);
                                expected_pickup_date.setText(final_ETADate+" "+splited_ETA[1].split(":")[0]+":"+splited_ETA[1].split(":")[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // The flag is set before setChecked, so any listener call that the change
                        // causes is treated as server-driven and not sent back to the API.
                        if (response.body().get(0).getNotifyCheck().equalsIgnoreCase("true")) {
                            fromService_customer=true;
                            mySwitch.setChecked(true);
                        }
                        else {
                            fromService_customer=false;
                            mySwitch.setChecked(false);
                        }
                        location_name.setText(response.body().get(0).getLKL());
                        // The last known location is also stored in the "location" preference.
                        Utilities.savePref(ShipmentDetailActivity.this, "location", response.body().get(0).getLKL());
                        destination_miles.setText(response.body().get(0).getMTD());
                        mode.setText(response.body().get(0).getMode());
                        origi_name.setText(response.body().get(0).getOrigin());
                        Destination_name.setText(response.body().get(0).getDestination());
                        carrier_name.setText(response.body().get(0).getCarrier());
                        carrier_pro_number.setText(response.body().get(0).getCarrierProNum());
                        pieces.setText(response.body().get(0).getPieces());
                        if (response.body().get(0).getWeight()!=null && !response.body().get(0).getWeight().equalsIgnoreCase("")){
                            // The weight is truncated toward zero, so "1250.7" is shown as "1250";
                            // an empty or null weight leaves the field unchanged.
                            weight_pounds.setText(""+(int)Float.parseFloat(response.body().get(0).getWeight()));
                        }
                        comments.setText(response.body().get(0).getComments());
                    } else if (response.body() != null && response.body().size() == 0) {
                        // An empty list closes the screen with a slide-left animation and sets
                        // Utilities.withoutLoginScanResult.
                        ShipmentDetailActivity.this.finish();
                        ShipmentDetailActivity.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                        Utilities.withoutLoginScanResult = true;
                    }
                }

                @Override
                public void onFailure(Call<List<DetailsData>> call, Throwable t) {
                    // A timeout keeps the screen open so the user can retry after checking the
                    // connection.
                    if (t instanceof SocketTimeoutException) {
                        Utilities.showToast(ShipmentDetailActivity.this, "Please check your internet connection.");
                        if (details_Dialog.isShowing()) {
                            details_Dialog.dismiss();
                        }
                    } else {
                        // Any other failure closes the screen and shows the throwable's message as
                        // a toast.
                        ShipmentDetailActivity.this.finish();
                        Utilities.withoutLoginScanResult = true;
                        Utilities.showToast(ShipmentDetailActivity.this, t.getMessage());
                        if (details_Dialog.isShowing()) {
                            details_Dialog.dismiss();
                        }
                    }
                }
            });
        }
    }


    /**
     * Binds views from the layout, the toolbar and the drawer header, and registers the switch and
     * click listeners. It also fills the parts of the screen that come from stored preferences
     * rather than from the details response: the logo, customer name, refresh time, title and
     * bill-to name.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        time_asof_now_dashboard_view = (TextView) toolbar.findViewById(R.id.time_asof_now_dashboard_view);

        black_seekbar = (SeekBar) findViewById(R.id.black_seekbar);
        // Disabled so the user cannot drag it; only code sets its progress.
        black_seekbar.setEnabled(false);
        seekbar_text = (TextView) findViewById(R.id.seekbar_text);

        shipment_parent = (RelativeLayout) findViewById(R.id.shipment_parent);

        shipment_id = (TextView) findViewById(R.id.shipment_id);
        mySwitch = (SwitchButton) findViewById(R.id.notify_switch);
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A change made while loading the server state only clears the flag
                if (fromService_customer){
                    fromService_customer=false;
                } else {
                    // A user tap to on registers for notifications, and a tap to off deletes the
                    // registration.
                    if (isChecked){
                        registerForNotification();
                    }else {
                        deleteNotification();
                    }
                }
            }
        });
        customer_ref_no = (TextView) findViewById(R.id.customer_ref_no);
        schedule_pickup_date = (TextView) findViewById(R.id.schedule_pickup_date);
        expected_pickup_date = (TextView) findViewById(R.id.expected_pickup_date);
        lkl_heading = (TextView) findViewById(R.id.lkl_heading);
        location_name = (TextView) findViewById(R.id.location_name);
        destination_miles = (TextView) findViewById(R.id.destination_miles);
        mode = (TextView) findViewById(R.id.mode);
        origi_name = (TextView) findViewById(R.id.origi_name);
        Destination_name = (TextView) findViewById(R.id.Destination_name);
        carrier_name = (TextView) findViewById(R.id.carrier_name);
        carrier_pro_number = (TextView) findViewById(R.id.carrier_pro_number);
        pieces = (TextView) findViewById(R.id.pieces);
        weight_pounds = (TextView) findViewById(R.id.weight_pounds);
        comments = (TextView) findViewById(R.id.comments);
        status = (TextView) findViewById(R.id.status);

        escalate_btn_new = (LinearLayout) findViewById(R.id.escalate_btn_new);
        // Escalate, back, map and history all go through onClick.
        escalate_btn_new.setOnClickListener(this);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);

        map_btn = (LinearLayout) findViewById(R.id.map_btn);
        back_btn.setOnClickListener(this);
        map_btn.setOnClickListener(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);
        if (Utilities.getPref(this, "Customer_logo", "") != null && !Utilities.getPref(this, "Customer_logo", "").equalsIgnoreCase("")) {
            // The stored logo string is turned into a bitmap by Utilities.StringToBitMap and
            // scaled to 150 by 150 pixels without filtering.
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(ShipmentDetailActivity.this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }
        if (Utilities.getPref(this, "Selected_Customer", "") != null) {
            customer_name.setText(Utilities.getPref(this, "Selected_Customer", ""));
        }


        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        // The refresh time is shown only when the stored value is non-empty.
        if (Utilities.getPref(this, "DatabaseRefreshedTime", "") != null && !Utilities.getPref(this, "DatabaseRefreshedTime", "").equalsIgnoreCase("")) {
            time_asof_now.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));
        }
        go_to_history= (TextView) findViewById(R.id.go_to_history);
        go_to_history.setOnClickListener(this);

        // After a scan the title shows "ID " plus the shipment ID. Otherwise the dashboard time is
        // filled in and the title comes from the page index, picked by the origin tag.
        if (Utilities.isScanned) {
            if (shipment_Id != null) {
                title_txt.setText("ID " + shipment_Id);
            }
        } else {
            if (Utilities.getPref(this, "DatabaseRefreshedTime", "") != null && !Utilities.getPref(this, "DatabaseRefreshedTime", "").equalsIgnoreCase("")) {
                time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            }
            if ("From_CustomerView".equalsIgnoreCase(From_CustomerView)) {
                pageSelected(Utilities.selectedPage);
            } else
                pageSelected(Utilities.MGR_selectedPage);
        }
        billto_view = (TextView) findViewById(R.id.billto_view);
        // The bill-to name is set from preferences whatever the origin or scan state.
        billto_view.setText((Utilities.getPref(this, "Billto_Name_Customer", "")));
    }

    /**
     * Maps a page index from 0 to 7 to a title. Index 1 also hides the seekbar and its label, and
     * index 7 shows them again; an index outside 0 to 7 changes nothing.
     */
    private void pageSelected(int page) {
        switch (page) {
            case 0:
                title_txt.setText("PastDue");
                break;
            case 1:
                title_txt.setText("Not Picked UP");
                black_seekbar.setVisibility(View.GONE);
                seekbar_text.setVisibility(View.GONE);
                break;
            case 2:
                title_txt.setText("Delivering Today");
                break;
            case 3:
                title_txt.setText("Due Tomorrow");
                break;
            case 4:
                title_txt.setText("Expedite");
                break;
            case 5:
                title_txt.setText("Hot");
                break;
            case 6:
                title_txt.setText("In-Transit");
                break;
            case 7:
                title_txt.setText("Delivered Today");
                black_seekbar.setVisibility(View.VISIBLE);
                seekbar_text.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.escalate_btn_new:
                // Opens the escalation screen with the same shipment ID and the literal
                // "From_CustomerView" tag.
                Intent shipment_internal_View = new Intent(this, MGR_ShipmentDetailActivity.class);
                shipment_internal_View.putExtra("Shipment_ID", shipment_Id);
                shipment_internal_View.putExtra("From", "From_CustomerView");
                startActivity(shipment_internal_View);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);

                break;
            case R.id.map_btn:
                Intent map=new Intent(ShipmentDetailActivity.this,MapsActivity.class);
                // Passes the loaded record, which is null if the details response has not yet
                // returned a non-empty list.
                map.putExtra("shipment_obj",shipmentDataToMap);
                startActivity(map);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);

                break;
            case R.id.back_btn:
                this.finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.go_to_history:
                Intent his=new Intent(ShipmentDetailActivity.this,ShipmentHistory.class);
                his.putExtra("shipment_obj",shipmentDataToMap);
                startActivity(his);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;

        }
    }


    /**
     * Finishes with the slide-left animation before handing over to the default back handling.
     */
    @Override public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not come from the scanner request,
        // and those are passed to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents mean the scan returned nothing, so a toast is shown and the screen
            // closes.
            if (result.getContents() == null) {
                Toast.makeText(ShipmentDetailActivity.this, "Result Not Found", Toast.LENGTH_LONG).show();
                this.finish();
            } else {
                //if qr contains data
                Toast.makeText(ShipmentDetailActivity.this, result.getContents(), Toast.LENGTH_LONG).show();
                // Opens a new instance for the scanned ID with no "From" extra. Its title
                // therefore follows the manager page index unless Utilities.isScanned is set.
                Intent shipmentdetail = new Intent(ShipmentDetailActivity.this, ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID", result.getContents());
                startActivity(shipmentdetail);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Builds the registration payload from the text the screen is showing, not from the loaded
     * record, then posts it with the FCM device token and a bearer header. The server's integer
     * reply decides whether the user is asked to try again.
     */
    private void registerForNotification() {
        reg_notify_Dialog = new ProgressDialog(ShipmentDetailActivity.this);
        reg_notify_Dialog.setMessage("Please wait...");
        reg_notify_Dialog.setCanceledOnTouchOutside(false);
        reg_notify_Dialog.setCancelable(false);
        if (!reg_notify_Dialog.isShowing()) {
            reg_notify_Dialog.show();
        }

        try {
            JsonObject jsonObject = new JsonObject();
            Calendar cal = Calendar.getInstance();
            // The timestamp is today's date in MM/dd/yyyy form.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("MM/dd/yyyy");
            jsonObject.addProperty("ShipmentId", shipment_id.getText().toString());
            jsonObject.addProperty("TimeStamp", timeStampFormat.format(cal.getTime()));
            jsonObject.addProperty("Device", "Android");
            jsonObject.addProperty("AppType", "SCM");
            jsonObject.addProperty("LastKnownLocation", location_name.getText().toString());
            String etaText = expected_pickup_date.getText().toString();
            // Keeps the text before the first space, which is the formatted date part of "date
            // HH:mm"; an empty field gives an empty string.
            String[] etaParts = etaText.split(" ");
            String etaDate = etaParts[0];
            jsonObject.addProperty("ETA", etaDate);

            String scheduledText = schedule_pickup_date.getText().toString();
            String[] scheduledParts = scheduledText.split(" ");
            // Same split as the ETA: only the date part of the scheduled field is sent.
            String scheduledDate = scheduledParts[0];
            jsonObject.addProperty("ScheduledDelDate", scheduledDate);
            jsonObject.addProperty("DeviceToken",Utilities.getFCM_TOKEN(ShipmentDetailActivity.this, "FCM_Token", ""));
            String data = "Bearer " + Utilities.getPref(ShipmentDetailActivity.this, "access_token", "");
            String jsonString = jsonObject.toString();
// To convert to JsonObject you need JsonParser
            JsonParser parser = new JsonParser();
            // The round trip through a string yields a new JsonObject with the same properties,
            // and that object is what gets sent.
            JsonObject parsedJson = parser.parse(jsonString).getAsJsonObject();

            regNotification = apiService.registercustomerNotification(data,parsedJson);
            regNotification.enqueue(new Callback<Integer>() {
                @Override public void onResponse(Call<Integer> call, retrofit2.Response<Integer> response) {
                    if (reg_notify_Dialog.isShowing()) {
                        reg_notify_Dialog.dismiss();
                    }
                    // The reply is compared as text. "0" shows a retry toast and leaves the switch
                    // on, any other number is only logged, and a null body shows the toast and
                    // turns the switch off.
                    if (response.body() != null) {
                        if (response.body().toString().equalsIgnoreCase("0")) {
                            Utilities.showToast(ShipmentDetailActivity.this, "Please try again");
                        } else {
                            Log.d("Notification...","Enabled");
                        }
                    }else{
                        Utilities.showToast(ShipmentDetailActivity.this, "Please try again");
                        mySwitch.setChecked(false);
                    }
                }

                // A network failure only dismisses the dialog; the switch keeps the state the user
                // chose.
                @Override public void onFailure(Call<Integer> call, Throwable t) {
                    if (reg_notify_Dialog.isShowing()) {
                        reg_notify_Dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed.
            e.printStackTrace();
        }
    }
    /**
     * Posts the shipment ID text and the FCM device token with a bearer header to remove the
     * registration. A null or "0" reply shows a retry toast but does not switch the toggle back
     * on.
     */
    private void deleteNotification() {
        delete_notify_Dialog = new ProgressDialog(ShipmentDetailActivity.this);
        delete_notify_Dialog.setMessage("Please wait...");
        delete_notify_Dialog.setCanceledOnTouchOutside(false);
        delete_notify_Dialog.setCancelable(false);
        if (!delete_notify_Dialog.isShowing()) {
            delete_notify_Dialog.show();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ShipmentId",shipment_id.getText().toString());
        jsonObject.addProperty("DeviceToken",Utilities.getFCM_TOKEN(ShipmentDetailActivity.this, "FCM_Token", ""));
        String data = "Bearer " + Utilities.getPref(ShipmentDetailActivity.this, "access_token", "");

        deleteNotification = apiService.deleteCustomerNotification(data,jsonObject);
        deleteNotification.enqueue(new Callback<Integer>() {
            @Override public void onResponse(Call<Integer> call, retrofit2.Response<Integer> response) {
                if (delete_notify_Dialog.isShowing()) {
                    delete_notify_Dialog.dismiss();
                }
                if (response.body() == null || response.body().toString().equalsIgnoreCase("0")) {
                    Utilities.showToast(ShipmentDetailActivity.this, "Please try again");
                } else {
                    Log.d("Notification...","Disabled");

                }
            }

            // A network failure only dismisses the dialog, leaving the switch off.
            @Override public void onFailure(Call<Integer> call, Throwable t) {
                if (delete_notify_Dialog.isShowing()) {
                    delete_notify_Dialog.dismiss();
                }
            }
        });
    }

}
