package unnamed;

/**
 * Loads every avatar from the avatar folder: the roster contacts', then the rooms'.
 */
public final class UploadButton extends ButtonItem
{
    public UploadButton(SettingsForm form, String label)
    {
        super(form, label);
    }

    public void commitSelection()
    {
        // Roster contacts load first, then rooms; each call loads one group.
        form.loadAvatars(true);
        form.loadAvatars(false);
    }
}
