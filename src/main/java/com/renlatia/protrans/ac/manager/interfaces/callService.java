/*
 * One-method callback named callService that an implementer supplies and a caller triggers.
 */
package com.renlatia.protrans.ac.manager.interfaces;

public interface callService {

    public void callService();
}
