/*
 * GWT entry point that, on module load, adds a batchprintingUI widget to the page element with id
 * batchprintinglist, or does nothing when that element is missing.
 */
package com.rennero.raymedi.common.batchprint.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * GWT version of batchprinting screen
 */
public class batchprinting implements EntryPoint {
   
     public void onModuleLoad() {
        RootPanel rootPanel=RootPanel.get("batchprintinglist");
        if(rootPanel!=null){
             rootPanel.add(new batchprintingUI());
        }
    }
  
}
