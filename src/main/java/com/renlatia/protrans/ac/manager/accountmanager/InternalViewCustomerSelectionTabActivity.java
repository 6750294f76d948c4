/*
 * Shows eight titled fragment pages, such as Past Due and Hot, as tabs under a navigation drawer,
 * and opens on the tab named by the "clickedTile" extra. onCreate sets the layout and asks the
 * base class for the drawer. findVews then fills the toolbar, pager, drawer header and version
 * label from stored preferences, and calls setupViewPager to add the pages and link the tabs. Only
 * after that does onCreate move the pager to the requested page. Both that step and the page
 * listener write the chosen index to the shared Utilities.MGR_selectedPage. Back closes an open
 * drawer first, otherwise it leaves the screen with a slide animation.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.BaseActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.Selection_DeliveredTodayFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.Selection_DeliveringTodayFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.Selection_DeliveringTomorrowFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.Selection_ExpediteFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.Selection_HotFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.Selection_InTransitFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.Selection_NotPickedUpFragment;
import com.renlatia.protrans.ac.manager.accountmanager.fragments.Selection_PastDueFragment;
import com.renlatia.protrans.ac.manager.adapters.ViewPagerFragmentAdapter;
import com.renlatia.protrans.ac.manager.customViews.NonSwipeableViewPager;

public class InternalViewCustomerSelectionTabActivity extends BaseActivity {

    private TabLayout tablayout;

    private ActionBarDrawerToggle toggle;
    // nav view
    private NavigationView navigationView;
    private Button btn_sing_out;
    private Toolbar toolbar;
    private TextView title_txt,customer_name;
    private NonSwipeableViewPager viewPager;
    private DrawerLayout drawerLayout;
    private View navHeader;
    private ImageView customer_logo;
    private TextView time_asof_now,time_asof_now_dashboard_view;
    private TextView current_version,check_for_update;

    private ViewPagerFragmentAdapter adapter;
    private Selection_PastDueFragment sel_pastDue_Fragment;
    private Selection_NotPickedUpFragment sel_not_Pickedp_Fragment;
    private Selection_DeliveringTodayFragment sel_delivering_Today_Fragment;
    private Selection_DeliveringTomorrowFragment sel_delivering_tomorrowFrag;
    private Selection_ExpediteFragment sel_expedite_Fragment;
    private Selection_HotFragment sel_hot_Fragment;
    private Selection_InTransitFragment sel_in_Transit_Fragment;
    private Selection_DeliveredTodayFragment sel_delivered_todayFrag;

    private String clickedTile;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_view_customer_selection);
        super.onCreateDrawer(getLocalClassName());
        // Must run before the tab selection below, because it creates viewPager and gives it the
        // adapter; setCurrentItem needs both in place.
        findVews();
        intent = getIntent();
        if (intent != null) {
            // A missing extra gives null here, and an empty value is treated the same way, so the
            // pager stays on its first page and MGR_selectedPage keeps whatever value it held
            // before.
            clickedTile = intent.getStringExtra("clickedTile");
            // open the tab matching the tile clicked on the dashboard
            if (clickedTile != null && !clickedTile.equalsIgnoreCase("")) {
                // Matching ignores case, and each index is the position at which setupViewPager
                // adds that page. For example, "hot" gives 5, the sixth page, titled "Hot".
                // Reordering the addFrag calls requires changing these numbers. An unrecognised
                // value matches no branch.
                if (clickedTile.equalsIgnoreCase("Past_Due")) {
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

    /**
     * Builds the screen's views from layout ids and stored preferences: toolbar title and "As of"
     * time, the pager with its tabs and listener, the drawer header logo and user name, and the
     * version label.
     */
    private void findVews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        title_txt.setText("Internal View");
        time_asof_now_dashboard_view = (TextView) toolbar.findViewById(R.id.time_asof_now_dashboard_view);
        if (Utilities.getPref(InternalViewCustomerSelectionTabActivity.this, "DatabaseRefreshedTime", "") != null) {
            time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(InternalViewCustomerSelectionTabActivity.this, "DatabaseRefreshedTime", ""));
        }
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
        // ViewPager raises any limit below 1 to 1, so the pages next to the visible one are still
        // created and kept.
        viewPager.setOffscreenPageLimit(0);
        // The adapter is attached here, before the listener is added and before onCreate selects a
        // page.
        setupViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared static index equal to the page now shown, whether the user
                // tapped a tab or onCreate set it.
                Utilities.MGR_selectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Index 0 is the navigation view's first header, which holds the logo and name views.
        navHeader = navigationView.getHeaderView(0);

        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);
        // The logo is decoded only when a non-empty string is stored. It is then scaled to a fixed
        // 150 by 150 pixels without filtering.
        if (Utilities.getPref(InternalViewCustomerSelectionTabActivity.this, "Customer_logo", "") != null && !(Utilities.getPref(InternalViewCustomerSelectionTabActivity.this, "Customer_logo", "").equalsIgnoreCase(""))) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(InternalViewCustomerSelectionTabActivity.this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }

        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        time_asof_now_dashboard_view = (TextView) findViewById(R.id.time_asof_now_dashboard_view);

        if (Utilities.getPref(InternalViewCustomerSelectionTabActivity.this, "UserName", "") != null)
            customer_name.setText(Utilities.getPref(InternalViewCustomerSelectionTabActivity.this, "UserName", ""));

        if (Utilities.getPref(InternalViewCustomerSelectionTabActivity.this, "DatabaseRefreshedTime", "") != null) {
            time_asof_now.setText("As of : " + Utilities.getPref(InternalViewCustomerSelectionTabActivity.this, "DatabaseRefreshedTime", ""));
            time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(InternalViewCustomerSelectionTabActivity.this, "DatabaseRefreshedTime", ""));
        }

        current_version = (TextView) findViewById(R.id.current_version);
        // The label is left unchanged when no version string is returned.
        String currentVersion = Utilities.getCurrentVersion(InternalViewCustomerSelectionTabActivity.this);
        if (currentVersion != null) {
            current_version.setText("Current Version : " + currentVersion);
        }
    }

    /**
     * Adds the eight pages in a fixed order that defines positions 0 to 7, which onCreate relies
     * on. The second argument of each addFrag call is that page's title.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        sel_pastDue_Fragment = new Selection_PastDueFragment();
        adapter.addFrag(sel_pastDue_Fragment, "Past Due");
        sel_not_Pickedp_Fragment = new Selection_NotPickedUpFragment();
        adapter.addFrag(sel_not_Pickedp_Fragment, "Not Picked Up");
        sel_delivering_Today_Fragment = new Selection_DeliveringTodayFragment();
        adapter.addFrag(sel_delivering_Today_Fragment, "Delivering Today");
        sel_delivering_tomorrowFrag = new Selection_DeliveringTomorrowFragment();
        adapter.addFrag(sel_delivering_tomorrowFrag, "Due Tomorrow");
        sel_expedite_Fragment = new Selection_ExpediteFragment();
        adapter.addFrag(sel_expedite_Fragment, "Expedite");
        sel_hot_Fragment = new Selection_HotFragment();
        adapter.addFrag(sel_hot_Fragment, "Hot");
        sel_in_Transit_Fragment = new Selection_InTransitFragment();
        adapter.addFrag(sel_in_Transit_Fragment, "In-Transit");
        sel_delivered_todayFrag = new Selection_DeliveredTodayFragment();
        adapter.addFrag(sel_delivered_todayFrag, "Delivered Today");
        viewPager.setAdapter(adapter);
        tablayout = (TabLayout) findViewById(R.id.tablayout);

        // Linked only after setAdapter, so the TabLayout creates one tab per adapter page and
        // follows page changes.
        tablayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press, closing it without leaving the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
            // Applies the left slide animation to the transition that follows finish.
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            super.onBackPressed();
        }
    }
}
