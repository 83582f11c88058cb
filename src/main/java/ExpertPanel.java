/*
 * Builds the expert-settings form the same way, as label and control pairs in a two-column grid
 * whose values come from FIRE_plugin's static fields at construction time.
 */
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * The expert settings of the FIRE_plugin, showing the values of its settings
 * fields when built.
 *
 */
public class ExpertPanel extends JPanel {

    /**
     * Index order is the saved THRESHOLD_MODE value; the tests save index 2, "3 sigma", as "2".
     */
    public JComboBox<String> cmbFRCThreshold = new JComboBox<>(new String[] {"1/7", "Half-bit", "3 sigma"});
    public JComboBox<String> cmbFRCSmoothing = new JComboBox<>(new String[] {"LOESS", "None"});

    public JCheckBox chkApplyLUT = new JCheckBox("", FIRE_plugin.APPLY_LUT);
    public JCheckBox chkShowUnsmoothed = new JCheckBox("", FIRE_plugin.SHOW_UNSMOOTHED);

    public ExpertPanel() {

        super(new GridLayout(0, 2, 4, 4));

        // An index outside the item range makes JComboBox throw.
        cmbFRCThreshold.setSelectedIndex(FIRE_plugin.THRESHOLD_MODE);
        cmbFRCSmoothing.setSelectedIndex(FIRE_plugin.SMOOTHING_MODE);

        add(new JLabel("FRC threshold"));
        add(cmbFRCThreshold);
        add(new JLabel("FRC smoothing"));
        add(cmbFRCSmoothing);
        add(new JLabel("Apply LUT"));
        add(chkApplyLUT);
        add(new JLabel("Show unsmoothed curve"));
        add(chkShowUnsmoothed);
    }
}
