/*
 * Text box given a form name and prefilled with today's date as dd-MM-yyyy. getDate parses the
 * trimmed text with the same pattern, so writing and reading agree.
 */
package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.TextBox;

import java.util.Date;

/**
 * Date entry box (dd-MM-yyyy) that starts with today's date.
 */
public class DateField extends TextBox {

    public static final String FORMAT = "dd-MM-yyyy";

    public DateField(String name) {
        setName(name);
        setText(DateTimeFormat.getFormat(FORMAT).format(new Date()));
    }

    /** The date typed in the box. */
    public Date getDate() {
        // Text that does not fit the pattern, an empty box included, makes parse throw
        // IllegalArgumentException.
        return DateTimeFormat.getFormat(FORMAT).parse(getText().trim());
    }
}
