/*
 * Shows a searchable pick-list dialog, configured from a property map, that loads rows as the user
 * types and writes the chosen row or rows into a list shared with the caller. The constructor
 * keeps the caller's result list, source text box and close notifier, then setProperties builds
 * the header, search cells, empty data grid and optional detail grid from keys such as COLS, ROWS
 * and COL_WIDTH_n. Typing restarts currentTime, whose wakeUp goes through sendRequest and
 * serverCall to load rows from DBReader, a web service URL or a constant list, and populateGrid
 * fills a window of lovRows rows. Arrow keys move the highlight and slide that window over data.
 * Enter copies the selection through setReturnValues; Enter, Escape or the header's close image
 * then hide the dialog and call notifyClose.
 */
package com.rennero.raymedi.common.trans.client;

import com.rennero.raymedi.common.gwt.client.DBReader;
import com.rennero.raymedi.common.gwt.client.FunctionKeyHandler;
import com.rennero.raymedi.common.gwt.client.GWTUtil;
import com.rennero.raymedi.common.gwt.client.GearsUtil;
import com.rennero.raymedi.common.gwt.client.Result;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements both the listener-style and the handler-style event interfaces, so the key logic
 * exists twice. The registrations made in this class use KeyDownHandler and KeyPressHandler for
 * keys, TableListener for the three grids and ClickListener for the select-all box.
 */
