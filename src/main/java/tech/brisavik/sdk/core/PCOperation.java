package tech.brisavik.sdk.core;

import java.util.ArrayList;

/**
 * Класс, представляющий операцию, состоящую из нескольких транзакций.
 */
public final class PCOperation {

    /**
     * Идентификатор операции.
     */
    public String id;

    /**
     * Имя операции.
     */
    public String name;

    /**
     * Список транзакций данной операции
     */
    public ArrayList<Transaction> transactions;

    @Override
    public String toString() {
        // This throws if transactions is null; only the id and the transaction count are printed.
        return "PCOperation { id = " + this.id + "; number of transactions = " + this.transactions.size() + " }";
    }
}
