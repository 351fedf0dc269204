/*
 * Edits a Profile's name and two choice indexes in a form, creating a new Profile when none is
 * given. save copies the fields back and appends a new profile to the PrivacyListsScreen's keys.
 * It then saves and refreshes that screen and returns to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class ProfileEditForm extends FormScreen {

	private final PrivacyListsScreen store;
	private Display targetDisplay;
	private ChoiceItem nameField;
	private ChoiceField valueChoice;
	private ChoiceField secondChoice;
	private Profile profile;
	private boolean isNew;

	public ProfileEditForm(Display display, Displayable parent, PrivacyListsScreen store, 
			Profile profile) {
	
		super(display, parent, profile == null ? Strings.newProfileTitle
				: profile.toString());

		this.targetDisplay = display;
		this.store = store;
		isNew = profile == null;
		if (isNew) {
		
			profile = new Profile();
	
		}
	
		this.profile = profile;
		nameField = new ChoiceItem(display, Strings.nameLabel, profile.name, null, 0);
		items.addElement(nameField);
		valueChoice = new ChoiceField(display, Strings.valueLabel);

		for (int i = 0; i < Profile.valueNames.length; i++) {
			valueChoice.append(Profile.valueNames[i]);
		}

		valueChoice.setSelectedIndex(profile.value);
		items.addElement(valueChoice);
		
		secondChoice = new ChoiceField(display, Strings.secondValueLabel);
		for (int i = 0; i < Profile.secondValueNames.length; i++) {
			secondChoice.append(Profile.secondValueNames[i]);
		}
		
		// A negative secondValue selects the first choice.
		secondChoice.setSelectedIndex(profile.secondValue < 0 ? 0 : profile.secondValue);
		items.addElement(secondChoice);
		// Selection starts at the first selectable field after index -1.
		setSelectedIndex(nextSelectableIndex(-1));
		show(display);
		previous = parent;

	}

	public final void save() {

		profile.name = nameField.getText();
		profile.value = valueChoice.selectedIndex;
		profile.secondValue = secondChoice.selectedIndex;
		// An existing profile was edited in place, so only a new one is added to the list.
		if (isNew) {
		
			store.keys.addElement(profile);

		}
		
		store.saveKeys();
		store.updateView();
		returnToPrevious();

	}

	public final void returnToPrevious() {

		// Without a display nothing is switched and the form stays current.
		if (targetDisplay != null) {

			targetDisplay.setCurrent(previous);

		}

	}

}
