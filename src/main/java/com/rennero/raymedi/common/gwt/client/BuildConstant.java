/*
 * Build constants; Applet uses applet_version as the cache_version it writes into the markup.
 */
package com.rennero.raymedi.common.gwt.client;

public class BuildConstant {

    public final static String build_date = "19-12-2018 04:53 PM";
    public final static String applet_version = "201812191653";

}
