/*
 * Lets the drive recognise pdf entries by their extension, give their type a localised name,
 * render a thumbnail of the first page, and extract search text and metadata. getThumbnail and the
 * PDFDriveEntryHandler constructor both wrap the entry's random-access data in a
 * RandomAccessBuffer and open a PDFFile from it. The handler parses eagerly in its constructor and
 * stores the results in two fields, which canRead, getTextForSearch and getMetaData only read.
 * Password-protected files are logged at debug level: they give no thumbnail, and in the handler
 * they leave empty search text.
 */
package com.inet.encoder.pdf.drive;

import com.inet.drive.api.DriveEntry;
import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.drive.api.feature.MetaData;
import com.inet.drive.api.feature.MetaKey;
import com.inet.drive.api.feature.RandomAccess;
import com.inet.drive.api.feature.Thumbnail;
import com.inet.encoder.pdf.PDFParserPlugin;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;
import com.inet.pdfview.PDFFile;
import com.inet.pdfview.PDFPage;
import com.inet.pdfview.PDFRenderer;
import com.inet.pdfview.command.PDFCmd;
import com.inet.pdfview.command.PDFDrawTextCmd;
import com.inet.pdfview.command.PDFDrawTextCmds;
import com.inet.pdfview.data.RandomAccessBuffer;
import com.inet.pdfview.decrypt.PDFDecrypter;
import com.inet.persistence.PersistenceEntry;
import com.inet.persistence.RandomAccessRead;
import com.inet.plugin.image.PreviewGenerator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;

/**
 * {@link DriveFileTypeHandler} for pdf files.
 */
public class PDFFileTypeHandler implements DriveFileTypeHandler
{

    @Nonnull
    @Override
    public String getExtensionName()
    {
        return "pdfc.drive.documenthandler";
    }

    @Override
    public boolean acceptFileTyp( @Nullable String entryname )
    {
        if( entryname == null )
        {
            return false;
        }
        // The extension is whatever follows the last dot, compared in lower case. "Report.PDF" is
        // accepted, while "notes", "data.pdf.zip" and "file.pdfx" are not.
        int idx = entryname.lastIndexOf( '.' );
        if( idx < 0 )
        {
            return false;
        }
        String ext = entryname.substring( idx + 1 ).toLowerCase();
        return "pdf".equals( ext );
    }

    @Override
    public String getFileTypeName( DriveEntry entry )
    {
        if( entry == null )
        {
            return null;
        }
        String name = entry.getName();
        int idx = name.lastIndexOf( '.' );
        if( idx < 0 )
        {
            return null;
        }
        String ext = name.substring( idx + 1 ).toLowerCase();
        // Gives a localised label only for a pdf extension and null for any other name, including
        // a name without a dot.
        if( "pdf".equals( ext ) )
        {
            return PDFParserPlugin.MSG.getMsg( "filetype.pdf" );
        }
        return null;
    }

    @Nonnull
    @Override
    public FileTypeDriveEntryHandler getFileTypeHandler( @Nonnull PersistenceEntry pEntry, @Nonnull DriveEntry entry )
    {
        // All parsing happens in the handler's constructor, so this call reads the document's
        // metadata and text before it returns.
        return new PDFDriveEntryHandler( pEntry, entry );
    }

