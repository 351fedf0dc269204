package unnamed;

/**
 * Loads the roster contacts' avatars (roster_ files) from the avatar folder.
 */
public final class UpdateButton extends ButtonItem
{
    public UpdateButton(SettingsForm form, String label)
    {
        super(form, label);
    }

    public void commitSelection()
    {
        // true picks the roster contacts' avatars, as UploadButton's first call does.
        form.loadAvatars(true);
    }
}
