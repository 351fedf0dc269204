package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** ColorGradient's codecs and gradient, and the rows and parts the screens are made of. */
public class PartsTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
	}

	@Test
	public void textCodecs() throws Exception
	{
		assertEquals("\u0410\u044f\u0401\u0451a", ColorGradient.decodeCp1251("\u00c0\u00ff\u00a8\u00b8a"));
		assertEquals("\u00c0\u00ff\u00a8\u00b8a", ColorGradient.encodeCp1251("\u0410\u044f\u0401\u0451a"));
		assertEquals("TWFu TWE= TQ==", ColorGradient.base64Encode("Man") + " " + ColorGradient.base64Encode("Ma") + " " + ColorGradient.base64Encode("M"));
		byte[] bytes = new byte[256];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
		String encoded = ColorGradient.base64EncodeBytes(bytes, -1);
		assertEquals(java.util.Base64.getEncoder().encodeToString(bytes), encoded);
		assertEquals("AAc=", ColorGradient.base64EncodeBytes(bytes, 2));
		assertArrayEquals(bytes, ColorGradient.decodeBase64(encoded.substring(0, 40) + "\n" + encoded.substring(40)));
		assertArrayEquals("Man".getBytes(), ColorGradient.decodeBase64("TWFu<TWFu"));
		String text = "a\u00e9\u20ac\u0000";
		assertEquals(new String("a\u00e9\u20ac".getBytes("UTF-8"), "ISO-8859-1") + "\u00c0\u0080", ColorGradient.toUtf8String(text));
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void gradientRunsFromStartToEndColour()
	{
		Image image = Image.createImage(10, 4);
		new ColorGradient(0, 0, 10, 4, 0xff0000, 0x0000ff, true).paint(image.getGraphics());
		assertEquals(0xff0000, pixel(image, 0, 3));
		assertEquals(0x0000ff, pixel(image, 9, 0));
		new ColorGradient(0, 0, 10, 4, 0x00ff00, 0x000000, false).paint(image.getGraphics());
		assertEquals(0x00ff00, pixel(image, 5, 0));
		assertEquals(0x000000, pixel(image, 5, 3));
		// One pixel wide, the gradient is its start colour.
		new ColorGradient(0, 0, 1, 4, 0x0000ff, 0xff0000, true).paint(image.getGraphics());
		assertEquals(0x0000ff, pixel(image, 0, 2));
	}

	@Test
	public void gaugeTextIsClamped()
	{
		GaugeField gauge = new GaugeField(Emulator.display, "g", "7", 1, 5);
		assertEquals("5", gauge.getText());
		gauge.setText("-3");
		assertEquals("1", gauge.getText());
		gauge.setText("x");
		assertEquals("7", gauge.getText());
	}

	@Test
	public void imagesScaleByNearestPixel()
	{
		int[] row = new int[10];
		for (int i = 0; i < row.length; i++) row[i] = 0xff000000 | i;
		Image scaled = ImageHelper.scale(Image.createRGBImage(row, 10, 1, true), 5, 1);
		for (int i = 0; i < 5; i++) assertEquals(2 * i, pixel(scaled, i, 0));
	}

	@Test
	public void scrollBarTapMovesTheFormOnePage()
	{
		FormBase form = new FormBase(Emulator.display);
		ScrollBar bar = form.scrollBar;
		bar.setContentHeight(500);
		bar.setScrollStep(100);
		bar.setScrollPos(0);
		Image image = Image.createImage(100, 100);
		bar.drawBar(image.getGraphics());
		assertFalse(bar.handleDrag(10, 90, form));
		assertTrue(bar.handleDrag(99, 90, form));
		assertEquals(100, form.scrollTop);
		bar.setScrollPos(450);
		bar.drawBar(image.getGraphics());
		bar.handleDrag(99, 2, form);
		assertEquals(350, form.scrollTop);
	}

	private static int[] pixels(Image image, int y, int height)
	{
		int[] rgb = new int[image.getWidth() * height];
		image.getRGB(rgb, 0, image.getWidth(), 0, y, image.getWidth(), height);
		return rgb;
	}

	/** The bottom line of a form with this many rows and a help line. */
	private static int[] helpLine(int rows)
	{
		FormBase form = new FormBase(Emulator.display)
		{
			public String getHelpText()
			{
				return Strings.helpText;
			}
		};
		for (int i = 0; i < rows; i++) form.items.addElement(new TextItem(null));
		Image shot = Image.createImage(form.getWidth(), form.getHeight());
		form.paint(shot.getGraphics());
		int height = FontCache.getDefaultFont().getHeight();
		return pixels(shot, form.getHeight() - height, height);
	}

	@Test
	public void theScrollBarLeavesTheHelpLineInPlace()
	{
		assertArrayEquals(helpLine(1), helpLine(60));
	}

	@Test
	public void passwordRowsShowStars()
	{
		Image typed = Image.createImage(100, 40);
		Image stars = Image.createImage(100, 40);
		new ChoiceItem(Emulator.display, "p", "secret", null, TextField.PASSWORD).paintRow(typed.getGraphics(), 100, false);
		new ChoiceItem(Emulator.display, "p", "******", null, TextField.ANY).paintRow(stars.getGraphics(), 100, false);
		assertArrayEquals(pixels(stars, 0, 40), pixels(typed, 0, 40));
	}

	@Test
	public void textRowsMeasureTheirLines()
	{
		Font font = FontCache.getFont(true, FontCache.letterSpacing);
		String text = "one two three four five six seven eight nine ten eleven twelve";
		int lines = TextUtil.wrap(text, 90, font).size();
		assertTrue(lines > 1);
		assertEquals(font.getHeight() * lines + 2 + font.getHeight() + 2, new WrappedTextItem("T", text, 100).measureHeight());
		ExpandableTextItem boxed = new ExpandableTextItem("Caption%" + text, false, false);
		// The caption stands alone on line 0; the description starts on line 1, inside the box.
		assertEquals("", TextUtil.wrap("%" + text, 200, font).elementAt(0));
		int boxedLines = TextUtil.wrap("%" + text, AppConfig.getInstance().screenWidth - 50, boxed.getFont()).size();
		assertEquals(boxedLines * boxed.getFont().getHeight() + 7, boxed.getTextHeight());
		assertEquals("b", new LabelItem(null, "b").toString());
		assertSame(FontCache.getDefaultFont(), FontCache.getFont(false, 99));
	}
}