public class WPLov extends DialogBox implements TableListener, ChangeListener, KeyboardListener, ClickListener,
		DoubleClickHandler, KeyDownHandler, KeyPressHandler {

	/**
	 * Index of the highlighted row within dataGrid, not within data; -1 means no row, and
	 * setReturnValues does nothing then. The row's index in data is beginingRow + selectedRow.
	 */
	private int selectedRow = -1;
	private String lovTitle = "";
	private String lovAjaxId = "";
	/**
	 * The constructor always runs setProperties, whose assignProperties replaces this with the DB
	 * property or with an empty string.
	 */
	private String lovDb = "jdbc/csdb";
	private boolean lovMultiSelect = false; // MULTI_SELECT
	private boolean lovMultiSearch = false; // MULTISEARCH
	/**
	 * Read by setPosition: 0 places the dialog at the lower right, 1 at the lower left, 2 in the
	 * centre; any other value keeps LEFT and TOP.
	 */
	private int lovAllignment = 0; // LOVPOSITION
	/**
	 * Zero-based column that holds a CheckBox instead of text when lovMultiSelect is on; search
	 * cells, sort entries and the k index over row values all skip it.
	 */
	private int lovMultiSelCol = 0; // MULTI_SELECT_COLUMN
	private boolean lovPopulateConstants = false;
	/**
	 * Own open flag, separate from the element's state, because isVisible and setVisible are
	 * overridden to use it; hideMe clears it, setProperties sets it, and the key handlers and
	 * sendRequest test it.
	 */
	private boolean visible = true;

	/**
	 * When true, show copies srcWidget's text into the search box before the first search.
	 */
	private boolean textFromSrcWidget = true;// PASS_TEXT_FROM_WIDGET

	/**
	 * Called with false when setReturnValues has put at least one row into result, and with true
	 * when nothing was returned or the dialog was closed.
	 */
	private NotifyDialogClose notifyClose = null;

	/**
	 * Extra request parameters from PARAM_MAP, held by reference; the AJAX path writes the search
	 * text into it under seed, so the map in the properties is changed in place.
	 */
	private HashMap paramMap = null;
	private DBReader dbread = null;
	private TextBox srcWidget = null;
	private int currentCol = 0;
	private int currentRow = 0;
	/**
	 * When set in single search, the filter orders by the searched column instead of ORDERBY.
	 */
	private boolean filterColumnAsOrderBy = false;
	/**
	 * When set, an emptied search box searches again with prevSearchText instead of with an empty
	 * string.
	 */
	private boolean loadPrevCharacterOnEmpty = false;
	/**
	 * Last search text that was exactly one character long, kept for the LOAD_PREV_VALUES_ON_EMPTY
	 * case.
	 */
	private String prevSearchText = "";
	HashMap properties = null;
	/**
	 * The caller's list, shared by reference; setReturnValues clears and refills it before
	 * notifying.
	 */
	ArrayList<ArrayList<String>> result = null;
	/**
	 * Full unfiltered rows in LOAD_CONSTANTS mode; searchConstantList filters it into r's data and
	 * leaves it whole.
	 */
	ArrayList constantList = null;
	/**
	 * Text last taken from the box by wakeUp; serverCall drops a request when the box no longer
	 * holds it.
	 */
	protected String lastText = null;
	/**
	 * Non-empty WS_URL makes serverCall fetch JSON from this address instead of using DBReader.
	 */
	private String webServiceUrl = "";
	/**
	 * Key in the parsed JSON map under which the row list is found.
	 */
	private String webServiceDataName = "";
	private Timer sendReqTimer = new Timer() {
		public void run() {
			wakeUp();
		}
	};
	/**
	 * Debounce delay in milliseconds, 600 when GearsUtil reports online and 250 otherwise; it is
	 * set once, when the object is created.
	 */
	int requestDelay = GearsUtil.isOnline() ? 600 : 250;
	/**
	 * Time in milliseconds of the previous sendRequest call, used to measure the gap to the
	 * current one.
	 */
	long lastKeyedTime = 0L;
	/**
	 * Debounce timer restarted by key presses; scheduling a GWT Timer again replaces its pending
	 * run, so only the last key within requestDelay leads to wakeUp.
	 */
	public Timer currentTime = new Timer() {
		public void run() {
			wakeUp();
		}
	};
	public boolean firstStrokeAfterIdle = false;
	VerticalPanel layoutPanel = new VerticalPanel();
	HorizontalPanel sortPanel = new HorizontalPanel();
	HorizontalPanel txtPanel = new HorizontalPanel();
	HorizontalPanel subPanel = new HorizontalPanel();
	HorizontalPanel hdrPanel = new HorizontalPanel();
	ScrollPanel dtlPanel = new ScrollPanel();
	CheckBox chkSelect = new CheckBox();
	ListBox colSortList = new ListBox();
	/**
	 * One-row table of search cells; the single txtSearch box is moved between its cells, and the
	 * cells it leaves keep their typed text as plain cell text.
	 */
	FlexTable multiPartGrid = new FlexTable();
	TextBox txtSearch = null;
	FlexTable layoutTable = new FlexTable();
	FlexTable hdrGrid = new FlexTable();
	/**
	 * Shows a window of lovRows rows out of data; the other fields below track where that window
	 * sits in data.
	 */
	DoubleClickFlexTable dataGrid = new DoubleClickFlexTable();
	FlexTable detGrid = new FlexTable();
	/**
	 * Stripe classes for alternate rows and the class added to the highlighted row.
	 */
	String oddRow = "gwt-table-tr-odd";
	String evenRow = "gwt-table-tr-even";
	String selectRow = "gwt-table-tr-sel";
	/**
	 * Index in data of the first row shown; processScroll moves it by one per step. Example: 25
	 * rows in a 10-row window start at 0, and one NextRow step makes it 1.
	 */
	private int beginingRow = 0;
	/**
	 * Index in data of the last row shown. Example: 25 rows in a 10-row window give 9 after
	 * populateGrid and 10 after one NextRow step.
	 */
	private int endingRow = 0;
	private int dataSize = 0;
	/**
	 * Rows behind the grid, each a list of column strings without the check-box column; with
	 * multi-select on, a Boolean for the check state is appended as the last entry.
	 */
	ArrayList data = null;
	/**
	 * Both sizes are in pixels: dialogWidth is summed by setHeader, dialogHeight is computed in
	 * setProperties.
	 */
	int dialogHeight = 0;
	int dialogWidth = 0;
	int leftPos = 0;
	int topPos = 0;
	/**
	 * Number of columns, from COLS; column n in the properties is index n - 1 here.
	 */
	int lovCol = 0; // COLS
	/**
	 * Number of grid rows shown at once, from ROWS; setProperties adds 3 in multi-search.
	 */
	int lovRows = 10; // ROWS
	int sortHeight = 0;
	int searchHeight = 0;
	int hdrHeight = 0;
	int dataHeight = 0;
	int detHeight = 0;
	/**
	 * Set by createDetailsGrid when some column has width exactly "0"; such columns are hidden in
	 * the grid and shown as label and value rows in detGrid.
	 */
	boolean detailGridAvail = false;
	boolean keyPressPopogated = false;
	/**
	 * Parameters for the DBReader query path; setProperties puts the fixed keys and serverCall
	 * overwrites the per-search keys, while entries from earlier searches stay in the map.
	 */
	HashMap mParameters = new HashMap();
	/**
	 * Passed through unchanged as ISACCOUNTS in the DBReader parameters; "N" unless the property
	 * is given.
	 */
	String isAccounts = "N";
	/**
	 * Holds the Result that serverCall, setResult or LIST_CONSTANTS last provided; serverCall
	 * passes it to populateGrid.
	 */
	Result r = null;
	Image imgClosebt = new Image("../images/close.gif"); //$NON-NLS-1$

	private Label l = new Label(" ", false); //$NON-NLS-1$

	/**
	 * Listeners are attached before setProperties so the widgets it lays out already report
	 * events; setCloseFunc then publishes closeLOV for the close image in the header HTML.
	 */
	public WPLov(HashMap lovProp, ArrayList<ArrayList<String>> result, TextBox srcWidget,
			NotifyDialogClose notifyClose) {
		this.notifyClose = notifyClose;
		this.srcWidget = srcWidget;
		this.result = result;
		colSortList.addKeyDownHandler(this);
		colSortList.addKeyPressHandler(this);
		chkSelect.addClickListener(this);
		this.dataGrid.addTableListener(this);
		this.dataGrid.addDoubleClickHandler(this);
		this.dataGrid.setStyleName("wplov-fixed-layout");
		setProperties(lovProp);
		setCloseFunc(this);
	}

	/**
	 * Puts a closeLov function on the host window that calls closeLOV on this dialog; each new
	 * WPLov replaces it, so the header's close image only reaches the most recently built one.
	 */
	public native void setCloseFunc(WPLov lov)/*-{
												$wnd.closeLov = function() {
												lov.@com.rennero.raymedi.common.trans.client.WPLov::closeLOV()();
												}
												}-*/;

	// Automatically set focus to text box.
	protected void onLoad() {
		super.onLoad();
		// txtSearch exists here because the constructor's setProperties has already called
		// createSearchGrid.
		txtSearch.setFocus(true);
	}

	public void onChange(Widget sender) {
	}

	/**
	 * Clicks on dataGrid move the highlight and refresh the detail rows; clicks on multiPartGrid
	 * move the search box to the clicked column. Clicks reported by hdrGrid match neither test and
	 * are ignored.
	 */
	public void onCellClicked(final SourcesTableEvents sender, final int row, final int cell) {
		if (sender == dataGrid) {
			// Guards against cells outside the grid's current rows.
			if (row < dataGrid.getRowCount()) {
				styleRow(selectedRow, false);
				selectedRow = row;
				styleRow(selectedRow, true);
				showDetails();
				// Focus returns to the search box because the key handlers are attached to it, so
				// arrows and Enter keep working after a click.
				txtSearch.setFocus(true);
			}
		} else if (sender == multiPartGrid) {
			// The text typed so far is stored in the cell being left before the box moves, so each
			// column keeps its own search text; the box then shows whatever the clicked cell held.
			multiPartGrid.setText(0, currentCol, txtSearch.getText());
			multiPartGrid.remove(txtSearch);
			currentCol = cell;
			txtSearch.setText(multiPartGrid.getText(0, currentCol));
			multiPartGrid.setWidget(0, currentCol, txtSearch);
			txtSearch.setFocus(true);
		}

	}

	/**
	 * The Select box in the header checks or clears every shown row at once.
	 */
	public void onClick(Widget sender) {
		if (sender == chkSelect) {
			setCheckedStatus(chkSelect.isChecked());
		}
	}

	private void setCheckedStatus(boolean check) {
		// Bounded by dataSize so blank grid rows are not touched, and by lovRows so only the shown
		// window changes; rows scrolled out of view keep the flag stored in data.
		for (int i = 0; i < lovRows && i < dataSize; i++) {
			CheckBox ck = (CheckBox) dataGrid.getWidget(i, lovMultiSelCol);
			ck.setChecked(check);
		}
	}

	/**
	 * Listener form of the key-down logic; onDoubleClick calls it with KEY_ENTER to reuse the
	 * Enter path. Escape goes through closeLOV here.
	 */
	public void onKeyDown(Widget sender, char keyCode, int modifiers) {
		if (sender == colSortList) {
			if (keyCode == KEY_ENTER) {
				txtSearch.setFocus(true);
			}
		} else {

			// Ctrl+Space toggles the highlighted row's check box; cancelKey keeps the space out of
			// the search text.
			if (lovMultiSelect && modifiers == KeyboardListener.MODIFIER_CTRL && keyCode == KeyCodes.KEY_SPACE) {
				CheckBox ck = (CheckBox) dataGrid.getWidget(selectedRow, lovMultiSelCol);
				ck.setChecked(!ck.isChecked());
				txtSearch.cancelKey();
				return;
			}
			switch (keyCode) {
			// Focus goes back to srcWidget first, then setReturnValues fills result and notifies,
			// then enter hides; the visible test makes Enter do nothing once the dialog is hidden.
			case KEY_ENTER:
				if (visible) {
					srcWidget.setFocus(true);
					setReturnValues();
					enter();
				}
				break;
			case KEY_ESCAPE:
				this.closeLOV();
				break;
			case KEY_DOWN:
				if (visible)
					down(false);
				else
					return;
				break;
			case KEY_UP:
				if (visible)
					up();

				else
					return;
				break;
			// Backspace is handled on key down because the key-press handlers skip it in their
			// switch; this is where deleting text restarts the search timer.
			case KEY_BACKSPACE:
				if (visible)
					currentTime.schedule(requestDelay);
				break;
			// Left and right move the search box to the neighbouring visible column; hidden and
			// check-box columns are skipped.
			case KEY_LEFT:
				moveColBefore();
				break;
			case KEY_RIGHT:
				moveColNext();
				break;
			default:
				return;
			}
		}
	}

	/**
	 * Shared close path for Escape and the header image; the visible test makes repeated calls do
	 * nothing, and result is left untouched.
	 */
	public void closeLOV() {
		if (visible) {
			srcWidget.setFocus(true);
			hideMe();
			this.notifyClose.notifyClose(true);
		}
	}

	/**
	 * Every key except the listed navigation keys restarts the debounce timer; those keys are
	 * handled on key down.
	 */
	public void onKeyPress(final Widget sender, final char keyCode, final int modifiers) {

		if (sender == txtSearch) {
			switch (keyCode) {
			case KEY_ENTER:
				break;
			case KEY_ESCAPE:
				break;
			case KEY_DOWN:
				break;
			case KEY_UP:
				break;
			case KEY_BACKSPACE:
				break;
			default:
				currentTime.schedule(requestDelay);
			}
		}

	}

	/**
	 * Cancels any typed character that is not a letter, digit, space or one of . + - _ * / % @ , :
	 * so it is not added to the box; backspace passes by its key code.
	 */
	public void ChkAlphaNumeric(TextBox txtBox, char Key, int KeyCode) {
		if (Character.isLetterOrDigit(Key) || (Key == ' ') || (Key == '.') || (Key == '+') || (Key == '-')
				|| (Key == '_') || (Key == '*') || (Key == '/') || (Key == '%') || (Key == '@') || (Key == ',')
				|| (Key == ':') || (KeyCode == KeyboardListener.KEY_BACKSPACE)) {
		} else {
			txtBox.cancelKey();
		}
	}

	public void onKeyUp(final Widget sender, final char keyCode, final int modifiers) {

	}

	/**
	 * Clears the select-all box so the next opening starts unchecked, then hides.
	 */
	private void enter() {
		this.chkSelect.setChecked(false);
		this.hideMe();
	}

	/**
	 * Clears visible first, so sendRequest and the key handlers treat the dialog as closed; the
	 * highlight is removed and selectedRow becomes 0, not -1.
	 */
	private void hideMe() {
		this.visible = false;
		this.hide();
		styleRow(selectedRow, false);
		selectedRow = 0;
	}

	/**
	 * Rebuilds the header row and sums the column widths into dialogWidth, which the later layout
	 * steps read, so it must run before createSearchGrid and createDetailsGrid. Example:
	 * COL_WIDTH_1 "80px" and COL_WIDTH_2 "120" give 200; a blank, missing or "0" width hides the
	 * column and adds nothing. Each titled column also becomes a colSortList entry whose value is
	 * its zero-based index.
	 */
	protected void setHeader() {
		FlexTable.FlexCellFormatter cellFormat = hdrGrid.getFlexCellFormatter();
		// Removes the old header row so repeated setProperties calls do not stack header rows.
		if (hdrGrid.getRowCount() > 0)
			hdrGrid.removeRow(0);
		dialogWidth = 0;
		for (int i = 0; i < lovCol; i++) {

			String title = (String) properties.get("COL_TITLE_" + (i + 1)); //$NON-NLS-1$
			String width = (String) properties.get("COL_WIDTH_" + (i + 1)); //$NON-NLS-1$
			if ((width != null) && (!width.trim().equals("")) && (!width.equals("0"))) { //$NON-NLS-1$ //$NON-NLS-2$
				// The "px" suffix is stripped so that both "80px" and "80" parse to 80; any other
				// text makes parseInt throw.
				dialogWidth += Integer.parseInt(width.replaceAll("px", "")); //$NON-NLS-1$ //$NON-NLS-2$
				// The check-box column gets the Select box as its header and no sort list entry.
				if ((i == lovMultiSelCol) && (lovMultiSelect)) {
					hdrGrid.setWidget(0, i, chkSelect);
				} else {
					hdrGrid.setHTML(0, i, WPClientUtil.getResourceItem(title));
					colSortList.addItem(WPClientUtil.getResourceItem(title, null, ""), Integer.toString(i)); //$NON-NLS-1$
				}
				cellFormat.setVisible(0, i, true);
				cellFormat.setWidth(0, i, width);
				cellFormat.setStyleName(0, i, "gwt-DialogBox-lov-Caption"); //$NON-NLS-1$
			} else {
				cellFormat.setVisible(0, i, false);
			}
		}
	}

	/**
	 * Rebuilds the whole dialog from a property map and can be called again to reconfigure it, so
	 * every panel, grid and the sort list is cleared first. layoutTable rows are: 0 sort list, 1
	 * search cells, 2 column header, 3 data, 4 detail grid. It ends by resetting the search text,
	 * the data window and the header, and by setting visible.
	 */
	public void setProperties(final HashMap properties) {
		this.properties = properties;
		this.assignProperties();
		layoutPanel.clear();
		layoutTable.clear();

		hdrGrid.clear();
		multiPartGrid.clear();
		dataGrid.clear();
		detGrid.clear();
		colSortList.clear();
		sortPanel.clear();
		txtPanel.clear();
		subPanel.clear();
		hdrPanel.clear();
		dtlPanel.clear();
		chkSelect.setText("Select");
		HTMLTable.RowFormatter layoutRow = layoutTable.getRowFormatter();
		FlexTable.FlexCellFormatter layoutCell = layoutTable.getFlexCellFormatter();
		hdrGrid.setCellSpacing(1);
		hdrGrid.setCellPadding(0);
		hdrGrid.addTableListener(this);
		multiPartGrid.addTableListener(this);
		dataGrid.setCellSpacing(1);
		dataGrid.setCellPadding(0);
		detGrid.setCellSpacing(1);
		detGrid.setCellPadding(0);
		colSortList.setStyleName("tran-ListBox"); //$NON-NLS-1$
		// setHeader must come first because createSearchGrid and all panel widths below read the
		// dialogWidth it computes.
		setHeader();
		createSearchGrid();

		// Multi-search has no sort list and no detail row, and the data area is 300px:
		// dialogHeight becomes 0 + 20 + 20 + 300 + 0 = 340.
		if (lovMultiSearch) {// No Sorting, No Data Details
			sortHeight = 0;
			searchHeight = 20;
			hdrHeight = 20;
			detHeight = 0;
			dataHeight = 300;
			sortPanel.setVisible(false);
			txtPanel.setHeight(searchHeight + "px"); //$NON-NLS-1$
			hdrPanel.setHeight(hdrHeight + "px"); //$NON-NLS-1$
			subPanel.setHeight(dataHeight + "px"); //$NON-NLS-1$

			colSortList.setVisible(false);

			multiPartGrid.setHeight(searchHeight + "px"); //$NON-NLS-1$
			hdrGrid.setHeight(hdrHeight + "px"); //$NON-NLS-1$
			dataGrid.setHeight(dataHeight + "px"); //$NON-NLS-1$
			sortPanel.add(colSortList);
			txtPanel.add(multiPartGrid);
			hdrPanel.add(hdrGrid);
			subPanel.add(dataGrid);
			sortPanel.setWidth(dialogWidth + "px"); //$NON-NLS-1$
			txtPanel.setWidth(dialogWidth + "px"); //$NON-NLS-1$
			hdrPanel.setWidth(dialogWidth + "px"); //$NON-NLS-1$
			subPanel.setWidth(dialogWidth + "px"); //$NON-NLS-1$
			dtlPanel.setWidth(dialogWidth + "px"); //$NON-NLS-1$
			hdrGrid.setWidth(dialogWidth + "px"); //$NON-NLS-1$
			dataGrid.setWidth(dialogWidth + "px"); //$NON-NLS-1$

			// Rows 0 and 4 are hidden instead of removed, so rows 1 to 3 keep the same indexes in
			// both layouts.
			layoutRow.setVisible(0, false);// Sort Panel
			layoutRow.setVisible(4, false);
			layoutCell.setHeight(1, 0, searchHeight + "px"); //$NON-NLS-1$
			layoutCell.setHeight(2, 0, hdrHeight + "px"); //$NON-NLS-1$
			layoutCell.setHeight(3, 0, dataHeight + "px"); //$NON-NLS-1$
			layoutCell.setWidth(1, 0, dialogWidth + "px"); //$NON-NLS-1$
			layoutCell.setWidth(2, 0, dialogWidth + "px"); //$NON-NLS-1$
			layoutCell.setWidth(3, 0, dialogWidth + "px");//$NON-NLS-1$
			layoutTable.setWidget(1, 0, txtPanel);
			layoutTable.setWidget(2, 0, hdrPanel);
			layoutTable.setWidget(3, 0, subPanel);

		} else {
			// Runs before the heights are chosen because it sets detailGridAvail, and it adds the
			// width-"0" columns to colSortList after the header's entries.
			createDetailsGrid();// Gets the Panels Ready
			sortHeight = 20;
			searchHeight = 20;
			hdrHeight = 20;
			detHeight = 60;
			dataHeight = 220;
			sortPanel.setVisible(true);
			sortPanel.setHeight(sortHeight + "px"); //$NON-NLS-1$
			txtPanel.setHeight(searchHeight + "px"); //$NON-NLS-1$
			hdrPanel.setHeight(hdrHeight + "px"); //$NON-NLS-1$
			subPanel.setHeight(dataHeight + "px"); //$NON-NLS-1$

			colSortList.setHeight(sortHeight + "px"); //$NON-NLS-1$
			colSortList.setWidth(dialogWidth + "px"); //$NON-NLS-1$

			multiPartGrid.setHeight(searchHeight + "px"); //$NON-NLS-1$
			hdrGrid.setHeight(hdrHeight + "px"); //$NON-NLS-1$

			// With details, the heights give 20 + 20 + 20 + 220 + 60 = 340, plus 40 below, for 380
			// in all.
			if (detailGridAvail) {
				detHeight = 60;
				dataHeight = 220;
				subPanel.setHeight(dataHeight + "px"); //$NON-NLS-1$
				dataGrid.setHeight(dataHeight + "px"); //$NON-NLS-1$
				dtlPanel.setHeight(detHeight + "px"); //$NON-NLS-1$
				dtlPanel.setWidth(dialogWidth + "px"); //$NON-NLS-1$
				detGrid.setHeight(detHeight + "px"); //$NON-NLS-1$
				detGrid.setWidth("100%");//$NON-NLS-1$

			} else {
				// Without details the data area takes the detail space: 20 + 20 + 20 + 280 + 0 =
				// 340.
				detHeight = 0;
				dataHeight = 280;
				dataGrid.setHeight(dataHeight + "px"); //$NON-NLS-1$
				detGrid.setHeight("0"); //$NON-NLS-1$
				detGrid.setVisible(false);
			}
			sortPanel.add(colSortList);
			txtPanel.add(multiPartGrid);
			hdrPanel.add(hdrGrid);
			subPanel.add(dataGrid);
			layoutCell.setHeight(0, 0, sortHeight + "px"); //$NON-NLS-1$
			layoutCell.setHeight(1, 0, searchHeight + "px"); //$NON-NLS-1$
			layoutCell.setHeight(2, 0, hdrHeight + "px"); //$NON-NLS-1$

			layoutCell.setWidth(1, 0, dialogWidth + "px"); //$NON-NLS-1$
			layoutCell.setWidth(2, 0, dialogWidth + "px"); //$NON-NLS-1$
			layoutCell.setWidth(3, 0, dialogWidth + "px");//$NON-NLS-1$
			layoutTable.setWidget(0, 0, sortPanel);
			layoutTable.setWidget(1, 0, txtPanel);
			layoutTable.setWidget(2, 0, hdrPanel);
			if (detailGridAvail) {
				dtlPanel.add(detGrid);
				layoutCell.setHeight(3, 0, dataHeight + "px"); //$NON-NLS-1$
				layoutCell.setHeight(4, 0, detHeight + "px"); //$NON-NLS-1$
				layoutCell.setWidth(3, 0, dialogWidth + "px"); //$NON-NLS-1$
				layoutCell.setWidth(4, 0, dialogWidth + "px"); //$NON-NLS-1$
				layoutTable.setWidget(3, 0, subPanel);
				layoutTable.setWidget(4, 0, dtlPanel);
			} else {
				// detHeight is 0 here, so row 3 gets 280px.
				layoutCell.setHeight(3, 0, (detHeight + dataHeight + "px")); //$NON-NLS-1$
				layoutCell.setWidth(3, 0, dialogWidth + "px"); //$NON-NLS-1$
				layoutTable.setWidget(3, 0, subPanel);
			}
		}
		// The extra 40px is added only when the detail grid is shown.
		if (detailGridAvail) {
			dialogHeight = sortHeight + searchHeight + hdrHeight + dataHeight + detHeight + 40;
		} else {
			dialogHeight = sortHeight + searchHeight + hdrHeight + dataHeight + detHeight;
		}

		layoutTable.setCellPadding(0);
		layoutTable.setCellSpacing(0);
		layoutTable.setWidth("100%"); //$NON-NLS-1$
		layoutPanel.add(layoutTable);
		layoutPanel.setPixelSize(dialogWidth, dialogHeight);

		// setPosition needs the final dialogWidth and dialogHeight, so it runs after both are set.
		setPosition();
		// lovRows is increased in place; assignProperties restores it only when ROWS is given, so
		// a further setProperties without ROWS adds three more.
		if (lovMultiSearch) {
			lovRows += 3;
		}
		// Creates blank rows, and check boxes where needed, so that populateGrid, populateRow and
		// setCheckedStatus have cells and widgets to write to.
		addGridRows(lovRows, lovCol);
		setWidget(layoutPanel);
		// reset the last search text
		lastText = ""; //$NON-NLS-1$
		prevSearchText = ""; //$NON-NLS-1$
		this.beginingRow = 0;
		this.endingRow = 0;
		this.dataSize = 0;
		this.data = null;
		this.setHeight(this.dialogHeight + "px"); //$NON-NLS-1$
		this.setWidth(this.dialogWidth + "px"); //$NON-NLS-1$
		// Fixed parameters for the DBReader path; serverCall adds the per-search ones.
		this.mParameters
				.put(
						"ASMAP", "external"); //$NON-NLS-1$ //$NON-NLS-2$
		this.mParameters.put("EXTERNAL_CLASS", //$NON-NLS-1$
				"com.rennero.raymedi.transcommon.server.WPServerJSONImpl"); //$NON-NLS-1$
		this.mParameters.put("WITHCOLUMNS", "TRUE"); //$NON-NLS-1$ //$NON-NLS-2$
		// Sets the caption HTML without the loading image.
		setPlainHeader();
		this.visible = true;
		this.keyPressPopogated = true;
	}

	/**
	 * Copies settings into fields with plain casts: ROWS, COLS, LEFT, TOP, LOVPOSITION and
	 * MULTI_SELECT_COLUMN must be Integer, the flags Boolean and the rest String, or a
	 * ClassCastException is thrown. Absent keys reset most fields to defaults, but ROWS, COLS,
	 * LEFT, TOP and TITLE keep their previous values.
	 */
	private void assignProperties() {
		if (this.properties.get("ROWS") != null) { //$NON-NLS-1$
			this.lovRows = (Integer) properties.get("ROWS"); //$NON-NLS-1$
		}
		if (this.properties.get("COLS") != null) { //$NON-NLS-1$
			this.lovCol = (Integer) properties.get("COLS"); //$NON-NLS-1$
		}
		if (this.properties.get("LEFT") != null) { //$NON-NLS-1$
			this.leftPos = (Integer) properties.get("LEFT"); //$NON-NLS-1$
		}
		if (this.properties.get("TOP") != null) { //$NON-NLS-1$
			this.topPos = (Integer) properties.get("TOP"); //$NON-NLS-1$
		}
		if (this.properties.get("TITLE") != null) { //$NON-NLS-1$
			this.lovTitle = (String) properties.get("TITLE"); //$NON-NLS-1$
		}
		if (this.properties.get("AJAX_ID") != null) { //$NON-NLS-1$
			this.lovAjaxId = (String) properties.get("AJAX_ID"); //$NON-NLS-1$
		} else {
			this.lovAjaxId = ""; //$NON-NLS-1$
		}
		if (this.properties.get("WS_URL") != null) { //$NON-NLS-1$
			this.webServiceUrl = (String) properties.get("WS_URL"); //$NON-NLS-1$
		} else {
			this.webServiceUrl = ""; //$NON-NLS-1$
		}
		if (this.properties.get("WS_DATANAME") != null) { //$NON-NLS-1$
			this.webServiceDataName = (String) properties.get("WS_DATANAME"); //$NON-NLS-1$
		} else {
			this.webServiceDataName = ""; //$NON-NLS-1$
		}
		if (this.properties.get("AJAX_ID") != null) { //$NON-NLS-1$
			this.lovAjaxId = (String) properties.get("AJAX_ID"); //$NON-NLS-1$
		} else {
			this.lovAjaxId = ""; //$NON-NLS-1$
		}
		if (this.properties.get("PARAM_MAP") != null) { //$NON-NLS-1$
			this.paramMap = (HashMap) properties.get("PARAM_MAP"); //$NON-NLS-1$
		} else {
			this.paramMap = null;
		}
		// An absent DB gives an empty string, which serverCall takes as no db parameter.
		if (this.properties.get("DB") != null) { //$NON-NLS-1$
			this.lovDb = (String) properties.get("DB"); //$NON-NLS-1$
		} else {
			this.lovDb = ""; //$NON-NLS-1$
		}
		if (this.properties.get("MULTISEARCH") != null) { //$NON-NLS-1$
			this.lovMultiSearch = (Boolean) properties.get("MULTISEARCH"); //$NON-NLS-1$
		} else {
			this.lovMultiSearch = false;
		}
		if (this.properties.get("LOVPOSITION") != null) { //$NON-NLS-1$
			this.lovAllignment = (Integer) properties.get("LOVPOSITION"); //$NON-NLS-1$
		} else {
			this.lovAllignment = 0;
		}
		if (this.properties.get("MULTI_SELECT") != null) { //$NON-NLS-1$
			this.lovMultiSelect = (Boolean) properties.get("MULTI_SELECT"); //$NON-NLS-1$
		} else {
			this.lovMultiSelect = false;
		}
		if (this.properties.get("MULTI_SELECT_COLUMN") != null) { //$NON-NLS-1$
			this.lovMultiSelCol = (Integer) properties.get("MULTI_SELECT_COLUMN"); //$NON-NLS-1$
		} else {
			this.lovMultiSelCol = 0;
		}

		if (this.properties.get("PASS_TEXT_FROM_WIDGET") != null) { //$NON-NLS-1$
			this.textFromSrcWidget = (Boolean) properties.get("PASS_TEXT_FROM_WIDGET"); //$NON-NLS-1$
		} else {
			this.textFromSrcWidget = true;
		}

		if (this.properties.get("ISACCOUNTS") != null) { //$NON-NLS-1$
			this.isAccounts = (String) properties.get("ISACCOUNTS"); //$NON-NLS-1$
		} else {
			this.isAccounts = "N"; //$NON-NLS-1$
		}

		if (this.properties.get("LOAD_CONSTANTS") != null) { //$NON-NLS-1$
			this.lovPopulateConstants = (Boolean) properties.get("LOAD_CONSTANTS"); //$NON-NLS-1$
		} else {
			this.lovPopulateConstants = false;
		}

		if (this.properties.get("LIST_CONSTANTS") != null) { //$NON-NLS-1$
			// In LOAD_CONSTANTS mode this Result supplies the full list on the first search.
			this.r = (Result) properties.get("LIST_CONSTANTS"); //$NON-NLS-1$
		} else {
			this.r = null;
		}
		if (this.properties.get("FILTER_COLUMN_AS_ORDERBY") != null) { //$NON-NLS-1$
			this.filterColumnAsOrderBy = (Boolean) properties.get("FILTER_COLUMN_AS_ORDERBY"); //$NON-NLS-1$
		} else {
			this.filterColumnAsOrderBy = false;
		}
		if (this.properties.get("LOAD_PREV_VALUES_ON_EMPTY") != null) { //$NON-NLS-1$
			this.loadPrevCharacterOnEmpty = (Boolean) properties.get("LOAD_PREV_VALUES_ON_EMPTY"); //$NON-NLS-1$
		} else {
			this.loadPrevCharacterOnEmpty = false;
		}

	}

	/**
	 * Builds multiPartGrid and a new txtSearch on each call. Single search has one cell as wide as
	 * the dialog; multi-search has a cell per column, hidden by the same width rules as the header
	 * and also hidden for the check-box column.
	 */
	public void createSearchGrid() {
		FlexTable.FlexCellFormatter searchCell = multiPartGrid.getFlexCellFormatter();
		searchCell.setHeight(0, 0, "20px"); //$NON-NLS-1$
		searchCell.setStyleName(0, 0, "gwt-table-tr-even"); //$NON-NLS-1$
		if (!lovMultiSearch) {
			multiPartGrid.setText(0, 0, ""); //$NON-NLS-1$
			searchCell.setWidth(0, 0, dialogWidth + "px"); //$NON-NLS-1$
		} else {
			for (int i = 0; i < lovCol; i++) {
				String width = (String) properties.get("COL_WIDTH_" + (i + 1)); //$NON-NLS-1$
				if ((width == null) || (width.trim().equals("")) || (width.equals("0"))
						|| ((lovMultiSelect) && (i == lovMultiSelCol))) {
					multiPartGrid.setText(0, i, ""); //$NON-NLS-1$
					searchCell.setVisible(0, i, false);
				} else {
					multiPartGrid.setText(0, i, ""); //$NON-NLS-1$
					searchCell.setWidth(0, i, width);
					searchCell.setHeight(0, i, "20px"); //$NON-NLS-1$
					searchCell.setStyleName(0, i, "gwt-table-tr-even"); //$NON-NLS-1$
				}
			}

		}
		// A new box replaces the previous one; onLoad and every handler read the field, so they
		// follow the new box.
		txtSearch = new TextBox();
		txtSearch.setStyleName("tran-TextBox"); //$NON-NLS-1$
		txtSearch.setWidth("100%"); //$NON-NLS-1$
		txtSearch.setHeight("20px"); //$NON-NLS-1$
		txtSearch.addKeyDownHandler(this);
		txtSearch.addKeyPressHandler(this);

		// In multi-search moveColNext places the box in the next visible column after currentCol.
		if (!lovMultiSearch)
			multiPartGrid.setWidget(0, currentCol, txtSearch);
		else {
			moveColNext();
		}
		multiPartGrid.setHeight("20px"); //$NON-NLS-1$
	}

	/**
	 * Lists every column whose width is exactly "0" as a label and value row in detGrid; blank or
	 * missing widths are hidden without a detail row. showDetails fills the value cells later in
	 * the same order. These columns also get colSortList entries, so they can be the search column
	 * without being shown in the grid.
	 */
	public void createDetailsGrid() {
		// The 30px taken off is split 2:3 between label and value, e.g. dialogWidth 230 gives
		// gridWidth 200, an 80px label and a 120px value.
		int gridWidth = dialogWidth - 30;
		// Rows are removed from the bottom up so the indexes still to be removed stay valid.
		for (int i = detGrid.getRowCount() - 1; i >= 0; i--) {
			detGrid.removeRow(i);
		}
		detGrid.setWidth(this.dialogWidth + "px"); //$NON-NLS-1$
		FlexTable.FlexCellFormatter detCellFormat = detGrid.getFlexCellFormatter();

		int row = 0;
		for (int i = 0; i < lovCol; i++) {
			String title = (String) properties.get("COL_TITLE_" + (i + 1)); //$NON-NLS-1$
			String width = (String) properties.get("COL_WIDTH_" + (i + 1)); //$NON-NLS-1$
			if ((width != null) && (width.equals("0"))) { //$NON-NLS-1$
				this.detailGridAvail = true;
				detGrid.setHTML(row, 0, WPClientUtil.getResourceItem(title));
				detGrid.setText(row, 1, ""); //$NON-NLS-1$
				colSortList.addItem(WPClientUtil.getResourceItem(title, null, ""), Integer.toString(i)); //$NON-NLS-1$
				detCellFormat.setWidth(row, 0, (gridWidth / 5) * 2 + "px"); //$NON-NLS-1$
				detCellFormat.setWidth(row, 1, (gridWidth / 5) * 3 + "px"); //$NON-NLS-1$
				detCellFormat.setHeight(row, 0, "15px"); //$NON-NLS-1$
				detCellFormat.setStyleName(row, 0, "tran-table-tr-even"); //$NON-NLS-1$
				detCellFormat.setStyleName(row, 1, "tranPlaceHolder"); //$NON-NLS-1$
				row++;
			}
		}

	}

	/**
	 * Places the dialog inside the browser's client area less 50px of height and 20px of width.
	 * Example with a 1000 by 800 client area and a 200 by 340 dialog: wWidth 980 and wHeight 750;
	 * mode 0 gives left 775 and top 400, mode 1 gives left 15 and top 405, mode 2 gives left 390
	 * and top 205.
	 */
	private void setPosition() {
		int wHeight = Window.getClientHeight() - 50;
		int wWidth = Window.getClientWidth() - 20;
		if (lovAllignment == 0) { // LOVPOSITION
			leftPos = (wWidth - dialogWidth) - 5;
			topPos = (wHeight - dialogHeight) - 10;
		} else if (lovAllignment == 1) {
			leftPos = 15;
			topPos = wHeight - dialogHeight - 5;
		} else if (lovAllignment == 2) {
			leftPos = (wWidth - dialogWidth) / 2;
			topPos = (wHeight - dialogHeight) / 2;
		}
		setPopupPosition(leftPos, topPos);
	}

	protected void deleteRows() {
		// Removed from the bottom up so the remaining indexes do not shift.
		for (int i = dataGrid.getRowCount() - 1; i >= 0; i--) {
			dataGrid.removeRow(i);
		}
	}

	protected void addGridRows(int rows, int cols) {
		deleteRows();
		for (int i = 0; i < rows; i++)
			addGridRow(i, cols);
	}

	/**
	 * Fills one row with blank text, or a new unchecked CheckBox in the select column, and styles
	 * each cell. With zero-based rows, odd rows get evenRow and even rows get oddRow.
	 */
	protected void addGridRow(int row, int cols) {
		for (int i = 0; i < cols; i++) {
			if ((i == lovMultiSelCol) && (lovMultiSelect)) {
				CheckBox ckSelect = new CheckBox();
				dataGrid.setWidget(row, i, ckSelect);
			} else {
				dataGrid.setText(row, i, ""); //$NON-NLS-1$
			}
			// The stripe is set inside the column loop and is repeated for every column with the
			// same result.
			HTMLTable.RowFormatter rowFormat = dataGrid.getRowFormatter();
			if ((row % 2) > 0)
				rowFormat.setStyleName(row, evenRow);
			else
				rowFormat.setStyleName(row, oddRow);
			setColumnProperties(row, i);
		}

	}

	/**
	 * COL_ALIGN_n "0" centres, "2" or a missing value aligns left, "3" aligns right; any other
	 * value leaves only the wrap style. Hidden columns still get the height and style settings.
	 */
	protected void setColumnProperties(int row, int col) {
		FlexTable.FlexCellFormatter cellFormat = dataGrid.getFlexCellFormatter();
		String width = (String) properties.get("COL_WIDTH_" + (col + 1)); //$NON-NLS-1$
		String align = "2"; //$NON-NLS-1$
		if (properties.get("COL_ALIGN_" + (col + 1)) != null) { //$NON-NLS-1$
			align = (String) properties.get("COL_ALIGN_" + (col + 1)); //$NON-NLS-1$
		}
		if ((width == null) || (width.trim().equals("")) || (width.equals("0"))) { //$NON-NLS-1$ //$NON-NLS-2$
			cellFormat.setVisible(row, col, false);
		} else {
			cellFormat.setWidth(row, col, width);
		}
		cellFormat.setHeight(row, col, "15px"); //$NON-NLS-1$
		cellFormat.setWordWrap(row, col, true);
		if (align.equals("0")) {
			cellFormat.setStyleName(row, col, "tran-wplov-col-fixed-width-center");
		} else if (align.equals("2")) {
			cellFormat.setStyleName(row, col, "tran-wplov-col-fixed-width-left");
		} else if (align.equals("3")) {
			cellFormat.setStyleName(row, col, "tran-wplov-col-fixed-width-right");
		}
		// Shows the check-box column even when its width would have hidden it.
		if ((col == lovMultiSelCol) && (lovMultiSelect)) {
			cellFormat.setVisible(row, col, lovMultiSelect);
		}
		cellFormat.addStyleName(row, col, "tran-wplov-col-wrap");
	}

	/**
	 * Writes up to lovRows rows of r's data into the grid and blanks the grid rows past the data.
	 * k counts values in the row and skips the check-box column, so with multi-select on a row has
	 * one string fewer than lovCol, and a false Boolean is appended to that shared row as its
	 * check state. Formats: COL_ROUND_n rounds to that many places, COL_DATEFORMAT_FROM_n with
	 * COL_DATEFORMAT_n converts between patterns, and COL_DATEFORMAT_n alone takes dd-MM-yyyy
	 * input; any exception falls back to the raw string.
	 */
	public void populateGrid(Result r) {
		ArrayList rData = null;
		this.data = r.getData();
		this.dataSize = data.size();
		for (int i = 0; i < lovRows; i++) {
			rData = null;
			if (i < this.dataSize) {
				rData = (ArrayList) data.get(i);
			}
			int k = 0;
			for (int j = 0; j < lovCol; j++) {
				if ((j == lovMultiSelCol) && (lovMultiSelect)) {
					if (rData != null) {
						rData.add(Boolean.valueOf(false));
					}
				} else {
					if (rData != null) {
						if (properties.get("COL_ROUND_" + (j + 1)) != null && GWTUtil.isNonNullString((String) rData.get(k))) { //$NON-NLS-1$
							try {
								dataGrid.setText(i, j, "" + GWTUtil.round((GWTUtil.val((String) rData.get(k))), Integer.parseInt((String) properties.get("COL_ROUND_" + (j + 1))))); //$NON-NLS-1$ //$NON-NLS-2$
							} catch (Exception e) {
								dataGrid.setText(i, j, (String) rData.get(k));
							}
						} else if (properties.get("COL_DATEFORMAT_FROM_" + (j + 1)) != null && GWTUtil.isNonNullString((String) rData.get(k))) {//$NON-NLS-1$
							try {
								dataGrid.setText(
										i,
										j,
										GWTUtil.DateFormat((String) rData.get(k),
												(String) properties.get("COL_DATEFORMAT_FROM_" + (j + 1)),//$NON-NLS-1$
												(String) properties.get("COL_DATEFORMAT_" + (j + 1))));//$NON-NLS-1$
							} catch (Exception e) {
								dataGrid.setText(i, j, (String) rData.get(k));
							}
						} else if (properties.get("COL_DATEFORMAT_" + (j + 1)) != null && GWTUtil.isNonNullString((String) rData.get(k))) {//$NON-NLS-1$
							try {
								dataGrid.setText(
										i,
										j,
										GWTUtil.DateFormat((String) rData.get(k), "dd-MM-yyyy",//$NON-NLS-1$
												(String) properties.get("COL_DATEFORMAT_" + (j + 1))));//$NON-NLS-1$
							} catch (Exception e) {
								dataGrid.setText(i, j, (String) rData.get(k));
							}
						} else {
							dataGrid.setText(i, j, (String) rData.get(k));
						}
					} else {
						dataGrid.setText(i, j, ""); //$NON-NLS-1$

					}
					k++;
				}
			}
		}
		// endingRow becomes dataSize when the data fits, e.g. 4 rows in a 10-row window give 4,
		// and lovRows - 1 otherwise, e.g. 25 rows give 9.
		this.beginingRow = 0;
		if (dataSize < lovRows)
			this.endingRow = dataSize;
		else
			this.endingRow = lovRows - 1;
		// down(true) starts from -1, so the first grid row is highlighted and its details are
		// shown.
		down(true);
	}

	/**
	 * Reads the row list under dataName from the parsed JSON; each entry is a map keyed by the
	 * COL_NAME_n values. data is built with the same row shape as populateGrid leaves, so
	 * scrolling and setReturnValues work the same for both sources.
	 */
	public void populateWebServiceResponse(HashMap lovData, String dataName) {
		HashMap rData = null;
		ArrayList data = (ArrayList) lovData.get(dataName);
		data.remove(0); // skip the leading entry
		this.dataSize = data.size();
		this.data = new ArrayList(); // the rows as lists of their column values, as scrolling and multi-select read them
		for (int i = 0; i < this.dataSize; i++) {
			ArrayList row = new ArrayList();
			for (int j = 0; j < lovCol; j++) {
				// The check-box column has no value in the row list; with multi-select on, its
				// false flag goes at the end instead.
				if (j != this.lovMultiSelCol || this.lovMultiSelect != true)
					row.add(((HashMap) data.get(i)).get(properties.get("COL_NAME_" + (j + 1))));
			}
			if (this.lovMultiSelect)
				row.add(Boolean.valueOf(false));
			this.data.add(row);
		}
		// The shown cells are filled from the JSON maps, not from this.data, with the same
		// formatting rules as populateGrid.
		for (int i = 0; i < lovRows; i++) {
			rData = null;
			if (i < this.dataSize) {
				rData = (HashMap) data.get(i);
			}
			for (int j = 0; j < lovCol; j++) {
				if (j != this.lovMultiSelCol || this.lovMultiSelect != true) {
					if (rData != null) {
						if (properties.get("COL_ROUND_" + (j + 1)) != null && GWTUtil.isNonNullString((String) rData.get(properties.get("COL_NAME_" + (j + 1))))) {
							try {
								dataGrid.setText(i, j, "" + GWTUtil.round((GWTUtil.val((String) rData.get(properties.get("COL_NAME_" + (j + 1))))), Integer.parseInt((String) properties.get("COL_ROUND_" + (j + 1))))); //$NON-NLS-1$ //$NON-NLS-2$
							} catch (Exception e) {
								dataGrid.setText(i, j, (String) rData.get(properties.get("COL_NAME_" + (j + 1))));
							}
						} else if (properties.get("COL_DATEFORMAT_FROM_" + (j + 1)) != null && GWTUtil.isNonNullString((String) rData.get(properties.get("COL_NAME_" + (j + 1))))) {//$NON-NLS-1$
							try {
								dataGrid.setText(
										i,
										j,
										GWTUtil.DateFormat((String) rData.get(properties.get("COL_NAME_" + (j + 1))),
												(String) properties.get("COL_DATEFORMAT_FROM_" + (j + 1)),//$NON-NLS-1$
												(String) properties.get("COL_DATEFORMAT_" + (j + 1))));//$NON-NLS-1$
							} catch (Exception e) {
								dataGrid.setText(i, j, (String) rData.get(properties.get("COL_NAME_" + (j + 1))));
							}
						} else if (properties.get("COL_DATEFORMAT_" + (j + 1)) != null && GWTUtil.isNonNullString((String) rData.get(properties.get("COL_NAME_" + (j + 1))))) {//$NON-NLS-1$
							try {
								dataGrid.setText(
										i,
										j,
										GWTUtil.DateFormat((String) rData.get(properties.get("COL_NAME_" + (j + 1))),
												"dd-MM-yyyy",//$NON-NLS-1$
												(String) properties.get("COL_DATEFORMAT_" + (j + 1))));//$NON-NLS-1$
							} catch (Exception e) {
								dataGrid.setText(i, j, (String) rData.get(properties.get("COL_NAME_" + (j + 1))));
							}
						} else {
							dataGrid.setText(i, j, (String) rData.get(properties.get("COL_NAME_" + (j + 1))));
						}
					} else {
						dataGrid.setText(i, j, ""); //$NON-NLS-1$

					}
				}
			}
		}
		// Same window bounds as populateGrid, and down(true) highlights the first row.
		this.beginingRow = 0;
		if (dataSize < lovRows)
			this.endingRow = dataSize;
		else
			this.endingRow = lovRows - 1;
		down(true);
	}

	/**
	 * Moves the highlight up one grid row. At the top row it slides the window back one row when
	 * beginingRow > 0 and keeps the highlight on row 0; at the first data row it only returns
	 * focus to the search box. Details are refreshed in both cases.
	 */
	private void up() {
		int newRow = this.selectedRow - 1;
		styleRow(this.selectedRow, false);
		if (newRow < 0) {
			this.selectedRow = 0;
			if (this.beginingRow > 0) {
				processScroll("PrevRow"); //$NON-NLS-1$
				// processScroll's restriping removes the highlight class, so it is added again
				// here.
				styleRow(this.selectedRow, true);
			} else
				this.txtSearch.setFocus(true);
			showDetails();
		} else {
			this.selectedRow = newRow;
			styleRow(this.selectedRow, true);
			showDetails();
		}
	}

	/**
	 * reset starts from -1, so the first row is chosen. Inside the grid the highlight moves down;
	 * past the last grid row the window slides when endingRow < dataSize - 1. Example: lovRows 10,
	 * dataSize 25, selectedRow 9: row 10 is not a grid row and 9 < 24, so the window becomes 1 to
	 * 10 and row 9 now shows data[10].
	 */
	private void down(boolean reset) {
		if (reset)
			this.selectedRow = -1;
		int newRow = this.selectedRow + 1;
		if (newRow < 0)
			newRow = 0;
		// The grid always has lovRows rows, blank ones included when data is shorter, and the
		// highlight can move onto them; setReturnValues checks beginingRow + selectedRow <
		// dataSize for that case.
		if (newRow < dataGrid.getRowCount()) {
			styleRow(this.selectedRow, false);
			this.selectedRow = newRow;
			styleRow(this.selectedRow, true);
			showDetails();
		} else if ((endingRow) < dataSize - 1) {
			styleRow(this.selectedRow, false);
			processScroll("NextRow"); //$NON-NLS-1$
			styleRow(this.selectedRow, true);
		}

	}

	/**
	 * Ignores rows outside the grid, so callers may pass -1 or a stale index.
	 */
	private void styleRow(int row, boolean selected) {
		if (row < 0)
			return;
		else if (dataGrid.getRowCount() <= row)
			return;
		if (selected)
			dataGrid.getRowFormatter().addStyleName(row, this.selectRow);
		else
			dataGrid.getRowFormatter().removeStyleName(row, this.selectRow);

	}

	/**
	 * Slides the window by one row, and only when data has more rows than lovRows. NextRow saves
	 * the top row's check state into data, drops that grid row, adds a blank row at the bottom and
	 * fills it from data[endingRow]; PrevRow does the same at the other end, inserting at row 0.
	 */
	public void processScroll(String direction) {
		ArrayList rowData = null;
		if (this.dataSize > lovRows) {
			if ("NextRow".equals(direction)) { //$NON-NLS-1$
				if ((dataSize - 1) > (this.endingRow)) {
					rowData = (ArrayList) data.get((this.beginingRow));
					removeGridRow(0, rowData);
					dataGrid.removeRow(0);
					this.beginingRow++;
					this.endingRow++;
					addGridRow((lovRows - 1), lovCol);
					rowData = (ArrayList) data.get(this.endingRow);
					populateRow((lovRows - 1), rowData);
				}
			} else if ("PrevRow".equals(direction)) { //$NON-NLS-1$
				if (this.beginingRow > 0) {
					rowData = (ArrayList) data.get((this.endingRow));
					removeGridRow((lovRows - 1), rowData);
					dataGrid.removeRow((lovRows - 1));
					this.endingRow--;
					this.beginingRow--;
					dataGrid.insertRow(0);
					addGridRow(0, lovCol);
					rowData = (ArrayList) data.get(this.beginingRow);
					populateRow(0, rowData);

				}
			}
			// Every row's parity changes after a shift, so stripes are reapplied; setStyleName
			// replaces all classes, which also removes the highlight.
			changeRowStyles();
		}
	}

	/**
	 * Copies the shown row's check-box state into rowData and leaves the grid alone; processScroll
	 * removes the grid row itself. A row without a flag yet gets false appended, and a row of
	 * lovCol entries gets the CheckBox's state in its last slot.
	 */
	private void removeGridRow(int row, ArrayList rowData) {
		int k = 0;
		for (int j = 0; j < lovCol; j++) {
			if ((j == lovMultiSelCol) && (lovMultiSelect)) {
				if (rowData.size() < lovCol) {
					rowData.add(Boolean.valueOf(false));
				} else if (rowData.size() == lovCol) {
					rowData.set(lovCol - 1, ((CheckBox) dataGrid.getWidget(row, lovMultiSelCol)).isChecked());
				}
			} else {
				// The text entries are written back with their own values, so only the check state
				// changes here.
				if (rowData != null) {
					if (lovMultiSelect)
						rowData.set(k, rowData.get(k));
					else {
						rowData.set(k, rowData.get(j));
					}
				} else
					rowData.add(dataGrid.getText(row, j));
				k++;
			}
		}
	}

	/**
	 * Writes one data row into grid row row with the same rounding and date rules as populateGrid.
	 * For the check-box column it restores the stored flag from the last slot when the row has
	 * lovCol entries, or appends false when it has none yet; addGridRow has just made the box
	 * unchecked.
	 */
	private void populateRow(int row, ArrayList rowData) {
		int k = 0;
		for (int j = 0; j < lovCol; j++) {
			if ((j == lovMultiSelCol) && (lovMultiSelect)) {
				if (rowData.size() < lovCol) {
					rowData.add(Boolean.valueOf(false));
				} else if (rowData.size() == lovCol) {
					((CheckBox) dataGrid.getWidget(row, lovMultiSelCol)).setChecked(((Boolean) rowData.get(lovCol - 1)).booleanValue());
				}
			} else {
				if (rowData != null) {
					if (properties.get("COL_ROUND_" + (j + 1)) != null && GWTUtil.isNonNullString((String) rowData.get(k))) {//$NON-NLS-1$
						try {
							dataGrid.setText(
									row,
									j,
									"" + GWTUtil.round((GWTUtil.val((String) rowData.get(k))), Integer.parseInt((String) properties.get("COL_ROUND_" + (j + 1)))));//$NON-NLS-1$
						} catch (Exception e) {
							dataGrid.setText(row, j, (String) rowData.get(k));
						}

					} else if (properties.get("COL_DATEFORMAT_FROM_" + (j + 1)) != null && GWTUtil.isNonNullString((String) rowData.get(k))) {//$NON-NLS-1$
						try {
							dataGrid.setText(
									row,
									j,
									GWTUtil.DateFormat((String) rowData.get(k),
											(String) properties.get("COL_DATEFORMAT_FROM_" + (j + 1)),//$NON-NLS-1$
											(String) properties.get("COL_DATEFORMAT_" + (j + 1))));//$NON-NLS-1$
						} catch (Exception e) {
							dataGrid.setText(row, j, (String) rowData.get(k));
						}
					} else if (properties.get("COL_DATEFORMAT_" + (j + 1)) != null && GWTUtil.isNonNullString((String) rowData.get(k))) {//$NON-NLS-1$
						try {
							dataGrid.setText(
									row,
									j,
									GWTUtil.DateFormat((String) rowData.get(k), "dd-MM-yyyy",//$NON-NLS-1$
											(String) properties.get("COL_DATEFORMAT_" + (j + 1))));//$NON-NLS-1$
						} catch (Exception e) {
							dataGrid.setText(row, j, (String) rowData.get(k));
						}
					} else {
						dataGrid.setText(row, j, (String) rowData.get(k));
					}
				} else
					dataGrid.setText(row, j, ""); //$NON-NLS-1$
				k++;
			}
		}
	}

	/**
	 * Copies the highlighted row's width-"0" columns from dataGrid, where their text is kept in
	 * hidden cells, into detGrid's value cells in column order, matching the labels from
	 * createDetailsGrid.
	 */
	public void showDetails() {
		int row = 0;
		for (int i = 0; i < lovCol; i++) {
			String width = (String) properties.get("COL_WIDTH_" + (i + 1)); //$NON-NLS-1$
			if ((width != null) && (width.equals("0"))) { //$NON-NLS-1$
				if ((i == lovMultiSelCol) && (lovMultiSelect)) {
				} else {
					detGrid.setText(row, 1, dataGrid.getText(this.selectedRow, i));
					row++;
				}
			}
		}
	}

	/**
	 * Runs when currentTime fires and from show. A one-character text is remembered; with
	 * LOAD_PREV_VALUES_ON_EMPTY an empty box searches with it again. Example: typing "a", then
	 * "ab", then clearing the box sends "a", "ab" and then "a".
	 */
	public void wakeUp() {
		 lastText = txtSearch.getText();
		 if(lastText.length() == 1)
			 prevSearchText = lastText;
		 if(lastText.length() == 0 && loadPrevCharacterOnEmpty == true)
			 lastText = prevSearchText;
		 sendRequest(lastText);

	}

	/**
	 * True when the box text differs from lastText; a null box text counts as changed only when
	 * lastText is set.
	 */
	private boolean isDirty() {
		String text = txtSearch.getText();

		if (text == null) {
			return (lastText != null);
		}
		return (!text.equals(lastText));

	}

	/**
	 * Saves the check state of every shown data row into data before setReturnValues reads it;
	 * window rows past dataSize are skipped.
	 */
	private void getDataFromGrid() {
		for (int i = 0, k = this.beginingRow; i < lovRows; i++, k++) {
			if (k < this.dataSize) {
				removeGridRow(i, (ArrayList) data.get(k));
			}
		}
	}

	/**
	 * Fills the caller's result list. Multi-select returns every data row whose last slot is true,
	 * each as its first lovCol - 1 values; single select returns the highlighted grid row's text
	 * for all lovCol columns, so rounded or reformatted values come back as displayed. notifyClose
	 * gets false when something was returned and true otherwise; with selectedRow -1 neither the
	 * list nor the notifier is touched.
	 */
	public void setReturnValues() {
		ArrayList rowData;
		boolean checked = false;
		if (selectedRow != -1) {
			result.clear();
			if (lovMultiSelect) {
				this.getDataFromGrid();
				for (int i = 0; i < this.dataSize; i++) {
					rowData = (ArrayList) data.get((i));
					if ((rowData.size() == lovCol) && (((Boolean) rowData.get(lovCol - 1)).booleanValue())) {
						checked = true;
						ArrayList<String> selectedData = new ArrayList<String>();
						for (int j = 0; j < lovCol - 1; j++) {
							selectedData.add((String) rowData.get(j));
						}
						result.add(selectedData);
					}
				}
			} else {
				if (this.beginingRow + selectedRow < this.dataSize) {
					checked = true;
					ArrayList<String> selectedData = new ArrayList<String>();
					for (int j = 0; j < lovCol; j++) {
						selectedData.add(dataGrid.getText(selectedRow, j));
					}
					result.add(selectedData);
				}
			}
			if (checked)
				notifyClose.notifyClose(false);
			else {
				notifyClose.notifyClose(true);
			}
		}

	}

	/**
	 * Seeds the box and starts a search before showing; sendRequest only searches while the
	 * visible flag is set, which hideMe clears and setProperties sets.
	 */
	public void show() {
		if (textFromSrcWidget) {
			txtSearch.setText(srcWidget.getText());
		} else {
			txtSearch.setText("");
		}
		wakeUp();
		super.show();
	}

	/**
	 * Second rate limit on top of the timer: when more than requestDelay milliseconds passed since
	 * the previous call the search runs now, otherwise currentTime is scheduled to try again.
	 * Example with requestDelay 600: calls at 0 and 1000 both search, a call at 1300 is deferred.
	 * While the dialog is hidden only lastKeyedTime is updated.
	 */
	public void sendRequest(String lastText) {
		if (this.isVisible()) {
			long sinceLastKey, keyedTime;
			keyedTime = (new Date()).getTime();
			sinceLastKey = keyedTime - lastKeyedTime;
			lastKeyedTime = (new Date()).getTime();
			this.currentTime.cancel();
			if (sinceLastKey > requestDelay) {
				serverCall(lastText);
			} else {
				currentTime.schedule(requestDelay);
			}
		} else {
			lastKeyedTime = 0l;
			lastKeyedTime = (new Date()).getTime();
		}
	}

	/**
	 * Loads rows for lastText from one source: the constant list when LOAD_CONSTANTS is set, else
	 * the web service when WS_URL is set, else a DBReader query when AJAX_ID is empty, else the
	 * AJAX_ID request. The DBReader and AJAX paths leave a Result in r that populateGrid shows at
	 * the end; the web service path fills the grid itself.
	 */
	public void serverCall(String lastText) {
		// Drops a stale request when the box changed after wakeUp read it; the empty-box case of
		// LOAD_PREV_VALUES_ON_EMPTY is let through because lastText was replaced on purpose.
		if (!this.txtSearch.getText().equals(lastText) && !(loadPrevCharacterOnEmpty && this.txtSearch.getText().length() == 0))
			return;
		setProgressHeader();
		String sortName = ""; //$NON-NLS-1$
		String searchType = ""; //$NON-NLS-1$
		StringBuffer filter = new StringBuffer(""); //$NON-NLS-1$
		String filterCondition = ""; //$NON-NLS-1$
		if (!this.lovPopulateConstants) {
			this.r = null;
			if (!"".equals(this.webServiceUrl)) {
				// Example: WS_URL "svc" with paramMap {a=1} gives "svc?a=1&namelike=" followed by
				// the encoded search text; paramMap values are appended as they are. A body of
				// "null" leaves the grid as it was.
				String wsurl = this.webServiceUrl + "?";
				Iterator i = (this.paramMap != null ? this.paramMap : new HashMap()).keySet().iterator();
				while (i.hasNext()) {
					String key = (String) i.next();
					wsurl = wsurl + key + "=" + this.paramMap.get(key) + "&";
				}
				wsurl = wsurl + "namelike=" + URL.encodeQueryString(lastText);
				String json = GWTUtil.getJsonStringNativeGet(wsurl);
				if (!json.equals("null")) {
					HashMap wsData = GWTUtil.parseJsonStringAsMap(json);
					populateWebServiceResponse(wsData,this.webServiceDataName);
				}
			} else if (this.lovAjaxId.equals("")) { //$NON-NLS-1$
				if (!lovMultiSearch) {
					// search only the column chosen in the sort list; search type 1 matches anywhere
					sortName = "Upper("+(String) properties.get("COL_NAME_" + //$NON-NLS-1$//$NON-NLS-2$
							(Integer.parseInt(colSortList.getValue(colSortList.getSelectedIndex())) + 1))+")"; //$NON-NLS-1$ //$NON-NLS-2$

					searchType = (String) properties.get("COL_STYPE_" + //$NON-NLS-1$
							(Integer.parseInt(colSortList.getValue(colSortList.getSelectedIndex())) + 1));

					// Example: column name "code" and text "ab" give " and Upper(code) like
					// Upper('ab%')", or '%ab%' for type "1"; single quotes in the text are
					// doubled.
					if ("1".equals(searchType)) //$NON-NLS-1$
						filterCondition = " and " + sortName + " like Upper('%" + lastText.replace("'", "''") + "%')";
					else
						filterCondition = " and " + sortName + " like Upper('" + lastText.replace("'", "''") + "%')";
				} else {
					filterCondition = getMultiSearchCondition();
				}

				// The filter is joined in this order: CONDITION, the search part that starts with
				// " and", GROUPBY, then either order by the searched column or ORDERBY.
				String qryCondition = (String) properties.get("CONDITION"); //$NON-NLS-1$
				String orderBy = (String) properties.get("ORDERBY"); //$NON-NLS-1$
				String groupBy = (String) properties.get("GROUPBY");

				// row limit, -1 unless ROWLIMIT is given
				String rowlimit = "-1";
				if (properties.get("ROWLIMIT") != null) { //$NON-NLS-1$
					rowlimit = (String) properties.get("ROWLIMIT"); //$NON-NLS-1$
				}
				if (qryCondition != null)
					filter.append(qryCondition);
				filter.append(filterCondition);
				if (groupBy != null) {
					filter.append(" " + groupBy); //$NON-NLS-1$
				}
				// Multi-search has no single searched column, so it always falls back to ORDERBY.
				if (this.filterColumnAsOrderBy && !lovMultiSearch) {
					filter.append(" order by " + sortName);
				} else {
					if (orderBy != null)
						filter.append(" " + orderBy); //$NON-NLS-1$

				}
				// The same map is reused for every search; these keys are overwritten each time,
				// and paramMap entries are merged over them.
				this.mParameters.put("condition", filter.toString()); //$NON-NLS-1$
				this.mParameters.put("qryid", (String) this.properties.get("QRYID")); //$NON-NLS-1$ //$NON-NLS-2$
				this.mParameters.put("ISACCOUNTS", this.isAccounts); //$NON-NLS-1$
				this.mParameters.put("limit", rowlimit); //$NON-NLS-1$
				this.mParameters.put("http-method", (String) properties.get("HTTP-METHOD")); //$NON-NLS-1$ //$NON-NLS-2$
				if (this.paramMap != null)
					this.mParameters.putAll(this.paramMap);
				// Both branches run the same query; the only difference is whether db is put into
				// the map first.
				if (!lovDb.equals("")) { //$NON-NLS-1$
					this.mParameters.put("db", lovDb); //$NON-NLS-1$
					this.r = this.getDBReader().getResult(this.mParameters); //$NON-NLS-1$
				} else {
					this.r = this.getDBReader().getResult(this.mParameters); //$NON-NLS-1$
				}
			} else {
				// AJAX requests send AJAX_ID, a limit of lovRows and the search text as seed; seed
				// is only sent when PARAM_MAP was given, because it travels inside paramMap.
				HashMap m = new HashMap();
				m.put("ajax_id", this.lovAjaxId); //$NON-NLS-1$ //$NON-NLS-2$
				// limit the result to the visible rows
				m.put("limit", ("" + this.lovRows)); //$NON-NLS-1$
				if (lastText != null && this.paramMap != null) {
					this.paramMap.remove("seed"); //$NON-NLS-1$
					this.paramMap.put("seed", lastText); //$NON-NLS-1$
				}
				m.put("http-method", (String) properties.get("HTTP-METHOD")); //$NON-NLS-1$ //$NON-NLS-2$
				if (this.paramMap != null)
					m.putAll(this.paramMap);
				if (!lovDb.equals("")) { //$NON-NLS-1$
					m.put("db", lovDb); //$NON-NLS-1$
				}
				this.r = this.getDBReader().getResult(m);
			}
		} else {
			// The first search in this mode takes the rows of r, which holds LIST_CONSTANTS, as
			// the full list and shows them unfiltered; later searches filter that list on the sort
			// column.
			if (constantList != null) {
				searchConstantList(Integer.parseInt(colSortList.getValue(colSortList.getSelectedIndex())), lastText);
			} else {
				if (this.lovPopulateConstants && this.r != null)
					constantList = this.r.getData();
			}
		}

		// The web service path is left out because populateWebServiceResponse has already filled
		// the grid; the plain header then removes the loading image.
		if (this.r != null && "".equals(this.webServiceUrl))
			this.populateGrid(this.r);
		this.setPlainHeader();
	}

	/**
	 * Caption HTML with the title, a loading image and a close image whose onclick calls the
	 * window.closeLov function set by setCloseFunc.
	 */
	private void setProgressHeader() {
		String hdr = "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tbody><tr>" + //$NON-NLS-1$
				"<td style=\"vertical-align: top;\" align=\"left\" width=\"100%\">" + //$NON-NLS-1$
				"<div style=\"white-space: nowrap; height: 15px; width: 100%;\" >" //$NON-NLS-1$
				+ WPClientUtil.getResourceItem(this.lovTitle) + "</div>" + //$NON-NLS-1$
				"</td>" + //$NON-NLS-1$
				" <td style=\"vertical-align: top;\" align=\"left\">" //$NON-NLS-1$
				+ "<img class=\"gwt-Image\" src=\"../images/lov-ajax-loader.gif\"></td>" + //$NON-NLS-1$
				"<td style=\"vertical-align: top;\" align=\"left\"><div class=\"gwt-Label\"></div></td>" + //$NON-NLS-1$
				"<td style=\"vertical-align: top;\" align=\"left\">" + //$NON-NLS-1$
				"<img style=\"height: 12px; width: 14px;\" class=\"gwt-Image\" src=\"../images/close.gif\" onclick=\"window.closeLov();\">" + //$NON-NLS-1$
				"</td></tr></tbody></table>"; //$NON-NLS-1$
		setHTML(hdr);
	}

	/**
	 * Same caption as setProgressHeader without the loading image.
	 */
	private void setPlainHeader() {
		String hdr = "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tbody><tr>" + //$NON-NLS-1$
				"<td style=\"vertical-align: top;\" align=\"left\" width=\"100%\">" + //$NON-NLS-1$
				"<div style=\"white-space: nowrap; height: 15px; width: 100%;\" >" //$NON-NLS-1$
				+ WPClientUtil.getResourceItem(this.lovTitle) + "</div>" + //$NON-NLS-1$
				"</td>" + //$NON-NLS-1$
				" <td style=\"vertical-align: top;\" align=\"left\">" //$NON-NLS-1$
				+ "</td>" + //$NON-NLS-1$
				"<td style=\"vertical-align: top;\" align=\"left\"><div class=\"gwt-Label\"></div></td>" + //$NON-NLS-1$
				"<td style=\"vertical-align: top;\" align=\"left\">" + //$NON-NLS-1$
				"<img style=\"height: 12px; width: 14px;\" class=\"gwt-Image\" src=\"../images/close.gif\" onclick=\"window.closeLov();\">" + //$NON-NLS-1$
				"</td></tr></tbody></table>"; //$NON-NLS-1$
		setHTML(hdr);
	}

	/**
	 * Created on first use and reused for every later request.
	 */
	private DBReader getDBReader() {
		if (dbread == null) {
			dbread = GearsUtil.getDBReaderInstance();
			dbread.setExternalClass(TransUtil.getExternalClass());
		}
		return dbread;
	}

	/**
	 * Reapplies the stripe classes with the same parity rule as addGridRow.
	 */
	private void changeRowStyles() {
		HTMLTable.RowFormatter rowFormat = dataGrid.getRowFormatter();
		for (int i = 0; i < this.lovRows; i++) {
			if ((i % 2) > 0) {
				rowFormat.setStyleName(i, evenRow);
			} else
				rowFormat.setStyleName(i, oddRow);
		}
	}

	public void saveData() {

	}

	public void setLovResultData(GFTGrid grid, int row, int col, ArrayList<ArrayList<String>> result) {

	}

	public void setTransactionData() {

	}

	public void transactionKeyHandler(int screenCode, int procValue, FunctionKeyHandler keyHandler) {

	}

	/**
	 * Accepts every value.
	 */
	public boolean validate(String gridName, int row, int col, String validateString) {
		return true;
	}

	public void validateDelete(String gridName, int row, int col) {

	}

	public String getLovTitle() {
		return lovTitle;
	}

	public void setLovTitle(String lovTitle) {
		this.lovTitle = lovTitle;
	}

	public String getLovAjaxId() {
		return lovAjaxId;
	}

	public void setLovAjaxId(String lovAjaxId) {
		this.lovAjaxId = lovAjaxId;
	}

	public String getLovDb() {
		return lovDb;
	}

	public void setLovDb(String lovDb) {
		this.lovDb = lovDb;
	}

	public boolean isLovMultiSelect() {
		return lovMultiSelect;
	}

	public void setLovMultiSelect(boolean lovMultiSelect) {
		this.lovMultiSelect = lovMultiSelect;
	}

	public boolean isLovMultiSearch() {
		return lovMultiSearch;
	}

	public void setLovMultiSearch(boolean lovMultiSearch) {
		this.lovMultiSearch = lovMultiSearch;
	}

	public int getLovAllignment() {
		return lovAllignment;
	}

	public void setLovAllignment(int lovAllignment) {
		this.lovAllignment = lovAllignment;
	}

	public int getLovMultiSelCol() {
		return lovMultiSelCol;
	}

	public void setLovMultiSelCol(int lovMultiSelCol) {
		this.lovMultiSelCol = lovMultiSelCol;
	}

	public int getLovCol() {
		return lovCol;
	}

	public void setLovCol(int lovCol) {
		this.lovCol = lovCol;
	}

	public int getLovRows() {
		return lovRows;
	}

	/**
	 * The grid keeps its current number of rows until setProperties runs addGridRows again.
	 */
	public void setLovRows(int lovRows) {
		this.lovRows = lovRows;
	}

	/**
	 * Overrides the widget's visibility query with the open flag, so callers see whether the list
	 * is open rather than the element's state.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Overrides the widget's setVisible: only the flag changes, and the element is neither shown
	 * nor hidden.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isTextFromSrcWidget() {
		return textFromSrcWidget;
	}

	public void setTextFromSrcWidget(boolean textFromSrcWidget) {
		this.textFromSrcWidget = textFromSrcWidget;
	}

	public HashMap getParamMap() {
		return paramMap;
	}

	public void setParamMap(HashMap paramMap) {
		this.paramMap = paramMap;
	}

	public NotifyDialogClose getNotifyClose() {
		return notifyClose;
	}

	public void setNotifyClose(NotifyDialogClose notifyClose) {
		this.notifyClose = notifyClose;
	}

	/**
	 * Moves the search box to the nearest visible column on the left, storing the current text in
	 * the cell it leaves and loading the target cell's text; at the leftmost visible column
	 * nothing happens. Columns with blank, missing or "0" width and the check-box column are
	 * skipped.
	 */
	public void moveColBefore() {
		for (int i = currentCol - 1; i >= 0; i--) {
			String width = (String) properties.get("COL_WIDTH_" + (i + 1)); //$NON-NLS-1$
			if ((width == null) || (width.trim().equals("")) || (width.equals("0"))//$NON-NLS-1$ //$NON-NLS-2$
					|| ((lovMultiSelect) && (i == lovMultiSelCol)))
				continue;
			multiPartGrid.setText(0, currentCol, txtSearch.getText());
			multiPartGrid.remove(txtSearch);
			currentCol = i;
			txtSearch.setText(multiPartGrid.getText(0, currentCol));
			multiPartGrid.setWidget(0, currentCol, txtSearch);
			txtSearch.setFocus(true);
			break;
		}

	}

	/**
	 * Mirror of moveColBefore towards the right; at the rightmost visible column nothing happens.
	 */
	public void moveColNext() {
		for (int i = currentCol + 1; i < lovCol; i++) {
			String width = (String) properties.get("COL_WIDTH_" + (i + 1)); //$NON-NLS-1$
			if ((width == null) || (width.trim().equals("")) || (width.equals("0"))//$NON-NLS-1$ //$NON-NLS-2$
					|| ((lovMultiSelect) && (i == lovMultiSelCol)))
				continue;
			multiPartGrid.setText(0, currentCol, txtSearch.getText());
			multiPartGrid.remove(txtSearch);
			currentCol = i;
			txtSearch.setText(multiPartGrid.getText(0, currentCol));
			multiPartGrid.setWidget(0, currentCol, txtSearch);
			txtSearch.setFocus(true);
			break;
		}
	}

	/**
	 * Builds one clause per visible column whose search text is not empty, reading the live box
	 * for the column that holds it and the stored cell text for the others. Example: "ab" under
	 * COL_NAME_1 "name" with a type other than "1", and "x" under COL_NAME_2 "code" with type "1",
	 * give " and Upper(name) like Upper('ab%' ) and Upper(code) like Upper('%x%')".
	 */
	public String getMultiSearchCondition() {
		String filter = "";
		for (int i = 0; i < lovCol; i++) {
			String searchText = "";
			String width = (String) properties.get("COL_WIDTH_" + (i + 1)); //$NON-NLS-1$
			if (!((width == null) || (width.trim().equals("")) || (width.equals("0")) || ((lovMultiSelect) && (i == lovMultiSelCol)))) {
				String sortName = "Upper(" + (String) properties.get("COL_NAME_" + (i + 1)) + ")";
				String searchType = (String) properties.get("COL_STYPE_" + (i + 1));

				if (multiPartGrid.getWidget(0, i) instanceof TextBox)
					searchText = txtSearch.getText();
				else
					searchText = multiPartGrid.getText(0, i);

				if (!"".equals(searchText)) {
					if ("1".equals(searchType))
						filter = filter + " and " + sortName + " like Upper('%" + searchText.replace("'", "''") + "%')";
					else
						filter = filter + " and " + sortName + " like Upper('" + searchText.replace("'", "''") + "%' )";
				}

			}
		}
		return filter;
	}

	/**
	 * Sets both r and constantList from the same Result, so later constant searches filter its
	 * rows.
	 */
	public void setResult(Result r) {
		this.r = r;
		this.constantList = r.getData();
	}

	public Result getResult() {
		return this.r;
	}

	public void setConstantList(ArrayList constantList) {
		this.constantList = constantList;
	}

	public ArrayList getConstantList() {
		return this.constantList;
	}

	/**
	 * Case-insensitive substring match on column col, taken from the sort list; matches replace
	 * r's data and constantList stays whole. Rows with a null value in that column are left out.
	 * Example: "ab" keeps "Cab" and "ABC".
	 */
	public void searchConstantList(int col, String searchText) {
		int s = this.constantList.size();
		ArrayList rList = new ArrayList();
		for (int i = 0; i < s; i++) {
			ArrayList a = (ArrayList) this.constantList.get(i);
			String search = (String) a.get(col);
			if (search != null && search.toLowerCase().contains(searchText.toLowerCase()))
				rList.add(a);
		}
		this.r.setData(rList);
	}

	/**
	 * In multi-select the highlighted row is checked, not toggled, before the Enter path runs, so
	 * the double-clicked row is among those returned.
	 */
	public void onDoubleClick(DoubleClickEvent event) {
		if (lovMultiSelect) {
			CheckBox ck = (CheckBox) dataGrid.getWidget(selectedRow, lovMultiSelCol);
			ck.setChecked(true);
		}
		onKeyDown((Widget) event.getSource(), (char) KEY_ENTER, 0);
	}

	/**
	 * Registers the handler on the dialog's own element.
	 */
	public HandlerRegistration addDoubleClickHandler(DoubleClickHandler handler) {
		return addDomHandler(handler, DoubleClickEvent.getType());
	}

	/**
	 * Handler form of the key-press logic, registered on txtSearch and colSortList: the same keys
	 * restart the debounce timer, and then ChkAlphaNumeric may cancel the typed character.
	 */
	public void onKeyPress(KeyPressEvent event) {
		int keyCode = event.getNativeEvent().getKeyCode();
		char charCode = event.getCharCode();
		if (event.getSource() == txtSearch) {
			switch (keyCode) {
			case KEY_ENTER:
				break;
			case KEY_ESCAPE:
				break;
			case KEY_DOWN:
				break;
			case KEY_UP:
				break;
			case KEY_BACKSPACE:
				break;
			default:
				currentTime.schedule(requestDelay);
			}
			ChkAlphaNumeric(txtSearch, charCode, keyCode);
		} else {
			if (event.getSource() == colSortList) {

			} else {
				// Backspace from a source other than the box or sort list restarts the search
				// timer while the dialog is open.
				if (keyCode == KEY_BACKSPACE) {
					if (this.visible) {
						currentTime.schedule(requestDelay);
					}
				}

			}
		}

	}

	/**
	 * Handler form registered on txtSearch and colSortList. On the sort list only Enter matters,
	 * returning focus to the search box; elsewhere the keys work as in the listener form.
	 */
	public void onKeyDown(KeyDownEvent event) {
		int keyCode = event.getNativeEvent().getKeyCode();
		if (event.getSource() == colSortList) {
			if (keyCode == KEY_ENTER) {
				txtSearch.setFocus(true);
			}

		} else {

			if (lovMultiSelect && event.isControlKeyDown() && keyCode == KeyCodes.KEY_SPACE) {
				CheckBox ck = (CheckBox) dataGrid.getWidget(selectedRow, lovMultiSelCol);
				ck.setChecked(!ck.isChecked());
				txtSearch.cancelKey();
				return;
			}
			switch (keyCode) {
			case KEY_ENTER:
				if (visible) {
					srcWidget.setFocus(true);
					setReturnValues();
					enter();
				}
				break;
			case KEY_ESCAPE:
				// Escape repeats closeLOV's steps inline: focus back to srcWidget, hide, then
				// notify with true.
				if (this.visible) {
					srcWidget.setFocus(true);
					this.hideMe();
					notifyClose.notifyClose(true);
				}
				break;
			case KEY_DOWN:
				if (this.visible)
					down(false);
				else
					return;
				break;
			case KEY_UP:
				if (this.visible)
					up();

				else
					return;
				break;
			// Backspace is handled here because the key-press switch skips it.
			case KEY_BACKSPACE:
				if (this.visible)
					currentTime.schedule(requestDelay);
				break;
			case KEY_LEFT:
				moveColBefore();
				break;
			case KEY_RIGHT:
				moveColNext();
				break;
			default:
				return;
			}
		}

	}

}
