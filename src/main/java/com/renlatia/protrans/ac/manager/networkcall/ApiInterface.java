/*
 * Declares the server API that the app calls through Retrofit. Each abstract method maps to one
 * endpoint, is sent as a POST, and returns a Call typed to the expected reply. userLogin posts
 * form fields and returns the raw JSON reply. Most other methods take an Authorization header
 * string, a JSON body, or both, so callers must first get a token from the login reply.
 * getShipmentWithoutLogin, CustomerInquiry and enquiryCall send no header at all. A converter set
 * on the Retrofit instance turns each JSON reply into the declared type: a list of model objects,
 * a single object, an Integer or a list of strings.
 */
package com.renlatia.protrans.ac.manager.networkcall;

import com.google.gson.JsonObject;
import com.renlatia.protrans.ac.manager.accountmanager.model.BillTo;
import com.renlatia.protrans.ac.manager.accountmanager.model.DateHistory;
import com.renlatia.protrans.ac.manager.models.Customers;
import com.renlatia.protrans.ac.manager.models.Dashboard;
import com.renlatia.protrans.ac.manager.models.DelayDays;
import com.renlatia.protrans.ac.manager.models.Delivered_Today;
import com.renlatia.protrans.ac.manager.models.Delivering_Today;
import com.renlatia.protrans.ac.manager.models.Delivering_Tomorrow;
import com.renlatia.protrans.ac.manager.models.DetailsData;
import com.renlatia.protrans.ac.manager.models.Enquiry;
import com.renlatia.protrans.ac.manager.models.Escalation;
import com.renlatia.protrans.ac.manager.models.Expedite;
import com.renlatia.protrans.ac.manager.models.Hot;
import com.renlatia.protrans.ac.manager.models.In_Transit;
import com.renlatia.protrans.ac.manager.models.LoginUserDetails;
import com.renlatia.protrans.ac.manager.models.Not_Pickedup;
import com.renlatia.protrans.ac.manager.models.NotificationList;
import com.renlatia.protrans.ac.manager.models.PastDue;
import com.renlatia.protrans.ac.manager.models.ShipmentHistoryModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the interface holds no
 * state. A returned Call does nothing until execute or enqueue is invoked, and each Call can run
 * only once, so a retry needs clone. Most paths begin with a slash, which Retrofit resolves
 * against the host root of the base URL. A few have no slash, such as InternalView/GetCustomers
 * and the ShipmentTrack and UnAuthorized paths, and these resolve relative to the base URL's own
 * path. The two forms give the same URL only when the base URL ends at the host.
 */
public interface ApiInterface {
    /*for signIn operation*/
    @FormUrlEncoded
    @POST("/OAuth/Token")
    Call<JsonObject> userLogin(@Field("grant_type") String grant_type, @Field("username") String username,@Field("password") String password);

    // Internal  - for dashboard .
    @POST("/InternalView/Dashboard")
    Call<List<Dashboard>> getInternalDashboard(@Header("Authorization") String token);


    // Internal - for Delivered today.
    @POST("/InternalView/Deliveredtoday")
    Call<List<Delivered_Today>> getInternalDeliveredtoday(@Header("Authorization") String token,@Body JsonObject jsonObject);


    // Internal - for Delivering Today.
    @POST("/InternalView/DeliveringToday")
    Call<List<Delivering_Today>> getInternalDeliveringToday(@Header("Authorization") String token,@Body JsonObject jsonObject);

    // Internal - for Delivering Tomorrow
    @POST("/InternalView/DeliveringTomorrow")
    Call<List<Delivering_Tomorrow>> getInternalDeliveringTomorrow(@Header("Authorization") String token,@Body JsonObject jsonObject);

    // Internal - for Expedite
    @POST("/InternalView/Expedite")
    Call<List<Expedite>> getInternalExpetide(@Header("Authorization") String token,@Body JsonObject jsonObject);

    // Internal - for Hot
    @POST("/InternalView/Hot")
    Call<List<Hot>> getInternalHot(@Header("Authorization") String token,@Body JsonObject jsonObject);

    // Internal - for In Transit
    @POST("/InternalView/InTransit")
    Call<List<In_Transit>> getInternalInTransit(@Header("Authorization") String token,@Body JsonObject jsonObject);

    // Internal - for Not Picked up
    @POST("/InternalView/NotPickedup")
    Call<List<Not_Pickedup>> getInternalNotPickedup(@Header("Authorization") String token,@Body JsonObject jsonObject);

    // Internal - for Past Due
    @POST("/InternalView/PastDue")
    Call<List<PastDue>> getInternalPastDue(@Header("Authorization") String token,@Body JsonObject jsonObject);


    /**
     * Unlike the list endpoints, this one returns a single LoginUserDetails object and sends only
     * the Authorization header, with no body parameter, so the token from userLogin is all it
     * needs. Retrofit puts the header value into the request exactly as given, so the caller must
     * pass the whole string the server expects, including any prefix in front of the token.
     */
    @POST("/Login/UserInfo")
    Call<LoginUserDetails> getUserInfo(@Header("Authorization") String token);

    // Internal - for get shipment details.
    @POST("/InternalView/Details")
    Call<List<DetailsData>> getInternalShipmentDeatils(@Header("Authorization") String token, @Body JsonObject jsonObject);

    //Internal - get customer shipmenthistory
    @POST("/InternalView/ShipmentHistory")
    Call<List<ShipmentHistoryModel>> getInternalShipmentHistory(@Header("Authorization") String token, @Body JsonObject jsonobject);

    //Internal - get comments history
    @POST("/InternalView/CommentsHistory")
    Call<List<DateHistory>> getCommentHistory(@Header("Authorization") String token,@Body JsonObject jsonObject);

