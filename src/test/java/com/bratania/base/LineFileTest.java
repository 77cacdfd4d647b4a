/*
 * JUnit checks of DumpFileUtil and FileUtils on temporary directories. They write and read
 * ISO-8859-1 text lines with and without a comment character, and step through a LineBuffer. They
 * also build file names and extensions, list files by extension, and create, check and delete
 * paths.
 */
package com.bratania.base;

import static org.junit.Assert.*;

import com.bratania.core.io.DumpFileUtil;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

public class LineFileTest {
    @Test
    public void textFilesReadBackLineByLine() throws Exception {
        File dir = Files.createTempDirectory("lines").toFile();
        String path = new File(dir, "list.dat").getPath();
        assertTrue(DumpFileUtil.writeLines(null, Arrays.asList("; comment", "0|a", "", "  9|è  "), path, "ISO-8859-1"));
        // With ';' as comment character the comment line is dropped, while the blank line and the
        // surrounding spaces are kept.
        assertEquals(Arrays.asList("0|a", "", "  9|è  "), DumpFileUtil.readLines(null, path, ';', "ISO-8859-1"));
        // '\0' as comment character keeps every line, so the buffer starts at the comment.
        LineBuffer reader = DumpFileUtil.readFile(null, path, '\0', "ISO-8859-1");
        assertTrue(reader.size() > 0);
        assertEquals("; comment", reader.nextLine(true, true));
        // peekLine returns the next line without advancing, so the following nextLine returns the
        // same text.
        assertEquals("0|a", reader.peekLine(true, true));
        assertEquals("0|a", reader.nextLine(true, true));
        // With both flags true the blank line is skipped and "  9|è  " comes back trimmed.
        assertEquals("9|è", reader.nextLine(true, true));
        assertNull(reader.nextLine(true, true));
        // After rewind, both flags false give the first line exactly as written.
        reader.rewind();
        assertEquals("; comment", reader.nextLine(false, false));
        // A missing file yields an empty list rather than an error.
        assertTrue(DumpFileUtil.readLines(null, path + "x", '\0', null).isEmpty());
    }

    @Test
    public void fileNamesAndListings() throws Exception {
        // An existing extension is replaced; the next case appends one, since the dot is in the
        // directory name and not in the file name.
        assertEquals("a/img.jgw", DumpFileUtil.buildFileName("a/img.jpg", "jgw"));
        assertEquals("a.b/img.jpg", DumpFileUtil.buildFileName("a.b/img", "jpg"));
        assertEquals("JPG", DumpFileUtil.getExtension("/x/img.JPG", false));
        // The directory and extension are dropped, and the space and the colon become underscores.
        assertEquals("my_photo_1", DumpFileUtil.toSafeLabel("/x/my photo:1.jpg"));
        File dir = Files.createTempDirectory("pd").toFile();
        for (String n : new String[] {"b.PD", "a.pd", "c.txt"}) {
            assertTrue(new File(dir, n).createNewFile());
        }
        // The extension match ignores case and returns bare names, a.pd before b.PD; the .txt file
        // is left out.
        assertArrayEquals(new String[] {"a.pd", "b.PD"}, FileUtils.listFilesByExtension(dir.getPath(), "PD"));
        assertArrayEquals(new String[] {"a.pd"}, FileUtils.listFilesExcluding(dir.getPath(), "PD", "b.PD"));
        assertEquals(1, DumpFileUtil.listFiles(dir.getPath(), Arrays.asList(".txt"), false).size());
        assertTrue(FileUtils.createDirectory(dir.getPath() + "/p/q"));
        assertTrue(FileUtils.checkPath(dir.getPath() + "/p", false));
        assertFalse(FileUtils.checkPath(null, false));
        // The directory still holds three files and p/q, so deleteFile removes a non-empty tree.
        assertTrue(FileUtils.deleteFile(dir));
        assertFalse(FileUtils.pathExists(dir.getPath()));
    }
}
