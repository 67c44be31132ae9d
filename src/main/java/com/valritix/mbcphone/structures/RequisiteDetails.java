/*
 * Mutable holder of account, name, BIC, INN, KPP and address strings.
 */
package com.valritix.mbcphone.structures;

public final class RequisiteDetails
{
    public String account;
    public String name;
    public String bic;
    public String inn;
    public String kpp;
    public String address;
}
