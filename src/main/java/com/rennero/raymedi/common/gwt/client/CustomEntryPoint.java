/*
 * Abstract entry point: a subclass supplies both onModuleLoad and customModuleLoad, and nothing
 * here calls the latter.
 */
package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.core.client.EntryPoint;

/**
 * Entry point whose loading is done in {@link #customModuleLoad()}.
 */
public abstract class CustomEntryPoint implements EntryPoint {

    public abstract void customModuleLoad();
}
