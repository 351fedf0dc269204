/*
 * Lets the user edit one scheme color's red, green and blue values on a full-screen canvas, plus
 * an alpha value for kinds 49, 50, 40, 42 and 34. The constructor loads the current color and any
 * stored alpha, starts a background thread and shows the canvas. paint draws a swatch, the hex
 * value with the color's name, and one vertical bar per channel. Key presses move the selection
 * between bars or change the selected channel, and the thread keeps repeating the change while a
 * key stays down. Saving writes alpha into Prefs and the RGB value into ColorUtil and ColorScheme;
 * both save and cancel return to the screen that was current before.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Editor for one color of the scheme: red, green, blue and, for some colors, alpha.
 **/
public final class ColorPickerCanvas extends Canvas implements Runnable, CommandListener
{
    private Display display;
    /**
     * Captured in the constructor before this canvas is shown, so it is the screen to go back to
     * on save or cancel.
     */
    private Displayable previous;
    
    /**
     * Channel values are kept in 0..255; adjustChannel wraps them around instead of clamping.
     */
    private int red;
    private int green;
    private int blue;
    private int alpha;
    /**
     * Index of the edited channel: 0 red, 1 green, 2 blue, 3 alpha. Index 3 can only be reached
     * for the kinds that have an alpha bar.
     */
    private int selected;
    /**
     * Set by save, cancel and key 0; it ends the loop in run, so the repeat thread stops once the
     * editor is left.
     */
    private boolean finished;
    /**
     * Change applied per adjustment: +1 or -1 while a key is held, and 0 after keyReleased, which
     * makes adjustChannel do nothing.
     */
    private int step;
    /**
     * Countdown of 35 ms ticks before auto-repeat starts. A key press sets it to 7, so repeating
     * begins about 245 ms after the press.
     */
    private int repeatTimer;
    /**
     * Static, so every instance shares the last measured size; each constructor overwrites it with
     * this canvas's size.
     */
    private static int canvasWidth;
    private static int canvasHeight;
    private int barBottom;
    private int barHeight;
    
    /**
     * Index of the scheme color being edited. It selects the name in ColorScheme.colorNames and
     * decides whether an alpha channel exists.
     */
    private int kind;
    private int colorCode;
    private int savedColor; 
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    
    /**
     * Field initializers such as saveCommand run before this body, even though they are declared
     * further down, so the commands exist when addCommand is called.
     */
    public ColorPickerCanvas(final Display display, final int colorIndex)
    {
        this.display = display;
        previous = display.getCurrent();
        
        kind = colorIndex;
        colorCode = ColorUtil.getColor(kind);
        
        canvasWidth  = getWidth();
        canvasHeight = getHeight();
        
        // Kinds 40 and 42 read the same stored alpha. Every other kind keeps alpha at 0 and shows
        // no alpha bar.
        if (kind == 49)
        {
            alpha = Prefs.getInstance().color49Alpha;
        }
        else if(kind == 50)
        {
            alpha = Prefs.getInstance().color50Alpha;
        }
        else if(kind == 40 || kind == 42)
        {
            alpha = Prefs.getInstance().color40Alpha;
        }
        else if(kind == 34)
        {
            alpha = Prefs.getInstance().color34Alpha;
        }
        
        red   = ColorUtil.getRed(colorCode);
        green = ColorUtil.getGreen(colorCode);
        blue  = ColorUtil.getBlue(colorCode);
        
        this.selected = 0;
        this.finished = false;
        
        // Started before the canvas is shown. It only acts on repeatTimer and step, which stay
        // inert until a key is pressed.
        final Thread keyChecker = new Thread(this);
        keyChecker.start();
        
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        
        display.setCurrent(this);
    }
    
