package com.inet.persistence;

import java.io.ByteArrayInputStream;

/**
 * Stand-in for the host server's read access to a stored file's bytes.
 */
public class RandomAccessRead extends ByteArrayInputStream
{
    public RandomAccessRead( byte[] data )
    {
        super( data );
    }
}
