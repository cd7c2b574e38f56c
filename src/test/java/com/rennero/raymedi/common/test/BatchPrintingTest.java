/*
 * Drives the batch printing page in a browser against a test database. Each test seeds the tables
 * through openScreen, opens the page, and picks a batch type and a print type from the first two
 * select boxes. It then checks the parameter rows, the LOV dialog, the column set-up dialogs, the
 * address of the report window and the rows those dialogs write. The helpers find things by
 * visible text: a parameter's input is the third cell of the row with a matching label, and a
 * button is found by its caption. A report opens in a second window, whose address popup reads
 * before closing it and returning to the main window.
 */
package com.rennero.raymedi.common.test;

import static org.junit.Assert.*;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/** The batch printing screen batchprinting.do. */
public class BatchPrintingTest extends BrowserTestBase {

    /**
     * Dates are typed and expected as dd-MM-yyyy, the form in which the date rows show their
     * values.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Both values are computed once when the class loads, so a run that crosses midnight still
     * compares against the earlier day.
     */
    static final String TODAY = LocalDate.now().format(DMY), TOMORROW = LocalDate.now().plusDays(1).format(DMY);
    /**
     * The column list of ERP_OUTBOUND_SEG_FIELD; callers append one or more value tuples to it.
     */
    static final String SEG = "INSERT INTO ERP_OUTBOUND_SEG_FIELD(OUT_MASTER_ID, OUT_SEGMENT_ID, OUT_GEN_TYPE, "
            + "OUT_COLUMN_NAME, DISP_COLUMN_NAME, COLUMN_NO, XML_GEN_TYPE, OUT_DATA_TYPE, AJAX_ID, HREF_LINK, FIELD_QUERY) VALUES ";

    private void openScreen() throws Exception {
        // Seeds four customers, a customer LOV and an LOV that returns no rows, and two batch
        // types, 529010 and 529020. Type 529010 gets three header fields in segment 1, two detail
        // fields in segment 2, two date parameters and two LOV parameters. In the tests below, a
        // field stored with XML_GEN_TYPE 2 shows ticked and one with 3 shows unticked. For an LOV
        // parameter, AJAX_ID holds the query id, a column and the dialog caption, HREF_LINK holds
        // the shown column and the sent column, and FIELD_QUERY holds the column titles.
        sql("CREATE TABLE CUST (CUST_CODE VARCHAR(20), CUST_NAME VARCHAR(50), CUST_ID VARCHAR(10))",
                "INSERT INTO CUST VALUES ('C1', 'ACME TRADING', '11'), ('C2', 'BETA STORES', '22'), "
                        + "('C3', 'ACME NORTH', '33'), ('C4', 'NORTH STAR', '44')",
                "INSERT INTO AJAX_QUERY VALUES ('cust_lov', 'SELECT CUST_NAME, CUST_ID, CUST_CODE FROM CUST ORDER BY CUST_NAME')",
                "INSERT INTO AJAX_QUERY VALUES ('empty_lov', 'SELECT CUST_NAME, CUST_ID FROM CUST WHERE 1=0')",
                "INSERT INTO HQ_BATCHPRINT_INFO VALUES (529010, 'SALES_INVOICE'), (529020, 'STOCK_LIST')",
                "INSERT INTO ERP_OUTBOUND_MASTER VALUES (529010, 'erp'), (529020, 'erp')",
                SEG + "(529010, 1, 'FIELD', 'INV_NO', 'INVOICE_NO', 1, 2, null, null, null, null),"
                        + "(529010, 1, 'FIELD', 'INV_DATE', 'INVOICE_DATE', 2, 3, null, null, null, null),"
                        + "(529010, 1, 'FIELD', 'CUST', 'CUSTOMER_NAME', 3, 2, null, null, null, null),"
                        + "(529010, 2, 'FIELD', 'ITEM', 'ITEM_NAME', 1, 2, null, null, null, null),"
                        + "(529010, 2, 'FIELD', 'QTY', 'QUANTITY', 2, 2, null, null, null, null),"
                        + "(529010, 1, 'PARAM', 'FROMDATE', null, null, null, 'DATE', null, null, null),"
                        + "(529010, 1, 'PARAM', 'TODATE', null, null, null, 'DATE', null, null, null),"
                        + "(529010, 1, 'PARAM', 'CUSTOMER_ID', null, null, null, 'UIGWTPARAM', "
                        + "'cust_lov,CUST_NAME,Select Customer', 'CUST_NAME,CUST_ID', 'Customer,Customer Id'),"
                        + "(529010, 1, 'PARAM', 'REGION_ID', null, null, null, 'UIGWTPARAM', "
                        + "'empty_lov,CUST_NAME,Select Region', 'CUST_NAME,CUST_ID', 'Region,Region Id')");
        open("batchprinting.do", "batchprintinglist");
    }

