/*
 * Drives the pre-print pages in the browser and checks both what they show and what they write to
 * MED_BATCHPRINT_HDR and MED_BATCHPRINT_DTL. stored() seeds profile 7 with a header row and four
 * placed fields, and the helpers address the form by position: boxes() and list() index the tab
 * panel's inputs and selects, cms() reads the first seven inputs as one line, and save() clicks
 * Save and returns the alert it raises. Pages show sizes in centimetres while the tables hold
 * pixels; the asserted pairs fit roughly 37.8 pixels per centimetre, so 600 shows as 15.88 and 10
 * is saved as 378. row() reads back writes that may land shortly after an alert is answered, and
 * section() tells from screen position which band a field is drawn in.
 */
package com.rennero.raymedi.common.test;

import static org.junit.Assert.*;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/** Pre-print designer and details (preprintdesign.do, preprintdetails.do): details, design, labels and values, and the rules they rest on. */
public class PrePrintDesignTest extends BrowserTestBase {

    /**
     * Leaves the remaining header values and the closing parenthesis to the caller; every seeded
     * header is profile 'Invoice' under OB_ID 7.
     */
    private static final String HDR = "INSERT INTO MED_BATCHPRINT_HDR VALUES (7,'Invoice',";

    /**
     * Seeds a 600 by 450 pixel header whose bands of 120, 210 and 120 add up to the paper height.
     * It adds fields in all three bands and one ERP_OUTBOUND_SEG_FIELD row for segment 2, which
     * the detail band's View values menu later offers as Item Name.
     */
    private void stored() throws Exception {
        sql(HDR + "600,450,120,210,120,10,1,0,1,1)",
                "INSERT INTO MED_BATCHPRINT_DTL VALUES (7,1,1,1,'Bill No',40,20,'Verdana','16px','Bold','120px','center',2,8,1,1)",
                "INSERT INTO MED_BATCHPRINT_DTL VALUES (7,1,2,1,'Bill Number',200,20,'Arial','12px','Normal','100px','left',0,4,0,0)",
                "INSERT INTO MED_BATCHPRINT_DTL VALUES (7,2,1,1,'Item',10,10,'Arial','12px','Normal','100px','left',0,4,0,0)",
                "INSERT INTO MED_BATCHPRINT_DTL VALUES (7,3,1,1,'Total',30,40,'Courier','12px','Normal','100px','left',4,4,0,0)",
                "INSERT INTO ERP_OUTBOUND_SEG_FIELD(OUT_MASTER_ID,OUT_SEGMENT_ID,OUT_GEN_TYPE,DISP_COLUMN_NAME) VALUES (7,2,'FIELD','ITEM_NAME')");
    }

    private List<WebElement> boxes() {
        // Indexes follow document order: 0 is the profile name, then 1 to 6 hold width, height,
        // the three band heights and the detail rows, in the order saveChecksAlertInTheCodedOrder
        // fills them.
        return driver.findElements(By.cssSelector(".gwt-TabPanelBottom input"));
    }

    private Select list(int i) {
        return new Select(driver.findElements(By.cssSelector(".gwt-TabPanelBottom select")).get(i));
    }

    private void type(int box, String text) {
        // Clears first so the typed text replaces whatever a preset or a stored row put there.
        boxes().get(box).clear();
        boxes().get(box).sendKeys(text);
    }

    private String cms() {
        StringBuilder b = new StringBuilder();
        // Only the first seven inputs count. Empty values still add a space, so an empty form
        // gives seven spaces that trim() reduces to an empty string.
        for (WebElement e : boxes().subList(0, 7)) {
            b.append(e.getAttribute("value")).append(' ');
        }
        return b.toString().trim();
    }

    private String save() {
        // Every save in these tests ends in an alert, either success or a validation message, and
        // alertText() accepts it. A save that raises none fails after the 10-second alert wait.
        driver.findElement(By.xpath("//button[text()='Save']")).click();
        return alertText();
    }

