/*
 * Holds a client's fixed id plus mutable login, token, endpoint and counter; getInstance returns
 * whatever R.AccountAccessChecker.getInstance returns.
 */
package app.filter;

public final class Session {
    public final String clientId;
    public String login;
    public String token;
    public String endpoint;
    public int count;

    public Session(String clientId) {
        this.clientId = clientId;
    }

    /**
     * The signed-in customer's access checks; see {@link R.AccountAccessChecker#getInstance()}.
     */
    public static R.AccountAccessChecker getInstance() {
        return R.AccountAccessChecker.getInstance();
    }
}
