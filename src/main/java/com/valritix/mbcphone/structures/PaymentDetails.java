package com.valritix.mbcphone.structures;

/**
 * One entry of the push history: its type ("income", "outgo", "doc", "info"), title, amount,
 * document type and text; no field is validated here.
 */
public final class PaymentDetails
{
    public String title;
    public String type;
    public double amount;
    public String documentType;
    public String text;
}
