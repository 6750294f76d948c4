/*
 * Sets up the home screen: it records the screen size in Utilities' shared fields, builds the
 * drawer, shows the name cached under "UserName" at once, then asks the server for the user's
 * details. When the reply carries a user name it is saved under "UserName" and shown again, so the
 * welcome line and drawer header first show the cached name and then the fresh one.
 */
package com.renlatia.protrans.ac.manager;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.models.LoginUserDetails;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen after sign-in. Loads the signed-in user's details, stores the name under "UserName"
 * for the other screens' drawer headers and shows it; the drawer leads to the rest.
 */
public class LandingActivity extends BaseActivity {

    private TextView welcome_txt, customer_name;
    private ApiInterface apiService;
    private Call<LoginUserDetails> userInfo_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later screens size their dialogs and rows from these.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixel sizes for the orientation the device is in at this moment.
        Utilities.screenWidth = metrics.widthPixels;
        Utilities.screenHeight = metrics.heightPixels;

        setContentView(R.layout.activity_landing);
        // Runs after setContentView and before findViews, which looks up nav_view's header.
        super.onCreateDrawer("LandingActivity");
        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);
        findViews();
        getUserInfo();
    }

    private void findViews() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        customer_name = (TextView) navigationView.getHeaderView(0).findViewById(R.id.customer_name);
        welcome_txt = (TextView) findViewById(R.id.welcome_txt);
        // The cached name fills the screen before the request returns.
        showUserName(Utilities.getPref(this, "UserName", ""));
    }

    private void showUserName(String name) {
        // An empty name gives a bare "Welcome" and leaves the drawer header text as the layout has
        // it.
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
                // Failed, empty or nameless replies change nothing, so the cached name stays on
                // screen.
                if (response.isSuccessful() && response.body() != null && response.body().getUserName() != null) {
                    Utilities.savePref(LandingActivity.this, "UserName", response.body().getUserName());
                    showUserName(response.body().getUserName());
                }
            }

            @Override
            public void onFailure(Call<LoginUserDetails> call, Throwable t) {
                // No progress dialog is shown for this request, so a failure only needs the toast.
                Utilities.showToast(LandingActivity.this, "Please check your internet connection.");
            }
        });
    }
}
