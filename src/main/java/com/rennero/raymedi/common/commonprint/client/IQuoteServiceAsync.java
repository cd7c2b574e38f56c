/*
 * Asynchronous form of IQuoteService: getQuote sends a suggestion request and hands the response
 * to the callback.
 */
package com.rennero.raymedi.common.commonprint.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.SuggestOracle;

public interface IQuoteServiceAsync {
    public void getQuote(SuggestOracle.Request request, AsyncCallback<SuggestOracle.Response> callback);
}
