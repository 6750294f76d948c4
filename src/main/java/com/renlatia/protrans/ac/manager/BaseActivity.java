/*
 * Base screen that gives its subclasses a navigation drawer, toolbar, sign-out button, version
 * label and update link. A subclass sets a layout holding the views looked up here, then calls
 * onCreateDrawer with its own name. That name, kept in className, picks the toolbar icon, marks
 * the matching drawer item checked, and stops a drawer item from reopening the current screen.
 * Signing out clears stored preferences and the login flag, then starts LoginActivity in a new
 * task. onCreateDrawer must run during onCreate, because onPostCreate uses the toggle it builds.
 */
package com.renlatia.protrans.ac.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.accountmanager.CustomerSelectionActivity;
import com.renlatia.protrans.ac.manager.accountmanager.InternalCustomerSearchActivity;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    //drawer layout
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private String className = "";

    private Button btn_sing_out;
    private TextView current_version, title_txt,check_for_update;


    /**
     * Sign-out runs the same steps as the logout drawer item: clear preferences, reset the
     * in-memory and stored login flags, then open LoginActivity.
     */
    public View.OnClickListener Logout_appListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_sing_out:
                    Utilities.clearPreferences(BaseActivity.this.getApplicationContext());
                    Utilities.isLoged_In = false;
                    Utilities.savebooleanPref(BaseActivity.this.getApplicationContext(), "HasLogged_In", false);
                    Intent returnTOLogin = new Intent(BaseActivity.this.getApplicationContext(), LoginActivity.class);
                    returnTOLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // setFlags replaces the CLEAR_TOP flag added just above, so the intent carries
                    // only CLEAR_TASK and NEW_TASK, which together drop every activity already in
                    // the task.
                    returnTOLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(returnTOLogin);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down);
                    break;

            }
        }
    };


    /**
     * Every view lookup below assumes the current layout contains that id; if one is missing,
     * findViewById returns null and the following call throws.
     */
    protected void onCreateDrawer(String className) {
        this.className = className;
        //initializing drawer layout
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is cleared on both the toolbar and the action bar so neither shows a default
        // title.
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        displayActionBar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(null);

        drawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);

        toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );

        // With the toggle's own indicator turned off, the navigation icon and its click handling
        // are set by hand below.
        toggle.setDrawerIndicatorEnabled(false);

        // Replace hamburger icon
        if(className.equalsIgnoreCase("DashBoardActivity") || className.equalsIgnoreCase("accountmanager.AcManagerDashboardActivity")){
            // The two dashboard names get the dark icon; any other name gets the white one.
            toolbar.setNavigationIcon(R.drawable.ic_drawer_toggle);
        }else {
            toolbar.setNavigationIcon(R.drawable.ic_drawer_toggle_white);
        }

        // Opens or closes the start-side drawer depending on its current state.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open or close the drawer

                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

        // Registering the toggle as a listener lets it follow the drawer's open and close events.
        drawerLayout.addDrawerListener(toggle);
        //calling sync state is important or else your hamburger icon won't show
        toggle.syncState();


        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        btn_sing_out = (Button) findViewById(R.id.btn_sing_out);
        btn_sing_out.setOnClickListener(Logout_appListener);

        current_version = (TextView) findViewById(R.id.current_version);
        check_for_update = (TextView) findViewById(R.id.check_for_update);
        check_for_update.setOnClickListener(call_link);


        // The version label is filled only when a name is found; otherwise the layout's own text
        // stays.
        String versionName = Utilities.getCurrentVersion(this);
        if (versionName != null) {
            current_version.setText("Current Version : " + versionName);
        }


        // Unlike the case-insensitive checks elsewhere, this switch needs an exact match;
        // "accountmanager.CustomerSelectionActivity", for example, checks the menu item at
        // position 1. Positions 0 to 3 assume the menu's item order, and any other name leaves no
        // item checked.
        switch (className) {
            case "LandingActivity":
                navigationView.getMenu().getItem(0).setChecked(true);
                break;
            case "accountmanager.CustomerSelectionActivity":
                navigationView.getMenu().getItem(1).setChecked(true);
                break;
            case "accountmanager.InternalCustomerSearchActivity":
                navigationView.getMenu().getItem(2).setChecked(true);
                break;
            case "SearchActivity":
                navigationView.getMenu().getItem(3).setChecked(true);
                break;

            default:
                break;
        }

    }





    /**
     * Opens a fixed download address with whichever app handles ACTION_VIEW for it.
     */
    public View.OnClickListener call_link = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri u = Uri.parse("https://apps.example/downloads/SCM.apk");
            i.setData(u);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    };

    /**
     * The null check covers an activity that has no support action bar.
     */
    public void displayActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Each branch except track first compares className, so picking the current screen does
     * nothing; track always starts a new SearchActivity. Only the home branch finishes this
     * activity, so the customer and search screens stack on top of it.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {


        int id = item.getItemId();

        if (id == R.id.home) {
                if(!className.equalsIgnoreCase("LandingActivity")) {
                    Intent landing = new Intent(BaseActivity.this, LandingActivity.class);
                    startActivity(landing);
                    finish();
                    overridePendingTransition(R.anim.enter_from_right,R.anim.exit_from_right);
                }
        } else if (id == R.id.customer_view) {
            if(!className.equalsIgnoreCase("accountmanager.CustomerSelectionActivity")) {
                Intent customerSelection = new Intent(BaseActivity.this, CustomerSelectionActivity.class);
                startActivity(customerSelection);
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_from_right);
            }
        }

        else if (id == R.id.dashboard) {
            if(!className.equalsIgnoreCase("accountmanager.InternalCustomerSearchActivity")) {
                Intent search = new Intent(BaseActivity.this, InternalCustomerSearchActivity.class);
                startActivity(search);
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_from_right);
            }
        }
        else if (id == R.id.track) {
                Intent search = new Intent(BaseActivity.this, SearchActivity.class);
                startActivity(search);
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_from_right);
        }else if (id == R.id.logout) {
            Utilities.clearPreferences(BaseActivity.this.getApplicationContext());
            Utilities.isLoged_In = false;
            Utilities.savebooleanPref(BaseActivity.this.getApplicationContext(), "HasLogged_In", false);
            Intent returnTOLogin = new Intent(BaseActivity.this.getApplicationContext(), LoginActivity.class);
            returnTOLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            returnTOLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(returnTOLogin);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down);
        }

       // The drawer is closed after every selection, including ids that match no branch.
       DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
       drawerLayout.closeDrawer(Gravity.START);

        // Returning true shows the item as selected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle's result is ignored; the method returns true for every menu item, so each one
        // is treated as handled here.
        if (toggle.onOptionsItemSelected(item)) {

        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle after any state restore, which needs toggle to have been built by
        // onCreateDrawer.
        toggle.syncState();
    }

}
