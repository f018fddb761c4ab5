package com.inet.pdfview.data;

import com.inet.persistence.RandomAccessRead;

import org.apache.pdfbox.io.RandomAccessReadBuffer;

import java.io.IOException;

/**
 * Stand-in for the PDF parser's data buffer: holds a document's data for PDFBox.
 */
public class RandomAccessBuffer implements AutoCloseable
{
    private final RandomAccessReadBuffer data;

    public RandomAccessBuffer( RandomAccessRead data ) throws IOException
    {
        this.data = new RandomAccessReadBuffer( data );
    }

    public RandomAccessReadBuffer getData()
    {
        return data;
    }

    @Override
    public void close() throws IOException
    {
        data.close();
    }
}
