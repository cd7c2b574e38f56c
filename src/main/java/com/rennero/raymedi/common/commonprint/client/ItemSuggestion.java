/*
 * Serializable oracle suggestion that wraps one string and returns it as both the display text and
 * the replacement text. The empty constructor is the one GWT serialization uses.
 */
package com.rennero.raymedi.common.commonprint.client;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.SuggestOracle;

public class ItemSuggestion implements IsSerializable, SuggestOracle.Suggestion {
    private String s;

    public ItemSuggestion() {
    }

    public ItemSuggestion(String s) {
        this.s = s;
    }

    public String getDisplayString() {
        return s;
    }

    public String getReplacementString() {
        return s;
    }
}
