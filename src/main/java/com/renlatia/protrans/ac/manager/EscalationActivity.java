/*
 * Fetches the escalation list with the stored access token and hands a non-empty result to
 * EscalationAdapter, which calls back into callsetData when a designation is tapped. callsetData
 * then rebuilds the contacts area below the list from that designation's contacts, one TextView
 * per contact. A progress dialog blocks the screen while the request runs and is dismissed on both
 * success and failure. The back button and system back both close the screen with the same
 * slide-out animation.
 */
package com.renlatia.protrans.ac.manager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.adapters.EscalationAdapter;
import com.renlatia.protrans.ac.manager.interfaces.refreshData;
import com.renlatia.protrans.ac.manager.models.Escalation;
import com.renlatia.protrans.ac.manager.models.EscalationModels;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the escalation designations; choosing one shows its contacts below the list.
 */
public class EscalationActivity extends AppCompatActivity implements refreshData, View.OnClickListener {

    private ApiInterface apiService;
    private RecyclerView escalation_recy_view;
    private TextView selected_designation;
    private LinearLayout contacts_lyt, back_btn;
    private ProgressDialog escalation_Dialog;
    private Call<List<Escalation>> escalationCall;
    private EscalationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escalation);
        // Created before getEscalation runs, because that method uses it straight away.
        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);
        // findViews must run before getEscalation, since the response callback sets the adapter on
        // escalation_recy_view.
        findViews();
        getEscalation();
    }

    private void findViews() {
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        escalation_recy_view = (RecyclerView) findViewById(R.id.escalation_recy_view);
        // Without a layout manager the RecyclerView lays out no rows.
        escalation_recy_view.setLayoutManager(new LinearLayoutManager(this));
        selected_designation = (TextView) findViewById(R.id.selected_designation);
        contacts_lyt = (LinearLayout) findViewById(R.id.contacts_lyt);
    }

    private void getEscalation() {
        escalation_Dialog = new ProgressDialog(this);
        escalation_Dialog.setMessage("Please wait...");
        // Neither a tap outside nor the back key closes the dialog, so only the two callbacks
        // dismiss it.
        escalation_Dialog.setCanceledOnTouchOutside(false);
        escalation_Dialog.setCancelable(false);
        if (!escalation_Dialog.isShowing()) {
            escalation_Dialog.show();
        }
        // The token saved under "access_token" is sent as "Bearer <token>"; with nothing stored
        // the value is just "Bearer ".
        String data = "Bearer " + Utilities.getPref(this, "access_token", "");
        escalationCall = apiService.getEscalation(data);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they may touch the views.
        escalationCall.enqueue(new Callback<List<Escalation>>() {
            @Override
            public void onResponse(Call<List<Escalation>> call, Response<List<Escalation>> response) {
                if (escalation_Dialog.isShowing()) {
                    escalation_Dialog.dismiss();
                }
                // A null body (for example from an unsuccessful response) and an empty list both
                // end in the same toast; the list is only set when there is at least one entry.
                if (response.body() != null && response.body().size() > 0) {
                    adapter = new EscalationAdapter(EscalationActivity.this, response.body());
                    // Makes this activity the refreshData callback, so a tapped row reaches
                    // callsetData.
                    adapter.setCallBack(EscalationActivity.this);
                    escalation_recy_view.setAdapter(adapter);
                } else {
                    Utilities.showToast(EscalationActivity.this, "No escalation contacts found.");
                }
            }

            @Override
            public void onFailure(Call<List<Escalation>> call, Throwable t) {
                if (escalation_Dialog.isShowing()) {
                    escalation_Dialog.dismiss();
                }
                Utilities.showToast(EscalationActivity.this, "Please check your internet connection.");
            }
        });
    }

    /**
     * Called by EscalationAdapter when a designation is tapped: replaces the shown contacts with
     * that designation's.
     */
    @Override
    public void callsetData(Escalation escalation) {
        selected_designation.setText(escalation.getDesignation());
        // The previous designation's contacts are cleared first, so a designation without contacts
        // leaves the area empty rather than stale.
        contacts_lyt.removeAllViews();
        if (escalation.getEscalationModels() == null) {
            return;
        }
        for (EscalationModels contact : escalation.getEscalationModels()) {
            TextView contact_txt = new TextView(this);
            contact_txt.setPadding(0, 12, 0, 12);
            // Opaque dark grey, written as ARGB.
            contact_txt.setTextColor(0xFF222222);
            // Missing values are left out rather than shown as "null".
            StringBuilder text = new StringBuilder();
            // Name, phone and e-mail are joined in that order; for example a null name, phone
            // "123" and e-mail "a@b" give "123\na@b".
            for (String line : new String[]{contact.getPersonsName(), contact.getPhone(), contact.getEmailAddress()}) {
                if (line != null && !line.equalsIgnoreCase("")) {
                    // A newline goes in only before the second and later kept values, so the text
                    // never starts with a blank line.
                    text.append(text.length() > 0 ? "\n" : "").append(line);
                }
            }
            contact_txt.setText(text.toString());
            contacts_lyt.addView(contact_txt);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                // Called right after finish so the slide animation applies to this closing screen.
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }
}
