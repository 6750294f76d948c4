/*
 * Lists notifications, each row showing a shipment id and a last known location. Tapping a row
 * asks the server to delete that shipment's notification and immediately opens
 * MGR_ShipmentDetailActivity. The bind stores the shipment id in the row layout's content
 * description, and the click handler reads it back from the clicked view for both the request body
 * and the screen's extra. The Retrofit service is created once in the constructor and reused by
 * every click. The delete call runs asynchronously, and the screen opens without waiting for its
 * result.
 */
package com.renlatia.protrans.ac.manager.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.MGR_ShipmentDetailActivity;
import com.renlatia.protrans.ac.manager.models.NotificationList;
import com.renlatia.protrans.ac.manager.networkcall.ApiClient_MGR;
import com.renlatia.protrans.ac.manager.networkcall.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    List<NotificationList> notificationList;
    Context mContext;
    String shipment_id;
    /**
     * Holds the most recent delete request; each click replaces it.
     */
    private Call<List<String>> delete_notification;
    private ApiInterface apiService;

    public NotificationsAdapter(Context mContext, List<NotificationList> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
        // Built once per adapter from the manager API client, so all clicks share one service.
        apiService = ApiClient_MGR.getClient(mContext).create(ApiInterface.class);
    }

    @SuppressLint("NewApi")
    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final NotificationsAdapter.ViewHolder holder, int position) {
        final NotificationList notification = notificationList.get(position);
        holder.notification_sid.setText(notification.getShipmentId());
        holder.lkl.setText(notification.getLastKnownLocation());
        // The id is stored on the view itself so that the click handler takes it from v rather
        // than from the bound model.
        holder.shipment_layout.setContentDescription(notification.getShipmentId());
        holder.shipment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header value is "Bearer " plus the saved access token, or "Bearer " alone
                // when no token was saved.
                String data = "Bearer " + Utilities.getPref(mContext, "access_token", "");
                JsonObject jsonObject = new JsonObject();
                // A null content description sends an empty ShipmentId instead of failing.
                if(v.getContentDescription()!=null) {
                    jsonObject.addProperty("ShipmentId", v.getContentDescription().toString());
                }else {
                    jsonObject.addProperty("ShipmentId", "");
                }
                jsonObject.addProperty("DeviceToken", Utilities.getFCM_TOKEN(mContext, "FCM_Token", ""));
                String jsonString = jsonObject.toString();
                JsonParser parser = new JsonParser();
                // Serialising and reparsing produces an equivalent JsonObject, which is the type
                // the API method takes.
                JsonObject parsedJson = parser.parse(jsonString).getAsJsonObject();

                delete_notification = apiService.deleteNotificationshipment(data, parsedJson);
                // enqueue runs the request off the main thread and calls back later. The response
                // body is not acted on in either case.
                delete_notification.enqueue(new Callback<List<String>>() {
                    @Override
                    public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                        if (response.body() == null) {

                        }
                    }

                    @Override
                    public void onFailure(Call<List<String>> call, Throwable t) {
                        // Reached on network or conversion failures only; HTTP error codes go to
                        // onResponse instead, so they show no toast.
                        Utilities.showToast(mContext, "Please check your internet connection");
                    }

                });

                // Opened right after the request is queued, whether or not the delete succeeds. No
                // Shipment_ID extra is added when the description is null.
                Intent callShipmentDetails = new Intent(mContext, MGR_ShipmentDetailActivity.class);
                if(v.getContentDescription()!=null){
                    callShipmentDetails.putExtra("Shipment_ID", v.getContentDescription().toString());
                }
                mContext.startActivity(callShipmentDetails);
            }

        });
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView notification_sid, lkl;
        LinearLayout shipment_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            notification_sid = (TextView) itemView.findViewById(R.id.notification_sid);
            lkl = (TextView) itemView.findViewById(R.id.lkl);
            shipment_layout = (LinearLayout) itemView.findViewById(R.id.shipment_layout);
        }
    }
}
