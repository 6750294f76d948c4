package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;

/**
 * One customer as returned by the GetCustomers calls. Gson-only, not persisted. The selection
 * screens also build a synthetic "All" entry with id "0" through the setters.
 */
public class Customers {

    @SerializedName("CustomerId")
    private String CustomerId;

    @SerializedName("CustomerName")
    private String CustomerName;

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }
}
