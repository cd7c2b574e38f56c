/*
 * Exercises the shared list-of-values widgets, the applet markup and the suggest box on the
 * example page. Each test starts from openPage(), which seeds EX_ITEM and the two AJAX_QUERY rows
 * the LOVs query and then loads the page. Keys go to whichever element has focus, so tests click a
 * box or filter first and then send keys, and pause() lets the LOV's delayed filtering catch up.
 * lovRows() and wpRows() read the two grid kinds with one script call each. waitText() and
 * waitRows() poll until the expected text appears, then fall back to a plain assertion so that a
 * timeout reports expected against actual.
 */
package com.rennero.raymedi.common.test;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/** The shared widgets through the example page widgetexample.do. */
public class WidgetExampleTest extends BrowserTestBase {

    private void openPage() throws Exception {
        // Seven items with codes A100 to G700. The ex_item_lov query lists them by code, while
        // ex_item_wplov has no ORDER BY.
        sql("CREATE TABLE EX_ITEM (ITEM_CODE VARCHAR(20) PRIMARY KEY, ITEM_NAME VARCHAR(100), UNIT VARCHAR(20))",
                "INSERT INTO EX_ITEM VALUES ('A100', 'Zinc tablet', 'TAB'), ('B200', 'Bandage', 'ROLL'), "
                        + "('C300', 'Cotton wool', 'PACK'), ('D400', 'Aspirin', 'TAB'), ('E500', 'Eye drops', 'BTL'), "
                        + "('F600', 'Green tea', 'BOX'), ('G700', 'Gauze', 'ROLL')",
                "INSERT INTO AJAX_QUERY VALUES ('ex_item_lov', 'SELECT ITEM_CODE, ITEM_NAME, UNIT FROM EX_ITEM ORDER BY ITEM_CODE')",
                "INSERT INTO AJAX_QUERY VALUES ('ex_item_wplov', 'SELECT ITEM_CODE, ITEM_NAME, UNIT FROM EX_ITEM WHERE 1=1')");
        open("widgetexample.do", "widgetexample");
    }

    private void keys(CharSequence... k) {
        // Whichever element has focus receives the keys, so the previous click decides the target.
        driver.switchTo().activeElement().sendKeys(k);
    }

    private void enterIn(String id) {
        // The click gives the box focus, so ENTER goes to it and opens its dialog.
        driver.findElement(By.id(id)).click();
        keys(Keys.ENTER);
    }

    private void pause() throws InterruptedException {
        Thread.sleep(700); // past the LOV's filter delay and its double-click time
    }

    private void waitText(String id, String expected) {
        try {
            new WebDriverWait(driver, Duration.ofSeconds(10))
                    .until(d -> expected.equals(d.findElement(By.id(id)).getText()));
        } catch (RuntimeException e) {
            assertEquals(expected, driver.findElement(By.id(id)).getText());
        }
    }

    /** The cell texts of the shown LOV grid rows, one "a|b" per row. */
    private String lovRows() {
        // Only rows holding gwt-scrolltable-row cells count, so header and filter rows drop out.
        // Rows are joined by ; and cells by |, giving for example F600|Green tea;G700|Gauze.
        return (String) ((JavascriptExecutor) driver).executeScript(
                "var out = []; document.querySelectorAll('.gwt-DialogBox table.dataTable > tbody > tr').forEach(function (tr) {"
                        + " var c = tr.querySelectorAll('.gwt-scrolltable-row');"
                        + " if (c.length) out.push(Array.prototype.map.call(c, function (x) { return x.textContent; }).join('|')); });"
                        + " return out.join(';');");
    }

    /** The texts of the WPLov grid's filled rows, the selected one in [brackets]. */
    private String wpRows() {
        // Rows whose cells are all empty are skipped by stripping the separators first. The
        // gwt-table-tr-sel class marks the selected row, shown as [A100|Zinc tablet|TAB].
        return (String) ((JavascriptExecutor) driver).executeScript(
                "var out = []; document.querySelectorAll('table.wplov-fixed-layout tr').forEach(function (tr) {"
                        + " var t = Array.prototype.map.call(tr.cells, function (x) { return x.textContent; }).join('|');"
                        + " if (t.replace(/\\|/g, '')) out.push(tr.classList.contains('gwt-table-tr-sel') ? '[' + t + ']' : t); });"
                        + " return out.join(';');");
    }

