import ij.IJ;
import ij.plugin.PlugIn;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 *
 * ImageJ's entry to the plugin: Plugins > FIRE plugin opens the window with
 * its settings, which are kept in a config file beside the plugin's jar.
 *
 */
public class FIRE_plugin implements PlugIn {

    public static final String CONFIG_FILE = "FIRE_config.properties";

    /**
     * Shared by every window and test; loadConfig sets them and the panels copy them when built.
     */
    public static String DATA_DIRECTORY;
    public static double CCD_PIXEL_SIZE;
    public static double SUPER_RESOLUTION_PIXEL;
    public static int SUP_RES_IMG_SIZE;
    public static int INPUT_FORMAT;
    public static int INPUT_UNITS;
    public static int THRESHOLD_MODE;
    public static int SMOOTHING_MODE;
    public static boolean IMG_SIZE_MANUAL;
    public static boolean SHOW_FRC_CURVE;
    public static boolean SHOW_TIME_EVOLUTION;
    public static boolean SHOW_SUP_RES_IMAGE;
    public static boolean APPLY_LUT;
    public static boolean SHOW_UNSMOOTHED;
    public static boolean noConfigFile;

    public static BasicPanel pnlBasic;
    public static ExpertPanel pnlExpert;

    @Override
    public void run(String arg) {

        // getJarLocation ends with a separator, so the name is simply appended.
        final String configFile = Helper.getJarLocation() + CONFIG_FILE;
        // Reloaded on each run, so a reopened window shows the saved values, not edits left
        // unsaved.
        loadSettings(configFile);

        final JFrame frame = new JFrame("FIRE plugin");
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Basic", pnlBasic);
        tabs.addTab("Expert", pnlExpert);

        JButton btnSave = new JButton("Save");
        btnSave.addActionListener(e -> saveSettings(configFile));

        frame.add(tabs);
        frame.add(btnSave, BorderLayout.SOUTH);
        // The window listener decides whether to close; the default would dispose the window
        // without asking.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {

                // madeChanges throws on non-numeric text; such text differs from the saved settings.
                if (Helper.checkUserInputValues() && !Helper.madeChanges()) {
                    frame.dispose();
                    return;
                }

                int answer = JOptionPane.showConfirmDialog(frame, "Save the changed settings?",
                        "FIRE plugin", JOptionPane.YES_NO_CANCEL_OPTION);
                // Cancel, closing the dialog, or a failed save keep the window open so the edits
                // are not lost.
                if (answer == JOptionPane.NO_OPTION
                        || (answer == JOptionPane.YES_OPTION && saveSettings(configFile))) {
                    frame.dispose();
                }
            }
        });
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Loads the settings from the config file and builds the panels that show them.
     */
    static void loadSettings(String configFile) {

        Helper.loadConfig(configFile);
        pnlBasic = new BasicPanel();
        pnlExpert = new ExpertPanel();
    }

    /**
     * Saves the panels' values to the config file; the settings fields then hold them.
     *
     * @return True iff the values were saved
     */
    static boolean saveSettings(String configFile) {

        if (!(Helper.saveConfigFile(configFile))) {
            IJ.showMessage("Nothing was saved: the numeric settings must be numbers and the config file must exist.");
            return false;
        }

        // Reloading makes the settings fields equal the saved values, so madeChanges is false
        // afterwards; the panels are not rebuilt.
        Helper.loadConfig(configFile);
        return true;
    }
}
