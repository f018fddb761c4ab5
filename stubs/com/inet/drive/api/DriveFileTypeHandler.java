package com.inet.drive.api;

import com.inet.drive.api.feature.MetaKey;
import com.inet.drive.api.feature.Thumbnail;
import com.inet.persistence.PersistenceEntry;
import com.inet.plugin.image.PreviewGenerator;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the host drive's extension that handles one type of file.
 */
public interface DriveFileTypeHandler
{
    String getExtensionName();

    boolean acceptFileTyp( String entryname );

    String getFileTypeName( DriveEntry entry );

    FileTypeDriveEntryHandler getFileTypeHandler( PersistenceEntry pEntry, DriveEntry entry );

    PreviewGenerator.ImagePreview getThumbnail( DriveEntry entry, Thumbnail.Size size, boolean animated ) throws IOException;

    Object getFileSpecificDiff( DriveEntry previous, DriveEntry after );

    /**
     * Search text and metadata of one entry.
     */
    interface FileTypeDriveEntryHandler
    {
        boolean canRead();

        String getTextForSearch();

        Map<MetaKey<?>, Object> getMetaData();
    }
}
