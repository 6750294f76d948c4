/*
 * Shows a placeholder chat screen for one shipment. It reads "shipment_Id" from the launching
 * intent, puts "ID " and that value in the toolbar title, and shows the stored user name in the
 * drawer header. It then at once shows a "Coming Soon" dialog that cannot be cancelled, and its OK
 * button closes the activity.
 */
package com.renlatia.protrans.ac.manager.accountmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.BaseActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private View navHeader;
    private Toolbar toolbar;
    private TextView title_txt, customer_name, current_version, check_for_update;
    private Button btn_sing_out;
    Intent intent;
    private ImageView customer_logo;
    private String shipment_Id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreateDrawer(getLocalClassName());

        intent = getIntent();
        if (intent != null) {
            // Read before findViews because the toolbar title uses it; when the extra is missing,
            // string concatenation puts "ID null" in the title.
            shipment_Id = intent.getStringExtra("shipment_Id");
        }
        findViews();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        title_txt.setText("ID " + shipment_Id);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);

        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);

        if (Utilities.getPref(ChatActivity.this, "UserName", "") != null) {
            customer_name.setText(Utilities.getPref(ChatActivity.this, "UserName", ""));
        }


        AlertDialog.Builder alert_Dialog = new AlertDialog.Builder(ChatActivity.this);
        // With cancelling off, back presses and outside taps do not close the dialog; only OK
        // does, and OK also closes the activity.
        alert_Dialog.setCancelable(false);
        alert_Dialog.setMessage("Coming Soon");

        alert_Dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The activity is finished first, the slide transition is set next, and the dialog
                // is dismissed last so its window is not left attached to the finishing activity.
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                dialog.dismiss();
            }
        });
        alert_Dialog.show();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onBackPressed() {
        // System back closes the screen with the same slide animation that the dialog's OK button
        // uses.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }
}
