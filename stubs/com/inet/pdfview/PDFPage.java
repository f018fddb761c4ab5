package com.inet.pdfview;

import com.inet.pdfview.command.PDFCmd;
import com.inet.pdfview.command.PDFDrawTextCmd;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF parser's page, handing on to PDFBox.
 */
public class PDFPage
{
    final PDDocument document;

    final int index;

    PDFPage( PDDocument document, int index )
    {
        this.document = document;
        this.index = index;
    }

    public float getWidth()
    {
        return document.getPage( index ).getCropBox().getWidth();
    }

    public float getHeight()
    {
        return document.getPage( index ).getCropBox().getHeight();
    }

    /**
     * @return the page's drawing commands: each piece of text that the page draws
     */
    public List<PDFCmd> getCommands() throws IOException
    {
        List<PDFCmd> commands = new ArrayList<>();
        PDFTextStripper stripper = new PDFTextStripper()
        {
            @Override
            protected void writeString( String text, List<TextPosition> textPositions )
            {
                commands.add( new PDFDrawTextCmd( text ) );
            }
        };
        stripper.setStartPage( index + 1 );
        stripper.setEndPage( index + 1 );
        stripper.getText( document );
        return commands;
    }
}