    private void waitRows(String expected) {
        try {
            new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> expected.equals(wpRows()));
        } catch (RuntimeException e) {
            assertEquals(expected, wpRows());
        }
    }

    /** Opens the LOV box, filters the name by "g" and picks the second row, Gauze. */
    private void filterTheLovBoxAndPickGauze() throws Exception {
        enterIn("lovBox");
        waitFor(By.cssSelector(".gwt-DialogBox .gwt-scrolltable-row"));
        // The second filter box belongs to the Name column.
        driver.findElements(By.cssSelector(".gwt-DialogBox input[placeholder]")).get(1).click();
        keys("g");
        pause();
        // Only Green tea and Gauze have a g in the name.
        assertEquals("F600|Green tea;G700|Gauze", lovRows());
        // Down moves from the first filtered row to Gauze, and ENTER returns it.
        keys(Keys.ARROW_DOWN, Keys.ENTER);
        waitText("lovName", "Gauze");
    }

    @Test
    public void lovBoxFiltersAndFillsTheBoxAndMultiSelectReturnsTheTickedRows() throws Exception {
        openPage();
        filterTheLovBoxAndPickGauze();
        // The box takes the code, while lovName shows the name.
        assertEquals("G700", driver.findElement(By.id("lovBox")).getAttribute("value"));

        enterIn("mlovBox");
        waitFor(By.cssSelector(".gwt-DialogBox .gwt-scrolltable-row"));
        List<WebElement> ticks = driver.findElements(By.cssSelector(".gwt-DialogBox td input[type=checkbox]"));
        ticks.get(2).click(); // ticks.get(0) is select-all
        pause();
        // Index 4 is D400; the pause between the two clicks is what keeps them separate.
        ticks.get(4).click();
        pause();
        keys(Keys.ENTER);
        // Ticked rows come back in grid order, with rows joined by ; and columns by commas.
        waitText("lovRows", "B200,Bandage,ROLL;D400,Aspirin,TAB");
    }

    @Test
    public void wpLovSearchesTheChosenColumnAndReturnsTheRowThroughNotifyClose() throws Exception {
        openPage();
        enterIn("wpBox");
        // Five of the seven rows are shown, and the first starts selected.
        waitRows("[A100|Zinc tablet|TAB];B200|Bandage|ROLL;C300|Cotton wool|PACK;D400|Aspirin|TAB;E500|Eye drops|BTL");
        new Select(driver.findElement(By.cssSelector(".gwt-DialogBox select"))).selectByVisibleText("Name");
        driver.findElement(By.cssSelector(".gwt-DialogBox input.tran-TextBox")).sendKeys("in"); // contains "in"
        // With Name chosen, only the names that contain "in" remain.
        waitRows("[A100|Zinc tablet|TAB];D400|Aspirin|TAB");
        keys(Keys.ARROW_DOWN);
        assertEquals("A100|Zinc tablet|TAB;[D400|Aspirin|TAB]", wpRows());
        keys(Keys.ENTER);
        // ENTER hands the selected row back to the page.
        waitText("wpResult", "D400,Aspirin,TAB");

        enterIn("wpBox");
        waitRows("[A100|Zinc tablet|TAB];B200|Bandage|ROLL;C300|Cotton wool|PACK;D400|Aspirin|TAB;E500|Eye drops|BTL");
        keys(Keys.ESCAPE);
        // ESCAPE closes the dialog without a row, and the page shows cancelled.
        waitText("wpResult", "cancelled");

        enterIn("mwpBox");
        waitFor(By.xpath("//td[text()='Gauze']"));
        List<WebElement> ticks = driver.findElements(By.cssSelector("table.wplov-fixed-layout input[type=checkbox]"));
        // Index 0 is not a data row, so indexes 1 and 3 tick B200 and D400.
        ticks.get(1).click();
        ticks.get(3).click();
        keys(Keys.ENTER);
        waitText("mwpResult", "B200,Bandage,ROLL;D400,Aspirin,TAB");
    }

    @Test
    public void appletMarkupHoldsTheClassArchiveAndParameters() throws Exception {
        openPage();
        // The markup depends on the platform, so the test first pins the platform to Linux.
        assertEquals("linux x86_64", ((String) ((JavascriptExecutor) driver).executeScript("return navigator.platform")).toLowerCase());
        WebElement obj = driver.findElement(By.cssSelector("#appletBox > object"));
        assertEquals("exApplet|1|1", obj.getAttribute("name") + "|" + obj.getAttribute("width") + "|" + obj.getAttribute("height"));
        StringBuilder params = new StringBuilder();
        for (WebElement p : obj.findElements(By.cssSelector(":scope > param"))) {
            params.append(p.getAttribute("name")).append('=').append(p.getAttribute("value")).append(';');
        }
        // on Linux the branch adds no cache_archive / cache_version
        assertEquals("type=application/x-java-applet;version=1.6;CODE=com.rennero.raymedi.print.PrintApplet.class;"
                + "archive=print-applet.jar;printer=default;copies=2;", params.toString());
        // The embed sits inside a comment element. It has no cache_version attribute, so
        // getAttribute gives null.
        WebElement embed = obj.findElement(By.cssSelector("comment > embed"));
        assertEquals("exApplet|com.rennero.raymedi.print.PrintApplet.class|print-applet.jar|default|2|null",
                embed.getAttribute("name") + "|" + embed.getAttribute("code") + "|" + embed.getAttribute("archive") + "|"
                        + embed.getAttribute("printer") + "|" + embed.getAttribute("copies") + "|" + embed.getAttribute("cache_version"));
    }

    @Test
    public void suggestBoxShowsTheQuoteServiceSuggestionsUpToItsLimit() throws Exception {
        sql("INSERT INTO HQ_BATCHPRINT_INFO VALUES (529001, 'Sales Invoice'), (529002, 'Sales Return'), (529003, 'Sales Order'), "
                + "(529004, 'Sales Quote'), (529005, 'Sales Credit'), (529006, 'Sales Debit'), (529007, 'Delivery Note')");
        openPage();
        driver.findElement(By.id("suggestBox")).sendKeys("sal");
        waitFor(By.cssSelector(".gwt-SuggestBoxPopup .item"));
        StringBuilder items = new StringBuilder();
        for (WebElement e : driver.findElements(By.cssSelector(".gwt-SuggestBoxPopup .item"))) {
            items.append(e.getText()).append(';');
        }
        assertEquals("Sales Credit;Sales Debit;Sales Invoice;Sales Order;Sales Quote;", items.toString());
    }

    @Test
    public void lovSortsOnAHeaderClickAndSelectAllTicksTheFilteredRows() throws Exception {
        openPage();
        enterIn("lovBox");
        WebElement name = waitFor(By.xpath("//div[@class='gwt-scrolltable-header' and text()='Name']"));
        name.click();
        // The first header click sorts by name ascending and the second descending.
        assertTrue(lovRows(), lovRows().startsWith("D400|Aspirin;B200|Bandage;C300|Cotton wool;E500|Eye drops;G700|Gauze;"));
        name.click();
        assertTrue(lovRows(), lovRows().startsWith("A100|Zinc tablet;F600|Green tea;G700|Gauze;"));
        // After sorting, ENTER returns the top row, Zinc tablet.
        keys(Keys.ENTER);
        waitText("lovName", "Zinc tablet");

        enterIn("mlovBox");
        waitFor(By.cssSelector(".gwt-DialogBox .gwt-scrolltable-row"));
        // The third filter box filters the Unit column.
        driver.findElements(By.cssSelector(".gwt-DialogBox input[placeholder]")).get(2).click();
        keys("roll");
        pause();
        // The first checkbox is select-all, and it ticks only the rows left by the filter, B200
        // and G700.
        driver.findElement(By.cssSelector(".gwt-DialogBox td input[type=checkbox]")).click();
        keys(Keys.ENTER);
        waitText("lovRows", "B200,Bandage,ROLL;G700,Gauze,ROLL");
    }

    @Test
    public void lovAskingTheServerOnEveryFilterFiltersFillsAndShowsNoRows() throws Exception {
        openPage();
        sql("UPDATE AJAX_QUERY SET QUERY_TEXT = 'SELECT ITEM_CODE, UNIT, ITEM_NAME FROM EX_ITEM ORDER BY ITEM_CODE'"
                + " WHERE AJAX_ID = 'ex_item_lov'"); // the hidden Unit before Name
        // The filter and the pick still give the same rows and result as with the original query.
        filterTheLovBoxAndPickGauze();

        driver.findElement(By.id("lovBox")).click();
        // The key sequence in the box brings the dialog up again.
        keys(Keys.BACK_SPACE, Keys.ENTER);
        waitFor(By.cssSelector(".gwt-DialogBox .gwt-scrolltable-row"));
        // Focus goes to the first filter box, so the next key filters on the code.
        driver.findElements(By.cssSelector(".gwt-DialogBox input[placeholder]")).get(0).click();
        driver.manage().logs().get("browser"); // drops the earlier entries
        // The rows are deleted after the grid has been filled, so an empty grid afterwards can
        // only come from a fresh server call on the next keystroke.
        sql("DELETE FROM EX_ITEM");
        keys("x"); // the server has no rows now
        pause();
        assertEquals("", lovRows());
        String log = driver.manage().logs().get("browser").getAll().toString();
        // An empty answer from the server must not raise an uncaught script error.
        assertFalse(log, log.contains("Uncaught"));
    }

    @Test
    public void wpLovSearchPerColumnJoinsTheColumnConditions() throws Exception {
        openPage();
        enterIn("mwpBox");
        waitFor(By.xpath("//td[text()='Gauze']"));
        keys(Keys.ARROW_RIGHT, Keys.ARROW_RIGHT, "roll"); // Unit starts with "roll"
        // The multi-select grid starts each row with a tick box cell, hence the empty first field.
        waitRows("[|B200|Bandage|ROLL];|G700|Gauze|ROLL");
        keys(Keys.ARROW_LEFT, "uz"); // and Name contains "uz"
        // Both conditions hold only for Gauze.
        waitRows("[|G700|Gauze|ROLL]");
        driver.findElement(By.cssSelector("table.wplov-fixed-layout input[type=checkbox]")).click();
        keys(Keys.ENTER);
        waitText("mwpResult", "G700,Gauze,ROLL");
    }

    @Test
    public void wpLovScrollsPastTheVisibleRows() throws Exception {
        openPage();
        enterIn("wpBox");
        waitRows("[A100|Zinc tablet|TAB];B200|Bandage|ROLL;C300|Cotton wool|PACK;D400|Aspirin|TAB;E500|Eye drops|BTL");
        // Five rows are visible. Five presses take the selection from A100 to F600 and scroll the
        // window by one row, to B200 through F600.
        keys(Keys.ARROW_DOWN, Keys.ARROW_DOWN, Keys.ARROW_DOWN, Keys.ARROW_DOWN, Keys.ARROW_DOWN);
        assertEquals("B200|Bandage|ROLL;C300|Cotton wool|PACK;D400|Aspirin|TAB;E500|Eye drops|BTL;[F600|Green tea|BOX]", wpRows());
        // Two more presses reach G700, with the window now starting at C300.
        keys(Keys.ARROW_DOWN, Keys.ARROW_DOWN);
        assertEquals("C300|Cotton wool|PACK;D400|Aspirin|TAB;E500|Eye drops|BTL;F600|Green tea|BOX;[G700|Gauze|ROLL]", wpRows());
        // Five presses up reach B200, and the window scrolls back so that it starts at that row.
        keys(Keys.ARROW_UP, Keys.ARROW_UP, Keys.ARROW_UP, Keys.ARROW_UP, Keys.ARROW_UP);
        assertEquals("[B200|Bandage|ROLL];C300|Cotton wool|PACK;D400|Aspirin|TAB;E500|Eye drops|BTL;F600|Green tea|BOX", wpRows());
        keys(Keys.ENTER);
        waitText("wpResult", "B200,Bandage,ROLL");
    }

    @Test
    public void wpLovShowsTheRowsOfItsWebService() throws Exception {
        // The file goes into the same web root, from the same www property, that startServer hands
        // the server.
        Path json = Paths.get(System.getProperty("www", "target/www"), "example-items.json");
        // The first item, which holds only ITEM_CODE, does not appear among the rows.
        Files.writeString(json, "{\"items\": [{\"ITEM_CODE\": \"Code\"}, {\"ITEM_CODE\": \"X1\", \"ITEM_NAME\": \"Xylitol\", \"UNIT\": \"BOX\"},"
                + " {\"ITEM_CODE\": \"Y2\", \"ITEM_NAME\": \"Yeast\", \"UNIT\": \"PACK\"}]}");
        try {
            openPage();
            enterIn("wswpBox");
            waitRows("[X1|Xylitol|BOX];Y2|Yeast|PACK");
            keys(Keys.ARROW_DOWN, Keys.ENTER);
            waitText("wswpResult", "Y2,Yeast,PACK");
        } finally {
            // The file is deleted even when the test fails, so later tests never see it.
            Files.delete(json);
        }
    }

    @Test
    public void wpLovScrollsTheRowsOfItsWebServiceWithTheirDates() throws Exception {
        Path json = Paths.get(System.getProperty("www", "target/www"), "example-items.json");
        StringBuilder items = new StringBuilder("{\"items\": [{\"ITEM_CODE\": \"Code\"}");
        for (int i = 1; i <= 6; i++) {
            // For i=1 the UNIT text is 11-01-2024.
            items.append(", {\"ITEM_CODE\": \"X" + i + "\", \"ITEM_NAME\": \"N" + i + "\", \"UNIT\": \"1" + i + "-0" + i + "-2024\"}");
        }
        Files.writeString(json, items + "]}");
        try {
            openPage();
            // openPage supplies the tables; this second load adds the parameter that formats
            // column 3.
            open("widgetexample.do?COL_DATEFORMAT_3=dd/MM/yyyy", "widgetexample"); // the date texts as dd-MM-yyyy
            enterIn("wswpBox");
            // 11-01-2024 is shown as 11/01/2024.
            waitRows("[X1|N1|11/01/2024];X2|N2|12/02/2024;X3|N3|13/03/2024;X4|N4|14/04/2024;X5|N5|15/05/2024");
            keys(Keys.ARROW_DOWN, Keys.ARROW_DOWN, Keys.ARROW_DOWN, Keys.ARROW_DOWN, Keys.ARROW_DOWN);
            // Five rows are visible, so the fifth press scrolls by one row, as in
            // wpLovScrollsPastTheVisibleRows.
            assertEquals("X2|N2|12/02/2024;X3|N3|13/03/2024;X4|N4|14/04/2024;X5|N5|15/05/2024;[X6|N6|16/06/2024]", wpRows());
        } finally {
            Files.delete(json);
        }
    }

    @Test
    public void wpLovMultiSelectScrollsWithTheTickBoxesInTheSecondColumnAndSelectAllTicksTheShownRows() throws Exception {
        openPage();
        // Two more items make nine rows, one more than the eight shown, with units that need
        // rounding.
        sql("INSERT INTO EX_ITEM VALUES ('H800', 'Hot pack', '2.345'), ('J900', 'Iodine', '1.25')");
        // tick boxes in column 2, the codes in the page's first column; Unit rounded to 1 decimal
        open("widgetexample.do?MULTI_SELECT_COLUMN=1&COL_ROUND_4=1", "widgetexample");
        enterIn("mwpBox");
        waitFor(By.xpath("//td[text()='Gauze']"));
        keys(Keys.ARROW_DOWN, Keys.ARROW_DOWN, Keys.ARROW_DOWN, Keys.ARROW_DOWN, Keys.ARROW_DOWN, Keys.ARROW_DOWN,
                Keys.ARROW_DOWN, Keys.ARROW_DOWN); // 8 rows shown: the last press scrolls one row
        // Rounded to one decimal, 2.345 and 1.25 show as 2.3 and 1.3; the empty second cell is the
        // tick box.
        assertEquals("B200||Bandage|ROLL;C300||Cotton wool|PACK;D400||Aspirin|TAB;E500||Eye drops|BTL;F600||Green tea|BOX;"
                + "G700||Gauze|ROLL;H800||Hot pack|2.3;[J900||Iodine|1.3]", wpRows());
        // Select ticks every row currently shown.
        driver.findElement(By.xpath("//label[text()='Select']")).click();
        // The click puts focus back inside the dialog, so ENTER reaches it.
        driver.findElement(By.cssSelector(".gwt-DialogBox input.tran-TextBox")).click();
        keys(Keys.ENTER);
        // The result holds the unrounded units and leaves out A100, which was scrolled out of view
        // when Select was clicked.
        waitText("mwpResult", "B200,Bandage,ROLL;C300,Cotton wool,PACK;D400,Aspirin,TAB;E500,Eye drops,BTL;F600,Green tea,BOX;"
                + "G700,Gauze,ROLL;H800,Hot pack,2.345;J900,Iodine,1.25");
    }
}
