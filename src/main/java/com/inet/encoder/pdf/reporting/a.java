/*
 * Decodes pdf bytes into one ARGB image for each page, sized from the page's width and height, in
 * page order.
 */
package com.inet.encoder.pdf.reporting;

import com.inet.pdfview.PDFFile;
import com.inet.pdfview.PDFPage;
import com.inet.pdfview.PDFRenderer;
import com.inet.pdfview.data.RandomAccessBuffer;
import com.inet.persistence.RandomAccessRead;
import com.inet.report.encode.DocumentDecoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The {@link DocumentDecoder} for pdf files: renders every page at its own size in points, one
 * pixel a point, on white.
 */
public class a implements DocumentDecoder
{
    @Override
    public List<BufferedImage> decode( byte[] data ) throws IOException
    {
        List<BufferedImage> pages = new ArrayList<>();
        // The buffer is closed only after every page is drawn, because the pages read from the
        // open `PDFFile`.
        try( RandomAccessBuffer buffer = new RandomAccessBuffer( new RandomAccessRead( data ) ) )
        {
            // An empty name and a null password are passed, so only files that open without a
            // password can be decoded.
            PDFFile file = new PDFFile( buffer, "", null );
            for( int i = 0; i < file.getNumPages(); i++ )
            {
                PDFPage page = file.getPage( i );
                // The cast drops fractions, so a 595.28-point width gives 595 pixels; a US Letter
                // page gives 612 × 792.
                BufferedImage image = new BufferedImage( (int)page.getWidth(), (int)page.getHeight(), BufferedImage.TYPE_INT_ARGB );
                Graphics2D gr = image.createGraphics();
                // The bounds start at 0,0 and equal the image size; `gr` is disposed only after
                // `go` returns.
                new PDFRenderer( page, gr, new Rectangle( image.getWidth(), image.getHeight() ), Color.WHITE ).go( true );
                gr.dispose();
                pages.add( image );
            }
        }
        return pages;
    }
}
