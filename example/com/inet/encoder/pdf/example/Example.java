/*
 * Reads every file named on the command line fully into memory and runs it through two independent
 * paths: the drive handler, which is reached only when the name is accepted, and the reporting
 * decoder, which is reached only when the factory matches. The manager is built with both plug-in
 * ids before `init` and then `registerExtension`, so that the first registered
 * `DriveFileTypeHandler` and the first registered `DecoderFactory` can be taken. One file can go
 * through both paths, through one, or through neither. Output names add a suffix to the full input
 * name, so "a.pdf" gives "a.pdf.thumbnail.png" and "a.pdf.page1.png".
 */
package com.inet.encoder.pdf.example;

import com.inet.drive.api.DriveEntry;
import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.drive.api.feature.RandomAccess;
import com.inet.drive.api.feature.Thumbnail;
import com.inet.encoder.pdf.PDFParserPlugin;
import com.inet.persistence.PersistenceEntry;
import com.inet.persistence.RandomAccessRead;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.image.PreviewGenerator;
import com.inet.report.encode.DecoderFactory;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Plays the host's part: loads the plug-in with "reporting" and "drive", then hands each file on
 * the command line to the registered drive handler and document decoder. Images are written
 * beside the files.
 */
public class Example
{
    public static void main( String[] args ) throws Exception
    {
        // Both ids are needed: the test shows that with "drive" alone no `DecoderFactory` is
        // registered, and then the `get( 0 )` below would fail on an empty list.
        ServerPluginManager spm = new ServerPluginManager( "reporting", "drive" );
        PDFParserPlugin plugin = new PDFParserPlugin();
        // `init` comes before `registerExtension`, the same order that the test's `started` helper
        // uses.
        plugin.init( spm );
        plugin.registerExtension( spm );
        // Only the first registered handler and factory are used; an empty list makes `get( 0 )`
        // throw and ends the program before any file is read.
        DriveFileTypeHandler handler = spm.get( DriveFileTypeHandler.class ).get( 0 );
        DecoderFactory factory = spm.get( DecoderFactory.class ).get( 0 );

        for( String arg : args )
        {
            Path path = Path.of( arg );
            String name = path.getFileName().toString();
            // The same array backs the random-access feature, the persistence entry and the
            // decoder, so the file is read from disk once.
            byte[] data = Files.readAllBytes( path );
            System.out.println( "== " + name );
            // The lambda builds a new `RandomAccessRead` on every call, so each reader starts at
            // offset 0 however many times the feature is used.
            DriveEntry entry = new DriveEntry( name, (RandomAccess)() -> new RandomAccessRead( data ) );
            // The check uses only the name; the test shows "x.PDF" accepted and a bare "pdf"
            // rejected.
            if( !handler.acceptFileTyp( name ) )
            {
                System.out.println( "drive: not accepted" );
            }
            else
            {
                System.out.println( "type: " + handler.getFileTypeName( entry ) );
                DriveFileTypeHandler.FileTypeDriveEntryHandler fileHandler = handler.getFileTypeHandler( new PersistenceEntry( name, data ), entry );
                System.out.println( "canRead: " + fileHandler.canRead() );
                System.out.println( "metadata: " + fileHandler.getMetaData() );
                System.out.println( "text: " + fileHandler.getTextForSearch() );
                // The test shows null for a file without readable data and for a
                // password-protected file, and that case prints "none".
                PreviewGenerator.ImagePreview thumbnail = handler.getThumbnail( entry, Thumbnail.Size.LARGE, false );
                if( thumbnail != null )
                {
                    Path file = path.resolveSibling( name + ".thumbnail.png" );
                    try( OutputStream out = Files.newOutputStream( file ) )
                    {
                        thumbnail.writeTo( out );
                    }
                    System.out.println( "thumbnail: " + file );
                }
                else
                {
                    System.out.println( "thumbnail: none" );
                }
            }
            // This check does not depend on the drive result above, and it can match by content as
            // well as by name; the test accepts "report.bin" holding pdf bytes.
            if( !factory.accept( name, data ) )
            {
                System.out.println( "reporting: not matched" );
                continue;
            }
            try
            {
                // Both `createDecoder` and `decode` can throw; the catch prints the exception and
                // the loop goes on with the next argument.
                List<BufferedImage> pages = factory.createDecoder().decode( data );
                for( int i = 0; i < pages.size(); i++ )
                {
                    // Pages are numbered from 1 in file names, so index 0 is written to
                    // "name.page1.png".
                    Path file = path.resolveSibling( name + ".page" + (i + 1) + ".png" );
                    ImageIO.write( pages.get( i ), "png", file.toFile() );
                    System.out.println( "page: " + file );
                }
            }
            catch( Exception e )
            {
                System.out.println( "reporting: " + e );
            }
        }
    }
}
