/*
 * Mutable description of a credit offer: scalar terms such as program, currency code, term in
 * months and several yes/no flags, plus lists and insertion-ordered maps. The collection fields
 * are final and created empty, so they are never null and must be filled in place rather than
 * replaced; their element types are not fixed here.
 */
package com.valritix.mbcphone.structures;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class CreditOfferDetails
{
    public final ArrayList conditions = new ArrayList();
    public String program;
    public String currencyCode;
    public boolean insured;
    public CreditOffer.RateScale rateScale;
    public String period;
    public int termMonths;
    public String comment;
    public boolean collateral;
    public boolean salaryClient;
    public boolean online;
    public String title;
    public String purpose;
    public final ArrayList documents = new ArrayList();
    public boolean earlyRepayment;
    public boolean preapproved;
    public boolean guarantee;
    public final ArrayList requirements = new ArrayList();
    public final ArrayList fees = new ArrayList();
    public final ArrayList rates = new ArrayList();
    public final ArrayList limits = new ArrayList();
    public final ArrayList services = new ArrayList();
	public final ArrayList offices = new ArrayList();
	public final ArrayList contacts = new ArrayList();
	public final LinkedHashMap extraParams = new LinkedHashMap();
	public final LinkedHashMap insuranceParams = new LinkedHashMap();
	public final LinkedHashMap additionalParams = new LinkedHashMap();
}
