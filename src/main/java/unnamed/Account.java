/*
 * Holds the four values of an account, fixed at construction, and opens a Connection for them.
 */
package unnamed;

/**
 * An XMPP account as the person entered it: server, username, password and email.
 */
public final class Account
{
    private final String server;
    private final String username;
    private final String password;
    private final String email;

    public Account(String server, String username, String password, String email)
    {
        this.server = server;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    public String getServer()
    {
        return server;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public String getEmail()
    {
        return email;
    }

    /**
     * Each call gives a new Connection that keeps this account; nothing is opened until connect or
     * login is called on it.
     */
    public Connection openConnection()
    {
        return new Connection(this);
    }
}
