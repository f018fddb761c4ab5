package com.inet.drive.api.feature;

/**
 * Stand-in for the host drive's metadata keys.
 */
public interface MetaData
{
    MetaKey<String> FILETYPE = new MetaKey<>( "filetype" );

    MetaKey<String> TITLE = new MetaKey<>( "title" );

    MetaKey<String> AUTHOR = new MetaKey<>( "author" );

    MetaKey<String> PRODUCER = new MetaKey<>( "producer" );

    MetaKey<String> CREATOR = new MetaKey<>( "creator" );

    MetaKey<Long> CREATE = new MetaKey<>( "create" );

    MetaKey<Long> MODIFIED = new MetaKey<>( "modified" );
}
