/*
 * Lists the device's notifications in a vertical RecyclerView. Each load sends two things: a
 * Bearer value built from the saved access token, and a JSON body naming the platform and carrying
 * the saved FCM token. The asynchronous callback then installs a new NotificationsAdapter. That
 * adapter wraps the returned list, or an empty list when the body is null or empty. Loading runs
 * in onCreate and again in onResume, so a fresh launch issues two requests. The toolbar's back
 * arrow closes the screen with a slide animation.
 */
package com.renlatia.protrans.ac.manager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlatia.protrans.ac.manager.adapters.NotificationsAdapter;
import com.renlatia.protrans.ac.manager.models.NotificationList;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView notification_recycleview;
    private ApiInterface apiService;
    /**
     * Holds only the most recent request. Each load replaces it with a new call.
     */
    private Call<List<NotificationList>> notificationList;
    private NotificationsAdapter adapter;
    private Call<List<String>> delete_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        apiService = ApiClient_MGR.getClient(this).create(ApiInterface.class);

        findViews();

        getListOfNotification();
    }

    @Override
    protected void onResume() {

        // This runs on every return to the foreground, so the list is refetched after another
        // screen closes over this one.
        getListOfNotification();


        super.onResume();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * handling tool bar
                 */
                NotificationsActivity.this.finish();
                // Called right after finish() so this slide replaces the default closing
                // animation.
                NotificationsActivity.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);

            }
        });

        notification_recycleview = (RecyclerView) findViewById(R.id.notification_recycleview);
        /**
         * Creating a Linear Layout Manager
         */
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // Setting the layout Manager
        notification_recycleview.setLayoutManager(layoutManager);

    }

    private void getListOfNotification() {
        /**
         * Creating and passing the JSON Object
         */
        String data = "Bearer " + Utilities.getPref(NotificationsActivity.this, "access_token", "");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Device", "Android");
        // The device token is read from the FCM_Token preference, presumably so the server can
        // match notifications to this device.
        jsonObject.addProperty("DeviceToken", Utilities.getFCM_TOKEN(this, "FCM_Token", ""));

        String jsonString = jsonObject.toString();
        /**
         * Creating JSON Parser
         */
        JsonParser parser = new JsonParser();
        // Serializing and re-parsing produces a separate JsonObject with the same two properties,
        // Device and DeviceToken. That copy is the one sent.
        JsonObject parsedJson = parser.parse(jsonString).getAsJsonObject();

        notificationList = apiService.getListOfNotifications(data, parsedJson);

        notificationList.enqueue(new Callback<List<NotificationList>>() {
            @Override
            public void onResponse(Call<List<NotificationList>> call, Response<List<NotificationList>> response) {

                // A null body and an empty list take the same path as each other. Either way the
                // old items are replaced by an empty adapter rather than left on screen.
                if (response.body() != null && response.body().size() > 0) {
                    adapter = new NotificationsAdapter(NotificationsActivity.this, response.body());
                    notification_recycleview.setAdapter(adapter);
                } else {
                    List<NotificationList> list = new ArrayList<>();
                    adapter = new NotificationsAdapter(NotificationsActivity.this, list);
                    notification_recycleview.setAdapter(adapter);
                }

            }

            @Override
            public void onFailure(Call<List<NotificationList>> call, Throwable t) {
                // On failure the adapter already attached stays in place, so the last loaded list
                // remains visible.
                Utilities.showToast(NotificationsActivity.this, "Please check your internet connection");
            }
        });
    }


}
