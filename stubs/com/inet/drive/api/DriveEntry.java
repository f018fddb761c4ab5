package com.inet.drive.api;

/**
 * Stand-in for the host server's drive entry: a name and the features that the entry has.
 */
public class DriveEntry
{
    private final String name;

    private final Object[] features;

    public DriveEntry( String name, Object... features )
    {
        this.name = name;
        this.features = features;
    }

    public String getName()
    {
        return name;
    }

    public boolean hasFeature( Class<?> type )
    {
        return getFeature( type ) != null;
    }

    public <T> T getFeature( Class<T> type )
    {
        for( Object feature : features )
        {
            if( type.isInstance( feature ) )
            {
                return type.cast( feature );
            }
        }
        return null;
    }
}
