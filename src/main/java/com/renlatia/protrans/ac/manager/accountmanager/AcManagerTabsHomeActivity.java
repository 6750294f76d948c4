/*
 * Hosts the account manager's shipment tabs: it builds eight list fragments into a pager with a
 * tab strip, fills the drawer header and the "As of" labels from stored preferences, and opens the
 * tab named by the launching intent's "clickedTile" extra. The current tab index is kept in the
 * shared static Utilities.MGR_selectedPage, both when the activity starts and on every later page
 * change, so other code can read which tab is showing. findViews must run before the tile is
 * handled, because setCurrentItem needs the adapter attached in setupViewPager. A scan result
 * returned to onActivityResult opens MGR_ShipmentDetailActivity for the scanned shipment ID.
 */
package com.renlatia.protrans.ac.manager.accountmanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renlatia.protrans.ac.manager.BaseActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.MGR_DeliveredTodayFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.MGR_DeliveringTodayFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.MGR_DeliveringTomorrowFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.MGR_ExpediteFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.MGR_HotFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.MGR_InTransitFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.MGR_NotPickedUpFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.MGR_PastDueFragment;
import com.renlatia.protrans.ac.manager.adapters.ViewPagerFragmentAdapter;
import com.renlatia.protrans.ac.manager.customViews.NonSwipeableViewPager;
import com.renlatia.protrans.ac.manager.fragments.PastDueFragment;

/**
 * Tab host screen; it implements View.OnClickListener but registers no views and handles no IDs in
 * onClick.
 */
