package unnamed;

/**
 * Is offered each stanza that arrives on the client connection (see ListenerRegistry); returns 2
 * once it has handled the reply it waits for, 0 otherwise.
 */
public interface ResponseListener
{
    /**
     * Called for every incoming stanza, so unrelated ones must return 0.
     */
    int handleResult(Stanza stanza);
}
