import ij.IJ;
import ij.process.FloatProcessor;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 *
 * Additional functions performed by the FIRE_plugin
 *
 */
public class Helper {

    /**
     * Returns the location of the JAR file that was run.
     *
     * @return Path to JAR file
     */
    public static String getJarLocation() {

        try {
            // The code source URL is turned into a file path, decoding spaces and other escaped
            // characters; its last separator marks the directory holding the running code.
            File jarFile = new File(FIRE_plugin.class.getProtectionDomain()
                    .getCodeSource().getLocation().toURI());

            String fullPath = jarFile.getCanonicalPath();
            // Keeps the trailing separator. Example: "/opt/app/plugin.jar" gives "/opt/app/".
            return fullPath.substring(0, fullPath.lastIndexOf(File.separatorChar) + 1);

        } catch (IOException | URISyntaxException e) {
            IJ.showMessage("Error: unable to get path of running JAR.");
            e.printStackTrace();
            // On failure an empty string is returned, so callers that join paths onto it build
            // paths relative to the working directory.
            return "";

        }

    }

    /**
     * Returns true if the given location has write acces
     *
     * @param path Given path to location
     *
     * @return True iff the location has write acces
     */
    public static boolean isLocationWritable(String path) {

        File f = new File(path);
        return f.canWrite();

    }

    /**
     * Appends 'dir' to 'base' which creates the absolute path to 'dir'
     * location
     *
     * @param base Given base path we start from
     *
     * @param dir Directory to append
     *
     * @return Absolute path to 'dir'
     */
    public static String getAbsolutePath(String base, String dir) {

        // Plain concatenation: base must already end with a separator. The result always ends with
        // one. Example: base "/opt/app/" and dir "data" give "/opt/app/data/".
        return base + dir + File.separator;
    }

    /**
     * Returns whether the directory exists.
     *
     * @param base location where 'dir' should be located.
     *
     * @param dir directory to check for
     *
     * @return True iff the directory exists
     */
    public static boolean dirExists(String base, String dir) {

        String path = getAbsolutePath(base, dir);
        File f = new File(path);

        // A directory that exists but cannot be read is reported as absent.
        if (f.exists() && f.canRead()) {
            return true;
        }

        return false;
    }

    /**
     * Returns whether the directory exists.
     *
     * @param dir Full path to directory
     *
     * @return True iff the directory exists
     */
    public static boolean dirExists(String dir) {

        File f = new File(dir);

        if (f.exists() && f.canRead()) {
            return true;
        }

        return false;
    }

    /**
     * Creates a directory in the given location with specified name if the
     * location has the right permission and the directory does not exists yet.
     *
     * @param base location where the new directory should be created
     * @param dir Directory name
     * @param showMessage Whether to show a message after creating the directory
     *
     * @return True iff the directory exists or got created
     */
    public static boolean createDir(String base, String dir, boolean showMessage) {

        // Checked before the existence test, so an existing directory under a read-only base still
        // yields false.
        if (!(isLocationWritable(base))) {
            IJ.showMessage("Error: no permission to write in the JAR directory.");
            return false;
        }

        if (dirExists(base, dir)) {
            return true;
        }

        File f = new File(getAbsolutePath(base, dir));

        try {
            if (!(f.mkdir())) {
                IJ.showMessage("Error: unable to create directory");
                return false;
            }
            if (showMessage) {
                IJ.showMessage("Created directory: " + getAbsolutePath(base, dir));

            }
            return true;
        } catch (Exception e) {
            IJ.showMessage("Error: unable to create directory");
            return false;
        }

    }

    /**
     *
     * Opens the given directory in the desktop's file browser, if supported.
     *
     * @param dir Directory to open.
     *
     */
    public static void openDirectory(String dir) {

        if (Desktop.isDesktopSupported()) {
            Desktop d = Desktop.getDesktop();
            File f = new File(dir);
            try {
                d.open(f);
            } catch (IOException e) {
                IJ.showMessage("Error: unable to open directory.");
            }

            // Returns here whether or not the open succeeded, so the unsupported-OS message is
            // shown only when no desktop is available.
            return;
        }

        IJ.showMessage("Error: this feature is not supported for your OS.");

    }

