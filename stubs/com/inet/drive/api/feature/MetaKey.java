package com.inet.drive.api.feature;

/**
 * Stand-in for the host drive's key of a metadata value of type T.
 */
public record MetaKey<T>( String name )
{
}
