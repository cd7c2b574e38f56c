package com.rennero.raymedi.common.trans.client;

/**
 * A transaction grid.
 */
public interface GFTGrid {
}
