package unnamed;

/**
 * Loads the rooms' avatars (muc_ files) from the avatar folder.
 */
public final class CheckButton extends ButtonItem
{
    public CheckButton(SettingsForm form, String label)
    {
        super(form, label);
    }

    public void commitSelection()
    {
        // Loading starts on select, with false passed on as given.
        form.loadAvatars(false);
    }
}