    //Internal - Delete notification
    @POST("/CustomerView/DeleteNotification")
    Call<Integer> deleteInternalNotification(@Header("Authorization") String token, @Body JsonObject jsonObject);

    //Internal - Register notifications
    @POST("/CustomerView/SaveNotification")
    Call<Integer> registerInternalNotification(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // Internal - change Delivery date and Enter comments
    @POST("/InternalView/SaveDeliveryDateChangeDetails")
    Call<Integer> postCommentAndChangeSchdandDelvDate(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // Internal - get all customers
    @POST("InternalView/GetCustomers")
    Call<List<Customers>> getAllCustomerselection(@Header("Authorization") String token,@Body JsonObject jsonObject);

    //Internal - get delay_days
    @POST("/InternalView/DelayDays")
    Call<List<DelayDays>> getDelayDays(@Header("Authorization") String token);

    //Internal - get DateChangeHistory
    @POST("/InternalView/GetDeliveryDateChangeHistory")
    Call<List<DateHistory>> getDateHistory(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // Internal - get customer bill tos
    @POST("/InternalView/BillTos")
    Call<List<BillTo>> getBillto(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * Shares its path, parameters and response type with getBillto, so both build the same request
     * for the same arguments and differ only in name. The same holds for getCustomers and
     * getCustomerselection, and for getDeatils and getCustomerShipmentDeatils. It also holds for
     * the internal and customer register and delete notification methods, which post to the same
     * CustomerView paths. Changing the path on one method of such a pair leaves the other still
     * calling the old endpoint.
     */
    @POST("/InternalView/BillTos")
    Call<List<BillTo>> getBillnumber(@Header("Authorization") String token, @Body JsonObject jsonObject);


    /*--------------------------------------- Without login ----------------------------------------*/

    /*for get shipment operation without login*/
    @POST("ShipmentTrack/ShipmentDetails")
    Call<List<DetailsData>> getShipmentWithoutLogin(@Body JsonObject jsonObject);

    // get shipment - without login - customer inquiry
    @POST("/ShipmentTrack/Inquiry")
    Call<Integer> CustomerInquiry(@Body JsonObject jsonObject);

    /*---------------------------------------------- VICE PRESIDENT / MANAGER -- -------------------------------------------------------*/

    // for enquiry
    @POST("/ShipmentTracking/Enquiry")
    Call<List<Enquiry>> enquiryCall(@Body JsonObject jsonObject);

    //for escalation
    @POST("/ShipmentTracking/Escalation")
    Call<List<Escalation>> getEscalation( @Header("Authorization") String token);

    //for dashboard
    @POST("/ShipmentTracking/DashBoard")
    Call<List<Dashboard>> getDashboard_MGR( @Header("Authorization") String token);

    /*--------------------------------------- Customer ----------------------------------------*/

    // to get customer list.
    @POST("/CustomerView/GetCustomers")
    Call<List<Customers>> getCustomers(@Header("Authorization") String token);

    // to get customer list.
    @POST("/CustomerView/GetCustomers")
    Call<List<Customers>> getCustomerselection(@Header("Authorization") String token);

    // for push notification
    @POST("UnAuthorized/NotificationSentShipments")
    Call<List<NotificationList>> getListOfNotifications(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // for delete notification push notification
    @POST("UnAuthorized/DeleteNotificationSentShipment")
    Call<List<String>> deleteNotificationshipment(@Header("Authorization") String token, @Body JsonObject jsonObject);
    
    
    // for dashboard
    @POST("/CustomerView/DashBoard")
    Call<List<Dashboard>> getDashboard(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // for get delivery tomorrow.
    @POST("/CustomerView/DeliveringTomorrow")
    Call<List<Delivering_Tomorrow>> getDeliveringTomorrow(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // for delivering today
    @POST("/CustomerView/DeliveringToday")
    Call<List<Delivering_Today>> getDeliveringToday(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // for deliveredtoday
    @POST("/CustomerView/Deliveredtoday")
    Call<List<Delivered_Today>> getDeliveredtoday(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // for Hot
    @POST("/CustomerView/Hot")
    Call<List<Hot>> getHot(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // for In transit
    @POST("/CustomerView/InTransit")
    Call<List<In_Transit>> getInTransit(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // for expedite
    @POST("/CustomerView/Expedite")
    Call<List<Expedite>> getExpetide(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // for NotPickedup
    @POST("/CustomerView/NotPickedup")
    Call<List<Not_Pickedup>> getNotPickedup(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // for PastDue
    @POST("/CustomerView/PastDue")
    Call<List<PastDue>> getPastDue(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // Customer - get shipment details.
    @POST("/CustomerView/Details")
    Call<List<DetailsData>> getDeatils(@Header("Authorization") String token, @Body JsonObject jsonObject);

    // Customer - get shipment details.
    @POST("/CustomerView/Details")
    Call<List<DetailsData>> getCustomerShipmentDeatils(@Header("Authorization") String token,@Body JsonObject jsonObject);
    
    //Customer - get shipment history.
    @POST("/CustomerView/ShipmentHistory")
    Call<List<ShipmentHistoryModel>> getCustomerShipmentHistory(@Header("Authorization") String token,@Body JsonObject jsonObject);
    
    //Customer - Register notifications
    @POST("/CustomerView/SaveNotification")
    Call<Integer> registercustomerNotification(@Header("Authorization") String token,@Body JsonObject jsonObject);
    
    //Customer - Delete notification
    @POST("/CustomerView/DeleteNotification")
    Call<Integer> deleteCustomerNotification(@Header("Authorization") String token,@Body JsonObject jsonObject);
    
}
