/*
 * Holds one bank card's accounts, customers and branches in lists, relation links in a map keyed
 * by link id, and account summaries in a map keyed by customer record id. Account, customer and
 * branch lookups scan their list and return the first match or null, and many public methods just
 * delegate to one of them. linkRelations should run before setAccounts: setAccounts builds
 * summaries only for customers already stored, and the BIC lookup reads branches through the
 * relation map that linkRelations fills.
 */
package com.valritix.mbcphone.structures;

import R.AccountAccessChecker;
import relations.RelationIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class BankDataIndex
{
    public List<Account> accounts;
    public List<Customer> customers;
    public List<Branch> branches;
	public final RelationIndex relations;
	public final BankBusinessCard card;
	public final HashMap summaries;

	/**
	 * Lists and maps start empty; linksById is created here so getRelation and linkRelations have
	 * a map before any links are loaded.
	 */
	public BankDataIndex(final BankBusinessCard p_card)
	{
		this.card = p_card;

		this.accounts = new ArrayList<>();
		this.customers = new ArrayList<>();
		this.branches = new ArrayList<>();
		RelationIndex relIndex = new RelationIndex();
		relIndex.linksById = new HashMap();
		this.relations = relIndex;
		this.summaries = new HashMap();
	}

	/**
	 * See {@link #findAccountById(int)}.
	 */
	public final Account getAccount(final int p_id)
	{
		return findAccountById(p_id);
	}

	/**
	 * Ищет счет по ID
	 */
	public final Account findAccountById(final int p_id)
	{
		Account res = null;

		// Stops at the first account with this id, so with duplicate ids later accounts are never
		// returned; null when nothing matches.
		for (Account i : accounts) {
			if (i.getID() == p_id) {
				res = i;
				break;
			}
		}

		return res;
	}

    /**
     * Ищет счет по номеру среди счетов клиента
     */
    public final Account findAccountByNumber(final String p_value, final String p_customerId)
    {
        Account res = null;

        // Only this customer's accounts are searched, so a matching number under another customer
        // gives null; the cast holds because getAccountsByCustomer builds a new ArrayList.
        for (Account i : (ArrayList<Account>) getAccountsByCustomer(p_customerId)) {
            if (i.getAccountNumber().equals(p_value)) {
                res = i;
                break;
            }
        }

        return res;
    }

	/**
	 * Ищет счет по номеру и БИК
	 */
	public final Account findAccountByNumberAndBic(final String p_number, final String p_bic)
	{
		Account res = null;

		for (Account i : accounts) {
			if (i.getAccountNumber().equals(p_number)) {
				// The BIC comes from the branch of the link named by the account's context
				// relation id; an account whose link is absent or whose branch BIC is null is
				// skipped, so nothing is found before linkRelations fills the map.
				RelationLink relLink = getRelation(i.getContextRelationID());
				if (relLink != null && relLink.branch.getBIC() != null && relLink.branch.getBIC().equals(p_bic)) {
					res = i;
					break;
				}
			}
		}

		return res;
	}

	/**
	 * Возвращает список счетов по id клиента
	 */
	public final ArrayList getAccountsByCustomer(final String p_id)
	{
		// Builds a new raw list of the accounts whose customer record id equals p_id, in list
		// order; empty, not null, when none match.
		ArrayList res = new ArrayList();

		for (Account i : accounts) {
			if (i.getCustomerBankRecordId().equals(p_id))
				res.add(i);
		}

		return res;
	}

	/**
	 * Возвращает карточку банка
	 */
	public final BankBusinessCard getCard()
	{
		return card;
	}

	public final Branch findBranch(final String p_id)
	{
		Branch res = null;

		for (Branch i : branches) {
			if (i.getBankRecordID().equals(p_id)) {
				res = i;
				break;
			}
		}

		return res;
	}

	public final Customer findCustomer(final String p_id)
	{
		Customer res = null;

		for (Customer i : customers) {
			if (i.getBankRecordID().equals(p_id)) {
				res = i;
				break;
			}
		}

		return res;
	}

	/**
	 * Returns the customer that owns the account with this ID, or null when there is no such
	 * account.
	 */
	public final Customer getCustomer(final int p_accountId)
	{
		Account account = findAccountById(p_accountId);

		return account != null ? findCustomer(account.getCustomerBankRecordId()) : null;
	}

	/**
	 * The int is boxed to an Integer, matching the boxed link ids linkRelations used as keys; an
	 * unknown id gives null.
	 */
	public final RelationLink getRelation(final int p_id)
	{
		return (RelationLink) relations.linksById.get(p_id);
	}

	/**
	 * Keeps the customer's accounts passing three filters, each off when its array is null: the
	 * status must not be in p_statuses, the currency ISO code must be in p_currencies (accounts
	 * without a currency then fail), and the id must not be in p_excludeIds. An empty p_currencies
	 * keeps no account.
	 */
	public final ArrayList filterAccounts(final String p_customerId,
								   final String[] p_currencies,
								   final int[] p_statuses,
								   final int[] p_excludeIds)
	{
		// The caller's arrays are sorted in place because binarySearch needs sorted input, so
		// callers see them reordered afterwards.
		if (p_currencies != null) {
			Arrays.sort(p_currencies);
		}

		if (p_statuses != null) {
			Arrays.sort(p_statuses);
		}

		if (p_excludeIds != null) {
			Arrays.sort(p_excludeIds);
		}

		ArrayList res = new ArrayList();

		for (Account i : accounts) {
			if (i.getCustomerBankRecordId().equals(p_customerId)) {
				int status = i.getStatus();

				String curCode = i.getCurrency() != null
								 ? i.getCurrency().getISOCode()
								 : null;

				// Example: statuses {3} and currencies {"USD"} keep a USD account with status 1
				// but drop one with status 3 or one in EUR.
				if ((p_statuses == null || (Arrays.binarySearch(p_statuses, status) < 0)) &&
					(p_currencies == null || curCode != null && (Arrays.binarySearch(p_currencies, curCode) > -1)) &&
					(p_excludeIds == null || (Arrays.binarySearch(p_excludeIds, i.getID()) < 0)))
				{
					res.add(i);
				}
			}
		}

		return res;
	}

	/**
	 * Null for an unknown customer, one with no accounts, or before setAccounts has run.
	 */
	public final AccountsByCurrency getCustomerSummary(final String p_id)
	{
		return (AccountsByCurrency) summaries.get(p_id);
	}

	/**
	 * Same status rule as filterAccounts with the currency fixed to "RUR" and no id exclusion;
	 * each match must also pass AccountAccessChecker.isAllowed for its customer and branch record
	 * ids.
	 */
	public final ArrayList<Account> filterRubAccounts(final String p_customerId, final int[] p_statuses)
	{
		String[] currencies = new String[] {"RUR"};

		Arrays.sort(currencies);

		if (p_statuses != null)
			Arrays.sort(p_statuses);

		ArrayList res = new ArrayList();

		for (Account i : accounts) {
			if (i.getCustomerBankRecordId().equals(p_customerId)) {
				int status = i.getStatus();

				String curCode = i.getCurrency() != null
								 ? i.getCurrency().getISOCode()
								 : null;

				if ((p_statuses == null || Arrays.binarySearch(p_statuses, status) < 0) &&
					curCode != null && Arrays.binarySearch(currencies, curCode) > -1)
				{
                    AccountAccessChecker checker = AccountAccessChecker.getInstance();
					if (checker.isAllowed(i.getCustomerBankRecordId(), i.getBranchBankRecordId()))
					{
						res.add(i);
					}
				}
			}
		}

		return res;
	}

    /**
     * Keeps the given list itself and rebuilds summaries from scratch, one AccountsByCurrency per
     * stored customer with at least one account; accounts of customers not in the customer list
     * get no summary.
     */
    public final void setAccounts(List p_Accounts)
    {
        this.accounts = p_Accounts;

        HashMap p_summaries = this.summaries;

        // Cleared first so a customer with no accounts left keeps no stale summary.
        p_summaries.clear();

        for (Customer i : customers) {
            String customerId = i.getBankRecordID();
            ArrayList list = getAccountsByCustomer(customerId);

            if (list.size() > 0) {
                p_summaries.put(customerId, new AccountsByCurrency(list));
            }
        }
    }

	/**
	 * Связывает филиалы и клиентов по списку связей
	 *
	 * @param p_branches
	 * @param p_customers
	 * @param p_relations
	 */
    public final void linkRelations(List p_branches, List p_customers, List p_relations)
    {
        // связываем данные
        for (Branch i : (List<Branch>) p_branches) {
            // For each branch, adds every customer some relation pairs with it, matched by
            // getID(); a repeated relation calls addCustomer again for the same pair.
            for (RelationLink j : (List<RelationLink>) p_relations) {
                if (j.branch.getID() == i.getID()) {
                    for (Customer k : (List<Customer>) p_customers) {
                        if (k.getID() == j.customer.getID()) {
                            i.addCustomer(k);
                        }
                    }
                }
            }
        }

        // связываем данные
        for (Customer i : (List<Customer>) p_customers) {
            // Mirror pass giving each customer its related branches.
            for (RelationLink j : (List<RelationLink>) p_relations) {
                if (j.customer.getID() == i.getID()) {
                    for (Branch k : (List<Branch>) p_branches) {
                        if (k.getID() == j.branch.getID()) {
                            i.addBranch(k);
                        }
                    }
                }
            }
        }


        // The given lists replace the stored ones as they are, without merging earlier data.
        this.branches = p_branches;
        this.customers = p_customers;

        // Each link's branch and customer are swapped for the objects with the same ID in the
        // given lists; with no match the link keeps its own object, with several the last wins.
        for (RelationLink i : (List<RelationLink>) p_relations) {
            int left = i.branch.getID();
            int right = i.customer.getID();

            for (Customer j : (List<Customer>) p_customers) {
                if (j.getID() == right) {
                    i.customer = j;
                }
            }

            for (Branch j : (List<Branch>) p_branches) {
                if (j.getID() == left) {
                    i.branch = j;
                }
            }

            // An id already present is overwritten, and this method does not clear the map, so
            // links from earlier calls remain.
            relations.linksById.put(i.id, i);
        }
    }

	/**
	 * See {@link #findCustomer(String)}.
	 */
	public final Customer findCustomerByBankRecordId(final String p_id) {
		return findCustomer(p_id);
	}

    /**
     * See {@link #findAccountByNumber(String, String)}.
     */
    public final Account getAccountByNumber(final String p_value, final String p_customerId) {
        return findAccountByNumber(p_value, p_customerId);
    }

	/**
	 * See {@link #findAccountById(int)}.
	 */
	public final Account getAccountById(final int p_id) {
		return findAccountById(p_id);
	}

	/**
	 * See {@link #filterAccounts(String, String[], int[], int[])}.
	 */
	public final ArrayList getAccounts(final String p_customerId, final String[] p_currencies, final int[] p_statuses, final int[] p_excludeIds) {
		return filterAccounts(p_customerId, p_currencies, p_statuses, p_excludeIds);
	}

	/**
	 * See {@link #getRelation(int)}.
	 */
	public final RelationLink getContextRelation(final int p_id) {
		return getRelation(p_id);
	}

    /**
     * See {@link #findAccountByNumber(String, String)}.
     */
    public final Account findAccount(final String p_value, final String p_customerId) {
        return findAccountByNumber(p_value, p_customerId);
    }

	/**
	 * See {@link #filterAccounts(String, String[], int[], int[])}.
	 */
	public final ArrayList findAccounts(final String p_customerId, final String[] p_currencies, final int[] p_statuses, final int[] p_excludeIds) {
		return filterAccounts(p_customerId, p_currencies, p_statuses, p_excludeIds);
	}
}
