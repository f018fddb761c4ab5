package com.inet.persistence;

/**
 * Stand-in for the host server's persistence entry: a stored file's name and bytes.
 */
public class PersistenceEntry
{
    private final String name;

    private final byte[] data;

    public PersistenceEntry( String name, byte[] data )
    {
        this.name = name;
        this.data = data;
    }

    public String getName()
    {
        return name;
    }

    public RandomAccessRead getRandomAccessRead()
    {
        return new RandomAccessRead( data );
    }
}
