/*
 * Holds the licence values for one customer and branch pair, keyed by client feature, under an id
 * made by joining the two ids with a colon. The copy constructor takes the source's map reference
 * rather than a new map, and it puts TARIFFS = "1" into that same map, so the source object sees
 * the entry too. The no-argument constructor leaves id, customerId and branchId null.
 */
package com.valritix.mbcphone.structures;

import java.util.HashMap;

public class CustomerBranchLicenses {

    private static final String ID_TEMPLATE = "%s:%s";

    protected String id;
    protected String customerId;
    protected String branchId;
    protected final HashMap<ClientFeature, String> licensesMap;

    public CustomerBranchLicenses(){
        licensesMap = new HashMap<>();
    }

    public CustomerBranchLicenses(String customerId, String branchId, HashMap licensesMap){
        this.id = createId(customerId, branchId);
        this.customerId = customerId;
        this.branchId = branchId;
        this.licensesMap = licensesMap;
    }

    public CustomerBranchLicenses(CustomerBranchLicenses parcel){
        this.id = parcel.id;
        this.customerId = parcel.customerId;
        this.branchId = parcel.branchId;
        this.licensesMap = parcel.licensesMap;
        this.licensesMap.put(ClientFeature.TARIFFS, "1");
    }

    /**
     * For example, "C1" and "B2" give "C1:B2"; a null argument is formatted as the text "null".
     */
    public static String createId(String customerId, String branchId){
        return String.format(ID_TEMPLATE, customerId, branchId);
    }

    public String getBranchId() {
        return branchId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns "" when the feature has no entry; a feature that is present but mapped to null
     * returns null.
     */
    public String getLicenseByName(ClientFeature clientFeature) {
        String result = "";
        if(licensesMap.containsKey(clientFeature)){
            result = licensesMap.get(clientFeature);
        }
        return result;
    }
}
