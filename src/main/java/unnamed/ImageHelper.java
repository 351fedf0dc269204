/*
 * Loads an image cut into equal cells, draws a single cell through a clip, and scales whole images
 * by nearest neighbour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageHelper
{
    private Image image;
    private int cellWidth;
    private int cellHeight;
    
    public ImageHelper()
    {
    }
    
    /**
     * cellWidth is the image width divided by columns, and rows 0 makes the cells square. If
     * loading fails, the path is printed and the image stays null with zero cell sizes.
     */
    public ImageHelper(String path, int rows, int columns)
    {
        int height;
        try {
            this.image = Image.createImage(path);
            this.cellWidth = this.image.getWidth() / columns;
            if (rows == 0) {
                height = this.cellWidth;
            } else {
                height = this.image.getHeight() / rows;
            }

            this.cellHeight = height;
        } catch (Exception e) {
            System.out.print("Can't load ");
            System.out.println(path);
        }
    }
    
    /**
     * Each target pixel copies the source pixel at proportionally scaled coordinates: halving a
     * 32-wide image, x = 5 reads source x = 10. The result keeps alpha.
     */
    public static Image scale(Image source, int width, int height)
    {
        int[] sourcePixels = new int[source.getWidth() * source.getHeight()];
        int[] scaledPixels = new int[width * height];
        source.getRGB(sourcePixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        for (int y = 0; y < height; y++) {
            int rowOffset = width * y;
            int sourceRowOffset = source.getWidth() * (y * source.getHeight() / height);
            for (int x = 0; x < width; x++) {
                scaledPixels[x + rowOffset] = sourcePixels[x * source.getWidth() / width + sourceRowOffset];
            }
        }
        return Image.createRGBImage(scaledPixels, width, height, true);
    }
    
    // cells are laid out 16 per row in the source image
    public void drawCell(Graphics graphics, int cell, int x, int y)
    {
        // Clips to the cell's rectangle, intersected with the current clip, and shifts the image
        // so that cell lands at x, y: cell 18 is row 1, column 2. The old clip is restored
        // afterwards, and a failed draw, as with no image loaded, is ignored.
        int clipHeight = graphics.getClipHeight();
        int clipWidth = graphics.getClipWidth();
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int imageY = y - this.cellHeight * (cell >> 4);
        int imageX = x - this.cellWidth * (cell & 15);
        graphics.clipRect(x, y, this.cellWidth, this.cellHeight);
        try {
            graphics.drawImage(this.image, imageX, imageY, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            ;
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    public final int getCellHeight()
    {
        return this.cellHeight;
    }
    
    public final int getCellWidth()
    {
        return this.cellWidth;
    }
}
