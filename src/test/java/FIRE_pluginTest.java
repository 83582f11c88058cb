/*
 * Tests the load, edit and save cycle of FIRE_plugin against a config file in a temporary folder.
 * The settings and both panels are static fields, so each test first calls loadSettings to rebuild
 * them from that file. The tests then change panel controls, call Helper.madeChanges or
 * saveSettings, and check both the static fields and the file on disk.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FIRE_pluginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String config;

    @Before
    public void setUp() {
        // The flag is static, so without this reset a true left over from an earlier test would
        // carry into the next one.
        FIRE_plugin.noConfigFile = false;
        config = new File(tmp.getRoot(), FIRE_plugin.CONFIG_FILE).getPath();
    }

    @Test
    public void firstStartCreatesConfigWithDefaultsShownUnchanged() {
        // The temporary folder is empty here, so this expects loadSettings to create the file with
        // defaults.
        FIRE_plugin.loadSettings(config);

        assertTrue(new File(config).exists());
        assertFalse(FIRE_plugin.noConfigFile);
        assertEquals(100, FIRE_plugin.CCD_PIXEL_SIZE, 0);
        assertEquals(512, FIRE_plugin.SUP_RES_IMG_SIZE);
        assertTrue(FIRE_plugin.SHOW_FRC_CURVE);
        assertEquals("100.0", FIRE_plugin.pnlBasic.txtCCDPixelSize.getText());
        assertTrue(FIRE_plugin.pnlExpert.chkApplyLUT.isSelected());
        assertFalse(Helper.madeChanges());
    }

    @Test
    public void changedValuesAreSavedAndReadBack() throws Exception {
        FIRE_plugin.loadSettings(config);
        FIRE_plugin.pnlBasic.txtCCDPixelSize.setText("160");
        // After saving, the folder of this path, ending in a separator, is expected as
        // DATA_DIRECTORY.
        FIRE_plugin.pnlBasic.txtSelectDataFile.setText(tmp.getRoot() + File.separator + "points.txt");
        FIRE_plugin.pnlExpert.cmbFRCThreshold.setSelectedIndex(2);
        assertTrue(Helper.madeChanges());

        // saveSettings reloads the file, so the fields then equal the panels and madeChanges turns
        // false.
        assertTrue(FIRE_plugin.saveSettings(config));
        assertFalse(Helper.madeChanges());

        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(config)) {
            saved.load(in);
        }
        // The value is stored as typed ("160") but shown after reloading as "160.0".
        assertEquals("160", saved.getProperty("CCD_PIXEL_SIZE"));
        assertEquals("2", saved.getProperty("THRESHOLD_MODE"));

        FIRE_plugin.loadSettings(config);
        assertEquals("160.0", FIRE_plugin.pnlBasic.txtCCDPixelSize.getText());
        assertEquals(2, FIRE_plugin.pnlExpert.cmbFRCThreshold.getSelectedIndex());
        assertEquals(tmp.getRoot() + File.separator, FIRE_plugin.DATA_DIRECTORY);
    }

    @Test
    public void nonNumericInputIsRefusedAndFileKept() throws Exception {
        FIRE_plugin.loadSettings(config);
        byte[] before = Files.readAllBytes(new File(config).toPath());
        FIRE_plugin.pnlBasic.txtCCDPixelSize.setText("abc");

        assertFalse(Helper.checkUserInputValues());
        assertFalse(FIRE_plugin.saveSettings(config));
        // ISO-8859-1 maps every byte to one character, so comparing the strings compares the file
        // byte for byte.
        assertEquals(new String(before, "ISO-8859-1"),
                new String(Files.readAllBytes(new File(config).toPath()), "ISO-8859-1"));
    }

    @Test
    public void nonNumericConfigValueGivesDefaults() throws Exception {
        // One non-numeric value is expected to make the whole file count as missing, giving
        // defaults for every setting, including DATA_DIRECTORY.
        Files.write(new File(config).toPath(),
                "DATA_DIRECTORY=/data/\nCCD_PIXEL_SIZE=wide\n".getBytes("ISO-8859-1"));

        FIRE_plugin.loadSettings(config);

        assertTrue(FIRE_plugin.noConfigFile);
        assertEquals(Helper.getJarLocation(), FIRE_plugin.DATA_DIRECTORY);
        assertEquals(100, FIRE_plugin.CCD_PIXEL_SIZE, 0);
        assertFalse(Helper.madeChanges());
    }
}
