package com.renlatia.protrans.ac.manager.models;

/**
 * Response type of the enquiry call. No screen reads any of its values.
 */
public class Enquiry {
}
