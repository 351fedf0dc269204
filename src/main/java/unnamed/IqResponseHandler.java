package unnamed;

import javax.microedition.lcdui.Display;

public final class IqResponseHandler implements ResponseListener {

	private Display display;

	private String requestId;

	public IqResponseHandler(Display display, String id) {

		this.display = display;
		requestId = id;

	}

	/**
	 * Returns 0 for stanzas that are not MessageStanza or carry another id, and 2 once the matching
	 * reply is handled.
	 */
	public final int handleResult(Stanza message) {

		if (!(message instanceof MessageStanza))
			return 0;
		// The id attribute must be present, as a null result here would throw.
		if (!message.getAttribute("id").equals(requestId))
			return 0;

		String type;

		if ((type = message.getAttribute("type")) 
				.equals("result")) {

			return 2;

		}

		// Any type other than result is shown to the user as an error, yet still counts as
		// handled.
		StanzaError error = StanzaError.from(message);

		new NoOpCommand(
				this,
				Strings.errorTitle,
				new StringBuffer().append(Strings.requestFailedText).append("(")
						.append(error.toString()).append(")").toString(),
				display, null);

		return 2;

	}

}
