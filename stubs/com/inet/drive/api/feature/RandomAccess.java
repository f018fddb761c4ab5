package com.inet.drive.api.feature;

import com.inet.persistence.RandomAccessRead;

import java.io.IOException;

/**
 * Stand-in for the host drive's feature of an entry whose data can be read.
 */
public interface RandomAccess
{
    RandomAccessRead getRandomAccess() throws IOException;
}
