/*
 * Makes a CustomSegmentedControl's buttons act as a single-choice group. Checking a button makes
 * its position the selected index. Every button is then set to match that index, and
 * onSegmentSelected fires only when the index changed.
 */
package unnamed;

import android.widget.CompoundButton;

import com.michael.diguet.gps4cam.CustomSegmentedControl;

public class SegmentCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CustomSegmentedControl control;

    public SegmentCheckListener(CustomSegmentedControl control) {
        this.control = control;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved so that a change of selection can be detected at the end.
        int before = CustomSegmentedControl.getSelectedIndex(this.control);
        int inputCount = CustomSegmentedControl.getButtons(this.control).size();
        int index = 0;
        while (index < inputCount) {
            CompoundButton button = (CompoundButton) CustomSegmentedControl.getButtons(this.control).elementAt(index);
            // An uncheck leaves the index alone, so the second loop checks the selected button
            // again and a segment cannot be cleared.
            if (isChecked && button == buttonView) {
                CustomSegmentedControl.setSelectedIndex(this.control, index);
            }
            index++;
        }
        for (int index2 = 0; index2 < inputCount; index2++) {
            CompoundButton button2 = (CompoundButton) CustomSegmentedControl.getButtons(this.control).elementAt(index2);
            // setChecked runs only on buttons whose state differs, so any re-entrant call finds
            // the index unchanged and fires no callback. Example: checking index 2 while 0 is
            // selected unchecks button 0 and calls onSegmentSelected(2).
            if (index2 == CustomSegmentedControl.getSelectedIndex(this.control) && !button2.isChecked()) {
                button2.setChecked(true);
            } else if (index2 != CustomSegmentedControl.getSelectedIndex(this.control) && button2.isChecked()) {
                button2.setChecked(false);
            }
        }
        if (before != CustomSegmentedControl.getSelectedIndex(this.control)) {
            this.control.onSegmentSelected(CustomSegmentedControl.getSelectedIndex(this.control));
        }
    }
}
