// Stand-in for Powergrid's value-settings dialog.
package org.patryk3211.powergrid.utility;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsScreen;

public class CustomValueSettingsScreen extends ValueSettingsScreen {
    @Override
    public void saveAndClose(double mouseX, double mouseY) {
        keep("save", mouseX, mouseY);
        onClose();
    }
}
