/*
 * Callback that receives each progress change as timeSec together with its total.
 */
package com.renlatia.protrans.ac.manager.interfaces;

public interface OnProgressBarListener {

    public void onProgressChange(int timeSec, int total);

}
