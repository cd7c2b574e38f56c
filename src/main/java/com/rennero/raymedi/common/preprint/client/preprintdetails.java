/*
 * GWT entry point that, on module load, adds a new preprintdesignUI widget to the page element
 * with id preprintdtlcreation.
 */
package com.rennero.raymedi.common.preprint.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.ui.RootPanel;

public class preprintdetails implements EntryPoint {

    public void onModuleLoad() {
        RootPanel rootPanel = RootPanel.get("preprintdtlcreation");
        // Skipped when the host page lacks that element, since RootPanel.get then returns null.
        if (rootPanel != null) {
            rootPanel.add(new preprintdesignUI());
        }
    }
    
}
