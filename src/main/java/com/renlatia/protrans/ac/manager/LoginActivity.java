/*
 * Shows a full-screen sign-in form. When the sign-in button is tapped with both fields filled, it
 * sends the entered credentials through the Retrofit ApiInterface with a "password" grant-type
 * argument. The asynchronous callback then does one of two things. On a response body it stores
 * access_token and token_type, sets both logged-in flags and opens LandingActivity. On a null body
 * or a network failure it shows a toast. A progress dialog the user cannot dismiss stays up from
 * the request until one of the callbacks runs.
 */
package com.renlatia.protrans.ac.manager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText email_editText, password_editText;
    private Button forgot_password, sign_btn;
    private ApiInterface apiService;
    /**
     * A new dialog is created on every sign-in attempt and stored here. The callbacks read this
     * field, so they act on whichever dialog was created last.
     */
    private ProgressDialog login_Dialog;
    private Call<JsonObject> login_Call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        // The service is built before findViews registers the click listeners, so it exists before
        // any tap can reach callLoginService.
        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);

        findViews();
    }

    /*** find View ***/
    private void findViews() {
        email_editText = (EditText) findViewById(R.id.email_editText);
        password_editText = (EditText) findViewById(R.id.password_editText);
        forgot_password = (Button) findViewById(R.id.forgot_password);
        sign_btn = (Button) findViewById(R.id.sign_btn);

        forgot_password.setOnClickListener(this);
        sign_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only sign_btn starts the login request. Every other view id falls through to the empty
        // default case.
        int id = view.getId();
        switch (id) {
            case R.id.sign_btn:
                callLoginService();
                break;
            default:
                break;
        }
    }

    private void callLoginService() {

        // Both fields must be non-empty to continue. The text is not trimmed, so input made only
        // of spaces passes this check.
        if (email_editText.getText().toString().equalsIgnoreCase("") ||
                password_editText.getText().toString().equalsIgnoreCase("")) {
            Utilities.showToast(this, "Please enter Username & Password.");
        } else {
            // Loading popup
            login_Dialog = new ProgressDialog(this);
            login_Dialog.setMessage("Authenticating...");
            login_Dialog.setCanceledOnTouchOutside(false);
            // Back presses and outside touches cannot close the dialog, so the screen stays
            // blocked until onResponse or onFailure dismisses it.
            login_Dialog.setCancelable(false);

            if (!login_Dialog.isShowing()) {
                login_Dialog.show();
            }

            // The arguments are the grant type, the username and the password, in userLogin's
            // parameter order.
            login_Call = apiService.userLogin
                    ("password", email_editText.getText().toString(), password_editText.getText().toString());

            login_Call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (login_Dialog.isShowing()) {
                        login_Dialog.dismiss();
                    }

                    // Retrofit leaves body() null for non-2xx replies, so any HTTP error ends in
                    // the incorrect-credentials toast. Any parsed body is treated as a successful
                    // login.
                    if (response.body() != null) {

                        // The two token values are saved under these keys. NotificationsActivity
                        // later reads access_token to build its Bearer header.
                        Utilities.savePref(LoginActivity.this, "access_token", response.body().get("access_token").getAsString());
                        Utilities.savePref(LoginActivity.this, "token_type", response.body().get("token_type").getAsString());

                        Intent home = new Intent(LoginActivity.this, LandingActivity.class);
                        startActivity(home);
                        // finish() removes the login screen from the back stack, so pressing Back
                        // on the landing screen does not return here. The transition override that
                        // follows applies to this switch of screens.
                        finish();
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                        // Both the static in-memory flag and the saved HasLogged_In preference are
                        // set to true.
                        Utilities.isLoged_In = true;
                        Utilities.savebooleanPref(LoginActivity.this.getApplicationContext(), "HasLogged_In", true);

                    } else {
                        if (login_Dialog.isShowing()) {
                            login_Dialog.dismiss();
                        }
                        Utilities.showToast(LoginActivity.this, "The user name or password is incorrect.");
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // onFailure covers transport problems such as no connection, a timeout or an
                    // unreadable body, not HTTP status errors.
                    if (login_Dialog.isShowing()) {
                        login_Dialog.dismiss();
                    }
                    Utilities.showToast(LoginActivity.this, "Please check your internet connection.");
                }
            });

        }
    }

}
