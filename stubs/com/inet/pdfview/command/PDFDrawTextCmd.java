package com.inet.pdfview.command;

/**
 * Stand-in for the PDF parser's command that draws a piece of text.
 */
public class PDFDrawTextCmd implements PDFCmd
{
    private final String text;

    public PDFDrawTextCmd( String text )
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
