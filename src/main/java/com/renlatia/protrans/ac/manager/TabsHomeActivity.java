/*
 * Shows shipments split across eight tabbed fragments in a ViewPager, alongside a navigation
 * drawer and a barcode scan entry. onCreate sets the layout and the drawer, then calls findViews,
 * which builds the pager through setupViewPager. Only after that does it read the "clickedTile"
 * and "mCustomerId" extras into static fields and jump to the matching tab. Utilities.selectedPage
 * is static state kept equal to the current page, both by that jump and by the page change
 * listener. The scan button starts a ZXing scan, and onActivityResult opens
 * MGR_ShipmentDetailActivity with the scanned text as "Shipment_ID", or finishes this screen when
 * nothing was read.
 */
package com.renlatia.protrans.ac.manager;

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
import android.view.Window;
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
import com.renlatia.protrans.ac.manager.accountmanager.MGR_ShipmentDetailActivity;
import com.renlatia.protrans.ac.manager.adapters.ViewPagerFragmentAdapter;
import com.renlatia.protrans.ac.manager.customViews.NonSwipeableViewPager;
import com.renlatia.protrans.ac.manager.fragments.DeliveredTodayFragment;
import com.renlatia.protrans.ac.manager.fragments.DeliveringTodayFragment;
import com.renlatia.protrans.ac.manager.fragments.DeliveringTomorrowFragment;
import com.renlatia.protrans.ac.manager.fragments.ExpediteFragment;
import com.renlatia.protrans.ac.manager.fragments.HotFragment;
import com.renlatia.protrans.ac.manager.fragments.InTransitFragment;
import com.renlatia.protrans.ac.manager.fragments.NotPickedUpFragment;
import com.renlatia.protrans.ac.manager.fragments.PastDueFragment;

public class TabsHomeActivity extends BaseActivity {

    private TabLayout tablayout;
    private ViewPager viewPager;
    private ViewPagerFragmentAdapter adapter;
    private PastDueFragment pastDue_Fragment;
    private NotPickedUpFragment not_Pickedp_Fragment;
    private DeliveringTodayFragment delivering_Today_Fragment;
    private DeliveringTomorrowFragment delivering_tomorrowFrag;
    private ExpediteFragment expedite_Fragment;
    private HotFragment hot_Fragment;
    private InTransitFragment in_Transit_Fragment;
    private DeliveredTodayFragment delivered_todayFrag;

    private Toolbar toolbar;
    private TextView title_txt;
    private ImageButton scan_barcode_btn;
    private EditText scan_edittext;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private View navHeader;
    private TextView customer_name, customer_name_txt, time_asof_now;
    private ImageView customer_logo;
    ImageView refresh_icon;
    private NavigationView navigationView;
    private TextView billto_view, current_version, time_asof_now_dashboard_view;
    private Button btn_sing_out;
    private TextView check_for_update;
    /**
     * Static, so the value outlives this instance and other classes can read it. Each onCreate
     * overwrites it with the intent extra, which is null when the extra is absent.
     */
    public static String clickedTile = "";
    /**
     * Static like clickedTile and overwritten the same way in onCreate, so it holds the customer
     * id of the most recently created instance.
     */
    public static String mCustomerId = "";
    Intent i;
    PastDueFragment setPastDueCallback;

    /**
     * Recreated on each scan button click.
     */
    private IntentIntegrator qrScan;

