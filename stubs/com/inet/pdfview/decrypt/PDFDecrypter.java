package com.inet.pdfview.decrypt;

import java.io.IOException;

/**
 * Stand-in for the PDF parser's decryption.
 */
public class PDFDecrypter
{
    /**
     * Thrown for a password-protected file that does not open without a password.
     */
    public static class DecryptionExcpetion extends IOException
    {
        public DecryptionExcpetion( Throwable cause )
        {
            super( cause );
        }
    }
}
