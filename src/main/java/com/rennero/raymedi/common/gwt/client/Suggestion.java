package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Suggestion object for {@link LOV}, {@link MultiWordSuggestOracle}.
 *
 */
public class Suggestion implements IsSerializable, Comparable {

        /** Suggested name user will see.
         */
        public String name;

        /** Corresponding image file.
         */
        public String imageUrl;

        /** Creates an empty suggestion.
         */
        public Suggestion() {
        }

        /** Another constructor.
         *
         * @param name suggested name
         * @param imageUrl corresponding image
         */
        public Suggestion(String name, String imageUrl) {
                this.name = name;
                this.imageUrl = imageUrl;
        }

        /** Compares suggestions by name.
         */
        public int compareTo(Object other) {
                // Orders by name alone. Throws when this name is null, and throws on an argument
                // that is not a Suggestion.
                return this.name.compareTo(((Suggestion)other).name);
        }
}
