/*
 * Groups a list of Account objects into per-currency lists keyed by ISO code, in a TreeMap built
 * with CurrencyDictionary.lock, and reads account ids back out of those groups. The constructor
 * fills the map once. The getters then walk either the whole map, one currency key, or the
 * accounts of one customer, and each returns null instead of an empty array when nothing is found.
 */
package com.valritix.mbcphone.structures;

import access.AccessChecker;

import com.valritix.mbcphone.toolset.CurrencyDictionary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public final class AccountsByCurrency {
	public final  TreeMap<String, List<Account>> accountsByCurrency = new TreeMap<String, List<Account>>(CurrencyDictionary.lock);
	
	public AccountsByCurrency(ArrayList arrayList) {
		for (int i=0; i < arrayList.size(); i++) {
			Account account = (Account)arrayList.get(i);
			String currIso3 = account.getCurrency().getISOCode();
			// "RUB" accounts are stored under the key "RUR", so getAccountIdsByCurrency must be
			// asked for "RUR" to find them.
			if ("RUB".equals(currIso3)) currIso3 = "RUR";
			// The list for a code is created with its first account, and later accounts with the
			// same code are appended in input order.
			if (accountsByCurrency.get(currIso3) == null) accountsByCurrency.put(currIso3, new ArrayList());
			((ArrayList)accountsByCurrency.get(currIso3)).add(account);
		}
	}
	
	public final int[] getAccountIds() {
		ArrayList accountList = new ArrayList();
		for (Iterator iterator = accountsByCurrency.values().iterator(); iterator.hasNext();) {
			ArrayList arrayList = (ArrayList)iterator.next();
			accountList.addAll(arrayList);
		}
		if (accountList.isEmpty()) return null;
		int[] accIds = new int[accountList.size()];
		for (int i = 0; i < accountList.size(); i++)
		{
			accIds[i] = ((Account)accountList.get(i)).getID();
		}
		return accIds;
	}
	
	public final int[] getAccountIdsByCurrency(String currCode, boolean checkiSO) {
		ArrayList accountList = (ArrayList)accountsByCurrency.get(currCode);
		if (accountList == null || accountList.isEmpty()) return null;
		int[] accIds = new int[accountList.size()];
		for (int i = 0; i < accountList.size(); i++)
		{
			// With checkiSO, a denied account leaves its slot at the default 0, so the array keeps
			// the full list length; three accounts with the second denied give {id1, 0, id3}.
			if (checkiSO) {
				if (AccessChecker.getInstance().hasAccess(((Account)accountList.get(i)).getCustomerBankRecordId(), 
						                                                     ((Account)accountList.get(i)).getBranchBankRecordId()))
					accIds[i] = ((Account)accountList.get(i)).getID();
			}
			else accIds[i] = ((Account)accountList.get(i)).getID();
		}
		return accIds;
	}

	/**
	 * Ids of the accounts held here that belong to the customer of the given BankRecordID; with
	 * checkiSO only those AccessChecker gives access to. None gives null, as in getAccountIds.
	 */
	public final int[] getFilteredAccountIds(String customerId, boolean checkiSO) {
		ArrayList accountList = new ArrayList();
		for (Iterator iterator = accountsByCurrency.values().iterator(); iterator.hasNext();) {
			for (Account account : (List<Account>)iterator.next()) {
				// Unlike getAccountIdsByCurrency, rejected accounts are dropped here, so the array
				// has no zero slots.
				if (account.getCustomerBankRecordId().equals(customerId)
						&& (!checkiSO || AccessChecker.getInstance().hasAccess(account.getCustomerBankRecordId(),
						                                                       account.getBranchBankRecordId())))
					accountList.add(account);
			}
		}
		if (accountList.isEmpty()) return null;
		int[] accIds = new int[accountList.size()];
		for (int i = 0; i < accountList.size(); i++)
		{
			accIds[i] = ((Account)accountList.get(i)).getID();
		}
		return accIds;
	}
}
