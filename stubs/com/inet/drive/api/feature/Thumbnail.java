package com.inet.drive.api.feature;

/**
 * Stand-in for the host drive's thumbnail feature.
 */
public interface Thumbnail
{
    /**
     * The size of a thumbnail's longer side in pixels.
     */
    enum Size
    {
        LARGE( 256 );

        private final int size;

        Size( int size )
        {
            this.size = size;
        }

        public int getSize()
        {
            return size;
        }
    }
}