    @Override
    public PreviewGenerator.ImagePreview getThumbnail( @Nonnull DriveEntry entry, Thumbnail.Size size, boolean animated )
        throws IOException
    {
        // Without random access to the entry's bytes no preview can be rendered, so null is
        // returned and no exception is thrown.
        if( !entry.hasFeature( RandomAccess.class ) )
        {
            return null;
        }
        RandomAccess randomAccess = entry.getFeature( RandomAccess.class );
        if( randomAccess == null )
        {
            return null;
        }

        // The buffer is closed when this block ends. That is fine because the page is fully
        // rendered into the in-memory image before the preview object is returned.
        try( RandomAccessBuffer data = new RandomAccessBuffer( randomAccess.getRandomAccess() ) )
        {
            PDFFile file = new PDFFile( data, "", null );
            PDFPage page = file.getPage( 0 );
            // Only page index 0 is rendered. If it is null, control falls through to the final
            // return null.
            if( page != null )
            {

                float width = page.getWidth();
                float height = page.getHeight();
                int maxSize = size.getSize();

                int imageWidth = (int)width;
                int imageHeight = (int)height;

                // Pages larger than the requested size are scaled down by their longer side, which
                // keeps the aspect ratio. For example, a 595 x 842 page with maxSize 256 gets a
                // factor of about 0.304, giving about 180 x 256. The int casts truncate, and
                // smaller pages keep their own size.
                if( width > maxSize || height > maxSize )
                {
                    double scaleFactor;
                    if( width > height )
                    {
                        scaleFactor = (double)maxSize / width;
                    }
                    else
                    {
                        scaleFactor = (double)maxSize / height;
                    }

                    imageWidth = (int)(width * scaleFactor);
                    imageHeight = (int)(height * scaleFactor);
                }

                BufferedImage image = new BufferedImage( imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB );
                Graphics2D gr = (Graphics2D)image.getGraphics();
                // The renderer draws into a rectangle the size of the image, so the page fills the
                // scaled image.
                new PDFRenderer( page, gr, new Rectangle( imageWidth, imageHeight ), Color.WHITE ).go( true );

                // The ByteArrayOutputStream passed here is left empty. Instead, writeTo and
                // getData encode the kept image as PNG on every call, and getData returns null if
                // encoding fails.
                return new PreviewGenerator.ImagePreview( image.getWidth(), image.getHeight(), "png",
                    new ByteArrayOutputStream() )
                {
                    @Override
                    public void writeTo( OutputStream outputStream ) throws IOException
                    {
                        ImageIO.write( image, "png", outputStream );
                    }

                    @Override
                    public byte[] getData()
                    {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        try
                        {
                            ImageIO.write( image, "png", buffer );
                        }
                        catch( IOException e )
                        {
                            return null;
                        }
                        return buffer.toByteArray();
                    }
                };
            }
        }
        catch( PDFDecrypter.DecryptionExcpetion e )
        {
            // usual for encrypted pdf files
            LogManager.getConfigLogger().debug( "Cannot create FileTypeHandler for '" + entry.getName()
                + "' because it's password protected." );
        }
        catch( Exception e )
        {
            // Any other failure, for example a damaged file, is logged as an error and the method
            // returns null.
            LogManager.getConfigLogger().error( e );
        }
        return null;
    }

    @Override
    public Object getFileSpecificDiff( @Nonnull DriveEntry previous, @Nonnull DriveEntry after )
    {
        // there is no file specific diff for pdf files
        return null;
    }

    /**
     * The {@link FileTypeDriveEntryHandler} implementation for pdf files.
     */
    private static class PDFDriveEntryHandler implements FileTypeDriveEntryHandler
    {
        /**
         * After apostrophes are stripped, an offset such as +01'00' becomes +0100. The XXX pattern
         * expects +01:00 or Z and fails on that, so the XXXX pattern, which accepts +0100 or Z, is
         * tried next.
         */
        private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern( "'D:'yyyyMMddHHmmssXXX" );

        private static final DateTimeFormatter DATE_FORMAT_LONG_ZONE = DateTimeFormatter.ofPattern( "'D:'yyyyMMddHHmmssXXXX" );

        /**
         * This stays null until parsing succeeds, and canRead reports whether it was set.
         */
        private String text;

        /**
         * Holds raw document info strings; the two dates are stored as epoch milliseconds in
         * decimal text.
         */
        private Map<String, String> metaValues = new HashMap<String, String>();