    /**
     *
     * Merges two path string parts together into one full string and takes care
     * of OS dependent directory separators.
     *
     *
     * @param part1 First part of the path
     *
     * @param part2 Second part of the path
     *
     * @param endSeparator Whether to append a separator at the end
     *
     * @return Merged path
     */
    public static String getFullPath(String part1, String part2, boolean endSeparator) {

        String res = part1;
        String separator = File.separator;

        // A separator is added only when part1 lacks one; part2 is appended unchanged, so a
        // leading separator on part2 is kept.
        if (!(part1.endsWith(separator))) {
            res += separator;
        }

        res += part2;

        if (endSeparator) {
            res += separator;
        }

        return res;

    }

    /**
     *
     * Creates a new configuration file and stores it in a given location.
     *
     * @param file Full path of configuration file
     *
     * @return True iff the file got created and stored
     */
    public static boolean createNewConfigFile(String file) {

        File f = new File(file);

        try {
            Properties configFile = new Properties();

            // These defaults must stay in step with loadDefaultParameters. Flags are stored as "1"
            // or "0", and loadConfig reads only "1" as true.
            configFile.setProperty("DATA_DIRECTORY", getJarLocation());
            configFile.setProperty("CCD_PIXEL_SIZE", "100");
            configFile.setProperty("SUPER_RESOLUTION_PIXEL", "10");
            configFile.setProperty("IMG_SIZE_MANUAL", "0");
            configFile.setProperty("SUP_RES_IMG_SIZE", "512");
            configFile.setProperty("SHOW_FRC_CURVE", "1");
            configFile.setProperty("SHOW_TIME_EVOLUTION", "0");
            configFile.setProperty("SHOW_SUP_RES_IMAGE", "0");
            configFile.setProperty("INPUT_FORMAT", "0");
            configFile.setProperty("INPUT_UNITS", "0");
            configFile.setProperty("THRESHOLD_MODE", "0");
            configFile.setProperty("SMOOTHING_MODE", "0");
            configFile.setProperty("APPLY_LUT", "1");
            configFile.setProperty("SHOW_UNSMOOTHED", "0");

            OutputStream out = new FileOutputStream(f);
            try {
                configFile.store(out, "This is an automatically generated config file");
            } finally {
                out.close();
            }

            IJ.showMessage("Succesfully created new configuration file.");

            return true;

        } catch (Exception e) {
            // Any failure is swallowed without a message.
            return false;
        }
    }

