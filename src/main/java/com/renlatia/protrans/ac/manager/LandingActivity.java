package com.renlatia.protrans.ac.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.accountmanager.CustomerSelectionActivity;
import com.renlatia.protrans.ac.manager.accountmanager.InternalCustomerSearchActivity;
import com.renlatia.protrans.ac.manager.models.LoginUserDetails;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen after sign-in. Loads the signed-in user's details, stores the name under "UserName"
 * for the other screens' drawer headers, and offers the three main sections.
 */
public class LandingActivity extends BaseActivity implements View.OnClickListener {

    private TextView welcome_txt, customer_name;
    private Button customer_view_btn, dashboard_btn, track_btn;
    private ApiInterface apiService;
    private Call<LoginUserDetails> userInfo_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later screens size their dialogs and rows from these.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Utilities.screenWidth = metrics.widthPixels;
        Utilities.screenHeight = metrics.heightPixels;

        setContentView(R.layout.activity_landing);
        super.onCreateDrawer("LandingActivity");
        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);
        findViews();
        getUserInfo();
    }

    private void findViews() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        customer_name = (TextView) navigationView.getHeaderView(0).findViewById(R.id.customer_name);
        welcome_txt = (TextView) findViewById(R.id.welcome_txt);
        showUserName(Utilities.getPref(this, "UserName", ""));

        customer_view_btn = (Button) findViewById(R.id.customer_view_btn);
        dashboard_btn = (Button) findViewById(R.id.dashboard_btn);
        track_btn = (Button) findViewById(R.id.track_btn);
        customer_view_btn.setOnClickListener(this);
        dashboard_btn.setOnClickListener(this);
        track_btn.setOnClickListener(this);
    }

    private void showUserName(String name) {
        if (name != null && !name.equalsIgnoreCase("")) {
            welcome_txt.setText("Welcome, " + name);
            customer_name.setText(name);
        } else {
            welcome_txt.setText("Welcome");
        }
    }

    private void getUserInfo() {
        String data = "Bearer " + Utilities.getPref(this, "access_token", "");
        userInfo_call = apiService.getUserInfo(data);
        userInfo_call.enqueue(new Callback<LoginUserDetails>() {
            @Override
            public void onResponse(Call<LoginUserDetails> call, Response<LoginUserDetails> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getUserName() != null) {
                    Utilities.savePref(LandingActivity.this, "UserName", response.body().getUserName());
                    showUserName(response.body().getUserName());
                }
            }

            @Override
            public void onFailure(Call<LoginUserDetails> call, Throwable t) {
                Utilities.showToast(LandingActivity.this, "Please check your internet connection.");
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent next = null;
        switch (view.getId()) {
            case R.id.customer_view_btn:
                next = new Intent(this, CustomerSelectionActivity.class);
                break;
            case R.id.dashboard_btn:
                next = new Intent(this, InternalCustomerSearchActivity.class);
                break;
            case R.id.track_btn:
                next = new Intent(this, SearchActivity.class);
                break;
        }
        if (next != null) {
            startActivity(next);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
        }
    }
}
