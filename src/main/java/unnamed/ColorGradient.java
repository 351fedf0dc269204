/*
 * Paints a linear color gradient over a rectangle and also holds separate static text helpers. The
 * constructor splits two 0xRRGGBB colors into channels. paint draws one line per column or row,
 * each colored by interpolate, and paintTo draws the row form up to a given right edge. The static
 * helpers shift characters between a one-byte code page and Unicode, Base64-encode strings or byte
 * arrays, decode Base64 into bytes, and expand chars into one char per UTF-8 byte.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Graphics;

public class ColorGradient
{
    private int startX;
    private int endX;
    private int startY;
    private int endY;
    private int startRed;
    private int endRed;
    private int startGreen;
    private int endGreen;
    private int startBlue;
    private int endBlue;
    private boolean vertical;
    
    public ColorGradient(int startX, int startY, int endX, int endY, int startColor, int endColor, boolean vertical)
    {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        // Bits above the low 24 are dropped, so any alpha in the colors is ignored.
        this.startRed = startColor >> 16 & 255;
        this.endRed = endColor >> 16 & 255;
        this.startGreen = startColor >> 8 & 255;
        this.endGreen = endColor >> 8 & 255;
        this.startBlue = startColor & 255;
        this.endBlue = endColor & 255;
        this.vertical = vertical;
    }
    
    public final void paint(Graphics graphics)
    {if (this.vertical) {
            int x = this.startX;
            int lastX;
            while (x <= (lastX = this.endX - 1)) {
                // Position is scaled over startX..endX-1, so the last line gets exactly the end
                // color. A one-pixel-wide area gets the start color.
                int[] rgb = interpolate(this.startRed, this.startGreen, this.startBlue, this.endRed, this.endGreen, this.endBlue, x, this.startX, lastX);
                graphics.setColor(rgb[0], rgb[1], rgb[2]);
                graphics.drawLine(x, this.startY, x, this.endY);
                ++x;
            }

            return;
        }

        int y = this.startY;
        int lastY;
        // Same as the vertical case on rows: endY is exclusive, and a one-row gradient gets the
        // start color.
        while (y <= (lastY = this.endY - 1)) {
            int[] rgb = interpolate(this.startRed, this.startGreen, this.startBlue, this.endRed, this.endGreen, this.endBlue, y, this.startY, lastY);
            graphics.setColor(rgb[0], rgb[1], rgb[2]);
            graphics.drawLine(this.startX, y, this.endX - 1, y);
            ++y;
        }

    }
    
    /**
     * Draws the row-by-row gradient whatever vertical is set to, with each row ending at rightEdge
     * - 1 instead of endX - 1.
     */
    public final void paintTo(Graphics graphics, int rightEdge)
    {
        int y = this.startY;

        int lastY;
        while (y <= (lastY = this.endY - 1)) {
            int[] rgb = interpolate(this.startRed, this.startGreen, this.startBlue, this.endRed, this.endGreen, this.endBlue, y, this.startY, lastY);
            graphics.setColor(rgb[0], rgb[1], rgb[2]);
            graphics.drawLine(this.startX, y, rightEdge - 1, y);
            ++y;
        }

    }
    
    /**
     * Linear blend with integer division, truncating toward zero. Example: red 0 to 255 over 0..10
     * at position 5 gives 1275 / 10 = 127. Where start equals end it is the start color.
     */
    private static int[] interpolate(int startRed, int startGreen, int startBlue, 
			int endRed, int endGreen, int endBlue, int position, int start, int end) {
		if (end == start) return new int[] {startRed, startGreen, startBlue};
		int red = (endRed * (position - start) + startRed * (end - position)) / (end - start);
		int green = (endGreen * (position - start) + startGreen * (end - position)) / (end - start);
		int blue = (endBlue * (position - start) + startBlue * (end - position)) / (end - start);
		return new int[] {red, green, blue};
	}
    
    private ColorGradient()
    {
    }
    
    /**
     * Characters above 191 are shifted up by 848, so 192 becomes 1040; then 168 becomes 1025 and
     * 184 becomes 1105. All other characters pass through unchanged, and null in gives null out.
     */
    public static String decodeCp1251(String input)
    {if (input == null) {
            return null;
        } else {
            StringBuffer result = new StringBuffer(input.length());
            int index = 0;
            int length = input.length();

            int pos;
            while ((pos = index++) < length) {
                char ch;
                if ((ch = input.charAt(pos)) > 191) {
                    ch = (char)(ch + 848);
                }

                if (ch == 168) {
                    ch = 1025;
                }

                if (ch == 184) {
                    ch = 1105;
                }

                result.append(ch);
            }

            return result.toString();
        }
    }
    
    /**
     * Reverse mapping: 1025 and 1105 go to 168 and 184 first, then anything above 1033 is shifted
     * down by 848, so 1040 becomes 192.
     */
    public static String encodeCp1251(String input)
    {
        if (input == null) {
            return null;
        } else {
            StringBuffer result = new StringBuffer(input.length());
            int index = 0;
            int length = input.length();

            int pos;
            while ((pos = index++) < length) {
                char ch;
                if ((ch = input.charAt(pos)) == 1025) {
                    ch = 168;
                }

                if (ch == 1105) {
                    ch = 184;
                }

                if (ch > 1033) {
                    ch = (char)(ch - 848);
                }

                result.append(ch);
            }

            return result.toString();
        }
    }
    
    /**
     * Only the low 8 bits of each char are encoded. The output has four chars per started group of
     * three, so 4 chars give (4+2)/3*4 = 8. For example "Man" becomes "TWFu", and a one-byte tail
     * gets two '=' signs.
     */
    public static String base64Encode(String input)
    {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        int length;
        char[] output = new char[((length = input.length()) + 2) / 3 << 2];
        int inPos = 0;
        int outPos = 0;

        while (inPos < length) {
            boolean hasSecond = false;
            boolean hasThird = false;
            // Up to three input bytes are packed into 24 bits, which are then cut into four 6-bit
            // indexes starting from the low end.
            int bits = (255 & input.charAt(inPos)) << 8;
            if (inPos + 1 < length) {
                bits |= 255 & input.charAt(inPos + 1);
                hasSecond = true;
            }

            bits <<= 8;
            if (inPos + 2 < length) {
                bits |= 255 & input.charAt(inPos + 2);
                hasThird = true;
            }

            // missing input bytes are padded with '='
            output[outPos + 3] = alphabet.charAt(hasThird ? bits & 63 : 64);
            bits >>= 6;
            output[outPos + 2] = alphabet.charAt(hasSecond ? bits & 63 : 64);
            bits >>= 6;
            output[outPos + 1] = alphabet.charAt(bits & 63);
            // After two shifts, bits holds the top 12 of the 24, so >> 6 yields the top six.
            output[outPos] = alphabet.charAt(bits >> 6 & 63);
            inPos += 3;
            outPos += 4;
        }

        return new String(output);
    }
    
    /**
     * Same encoding as base64Encode but over raw bytes; a negative length means the whole array.
     */
    public static String base64EncodeBytes(byte[] data, int length)
    {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        if(length < 0)
            length = data.length;
        char output[] = new char[(length + 2) / 3 << 2];
        int inPos = 0;
        int outPos = 0;
        while(inPos < length)
        {
            boolean hasSecond = false;
            boolean hasThird = false;
            int bits = (data[inPos] & 255) << 8;
            if(inPos + 1 < length)
            {
                bits |= data[inPos + 1] & 255;
                hasSecond = true;
            }
            bits <<= 8;
            if(inPos + 2 < length)
            {
                bits |= data[inPos + 2] & 255;
                hasThird = true;
            }
            output[outPos + 3] = alphabet.charAt(hasThird ? bits & 63 : 64);
            bits >>= 6;
            output[outPos + 2] = alphabet.charAt(hasSecond ? bits & 63 : 64);
            bits >>= 6;
            output[outPos + 1] = alphabet.charAt(bits & 63);
            output[outPos] = alphabet.charAt(bits >> 6 & 63);
            inPos += 3;
            outPos += 4;
        }

        return new String(output);
    }
    
    /**
     * The result holds one char per UTF-8 byte: 1..127 as one, 128..2047 as two (233 becomes 195,
     * 169), and 2048..65535 as three. Each surrogate char is encoded on its own as three bytes.
     */
    public static StringBuffer toUtf8(StringBuffer input)
    {
        int length;
        StringBuffer result = new StringBuffer(length = input.length());
        int index = 0;

        int pos;
        while ((pos = index++) < length) {
            char ch;
            if ((ch = input.charAt(pos)) >= 1 && ch <= 127) {
                result.append(ch);
            }

            // NUL is written as two bytes, as in modified UTF-8
            if (ch >= 128 && ch <= 2047 || ch == 0) {
                result.append((char)(192 | ch >> 6 & 31));
                result.append((char)(128 | ch & 63));
            }

            if (ch >= 2048 && ch <= '\uffff') {
                result.append((char)(224 | ch >> 12 & 15));
                result.append((char)(128 | ch >> 6 & 63));
                result.append((char)(128 | ch & 63));
            }
        }

        return result;
    }
    
    /**
     * An empty or fully skipped input gives an empty array.
     */
    public static byte[] decodeBase64(String input)
    {
        return decodeBase64Stream(input).toByteArray();
    }
    
    private static ByteArrayOutputStream decodeBase64Stream(String input)
    {
        // Counts '=' over the whole input, so it trims the group holding the first '=' and every
        // group after it.
        int padding = 0;

        int index = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
        int bits = 1;
        boolean stop = false;

        int pos;
        while ((pos = index++) < input.length()) {
            char ch = input.charAt(pos);
            // Characters outside the alphabet, such as line breaks, leave value at -1 and are
            // skipped.
            int value = -1;
            if (ch > 64 && ch < 91) {
                value = ch - 65;
            } else if (ch > 96 && ch < 123) {
                value = ch + 26 - 97;
            } else if (ch > 47 && ch < 58) {
                // '0' maps to 52, so digits take 52..61 after the 52 letters.
                value = ch + '4' - 48;
            } else if (ch == 43) {
                value = 62;
            } else if (ch == 47) {
                value = 63;
            } else if (ch == 61) {
                // '=' adds a zero value so that its group still completes.
                value = 0;
                ++padding;
            } else if (ch == 60) {
                // '<' ends the encoded data
                stop = true;
            }

            if (stop) {
                break;
            }

            if (value >= 0) {
                bits = (bits << 6) + value;
            }

            // the leading 1 reaches bit 24 once four characters are collected
            if (bits >= 16777216) {
                // Example: "TWE=" packs 19, 22, 4 and 0 with padding 1, so only the first two
                // bytes, 77 and 97 ("Ma"), are written.
                out.write(bits >> 16 & 255);
                if (padding < 2) {
                    out.write(bits >> 8 & 255);
                }

                if (padding == 0) {
                    out.write(bits & 255);
                }

                bits = 1;
            }
        }

        // The characters of an incomplete final group are dropped. close sits in a try only
        // because OutputStream.close declares IOException.
        try {
            out.close();
        } catch (Exception e) {
            ;
        }

        return out;
    }
    
    public static String toUtf8String(String input)
    {
        return toUtf8(new StringBuffer(input)).toString();
    }
}
