/*
 * One-method callback that an implementer supplies to close a bill-to dialog.
 */
package com.renlatia.protrans.ac.manager.interfaces;

public interface CloseBillToDialog {
    void closeBillToDialog();
}