    protected final void paint(final Graphics g)
    {
        // Bars run from 30 px below the top to 20 px above the bottom edge. For a height of 200,
        // barBottom is 180 and barHeight is 150, so bars span y 30..180.
        barBottom = canvasHeight - 20;
        barHeight = canvasHeight - 50;
        
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        
        g.setFont(font);
        
        // The hex text is built from the edited channels, so the label follows every change
        // without saving.
        final String color = ColorUtil.toHex(red, green, blue);
        
        g.setStrokeStyle(Graphics.SOLID);
        g.setColor(0x00000000);
        // Color swatch on the left half, vertically centred: a black frame with the current RGB
        // filled inside it.
        g.drawRect(4, canvasHeight/2-42, canvasWidth/2-22, 84);
        g.setColor(red, green, blue);
        g.fillRect(5, canvasHeight/2-40, canvasWidth/2-20, 80);
        
        g.setColor(0x80000300);
        g.drawString(new StringBuffer().append(color).append(" ").append(ColorScheme.colorNames[kind]).toString(), 5, 5, Graphics.TOP | Graphics.LEFT);
        
        
        // Bar x positions are w/2 for R, w/2+15 for G, w/2+30 for B, and w-10 for A, each bar 5 px
        // wide centred on x.
        int width = canvasWidth / 2 + 15 - 15;
        
        // Filled length is proportional to the value. For barHeight 150 and red 128, it is
        // 150*128/255 = 75 px, drawn up from barBottom over the black background bar.
        int height = barHeight * red / 255;
        
        g.setColor(0x00000000);
        g.setStrokeStyle(Graphics.SOLID);
        g.fillRect(width-2, barBottom - barHeight, 5, barHeight);
        g.drawString("R", width, barBottom + 2, Graphics.TOP | Graphics.HCENTER);
        
        g.setColor(0x00FF2020);
        g.fillRect(width-2, barBottom - height, 5, height);
        
        // The dotted frame extends 5 px above the bar and 15 px below it, so it also encloses the
        // channel letter.
        if (selected == 0)
        {
            g.setColor(0x00000000);
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawRect(width-7, barBottom - barHeight - 5, 15, barHeight + 20);
        }
        
        width = canvasWidth / 2 + 15;
        height = barHeight * green / 255;
        
        g.setColor(0x00000000);
        g.setStrokeStyle(Graphics.SOLID);
        g.fillRect(width-2, barBottom - barHeight, 5, barHeight);
        g.drawString("G", width, barBottom + 2, Graphics.TOP | Graphics.HCENTER);
        
        g.setColor(0x0000FF00);
        g.fillRect(width-2, barBottom - height, 5, height);
        
        if (selected == 1)
        {
            g.setColor(0x00000000);
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawRect(width-7, barBottom - barHeight - 5, 15, barHeight + 20);
        }
        
        width = canvasWidth / 2 + 15 + 15;
        height = barHeight * blue / 255;
        
        g.setColor(0x00000000);
        g.setStrokeStyle(Graphics.SOLID);
        g.fillRect(width-2, barBottom - barHeight, 5, barHeight);
        g.drawString("B", width, barBottom + 2, Graphics.TOP | Graphics.HCENTER);
        
        g.setColor(0x004848FF);
        g.fillRect(width-2, barBottom - height, 5, height);
        
        if (selected == 2)
        {
            g.setColor(0x00000000);
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawRect(width-7, barBottom - barHeight - 5, 15, barHeight + 20);
        }
        
        // Alpha bar only for the kinds that loaded an alpha value in the constructor; this list
        // must match the constructor, keyPressed and saveColor.
        if(kind == 49 ||
                kind == 50 ||
                kind == 40 ||
                kind == 42 ||
                kind == 34)
        {
            width = canvasWidth - 10;
            height = barHeight * alpha / 255;
            
            g.setColor(0x00000000);
            g.setStrokeStyle(Graphics.SOLID);
            g.fillRect(width-2, barBottom - barHeight, 5, barHeight);
            g.drawString("A", width, barBottom + 2, Graphics.TOP | Graphics.HCENTER);
            
            g.setColor(0x00CCCCCC);
            
            g.fillRect(width-2, barBottom - height, 5, height);
            
            if (selected == 3)
            {
                g.setColor(0x00000000);
                g.setStrokeStyle(Graphics.DOTTED);
                
                g.drawRect(width-7, barBottom - barHeight - 5, 15, barHeight + 20);
            }
        }
        
    }
    
