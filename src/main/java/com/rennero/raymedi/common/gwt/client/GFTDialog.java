/*
 * Caption dialog whose content goes into an inner FocusPanel. setWidget is overridden to fill that
 * panel, so the panel stays the dialog's direct child. show records the document's active element
 * only on the first show, and hide focuses that element again and then forgets it.
 */
package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Dialog box with a caption whose content sits in a focusable panel. On closing it gives the focus
 * back to the element that had it when the dialog opened.
 */
public class GFTDialog extends DialogBox {

    private FocusPanel dialogFocus = new FocusPanel();
    private Element focusBefore;

    public GFTDialog(String caption) {
        setText(caption);
        // super.setWidget places the FocusPanel itself; the overridden setWidget would try to put
        // the panel inside itself.
        super.setWidget(dialogFocus);
    }

    public void setWidget(Widget w) {
        dialogFocus.setWidget(w);
    }

    public void show() {
        // Showing an already visible dialog keeps the first saved element rather than the dialog's
        // own focused element.
        if (!isShowing()) {
            focusBefore = activeElement();
        }
        super.show();
    }

    public void hide(boolean autoClosed) {
        super.hide(autoClosed);
        if (focusBefore != null) {
            focusBefore.focus();
            focusBefore = null;
        }
    }

    private static native Element activeElement() /*-{
        return $doc.activeElement;
    }-*/;

    /** The focusable panel that holds the content. */
    public FocusPanel getDialogFocus() {
        return dialogFocus;
    }
}