    private LinearLayout scan_search_parent_lyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shipment_home);
        super.onCreateDrawer(getLocalClassName());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run before the extras are read, because setCurrentItem below needs the adapter that
        // setupViewPager installs.
        findViews();

        i = getIntent();
        if (i != null) {
            clickedTile = i.getStringExtra("clickedTile");
            mCustomerId = i.getStringExtra("mCustomerId");


            // The tile names are matched ignoring case, and the indexes follow the order in which
            // setupViewPager adds the fragments. For example, "hot" selects index 5, the sixth
            // fragment added, which is HotFragment. An unknown name leaves the pager on its
            // default first page and leaves selectedPage unchanged. Setting selectedPage directly
            // keeps it correct even when the listener does not fire, as when index 0 is already
            // current.
            if (clickedTile != null && !clickedTile.equalsIgnoreCase("")) {
                if (clickedTile.equalsIgnoreCase("Past_Due")) {
                    viewPager.setCurrentItem(0);
                    Utilities.selectedPage = 0;
                } else if (clickedTile.equalsIgnoreCase("Not_PickedUp")) {
                    viewPager.setCurrentItem(1);
                    Utilities.selectedPage = 1;
                } else if (clickedTile.equalsIgnoreCase("Delivering_Today")) {
                    viewPager.setCurrentItem(2);
                    Utilities.selectedPage = 2;
                } else if (clickedTile.equalsIgnoreCase("Delivering_Tomorrow")) {
                    viewPager.setCurrentItem(3);
                    Utilities.selectedPage = 3;
                } else if (clickedTile.equalsIgnoreCase("Expedite")) {
                    viewPager.setCurrentItem(4);
                    Utilities.selectedPage = 4;
                } else if (clickedTile.equalsIgnoreCase("Hot")) {
                    viewPager.setCurrentItem(5);
                    Utilities.selectedPage = 5;
                } else if (clickedTile.equalsIgnoreCase("In-Transit")) {
                    viewPager.setCurrentItem(6);
                    Utilities.selectedPage = 6;
                } else if (clickedTile.equalsIgnoreCase("Delivered_Today")) {
                    viewPager.setCurrentItem(7);
                    Utilities.selectedPage = 7;
                }
            }
        }

    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        title_txt.setText(Utilities.getPref(this, "Selected_Customer", ""));
        scan_barcode_btn = (ImageButton) findViewById(R.id.scan_barcode_btn);
        // Each click builds a new IntentIntegrator with orientation lock off, so the scanner can
        // rotate with the device.
        scan_barcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan result comes back through onActivityResult.
                qrScan = new IntentIntegrator(TabsHomeActivity.this);
                qrScan.setOrientationLocked(false);
                qrScan.initiateScan();
            }
        });
        // The field is typed as a plain ViewPager, so the rest of this class uses only ViewPager
        // methods on it.
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewpager);

        // ViewPager raises limits below 1 to its default of 1, so the pages next to the current
        // one are still created and kept.
        viewPager.setOffscreenPageLimit(0);
        setupViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Keeps the shared selected page in step with each tab the user picks.
                Utilities.selectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        navigationView = findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);

        // Same logo handling as the other drawer screens: the stored string is decoded and scaled
        // to 150 by 150 pixels.
        if (Utilities.getPref(this, "Customer_logo", "") != null && !Utilities.getPref(this, "Customer_logo", "").equalsIgnoreCase("")) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }

        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        time_asof_now_dashboard_view = (TextView) findViewById(R.id.time_asof_now_dashboard_view);
        if (Utilities.getPref(this, "Selected_Customer", "") != null) {
            customer_name.setText(Utilities.getPref(this, "Selected_Customer", ""));
        }
        // Both the drawer and the dashboard show the same stored refresh time, with an "As of : "
        // prefix.
        if (Utilities.getPref(this, "DatabaseRefreshedTime", "") != null) {
            time_asof_now.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));
        }

        billto_view = (TextView) findViewById(R.id.billto_view);
        // Unlike ShipmentHistory, this screen always shows the bill-to name, whatever the value of
        // Utilities.ClickGoInternal.
        billto_view.setText(Utilities.getPref(this, "Billto_Name_Customer", ""));
    }

    /**
     * The order of the addFrag calls fixes the tab indexes that onCreate relies on. Moving or
     * adding a fragment here means updating the clickedTile mapping to match. setupWithViewPager
     * creates one tab per adapter page and keeps the tabs and the pager in sync.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        pastDue_Fragment = new PastDueFragment();
        adapter.addFrag(pastDue_Fragment, "Past Due");
        not_Pickedp_Fragment = new NotPickedUpFragment();
        adapter.addFrag(not_Pickedp_Fragment, "Not Picked Up");
        delivering_Today_Fragment = new DeliveringTodayFragment();
        adapter.addFrag(delivering_Today_Fragment, "Delivering Today");
        delivering_tomorrowFrag = new DeliveringTomorrowFragment();
        adapter.addFrag(delivering_tomorrowFrag, "Due Tomorrow");
        expedite_Fragment = new ExpediteFragment();
        adapter.addFrag(expedite_Fragment, "Expedite");
        hot_Fragment = new HotFragment();
        adapter.addFrag(hot_Fragment, "Hot");
        in_Transit_Fragment = new InTransitFragment();
        adapter.addFrag(in_Transit_Fragment, "In-Transit");
        delivered_todayFrag = new DeliveredTodayFragment();
        adapter.addFrag(delivered_todayFrag, "Delivered Today");
        viewPager.setAdapter(adapter);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        tablayout.setupWithViewPager(viewPager);
    }

    /**
     * An open drawer is closed first, so only a second back press leaves the screen, with the
     * slide animation.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            TabsHomeActivity.this.finish();
            TabsHomeActivity.this.overridePendingTransition(R.anim.slide_in_from_left,
                    R.anim.slide_out_from_left);
            super.onBackPressed();
        }
    }

    /**
     * Looks up the platform "status_bar_height" dimension by name and returns 0 when no such
     * resource exists.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //we will get scan results here
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes that did not come from the scanner,
        // and those are passed to the base class.
        if (result != null) {
            //check for null
            if (result.getContents() == null) {
                // No contents means the scan was cancelled or read nothing, and in that case this
                // whole tab screen is closed, not just the scanner.
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
                TabsHomeActivity.this.finish();
            } else {
                //show the result and open its shipment detail
                Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
                // The raw scanned text is passed through unchanged as the shipment id for the
                // detail screen.
                Intent shipmentdetail = new Intent(this, MGR_ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID", result.getContents());
                startActivity(shipmentdetail);
                TabsHomeActivity.this.overridePendingTransition(R.anim.slide_in_from_left,
                        R.anim.slide_out_from_left);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
