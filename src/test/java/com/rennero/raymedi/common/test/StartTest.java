/*
 * Checks that the batch printing page offers the profiles found in HQ_BATCHPRINT_INFO as options
 * of its first select.
 */
package com.rennero.raymedi.common.test;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

public class StartTest extends BrowserTestBase {

    @Test
    public void batchPrintingListsTheTransactionTypes() throws Exception {
        sql("INSERT INTO HQ_BATCHPRINT_INFO(OB_ID, PROFILE_NAME) VALUES (529010, 'Sales Invoice')",
                "INSERT INTO HQ_BATCHPRINT_INFO(OB_ID, PROFILE_NAME) VALUES (529020, 'Delivery Note')");
        WebElement root = open("batchprinting.do", "batchprintinglist");
        List<WebElement> options = new Select(root.findElement(By.tagName("select"))).getOptions();
        StringBuilder texts = new StringBuilder();
        for (WebElement o : options) {
            texts.append(o.getText()).append('|');
        }
        // Only checks that both names are present, not their order or whether other options exist;
        // the joined option texts serve as the failure message.
        assertTrue(texts.toString(), texts.indexOf("Sales Invoice") >= 0 && texts.indexOf("Delivery Note") >= 0);
    }
}
