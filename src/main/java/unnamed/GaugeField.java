/*
 * Text field holding an integer that reads back between minValue and maxValue.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public final class GaugeField extends ChoiceItem
{
    private int maxValue;
    private int minValue;
    private String defaultValue;
    
    public GaugeField(Display display, String label, String defaultValue, int minValue, int maxValue)
    {
        super(display, label, defaultValue, null, minValue < 0 ? 5 : 2);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
    }
    
    /**
     * Numbers out of range are clamped, so with a max of 100 the text "250" reads as "100". Text
     * that fails to parse, including empty text, yields defaultValue as is, with no range check.
     */
    public final String getText()
    {
        try {
            int value;
            if ((value = Integer.parseInt(super.getText())) > this.maxValue)
                return Integer.toString(this.maxValue);
            if (value < this.minValue)
                return Integer.toString(this.minValue);
            else
                return Integer.toString(value);
        } catch (NumberFormatException e) {
            return this.defaultValue;
        }
    }
}
