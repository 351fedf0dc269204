package unnamed;

/**
 * Follows a Connection: the stream is open, a stanza arrived, something failed.
 */
public interface ConnectionListener
{
    void sendRegistration();

    int handleResponse(Stanza stanza);

    /**
     * May be called on the reading thread or on whichever thread was writing.
     */
    void onError(Exception ex);
}
