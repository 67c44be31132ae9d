package com.valritix.mbcphone.structures;

/**
 * Plain holder of payment requisites; no field is validated here.
 */
public final class PaymentDetails
{
    public String title;
    public String code;
    public double amount;
    public String account;
    public String bic;
}
