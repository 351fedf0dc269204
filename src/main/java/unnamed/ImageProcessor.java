package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Makes the thumbnail of a contact's photo.
 */
public final class ImageProcessor
{
    /** Scales image into owner.cachedPhoto, within the maximum avatar size and in proportion. */
    public void process(ImageHelper helper, ContactScreen owner, Image image)
    {
        Prefs prefs = Prefs.getInstance();
        int width = image.getWidth();
        int height = image.getHeight();
        // Percent scale, capped at 100 so images only shrink. For example, 200x100 with a 50x50
        // maximum gives 25, so the result is 50x25.
        int scale = Math.min(100, Math.min(prefs.maxAvatarWidth * 100 / width, prefs.maxAvatarHeight * 100 / height));
        // The floor of 1 keeps a tiny scale from giving a side of zero.
        owner.cachedPhoto = ImageHelper.scale(image, Math.max(1, width * scale / 100), Math.max(1, height * scale / 100));
    }
}