    private void choose(String type) {
        // Index 0 is the batch type select; the type SALES_INVOICE is listed there as SALES
        // INVOICE.
        new Select(driver.findElements(By.tagName("select")).get(0)).selectByVisibleText(type);
    }

    private void printType(String type) {
        // Index 1 is the print type select that appears once a batch type is chosen.
        new Select(driver.findElements(By.tagName("select")).get(1)).selectByVisibleText(type);
    }

    private WebElement row(String label) {
        // Returns whatever element sits in the third cell of the row whose label div matches
        // exactly.
        return driver.findElement(By.xpath("//tr[td/div[text()='" + label + "']]/td[3]/*"));
    }

    private void click(String button) {
        driver.findElement(By.xpath("//button[text()='" + button + "']")).click();
    }

    private WebElement lovBox(String label) {
        WebElement b = row(label);
        // The box is clicked first so that the keys sent next reach it.
        b.click();
        return b;
    }

    private List<WebElement> lovRows() {
        return driver.findElements(By.cssSelector(".gwt-DialogBox .gwt-scrolltable-row"));
    }

    private String filter(String text) throws InterruptedException {
        WebElement f = waitFor(By.cssSelector(".gwt-DialogBox input[title='Text Search']"));
        f.clear();
        // For an empty filter a backspace is sent, so that a key still reaches the box after it is
        // cleared.
        f.sendKeys(text.isEmpty() ? Keys.BACK_SPACE : text);
        Thread.sleep(800); // past the filter delay
        List<WebElement> count = driver.findElements(By.cssSelector(".gwt-DialogBox .gwt-Label-LOVRecCount"));
        // Gives the count label's text, such as 1/2 or 0/0, or closed when the dialog has gone and
        // there is no label left.
        return count.isEmpty() ? "closed" : count.get(0).getText();
    }

