/*
 * Unit tests for Helper. They cover parsing of data lines in each input format, padding of images
 * to square powers of two, the path and directory helpers, and finding the jar location.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import ij.IJ;
import ij.process.FloatProcessor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Coordinates are compared within 1e-9 because they are scaled doubles.
     */
    private static void assertPoint(int time, double x, double y, DataPoint p) {
        assertEquals(time, p.time);
        assertEquals(x, p.x, 1e-9);
        assertEquals(y, p.y, 1e-9);
    }

    @Test
    public void getDataPointParsesEachFormat() {
        // Format 0, x y: a comma is taken as a decimal point, so 1.5 and 0.2 times 100 give x 150
        // and y 20, with time 0.
        assertPoint(0, 150, 20, Helper.getDataPoint("1,5 0.2", 100, 0));
        // Format 1, x y time: 2 and 4 times 10 give 20 and 40, and time "3,9" becomes 3.
        assertPoint(3, 20, 40, Helper.getDataPoint("2 4 3,9", 10, 1));
        // Format 2, time x y, with a tab accepted as a separator.
        assertPoint(7, 20, 40, Helper.getDataPoint("7\t2 4", 10, 2));
    }

    @Test
    public void getDataPointMarksUnusableLines() {
        // A wrong column count or a non-number gives the marker time -1, x -1, y -2.
        assertPoint(-1, -1, -2, Helper.getDataPoint("1 2 3", 1, 0));
        assertPoint(-1, -1, -2, Helper.getDataPoint("1 2", 1, 2));
        assertPoint(-1, -1, -2, Helper.getDataPoint("1 y 3", 1, 1));
    }

    @Test
    public void getPaddedImagePadsToPowerOfTwoSquare() {
        // For 20 by 10, the larger side 20 rounds up to 32, giving 32 by 32, with pixels kept at
        // their coordinates and the new area zero.
        FloatProcessor fp = new FloatProcessor(20, 10);
        fp.setf(19, 9, 5f);

        FloatProcessor padded = Helper.getPaddedImage(fp);
        assertEquals(32, padded.getWidth());
        assertEquals(32, padded.getHeight());
        assertEquals(5f, padded.getf(19, 9), 0);
        assertEquals(0f, padded.getf(31, 31), 0);

        FloatProcessor square = new FloatProcessor(64, 64);
        // An image that is already a square power of two comes back as the same object.
        assertSame(square, Helper.getPaddedImage(square));
    }

    @Test
    public void pathRules() {
        String sep = File.separator;
        // The separator is added between parts, and at the end only when the flag is true, without
        // being doubled.
        assertEquals("a" + sep + "b" + sep, Helper.getFullPath("a", "b", true));
        assertEquals("a" + sep + "b", Helper.getFullPath("a" + sep, "b", false));
        assertEquals(sep + "a" + sep, Helper.getDirectory(sep + "a" + sep + "c.txt"));
        assertEquals("", Helper.getDirectory("c.txt"));
        assertEquals("txt", Helper.getFileExtension("points.data.TXT"));
        // Runs of whitespace count as one separator, but a leading space adds a column, so " 1 2"
        // counts 3.
        assertEquals(3, Helper.numColumns("1  2\t3"));
        assertEquals(3, Helper.numColumns(" 1 2"));
    }

    @Test
    public void createDirMakesMissingDirectory() {
        String base = tmp.getRoot().getPath() + File.separator;
        assertFalse(Helper.dirExists(base, "out"));

        assertTrue(Helper.createDir(base, "out", false));
        assertTrue(Helper.dirExists(base, "out"));
        assertTrue(Helper.dirExists(base + "out"));
        // createDir also returns true when the directory already exists.
        assertTrue(Helper.createDir(base, "out", false));
    }

    @Test
    public void jarLocationInFolderWithSpace() throws Exception {
        // The space in the folder name checks that the location is returned with a literal space,
        // not URL-encoded.
        File classes = tmp.newFolder("with space", "classes");
        File built = new File(Helper.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (File c : built.listFiles()) {
            Files.copy(c.toPath(), new File(classes, c.getName()).toPath());
        }
        URL ij = IJ.class.getProtectionDomain().getCodeSource().getLocation();

        // The parent of the system loader keeps Helper from being found on the test classpath, so
        // it loads from the copied folder; ImageJ's location is added for the ij classes.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL(), ij},
                ClassLoader.getSystemClassLoader().getParent())) {
            Object location = loader.loadClass("Helper").getMethod("getJarLocation").invoke(null);
            // The expected location is the folder that holds the classes folder, plus a separator.
            assertEquals(classes.getParentFile().getCanonicalPath() + File.separator, location);
        }
    }
}
