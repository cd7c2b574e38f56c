package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Dialog box with a caption whose content sits in a focusable panel.
 */
public class GFTDialog extends DialogBox {

    private FocusPanel dialogFocus = new FocusPanel();

    public GFTDialog(String caption) {
        setText(caption);
        super.setWidget(dialogFocus);
    }

    public void setWidget(Widget w) {
        dialogFocus.setWidget(w);
    }

    /** The focusable panel that holds the content. */
    public FocusPanel getDialogFocus() {
        return dialogFocus;
    }
}
