package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Universal scroll bar. 
 *
 */
public final class ScrollBar
{
    /**
     * Pixels taken off the track height; also the minimum height of the thumb.
     */
    private int padding    = 3;
    private int barWidth   = Prefs.getInstance().scrollBarWidth;
    private int scrollStep;
    private int scrollPos;
    private int trackLeft;
    private int trackHeight;
    private int translateY;
    private int thumbHeight;
    private int thumbTop;
    private int dragOffset;
    private int contentHeight;
    
    private int backColor;
    private int thumbColor;
    private int borderColor;
    
    
    /**
     * Creates scroll bar drawer.
     */
    public ScrollBar()
    {
        dragOffset = -1;
        
        // Set default color here
        backColor   = ColorUtil.getColor(38);
        thumbColor  = ColorUtil.getColor(37);
        borderColor = ColorUtil.getColor(36);
    }
    
    
    public final void setScrollStep(final int scrollStep)
    {
        this.scrollStep = scrollStep;
    }
    
    
    public final void setContentHeight(final int contentHeight)
    {
        this.contentHeight = contentHeight;
    }
    
    
    public final void setScrollPos(final int scrollPos)
    {
        this.scrollPos = scrollPos;
    }
    
    
    /**
     * Adjusts width of scroll bar.
     * 
     * @param isTouchMode if <code>true</code>, device has touchscreen
     */
    public final void updateBarWidth(final boolean isTouchMode)
    {
        // A preference above 4 wins; otherwise the width is 10 pixels on touch screens and 4 on
        // others.
        barWidth = Prefs.getInstance().scrollBarWidth > 4 ? Prefs.getInstance().scrollBarWidth : isTouchMode ? 10 : 4;
    }
    
    
    /**
     * Gets width of scroll bar.
     * 
     * @return width in pixels
     */
    public final int getBarWidth()
    {
        if (Prefs.getInstance().scrollBarWidth > 4) return Prefs.getInstance().scrollBarWidth;
        return barWidth;
    }
    
    
    /**
     * Handles a press on the scroll bar.
     * 
     * @param x touch X
     * @param y touch Y
     * @param screen related screen to change
     * @return <code>true</code> if the press was on the scroll bar
     */
    public final boolean handleDrag(final int x, final int y, final FormBase screen)
    {
        // With no content, no press is claimed, and this also avoids dividing by zero later.
        if (contentHeight == 0) return false;
        
        // trackLeft and translateY come from the last drawBar call, so presses are matched against
        // the bar as last painted.
        if (x < trackLeft) return false;
        
        final int dragY = y - translateY;
        
        // A tap above or below the thumb moves one scrollStep in that direction, clamped to
        // between 0 and contentHeight - scrollStep.
        if (dragY < thumbTop)
        {
            // Above scroller thumb
            int scrollTo = scrollPos - scrollStep;
            
            if(scrollTo < 0) scrollTo = 0;
            
            screen.scrollTop = scrollTo;
            screen.repaint();
        }
        else if (dragY > thumbTop + thumbHeight)
        {
            // Below scroller thumb
            int scrollTo = scrollPos + scrollStep;
            
            final int end = contentHeight - scrollStep;
            
            screen.scrollTop = scrollTo < end ? scrollTo : end;        
            
            screen.repaint();
        }
        else
        {
            // At scroller thumb
            dragOffset = dragY - thumbTop;
        }
        
        return true;
    }
    
    
    /**
     * Handles slider dragging.
     * 
     * @param y touch Y
     * @param screen related screen to change
     * @return <code>true</code> if slider is being moved
     */
    public final boolean handleDragMove(final int y, final FormBase screen)
    {
        final int dragY = y - translateY;
        
        // A negative dragOffset means no drag is in progress.
        if (dragOffset < 0) return false;
        
        final int relativeY = dragY - dragOffset;
        // Maps a track position to a content position: with trackHeight 100, contentHeight 500 and
        // relativeY 20, delta = 100.
        final int delta = relativeY * contentHeight / trackHeight;
        
        if (scrollPos - delta == 0) return true;
        
        int newPos = delta;
        
        if (newPos < 0) newPos = 0;
        if (newPos + scrollStep > contentHeight) newPos = contentHeight - scrollStep;
        
        screen.scrollTop = newPos;
        screen.repaint();
        
        return true;
    }
    
    
    /**
     * Finishes dragging.
     */
    public final void stopDrag()
    {
        dragOffset = -1;
    }
    
    
    /**
     * Paints scroll bar to canvas graphics.
     * 
     * @param g graphics of canvas, where scroll bar must be painted
     */
    public final void drawBar(final Graphics g)
    {
        // Caches geometry for the touch handlers; drawBar must run before they give correct
        // results.
        translateY = g.getTranslateY();
        trackHeight = g.getClipHeight();
        
        trackLeft = g.getClipWidth() - barWidth;
        
        // вертикальная полоса
        g.translate(trackLeft, 0);
        
        if (Prefs.getInstance().drawScrollTrack)
        {
            //Drawing scroll bar 
            //Filling
            g.setColor(backColor);
            g.fillRect(1, 0, barWidth-2, trackHeight-1);
            //Borders
            g.setColor(borderColor);
            g.drawLine(0,0,0,trackHeight-1);
            g.drawLine(barWidth-1,0,barWidth-1,trackHeight-1);
        }
        trackHeight -= padding;
        
        // ползунок прокрутки
        thumbHeight = padding + (trackHeight * scrollStep / contentHeight);
        thumbTop    = trackHeight * scrollPos / contentHeight;
        
        if (Prefs.getInstance().drawScrollTrack)
        {
            // Drawing thumb now
            g.setColor(thumbColor);
            g.fillRect(1, thumbTop, barWidth-2, thumbHeight);
            
            //Borders
            g.setColor(borderColor);
            g.drawLine(0,thumbTop,barWidth-1,thumbTop);
            g.drawLine(0,thumbTop+thumbHeight,barWidth-1,thumbTop+thumbHeight);
        }
        else
        {
            // Drawing thumb now
            g.setColor(thumbColor);
            g.fillRect(1, thumbTop, barWidth, thumbHeight);
        }
    }
}
