/*
 * One-method callback that an implementer supplies to close the customer bill-to dialog.
 */
package com.renlatia.protrans.ac.manager.interfaces;

public interface CustomerCloseBillToDialog {
    void closeCustomerBillToDialog();
}