public class AcManagerTabsHomeActivity extends BaseActivity implements View.OnClickListener {
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private View navHeader;
    private Toolbar toolbar;
    private TextView title_txt, customer_name, current_version, check_for_update, time_asof_now, time_asof_now_dashboard_view, customer_name_txt;
    private Button btn_sing_out;
    private ImageView customer_logo;
    private ViewPagerFragmentAdapter adapter;
    private ViewPager viewPager;
    private MGR_PastDueFragment mgr_pastDue_Fragment;
    private MGR_NotPickedUpFragment mgr_not_Pickedp_Fragment;
    private MGR_DeliveringTodayFragment mgr_delivering_Today_Fragment;
    private MGR_DeliveringTomorrowFragment mgr_delivering_tomorrowFrag;
    private MGR_ExpediteFragment mgr_expedite_Fragment;
    private MGR_HotFragment mgr_hot_Fragment;
    private MGR_InTransitFragment mgr_in_Transit_Fragment;
    private MGR_DeliveredTodayFragment mgr_delivered_todayFrag;
    private TabLayout tablayout;
    private EditText scan_edittext;
    private ImageButton scan_barcode_btn;
    private LinearLayout scan_search_parent_lyt;
    Intent intent;
    /**
     * Public static, so it outlives this activity; each onCreate overwrites it with the intent
     * extra, which is null when the extra is absent.
     */
    public static String clickedTile = "";
    private IntentIntegrator qrScan;
    private TextView billto_view;
    ImageView refresh_icon;
    PastDueFragment setPastDueCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_activity_shipment_home);
        super.onCreateDrawer(getLocalClassName());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Views and the pager adapter must exist before the tile switch below calls
        // setCurrentItem.
        findViews();

        intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the launcher sent no "clickedTile", and the null
            // check below then skips tab selection.
            clickedTile = intent.getStringExtra("clickedTile");
            // Matching ignores case, so "hot" selects index 5, the sixth fragment added in
            // setupViewPager; an unknown tile leaves the pager on its first page and
            // MGR_selectedPage unchanged.
            if (clickedTile != null && !clickedTile.equalsIgnoreCase("")) {
                if (clickedTile.equalsIgnoreCase("Past_Due")) {
                    // Each index here must match the addFrag order in setupViewPager; reordering
                    // tabs there without changing these numbers opens the wrong tab.
                    viewPager.setCurrentItem(0);
                    Utilities.MGR_selectedPage = 0;
                } else if (clickedTile.equalsIgnoreCase("Not_PickedUp")) {
                    viewPager.setCurrentItem(1);
                    Utilities.MGR_selectedPage = 1;
                } else if (clickedTile.equalsIgnoreCase("Delivering_Today")) {
                    viewPager.setCurrentItem(2);
                    Utilities.MGR_selectedPage = 2;
                } else if (clickedTile.equalsIgnoreCase("Delivering_Tomorrow")) {
                    viewPager.setCurrentItem(3);
                    Utilities.MGR_selectedPage = 3;
                } else if (clickedTile.equalsIgnoreCase("Expedite")) {
                    viewPager.setCurrentItem(4);
                    Utilities.MGR_selectedPage = 4;
                } else if (clickedTile.equalsIgnoreCase("Hot")) {
                    viewPager.setCurrentItem(5);
                    Utilities.MGR_selectedPage = 5;
                } else if (clickedTile.equalsIgnoreCase("In-Transit")) {
                    viewPager.setCurrentItem(6);
                    Utilities.MGR_selectedPage = 6;
                } else if (clickedTile.equalsIgnoreCase("Delivered_Today")) {
                    viewPager.setCurrentItem(7);
                    Utilities.MGR_selectedPage = 7;
                }
            }
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        title_txt.setText("Internal View");
        // The pager view is cast to NonSwipeableViewPager but stored as a plain ViewPager.
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(0);
        // The adapter and tabs are attached before the listener is added, so building them does
        // not go through onPageSelected.
        setupViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared static in step whenever the user changes tabs after start-up.
                Utilities.MGR_selectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);

        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);

        // The logo is decoded only when the stored string is non-empty; it is then scaled to 150
        // by 150 pixels with filtering off (the false argument).
        if (Utilities.getPref(AcManagerTabsHomeActivity.this, "Customer_logo", "") != null && !Utilities.getPref(AcManagerTabsHomeActivity.this, "Customer_logo", "").equalsIgnoreCase("")) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(AcManagerTabsHomeActivity.this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }

        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        time_asof_now_dashboard_view = (TextView) findViewById(R.id.time_asof_now_dashboard_view);

        if (Utilities.getPref(AcManagerTabsHomeActivity.this, "UserName", "") != null) {
            customer_name.setText(Utilities.getPref(AcManagerTabsHomeActivity.this, "UserName", ""));
        }

        // Both the drawer label and the dashboard label get the same "As of : " text taken from
        // the stored refresh time.
        if (Utilities.getPref(AcManagerTabsHomeActivity.this, "DatabaseRefreshedTime", "") != null) {
            time_asof_now.setText("As of : " + Utilities.getPref(AcManagerTabsHomeActivity.this, "DatabaseRefreshedTime", ""));
            time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(AcManagerTabsHomeActivity.this, "DatabaseRefreshedTime", ""));
        }

        billto_view = (TextView) findViewById(R.id.billto_view);

        // When the ClickGoInternal flag is set the bill-to name is hidden; otherwise the stored
        // Billto_Name is shown.
        if (Utilities.ClickGoInternal) {
            billto_view.setVisibility(View.GONE);
        } else {
            billto_view.setVisibility(View.VISIBLE);
            billto_view.setText(Utilities.getPref(AcManagerTabsHomeActivity.this, "Billto_Name", ""));
        }
    }

    /**
     * Tab indices 0 to 7 come from the order of the addFrag calls; the titles passed here become
     * the tab labels, so index 3 reads "Due Tomorrow".
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());

        mgr_pastDue_Fragment = new MGR_PastDueFragment();
        adapter.addFrag(mgr_pastDue_Fragment, "Past Due");

        mgr_not_Pickedp_Fragment = new MGR_NotPickedUpFragment();
        adapter.addFrag(mgr_not_Pickedp_Fragment, "Not Picked Up");

        mgr_delivering_Today_Fragment = new MGR_DeliveringTodayFragment();
        adapter.addFrag(mgr_delivering_Today_Fragment, "Delivering Today");

        mgr_delivering_tomorrowFrag = new MGR_DeliveringTomorrowFragment();
        adapter.addFrag(mgr_delivering_tomorrowFrag, "Due Tomorrow");

        mgr_expedite_Fragment = new MGR_ExpediteFragment();
        adapter.addFrag(mgr_expedite_Fragment, "Expedite");

        mgr_hot_Fragment = new MGR_HotFragment();
        adapter.addFrag(mgr_hot_Fragment, "Hot");

        mgr_in_Transit_Fragment = new MGR_InTransitFragment();
        adapter.addFrag(mgr_in_Transit_Fragment, "In-Transit");

        mgr_delivered_todayFrag = new MGR_DeliveredTodayFragment();
        adapter.addFrag(mgr_delivered_todayFrag, "Delivered Today");

        viewPager.setAdapter(adapter);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        // Called after setAdapter so the TabLayout creates one tab per adapter page, labelled with
        // the titles above.
        tablayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer; only when the drawer is closed does back
        // finish the screen with the slide animation.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            super.onBackPressed();
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name; getIdentifier returns 0 when it
     * is not found, and the method then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for requests that did not come from the ZXing
        // IntentIntegrator, and those are passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means no barcode was read; the screen shows a toast and then closes
            // itself.
            if (result.getContents() == null) {
                Toast.makeText(AcManagerTabsHomeActivity.this, "Result Not Found", Toast.LENGTH_LONG).show();
                finish();
            } else {

                Toast.makeText(AcManagerTabsHomeActivity.this, result.getContents(), Toast.LENGTH_LONG).show();
                // The scanned text is shown as a toast and then passed unchanged as the
                // "Shipment_ID" extra to the detail screen.
                Intent shipmentdetail = new Intent(AcManagerTabsHomeActivity.this, MGR_ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID", result.getContents());
                startActivity(shipmentdetail);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
