/*
 * GWT RPC interface that returns SuggestOracle responses for a request. Util creates the client
 * proxy and points it at the dialogboxlov.view endpoint, which sits under the same path as the
 * current page.
 */
package com.rennero.raymedi.common.commonprint.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.SuggestOracle;

public interface IQuoteService extends RemoteService {
    public SuggestOracle.Response getQuote(SuggestOracle.Request request);

    public static class Util {
        public static IQuoteServiceAsync getInstance() {
            IQuoteServiceAsync instance = GWT.create(
                    IQuoteService.class);
            ServiceDefTarget target = (ServiceDefTarget) instance;
            String url = Window.Location.getPath();
            String mod = GWT.getModuleName();
            
            // The base is the page path cut just before the module name. For example, path
            // /app/Mod/page.html with module Mod gives index 5, base /app/ and endpoint
            // /app/dialogboxlov.view.
            int moduleIndex = url.indexOf(mod);
            String base = url.substring(0, moduleIndex);
            target.setServiceEntryPoint(base + "dialogboxlov.view");
            return instance;
        }
    }
}
