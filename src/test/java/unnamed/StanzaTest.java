/*
 * Checks that Stanza writes and reads XML correctly. One test builds a tree and compares its
 * toString output, which checks that apostrophes, angle brackets, ampersands and quotes are
 * escaped and that an attribute set to null disappears. The other test puts a serialized iq inside
 * a stream document and feeds it to KXmlParser one byte per read. It then calls Stanza.read once
 * per stanza, in order, until the end of the stream makes it throw.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.kxml2.io.KXmlParser;

/** The stanza writer and reader: attributes, escaping, nesting, a stream that arrives a byte at a time. */
public class StanzaTest
{
	@Test
	public void writesEscapedAttributesTextAndChildren()
	{
		Stanza query = new Stanza("query", "q", null);
		query.addChild("item", null).setAttribute("name", "a'b<&\"");
		query.addTextChild("text", "x<y & z>");
		Stanza gone = query.addChild("empty", null);
		gone.setAttribute("to", "x");
		// Setting an attribute to null removes it, so the element is written as a bare empty tag.
		gone.setAttribute("to", null);
		assertEquals("<query xmlns='q'><item name='a&apos;b&lt;&amp;&quot;'/><text>x&lt;y &amp; z&gt;</text><empty/></query>", query.toString());
	}

	@Test
	public void readsStanzasFromASplitStream() throws Exception
	{
		MessageStanza iq = new MessageStanza(null, 1, "a&b");
		iq.addChild("query", "jabber:iq:privacy").addTextChild("text", "\u0436 <\u00e9> 'x'");
		String xml = "<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>"
				+ iq + " <presence><iq/></presence></stream:stream>";
		KXmlParser parser = new KXmlParser();
		parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8"))
		{
			// Each read is capped at one byte, so the parser has to resume after every split,
			// including in the middle of the multi-byte UTF-8 characters in the text.
			public synchronized int read(byte[] buffer, int offset, int length)
			{
				return super.read(buffer, offset, Math.min(length, 1));
			}
		}, "UTF-8");
		Stanza read = Stanza.read(parser);
		assertTrue(read instanceof MessageStanza);
		assertEquals("get", read.getAttribute("type"));
		assertEquals("a&b", read.getAttribute("id"));
		assertNull(read.getAttribute("to"));
		assertEquals("\u0436 <\u00e9> 'x'", read.findChild("query", "jabber:iq:privacy").getChild("text").text);
		assertNull(read.findChild("query", "jabber:iq:roster"));
		// The toString output of the parsed copy must match the original, so reading and then
		// writing loses nothing.
		assertEquals(iq.toString(), read.toString());
		Stanza presence = Stanza.read(parser);
		assertEquals("presence", presence.getTagName());
		// An iq nested inside presence must come back as a plain Stanza, not as the MessageStanza
		// type the top-level stanza got.
		assertFalse(presence.getChildren().elementAt(0) instanceof MessageStanza);
		try
		{
			Stanza.read(parser);
			fail("the stream's end must throw");
		}
		catch (IOException e)
		{
		}
	}
}
