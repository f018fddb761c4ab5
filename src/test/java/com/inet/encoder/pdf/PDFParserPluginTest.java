/*
 * Tests the plug-in as the host would start it: `started` builds a manager with the given plug-in
 * ids and runs `init` and then `registerExtension`. `pdf` uses PDFBox to build documents with one
 * page per size, "page N" text, document information and, optionally, a user password. The tests
 * check which extensions register for which ids, name matching, first-page thumbnails, search text
 * and metadata, protected and broken data, and the rendering of every page by the decoder.
 */
package com.inet.encoder.pdf;

import static org.junit.jupiter.api.Assertions.*;

import com.inet.drive.api.DriveEntry;
import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.drive.api.DriveFileTypeHandler.FileTypeDriveEntryHandler;
import com.inet.drive.api.feature.MetaData;
import com.inet.drive.api.feature.RandomAccess;
import com.inet.drive.api.feature.Thumbnail;
import com.inet.encoder.pdf.drive.PDFFileTypeHandler;
import com.inet.persistence.PersistenceEntry;
import com.inet.persistence.RandomAccessRead;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.encode.DecoderFactory;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

public class PDFParserPluginTest
{
    /**
     * This 100 × 50 size is smaller than the 256-pixel thumbnail side, so the thumbnail test can
     * show that small pages are not enlarged.
     */
    private static final PDRectangle SMALL = new PDRectangle( 100, 50 );

    /**
     * JUnit Jupiter creates a new instance for each test method by default, so each test gets a
     * fresh manager with both ids loaded.
     */
    private final ServerPluginManager spm = started( "drive", "reporting" );

    /**
     * Taking element 0 relies on "drive" being among the ids above.
     */
    private final DriveFileTypeHandler handler = spm.get( DriveFileTypeHandler.class ).get( 0 );

    private static ServerPluginManager started( String... loadedPlugins )
    {
        ServerPluginManager spm = new ServerPluginManager( loadedPlugins );
        PDFParserPlugin plugin = new PDFParserPlugin();
        plugin.init( spm );
        plugin.registerExtension( spm );
        return spm;
    }

    /**
     * A pdf with one page a size, each with the text "page N", and document information.
     */
    private static byte[] pdf( String password, PDRectangle... sizes ) throws IOException
    {
        try( PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream() )
        {
            for( PDRectangle size : sizes )
            {
                PDPage page = new PDPage( size );
                doc.addPage( page );
                try( PDPageContentStream content = new PDPageContentStream( doc, page ) )
                {
                    content.beginText();
                    content.setFont( new PDType1Font( Standard14Fonts.FontName.HELVETICA ), 12 );
                    content.newLineAtOffset( 10, 20 );
                    // The count is taken after `addPage`, so the first page shows "page 1" and the
                    // second shows "page 2".
                    content.showText( "page " + doc.getNumberOfPages() );
                    content.endText();
                }
            }
            COSDictionary info = doc.getDocumentInformation().getCOSObject();
            info.setString( COSName.TITLE, "Title" );
            info.setString( COSName.AUTHOR, "Author" );
            info.setString( COSName.PRODUCER, "Producer" );
            // The creation date has a +01'00' offset and the modification date has the same clock
            // time in UTC, so CREATE is 3,600,000 ms earlier than MODIFIED.
            info.setString( COSName.CREATION_DATE, "D:20240102030405+01'00'" );
            info.setString( COSName.MOD_DATE, "D:20240102030405Z" );
            if( password != null )
            {
                // The user password is required to open the file at all; the tests show that such
                // a file then gives no thumbnail and empty search text.
                doc.protect( new StandardProtectionPolicy( "owner", password, new AccessPermission() ) );
            }
            doc.save( out );
            return out.toByteArray();
        }
    }

    private static DriveEntry entry( String name, byte[] data )
    {
        // A new reader is made on each call, so repeated reads of the entry start from the
        // beginning.
        return new DriveEntry( name, (RandomAccess)() -> new RandomAccessRead( data ) );
    }

    private BufferedImage thumbnail( DriveEntry entry ) throws IOException
    {
        var preview = handler.getThumbnail( entry, Thumbnail.Size.LARGE, false );
        // A null preview gives a null image; otherwise the encoded bytes are read back so that
        // their size and pixels can be checked.
        return preview == null ? null : ImageIO.read( new ByteArrayInputStream( preview.getData() ) );
    }

    @Test
    public void registersOnlyForLoadedPlugins()
    {
        assertInstanceOf( PDFFileTypeHandler.class, handler );
        assertEquals( 1, spm.get( DecoderFactory.class ).size() );
        // With "drive" alone only the handler registers; with no ids at all, nothing registers.
        ServerPluginManager driveOnly = started( "drive" );
        assertEquals( 1, driveOnly.get( DriveFileTypeHandler.class ).size() );
        assertEquals( List.of(), driveOnly.get( DecoderFactory.class ) );
        ServerPluginManager neither = started();
        assertEquals( List.of(), neither.get( DriveFileTypeHandler.class ) );
        assertEquals( List.of(), neither.get( DecoderFactory.class ) );
    }

