package unnamed;

import java.util.Vector;

/**
 * The listeners of a connection. Each arriving stanza is offered to every listener; one that
 * returns 2 has handled its reply and is removed.
 */
public final class ListenerRegistry
{
    private final Vector listeners = new Vector();

    public void add(ResponseListener listener)
    {
        listeners.addElement(listener);
    }

    public void remove(ResponseListener listener)
    {
        listeners.removeElement(listener);
    }

    /** A listener that throws loses only this stanza. */
    void offer(Stanza stanza)
    {
        ResponseListener[] all;
        // Taking a copy under the vector's lock lets listeners add or remove themselves while the
        // stanza is being offered.
        synchronized (listeners)
        {
            all = new ResponseListener[listeners.size()];
            listeners.copyInto(all);
        }
        for (int i = 0; i < all.length; i++)
        {
            try
            {
                if (all[i].handleResult(stanza) == 2)
                {
                    // A listener added during this pass first sees the next stanza.
                    remove(all[i]);
                }
            }
            catch (RuntimeException e)
            {
                // A throwing listener stays registered, and the rest still get the stanza.
                e.printStackTrace();
            }
        }
    }
}
