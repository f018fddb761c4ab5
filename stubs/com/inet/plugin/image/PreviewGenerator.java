package com.inet.plugin.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the host server's preview images.
 */
public interface PreviewGenerator
{
    /**
     * An encoded preview image.
     */
    class ImagePreview
    {
        private final ByteArrayOutputStream data;

        public ImagePreview( int width, int height, String format, ByteArrayOutputStream data )
        {
            this.data = data;
        }

        public void writeTo( OutputStream outputStream ) throws IOException
        {
            data.writeTo( outputStream );
        }

        public byte[] getData()
        {
            return data.toByteArray();
        }
    }
}
