package com.valritix.mbcphone.structures;

/**
 * Correspondent bank of a branch: country holds the bank name, region the SWIFT code, city the
 * address, street the account and house the currency code; none are validated.
 */
public final class AddressDetails
{
    public String country;
    public String region;
    public String city;
    public String street;
    public String house;
}
