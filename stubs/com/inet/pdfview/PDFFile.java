package com.inet.pdfview;

import com.inet.pdfview.data.RandomAccessBuffer;
import com.inet.pdfview.decrypt.PDFDecrypter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;

/**
 * Stand-in for the PDF parser's document, handing on to PDFBox.
 */
public class PDFFile
{
    private final PDDocument document;

    public PDFFile( RandomAccessBuffer data, String name, String password ) throws IOException
    {
        try
        {
            document = Loader.loadPDF( data.getData(), password == null ? "" : password );
        }
        catch( InvalidPasswordException e )
        {
            throw new PDFDecrypter.DecryptionExcpetion( e );
        }
    }

    public int getNumPages()
    {
        return document.getNumberOfPages();
    }

    /**
     * @return page i, counted from 0, or null where there is no such page
     */
    public PDFPage getPage( int i )
    {
        return i >= 0 && i < getNumPages() ? new PDFPage( document, i ) : null;
    }

    public String getTitle()
    {
        return getInfo( COSName.TITLE );
    }

    public String getAuthor()
    {
        return getInfo( COSName.AUTHOR );
    }

    public String getProducer()
    {
        return getInfo( COSName.PRODUCER );
    }

    public String getCreator()
    {
        return getInfo( COSName.CREATOR );
    }

    /**
     * @return the raw PDF date string, such as "D:20240102030405+01'00'"
     */
    public String getCreationDate()
    {
        return getInfo( COSName.CREATION_DATE );
    }

    public String getModDate()
    {
        return getInfo( COSName.MOD_DATE );
    }

    private String getInfo( COSName key )
    {
        return document.getDocumentInformation().getCOSObject().getString( key );
    }
}
