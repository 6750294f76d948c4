package com.renlatia.protrans.ac.manager.accountmanager.model;

/**
 * Element type of the customer selection screens' custList, which nothing fills or reads.
 */
public class CustomerModel {
}