    protected final void keyPressed(final int keyCode)
    {
        switch(keyCode)
        {
        // Key 0 leaves without saving, so the edited values are discarded and Prefs and ColorUtil
        // stay unchanged.
        case Canvas.KEY_NUM0:
            finished = true;
            display.setCurrent(previous);
            return;
            
        case Canvas.KEY_NUM2:
            // One immediate step for the press; the run loop takes over once repeatTimer counts
            // down from 7 and the key is still held.
            repeatTimer = 7;
            step = 1;
            adjustChannel();
            return;
            
        case Canvas.KEY_NUM4:
            // Select previous channel (circle)
            if (kind==49 ||
                    kind==50 ||
                    kind==40 ||
                    kind==42 ||
                    kind==34)
            {
                // Wraps from red back to alpha for kinds with alpha, otherwise back to blue.
                if (--selected < 0)	selected = 3;
            }
            else
            {
                if (--selected < 0)	selected = 2;
            }
            
            repaint();
            return;
            
        case Canvas.KEY_NUM5:
            saveColor();
            finished = true;
            
            returnToPrevious();
            return;
            
        case Canvas.KEY_NUM6:
            // Select next channel (circle)
            if (kind==49 ||
                    kind==50 ||
                    kind==40 ||
                    kind==42 ||
                    kind==34)
            {
                if (++selected > 3) selected = 0;
            }
            else
            {
                if (++selected > 2) selected = 0;
            }
            
            repaint();
            return;
            
        case Canvas.KEY_NUM8:
            repeatTimer = 7;
            step = -1;
            adjustChannel();
            return;
            
        default:
            
            // Keys without a fixed digit case are mapped to game actions. getGameAction may throw
            // for an invalid key code, and any exception here is ignored so the screen still
            // repaints.
            try
            {
                switch(getGameAction(keyCode))
                {
                case Canvas.UP:
                    
                    repeatTimer = 7;
                    
                    step = 1;
                    
                    adjustChannel();
                    break;
                    
                // LEFT and RIGHT only change the selection; the repaint after the switch shows the
                // moved dotted frame.
                case Canvas.LEFT:
                    if (kind==49 ||
                            kind==50 ||
                            kind==40 ||
                            kind==42 ||
                            kind==34)
                    {
                        if (--selected < 0)	selected = 3;
                    }
                    else
                    {
                        if (--selected < 0)	selected = 2;
                    }
                    
                    break;
                    
                case Canvas.RIGHT:
                    if (kind==49 ||
                            kind==50 ||
                            kind==40 ||
                            kind==42 ||
                            kind==34)
                    {
                        if (++selected > 3) selected = 0;
                    }
                    else
                    {
                        if (++selected > 2) selected = 0;
                    }
                    
                    break;
                    
                case Canvas.DOWN:
                    
                    repeatTimer = 7;
                    
                    step = -1;
                    
                    adjustChannel();
                    break;
                    
                case Canvas.FIRE:
                    saveColor();
                    finished = true;
                    returnToPrevious();
                    break;
                    
                default:
                    // Key '5' also saves if the device reports a game action for it.
                    if (keyCode == Canvas.KEY_NUM5)
                    {
                        saveColor();
                        finished = true;
                        returnToPrevious();
                    }
                    break;
                }
            }
            catch (final Exception e) {}
            
            // serviceRepaints forces the pending paint to finish before returning, so the screen
            // reflects the key at once.
            repaint();
            serviceRepaints();
            return;
        }
    }
    
    
    protected final void keyReleased(final int keyCode)
    {
        // Clearing step stops both the auto-repeat in run and any further adjustChannel call until
        // the next press.
        step = 0;
        
        return;
    }
    
    
    public final void run()
    {
        // Polls every 35 ms. Once repeatTimer reaches 0, each tick makes two steps, so a held key
        // moves the value by about 2 per 35 ms.
        while(!finished)
        {
            try 
            { 
                Thread.sleep(35); 
            }
            catch (final Exception e) { }
            
            // repeatTimer keeps counting below zero while idle; this is harmless because
            // adjustChannel returns at once while step is 0.
            if (--repeatTimer <= 0)
            {
                adjustChannel();
                adjustChannel();
            }
        }
    }
    
    
    private void adjustChannel()
    {
        // Step 0 means no key is held, so the timer ticks in run have no effect.
        if (step == 0) return;
        
        switch(selected)
        {
        case 0:
            red += step;
            // Wrap-around: 255 + 1 becomes 0 and 0 - 1 becomes 255, so holding a key cycles
            // through the whole range.
            if (red > 255) red =   0;
            if (red <   0) red = 255;
            break;
        case 1:
            green += step;
            if (green > 255) green =   0;
            if (green <   0) green = 255;
            break;
        case 2:
            blue += step;
            if (blue > 255) blue =   0;
            if (blue <   0) blue = 255;
            break;
        case 3:
            alpha += step;
            if (alpha > 255) alpha =   0;
            if (alpha <   0) alpha = 255;
            break;
        }
        
        repaint();
    }
    
    // Commands
    private Command saveCommand = new Command(Strings.save, Command.OK, 1);
    private Command cancelCommand = new Command(Strings.cancel, Command.CANCEL, 99);
    
    
    /**
     * Cancel only sets finished and switches back; save persists first. saveColor already sets
     * finished, so the thread stops on either path.
     */
    public final void commandAction(final Command c, final Displayable d)
    {
        if (c == cancelCommand)
        {
            finished = true;
            returnToPrevious();
        }
        else if (c == saveCommand)
        {
            saveColor();
            returnToPrevious();
        }
    }
    
    private void saveColor()
    {
        // The alpha is stored only for the kinds that have an alpha bar, and Prefs is saved right
        // away. 40 and 42 both write color40Alpha.
        if (kind == 49)
        {
            Prefs.getInstance().color49Alpha = alpha;
            Prefs.getInstance().save();
        }
        else if(kind == 50)
        {
            Prefs.getInstance().color50Alpha = alpha;
            Prefs.getInstance().save();
        }
        else if(kind == 40 || kind == 42)
        {
            Prefs.getInstance().color40Alpha = alpha;
            Prefs.getInstance().save();
        }
        else if(kind == 34)
        {
            Prefs.getInstance().color34Alpha = alpha;
            Prefs.getInstance().save();
        }
        
        // The RGB value goes through its hex text and back to an int before it is stored in both
        // ColorUtil and ColorScheme, and the ColorUtil colors are then saved.
        final String color = ColorUtil.toHex(red, green, blue);
        savedColor = ColorUtil.parseColor(color);
        ColorUtil.setColor(kind, savedColor);
        ColorScheme.setColor(kind, savedColor);
        ColorUtil.save();
        finished = true;
    }
    
    
    private void returnToPrevious()
    {
        // Returns to the screen captured in the constructor.
        if (display != null) display.setCurrent(previous);
    }
}
