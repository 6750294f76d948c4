/*
 * Loads one shipment's internal details with the "Shipment_ID" extra, the stored customer id and
 * access token, fills the screen from the first entry of the reply and keeps that entry in
 * shipmentDataToMap for the map, history and date-change actions. The notify switch sends a
 * register or delete request when the user flips it, while fromService_internal marks changes made
 * by code so the listener skips them. The page index of the list that opened the screen, read
 * through selectedPage, picks the title and whether the progress bar shows. A date change posts
 * the old and new dates with a comment and, on success, loads the details again.
 */
package com.renlatia.protrans.ac.manager.accountmanager;

import android.animation.ValueAnimator;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;
import com.renlatia.protrans.ac.manager.BaseActivity;
import com.renlatia.protrans.ac.manager.EscalationActivity;
import com.renlatia.protrans.ac.manager.MapsActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.models.DetailsData;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Internal view of one shipment, opened with the "Shipment_ID" extra (and "From" from the lists
 * and the customer detail). Besides the details it lets the user follow the shipment, change its
 * delivery date and ETA with a comment, and open the histories, chat, map and escalation screens.
 */
public class MGR_ShipmentDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_txt, time_asof_now, Destination_name, carrier_name, carrier_pro_number, pieces, weight_pounds, comments, status;
    private TextView shipment_id, customer_ref_no, schedule_pickup_date, expected_pickup_date, location_name, destination_miles, mode, origi_name, go_to_history;
    private TextView comment_history_btn, date_history_btn, chat_btn, change_date_btn;
    private ApiInterface apiService;
    /**
     * Holds the "From" extra; the value "From_CustomerView" switches the page index and bill-to
     * name to the customer view's ones.
     */
    private String From_CustomerView;
    /**
     * One progress dialog per kind of request, each built anew just before its request is sent.
     */
    private ProgressDialog details_Dialog, reg_notify_Dialog, delete_notify_Dialog, change_date_Dialog;
    Call<List<DetailsData>> details_call;
    SeekBar black_seekbar;
    private SwitchButton mySwitch;
    private TextView seekbar_text;
    private LinearLayout escalate_btn_new;
    Intent i;
    private LinearLayout map_btn, back_btn;
    private NavigationView navigationView;
    private View navHeader;
    private Toolbar toolbar;
    private TextView billto_view;
    private TextView time_asof_now_dashboard_view;
    private ImageView customer_logo;
    private TextView customer_name;
    /**
     * From the "Shipment_ID" extra; when it is null getDetailData sends no request.
     */
    String shipment_Id;
    /**
     * First entry of the latest details reply; null until one arrives, and the map, history and
     * date-change buttons do nothing until then.
     */
    DetailsData shipmentDataToMap;
    /**
     * Set just before code changes the notify switch, so the switch listener consumes the flag
     * instead of sending a request.
     */
    private boolean fromService_internal = false;
    private Call<Integer> regNotification, deleteNotification, changeDateCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; together with the flag this
        // removes the title and status bars.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mgr_activity_shipment_detail);
        // The drawer is built with this activity's local class name.
        super.onCreateDrawer(getLocalClassName());
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        apiService = ApiClient_MGR.getClient(MGR_ShipmentDetailActivity.this).create(ApiInterface.class);
        i = getIntent();
        if (i != null) {
            shipment_Id = i.getStringExtra("Shipment_ID");
            From_CustomerView = i.getStringExtra("From");
            // findViews must run before getDetailData because the reply callback writes into the
            // views it looks up.
            findViews();
            getDetailData();
        }
    }

    /**
     * Loads the internal details. Also used to reload after a date change.
     */
    private void getDetailData() {
        details_Dialog = new ProgressDialog(MGR_ShipmentDetailActivity.this);
        details_Dialog.setMessage("Please wait...");
        details_Dialog.setCanceledOnTouchOutside(false);
        details_Dialog.setCancelable(false);
        if (!details_Dialog.isShowing()) {
            details_Dialog.show();
        }
        if (shipment_Id != null) {
            JsonObject jsonObject = new JsonObject();
            if (Utilities.getPref(MGR_ShipmentDetailActivity.this, "mCustomerId", "") != null) {
                // Sent from the "mCustomerId" preference, as "" when none is stored.
                jsonObject.addProperty("CustomerId", Utilities.getPref(MGR_ShipmentDetailActivity.this, "mCustomerId", ""));
            }
            jsonObject.addProperty("ShipmentId", shipment_Id);
            jsonObject.addProperty("Device", "Android");
            String data = "Bearer " + Utilities.getPref(MGR_ShipmentDetailActivity.this, "access_token", "");
            details_call = apiService.getInternalShipmentDeatils(data, jsonObject);
            details_call.enqueue(new Callback<List<DetailsData>>() {
                @Override
                public void onResponse(Call<List<DetailsData>> call, retrofit2.Response<List<DetailsData>> response) {
                    if (details_Dialog.isShowing()) {
                        details_Dialog.dismiss();
                    }
                    // Only the first entry is used; a null body (for example from an unsuccessful
                    // response) neither fills the screen nor closes it.
                    if (response.body() != null && response.body().size() > 0) {
                        // Kept for onClick and the date-change dialog, and replaced on every
                        // reload.
                        shipmentDataToMap = response.body().get(0);
                        shipment_id.setText(response.body().get(0).getSId());

                        // "0" is red, "1" is green and "2" is black.
                        if (response.body().get(0).getColor() != null) {
                            // Any other color value leaves the ID's text color, the bar's thumb
                            // and its visibility as they were.
                            switch (response.body().get(0).getColor()) {
                                case "0":
                                    shipment_id.setTextColor(Color.parseColor("#FF5959"));
                                    // showSeekbar runs before the thumb is set so the bar's
                                    // visibility follows the opening page.
                                    showSeekbar();
                                    Drawable db = getResources().getDrawable(R.drawable.ic_seekbar_thumb_red, null);
                                    black_seekbar.setThumb(db);
                                    break;
                                case "1":
                                    shipment_id.setTextColor(Color.parseColor("#00c18c"));
                                    showSeekbar();
                                    Drawable db_green = getResources().getDrawable(R.drawable.ic_seekbar_thumb_green, null);
                                    black_seekbar.setThumb(db_green);
                                    break;
                                case "2":
                                    shipment_id.setTextColor(Color.parseColor("#000000"));
                                    showSeekbar();
                                    Drawable db_black = getResources().getDrawable(R.drawable.ic_seekbar_thumb_black, null);
                                    black_seekbar.setThumb(db_black);
                                    break;
                            }
                        }
                        if (response.body().get(0).getMilesProgress() != null && !response.body().get(0).getMilesProgress().equalsIgnoreCase("")) {
                            // The miles progress is rounded up to a whole percent; for example
                            // "42.1" becomes 43, and the bar and label count from 0 up to it over
                            // two seconds.
                            int pValue = (int) Math.ceil(Float.parseFloat(response.body().get(0).getMilesProgress()));
                            ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
                            anim.setDuration(2000);
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int animProgress = (int) animation.getAnimatedValue();
                                    black_seekbar.setProgress(animProgress);
                                    // The label reads the bar's own progress, so it shows the
                                    // value the SeekBar kept after clamping to its max.
                                    seekbar_text.setText(black_seekbar.getProgress() + "%");
                                }
                            });
                            anim.start();
                        } else
                            black_seekbar.setProgress(0);
                        status.setText(response.body().get(0).getStatus());
                        customer_ref_no.setText(response.body().get(0).getRefNumber());
                        if (response.body().get(0).getDueDate() != null) {
                            SimpleDateFormat inSDF = new SimpleDateFormat("mm/dd/yyyy");
                            SimpleDateFormat outSDF = new SimpleDateFormat("yyyy-mm-dd");

                            try {
                                Date dDate = inSDF.parse(response.body().get(0).getDueDate());
                                String outDate = outSDF.format(dDate);
                                // The due time is cut at its first "." and its first two ":" parts
                                // form the shown time; for example "14:30:00.000" shows as
                                // "14:30".
                                String time_d[] = response.body().get(0).getDueTime().split("\\.");
                                String final_schdDate = Utilities.getcustomDateFormat(outDate + "T" + time_d[0]);
                                schedule_pickup_date.setText(final_schdDate + " " + time_d[0].split(":")[0] + ":" + time_d[0].split(":")[1]);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (response.body().get(0).getETA() != null) {
                            try {
                                // The ETA is split at "T" into date and time; for example
                                // "2024-03-15T10:30:00" shows as "03/15/2024 10:30". Any
                                // exception, such as a missing time part, leaves the field as it
                                // was.
                                String splited_ETA[] = response.body().get(0).getETA().split("T");
                                String final_ETADate = Utilities.getcustomDateFormat(splited_ETA[0] + "T" + splited_ETA[1]);
                                expected_pickup_date.setText(final_ETADate + " " + splited_ETA[1].split(":")[0] + ":" + splited_ETA[1].split(":")[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The flag keeps the listener from sending a request for the loaded state.
                        // It is only set when the switch really changes, so the next user change
                        // is not swallowed.
                        boolean notify = "true".equalsIgnoreCase(response.body().get(0).getNotifyCheck());
                        if (mySwitch.isChecked() != notify) {
                            fromService_internal = true;
                            mySwitch.setChecked(notify);
                        }
                        location_name.setText(response.body().get(0).getLKL());
                        // Overwrites the value stored for any shipment shown earlier.
                        Utilities.savePref(MGR_ShipmentDetailActivity.this, "location", response.body().get(0).getLKL());
                        destination_miles.setText(response.body().get(0).getMTD());
                        mode.setText(response.body().get(0).getMode());
                        origi_name.setText(response.body().get(0).getOrigin());
                        Destination_name.setText(response.body().get(0).getDestination());
                        carrier_name.setText(response.body().get(0).getCarrier());
                        carrier_pro_number.setText(response.body().get(0).getCarrierProNum());
                        pieces.setText(response.body().get(0).getPieces());
                        if (response.body().get(0).getWeight() != null && !response.body().get(0).getWeight().equalsIgnoreCase("")) {
                            // Weight is shown as whole pounds, cut toward zero; for example
                            // "1250.8" shows as "1250".
                            weight_pounds.setText("" + (int) Float.parseFloat(response.body().get(0).getWeight()));
                        }
                        comments.setText(response.body().get(0).getComments());
                    } else if (response.body() != null && response.body().size() == 0) {
                        // Unknown ID: SearchActivity shows its "Invalid Tracking Number" alert on
                        // resume.
                        MGR_ShipmentDetailActivity.this.finish();
                        // finish only schedules the close, so the flag below is still set.
                        MGR_ShipmentDetailActivity.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                        Utilities.withoutLoginScanResult = true;
                    }
                }

                @Override
                public void onFailure(Call<List<DetailsData>> call, Throwable t) {
                    // A timeout keeps the screen open with a toast; any other failure closes it,
                    // raises withoutLoginScanResult as an empty reply does, and shows the error's
                    // message.
                    if (t instanceof SocketTimeoutException) {
                        Utilities.showToast(MGR_ShipmentDetailActivity.this, "Please check your internet connection.");
                        if (details_Dialog.isShowing()) {
                            details_Dialog.dismiss();
                        }
                    } else {
                        MGR_ShipmentDetailActivity.this.finish();
                        Utilities.withoutLoginScanResult = true;
                        Utilities.showToast(MGR_ShipmentDetailActivity.this, t.getMessage());
                        if (details_Dialog.isShowing()) {
                            details_Dialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Page 1 (Not Picked Up) has no progress bar, as in pageSelected.
     */
    private void showSeekbar() {
        // Only the bar's visibility changes here; seekbar_text keeps whatever pageSelected gave
        // it.
        if (selectedPage() == 1) {
            black_seekbar.setVisibility(View.GONE);
        } else {
            black_seekbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The customer detail passes "From_CustomerView", so its page index is used; the internal
     * lists use MGR_selectedPage.
     */
    private int selectedPage() {
        if ("From_CustomerView".equalsIgnoreCase(From_CustomerView)) {
            return Utilities.selectedPage;
        }
        // Any other "From" value, including none, uses the internal lists' page index.
        return Utilities.MGR_selectedPage;
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        time_asof_now_dashboard_view = (TextView) toolbar.findViewById(R.id.time_asof_now_dashboard_view);

        black_seekbar = (SeekBar) findViewById(R.id.black_seekbar);
        // The bar only displays progress; the user cannot drag it.
        black_seekbar.setEnabled(false);
        seekbar_text = (TextView) findViewById(R.id.seekbar_text);

        shipment_id = (TextView) findViewById(R.id.shipment_id);
        mySwitch = (SwitchButton) findViewById(R.id.notify_switch);
        // The listener is in place before the details arrive, so the reply's setChecked also
        // reaches it, which is why fromService_internal exists.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A change made by code only clears the flag; a user change sends register when
                // turned on and delete when turned off.
                if (fromService_internal) {
                    fromService_internal = false;
                } else {
                    if (isChecked) {
                        registerForNotification();
                    } else {
                        deleteNotification();
                    }
                }
            }
        });
        customer_ref_no = (TextView) findViewById(R.id.customer_ref_no);
        schedule_pickup_date = (TextView) findViewById(R.id.schedule_pickup_date);
        expected_pickup_date = (TextView) findViewById(R.id.expected_pickup_date);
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
        escalate_btn_new.setOnClickListener(this);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        map_btn = (LinearLayout) findViewById(R.id.map_btn);
        back_btn.setOnClickListener(this);
        map_btn.setOnClickListener(this);

        go_to_history = (TextView) findViewById(R.id.go_to_history);
        go_to_history.setOnClickListener(this);
        comment_history_btn = (TextView) findViewById(R.id.comment_history_btn);
        comment_history_btn.setOnClickListener(this);
        date_history_btn = (TextView) findViewById(R.id.date_history_btn);
        date_history_btn.setOnClickListener(this);
        chat_btn = (TextView) findViewById(R.id.chat_btn);
        chat_btn.setOnClickListener(this);
        change_date_btn = (TextView) findViewById(R.id.change_date_btn);
        change_date_btn.setOnClickListener(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);
        // The logo stored under "Customer_logo" is decoded and drawn at 150 by 150 pixels in the
        // drawer header.
        if (Utilities.getPref(this, "Customer_logo", "") != null && !Utilities.getPref(this, "Customer_logo", "").equalsIgnoreCase("")) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(MGR_ShipmentDetailActivity.this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }
        if (Utilities.getPref(this, "UserName", "") != null) {
            customer_name.setText(Utilities.getPref(this, "UserName", ""));
        }

        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        // The "As of" line is set only when a refresh time is stored.
        if (Utilities.getPref(this, "DatabaseRefreshedTime", "") != null && !Utilities.getPref(this, "DatabaseRefreshedTime", "").equalsIgnoreCase("")) {
            time_asof_now.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));
        }

        // A scanned or searched shipment shows its ID as the title instead of a page name.
        if (Utilities.isScanned) {
            if (shipment_Id != null) {
                title_txt.setText("ID " + shipment_Id);
            }
        } else {
            if (Utilities.getPref(this, "DatabaseRefreshedTime", "") != null && !Utilities.getPref(this, "DatabaseRefreshedTime", "").equalsIgnoreCase("")) {
                time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            }
            // For listed shipments the title comes from the opening list's page, and the toolbar
            // also shows the refresh time.
            pageSelected(selectedPage());
        }

        // Same bill-to rule as MGR_ShipmentHistory.
        billto_view = (TextView) findViewById(R.id.billto_view);
        // ClickGoInternal hides the bill-to name; otherwise it comes from "Billto_Name_Customer"
        // when opened from the customer view and from "Billto_Name" for any other opener.
        if (Utilities.ClickGoInternal) {
            billto_view.setVisibility(View.GONE);
        } else {
            billto_view.setVisibility(View.VISIBLE);
            if ("From_CustomerView".equalsIgnoreCase(From_CustomerView)) {
                billto_view.setText(Utilities.getPref(this, "Billto_Name_Customer", ""));
            } else {
                billto_view.setText(Utilities.getPref(this, "Billto_Name", ""));
            }
        }
    }

    /**
     * Maps page indexes 0 to 7 to titles; only pages 1 and 7 touch the bar and its label, hiding
     * or showing both, and any other index leaves the title as the layout has it.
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
        // Back, escalation and chat work before the details load; chat only needs the ID from the
        // extra.
        switch (view.getId()) {
            case R.id.back_btn:
                this.finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                return;
            case R.id.escalate_btn_new:
                startActivity(new Intent(this, EscalationActivity.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                return;
            case R.id.chat_btn:
                Intent chat = new Intent(this, ChatActivity.class);
                chat.putExtra("shipment_Id", shipment_Id);
                startActivity(chat);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                return;
        }

        // The remaining buttons need the loaded details.
        if (shipmentDataToMap == null) {
            return;
        }
        // Only map, the histories and change date get past this point; change date opens its
        // dialog and leaves next null, so no screen starts.
        Intent next = null;
        switch (view.getId()) {
            case R.id.map_btn:
                next = new Intent(this, MapsActivity.class);
                break;
            case R.id.go_to_history:
                next = new Intent(this, MGR_ShipmentHistory.class);
                // The opener's "From" value is passed on to the history screen.
                next.putExtra("From", From_CustomerView);
                break;
            case R.id.comment_history_btn:
                next = new Intent(this, CommentHistory.class);
                break;
            case R.id.date_history_btn:
                next = new Intent(this, DateHistoryActivity.class);
                break;
            case R.id.change_date_btn:
                showChangeDateDialog();
                break;
        }
        if (next != null) {
            // Each of these screens gets the whole loaded DetailsData under "shipment_obj" as a
            // Serializable extra.
            next.putExtra("shipment_obj", shipmentDataToMap);
            startActivity(next);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
        }
    }

    /**
     * Asks for the new delivery date, the new ETA (both MM/dd/yyyy, pre-filled with the current
     * ones) and a comment, then saves them.
     */
    private void showChangeDateDialog() {
        final Dialog dialog = new Dialog(MGR_ShipmentDetailActivity.this);
        dialog.setContentView(R.layout.mgr_change_date_dialog);
        final EditText new_delivery_date = (EditText) dialog.findViewById(R.id.new_delivery_date);
        final EditText new_eta_date = (EditText) dialog.findViewById(R.id.new_eta_date);
        final EditText comment_edittext = (EditText) dialog.findViewById(R.id.comment_edittext);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
        Button save_btn = (Button) dialog.findViewById(R.id.save_btn);

        // The current dates are captured as the dialog opens and later sent next to the revised
        // ones, so the request carries old and new values even after the fields are edited.
        final String currentDeliveryDate = shipmentDataToMap.getDueDate() != null ? shipmentDataToMap.getDueDate() : "";
        final String currentETADate = etaDate(shipmentDataToMap.getETA());
        new_delivery_date.setText(currentDeliveryDate);
        new_eta_date.setText(currentETADate);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deliveryDate = new_delivery_date.getText().toString().trim();
                String etaDate = new_eta_date.getText().toString().trim();
                String comment = comment_edittext.getText().toString().trim();
                // Both dates must pass the strict check before the comment is checked, so an empty
                // comment with a bad date only shows the date message.
                if (!isDate(deliveryDate) || !isDate(etaDate)) {
                    Utilities.showToast(MGR_ShipmentDetailActivity.this, "Please enter dates as MM/dd/yyyy.");
                } else if (comment.equalsIgnoreCase("")) {
                    Utilities.showToast(MGR_ShipmentDetailActivity.this, "Please enter a comment.");
                } else {
                    // The dialog stays open until a save succeeds, so a failed request can be
                    // retried with the same input.
                    changeDeliveryDate(dialog, currentDeliveryDate, currentETADate, deliveryDate, etaDate, comment);
                }
            }
        });
        dialog.show();
    }

    /**
     * The date part of an ETA such as "2024-03-15T10:30:00", as "03/15/2024"; "" when missing.
     */
    private String etaDate(String eta) {
        if (eta == null) {
            return "";
        }
        try {
            // Only the part before "T" is parsed, so a bare date such as "2024-03-15" works too;
            // any text after a valid date is ignored by parse.
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(eta.split("T")[0]);
            return new SimpleDateFormat("MM/dd/yyyy").format(d);
        } catch (ParseException e) {
            return "";
        }
    }

    private boolean isDate(String text) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // Non-lenient parsing rejects values such as "13/01/2024" instead of rolling them into the
        // next year.
        sdf.setLenient(false);
        try {
            sdf.parse(text);
            // parse accepts short forms such as "3/5/2024" and ignores trailing text, so the
            // length of exactly 10 is also required; an empty field throws and gives false.
            return text.length() == 10;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Sends the change under DateHistory's keys, so the date and comment histories show it back.
     */
    private void changeDeliveryDate(final Dialog dialog, String deliveryDate, String etaDate, String revisedDeliveryDate, String revisedETADate, String comment) {
        change_date_Dialog = new ProgressDialog(MGR_ShipmentDetailActivity.this);
        change_date_Dialog.setMessage("Please wait...");
        change_date_Dialog.setCanceledOnTouchOutside(false);
        change_date_Dialog.setCancelable(false);
        if (!change_date_Dialog.isShowing()) {
            change_date_Dialog.show();
        }
        // ScheduledDeliveryDate and ETADate carry the values the dialog opened with, the Revised
        // keys the entered ones.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ShipmentId", shipmentDataToMap.getSId());
        jsonObject.addProperty("ScheduledDeliveryDate", deliveryDate);
        jsonObject.addProperty("ETADate", etaDate);
        jsonObject.addProperty("RevisedDeliveryDate", revisedDeliveryDate);
        jsonObject.addProperty("RevisedETADate", revisedETADate);
        jsonObject.addProperty("Comment", comment);
        String data = "Bearer " + Utilities.getPref(MGR_ShipmentDetailActivity.this, "access_token", "");
        changeDateCall = apiService.postCommentAndChangeSchdandDelvDate(data, jsonObject);
        changeDateCall.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, retrofit2.Response<Integer> response) {
                if (change_date_Dialog.isShowing()) {
                    change_date_Dialog.dismiss();
                }
                // No body or a reply of 0 counts as failure; any other number closes the dialog
                // and reloads the details so the screen shows the new dates.
                if (response.body() == null || response.body().toString().equalsIgnoreCase("0")) {
                    Utilities.showToast(MGR_ShipmentDetailActivity.this, "Please try again");
                } else {
                    dialog.dismiss();
                    Utilities.showToast(MGR_ShipmentDetailActivity.this, "Delivery date updated.");
                    getDetailData();
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                if (change_date_Dialog.isShowing()) {
                    change_date_Dialog.dismiss();
                }
                Utilities.showToast(MGR_ShipmentDetailActivity.this, "Please check your internet connection.");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same slide animation as the back button.
        this.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }

    /**
     * Registers this device's push token for the shown shipment; called when the user turns the
     * switch on.
     */
    private void registerForNotification() {
        reg_notify_Dialog = new ProgressDialog(MGR_ShipmentDetailActivity.this);
        reg_notify_Dialog.setMessage("Please wait...");
        reg_notify_Dialog.setCanceledOnTouchOutside(false);
        reg_notify_Dialog.setCancelable(false);
        if (!reg_notify_Dialog.isShowing()) {
            reg_notify_Dialog.show();
        }

        JsonObject jsonObject = new JsonObject();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("MM/dd/yyyy");
        // Values are read from what the screen shows, so they reflect the loaded details; the ID
        // is the displayed shipment ID rather than the extra.
        jsonObject.addProperty("ShipmentId", shipment_id.getText().toString());
        // TimeStamp is today's date on the device clock, as MM/dd/yyyy.
        jsonObject.addProperty("TimeStamp", timeStampFormat.format(cal.getTime()));
        jsonObject.addProperty("Device", "Android");
        jsonObject.addProperty("AppType", "SCM");
        jsonObject.addProperty("LastKnownLocation", location_name.getText().toString());
        // Only the date part of the displayed ETA and scheduled date is sent.
        jsonObject.addProperty("ETA", expected_pickup_date.getText().toString().split(" ")[0]);
        jsonObject.addProperty("ScheduledDelDate", schedule_pickup_date.getText().toString().split(" ")[0]);
        // getFCM_TOKEN creates and stores a random token on first use, so register and delete send
        // the same value for this device.
        jsonObject.addProperty("DeviceToken", Utilities.getFCM_TOKEN(MGR_ShipmentDetailActivity.this, "FCM_Token", ""));
        String data = "Bearer " + Utilities.getPref(MGR_ShipmentDetailActivity.this, "access_token", "");

        regNotification = apiService.registerInternalNotification(data, jsonObject);
        regNotification.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, retrofit2.Response<Integer> response) {
                if (reg_notify_Dialog.isShowing()) {
                    reg_notify_Dialog.dismiss();
                }
                // A reply of 0 only shows a toast and leaves the switch on; a missing body also
                // turns the switch back off.
                if (response.body() != null) {
                    if (response.body().toString().equalsIgnoreCase("0")) {
                        Utilities.showToast(MGR_ShipmentDetailActivity.this, "Please try again");
                    } else {
                        Log.d("Notification...", "Enabled");
                    }
                } else {
                    Utilities.showToast(MGR_ShipmentDetailActivity.this, "Please try again");
                    // Put the switch back without sending a delete request.
                    fromService_internal = true;
                    mySwitch.setChecked(false);
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // A network failure only closes the dialog; the switch stays on.
                if (reg_notify_Dialog.isShowing()) {
                    reg_notify_Dialog.dismiss();
                }
            }
        });
    }

    /**
     * Removes this device's token from the shipment's notifications; called when the user turns
     * the switch off.
     */
    private void deleteNotification() {
        delete_notify_Dialog = new ProgressDialog(MGR_ShipmentDetailActivity.this);
        delete_notify_Dialog.setMessage("Please wait...");
        delete_notify_Dialog.setCanceledOnTouchOutside(false);
        delete_notify_Dialog.setCancelable(false);
        if (!delete_notify_Dialog.isShowing()) {
            delete_notify_Dialog.show();
        }
        JsonObject jsonObject = new JsonObject();
        // Same shipment ID and token as the register request, read from the displayed ID and the
        // "FCM_Token" preference.
        jsonObject.addProperty("ShipmentId", shipment_id.getText().toString());
        jsonObject.addProperty("DeviceToken", Utilities.getFCM_TOKEN(MGR_ShipmentDetailActivity.this, "FCM_Token", ""));
        String data = "Bearer " + Utilities.getPref(MGR_ShipmentDetailActivity.this, "access_token", "");

        deleteNotification = apiService.deleteInternalNotification(data, jsonObject);
        deleteNotification.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, retrofit2.Response<Integer> response) {
                if (delete_notify_Dialog.isShowing()) {
                    delete_notify_Dialog.dismiss();
                }
                // On a failed reply the switch stays off; it is not turned back on.
                if (response.body() == null || response.body().toString().equalsIgnoreCase("0")) {
                    Utilities.showToast(MGR_ShipmentDetailActivity.this, "Please try again");
                } else {
                    Log.d("Notification...", "Disabled");
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // A network failure only closes the dialog and the switch stays off.
                if (delete_notify_Dialog.isShowing()) {
                    delete_notify_Dialog.dismiss();
                }
            }
        });
    }
}