    /** The row's columns joined by commas; waits a little for a write made after a prompt or confirm. */
    private String row(String cols, String where) throws Exception {
        // Joins the columns with H2's || operator, so "A,B" becomes A||','||B and one string comes
        // back. The where argument supplies the table suffix and any WHERE clause.
        String q = "SELECT " + cols.replace(",", "||','||") + " FROM MED_BATCHPRINT_" + where, v = value(q);
        // Retries up to 20 times at 100 ms, about 2 seconds, but only while the result is null. A
        // check that a deleted row is gone therefore waits out the full time.
        for (int i = 0; v == null && i < 20; i++) {
            Thread.sleep(100);
            v = value(q);
        }
        return v;
    }

    private WebElement label(String text) {
        // Matches both label and value fields, since the value class also starts with
        // gwt-Labeldtlbprint.
        return waitFor(By.xpath("//div[starts-with(@class,'gwt-Labeldtlbprint') and text()='" + text + "']"));
    }

    private void menu(WebElement target, int x, int y, String entry) {
        // The offset puts the right-click at a point relative to the target, so the menu can be
        // opened over empty space in the same band.
        new Actions(driver).moveToElement(target, x, y).contextClick().perform();
        waitFor(By.xpath("//a[text()='" + entry + "']")).click();
    }

    private WebElement designTab(String label) {
        // Waiting for the given field also proves the stored rows have been drawn on the design
        // tab.
        driver.findElement(By.xpath("//div[text()='Pre-Print design']")).click();
        return label(label);
    }

    /** Which section (1 header, 2 detail, 3 footer of heights 120/210/120) a label is drawn in. */
    private int section(WebElement e) {
        // Positions are measured from the top of the Pre Print Tool banner, so the result does not
        // depend on where the page places the designer.
        int dy = e.getRect().getY() - driver.findElement(By.xpath("//div[text()='Pre Print Tool']")).getRect().getY();
        // The bounds take the header to start 25 pixels below the banner and the bands to follow
        // in order. With the seeded heights the header ends at 145 and the detail band at 355, so
        // Bill No at top 20 sits near 45 and counts as section 1.
        return dy < 25 + 120 ? 1 : dy < 25 + 330 ? 2 : 3;
    }

    @Test
    public void a_detailsTabShowsTheStoredRowAndSavesIt() throws Exception {
        stored();
        open("preprintdesign.do?master_id=7", "preprintcreation");
        // The seeded pixels in centimetres: 600 becomes 15.88 and 120 becomes 3.18. The last
        // figure is the count of 10 detail rows, which is not converted.
        assertEquals("Invoice 15.88 11.91 3.18 5.56 3.18 10", cms());
        assertEquals("Customised Print", list(0).getFirstSelectedOption().getText());
        // With Customised Print the paper size list is hidden and the width box stays editable.
        assertFalse(list(1).getWrappedElement().isDisplayed());
        assertNull(boxes().get(1).getAttribute("readonly"));
        assertEquals("2", list(3).getFirstSelectedOption().getText());
        // Only Header hides the fourth list, and switching back shows it again.
        list(2).selectByVisibleText("Only Header");
        assertFalse(list(3).getWrappedElement().isDisplayed());
        list(2).selectByVisibleText("Header/Footer in all Pages");
        assertTrue(list(3).getWrappedElement().isDisplayed());
        list(0).selectByVisibleText("Default Print");
        // Default Print with A4 fills in the A4 preset and locks the width.
        list(1).selectByVisibleText("A4");
        assertEquals("true", boxes().get(1).getAttribute("readonly"));
        assertEquals("Saved Succesfully", save());
        // The A4 preset of 20.2 by 27.0 cm with bands of 7.5, 12.0 and 7.5 is saved as 764, 1021,
        // 284, 454 and 284 pixels. Each is near the centimetres times 37.8, for example 20.2 ×
        // 37.8 = 763.6. Default Print is stored as PAPERTYPE_ID 0 and A4 as PAPERSIZE_ID 3.
        assertEquals("Invoice,764,1021,284,454,284,10,0,3,1,1", row("PROFILE_NAME,PAPER_WIDTH,PAPER_HEIGHT,HEADER_HEIGHT,"
                + "DETAIL_HEIGHT,FOOTER_HEIGHT,NOOFDETAILROWS,PAPERTYPE_ID,PAPERSIZE_ID,PRINTTYPE_ID,NOOFCOPIES", "HDR"));
        WebElement banner = waitFor(By.xpath("//div[text()='Pre Print Tool']"));
        // After saving, the designer's table takes the saved paper width of 764 pixels.
        assertEquals(764, banner.findElement(By.xpath("ancestor::table[1]")).getSize().getWidth());
    }

