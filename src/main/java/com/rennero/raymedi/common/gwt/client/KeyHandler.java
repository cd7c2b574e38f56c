/*
 * One callback taking the source widget, the key character and the modifier flags of a key press.
 */
package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.user.client.ui.Widget;

/**
 * Screen key handler that a {@link LOV} hands the Enter key to after a selection.
 */
public interface KeyHandler {

    public void onKeyDown(Widget sender, char keyCode, int modifiers);
}
