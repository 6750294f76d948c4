package com.renlatia.protrans.ac.manager.accountmanager.model;

/**
 * A picker entry built locally for the delay and sort dialogs: the label shown (getAll) and the
 * number sent for it (getId).
 */
public class SortList {

    private String All;
    private int Id;

    public SortList(String all, int id) {
        All = all;
        Id = id;
    }

    public String getAll() {
        return All;
    }

    public int getId() {
        return Id;
    }
}
