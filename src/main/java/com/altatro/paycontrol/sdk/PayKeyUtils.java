/*
 * Static helpers for PCKey objects: expiry checks, lookup by id through PayControl's dataProvider,
 * and saving keys through that provider. Results are int codes. 0 means success or a current key,
 * 3 an expired key or unreadable date, 9 a save failure, 14 a null key and 22 a key without a
 * valid handle.
 */
package com.altatro.paycontrol.sdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public abstract class PayKeyUtils {

	public static int timeoutMillis = 15000;
	
	public static TimeCorrection timeCorrection;

	public static final TimeSyncCallback logger = new TimeSyncCallbacks.Default();
	
	/**
	 * The null and handle checks run before the date is read, so they take priority over any
	 * expiry result.
	 */
	public static int getExpirationStatus(PCKey key) {

		if (key == null) {
			return 14;
		} else if (!key.hasValidHandle()) {
			return 22;
		}
		
        final String expirationDateString = key.getExpirationDate();        
        // The expiration string must match "dd.MM.yyyy". A parse failure, including a null string,
        // falls into the catch and returns 3.
        final DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        try {
			Date expirationDate = df.parse(expirationDateString);
			
			// The parsed date is midnight of the expiration day, and it is compared with the
			// present moment minus 24 hours. If the date is 10.05 and it is 10.05 at 15:00, the
			// cutoff is 09.05 at 15:00, so the key is valid (0). On 11.05 at 10:00 the cutoff is
			// 10.05 at 10:00, which is after midnight of 10.05, so the result is 3. A key
			// therefore stays valid through its whole expiration day.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, -1);
			Date yesterday = new Date(cal.getTimeInMillis());
			if (expirationDate.after(yesterday) || (expirationDate.compareTo(yesterday) == 0)) {
				return 0;
			} else {
				return 3;
			}
		} catch (Exception e) {
			return 3;
		}
	}

	/**
	 * Walks the provider's keys and returns the first whose id matches ignoring case, or null if
	 * none match; includeRevoked is passed straight to getKeys.
	 */
	public static PCKey findKeyById(String keyId, boolean includeRevoked) {

        Iterator iterator = PayControl.getInstance().dataProvider.getKeys(includeRevoked).iterator();
        while (iterator.hasNext()) {
            PCKey pcKey = (PCKey) iterator.next();
            if (pcKey.getKeyId().equalsIgnoreCase(keyId)) {
                return pcKey;
            }
        }
        return null;
	}
	
	/**
	 * Matches against the keyName of stored records rather than loaded PCKey objects, ignoring
	 * case.
	 */
	public static boolean hasKeyWithId(String keyId) {
		
        KeyRecord[] records =  PayControl.getInstance().dataProvider.getKeyRecords();
        for (KeyRecord record : records) {
        	if (record.keyName.equalsIgnoreCase(keyId)) {
        		return true;
        	}
        }
        
        return false;
	}

	/**
	 * Returns 9 when there is no dataProvider or when saveKey reports -1; otherwise 0. The false
	 * flag is passed to saveKey, unlike exportAndSaveKey, which passes true.
	 */
	public static int insertKey(PCKey key) {
		
		int returnCode = 9;
        if (PayControl.getInstance().dataProvider != null) {

        	if (PayControl.getInstance().dataProvider.saveKey(key, false) != -1) { 
            	returnCode = 0;
            } 
        }
        
        return returnCode;    	
	}

    /**
     * Export a key and save it.
     * 
     * @param key The key
     * @param exportDir Passed to the key's export methods
     * @return 0 on success, 9 on failure
     */
	public static int exportAndSaveKey(PCKey key, String exportDir) {

		int returnCode = 9;
		
		// export existing key material
    	long tempHandle_hmac = key.getHandle_hmac();
    	// A handle of 0 means there is no material of that kind, so only non-zero handles are
    	// exported.
    	if (tempHandle_hmac != 0) {
    		key.exportKeys(exportDir);
    	}
    	long tempHandle_ecdsa = key.getHandle_ecdsa();
    	if (tempHandle_ecdsa != 0) {
    		key.exportECDSAKey(exportDir);
    	}

		// save key
		key.saveChecksum();
		// The checksum is saved before both stored values are rewritten by
		// ByteUtils.prepareForStorage.
		key.setEncryptedKeyValue(ByteUtils.prepareForStorage(key.getEncryptedKeyValue()));
		key.setEncryptedPrivateKey(ByteUtils.prepareForStorage(key.getEncryptedPrivateKey()));
        if (PayControl.getInstance().dataProvider.saveKey(key, true) != -1L) {
        	returnCode = 0;
        } else {
        	returnCode = 9;
        }        

        return returnCode;
	}
}