    @Test
    public void recognisesPdfEntriesByName()
    {
        // The match ignores case and looks at the last suffix only, so "a.tar.pdf" passes, while
        // "pdf" has no dot and fails.
        assertTrue( handler.acceptFileTyp( "x.PDF" ) );
        assertTrue( handler.acceptFileTyp( "a.tar.pdf" ) );
        assertFalse( handler.acceptFileTyp( "pdf" ) );
        assertFalse( handler.acceptFileTyp( "x.txt" ) );
        assertEquals( "PDF Document", handler.getFileTypeName( new DriveEntry( "x.Pdf" ) ) );
        // A name that is not accepted has no type name: the result is null, not an empty string.
        assertNull( handler.getFileTypeName( new DriveEntry( "x.txt" ) ) );
    }

    @Test
    public void thumbnailOfFirstPage() throws IOException
    {
        // Only the first page, US Letter at 612 × 792, is used: 612 × 256 / 792 ≈ 197.8, and the
        // assertion expects 197, so the longer side becomes 256 and the other is cut down.
        BufferedImage image = thumbnail( entry( "x.pdf", pdf( null, PDRectangle.LETTER, SMALL ) ) );
        assertEquals( 197, image.getWidth() );
        assertEquals( 256, image.getHeight() );
        // The corner is opaque white, and the scan below needs at least one pixel that is not,
        // which shows the page text was drawn.
        assertEquals( 0xFFFFFFFF, image.getRGB( 0, 0 ) );
        assertTrue( IntStream.range( 0, 197 * 256 ).anyMatch( i -> image.getRGB( i % 197, i / 197 ) != 0xFFFFFFFF ) );

        // A 100 × 50 page fits within 256 and keeps its own size.
        BufferedImage small = thumbnail( entry( "x.pdf", pdf( null, SMALL ) ) );
        assertEquals( 100, small.getWidth() );
        assertEquals( 50, small.getHeight() );
    }

    @Test
    public void noThumbnailWithoutDataOrPassword() throws IOException
    {
        // An entry without the random-access feature has no data, so there is no thumbnail.
        assertNull( thumbnail( new DriveEntry( "x.pdf" ) ) );
        assertNull( thumbnail( entry( "x.pdf", pdf( "secret", SMALL ) ) ) );
    }

    @Test
    public void searchTextAndMetadata() throws IOException
    {
        byte[] data = pdf( null, SMALL, SMALL );
        // without the RandomAccess feature the data comes from the persistence entry
        FileTypeDriveEntryHandler fileHandler = handler.getFileTypeHandler( new PersistenceEntry( "x.pdf", data ), new DriveEntry( "x.pdf" ) );
        assertTrue( fileHandler.canRead() );
        // The text of each page ends in a newline, in page order.
        assertEquals( "page 1\npage 2\n", fileHandler.getTextForSearch() );
        // CREATOR is absent because `pdf` sets no creator; each date is turned into epoch
        // milliseconds with its offset applied.
        assertEquals( Map.of( MetaData.FILETYPE, "pdf", MetaData.TITLE, "Title", MetaData.AUTHOR, "Author", MetaData.PRODUCER,
            "Producer", MetaData.CREATE, 1704161045000L, MetaData.MODIFIED, 1704164645000L ), fileHandler.getMetaData() );
    }

    @Test
    public void passwordProtectedAndBrokenFiles() throws IOException
    {
        byte[] locked = pdf( "secret", SMALL );
        FileTypeDriveEntryHandler fileHandler = handler.getFileTypeHandler( new PersistenceEntry( "x.pdf", locked ), entry( "x.pdf", locked ) );
        // A locked file still counts as readable, but it gives no search text.
        assertTrue( fileHandler.canRead() );
        assertEquals( "", fileHandler.getTextForSearch() );

        byte[] broken = "no pdf".getBytes( StandardCharsets.UTF_8 );
        fileHandler = handler.getFileTypeHandler( new PersistenceEntry( "x.pdf", broken ), entry( "x.pdf", broken ) );
        // Bytes that are not a pdf cannot be read, and the metadata then holds only the file type.
        assertFalse( fileHandler.canRead() );
        assertEquals( Map.of( MetaData.FILETYPE, "pdf" ), fileHandler.getMetaData() );
    }

    @Test
    public void decoderRendersEveryPage() throws Exception
    {
        DecoderFactory factory = spm.get( DecoderFactory.class ).get( 0 );
        byte[] data = pdf( null, PDRectangle.LETTER, SMALL );
        // "report.bin" has no pdf extension, so this accepts the file by its leading bytes;
        // "x.txt" matches neither the name nor the bytes.
        assertTrue( factory.accept( "report.bin", data ) );
        assertFalse( factory.accept( "x.txt", "text".getBytes( StandardCharsets.UTF_8 ) ) );
        List<BufferedImage> pages = factory.createDecoder().decode( data );
        assertEquals( 2, pages.size() );
        // Each page is rendered at one pixel per point and keeps its own size: Letter gives 612 ×
        // 792 and the second page gives 100 × 50.
        assertEquals( 612, pages.get( 0 ).getWidth() );
        assertEquals( 792, pages.get( 0 ).getHeight() );
        assertEquals( 100, pages.get( 1 ).getWidth() );
        assertEquals( 50, pages.get( 1 ).getHeight() );
    }
}
