/*
 * Plain mutable record of one account; the boxed position and balance may be null.
 */
package com.valritix.mbcphone.widget.fields.model;

public final class AccountItem {
    public String name;
    public String number;
    public Integer position;
    public Double balance;
    public String currency;
}
