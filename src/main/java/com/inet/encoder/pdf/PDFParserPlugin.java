/*
 * Adds PDF support to the server plugin system: init, reset and restart do nothing, and
 * registerExtension does all the work. It registers a document decoder only when the reporting
 * plugin is loaded, and a drive file type handler only when the drive plugin is loaded. The two
 * registrations are independent, so either, both or neither may happen.
 */
package com.inet.encoder.pdf;

import com.inet.classloader.I18nMessages;
import com.inet.encoder.pdf.reporting.a;
import com.inet.drive.api.DriveFileTypeHandler;
import com.inet.encoder.pdf.drive.PDFFileTypeHandler;
import com.inet.plugin.Executable;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.encode.DecoderFactory;

/**
 * Configuration module for the parser "com.inet.encoder.pdf"
 */
@PluginInfo(
    id = "parser.pdf",
    version = "24.10.238",
    packages = "com.inet.encoder.pdf;com.inet.pdfview",
    // "reporting" is needed to register the decoder, "drive" to register the drive handler.
    optionalDependencies = "reporting;drive",
    internal = "PDFParser.jar;jbig2.jar",
    group = "system",
    flags="designer",
    icon = "com/inet/encoder/pdf/structure/pluginpdf_48.png"
)
public class PDFParserPlugin implements ServerPlugin {

    /**
     * The internationalized messages.
     */
    public final static I18nMessages MSG = new I18nMessages("com.inet.encoder.pdf.structure.i18n.ConfigStructure", PDFParserPlugin.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( ServerPluginManager spm ) {
    }

    @Override
    public void registerExtension( final ServerPluginManager spm ) {
        // The decoder is registered only if the reporting plugin is loaded, because DecoderFactory
        // comes from it. It is keyed to the "pdf" type and a MagicCondition string for DOCUMENT
        // data.
        spm.runIfPluginLoaded( "reporting", () -> new Executable() {
            @Override
            public void execute() {
                spm.register( DecoderFactory.class, new DecoderFactory( a.class,
                    DecoderFactory.DataType.DOCUMENT, "pdf", new DecoderFactory.MagicCondition( "%25PDF") ) );
            }
        } );
        // The drive handler is registered the same way, and only when the drive plugin is loaded.
        // Each run of this executable registers a new PDFFileTypeHandler instance.
        spm.runIfPluginLoaded( "drive", ()
            -> new Executable() {
                @Override
                public void execute() {
                    spm.register( DriveFileTypeHandler.class, new PDFFileTypeHandler() );
                }
            } );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restart() {
    }

}
