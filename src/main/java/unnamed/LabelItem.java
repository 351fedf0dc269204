/*
 * Holds two strings and shows the first as its text, falling back to the second when the first is
 * null; getSecondaryText returns the second.
 */
package unnamed;

public final class LabelItem extends TextItem {

	private String secondaryText;
	private String primaryText;

	public final int getTypeCode() {

		return 36;

	}

	public LabelItem(String first, String second) {

		super(FontCache.getDefaultFont());

		primaryText = first;
		secondaryText = second;

	}

	public final String getSecondaryText() {

		return secondaryText;

	}

	public final String toString() {

		if (primaryText != null)
			return primaryText;

		return secondaryText;

	}

}
