package com.rennero.raymedi.common.mfw.client;

/**
 * Marker type of the listeners added to {@link MFW} with addUIListener.
 */
public interface UIListener {
}