    /** The address of the window the screen opened; closes it. */
    private String popup() {
        String main = driver.getWindowHandle();
        // Waits until the screen has opened a second window, then switches to the one that is not
        // the main window.
        new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> d.getWindowHandles().size() > 1);
        for (String h : driver.getWindowHandles()) {
            if (!h.equals(main)) {
                driver.switchTo().window(h);
            }
        }
        // A new window starts on an about: page, so this waits until it has the real report
        // address.
        new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> !d.getCurrentUrl().startsWith("about:"));
        String u = driver.getCurrentUrl();
        driver.close();
        driver.switchTo().window(main);
        // Keeps only the part after /erp/, so a window at
        // .../erp/hqbatchprinting.view?DTL_TRANID=529020 gives
        // hqbatchprinting.view?DTL_TRANID=529020.
        return u.substring(u.indexOf("/erp/") + 5);
    }

    private String report() {
        click("Generate Report");
        return popup();
    }

    @Test
    public void choosingATypeShowsItsParameterRows() throws Exception {
        openScreen();
        choose("SALES INVOICE");
        // Both date parameters start out at today's date.
        assertEquals(TODAY, row("From Date").getAttribute("value"));
        assertEquals(TODAY, row("To Date").getAttribute("value"));
        assertEquals("input", row("Customer").getTagName());
        assertEquals("input", row("Region").getTagName());
        assertTrue(row("Print Type").getText().contains("Customised Print"));
        // Choosing the empty entry removes the parameter rows again.
        choose("");
        assertTrue(driver.findElements(By.xpath("//div[text()='From Date' or text()='Customer']")).isEmpty());
    }

    @Test
    public void lovPickReachesTheReport() throws Exception {
        openScreen();
        choose("SALES INVOICE");
        lovBox("Customer").sendKeys(Keys.ENTER);
        waitFor(By.xpath("//div[@class='Caption' and text()='Select Customer']"));
        // The row selector finds two elements for each record, so the count is halved to get the
        // four customers.
        assertEquals(4, lovRows().size() / 2);
        List<WebElement> titles = driver.findElements(By.cssSelector(".gwt-DialogBox .gwt-scrolltable-header"));
        // The second column's title comes from the second entry of FIELD_QUERY, Customer Id.
        assertEquals("Customer Id", titles.get(1).getText());
        // ZZ matches nothing, so the label reads 0/0 and no rows are listed; an empty filter
        // brings back all four rows.
        assertEquals("0/0", filter("ZZ"));
        assertTrue(lovRows().isEmpty());
        assertEquals("1/4", filter(""));
        // A double click on a row picks it and closes the dialog.
        new Actions(driver).doubleClick(driver.findElement(By.xpath("//div[text()='BETA STORES']"))).perform();
        new WebDriverWait(driver, Duration.ofSeconds(5)).until(d -> lovRows().isEmpty());
        assertEquals("BETA STORES", row("Customer").getAttribute("value"));
        printType("Default Print");
        // fromdate and todate carry the date rows, and CUSTOMER_ID gets 22, the CUST_ID of BETA
        // STORES, not the name shown in the box.
        assertEquals("hqbatchprinting.view?DTL_TRANID=529010&fromdate=" + TODAY + "&todate=" + TODAY
                + "&CUSTOMER_ID=22", report());
        // A backspace in the LOV box clears the choice, and the report address then leaves out
        // CUSTOMER_ID.
        lovBox("Customer").sendKeys(Keys.BACK_SPACE);
        assertEquals("", row("Customer").getAttribute("value"));
        assertFalse(report().contains("CUSTOMER_ID"));
        // empty_lov returns no rows, so trying to open its dialog gives an alert instead.
        lovBox("Region").sendKeys(" ");
        assertEquals("No Records to display", alertText());
    }

    @Test
    public void columnSetUpUpdatesTheSegmentFields() throws Exception {
        openScreen();
        choose("SALES INVOICE");
        printType("Default Print");
        choose("STOCK LIST"); // listeners stay registered once
        choose("SALES INVOICE");
        printType("Default Print");
        click("Header Configuration");
        waitFor(By.xpath("//div[@class='Caption' and text()='Select Header Columns']"));
        assertTrue(driver.findElement(By.xpath("//label[text()='Invoice No']/../input")).isSelected());
        assertFalse(driver.findElement(By.xpath("//label[text()='Invoice Date']/../input")).isSelected());
        driver.findElement(By.xpath("//label[text()='Invoice No']")).click();
        driver.findElement(By.xpath("//label[text()='Invoice Date']")).click();
        click("Save");
        assertEquals("Updated Succesfully", alertText());
        Thread.sleep(500);
        assertNull(ExpectedConditions.alertIsPresent().apply(driver)); // one Save, one update
        // Invoice No starts ticked with 2 and Invoice Date unticked with 3; clicking both labels
        // flips them, and Save writes them back as 3 and 2.
        String q = "SELECT XML_GEN_TYPE FROM ERP_OUTBOUND_SEG_FIELD WHERE DISP_COLUMN_NAME=";
        assertEquals("3", value(q + "'INVOICE_NO'"));
        assertEquals("2", value(q + "'INVOICE_DATE'"));
        click("Detail Configuration");
        waitFor(By.xpath("//div[@class='Caption' and text()='Select Detail Columns']"));
        driver.findElement(By.xpath("//label[text()='Item Name']")).click();
        // The down arrow moves the selected Item Name below Quantity, and the new COLUMN_NO values
        // are checked at once, with no Save.
        driver.findElement(By.xpath("//img[contains(@src,'dowArrowBtn20')]/..")).click();
        q = "SELECT COLUMN_NO FROM ERP_OUTBOUND_SEG_FIELD WHERE DISP_COLUMN_NAME=";
        List<WebElement> labels = driver.findElements(By.cssSelector(".gwt-DialogBox label"));
        assertEquals("Quantity", labels.get(0).getText());
        assertEquals("Item Name", labels.get(1).getText());
        assertEquals("2", value(q + "'ITEM_NAME'"));
        assertEquals("1", value(q + "'QUANTITY'"));
        // The up arrow puts Item Name back in first place and restores both numbers.
        driver.findElement(By.xpath("//img[contains(@src,'upArrowBtn20')]/..")).click();
        assertEquals("Item Name", labels.get(0).getText());
        assertEquals("1", value(q + "'ITEM_NAME'"));
        assertEquals("2", value(q + "'QUANTITY'"));
    }

    @Test
    public void movedColumnsKeepTheirTicks() throws Exception {
        openScreen();
        // The doubled quote stores CUSTOMER'S_NAME, which the dialog later shows as Customer's
        // Name, so a quote in a name is tested through the dialog.
        sql("UPDATE ERP_OUTBOUND_SEG_FIELD SET DISP_COLUMN_NAME='CUSTOMER''S_NAME' WHERE OUT_COLUMN_NAME='CUST'");
        choose("SALES INVOICE");
        printType("Default Print");
        click("Header Configuration");
        WebElement no = waitFor(By.xpath("//label[text()='Invoice No']"));
        no.click();
        no.click(); // selected, still ticked
        // Moving Invoice No below Invoice Date must carry its tick along with it.
        driver.findElement(By.xpath("//img[contains(@src,'dowArrowBtn20')]/..")).click();
        List<WebElement> boxes = driver.findElements(By.cssSelector(".gwt-DialogBox input"));
        assertFalse(boxes.get(0).isSelected()); // Invoice Date
        assertTrue(boxes.get(1).isSelected());
        click("Save");
        assertEquals("Updated Succesfully", alertText());
        String q = "SELECT XML_GEN_TYPE FROM ERP_OUTBOUND_SEG_FIELD WHERE DISP_COLUMN_NAME=";
        // After the move and Save, INVOICE_NO is stored as ticked (2) and INVOICE_DATE as unticked
        // (3).
        assertEquals("2", value(q + "'INVOICE_NO'"));
        assertEquals("3", value(q + "'INVOICE_DATE'"));
        click("Header Configuration");
        WebElement cust = waitFor(By.xpath("//label[text()=\"Customer's Name\"]"));
        cust.click();
        cust.click();
        // Moving Customer's Name up from third place gives it COLUMN_NO 2.
        driver.findElement(By.xpath("//img[contains(@src,'upArrowBtn20')]/..")).click();
        assertEquals("2", value("SELECT COLUMN_NO FROM ERP_OUTBOUND_SEG_FIELD WHERE OUT_COLUMN_NAME='CUST'"));
    }

    @Test
    public void aNewTypeStartsWithoutTheOldTypesChoices() throws Exception {
        openScreen();
        // Adds two unticked header fields to STOCK LIST for this test only.
        sql(SEG + "(529020, 1, 'FIELD', 'CODE', 'ITEM_CODE', 1, 3, null, null, null, null),"
                + "(529020, 1, 'FIELD', 'DESC', 'ITEM_DESC', 2, 3, null, null, null, null)");
        choose("SALES INVOICE");
        lovBox("Customer").sendKeys(Keys.ENTER);
        new Actions(driver).doubleClick(waitFor(By.xpath("//div[text()='BETA STORES']"))).perform();
        new WebDriverWait(driver, Duration.ofSeconds(5)).until(d -> lovRows().isEmpty());
        printType("Default Print");
        click("Header Configuration");
        waitFor(By.xpath("//label[text()='Invoice Date']")).click(); // ticked and selected
        click("Close");
        choose("STOCK LIST");
        printType("Default Print");
        // STOCK LIST has no parameters, so the customer chosen under SALES INVOICE must not reach
        // its report address.
        assertEquals("hqbatchprinting.view?DTL_TRANID=529020", report());
        click("Header Configuration");
        waitFor(By.xpath("//img[contains(@src,'upArrowBtn20')]/..")).click(); // nothing selected here
        click("Save");
        assertEquals("Updated Succesfully", alertText());
        String q = " FROM ERP_OUTBOUND_SEG_FIELD WHERE DISP_COLUMN_NAME='ITEM_DESC'";
        // Nothing was selected, so the arrow moved nothing: ITEM_DESC keeps COLUMN_NO 2 and stays
        // unticked with 3, and the tick made under SALES INVOICE does not carry over.
        assertEquals("2", value("SELECT COLUMN_NO" + q));
        assertEquals("3", value("SELECT XML_GEN_TYPE" + q));
    }

    @Test
    public void reportPrintAndDesignOpenTheirPages() throws Exception {
        openScreen();
        choose("SALES INVOICE");
        printType("Customised Print");
        String dates = "hqbatchprinting.view?DTL_TRANID=529010&fromdate=" + TODAY + "&todate=" + TODAY;
        click("Print Preview");
        // Customised Print adds customisedprint=1, and Generate Print adds print=true after it.
        assertEquals(dates + "&customisedprint=1", popup());
        click("Generate Print");
        assertEquals(dates + "&customisedprint=1&print=true", popup());
        click("Print Design");
        // Print Design opens the design page for the id of the chosen type.
        assertEquals("preprintdesign.do?master_id=529010", popup());
        choose("STOCK LIST"); // the print type goes back to none
        click("Generate Print");
        // With no print type chosen, printing is refused with an alert.
        assertEquals("Kindly choose the Print Type!!!!!", alertText());
    }

    @Test
    public void dateChecks() throws Exception {
        openScreen();
        choose("SALES INVOICE");
        printType("Default Print");
        row("To Date").clear();
        row("To Date").sendKeys(TOMORROW);
        click("Generate Report");
        // A To Date of tomorrow is refused.
        assertEquals("Kindly Enter To Date Correctly", alertText());
        row("To Date").clear();
        row("To Date").sendKeys(TODAY);
        row("From Date").clear();
        row("From Date").sendKeys(TOMORROW);
        click("Generate Report");
        // A From Date of tomorrow, later than the To Date of today, is refused too.
        assertEquals("Kindly Enter From Date Correctly", alertText());
        choose("STOCK LIST"); // no FROMDATE param: no dates
        printType("Default Print");
        assertEquals("hqbatchprinting.view?DTL_TRANID=529020", report());
    }

    @Test
    public void lovFilterRules() throws Exception {
        openScreen();
        choose("SALES INVOICE");
        // A space in the LOV box opens the dialog with the full list.
        lovBox("Customer").sendKeys(" ");
        waitFor(By.cssSelector(".gwt-DialogBox input[title='Text Search']"));
        assertEquals("1/2", filter("acme")); // prefix, any case
        assertEquals("1/1", filter("NORTH"));
        assertEquals("1/2", filter("%NORTH")); // contains
        assertEquals("1/1", filter("BETA")); // one row, not exact: stays open
        assertEquals("closed", filter("beta stores")); // one exact row: picked
        assertEquals("BETA STORES", row("Customer").getAttribute("value"));
        // Backspace clears the chosen customer, and Enter opens the dialog again.
        lovBox("Customer").sendKeys(Keys.BACK_SPACE, Keys.ENTER);
        assertEquals("1/2", filter("%NORTH"));
        // Arrow down then Enter picks NORTH STAR, the second of the two matches in name order.
        driver.switchTo().activeElement().sendKeys(Keys.ARROW_DOWN, Keys.ENTER);
        new WebDriverWait(driver, Duration.ofSeconds(5)).until(d -> lovRows().isEmpty());
        assertEquals("NORTH STAR", row("Customer").getAttribute("value"));
        printType("Default Print");
        // 44 is the CUST_ID of NORTH STAR.
        assertTrue(report().endsWith("&CUSTOMER_ID=44"));
    }
}
