package com.inet.pdfview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Stand-in for the PDF parser's renderer, handing on to PDFBox.
 */
public class PDFRenderer
{
    private final PDFPage page;

    private final Graphics2D graphics;

    private final Rectangle bounds;

    private final Color background;

    public PDFRenderer( PDFPage page, Graphics2D graphics, Rectangle bounds, Color background )
    {
        this.page = page;
        this.graphics = graphics;
        this.bounds = bounds;
        this.background = background;
    }

    /**
     * Fills the bounds with the background and draws the page scaled into them. Drawing is always
     * done before return, so wait changes nothing.
     */
    public void go( boolean wait ) throws IOException
    {
        graphics.setBackground( background );
        graphics.clearRect( bounds.x, bounds.y, bounds.width, bounds.height );
        graphics.translate( bounds.x, bounds.y );
        new org.apache.pdfbox.rendering.PDFRenderer( page.document ).renderPageToGraphics( page.index, graphics,
            bounds.width / page.getWidth(), bounds.height / page.getHeight() );
        graphics.translate( -bounds.x, -bounds.y );
    }
}
