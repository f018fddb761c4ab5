package com.inet.pdfview.command;

/**
 * Stand-in for the PDF parser's drawing command of a page.
 */
public interface PDFCmd
{
}
