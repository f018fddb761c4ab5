package com.inet.report.encode;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Stand-in for the reporting server's document decoder: turns a document's data into its pages.
 */
public interface DocumentDecoder
{
    List<BufferedImage> decode( byte[] data ) throws Exception;
}
