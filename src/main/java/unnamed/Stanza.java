package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * An XML element of the stream: its name, attributes (xmlns among them), text and child
 * elements. toString() writes it out as XML; read() reads the next one from the stream.
 */
public class Stanza
{
    private String name;
    private final Hashtable attributes = new Hashtable();
    private final Vector children = new Vector();
    String text;

    public Stanza()
    {
    }

    public Stanza(String name, String xmlns, String text)
    {
        this.name = name;
        // A null xmlns adds no attribute, because setAttribute removes on null.
        setAttribute("xmlns", xmlns);
        this.text = text;
    }

    /** An element the reader has just met: a child of parent (if any), put on the reader's stack of open elements. */
    public Stanza(Stanza parent, Vector stack)
    {
        if (parent != null)
        {
            parent.children.addElement(this);
        }
        stack.addElement(this);
    }

    public String getTagName()
    {
        return name;
    }

    /** A null value removes the attribute. */
    public final void setAttribute(String key, String value)
    {
        if (value == null)
        {
            attributes.remove(key);
        }
        else
        {
            attributes.put(key, value);
        }
    }

    public final String getAttribute(String key)
    {
        return (String) attributes.get(key);
    }

    public final Stanza addChild(String name, String xmlns)
    {
        Stanza child = new Stanza(name, xmlns, null);
        children.addElement(child);
        return child;
    }

    public final void addTextChild(String name, String text)
    {
        addChild(name, null).text = text;
    }

    /** The first child of that name, and of that xmlns unless xmlns is null. */
    public final Stanza findChild(String name, String xmlns)
    {
        // name must not be null. Only the first match is returned.
        for (int i = 0; i < children.size(); i++)
        {
            Stanza child = (Stanza) children.elementAt(i);
            if (name.equals(child.getTagName()) && (xmlns == null || xmlns.equals(child.getAttribute("xmlns"))))
            {
                return child;
            }
        }
        return null;
    }

    public final Stanza getChild(String name)
    {
        return findChild(name, null);
    }

    public final Vector getChildren()
    {
        return children;
    }

    public String toString()
    {
        StringBuffer xml = new StringBuffer("<").append(getTagName());
        for (Enumeration keys = attributes.keys(); keys.hasMoreElements();)
        {
            String key = (String) keys.nextElement();
            // Attributes come out in Hashtable order, not in the order they were set.
            xml.append(' ').append(key).append("='").append(escape(getAttribute(key))).append('\'');
        }
        // No text and no children give a self-closing tag. Empty text "" gives "<a></a>".
        if (text == null && children.isEmpty())
        {
            return xml.append("/>").toString();
        }
        // Text is written before all children, so mixed content loses its original position.
        xml.append('>').append(text == null ? "" : escape(text));
        for (int i = 0; i < children.size(); i++)
        {
            xml.append(children.elementAt(i));
        }
        return xml.append("</").append(getTagName()).append('>').toString();
    }

    private static String escape(String text)
    {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            int special = "&<>'\"".indexOf(text.charAt(i));
            // For example, a<b becomes a&lt;b. Every character outside the five listed is copied
            // as is.
            out.append(special < 0 ? String.valueOf(text.charAt(i)) : new String[] {"&amp;", "&lt;", "&gt;", "&apos;", "&quot;"}[special]);
        }
        return out.toString();
    }

    /**
     * Reads the next whole element inside the stream (the stream's own start tag is passed over);
     * an "iq" becomes a MessageStanza. The end of the stream throws.
     */
    static Stanza read(XmlPullParser parser) throws Exception
    {
        // The stack is local, so each call starts fresh and must read one whole element.
        Vector stack = new Vector();
        while (true)
        {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT)
            {
                throw new IOException("end of stream");
            }
            Stanza top = stack.isEmpty() ? null : (Stanza) stack.lastElement();
            // Depth 1 is the stream's own element, so its start tag is skipped and never pushed.
            if (event == XmlPullParser.START_TAG && parser.getDepth() > 1)
            {
                // Only a top-level iq becomes a MessageStanza; nested iq elements stay plain.
                Stanza element = top == null && "iq".equals(parser.getName()) ? new MessageStanza(null, stack) : new Stanza(top, stack);
                element.name = parser.getName();
                for (int i = 0; i < parser.getAttributeCount(); i++)
                {
                    element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            }
            else if (event == XmlPullParser.TEXT && top != null)
            {
                // Later text in the same element replaces earlier text, so only the last run
                // between child tags is kept. Text outside any element is ignored.
                top.text = parser.getText();
            }
            else if (event == XmlPullParser.END_TAG)
            {
                if (top == null)
                {
                    // An end tag with nothing open is the stream's own end tag.
                    throw new IOException("end of stream");
                }
                stack.removeElementAt(stack.size() - 1);
                // The element is returned once its outermost end tag closes the stack.
                if (stack.isEmpty())
                {
                    return top;
                }
            }
        }
    }
}
