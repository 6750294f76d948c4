/*
 * Lets a user look up a shipment by typing its ID or by scanning a code with the ZXing
 * IntentIntegrator. Either way it sets Utilities.isScanned and opens MGR_ShipmentDetailActivity
 * with the ID in the "Shipment_ID" extra. The KeyboardActivity callbacks show the search bar only
 * while the soft keyboard is up. On resume, if Utilities.withoutLoginScanResult is set, an alert
 * reports the ID as invalid or closed and the flag is cleared. That alert is titled with the last
 * scanned ID, kept in mSID, or else with the typed text.
 */
package com.renlatia.protrans.ac.manager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renlatia.protrans.ac.manager.accountmanager.MGR_ShipmentDetailActivity;

public class SearchActivity extends KeyboardActivity implements View.OnClickListener {
    private ImageButton scan_barcode_btn;
    /**
     * Variables for QR Scanner-
     */
    private IntentIntegrator qrScan;
    /**
     * Set only by a successful scan. While non-null it takes priority over the text box as the
     * alert title, so a scanned ID is shown even after a later typed search.
     */
    private String mSID;
    private ImageView key_back_btn;
    EditText search_shipment_edittext;
    private TextView search_shipment_go_txt;
    /**
     * Shown and hidden by the keyboard callbacks below.
     */
    RelativeLayout serch_layout;
    private Button search_soft_btn;
    /**
     * Main Methods-
     */
    /*
     * (non-Javadoc)
     *
     * @see
     * com.renlatia.protrans.ac.manager.KeyboardActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        attachKeyboardListeners();
        /**
         * Finding View using View Id and setting Action Listeners-
         */
        key_back_btn = (ImageView) findViewById(R.id.key_back_btn);
        key_back_btn.setOnClickListener(this);
        scan_barcode_btn = (ImageButton) findViewById(R.id.scan_barcode_btn);
        scan_barcode_btn.setOnClickListener(this);
        serch_layout = (RelativeLayout) findViewById(R.id.serch_layout);
        search_shipment_edittext = (EditText) findViewById(R.id.search_shipment_edittext);
        search_shipment_go_txt = (TextView) findViewById(R.id.search_shipment_go_txt);
        search_shipment_go_txt.setOnClickListener(this);
        search_soft_btn = (Button) findViewById(R.id.search_soft_btn);
        search_soft_btn.setOnClickListener(this);

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.renlatia.protrans.ac.manager.KeyboardActivity#onShowKeyboard(int)
     */
    @Override
    protected void onShowKeyboard(int keyboardHeight) {
        // The search bar is visible only while the soft keyboard is open.
        serch_layout.setVisibility(View.VISIBLE);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.renlatia.protrans.ac.manager.KeyboardActivity#onHideKeyboard()
     */
    @Override
    protected void onHideKeyboard() {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        serch_layout.setVisibility(View.GONE);

    }

    /**
     * Click handler for the screen's buttons-
     */
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * Search Shipment Button Handler-
             */
            case R.id.search_shipment_go_txt:

                // The typed ID is passed as-is, without trimming. An empty box shows a toast
                // instead of navigating. The search_soft_btn case below performs the same steps.
                if (!search_shipment_edittext.getText().toString().equalsIgnoreCase("")) {
                    Utilities.isScanned = true;
                    Intent shipmentdetail = new Intent(SearchActivity.this, MGR_ShipmentDetailActivity.class);
                    shipmentdetail.putExtra("Shipment_ID", search_shipment_edittext.getText().toString());
                    startActivity(shipmentdetail);
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                } else {
                    Utilities.showToast(SearchActivity.this, "Please enter Shipment ID.");
                }
                break;
            /**
             * Scan Barcode Button Handler-
             */
            case R.id.scan_barcode_btn:
                // A new integrator is built on each tap. setOrientationLocked(false) lets the
                // scanner screen rotate. The scan result comes back through onActivityResult.
                qrScan = new IntentIntegrator(this);
                qrScan.setOrientationLocked(false);
                qrScan.initiateScan();
                break;
            case R.id.key_back_btn:
                /**
                 * Back Button Handler
                 */
                finish();
                // Hides the soft keyboard tied to the search box before the exit animation runs.
                Utilities.hideKeyboard(search_shipment_edittext);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            /**
             * Soft Button Handler-
             */
            case R.id.search_soft_btn:
                // Same behavior as the search_shipment_go_txt case, reached from the on-screen
                // soft button.
                if (!search_shipment_edittext.getText().toString().equalsIgnoreCase("")) {
                    Utilities.isScanned = true;
                    Intent shipmentdetail = new Intent(SearchActivity.this, MGR_ShipmentDetailActivity.class);
                    shipmentdetail.putExtra("Shipment_ID", search_shipment_edittext.getText().toString());
                    startActivity(shipmentdetail);
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                } else {
                    Utilities.showToast(SearchActivity.this, "Please enter Shipment ID.");
                }
                break;
        }
    }

    /**
     * Show Alert when Shipment detail not found-
     */

    @Override
    protected void onResume() {
        // The flag is consumed once. Clearing it after showing the alert stops the alert from
        // reappearing on the next resume.
        if (Utilities.withoutLoginScanResult) {
            showAlert("withoutLogin");
            Utilities.withoutLoginScanResult = false;
        }
        super.onResume();
    }

    /**
     * The isLoggedIn value only selects a branch. Both branches set the same wording, so the
     * choice does not change what the user sees.
     */
    private void showAlert(String isLoggedIn) {
        final Dialog dialog = new Dialog(SearchActivity.this);
        dialog.setContentView(R.layout.search_alert_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog is 90% of Utilities.screenWidth wide, so a 1080-pixel screen gives 972
        // pixels. Its height wraps the content.
        lp.width = (int) (Utilities.screenWidth * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // The custom size is applied to the dialog window after it has been shown.
        dialog.getWindow().setAttributes(lp);
        final TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the box means the next search starts empty after the alert is
                // dismissed.
                search_shipment_edittext.setText("");
            }
        });
        if (mSID != null) {
            title.setText(mSID);
        } else {
            title.setText(search_shipment_edittext.getText().toString());
        }

        if (isLoggedIn.equalsIgnoreCase("withLogin")) {
            // API 24 and newer use the Html.fromHtml overload that takes a flags argument, with 0
            // passed as the flags. Older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                message.setText(Html.fromHtml("<body><p><center>Invalid Tracking Number</center></p><br/><p><center>or</center></p><br/><p><center>Shipment Delivered/Closed</center></p></p</body>", 0));
            } else {
                message.setText(Html.fromHtml("<body><p><center>Invalid Tracking Number</center></p><br/><p><center>or</center></p><br/><p><center>Shipment Delivered/Closed</center></p></body>"));
            }
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                message.setText(Html.fromHtml("<body><p><center>Invalid Tracking Number</center></p><br/><p><center>or</center></p><br/><p><center>Shipment Delivered/Closed</center></p></p</body>", 0));
            } else {
                message.setText(Html.fromHtml("<body><p><center>Invalid Tracking Number</center></p><br/><p><center>or</center></p><br/><p><center>Shipment Delivered/Closed</center></p></body>"));
            }
        }
        // The dialog was already shown earlier in this method to apply the window size.
        dialog.show();
    }


    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_from_left);
        super.onBackPressed();
    }

    /**
     * Handles the result of the QR scan
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not ZXing's. Those results go
        // to the superclass instead.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            // Null contents means the scan ended without a code, for example when it was
            // cancelled. In that case the whole search screen closes after the toast.
            if (result.getContents() == null) {
                Utilities.showToast(SearchActivity.this, "Result Not Found");
                finish();
            } else {
                Utilities.isScanned = true;
                // The scanned ID is stored before navigating, so that an alert on return can use
                // it as its title.
                mSID = result.getContents();
                Intent shipmentdetail = new Intent(SearchActivity.this, MGR_ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID", result.getContents());
                startActivity(shipmentdetail);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the scanned ID to an empty string as the activity is destroyed.
        mSID = "";
        super.onDestroy();
    }
}
