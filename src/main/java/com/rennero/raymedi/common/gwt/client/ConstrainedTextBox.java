/*
 * Filters key presses: the listener cancels every key whose character accepts refuses. Subclasses
 * change what may be typed by overriding accepts.
 */
package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.user.client.ui.KeyboardListenerAdapter;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

/**
 * Text box that accepts only the given characters; any character when none are given.
 */
public class ConstrainedTextBox extends TextBox {

    private String allowed = null;

    public ConstrainedTextBox() {
        this(null);
    }

    public ConstrainedTextBox(String allowedChars) {
        allowed = allowedChars;
        // The listener calls accepts on every key press, so a subclass override applies to all
        // keys; cancelKey stops the character before it reaches the box.
        addKeyboardListener(new KeyboardListenerAdapter() {
            public void onKeyPress(Widget sender, char keyCode, int modifiers) {
                if (!accepts(keyCode)) {
                    cancelKey();
                }
            }
        });
    }

    /** Whether the key may be typed: control keys always, others when allowed. */
    protected boolean accepts(char c) {
        // Characters below space, such as backspace, tab and Enter, always pass so editing still
        // works. A null allowed set lets every character through.
        return allowed == null || c < ' ' || allowed.indexOf(c) >= 0;
    }
}
