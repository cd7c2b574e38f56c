/*
 * GWT entry point that, on module load, adds a new preprintdesignUI widget to the page element
 * with id preprintcreation.
 */
package com.rennero.raymedi.common.preprint.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.ui.RootPanel;

public class preprintdesign implements EntryPoint {

    public void onModuleLoad() {
        RootPanel rootPanel = RootPanel.get("preprintcreation");
        // RootPanel.get returns null when the page has no such element, so nothing is added there.
        if (rootPanel != null) {
            rootPanel.add(new preprintdesignUI());
        }
    }
}