    /**
     *
     * Saves the current FIRE_plugin parameters to an existing configuration file.
     *
     * @param file Full path of configuration file
     *
     * @return True iff the file got stored
     */
    public static boolean saveConfigFile(String file) {

        File f = new File(file);

        // return false if value can not be parsed
        if (!(checkUserInputValues())) {
            return false;
        }

        try {

            // cannot open file to save in
            if (!(f.exists())) {
                return false;
            }

            Properties configFile = new Properties();

            // Only the directory part of the selected data file is stored, not the file name.
            configFile.setProperty("DATA_DIRECTORY", getDirectory(FIRE_plugin.pnlBasic.txtSelectDataFile.getText()));

            if (FIRE_plugin.pnlBasic.chkImgSizeManual.isSelected()) {
                configFile.setProperty("IMG_SIZE_MANUAL", "1");
            } else {
                configFile.setProperty("IMG_SIZE_MANUAL", "0");
            }

            if (FIRE_plugin.pnlBasic.chkFRCCurve.isSelected()) {
                configFile.setProperty("SHOW_FRC_CURVE", "1");
            } else {
                configFile.setProperty("SHOW_FRC_CURVE", "0");
            }

            if (FIRE_plugin.pnlBasic.chkTimeEvolution.isSelected()) {
                configFile.setProperty("SHOW_TIME_EVOLUTION", "1");
            } else {
                configFile.setProperty("SHOW_TIME_EVOLUTION", "0");
            }

            if (FIRE_plugin.pnlBasic.chkShowSupResImage.isSelected()) {
                configFile.setProperty("SHOW_SUP_RES_IMAGE", "1");
            } else {
                configFile.setProperty("SHOW_SUP_RES_IMAGE", "0");
            }

            if (FIRE_plugin.pnlExpert.chkApplyLUT.isSelected()) {
                configFile.setProperty("APPLY_LUT", "1");
            } else {
                configFile.setProperty("APPLY_LUT", "0");
            }

            if (FIRE_plugin.pnlExpert.chkShowUnsmoothed.isSelected()) {
                configFile.setProperty("SHOW_UNSMOOTHED", "1");
            } else {
                configFile.setProperty("SHOW_UNSMOOTHED", "0");
            }

            configFile.setProperty("CCD_PIXEL_SIZE", FIRE_plugin.pnlBasic.txtCCDPixelSize.getText());
            configFile.setProperty("SUPER_RESOLUTION_PIXEL", FIRE_plugin.pnlBasic.txtSuperResolution.getText());
            configFile.setProperty("SUP_RES_IMG_SIZE", FIRE_plugin.pnlBasic.txtSupResImageSize.getText());

            // Combo boxes are stored as selection indices, so reordering their items changes what
            // a saved file means.
            configFile.setProperty("INPUT_FORMAT", Integer.toString(FIRE_plugin.pnlBasic.cmbInputFormat.getSelectedIndex()));
            configFile.setProperty("THRESHOLD_MODE", Integer.toString(FIRE_plugin.pnlExpert.cmbFRCThreshold.getSelectedIndex()));
            configFile.setProperty("SMOOTHING_MODE", Integer.toString(FIRE_plugin.pnlExpert.cmbFRCSmoothing.getSelectedIndex()));

            configFile.setProperty("INPUT_UNITS", Integer.toString(FIRE_plugin.pnlBasic.cmbUnitFormat.getSelectedIndex()));

            OutputStream out = new FileOutputStream(f);
            try {
                configFile.store(out, "This is an automatically generated config file");
            } finally {
                out.close();
            }

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     *
     * Loads a configuration parameters file and stores it in the global
     * FIRE variables. When the configuration file does not exist, a new one is
     * created; when it cannot be created or read, default parameters are used.
     *
     * @param file Full path of configuration file
     *
     * @return Always true
     */
    public static boolean loadConfig(String file) {

        File f = new File(file);

        // When the file is missing and creating it succeeds, control falls through and reads the
        // new file's defaults.
        if (!(f.exists())) {

            if (!(createNewConfigFile(file))) {

                loadDefaultParameters();

                return true;
            }
        }

        try {
            Properties configFile = new Properties();
            InputStream stream = new FileInputStream(f);
            try {
                configFile.load(stream);
            } finally {
                stream.close();
            }

            // A missing key makes the parse below throw, which falls back to defaults. A missing
            // DATA_DIRECTORY alone would set null without throwing.
            FIRE_plugin.DATA_DIRECTORY = configFile.getProperty("DATA_DIRECTORY");
            FIRE_plugin.CCD_PIXEL_SIZE = Double.parseDouble(configFile.getProperty("CCD_PIXEL_SIZE"));
            FIRE_plugin.SUPER_RESOLUTION_PIXEL = Double.parseDouble(configFile.getProperty("SUPER_RESOLUTION_PIXEL"));
            FIRE_plugin.SUP_RES_IMG_SIZE = Integer.parseInt(configFile.getProperty("SUP_RES_IMG_SIZE"));

            FIRE_plugin.INPUT_FORMAT = Integer.parseInt(configFile.getProperty("INPUT_FORMAT"));
            FIRE_plugin.INPUT_UNITS = Integer.parseInt(configFile.getProperty("INPUT_UNITS"));
            FIRE_plugin.THRESHOLD_MODE = Integer.parseInt(configFile.getProperty("THRESHOLD_MODE"));
            FIRE_plugin.SMOOTHING_MODE = Integer.parseInt(configFile.getProperty("SMOOTHING_MODE"));

            int imgSizeManual = Integer.parseInt(configFile.getProperty("IMG_SIZE_MANUAL"));
            // Any value other than 1 reads as false.
            FIRE_plugin.IMG_SIZE_MANUAL = (imgSizeManual == 1);

            int showFRCCurve = Integer.parseInt(configFile.getProperty("SHOW_FRC_CURVE"));
            FIRE_plugin.SHOW_FRC_CURVE = (showFRCCurve == 1);

            int showTimeEvolution = Integer.parseInt(configFile.getProperty("SHOW_TIME_EVOLUTION"));
            FIRE_plugin.SHOW_TIME_EVOLUTION = (showTimeEvolution == 1);

            int showSupResImage = Integer.parseInt(configFile.getProperty("SHOW_SUP_RES_IMAGE"));
            FIRE_plugin.SHOW_SUP_RES_IMAGE = (showSupResImage == 1);

            int applyLUT = Integer.parseInt(configFile.getProperty("APPLY_LUT"));
            FIRE_plugin.APPLY_LUT = (applyLUT == 1);

            int showUnsmoothed = Integer.parseInt(configFile.getProperty("SHOW_UNSMOOTHED"));
            FIRE_plugin.SHOW_UNSMOOTHED = (showUnsmoothed == 1);

        } catch (Exception e) {
            // Fields assigned before the failure keep their parsed values unless
            // loadDefaultParameters overwrites them. It returns early and keeps those values if
            // defaults were already loaded once.
            loadDefaultParameters();
        }

        return true;
    }

    /**
     *
     * Detects if any changes are made by the user after loading the
     * configuration file.
     *
     * @return True iff the user made changes to the settings
     */
    public static boolean madeChanges() {

        // When the defaults are in use there is no file to differ from, so changes are never
        // reported.
        if (FIRE_plugin.noConfigFile) {
            return false;
        }

        // The placeholder text "Select a file" means no file was chosen and does not count as a
        // change.
        if (!(FIRE_plugin.DATA_DIRECTORY.equals(getDirectory(FIRE_plugin.pnlBasic.txtSelectDataFile.getText()))) && !(FIRE_plugin.pnlBasic.txtSelectDataFile.getText().equals("Select a file"))) {
            return true;
        }

        // Throws NumberFormatException on non-numeric text, so callers should run
        // checkUserInputValues first.
        if (FIRE_plugin.CCD_PIXEL_SIZE != Double.parseDouble(FIRE_plugin.pnlBasic.txtCCDPixelSize.getText())) {
            return true;
        }

        if (FIRE_plugin.SUPER_RESOLUTION_PIXEL != Double.parseDouble(FIRE_plugin.pnlBasic.txtSuperResolution.getText())) {
            return true;
        }

        if (FIRE_plugin.IMG_SIZE_MANUAL != FIRE_plugin.pnlBasic.chkImgSizeManual.isSelected()) {
            return true;
        }

        if (FIRE_plugin.SUP_RES_IMG_SIZE != Integer.parseInt(FIRE_plugin.pnlBasic.txtSupResImageSize.getText())) {
            return true;
        }

        if (FIRE_plugin.SHOW_FRC_CURVE != FIRE_plugin.pnlBasic.chkFRCCurve.isSelected()) {
            return true;
        }

        if (FIRE_plugin.SHOW_TIME_EVOLUTION != FIRE_plugin.pnlBasic.chkTimeEvolution.isSelected()) {
            return true;
        }

        if (FIRE_plugin.SHOW_SUP_RES_IMAGE != FIRE_plugin.pnlBasic.chkShowSupResImage.isSelected()) {
            return true;
        }

        if (FIRE_plugin.INPUT_FORMAT != FIRE_plugin.pnlBasic.cmbInputFormat.getSelectedIndex()) {
            return true;
        }

        if (FIRE_plugin.THRESHOLD_MODE != FIRE_plugin.pnlExpert.cmbFRCThreshold.getSelectedIndex()) {
            return true;
        }

        if (FIRE_plugin.SMOOTHING_MODE != FIRE_plugin.pnlExpert.cmbFRCSmoothing.getSelectedIndex()) {
            return true;
        }

        if (FIRE_plugin.APPLY_LUT != FIRE_plugin.pnlExpert.chkApplyLUT.isSelected()) {
            return true;
        }

        if (FIRE_plugin.SHOW_UNSMOOTHED != FIRE_plugin.pnlExpert.chkShowUnsmoothed.isSelected()) {
            return true;
        }

        if (FIRE_plugin.INPUT_UNITS != FIRE_plugin.pnlBasic.cmbUnitFormat.getSelectedIndex()) {
            return true;
        }

        return false;
    }

    /**
     *
     * Sets the global FIRE variables to their default values.
     *
     */
    public static void loadDefaultParameters() {

        // to make sure this message is only shown once
        if (FIRE_plugin.noConfigFile) {
            return;
        }

        IJ.showMessage("Unable to load config file, using default parameters.");

        FIRE_plugin.noConfigFile = true;

        FIRE_plugin.DATA_DIRECTORY = getJarLocation();
        FIRE_plugin.IMG_SIZE_MANUAL = false;
        FIRE_plugin.SHOW_FRC_CURVE = true;
        FIRE_plugin.SHOW_TIME_EVOLUTION = false;
        FIRE_plugin.SHOW_SUP_RES_IMAGE = false;
        FIRE_plugin.SHOW_UNSMOOTHED = false;
        FIRE_plugin.APPLY_LUT = true;
        FIRE_plugin.CCD_PIXEL_SIZE = 100;
        FIRE_plugin.SUPER_RESOLUTION_PIXEL = 10;
        FIRE_plugin.SUP_RES_IMG_SIZE = 512;
        FIRE_plugin.INPUT_FORMAT = 0;
        FIRE_plugin.INPUT_UNITS = 0;
        FIRE_plugin.THRESHOLD_MODE = 0;
        FIRE_plugin.SMOOTHING_MODE = 0;

    }

    /**
     *
     * Checks if all numerical input values made by the user are parseble
     * values.
     *
     * @return True iff all values are parseble
     */
    public static boolean checkUserInputValues() {

        try {

            // Only parsability is checked; values are not range-checked, so zero or negative
            // numbers pass.
            Double.parseDouble(FIRE_plugin.pnlBasic.txtCCDPixelSize.getText());
            Double.parseDouble(FIRE_plugin.pnlBasic.txtSuperResolution.getText());
            Integer.parseInt(FIRE_plugin.pnlBasic.txtSupResImageSize.getText());

            return true;

        } catch (NumberFormatException e) {

            return false;

        }
    }

    /**
     *
     * Extracts the extension of a filename.
     *
     * @return File extension
     */
    public static String getFileExtension(String filename) {

        // With no dot, lastIndexOf gives -1 and the whole name is returned, lower-cased.
        int dotPos = filename.lastIndexOf('.');
        return filename.substring(dotPos + 1).toLowerCase();
    }

    /**
     *
     * Extracts the directory of a file
     *
     * @return Directory of a file
     */
    public static String getDirectory(String filename) {

        // Only the platform separator is searched. A name without it gives an empty string.
        // Example: "/a/b/c.txt" gives "/a/b/".
        int lastIndex = filename.lastIndexOf(File.separator);
        return filename.substring(0, lastIndex + 1);
    }

    /**
     *
     * Counts the number of separated values in a string.
     *
     * @return Number of items in line
     */
    public static int numColumns(String line) {

        // A line with leading whitespace counts one extra empty column; an empty line counts 1.
        String bits[] = line.split("\\s+");
        return bits.length;
    }

    /**
     *
     * Returns a padded squared FloatProcessor.
     *
     * @param fp FloatProcessor to process
     *
     * @return Padded FloatProcessor
     */
    public static FloatProcessor getPaddedImage(FloatProcessor fp) {

        // Only the width is read: the result is a square of side newSize, so a non-square input is
        // padded to its width and its height must not exceed that width.
        int tmpSize = fp.getWidth();
        int newSize = tmpSize;

        // find new size
        for (int i = 4; i < 15; i++) {
            if (tmpSize < Math.pow(2, i)) {

                newSize = (int) Math.pow(2, i);
                break;
            } else if (tmpSize == Math.pow(2, i)) {
                break;
            }
        }

        // Already a power of two in range (or out of range): the same processor is returned, not a
        // copy, so callers must not assume they own a new image.
        if (fp.getWidth() == newSize) {
            return fp;
        }

        FloatProcessor fpNew = new FloatProcessor(newSize, newSize);

        // The original pixels land in the top-left corner; the rest of the new processor keeps its
        // initial values.
        for (int y = 0; y < fp.getHeight(); y++) {
            for (int x = 0; x < fp.getWidth(); x++) {
                fpNew.set(x, y, fp.get(x, y));
            }
        }

        return fpNew;
    }

    /**
     *
     * Gives a data point based on an input line.
     *
     * @param line Input line to process
     * @param multiplier Multiplier to transform pixelunits into distance units
     * @param dataFormat Input format of data files
     *
     * @return DataPoint object with the parsed values
     */
    public static DataPoint getDataPoint(String line, double multiplier, int dataFormat) {

        // Splits on runs of whitespace, so a line with leading whitespace yields an empty first
        // field and fails the column count below.
        String bits[] = line.split("\\s+");

        double x = 0;
        double y = 0;
        int time = 0;

        try {
            // The column count must match the format exactly: format 0 needs 2 fields, formats 1
            // and 2 need 3. Any other combination falls through to the invalid point below.
            if (bits.length == 2 && dataFormat == 0) {
                // Commas are turned into dots so decimal-comma input such as "1,5" parses as 1.5.
                x = Double.parseDouble(bits[0].replace(',', '.')); // x and y coordinate file
                y = Double.parseDouble(bits[1].replace(',', '.'));

                // Example: with multiplier 100, a value of 1.5 becomes 150. Time is never scaled.
                x *= multiplier;
                y *= multiplier;

                return new DataPoint(x, y);

            } else if (bits.length == 3 && (dataFormat == 1 || dataFormat == 2)) {

                if (dataFormat == 1) {
                    x = Double.parseDouble(bits[0].replace(',', '.')); // x, y and time coordinate file
                    y = Double.parseDouble(bits[1].replace(',', '.'));
                    // A fractional time value is truncated toward zero, e.g. "3,9" becomes frame
                    // 3.
                    time = (int) Double.parseDouble(bits[2].replace(',', '.'));
                } else {
                    time = (int) Double.parseDouble(bits[0].replace(',', '.')); // time, x and y coordinate file
                    x = Double.parseDouble(bits[1].replace(',', '.'));
                    y = Double.parseDouble(bits[2].replace(',', '.'));
                }

                x *= multiplier;
                y *= multiplier;

                return new DataPoint(time, x, y);
            }
        } catch (Exception e) {

            // The point (-1, -1, -2) marks a line that could not be used; it is returned both for
            // a parse failure and for a column mismatch, so callers cannot tell the two apart.
            return new DataPoint(-1, -1, -2); // couldn't parse line
        }

        return new DataPoint(-1, -1, -2); // line does not match the data format
    }

    /**
     *
     * Returns the preferred LUT for the used ImageJ distribution. The names of
     * the LUT table differ across the FIJI and ImageJ version. These make sure
     * that the correct LUT is loaded and yet the program still functions
     * correctly on regular ImageJ.
     *
     * @return Preferred LUT
     */
    public static String getPreferredLUT() {

        String jarLocation = FIRE_plugin.class.getProtectionDomain()
                .getCodeSource().getLocation().getPath();

        // Matched case-insensitively against the whole code-source path, so any directory in that
        // path containing "fiji" selects the first table.
        if (jarLocation.toLowerCase().contains("fiji")) {
            return "Red Hot";
        }

        return "Red/Green";
    }
}
