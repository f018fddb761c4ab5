package com.inet.pdfview.command;

import java.util.List;

/**
 * Stand-in for the PDF parser's command that groups several text commands.
 */
public class PDFDrawTextCmds implements PDFCmd
{
    private final List<PDFDrawTextCmd> textCommands;

    public PDFDrawTextCmds( List<PDFDrawTextCmd> textCommands )
    {
        this.textCommands = textCommands;
    }

    public List<PDFDrawTextCmd> getTextCommands()
    {
        return textCommands;
    }
}