    @Test
    public void b_designTabShowsStoredFieldsAndInsertsLabelsAndValues() throws Exception {
        stored();
        open("preprintdesign.do?master_id=7", "preprintcreation");
        WebElement bill = designTab("Bill No");
        String style = bill.getAttribute("style");
        // The stored position, font and width come through as inline style on the drawn label.
        assertTrue(style, style.contains("left: 40px; top: 20px") && style.contains("font-family: Verdana; font-size: 16px; "
                + "font-weight: bold; text-align: center") && style.contains("width: 120px"));
        // Each seeded field lands in the band named by its section number.
        assertEquals(1, section(bill));
        assertEquals(1, section(label("Bill Number")));
        assertEquals(2, section(label("Item")));
        assertEquals(3, section(label("Total")));
        assertTrue(label("Total").getAttribute("style").contains("left: 30px; top: 40px; width: 100px; font-family: Courier"));

        // Right-clicks inside the header, away from Bill No itself, so the new label is placed in
        // that band.
        menu(bill, 200, 40, "Insert label");
        // Insert label asks for the name through a prompt, which is filled in before it is
        // accepted.
        new WebDriverWait(driver, Duration.ofSeconds(5)).until(ExpectedConditions.alertIsPresent()).sendKeys("Due Date");
        driver.switchTo().alert().accept();
        WebElement due = label("Due Date");
        assertEquals(1, section(due));
        // The new header label is stored where it is drawn, with ID 2, LABEL_VALUE 1 and a 12px
        // font.
        assertEquals(due.getCssValue("left").replace("px", "") + "," + due.getCssValue("top").replace("px", "") + ",2,1,12px",
                row("POSITIONX,POSITIONY,ID,LABEL_VALUE,FONT_SIZE", "DTL WHERE LABEL_NAME='Due Date' AND DTL_SECTION=1 AND ID=2"));

        // View values on the detail band lists the segment 2 fields from ERP_OUTBOUND_SEG_FIELD;
        // clicking Item Name drops it in as a value.
        menu(label("Item"), 200, 60, "View values");
        waitFor(By.xpath("//div[contains(@class,'dragdrop-handle') and normalize-space()='Item Name']")).click();
        WebElement value = label("Item Name");
        assertTrue(value.getAttribute("class").startsWith("gwt-Labeldtlbprintval "));
        assertEquals(2, section(value));
        // The value is stored with LABEL_VALUE 2 and ID 1. TRIM means spaces around the stored
        // name do not break the match.
        assertEquals("1", row("ID", "DTL WHERE TRIM(LABEL_NAME)='Item Name' AND DTL_SECTION=2 AND LABEL_VALUE=2"));
    }