        /**
         * Create handler for the passed persistence entry.
         *
         * @param driveEntry the drive entry (not necessarily the real file on the disk)
         * @param pEntry the real file to read
         */
        public PDFDriveEntryHandler( @Nonnull PersistenceEntry pEntry, @Nonnull DriveEntry driveEntry )
        {
            String name = driveEntry.getName();
            RandomAccessRead data;
            // The drive entry's RandomAccess feature is preferred, and the persistence entry's own
            // reader is only the fallback.
            if( driveEntry.hasFeature( RandomAccess.class ) )
            {
                RandomAccess randomAccess = driveEntry.getFeature( RandomAccess.class );
                if( randomAccess == null )
                {
                    // Returning early leaves text null, so canRead is false and getMetaData
                    // returns only the file type.
                    return; // return the object but don't parse any data
                }
                try
                {
                    data = randomAccess.getRandomAccess();
                }
                catch( Exception e )
                {
                    LogManager.getConfigLogger().error( e );
                    return; // return the object but don't parse any data
                }
            }
            else
            {
                data = pEntry.getRandomAccessRead();
            }

            try (RandomAccessBuffer dataBuffer = new RandomAccessBuffer( data ))
            {
                PDFFile file = new PDFFile( dataBuffer, name, null );
                // Any of these may be null. HashMap stores the null values, and getMetaData skips
                // null or empty ones.
                metaValues.put( "title", file.getTitle() );
                metaValues.put( "author", file.getAuthor() );
                metaValues.put( "producer", file.getProducer() );
                metaValues.put( "creator", file.getCreator() );
                BiConsumer<String, String> parseDateToMs = ( key, value ) ->
                {
                    if( value == null )
                    {
                        return;
                    }
                    try
                    {
                        value = value.replaceAll( "'", "" );
                        OffsetDateTime date = OffsetDateTime.parse( value, DATE_FORMAT );
                        metaValues.put( key, String.valueOf( date.toInstant().toEpochMilli() ) );
                    }
                    catch( Exception e )
                    {
                        try
                        {
                            OffsetDateTime date = OffsetDateTime.parse( value, DATE_FORMAT_LONG_ZONE );
                            metaValues.put( key, String.valueOf( date.toInstant().toEpochMilli() ) );
                        }
                        catch( Exception e1 )
                        {
                            // Only the first parse exception is logged. The key stays unset, so
                            // getMetaData leaves that date out.
                            LogManager.getConfigLogger().debug( e );
                        }
                    }
                };
                parseDateToMs.accept( "creationDate", file.getCreationDate() );
                parseDateToMs.accept( "modificationDate", file.getModDate() );

                int numPages = file.getNumPages();
                // The StringBuffer is shared between the collector lambda and the page loop, which
                // both check its length.
                StringBuffer strb = new StringBuffer();
                // the collected search text is limited to about one million characters
                Consumer<List<PDFDrawTextCmd>> collect = ( list ) ->
                {
                    for( PDFDrawTextCmd cmd : list )
                    {
                        strb.append( cmd.getText() + "\n" );
                        // The limit is checked after each append, so the text can exceed one
                        // million characters by up to one command's text plus a newline. The break
                        // only leaves the current list.
                        if( strb.length() >= 1000000 )
                        {
                            break;
                        }
                    }
                };
                // The outer loop is labelled so that reaching the limit also stops reading further
                // pages.
                outerLoop:
                for( int i = 0; i < numPages; i++ )
                {
                    PDFPage page = file.getPage( i );
                    if( page == null )
                    {
                        // Pages that cannot be loaded are skipped, and the remaining pages are
                        // still read.
                        continue;
                    }
                    for( PDFCmd cmd : page.getCommands() )
                    {
                        if( cmd instanceof PDFDrawTextCmd )
                        {
                            collect.accept( List.of( (PDFDrawTextCmd)cmd ) );
                        }
                        else if( cmd instanceof PDFDrawTextCmds )
                        {
                            collect.accept( ((PDFDrawTextCmds)cmd).getTextCommands() );
                        }
                        if( strb.length() >= 1000000 )
                        {
                            break outerLoop;
                        }
                    }
                }
                // Text is assigned only after every page has been read or the limit has been
                // reached.
                this.text = strb.toString();
            }
            catch( PDFDecrypter.DecryptionExcpetion e )
            {
                // usual for encrypted pdf files
                LogManager.getConfigLogger().debug( "Cannot create FileTypeHandler for '" + pEntry.getName()
                    + "' because it's password protected." );
                // Encrypted files get empty text, so canRead is true and a search finds nothing.
                this.text = "";
            }
            catch( Exception e )
            {
                // Other failures leave text null, and any metadata collected before the failure is
                // kept.
                LogManager.getConfigLogger().error( e );
            }
        }

        @Override
        public boolean canRead()
        {
            return this.text != null;
        }

        @Override
        public String getTextForSearch()
        {
            return this.text;
        }

        @Override
        public Map<MetaKey<?>, Object> getMetaData()
        {
            // A new map is built on each call from the stored strings, so callers may modify it.
            Map<MetaKey<?>, Object> map = new HashMap<>();
            BiConsumer<MetaKey<?>, String> stringKey = ( key, name ) ->
            {
                // A key is added only when its stored value is neither null nor empty.
                if( metaValues.containsKey( name ) && !StringFunctions.isEmpty( metaValues.get( name ) ) )
                {
                    map.put( key, metaValues.get( name ) );
                }
            };
            BiConsumer<MetaKey<?>, String> longKey = ( key, name ) ->
            {
                if( metaValues.containsKey( name ) && !StringFunctions.isEmpty( metaValues.get( name ) ) )
                {
                    try
                    {
                        // Dates go back to Long values here. A value that is not a number is
                        // logged and left out.
                        map.put( key, Long.valueOf( metaValues.get( name ) ) );
                    }
                    catch( Exception e )
                    {
                        LogManager.getConfigLogger().error( e );
                    }
                }
            };

            // The file type is always present, even when the document could not be parsed.
            map.put( MetaData.FILETYPE, "pdf" );
            if( metaValues != null )
            {
                stringKey.accept( MetaData.TITLE, "title" );
                stringKey.accept( MetaData.AUTHOR, "author" );
                stringKey.accept( MetaData.PRODUCER, "producer" );
                stringKey.accept( MetaData.CREATOR, "creator" );
                longKey.accept( MetaData.CREATE, "creationDate" );
                longKey.accept( MetaData.MODIFIED, "modificationDate" );
            }
            return map;
        }
    }
}
