package com.valritix.mbcphone.structures;

import android.text.TextUtils;

/**
 * Лицензии клиента, объединённые из нескольких наборов
 *
 */
public class MergedLicenses extends CustomerBranchLicenses {
	/**
	 * Starts empty, so the first merge adopts the parent's identifiers.
	 */
	public MergedLicenses(CustomerBranchLicenses parentLicense) {
		merge(parentLicense);
	}

	/**
	 * Объединить с другим набором лицензий того же клиента
	 * @param usedLicense присоединяемый набор лицензий
	 */
	public void merge(CustomerBranchLicenses usedLicense) {
		// Набор ещё не заполнен: берём идентификаторы присоединяемого,
		// наборы разных клиентов не объединяются
		if (getId() == null) {
			id = usedLicense.id;
			customerId = usedLicense.customerId;
			branchId = usedLicense.branchId;
		} else if (!getCustomerId().equals(usedLicense.getCustomerId())) {
			return;
		}
		
		// A feature is overwritten when the incoming set enables it or this set has no value, so
		// "1" is never downgraded. Example: this "0", incoming "1" gives "1"; this "1", incoming
		// "0" keeps "1".
		for (final ClientFeature feature: ClientFeature.values()) {
			String aThisValue = getLicenseByName(feature);
			String anotherValue = usedLicense.getLicenseByName(feature);
			if ("1".equals(anotherValue) // Включается ли в присоединяемом наборе?
					|| TextUtils.isEmpty(aThisValue)) { // отсутствовало ранее?
				// Добавить или заменить текущее значение
				licensesMap.put(feature, anotherValue);
			}
		}
	}
}
