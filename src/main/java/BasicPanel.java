/*
 * Builds the basic-settings form as a two-column grid of label and control pairs. Each control's
 * starting value is read from FIRE_plugin's static settings fields when the panel is constructed,
 * so those fields must be loaded before it is built. The Browse button opens a file chooser in
 * DATA_DIRECTORY and puts the chosen absolute path into the data-file field. The controls are
 * public so that other code, such as the tests, can read and set their current values directly.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * The basic settings of the FIRE_plugin, showing the values of its settings
 * fields when built.
 *
 */
public class BasicPanel extends JPanel {

    public JTextField txtSelectDataFile = new JTextField("Select a file", 24);
    /**
     * Double.toString turns a stored 100 into the text "100.0", which is what the field shows.
     */
    public JTextField txtCCDPixelSize = new JTextField(Double.toString(FIRE_plugin.CCD_PIXEL_SIZE));
    public JTextField txtSuperResolution = new JTextField(Double.toString(FIRE_plugin.SUPER_RESOLUTION_PIXEL));
    public JTextField txtSupResImageSize = new JTextField(Integer.toString(FIRE_plugin.SUP_RES_IMG_SIZE));

    /**
     * Checkbox text is empty because each caption is a separate JLabel in the left column.
     */
    public JCheckBox chkImgSizeManual = new JCheckBox("", FIRE_plugin.IMG_SIZE_MANUAL);
    public JCheckBox chkFRCCurve = new JCheckBox("", FIRE_plugin.SHOW_FRC_CURVE);
    public JCheckBox chkTimeEvolution = new JCheckBox("", FIRE_plugin.SHOW_TIME_EVOLUTION);
    public JCheckBox chkShowSupResImage = new JCheckBox("", FIRE_plugin.SHOW_SUP_RES_IMAGE);

    // In the order of the formats of Helper.getDataPoint.
    public JComboBox<String> cmbInputFormat = new JComboBox<>(new String[] {"x y", "x y time", "time x y"});
    /**
     * Index 0 is pixels and 1 is nm; the selection is set from INPUT_UNITS below.
     */
    public JComboBox<String> cmbUnitFormat = new JComboBox<>(new String[] {"pixels", "nm"});

    public BasicPanel() {

        // Zero rows lets the grid grow a row for every two components, so each label and control
        // pair added below must stay together or every later label shifts into the control column.
        super(new GridLayout(0, 2, 4, 4));

        // JComboBox rejects an index outside the item range with IllegalArgumentException, so
        // INPUT_FORMAT must be 0 to 2.
        cmbInputFormat.setSelectedIndex(FIRE_plugin.INPUT_FORMAT);
        cmbUnitFormat.setSelectedIndex(FIRE_plugin.INPUT_UNITS);

        JButton btnSelectDataFile = new JButton("Browse...");
        btnSelectDataFile.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(FIRE_plugin.DATA_DIRECTORY);
            // On Cancel the field keeps its previous text.
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                txtSelectDataFile.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });

        // The text field takes the stretching centre, while the button at EAST keeps its own
        // width.
        JPanel dataFile = new JPanel(new BorderLayout());
        dataFile.add(txtSelectDataFile);
        dataFile.add(btnSelectDataFile, BorderLayout.EAST);

        add(new JLabel("Data file"));
        add(dataFile);
        add(new JLabel("Input format"));
        add(cmbInputFormat);
        add(new JLabel("Input units"));
        add(cmbUnitFormat);
        add(new JLabel("CCD pixel size"));
        add(txtCCDPixelSize);
        add(new JLabel("Super resolution pixel"));
        add(txtSuperResolution);
        add(new JLabel("Set image size manually"));
        add(chkImgSizeManual);
        add(new JLabel("Super resolution image size"));
        add(txtSupResImageSize);
        add(new JLabel("Show FRC curve"));
        add(chkFRCCurve);
        add(new JLabel("Show time evolution"));
        add(chkTimeEvolution);
        add(new JLabel("Show super resolution image"));
        add(chkShowSupResImage);
    }
}
