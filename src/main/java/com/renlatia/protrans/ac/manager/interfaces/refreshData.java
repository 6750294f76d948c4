/*
 * Callback that hands an Escalation object to the implementer's callsetData.
 */
package com.renlatia.protrans.ac.manager.interfaces;

import com.renlatia.protrans.ac.manager.models.Escalation;

public interface refreshData {

    public void callsetData(Escalation escalation);
}