    @Test
    public void c_labelsMoveRenameDeleteAndTakeSettings() throws Exception {
        stored();
        open("preprintdesign.do?master_id=7", "preprintcreation");
        WebElement bill = designTab("Bill No");
        // Bill No is the seeded header label with ID 1.
        String where = "DTL WHERE DTL_SECTION=1 AND LABEL_VALUE=1 AND ID=1";
        bill.click();
        // Each arrow press moves the focused label by one pixel: two presses right and one down
        // take 40,20 to 42,21.
        new Actions(driver).sendKeys(Keys.ARROW_RIGHT).sendKeys(Keys.ARROW_RIGHT).sendKeys(Keys.ARROW_DOWN).perform();
        assertEquals("42,21", row("POSITIONX,POSITIONY", where));
        int x = bill.getRect().getX(), y = bill.getRect().getY();
        new Actions(driver).dragAndDropBy(bill, 30, 15).perform();
        // On screen, the drag moves the label by exactly 30 by 15 pixels.
        assertEquals((x + 30) + "," + (y + 15), bill.getRect().getX() + "," + bill.getRect().getY());
        bill.click();
        new Actions(driver).moveByOffset(0, 300).perform();
        // The stored position is the keyboard result plus the drag: 42+30 and 21+15.
        assertEquals("72,36", row("POSITIONX,POSITIONY", where));

        menu(bill, 0, 0, "Rename Label");
        // Ok with an empty caption is refused with an alert, and nothing is renamed.
        driver.findElement(By.xpath("//button[text()='Ok']")).click();
        assertEquals("Kindly enter the New Caption", alertText());
        driver.switchTo().activeElement().sendKeys("Invoice No");
        driver.findElement(By.xpath("//button[text()='Ok']")).click();
        assertEquals("Invoice No", bill.getText());
        // The rename shows on the page at once and is written to LABEL_NAME.
        assertEquals("Invoice No", row("LABEL_NAME", where));

        menu(bill, 0, 0, "Show Settings");
        WebElement width = waitFor(By.xpath("//div[text()=' in Pixels']/preceding::input[1]"));
        // The settings dialog opens with the stored width of 120, without its px unit.
        assertEquals("120", width.getAttribute("value"));
        width.clear();
        driver.findElement(By.xpath("//button[text()='Apply']")).click();
        // An empty width and a zero width are refused with separate alerts, in that order.
        assertEquals("Kindly enter the Field Width", alertText());
        width.sendKeys("0");
        driver.findElement(By.xpath("//button[text()='Apply']")).click();
        assertEquals("Kindly enter the Field Width greater than Zero", alertText());
        width.clear();
        width.sendKeys("150");
        // The union comes back in document order: the three selects before the width box, then the
        // one after it. The choices below treat them as font, size, weight and alignment.
        List<WebElement> lists = width.findElements(By.xpath("preceding::select[position()<=3] | following::select[1]"));
        new Select(lists.get(0)).selectByVisibleText("Courier");
        new Select(lists.get(1)).selectByVisibleText("20px");
        new Select(lists.get(2)).selectByVisibleText("Normal");
        new Select(lists.get(3)).selectByVisibleText("Right");
        driver.findElement(By.xpath("//button[text()='Apply']")).click();
        // Apply writes both the CSS texts and the positions in the lists they were chosen from.
        assertEquals("Courier,20px,Normal,150px,right,4,12,0,2", row("FONT_STYLE,FONT_SIZE,FONT_WEIGHT,FONT_WIDTH,FONT_ALIGN,"
                + "FONT_STYLE_ID,FONT_SIZE_ID,FONT_WEIGHT_ID,FONT_ALIGN_ID", where));
        String style = bill.getAttribute("style");
        // The drawn label takes the same settings at once.
        assertTrue(style, style.contains("width: 150px; font-family: Courier; font-size: 20px; font-weight: normal; text-align: right"));

        menu(bill, 0, 0, "Delete Field");
        // Accepting the confirm deletes the field. The wait covers its removal from the page, and
        // row() polls until the row is gone.
        assertEquals("Are you sure to Delete this Field", alertText());
        new WebDriverWait(driver, Duration.ofSeconds(5)).until(ExpectedConditions.invisibilityOf(bill));
        assertNull(row("ID", where));
    }

    @Test
    public void d_detailsPageShowsTheFormAndInsertsTheRow() throws Exception {
        open("preprintdetails.do?master_id=9", "preprintdtlcreation");
        // OB_ID 9 has no seeded header row, so the form starts empty.
        assertEquals("", cms());
        type(0, "Receipt");
        list(0).selectByVisibleText("Customised Print");
        // The six boxes after the name are width, height, header, detail and footer in
        // centimetres, then 5 detail rows. The bands 5+10+5 equal the height of 20.
        String[] cm = {"10", "20", "5", "10", "5", "5"};
        for (int i = 0; i < cm.length; i++) {
            type(i + 1, cm[i]);
        }
        list(2).selectByVisibleText("Only Header");
        assertEquals("Saved Succesfully", save());
        // Centimetres become pixels at 37.8 each: 10 gives 378, 20 gives 756 and 5 gives 189.
        // Customised Print is stored as PAPERTYPE_ID 1 and Only Header as PRINTTYPE_ID 2.
        assertEquals("Receipt,378,756,189,378,189,5,1,0,2,0", row("PROFILE_NAME,PAPER_WIDTH,PAPER_HEIGHT,HEADER_HEIGHT,"
                + "DETAIL_HEIGHT,FOOTER_HEIGHT,NOOFDETAILROWS,PAPERTYPE_ID,PAPERSIZE_ID,PRINTTYPE_ID,NOOFCOPIES", "HDR WHERE OB_ID=9"));
    }

