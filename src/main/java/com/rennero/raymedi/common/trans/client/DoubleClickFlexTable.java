package com.rennero.raymedi.common.trans.client;

import com.google.gwt.user.client.ui.FlexTable;

/**
 * Flex table whose double clicks reach the handlers added with addDoubleClickHandler.
 */
public class DoubleClickFlexTable extends FlexTable {
}
