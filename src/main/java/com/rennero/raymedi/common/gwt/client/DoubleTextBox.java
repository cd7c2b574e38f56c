/*
 * Narrows ConstrainedTextBox to digits and lets an accepts override admit a decimal point.
 */
package com.rennero.raymedi.common.gwt.client;

/**
 * Text box for numbers; with decimals allowed it takes one decimal point too.
 */
public class DoubleTextBox extends ConstrainedTextBox {

    private boolean decimals;

    public DoubleTextBox() {
        this(false);
    }

    public DoubleTextBox(boolean allowDecimals) {
        super("0123456789");
        decimals = allowDecimals;
    }

    protected boolean accepts(char c) {
        if (c == '.') {
            // A point passes only when decimals are on and the text has no point yet, so "12.5"
            // refuses a second one. A minus sign never passes.
            return decimals && getText().indexOf('.') < 0;
        }
        return super.accepts(c);
    }
}
