package com.valsavik.pyxis.heimdall_release.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The metadata trailer of a recorded video, written and read back. */
public class InsertMetadataTest {

    /** Full-precision coordinates make the trailer longer than 100 bytes; every field still reads back in place. */
    @Test
    public void longTrailerReadsBackAtItsIndexes() throws Exception {
        File video = File.createTempFile("shot", ".mp4");
        video.deleteOnExit();
        Files.write(video.toPath(), new byte[4096]);
        InsertMetadata metadata = new InsertMetadata();
        metadata.insertMetaData(video.getPath(), 12345, "37.566535123456789", "126.977969123456789", 1700000000, "portrait");

        String[] read = metadata.extractMetaData(video.getPath());
        assertEquals("12345", read[2]);
        assertEquals("37.566535123456789", read[4]);
        assertEquals("126.977969123456789", read[6]);
        assertEquals("1700000000", read[8]);
        assertEquals("portrait", read[10]);
    }
}
