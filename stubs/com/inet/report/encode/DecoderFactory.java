package com.inet.report.encode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the reporting server's decoder factory: tells whether a file is of its kind and
 * creates a new decoder for it.
 */
public class DecoderFactory
{
    private final Class<? extends DocumentDecoder> decoderClass;

    private final String extension;

    private final MagicCondition magic;

    public DecoderFactory( Class<? extends DocumentDecoder> decoderClass, DataType type, String extension, MagicCondition magic )
    {
        this.decoderClass = decoderClass;
        this.extension = extension;
        this.magic = magic;
    }

    public boolean accept( String fileName, byte[] data )
    {
        return fileName.toLowerCase().endsWith( "." + extension ) || magic.matches( data );
    }

    public DocumentDecoder createDecoder() throws ReflectiveOperationException
    {
        return decoderClass.getDeclaredConstructor().newInstance();
    }

    /**
     * The kinds of data that a decoder reads.
     */
    public enum DataType
    {
        DOCUMENT
    }

    /**
     * Matches data that starts with the given URL-encoded magic bytes.
     */
    public static class MagicCondition
    {
        private final byte[] magic;

        public MagicCondition( String urlEncodedMagic )
        {
            magic = URLDecoder.decode( urlEncodedMagic, StandardCharsets.ISO_8859_1 ).getBytes( StandardCharsets.ISO_8859_1 );
        }

        public boolean matches( byte[] data )
        {
            return data.length >= magic.length && Arrays.equals( data, 0, magic.length, magic, 0, magic.length );
        }
    }
}
