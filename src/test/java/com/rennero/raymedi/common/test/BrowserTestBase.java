/*
 * Sets up the shared fixture for the browser tests: one headless Chromium per test class, driven
 * through ChromeDriver, and one ErpServer per test method on its own in-memory H2 database. JUnit
 * runs startBrowser once before a class's tests and startServer before each test, so a subclass
 * test seeds its rows with sql() and then calls open(). open() loads a page under the /erp/
 * context and waits until the page's script has filled the target element. value() reads results
 * back, and answerAlert() and alertText() consume the alerts the pages raise, which stay open
 * because unexpected prompts are ignored.
 */
package com.rennero.raymedi.common.test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.UnexpectedAlertBehaviour;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

import standin.ErpServer;

/**
 * Browser tests: the server stand-in in-process on a free port with a fresh in-memory database
 * (the schema, then the test's own rows), and headless Debian Chromium through Selenium.
 */
public abstract class BrowserTestBase {

    /**
     * Numbers the in-memory databases so each test gets a new name (t1, t2, ...) and starts from
     * an empty database rather than the previous test's rows.
     */
    private static final AtomicInteger DB_COUNT = new AtomicInteger();
    /**
     * Static and shared by every test in a class; created in startBrowser and cleared in
     * stopBrowser, so tests in one class reuse the same browser session.
     */
    protected static WebDriver driver;
    protected ErpServer server;

    @BeforeClass
    public static void startBrowser() {
        ChromeOptions o = new ChromeOptions();
        o.setBinary("/usr/bin/chromium");
        o.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
                "--disable-background-networking", "--disable-component-update", "--disable-sync",
                "--disable-popup-blocking", "--window-size=1280,900");
        // IGNORE leaves an unexpected alert open instead of closing it, so answerAlert can still
        // read and answer it.
        o.setUnhandledPromptBehaviour(UnexpectedAlertBehaviour.IGNORE);
        ChromeDriverService s = new ChromeDriverService.Builder()
                .usingDriverExecutable(new java.io.File("/usr/bin/chromedriver")).usingAnyFreePort().build();
        driver = new ChromeDriver(s, o);
    }

    @AfterClass
    public static void stopBrowser() {
        // Guards against startBrowser having failed before the driver was set; nulling it
        // afterwards keeps a later class from seeing a quit driver.
        if (driver != null) {
            driver.quit();
            driver = null;
        }
    }

    @Before
    public void startServer() throws Exception {
        String web = System.getProperty("www", "target/www");
        server = ErpServer.start(0, "/erp/", "jdbc:h2:mem:t" + DB_COUNT.incrementAndGet(), web, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs SQL statements on the test's database. */
    protected void sql(String... statements) throws Exception {
        // Each call opens and closes its own connection. Statements run in the given order on one
        // Statement, and the first one that fails throws and skips the rest.
        try (Connection c = server.getConnection(); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    /** The first column of the first row of a query, null when there is no row. */
    protected String value(String query) throws Exception {
        try (Connection c = server.getConnection(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(query)) {
            // Only the first row is read; any further rows are ignored.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    protected String url(String page) {
        // The /erp/ prefix matches the context path passed to ErpServer.start.
        return "http://127.0.0.1:" + server.getPort() + "/erp/" + page;
    }

    /** Opens a page of the context and waits for the element its module fills. */
    protected WebElement open(String page, String elementId) {
        driver.get(url(page));
        // The selector matches only a child of the element, so the wait ends once the page's
        // script has put content inside it, not when the empty container appears; it gives up
        // after 20 seconds.
        return waitFor(By.cssSelector("#" + elementId + " > *"));
    }

    protected WebElement waitFor(By by) {
        return new WebDriverWait(driver, Duration.ofSeconds(20))
                .until(ExpectedConditions.visibilityOfElementLocated(by));
    }

    /** Accepts the open alert and returns its text. */
    protected String alertText() {
        return answerAlert(true);
    }

    /** Accepts or dismisses the open alert or confirm and returns its text. */
    protected String answerAlert(boolean accept) {
        // Throws a timeout if no alert appears within 10 seconds. The text is read before
        // answering because the alert is gone afterwards.
        Alert a = new WebDriverWait(driver, Duration.ofSeconds(10)).until(ExpectedConditions.alertIsPresent());
        String t = a.getText();
        if (accept) a.accept(); else a.dismiss();
        return t;
    }
}