    @Test
    public void saveChecksAlertInTheCodedOrder() throws Exception {
        open("preprintdesign.do?master_id=9", "preprintcreation");
        // Each save reports only the first empty box, so every pass checks one alert and then
        // fills exactly that box.
        String[] alerts = {"Profile Name", "Paper Width", "Paper Height", "Header Height", "Detail Height", "Footer Height", "Details Rows"};
        // Heights of 5, 10 and 4 add up to 19 against a paper height of 20, so the next save fails
        // the sum check.
        String[] input = {"P", "10", "20", "5", "10", "4", "5"};
        for (int i = 0; i < alerts.length; i++) {
            assertEquals("Kindly enter the " + alerts[i], save());
            type(i, input[i]);
        }
        assertEquals("Paper Total Height does not match", save());
        // A footer of 5 makes 5+10+5 equal 20, which moves validation on to the lists.
        type(5, "5");
        assertEquals("Kindly choose the Paper size!!!", save());
        list(0).selectByVisibleText("Customised Print");
        assertEquals("Kindly choose the Print Type!!!", save());
        // No save got past validation, so no header row exists.
        assertNull(row("OB_ID", "HDR"));
    }

    @Test
    public void storedPixelsShowAsCentimetresAndSaveBackUnchanged() throws Exception {
        // These pixel values convert to centimetres with at most one decimal.
        sql(HDR + "1557,2143,567,1009,567,12,0,1,3,0)");
        open("preprintdetails.do?master_id=7", "preprintdtlcreation");
        // Values are rounded to two decimals and trailing zeros are dropped: 1557 gives 41.2 and
        // 567 gives 15.
        assertEquals("Invoice 41.2 56.7 15 26.7 15 12", cms());
        assertEquals("A2|Header/Footer Only Once", list(1).getFirstSelectedOption().getText() + "|"
                + list(2).getFirstSelectedOption().getText());
        // With a preset paper size, the height box is read-only too.
        assertEquals("true", boxes().get(2).getAttribute("readonly"));
        assertEquals("Saved Succesfully", save());
        // Saving without edits writes the original pixels back rather than reconverting the
        // rounded centimetres.
        assertEquals("1557,2143,567,1009,567", row("PAPER_WIDTH,PAPER_HEIGHT,HEADER_HEIGHT,DETAIL_HEIGHT,FOOTER_HEIGHT", "HDR"));
    }

    @Test
    public void storedHeightsThatAddUpSaveThoughTheirCentimetresAreRoundedApart() throws Exception {
        stored();
        open("preprintdetails.do?master_id=7", "preprintdtlcreation");
        // The shown bands 3.18+5.56+3.18 make 11.92 against a height of 11.91, yet the save passes
        // because the pixels 120+210+120 do add up to 450.
        assertEquals("Invoice 15.88 11.91 3.18 5.56 3.18 10", cms());
        assertEquals("Saved Succesfully", save());
        // The stored pixels are left exactly as seeded.
        assertEquals("600,450,120,210,120", row("PAPER_WIDTH,PAPER_HEIGHT,HEADER_HEIGHT,DETAIL_HEIGHT,FOOTER_HEIGHT", "HDR"));
    }

    @Test
    public void paperSizesFillTheirPresetsAndLockTheSize() throws Exception {
        open("preprintdetails.do?master_id=9", "preprintdtlcreation");
        // Presets show one decimal, so 15.0 appears here where a stored 567 shows as 15.
        String[][] presets = {{"A2", "41.2 56.7 15.0 26.7 15.0"}, {"A3", "28.9 39.3 10.0 19.3 10.0"},
            {"A4", "20.2 27.0 7.5 12.0 7.5"}, {"A5", "14.0 18.3 5.0 8.3 5.0"}, {"A6", "9.7 12.1 3.0 6.1 3.0"}};
        for (String[] p : presets) {
            list(1).selectByVisibleText(p[0]);
            // The size name is the failure message, so a failing preset identifies itself.
            assertEquals(p[0], p[1], cms().trim());
        }
        assertEquals("true", boxes().get(1).getAttribute("readonly"));
        list(0).selectByVisibleText("Customised Print");
        // Going back to Customised Print unlocks the width again.
        assertNull(boxes().get(1).getAttribute("readonly"));
    }
}
