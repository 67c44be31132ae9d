package com.valritix.mbcphone.structures;

/**
 * Address parts; none are validated.
 */
public final class AddressDetails
{
    public String country;
    public String region;
    public String city;
    public String street;
    public String house;
}
