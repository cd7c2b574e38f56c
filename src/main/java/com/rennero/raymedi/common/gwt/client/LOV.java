/*
 * Shows a list-of-values picker: a fixed-size grid of rows with one filter text box per visible
 * column above it, a record counter and an optional footer of extra column values. showDialog
 * calls rebuildLOV, which fetches rows through dbReader from the source map of ajaxData, or uses
 * rows given to the constructor. It then drops excluded rows, maps display columns and builds the
 * header and footer. Key events on the filter boxes schedule filter(), which rebuilds
 * filteredData, and move() slides a window of at most MAX_DISP_ROWS rows over it. Selecting a row
 * or closing notifies the LOVListener list, and this instance, as one of those listeners, copies
 * the chosen value into the target widget. data, filteredData, selectedData, disp,
 * dispfromrow/disptorow and currentRow are shared by nearly every method and must be kept
 * consistent.
 */
package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.HasChangeHandlers;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.gen2.table.client.FixedWidthFlexTable;
import com.google.gwt.gen2.table.client.FixedWidthGrid;
import com.google.gwt.gen2.table.client.ScrollTable;
import com.google.gwt.gen2.table.client.SelectionGrid;
import com.google.gwt.gen2.table.client.SortableGrid;
import com.google.gwt.gen2.table.client.TableModelHelper;
import com.google.gwt.gen2.table.event.client.ColumnSortEvent;
import com.google.gwt.gen2.table.event.client.ColumnSortHandler;
import com.google.gwt.gen2.table.override.client.FlexTable;
import com.google.gwt.gen2.table.override.client.HTMLTable;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasFocus;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupListener;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The class listens to its own header and data tables, the filter boxes, the target widget, the
 * dialog and the sort-option check boxes, so one onClick, onKeyUp and onFocus handler has to tell
 * apart many kinds of sender.
 */
public class LOV extends ScrollTable implements TableListener, HasFocus,
		KeyboardListener, ChangeHandler, ColumnSortHandler, ClickListener,
		PopupListener, LOVListener, FocusListener, EmptyResultListener {
	/**
	 * Each row is a list of strings in header order; filteredData and selectedData hold references
	 * to these same row objects, and lookups between the lists use indexOf/contains, which compare
	 * rows element by element, so two rows with equal contents resolve to the first one.
	 */
	private ArrayList<ArrayList<String>> data = null;
	/**
	 * Rows passing the current filters, in display order; grid row r shows
	 * filteredData.get(dispfromrow - 1 + r).
	 */
	public ArrayList<ArrayList<String>> filteredData = null;
	/**
	 * One check box per filled grid row in multi-select mode, so the list index equals the grid
	 * row; recreated on every rebuildDispRows.
	 */
	private ArrayList<CheckBox> chkLov = null;
	private CheckBox selAllChkLov = new CheckBox();
	private boolean holdSelection = true;// whether the multi-select selection
											// is kept when data is fetched
											// again.
	public ArrayList<ArrayList<String>> selectedData = null; // rows selected
																// in
																// multi-select
																// mode.
	public ArrayList<String> lovDataCols = null;
	/**
	 * Column titles shown in the header; processDisplayColumns overwrites entries with display
	 * names, while lovDataCols keeps a copy of the original names, which getFilterCondition and
	 * getTargetColumnIndex use.
	 */
	public ArrayList<String> header = null;
	public int currentRow;
	/**
	 * Per-column display value: greater than 0 shows the column and is passed to
	 * InputTable.getHeaderString, 0 hides it. filterBoxes holds one box per shown column, in this
	 * order.
	 */
	int[] disp;

	/**
	 * Index into header and into each row, used by the column sorter, by single-filter matching
	 * and by LOVSortingDialog.show.
	 */
	int sortCol = 0;
	boolean asc;
	String headerStyle = "gwt-Label-tab-small";
	ArrayList<TextBox> filterBoxes;
	ArrayList<Label> flabel;
	/**
	 * Two clicks on the data grid less than 250 ms apart count as a double click and fire
	 * selection.
	 */
	private static final int DOUBLE_CLICK_TIME = 250;
	/**
	 * While an arrow key is held in a filter box, the selection moves every 250 ms until the
	 * key-up handler cancels the timer.
	 */
	private static final int ARROW_KEY_INTERVAL = 250;

	/**
	 * The grid always has this many rows; scrolling rewrites the cell contents instead of adding
	 * rows.
	 */
	private int MAX_DISP_ROWS = 15;

	private String caption;

	/**
	 * Registration of this instance as change handler on target, kept so setTarget and
	 * removeListeningToTarget can remove it.
	 */
	private HandlerRegistration ch;

	private FocusWidget target;
	public GenericAjaxData ajaxData = new GenericAjaxData(this);
	private String targetColumn;
	private ArrayList<String> displayColumns;
	private ArrayList<String> displayColumnNames;

	private ArrayList<String> displayFooterColumns;
	private ArrayList<String> displayFooterColumnNames;

	private boolean autoAssign;
	private Result result;

	/**
	 * Debounces typing: onKeyUp cancels and reschedules this timer for 400 ms, so filter() runs
	 * once the user pauses.
	 */
	private Timer filterTimer = new Timer() {
		public void run() {
			filter();
		}
	};

	private Timer downKeyTimer = new Timer() {
		public void run() {
			down();
		}
	};

	private Timer upKeyTimer = new Timer() {
		public void run() {
			up();
		}
	};

	/**
	 * Lets onKeyDown on the target open the dialog 10 ms later, from a timer callback, instead of
	 * from within the key handler.
	 */
	private Timer lovDialogTimer = new Timer() {
		public void run() {
			showLOV();
		}
	};

	private ArrayList<LOVListener> listeners = new ArrayList<LOVListener>();

	private ArrayList<EmptyResultListener> emptyListener = new ArrayList<EmptyResultListener>();

	private String ajax_id;
	/**
	 * Sent to the server only when fetchDataOnce is false and enableLimit is true; setLimit
	 * ignores new values while enableLimit is false.
	 */
	private int limit = 500000;
	private boolean enableLimit = false;

	private DBRead dbReader; // Data Reading

	private boolean multiSelect = false;
	private boolean singleFilterMode = false;
	private boolean autoSelection = true;

	public boolean allowTargetText = false;

	/**
	 * 1-based, inclusive positions in filteredData of the first and last row in the grid; -1 until
	 * resetLOVDispLimits runs. With 40 rows, scrolling down twice gives 3..17, and grid row 0 then
	 * shows filteredData.get(2).
	 */
	private int dispfromrow = -1;
	private int disptorow = -1;

	private Label lovRecordsInfo = new Label();
	/**
	 * Remembered so that clicks, sorting and dialog focus can put the caret back into the box and
	 * position the user was typing in.
	 */
	private TextBox filterLastFocus = null;
	private int filterLastCursorPos = 0;

	public GFTDialog gd = null;
	private LOVSortingDialog sd = null;

	/**
	 * Applied once to the first filter box by applySampleValFilter, then cleared.
	 */
	private String initalSampleVal = "";

	private ArrayList<Label> labelFooter = new ArrayList<Label>();

	/**
	 * Joins a column name and its header index into a sort option value, such as NAME--2.
	 */
	private final String separator = "--";

	/**
	 * Number of columns with disp greater than 0; sets the grid width and the column spans of
	 * header and footer.
	 */
	private int dispColsCount = 0;

	/**
	 * Static, so shared by every instance; when set, fireOnSelected sends it a synthetic Enter key
	 * down on the target.
	 */
	public static KeyHandler khObj = null;
	private boolean enableSorting = true;
	private int lov_width = 0;
	private int lov_height = 0;

	private String dbString = null;
	private String httpMethod = null;
	/**
	 * Whether the LOV data is fetched from the server only once or again on
	 * every filter.
	 */

	public boolean fetchDataOnce = true;

	/**
	 * colIndex is set only by excludeRows(int, ...) and nothing resets it; while it is 0 or more,
	 * removeRows matches exclusions on that single column, otherwise on whole rows.
	 */
	private int colIndex = -1;
	private ArrayList<ArrayList<String>> exrows = null;

	/**
	 * Sorts filteredData itself by sortCol instead of moving grid cells, then rewrites the grid
	 * through rebuildDispRows, so the grid's own column argument is ignored.
	 */
	private class LovColumnSorter extends SortableGrid.ColumnSorter {

		@Override
		public synchronized void onSortColumn(SortableGrid grid,
				TableModelHelper.ColumnSortList sortList,
				SortableGrid.ColumnSorterCallback callback) {
			// Pairs each sort key with its original position, so that sorting the pairs yields a
			// permutation of filteredData; with zero rows quicksort gets end -1 and does nothing.
			int fsize = filteredData.size();
			String[][] tdataArray = new String[fsize][2];
			SelectionGrid.SelectionGridCellFormatter formatter = grid
					.getSelectionGridCellFormatter();
			ArrayList<ArrayList<String>> tmpFilteredData = new ArrayList<ArrayList<String>>(
					fsize);
			for (int i = 0; i < fsize; i++) {
				tdataArray[i][0] = filteredData.get(i).get(sortCol);
				tdataArray[i][1] = String.valueOf(i);
				tmpFilteredData.add(i, null);
			}
			int elementsCount = fsize;

			quicksort(tdataArray, 0, elementsCount - 1);

			// For descending order the ascending result is written from the back: keys sorted as
			// a, b, c land in slots 2, 1, 0, giving c, b, a.
			if (asc) {
				for (int i = 0; i < elementsCount; i++) {
					tmpFilteredData.set(i,
							filteredData.get(Integer.valueOf(tdataArray[i][1])));
				}
			} else {
				for (int i = 0, maxElem = elementsCount - 1; i <= maxElem; i++) {
					tmpFilteredData.set(maxElem - i, filteredData.get(Integer
							.valueOf(tdataArray[i][1])));
				}
			}
			// Only filteredData is reordered; data keeps its order, so getSelectedRows still maps
			// rows back through data.indexOf.
			filteredData = tmpFilteredData;
			rebuildDispRows();
			int filteredSize = filteredData.size();
			// The current tr elements are handed to the callback in their existing order, because
			// the cells were already rewritten with sorted content by rebuildDispRows.
			int noofrows = filteredSize < MAX_DISP_ROWS ? filteredSize : MAX_DISP_ROWS;
			Element[] trElems = new Element[noofrows];
			Element[] tdElems = new Element[noofrows];
			for (int i = 0; i < noofrows; i++) {
				tdElems[i] = formatter.getElement(i, 0);
				trElems[i] = DOM.getParent(tdElems[i]);
			}

			callback.onSortingComplete(trElems);

		}

		/**
		 * In-place ascending sort of [key, index] pairs by String.compareTo, with null keys
		 * compared as empty strings. The first entry is the pivot, i scans forward past smaller
		 * keys and k backward, and out-of-place pairs are swapped. The pivot ends at k before both
		 * sides are sorted recursively. Equal keys may change order.
		 */
		private void quicksort(String entries[][], int start, int end) {
			if (start < end) {
				int i = start + 1;
				int k = end;
				String pivot = entries[start][0];
				while (k >= i) {
					pivot = pivot == null ? "" : pivot;
					String ival = entries[i][0] == null ? "" : entries[i][0];
					String kval = entries[k][0] == null ? "" : entries[k][0];
					if (ival.compareTo(pivot) < 0) {
						i++;
					} else {
						if (k == i) {
							k--;
						} else if (kval.compareTo(pivot) < 0) {
							// Swap items.
							String swap = entries[i][0];
							entries[i][0] = entries[k][0];
							entries[k][0] = swap;
							swap = entries[i][1];
							entries[i][1] = entries[k][1];
							entries[k][1] = swap;
							i++;
							k--;
						} else
							k--;
					}
				}
				// Moves the pivot to position k, where everything left of it is smaller, so k is
				// final and only the two sides remain to be sorted.
				if (k != start) {
					String swap = entries[k][0];
					entries[k][0] = entries[start][0];
					entries[start][0] = swap;
					swap = entries[k][1];
					entries[k][1] = entries[start][1];
					entries[start][1] = swap;
				}
				quicksort(entries, start, k - 1);
				quicksort(entries, k + 1, end);
			}
		}

	}

	public LOV(String ajax_id) {
		this(ajax_id, false);
	}

	public LOV(String ajax_id, boolean localQuery) {
		this();
		this.ajax_id = ajax_id;
	}

	/**
	 * Shared setup: the library's own sorting and scrolling are disabled because sorting goes
	 * through LovColumnSorter and scrolling through move(). RSRead reads the data, and only one
	 * grid row can be selected.
	 */
	private LOV() {
		super(new FixedWidthGrid(), new FixedWidthFlexTable());
		FixedWidthFlexTable h = getHeaderTable();
		h.addTableListener(this);
		dbReader = new RSRead();
		setSortPolicy(SortPolicy.DISABLED);
		setScrollPolicy(ScrollPolicy.DISABLED);
		getDataTable().addTableListener(this);
		setResizePolicy(ResizePolicy.FILL_WIDTH);
		getDataTable().setSelectionPolicy(SelectionGrid.SelectionPolicy.ONE_ROW);
	}

	/*
	 * For supporting local filtering.
	 */
	public LOV(ArrayList<ArrayList<String>> da, ArrayList<String> head,
			int[] disp) {
		this();
		this.data = da;
		this.header = head;
		// A copy, because processDisplayColumns later renames entries in header while filter
		// conditions and the target column lookup need the original names.
		this.lovDataCols = (ArrayList<String>) header.clone();
		this.disp = disp;
	}

	/**
	 * Creates disp only when it is null, so callers that want fresh values must null it first, as
	 * processDisplayColumns does; with 3 header columns and v = 1 it becomes {1, 1, 1}.
	 */
	public void initDisp(int v) {
		int hs = header.size();
		if (disp == null) {
			disp = new int[hs];
			for (int i = 0; i < hs; i++) {
				disp[i] = v;
			}
		}
	}

	/*
	 * Exclude the rows that contains the passed column values. PARAM1: i :
	 * The column index for which the rows shall be excluded. PARAM2: cv :The
	 * column values that needs to be excluded.
	 */
	public void excludeRows(int i, ArrayList<String> cv) {

		// Wraps each value in a one-element row, because removeRows reads exrows.get(m).get(0) in
		// single-column mode.
		colIndex = i;
		ArrayList<ArrayList<String>> tmp = new ArrayList<ArrayList<String>>();
		int size = cv.size();
		for (int k = 0; k < size; k++) {
			ArrayList<String> inner = new ArrayList<String>();
			inner.add(cv.get(k));
			tmp.add(inner);
		}
		exrows = tmp;
	}

	/*
	 * Exclude the rows. PARAM1: cv : The records that needs to be excluded.
	 */
	public void excludeRows(ArrayList<ArrayList<String>> cv) {
		// Leaves colIndex as it is, so whole-row matching applies only while no column index has
		// been set.
		exrows = cv;
	}

	/*
	 * This is to remove based on the values set.
	 */
	public void removeRows() {
		// Removes every data row whose colIndex cell equals an excluded value exactly. Removing
		// shifts later rows down, so k and dCount are decremented to examine the new row at the
		// same index.
		if (colIndex >= 0) {
			int dCount = data.size();
			int exCount = exrows.size();
			for (int m = 0; m < exCount; m++) {
				String coldata = exrows.get(m).get(0);
				for (int k = 0; k < dCount; k++) {
					String mcol = data.get(k).get(colIndex);
					if (mcol != null && mcol.equals(coldata)) {
						data.remove(k);
						dCount--;
						k--;
					}
				}
			}
		}  else if(exrows != null){
			// Whole-row mode compares only the first dColCount columns, the length of the first
			// excluded row. Cells are trimmed and compared case-insensitively, and fields for
			// which GWTUtil.isNonNullString is false are skipped. For example, the exclusion [A,
			// X] removes the data row [ a , x , z]. A row is removed only when every checked field
			// matches; if all fields are skipped, nothing is removed.
			int exCount = exrows.size();
			int dColCount = -1;
			int dCount = data.size();
			if(exCount >0){
				dColCount = exrows.get(0).size();
			}
			boolean foundRowToBeRemoved = false;
			for (int m = 0; m < exCount; m++) {
				for (int k = 0; k < dCount; k++) {
					foundRowToBeRemoved = false;
					for (int n = 0; n < dColCount; n++) {
						String col1 = exrows.get(m).get(n);
						String col2 = data.get(k).get(n);
						if (GWTUtil.isNonNullString(col1)) {
							if (col1.trim().equalsIgnoreCase(col2 != null ? col2.trim() : "")) {
								foundRowToBeRemoved = true;
								continue;
							} else {
								foundRowToBeRemoved = false;
								break;
							}
						}
					}
					if (foundRowToBeRemoved) {
						data.remove(k);
						dCount--;
						k--;
						foundRowToBeRemoved = false;
						continue;
					}
				}
			}
		}
	}

	public void setDbString(String db) {
		dbString = db;
	}

	public String getDbString() {
		return dbString;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String method) {
		httpMethod = method;
	}

	/**
	 * Fills the source map of ajaxData and reads synchronously through dbReader. It returns false
	 * when no rows come back, in which case data is replaced but header and lovDataCols keep their
	 * previous values.
	 */
	private boolean fetchServerData() {
		HashMap m = ajaxData.getSourceMap();
		m.put("ajax_id", ajax_id);
		m.put("limit", "-1"); // no limit unless data is fetched on every
								// filter
		m.put("seed", " ");
		m.put("CONDN", "");

		// An exception while building the condition is reported through GWTUtil.alert, and the
		// fetch still goes ahead with the values already put in the map.
		try {
			// When the server filters on every keystroke, the typed filters become the condition
			// and the row cap is limit or 100; otherwise all rows are requested once and filtered
			// locally.
			if (!fetchDataOnce) {
				m.put("CONDN", "" + getFilterCondition());
				m.put("no_str_repl", "true");
				if (enableLimit) {
					m.put("limit", Integer.toString(limit));
				} else {
					m.put("limit", "100");
				}
			}
		} catch (Exception e) {
			GWTUtil.alert("Error", e);
		}

		if (dbString != null) {
			m.put("db", dbString);
		}

		String hmethod = getHttpMethod();
		if (hmethod != null) {
			m.put("http-method", hmethod);
		}
		m.put("http-method","get");// always sent as get
		result = dbReader.getResult(m);

		data = result.getData();
		if (data == null || data.size() < 1)
			return false;
		header = result.getColumnNames();
		// A copy, because header entries are renamed to display names afterwards.
		lovDataCols = (ArrayList<String>) header.clone();
		return true;
	}

	/**
	 * Prepares for a newly loaded or rebuilt data set: the multi-select selection survives unless
	 * holdSelection is false, filtering starts from all rows at row 0, and disp is filled with 1
	 * only when nothing set it before.
	 */
	private void resetAfterDataFetched() {
		if (selectedData == null || selectedData.size() < 1) {
			selectedData = new ArrayList<ArrayList<String>>();
		}

		if (!holdSelection) // drop the multi-select selection when data is
							// fetched again.
		{
			if (multiSelect) {
				selectedData.clear();
			}
		}

		// filteredData and data are the same list object until filter() replaces filteredData with
		// a new list.
		filteredData = data;
		currentRow = 0;
		initDisp(1); // all on by default.
	}

	/**
	 * The order of steps matters: fetch, apply exclusions, reset state, map display columns,
	 * rebuild the header rows (0 record counter, 1 filter boxes, 2 column titles), build the
	 * footer, then fill the grid and select row 0. The method returns early, leaving the previous
	 * layout, when no data can be obtained.
	 */
	private void rebuildLOV() {

		if (!fetchDataOnce) {
			if (!fetchServerData())
				return;
		}

		if (data == null || data.size() < 1) { // no data present yet
			if (!fetchServerData())
				return;
		}

		// Exclusions are removed from data itself; if nothing remains, nothing is rebuilt and
		// showDialog then reports the empty result.
		if (exrows != null && exrows.size() > 0) {
			removeRows();
			if (data == null || data.size() < 1) {
				// Data has become empty.. so just return.. no LOV to be shown.
				return;
			}
		}
		FixedWidthGrid d = getDataTable();
		d.setColumnSorter(new LovColumnSorter());

		resetAfterDataFetched();
		processDisplayColumns();

		processFooterColumns();

		labelFooter.clear();
		int hs = header.size();

		FixedWidthFlexTable h = getHeaderTable();

		// Requires sd to exist, which showDialog ensures. Each header column becomes a sort option
		// whose value is name--index. Because header already holds display names here, its entries
		// are matched against displayColumnNames for display columns, and against the raw
		// displayFooterColumns names for footer columns.
		if (singleFilterMode) {
			for (int m = 0; m < hs; m++) {
				String value = header.get(m);

				sd.addWidget(value, value + separator + m);
				if (displayColumnNames != null) {
					int dispColCt = displayColumnNames.size();
					for (int n = 0; n < dispColCt; n++) {
						String tcolNm = displayColumnNames.get(n);
						if (value.equalsIgnoreCase(tcolNm)) {
							sd.setOptText(m, displayColumnNames.get(n));
							sd.setOptValue(m, displayColumns.get(n)
									+ separator + m);
						}
					}
				}
				if (displayFooterColumnNames != null) {
					int dispColCt = displayFooterColumnNames.size();
					for (int n = 0; n < dispColCt; n++) {
						String tcolNm = displayFooterColumns.get(n);
						if (value.equalsIgnoreCase(tcolNm)) {
							sd.setOptText(m, displayFooterColumnNames.get(n));
							sd.setOptValue(m, displayFooterColumns.get(n)
									+ separator + m);
						}
					}

				}
			}

		}

		// Always removes row 0, since each removal shifts the remaining rows up.
		int rr = h.getRowCount();
		for (int i = 0; i < rr; i++) {
			h.removeRow(0);
		}

		int c; // column position
		int visc = 0; // visible column
		FlexTable.FlexCellFormatter hf = h.getFlexCellFormatter();

		filterBoxes = new ArrayList<TextBox>(hs);
		flabel = new ArrayList<Label>(hs);
		dispColsCount = 0;
		for (int m = 0; m < hs; m++) {
			if (disp[m] > 0) {
				dispColsCount++;
			}
		}
		int lovWidth = getLovWidth();
		for (int i = 0; i < hs; i++) {
			if (disp[i] > 0) {
				// The position comes from the cell count of header row 0, not from i, so hidden
				// columns do not leave empty header cells.
				c = h.getRowCount() > 0 ? h.getCellCount(0) : 0;
				String hdrName = InputTable.getHeaderString(header.get(i),
						disp[i]);
				HTML label = new HTML(hdrName.replaceAll(" ", "&nbsp;"));
				label.setWordWrap(false);
				label.setStyleName("gwt-scrolltable-header");
				Widget w = label;
				label.setWidth("100%");
				label.addClickListener(this);
				flabel.add(label);
				// Stores the header index of this title for onClick; getColSortIndex gives -1 when
				// the shown text is not found in header, and sortSelColumn then skips sorting.
				DOM.setElementAttribute(label.getElement(), "cindex",
						getColSortIndex(hdrName) + "");

				// Only the first visible column gets the select-all check box, mirroring the
				// per-row check box that addToDispRow puts in the first visible cell.
				if (isMultiSelect() && (visc == 0)) {
					// putting the select all check box.
					HorizontalPanel hp = new HorizontalPanel();
					hp.setWidth("100%");
					hp.setBorderWidth(0);
					hp.setSpacing(0);
					selAllChkLov.setTitle("Select All");
					selAllChkLov.setText("");
					selAllChkLov.setWidth("8px");
					hp.add(selAllChkLov);
					hp.add(w);
					hp.setCellWidth(w, "95%");
					h.setWidget(2, c, hp);
				} else {
					h.setWidget(2, c, w);
					if ((dispColsCount == 1) && GWTUtil.isInternetExplorer()) {
						w.setWidth("100%");
						hf.setColSpan(2, 0, 2);
					}
				}
				// In single-filter mode only the first visible column gets a filter box, and from
				// the second column on the filter cell is spanned across all columns. Otherwise
				// every visible column gets its own box. This is why filterBoxes has one entry or
				// one per visible column, in column order.
				if ((++visc > 1) && singleFilterMode) {
					hf.setColSpan(1, 0, dispColsCount);
				} else
				{

					TextBox tb = new TextBox();
					DOM.setElementAttribute(tb.getElement(), "placeholder",
							"<< Text Search >>");
					tb.setTitle("Text Search");
					tb.setVisibleLength(hdrName.length());
					filterBoxes.add(tb);
					h.setWidget(1, c, tb);
					hf.setHorizontalAlignment(0, c,
							HasHorizontalAlignment.ALIGN_CENTER);
					hf.setVerticalAlignment(0, c,
							HasVerticalAlignment.ALIGN_TOP);

					tb.setWidth("100%");
					if ((dispColsCount == 1) && GWTUtil.isInternetExplorer())
						hf.setColSpan(1, 0, 2);
					tb.addKeyboardListener(this);
					tb.addFocusListener(this);
					tb.addClickListener(this);

				}

			}

		}

		// The record counter needs at least one visible column, and is shown when a limit is
		// enabled or when all rows were fetched at once; it sits in header row 0 at the last
		// visible column.
		if (enableLimit ? (dispColsCount > 0) : (dispColsCount > 0 && fetchDataOnce )) {
			lovRecordsInfo.setStyleName("gwt-Label-LOVRecCount");
			h.setWidget(0, (dispColsCount - 1), lovRecordsInfo);
			if ((dispColsCount == 1) && GWTUtil.isInternetExplorer()) {
				lovRecordsInfo.setWidth("95%");
				hf.setColSpan(0, 0, 2);
			}
		}

		// One caption/value row per footer column inside a 60 px scroll panel; labelFooter index n
		// matches displayFooterColumns index n, which setFooterValues relies on.
		if (displayFooterColumns != null) {
			int ftc = displayFooterColumns.size();
			if (ftc > 0) {
				FixedWidthFlexTable ft = new FixedWidthFlexTable();
				FixedWidthFlexTable ftData = new FixedWidthFlexTable();
				ftData.setWidth("100%");
				ScrollPanel sp = new ScrollPanel();
				sp.setWidth((lovWidth - 30) + "px");
				sp.setHeight("60px");
				for (int n = 0; ftc > n; n++) {
					String name = displayFooterColumnNames.get(n);

					Label caption = new Label(name);
					Label value = new Label("");
					caption.setWidth("100%");
					value.setWidth("100%");
					labelFooter.add(value);
					caption.setStyleName("gwt-scrolltable-header");
					value.setStyleName("gwt-scrolltable-header");
					ftData.setWidget(n, 0, caption);

					ftData.setWidget(n, 1, value);
					ftData.getFlexCellFormatter().setColSpan(n, 1, 3);
				}
				sp.add(ftData);
				ft.setBorderWidth(2);
				ft.setWidget(0, 0, sp);
				ft.getFlexCellFormatter().setColSpan(0, 0, dispColsCount);
				setFooterTable(ft);
			}
		}

		// The first filter box starts as the remembered focus, so setFocusToFilters has a target
		// before the user clicks anything.
		if (filterBoxes != null && filterBoxes.size() > 0) {
			setFilterLastFocus(filterBoxes.get(0));
		}
		reloadData();
		setWidth(lovWidth + "px");
		setHeight(getLovHeight() + "px");
		move(0);
	}

	/**
	 * Returns the row objects from data at the indexes given by getSelectedRows, not copies, or
	 * null when there is no selection.
	 */
	public ArrayList<ArrayList<String>> getSelectedRowValues() {
		int[] r = getSelectedRows();
		if (r != null) {
			ArrayList<ArrayList<String>> a = new ArrayList<ArrayList<String>>();
			int s = r.length;
			for (int i = 0; i < s; i++) {
				a.add(data.get(r[i]));
			}
			return a;
		}
		return null;
	}

	/**
	 * Resets the window to the first rows before filling the grid, so any previous scroll position
	 * is dropped.
	 */
	private void reloadData() {

		resetLOVDispLimits();
		rebuildDispRows();

		redraw();
	}

	/**
	 * Writes the visible cells of one row into grid row pos. In multi-select mode the first
	 * visible cell gets a check box appended to chkLov, so callers must add rows in order starting
	 * at pos 0. The box is pre-checked when selectedData holds an equal row.
	 */
	public void addToDispRow(ArrayList<String> row, int pos) {
		FixedWidthGrid d = getDataTable();
		int hs = header.size();
		int c = 0; // column position
		int visc = 0;// visible column position
		for (int j = 0; j < hs; j++) {

			if (disp[j] > 0) {
				String ss = row.get(j);
				Label detailLabel = new Label((ss == null) ? "" : ss);
				detailLabel.setStyleName("gwt-scrolltable-row");
				detailLabel.setTitle("Double-Click to select a value");
				detailLabel.addClickListener(this);

				if ((visc == 0) && isMultiSelect()) {

					// putting the row check box.
					HorizontalPanel hp = new HorizontalPanel();
					hp.setWidth("100%");
					hp.setSpacing(0);

					CheckBox chk = new CheckBox();
					chkLov.add(chk);
					chk.addClickListener(this);
					hp.add(chk);
					hp.setBorderWidth(0);
					hp.add(detailLabel);
					hp.setCellWidth(detailLabel, "100%");
					hp.setHeight("12px");
					d.setWidget(pos, c, hp);
				} else {

					d.setWidget(pos, c, detailLabel);
					if ((GWTUtil.isInternetExplorer()) && (dispColsCount == 1)) {
						detailLabel.setWidth("100%");
						d.setWidth((getLovWidth() - 10) + "px");
					}
				}

				visc++;
				c++;
			}
		}
		HTMLTable.RowFormatter r = d.getRowFormatter();
		r.setVisible(pos, true);
		if (isMultiSelect() && selectedData.contains(row)) {
			chkLov.get(pos).setChecked(true);
		}
	}

	/**
	 * Resizes the grid to MAX_DISP_ROWS, fills it from the current window and pads the rest with
	 * placeholder rows. With 4 filtered rows, grid rows 0 to 3 are real and rows 4 to 14 are
	 * blank.
	 */
	public void rebuildDispRows() {
		int pos = 0;
		FixedWidthGrid d = getDataTable();
		d.resize(MAX_DISP_ROWS, dispColsCount);
		chkLov = new ArrayList<CheckBox>();
		for (int i = dispfromrow - 1; i < disptorow; i++) {
			addToDispRow(filteredData.get(i), pos);
			pos++;
		}

		int alSize = header.size();

		// Padding starts at disptorow, which equals the number of filled rows while dispfromrow is
		// 1. The window only scrolls when filteredData has more than MAX_DISP_ROWS rows, so a
		// scrolled window has disptorow of at least MAX_DISP_ROWS and no padding.
		for (int start = disptorow; start < MAX_DISP_ROWS; start++) {
			int mDisp = 0;
			for (int m = 0; m < alSize; m++) {
				if (disp[m] > 0) {
					Label dummy = new Label("_");
					dummy.setStyleName("gwt-scrolltable-blankrow");
					dummy.setWidth("100%");
					if ((m == 0) && isMultiSelect()) {
						HorizontalPanel hp = new HorizontalPanel();
						hp.setWidth("100%");
						hp.setSpacing(0);
						CheckBox chk = new CheckBox();
						hp.add(chk);
						hp.setBorderWidth(0);
						hp.add(dummy);
						hp.setCellWidth(dummy, "100%");
						hp.setHeight("12px");
						d.setWidget(start, mDisp, hp);
						chk.setEnabled(false);
					} else {
						d.setWidget(start, mDisp, dummy);
						if ((dispColsCount == 1)
								&& GWTUtil.isInternetExplorer())
							dummy.setWidth("95%");
					}
					mDisp++;
				}
			}
		}
	}

	/**
	 * Returns indexes into data, not into filteredData. In multi-select mode with nothing chosen,
	 * clicking the current row's check box selects it first, which changes selectedData. Rows not
	 * found in data map to index 0.
	 */
	public int[] getSelectedRows() {
		if (data == null) {
			return null;
		}

		if ((filteredData == null || filteredData.size() < 1)
				&& (selectedData == null || selectedData.size() < 1))
			return null;

		if (isMultiSelect()) {
			if (selectedData.size() == 0) {

				if (chkLov.size() > 0) {
					onClick(chkLov.get(currentRow));
				}
			}

			int[] n = new int[selectedData.size()];
			if (selectedData != null) {
				for (int j = 0; j < selectedData.size(); j++) {
					int pos = data.indexOf(selectedData.get(j));
					if (pos != -1) {
						n[j] = pos;
					} else {
						n[j] = 0;
					}
				}
			}
			return n;
		} else {
			int n[] = new int[1];
			// Converts the window-relative row into a filteredData index: with dispfromrow 3 and
			// currentRow 4 this reads filteredData.get(6).
			int pos = dispfromrow + currentRow - 1;
			int row = data.indexOf(filteredData.get(pos));
			if (row != -1) {
				n[0] = row;
				return n;
			}
		}
		return null;
	}

	/**
	 * The window starts at the top and shows min(size, MAX_DISP_ROWS) rows: 40 rows give 1..15, 4
	 * rows give 1..4, and 0 rows give 1..0, an empty window.
	 */
	public void resetLOVDispLimits() {
		int filteredSize = filteredData.size();
		int noofrows = filteredSize < MAX_DISP_ROWS ? filteredSize : MAX_DISP_ROWS;
		FixedWidthGrid d = getDataTable();
		d.resize(noofrows, dispColsCount);
		dispfromrow = 1;
		disptorow = noofrows;
	}

	/**
	 * Clicking a blank padding row reselects the current row instead of moving. The double-click
	 * check uses the time of the previous click, and focus always returns to the filter boxes.
	 */
	public void onCellClicked(SourcesTableEvents sender, int row, int cell) {
		if (sender == this.getDataTable()) {
			int fsize = filteredData.size();
			if (row < fsize) {
				move(row);
			} else if (fsize > 0) {
				move(currentRow);
			}
			long now = new Date().getTime();
			if (now - lastClickTime < DOUBLE_CLICK_TIME) {
				fireOnSelected();
			}
			lastClickTime = now;
			setFocusToFilters();
		}
	}

	/**
	 * Time in ms of the previous click on the data grid; 0 before the first click.
	 */
	long lastClickTime;

	/**
	 * The focus and keyboard members of this widget deliberately do nothing, and the tab index is
	 * -1; key handling runs through the filter boxes and the target instead.
	 */
	public int getTabIndex() {
		return -1;
	}

	@Override
	public void setAccessKey(char key) {
	}

	@Override
	public void setFocus(boolean focused) {
	}

	@Override
	public void setTabIndex(int index) {
	}

	@Override
	public void addFocusListener(FocusListener listener) {
	}

	@Override
	public void removeFocusListener(FocusListener listener) {
	}

	@Override
	public void addKeyboardListener(KeyboardListener listener) {
	}

	@Override
	public void removeKeyboardListener(KeyboardListener listener) {
	}

	private void up() {
		move(currentRow - 1);
	}

	private void down() {
		move(currentRow + 1);
	}

	/**
	 * i is relative to the window. A negative i scrolls the window up one row when possible and
	 * clamps to row 0; an i at or past the visible rows scrolls down one row and clamps to the
	 * last row. With 40 rows on window 1..15, move(15) shifts the window to 2..16, leaves
	 * currentRow at 14 and selects filteredData.get(15). With no rows, only the counter is
	 * updated.
	 */
	private void move(int i) {
		int fsize = filteredData.size();

		FixedWidthGrid d = getDataTable();
		if (fsize > 0) {
			int visibleRows = MAX_DISP_ROWS > fsize ? fsize : MAX_DISP_ROWS;
			currentRow = i;
			if (currentRow < 0) {// scroll up
				
				if (dispfromrow - 1 > 0) {
					dispfromrow--;
					disptorow--;
					rebuildDispRows();

				}

				currentRow = 0;
			} else if (currentRow >= visibleRows) {

				int dsize = filteredData.size();

				if ((disptorow + 1) <= dsize) {
					dispfromrow++;
					disptorow++;
					rebuildDispRows();

				}
				currentRow = visibleRows - 1;
			}
			d.selectRow(currentRow, true);
			DOM.scrollIntoView(getDataTable().getRowFormatter().getElement(
					currentRow));
			
			setFooterValues();
		}
		updateDispRecordInfo();

	}

	/**
	 * Clears all footer labels, then fills label n from the column whose current header text
	 * equals footer column n, ignoring case. header may already hold display names from
	 * processDisplayColumns.
	 */
	public void setFooterValues() {

		if (displayFooterColumns != null) {
			int lft = labelFooter.size();
			for (int k = 0; k < lft; k++) {
				labelFooter.get(k).setText("");
			}
			int pos = dispfromrow + currentRow - 1;
			ArrayList<String> row = filteredData.get(pos);
			int hsize = header.size();
			int fsize = displayFooterColumns.size();
			for (int m = 0; m < hsize; m++) {
				String hval = header.get(m);
				for (int n = 0; n < fsize; n++) {
					String fval = displayFooterColumns.get(n);
					if (hval.equalsIgnoreCase(fval)) {
						labelFooter.get(n).setText(row.get(m));
					}
				}
			}
		}
	}

	/**
	 * Shows the 1-based position and the total, plus the selection count in multi-select mode:
	 * dispfromrow 3 and currentRow 4 of 40 give 7/40. An empty result, where currentRow is -1,
	 * gives 0/0.
	 */
	public void updateDispRecordInfo() {
		String info = dispfromrow + currentRow + "/" + filteredData.size();
		if (isMultiSelect()) {
			info += " (" + selectedData.size() + ")";
		}
		lovRecordsInfo.setText(info);
		
		
	}

	/**
	 * Acts only on a target that is a LOVBox whose LOV does not allow free text. It then cancels
	 * space, Enter, Tab and every other typed character except % and the single quote.
	 */
	public void onKeyPress(Widget sender, char keyCode, int modifiers) {
		if (sender.equals(target) && target instanceof LOVBox) {
			LOVBox lovBox = (LOVBox) sender;
			LOV lov = lovBox.getLov();
			if (!lov.getAllowTargetText()) {
				if (keyCode == ' ' && !lov.getAllowTargetText()
						|| keyCode == KeyboardListener.KEY_ENTER
						|| keyCode == KeyboardListener.KEY_TAB) {
					((TextBox) sender).cancelKey();
				} else if (sender instanceof TextBox && keyCode != '%'
						&& keyCode != '\'') {
					((TextBox) sender).cancelKey();
				}
			}
		}
	}

	/**
	 * Arrow keys in a filter box start the repeat timer, cancelling any running one first so only
	 * one repeats. Enter selects the current row. On the target, space (when free text is not
	 * allowed), Enter or Tab opens the dialog when the target has no value according to
	 * GWTUtil.hasValidString.
	 */
	public void onKeyDown(Widget sender, char keyCode, int modifiers) {
		if (filterBoxes != null && filterBoxes.contains(sender)) {

			if (keyCode == KEY_DOWN) {
				try {
					downKeyTimer.cancel();
				} catch (Exception e) {
				}
				downKeyTimer.scheduleRepeating(ARROW_KEY_INTERVAL);
			} else if (keyCode == KEY_UP) {
				try {
					upKeyTimer.cancel();
				} catch (Exception e) {
				}
				upKeyTimer.scheduleRepeating(ARROW_KEY_INTERVAL);
			} else if (keyCode == KEY_ENTER) {
				fireOnSelected();
			}

		} else if (sender.equals(target) && target instanceof LOVBox) {
			if (keyCode == ' ' && !getAllowTargetText()
					|| keyCode == KeyboardListener.KEY_ENTER
					|| keyCode == KeyboardListener.KEY_TAB) {

				if (!GWTUtil.hasValidString(target)) {

					lovDialogTimer.schedule(10);

				}
			}
		}
	}

	/**
	 * Enter is skipped here because onKeyDown already handled it. On key up, arrow keys stop the
	 * repeat timer and move one more row, so a short press moves exactly one row.
	 */
	public void onKeyUp(Widget sender, char keyCode, int modifiers) {
		if (keyCode == KEY_ENTER) {
			return;
		}
		// Backspace in a LOVBox without free text clears both the target text and the destination
		// values.
		if (keyCode == KEY_BACKSPACE && sender instanceof LOVBox) {
			LOVBox lovBox = (LOVBox) sender;
			LOV lov = lovBox.getLov();
			if (!lov.getAllowTargetText()) {
				clearAll();

			}
		} else if (keyCode == KEY_ESCAPE) {
			fireOnExited();
		} else if (filterBoxes != null && filterBoxes.contains(sender)) {

			TextBox tb = (TextBox) sender;
			setFilterLastFocus(tb);
			filterLastCursorPos = tb.getCursorPos();
			if (keyCode == KEY_DOWN) {
				try {
					downKeyTimer.cancel();
				} catch (Exception e) {
				}
				down();
			} else if (keyCode == KEY_UP) {
				try {
					upKeyTimer.cancel();
				} catch (Exception e) {
				}
				up();
			} else {

				// Left and right arrows cycle focus between filter boxes with wrap-around: with 3
				// boxes, left on box 0 gives (0 - 1 + 3) % 3 = 2.
				if (keyCode == KEY_RIGHT) {
					int i = filterBoxes.indexOf(tb);
					i = (i + 1) % filterBoxes.size();
					filterBoxes.get(i).setFocus(true);
					return;

				} else if (keyCode == KEY_LEFT) {
					int i = filterBoxes.indexOf(tb);
					int s = filterBoxes.size();
					i = (i - 1 + s) % s;
					filterBoxes.get(i).setFocus(true);
					return;

				} else if (keyCode == KeyboardListener.KEY_CTRL) {
					if (singleFilterMode) {
						sd.show();
					} else {
						// Ctrl sorts by this box's column. The box index is mapped to a header
						// index through displayColumnNames when set, because header holds display
						// names. Pressing it again on the same column reverses the direction.
						int s = filterBoxes.indexOf(sender);
						if (s != -1) {
							int col = 0;
							if (displayColumnNames == null) {
								col = filterBoxes.indexOf(sender);
							} else {
								col = header.indexOf((displayColumnNames
										.get(s)));
							}

							if (sortCol == col) {
								asc = !asc;
							} else {
								asc = true;
								sortCol = col;
							}
							sortSelColumn();
							setFocusToFilters();
						}
					}
				}
				else if (keyCode == KEY_END || keyCode == KEY_HOME || keyCode == KEY_PAGEDOWN
						|| keyCode == KeyboardListener.KEY_CTRL
						|| keyCode == KeyboardListener.KEY_ALT
						|| keyCode == KeyboardListener.KEY_SHIFT) {
					// navigation and modifier keys do not filter.
				} else {
					// Any other key restarts the 400 ms filter timer, so filtering waits for a
					// pause in typing.
					setFocusToFilters();
					// filter deliberately deferred
					try {
						filterTimer.cancel();
					} catch (Exception e) {	}
					   filterTimer.schedule(400);
				}
			}
		} else if (sd != null && sd.listSort.contains(sender)) {
			// Up and down move the highlight between sort options, clamped at the first and last
			// option; Enter acts like a click on the highlighted option.
			int index = sd.listSort.indexOf(sender);
			if (keyCode == KEY_DOWN || keyCode == KEY_UP) {
				if (index >= 0) {
					sd.ft.getRowFormatter().getElement(index)
							.setClassName("mfw-sortOptunselected");
					if (keyCode == KEY_DOWN) {
						if (index < sd.listSort.size() - 1) {
							index = index + 1;
						}
					} else if (keyCode == KEY_UP) {
						if (index > 0) {
							index = index - 1;
						}
					}

					sd.ft.getRowFormatter().getElement(index)
							.setClassName("mfw-sortOptselected");
					sd.listSort.get(index).setFocus(true);
				}
			} else if (keyCode == KEY_ENTER && index != -1) {
				onClick(sd.listSort.get(index));
			}

		}

	}

	public void processTargetKeyUp(Widget w, char keyCode, int modifiers) {
	}

	public TextBox getFilterLastFocus() {
		return filterLastFocus;
	}

	/**
	 * Restyles every box as unfocused and then marks the given one; filterBoxes must already be
	 * built by rebuildLOV.
	 */
	public void setFilterLastFocus(TextBox focused) {

		int fsize = filterBoxes.size();
		for (int i = 0; i < fsize; i++) {
			TextBox tb = filterBoxes.get(i);
			tb.setStyleName("gwt-FocusLostStyle");
		}

		if (focused != null) {
			focused.setStyleName("gwt-FocusStyle");
		}
		filterLastFocus = focused;
	}

	/**
	 * Builds the server condition from the boxes that GWTUtil.hasValidString accepts, using the
	 * original column names in lovDataCols, upper-cased text and doubled quotes. Conditions are
	 * joined with and. Typing o'b under NAME gives NAME like 'O''B%'. The box counter c advances
	 * only on visible columns, matching the order of filterBoxes.
	 */
	private String getFilterCondition() {

		if (disp == null) {
			return "";
		}

		if (!singleFilterMode) {
			int c = 0;
			int cs = disp.length;// column size
			String condn = "";
			for (int j = 0; j < cs; j++) {
				if (disp[j] > 0) {
					String tmp = lovDataCols.get(j);
					TextBox tb = filterBoxes.get(c);
					if (GWTUtil.hasValidString(tb)) {
						tmp = " " + tmp + " like '"
								+ replaceSingleQuote(tb.getText().toUpperCase())
								+ "%' ";
						if (condn.equals("")) {
							condn = tmp;
						} else {
							condn += " and " + tmp;
						}
					}
					c++;
				}
			}
			return condn;
		}
		return "";
	}

	/**
	 * Doubles each single quote: o'b becomes o''b.
	 */
	private String replaceSingleQuote(String rp) {
		return rp.replaceAll("'", "''");
	}

	/*
	 * rebuilds the filteredData .
	 */
	private synchronized void filter() {

		// We need to get more data..
		if (!fetchDataOnce) {
			// In per-filter fetch mode the rows are reloaded from the server with the current
			// condition before the local matching below runs over them.
			fetchServerData();
			resetAfterDataFetched();
			processDisplayColumns();

		}

		selAllChkLov.setChecked(false);
		int rs = data.size();// row size
		int cs = disp.length;// column size
		filteredData = new ArrayList<ArrayList<String>>();
		boolean noNeedToFilter = false;

		for (int i = 0; i < rs; i++) {
			int c = 0;

			ArrayList<String> row = data.get(i);
			boolean cont = true;
			// Single-filter mode matches the start of the sortCol cell, ignoring case. An empty
			// box ends the loop at once and shows all rows.
			if (singleFilterMode) {
				String filterVal = filterBoxes.get(0).getText();
				String coldata = row.get(sortCol);
				coldata = (coldata == null ? "" : coldata);
				if (!GWTUtil.hasValidString(filterBoxes.get(0))) {
					noNeedToFilter = true;
					break;
				} else if (!(coldata.toUpperCase()
						.startsWith(filterVal.toUpperCase()))) {
					cont = false;
				}
			} else {
				boolean tmpAnyValidFilterVal = false; // there is at least
														// one valid text that
														// needs to get filtered
														// on.
				for (int j = 0; (j < cs && cont); j++) {
					if (disp[j] > 0) {
						String coldata = row.get(j);
						coldata = ((coldata == null) ? "" : coldata);
						TextBox tb = filterBoxes.get(c);
						if (GWTUtil.hasValidString(tb)) {
							tmpAnyValidFilterVal = true;
							if (!GWTUtil.isNonNullString(coldata)) {
								cont = false;
							} else {
								String tbTxt = tb.getText().toUpperCase();

								// Text starting with % matches anywhere in the cell after the %,
								// and a lone % matches any cell that GWTUtil.isNonNullString
								// accepts; any other text must match the start of the cell. Boxes
								// AB and %X keep the row [abc, wxy] and drop [abd, yz].
								if (tbTxt.startsWith("%")) {
									if (tbTxt.length() > 1
											&& !coldata.toUpperCase().contains(
													tbTxt.substring(1))) {
										cont = false;
									}
								} else {
									if (!coldata.toUpperCase().startsWith(
											tbTxt)) {
										cont = false;
									}
								}

							}
						}
						c++;
					}
				}
				// Which boxes hold text is the same for every row, so if the first row finds none
				// active, no filtering is needed and the loop stops.
				if (!tmpAnyValidFilterVal) {
					noNeedToFilter = true;
					break;
				}
			}

			if (cont) {
				filteredData.add(row);
			}
		}

		// A copy, so later sorting of filteredData does not reorder data.
		if (noNeedToFilter) {

			filteredData = (ArrayList<ArrayList<String>>) data.clone();
		}

		int fsize = filteredData.size();

		/*
		 * Process the below block only if autoselection is set and multiselect
		 * is not been called.
		 */
		if (autoSelection && !isMultiSelect() && fsize == 1) {
			// With exactly one match, single-select and auto-selection on, the row is chosen only
			// when every active box equals its cell in full, ignoring case. Box AB with the single
			// row ab selects and closes; the single row abc is just shown.
			boolean res = false;
			ArrayList<String> row = filteredData.get(0);
			if (singleFilterMode) {
				TextBox tb = filterBoxes.get(0);

				if (GWTUtil.hasValidString(tb)
						&& GWTUtil.isNonNullString(row.get(sortCol))) {

					if (row.get(sortCol).toUpperCase()
							.equalsIgnoreCase(tb.getText().toUpperCase())) {
						res = true;
					}

				}

			} else {
				int k = 0;
				for (int j = 0; j < cs; j++) {
					if (disp[j] > 0) {
						TextBox tb = filterBoxes.get(k);
						if (GWTUtil.hasValidString(tb)) {
							if (!GWTUtil.isNonNullString(row.get(j))) {
								res = false;
								break;
							} else if (row.get(j)
									.toUpperCase()
									.equalsIgnoreCase(tb.getText().toUpperCase())) {
								res = true;
							} else {
								res = false;
								break;
							}
						}
						k++;

					}
				}
			}

			// move(0) comes first so that getSelectedRows, called by the listeners, points at the
			// only row.
			if (res) {
				move(0);
				fireOnSelected();
				return;
			}
		}
		// Filtered results are re-sorted by the current column; unfiltered results keep data
		// order. An empty result sets currentRow to -1, which the counter shows as 0/0.
		resetLOVDispLimits();
		rebuildDispRows();

		if (fsize > 0) {
			if (!noNeedToFilter) {
				sortSelColumn();
			} else {
				move(0);
			}
		} else {
			currentRow = -1;
			updateDispRecordInfo();
		}

	}

	/**
	 * Asks the grid to sort column 0, which triggers LovColumnSorter; that sorter ignores the
	 * column argument and uses sortCol and asc. Errors are ignored, and row 0 is always selected
	 * afterwards.
	 */
	public void sortSelColumn() {
		if (getEnableSort()) {			
			try {
				if (sortCol >= 0) {
					FixedWidthGrid d = getDataTable();
					d.sortColumn(0, true);
				}
			} catch (Exception e) {
				
			} 
			

		}
		move(0);

	}

	/**
	 * Returns null without showing anything when the target is disabled or there is no data.
	 * Opening listeners run before the data is built. With no data, empty-result listeners are
	 * notified if any are registered; otherwise an alert shows the resource text or a default
	 * message.
	 */
	public GFTDialog showDialog(String caption) {

		if (target != null) {
			if (!target.isEnabled())
				return null;
		}

		// The sort dialog must exist before rebuildLOV, which adds one option per column to it.
		if (singleFilterMode) {
			sd = new LOVSortingDialog(this);
		}

		fireOnOpening();

		rebuildLOV();

		selAllChkLov.setChecked(false);
		if (data == null || data.size() < 1) {
			if (emptyListener.size() > 0) {
				fireOnEmpty();
			} else {
				String str = "No Records to display";
				String norec = ColumnData
						.getResourceItem("master.msg.lov.norecords");
				if (norec == null) {
					norec = str;
				}
				Window.alert(norec);
			}
			return null;
		}

		try {
			if (gd != null) {
				gd.hide();
			}
		} catch (Exception e) {
			//
		}
		// A previous dialog is hidden first. The new one notifies popup close to onPopupClosed,
		// and its focus widget forwards focus to the filter boxes through onFocus.
		GFTDialog dialog = new GFTDialog(caption);
		dialog.setWidget(this);
		dialog.show();
		dialog.center();
		dialog.addPopupListener(this);
		dialog.getDialogFocus().addFocusListener(this);
		gd = dialog;
		dialog.getDialogFocus().setFocus(true);
		applySampleValFilter();

		// Removing before adding keeps exactly one registration across repeated openings.
		selAllChkLov.removeClickListener(this);
		selAllChkLov.addClickListener(this);
		asc = true;
		sortCol = 0;
		fireOnOpened();
		return dialog;
	}

	public void onColumnSorted(ColumnSortEvent event) {
	}

	public void onClick(Widget sender) {

		if (sender instanceof TextBox && filterBoxes != null
				&& filterBoxes.contains(sender)) {
			setFilterLastFocus((TextBox) sender);
			filterLastCursorPos = ((TextBox) sender).getCursorPos();
		}

		// HTML header titles are Labels too; grid cell labels are not in flabel and fall through.
		// The cindex attribute gives the column, and clicking the same column again reverses the
		// direction.
		if (sender instanceof Label && flabel.contains(sender)) {
			String s = DOM.getElementAttribute(sender.getElement(),
					"cindex");
			try {
				int index = Integer.parseInt(s);
				if (sortCol == index) {
					asc = !asc;
				} else {
					asc = true;
					sortCol = index;
				}
				sortSelColumn();
				setFocusToFilters();
			} catch (Exception exp) {
				GWTUtil.logger.log(" label hdr " + exp.getStackTrace());
			}
		} else if (chkLov != null
				&& !(chkLov.indexOf(sender) == -1)) {
			// move(pos) selects the clicked grid row without scrolling, since pos is inside the
			// window. The absolute row is then added to selectedData if absent or removed if
			// present, matching the box's new state.
			int pos = chkLov.indexOf(sender);
			if (pos != -1) {
				move(pos);
				pos = dispfromrow + currentRow - 1;
				ArrayList<String> curRow = filteredData.get(pos);
				int multiSelected = selectedData.indexOf(curRow);
				if (multiSelected == -1) {
					selectedData.add(curRow);
				} else {
					selectedData.remove(multiSelected);
				}

			}

		} else if (sender.equals(selAllChkLov)) {
			// First sets every visible row check box. If no filter is active (equal sizes), the
			// selection becomes all rows or none. If nothing was selected, checking selects all
			// filtered rows. Otherwise filtered rows are removed from the selection and re-added
			// when checking, so rows outside the filter keep their state. Selected {A, X} with
			// filtered {A, B} becomes {X, A, B} on check and {X} on uncheck.
			boolean chkVal = selAllChkLov.isChecked();
			int chksize = chkLov.size();
			for (int lp = 0; lp < chksize; lp++) {
				chkLov.get(lp).setChecked(chkVal);
			}

			int fdsize = filteredData.size();
			if (fdsize > 0) {
				int dsize = data.size();
				int selsize = (selectedData != null) ? selectedData.size() : 0;
				if (fdsize == dsize) {// selected all
					if (chkVal) {
						selectedData = (ArrayList<ArrayList<String>>) data
								.clone();
					} else {
						selectedData = new ArrayList<ArrayList<String>>();

					}
				} else if (selsize == 0) {
					if (chkVal) {
						selectedData = (ArrayList<ArrayList<String>>) filteredData
								.clone();
					}
				} else {// first subtract filter data from selected data
					ArrayList<ArrayList<String>> tFilterData = (ArrayList<ArrayList<String>>) filteredData
							.clone();

					for (int k = 0; k < selsize && k != -1; k++) {
						ArrayList<String> row = selectedData.get(k);
						int ind = -1;
						for (int m = 0; m < fdsize; m++) {

							if (tFilterData.get(m).equals(row)) {
								tFilterData.remove(m);
								fdsize--;
								ind = k;
								break;
							}
						}

						if (ind != -1) {
							selectedData.remove(ind);
							selsize--;
							k--;
						}
					}
					if (chkVal) {
						selectedData.addAll(filteredData);
					}

				}
			}
			updateDispRecordInfo();
			setFocusToFilters();
		} else if (sd != null && sd.listSort.contains(sender)) {
			// Option i was added for header column i, so its list index is the header index used
			// as sortCol.
			for (int i = 0; i < sd.rowCount; i++) {
				sd.listSort.get(i).setChecked(false);
			}
			int index = sd.listSort.indexOf(sender);
			sd.hide();
			if (sortCol == index) {
				asc = !asc;
			} else {
				asc = true;
				sortCol = index;
			}

			sortSelColumn();
			setFocusToFilters();
		}

	}

	/**
	 * Climbs the parent chain to the enclosing popup. Removing this popup listener before hiding
	 * keeps onPopupClosed from also firing fireOnExited. The sort dialog may be null, which the
	 * empty catch absorbs.
	 */
	private void processEnter() {

		Widget w;
		for (w = this; (w != null); w = w.getParent()) {
			if (w instanceof PopupPanel) {
				break;
			}
		}
		if (w instanceof PopupPanel) {
			PopupPanel popup = (PopupPanel) w;
			popup.removePopupListener(this);
			popup.hide();
			try {
				sd.hide();
			} catch (Exception e) {
				//
			}

		}
	}

	public FocusWidget getTarget() {
		return target;
	}

	/**
	 * Moves the keyboard and change listeners from the old target to the new one. It also adds
	 * this instance as a LOV listener, so that onSelected copies the chosen value into the target;
	 * a null target removes that listener.
	 */
	public void setTarget(FocusWidget fw) {
		if (target != null) {
			target.removeKeyboardListener(this);
			if (target instanceof HasChangeHandlers && ch != null) {
				ch.removeHandler();
				ch = null;
			}
		}
		target = fw;
		if (target != null) {
			target.addKeyboardListener(this);
			if (!listeners.contains(this)) {
				listeners.add(this);
			}

			if (target instanceof HasChangeHandlers) {
				ch = ((HasChangeHandlers) target).addChangeHandler(this);
			}

		} else {
			listeners.remove(this);
		}
	}

	/**
	 * Keeps the target field but stops reacting to it; any error during removal is swallowed.
	 */
	public void removeListeningToTarget() {
		try {
			if (target != null) {
				target.removeKeyboardListener(this);
				if (target instanceof HasChangeHandlers && ch != null) {
					ch.removeHandler();
					ch = null;
				}
			}
			listeners.remove(this);
		} catch (Throwable e) {

		}
	}

	/**
	 * Splits on commas without trimming, so "A, B" gives A and " B"; a null argument alerts and
	 * leaves the previous list.
	 */
	public void setDisplayColumns(String colName) {
		if (colName == null) {
			Window.alert("Column Name Fields are not valid");
			return;
		}

		String cNames[] = colName.split(",");
		ArrayList<String> a = new ArrayList<String>();
		for (int i = 0; i < cNames.length; i++) {
			a.add(cNames[i]);
		}
		displayColumns = a;
	}

	/**
	 * Each name is looked up through ColumnData.getResourceItem, falling back to the raw text when
	 * no resource exists.
	 */
	public void setDisplayColumnNames(String colName) {
		if (colName == null) {
			Window.alert("Column Name Fields are not valid");
			return;
		}
		String cNames[] = colName.split(",");
		ArrayList<String> a = new ArrayList<String>();
		for (int i = 0; i < cNames.length; i++) {

			String colName1 = ColumnData.getResourceItem(cNames[i]);
			if (colName1 == null) {
				colName1 = cNames[i];
			}
			a.add(colName1);
		}
		displayColumnNames = a;
	}

	public void setDisplayFooterColumns(String colName) {
		if (colName == null) {
			Window.alert("Column Name Fields are not valid");
			return;
		}

		String cNames[] = colName.split(",");
		ArrayList<String> a = new ArrayList<String>();
		for (int i = 0; i < cNames.length; i++) {
			a.add(cNames[i]);
		}
		displayFooterColumns = a;
	}

	public void setDisplayFooterColumnNames(String colName) {
		if (colName == null) {
			Window.alert("Column Name Fields are not valid");
			return;
		}
		String cNames[] = colName.split(",");
		ArrayList<String> a = new ArrayList<String>();
		for (int i = 0; i < cNames.length; i++) {
			a.add(cNames[i]);
		}
		displayFooterColumnNames = a;
	}

	/**
	 * Needs both lists, and displayColumns at least as long as displayColumnNames. It shows only
	 * the listed columns and renames their header entries. Header [ID, NAME, CODE] with columns
	 * NAME,CODE and names Name,Code gives disp {0, 1, 1} and header [ID, Name, Code].
	 */
	public void processDisplayColumns() {
		if (displayColumns == null || displayColumns.size() < 1)
			return;
		if (displayColumnNames == null || displayColumnNames.size() < 1)
			return;
		disp = null; // Reinit disp
		initDisp(0);
		int hs = displayColumnNames.size();
		for (int i = 0; i < hs; i++) {
			String colName = displayColumns.get(i);
			String colDispName = displayColumnNames.get(i);
			// The display-name lookup lets a second run work after the first has already renamed
			// header: NAME is no longer found, but Name is.
			int ind = header.indexOf(colName);
			int inddisp = header.indexOf(colDispName);

			if (ind >= 0) {
				if (GWTUtil.isNonNullString(colDispName)) {
					disp[ind] = 1;
					header.set(ind, colDispName);
				}
			} else if (inddisp >= 0) {
				if (GWTUtil.isNonNullString(colDispName)) {
					disp[inddisp] = 1;
					header.set(inddisp, colDispName);
				}

			}
		}
	}

	public void processFooterColumns() {

	}

	public HashMap getSrcWidgets() {
		return ajaxData.getSrcWidgets();
	}

	public void setSrcWidgets(HashMap srcWidgets) {
		ajaxData.setSrcWidgets(srcWidgets);
	}

	public HashMap getDestWidgets() {
		return ajaxData.getDestWidgets();
	}

	public void setDestWidgets(ArrayList s) {
		ajaxData.setDestWidgets(s);
	}

	public void setDestWidgets(HashMap destWidgets) {
		ajaxData.setDestWidgets(destWidgets);
	}

	public void putSrcWidget(String s, Widget w) {
		ajaxData.getSrcWidgets().put(s, w);
	}

	public void putDestWidget(String s, Widget w) {
		ajaxData.getDestWidgets().put(s, w);
	}

	public String getTargetColumn() {
		return targetColumn;
	}

	/**
	 * Looks the target column up among the original names; a null list, or a missing or null
	 * target column, yields column 0.
	 */
	public int getTargetColumnIndex() {
		int c = 0;
		if (lovDataCols != null) {
			c = lovDataCols.indexOf(targetColumn);
			if (c < 0)
				c = 0;
		}
		return c;
	}

	public void setTargetCoulmn(String targetColumn) {
		this.targetColumn = targetColumn;
	}

	public boolean isAutoAssign() {
		return autoAssign;
	}

	public void setAutoAssign(boolean autoAssign) {
		this.autoAssign = autoAssign;
	}

	public HashMap<String, String> getConstantSource() {
		return ajaxData.getConstantSource();
	}

	public void setConstantSource(HashMap<String, String> constantSource) {
		ajaxData.setConstantSource(constantSource);
	}

	public ArrayList<String> getDisplayColumns() {
		return displayColumns;
	}

	public void setDisplayColumns(ArrayList<String> displayColumns) {
		this.displayColumns = displayColumns;
	}

	public ArrayList<String> getDisplayColumnNames() {
		return displayColumnNames;
	}

	public void setDisplayColumnNames(ArrayList<String> displayColumnNames) {
		this.displayColumnNames = displayColumnNames;
	}

	/**
	 * Runs only when the dialog closes by some other path than processEnter, which removes this
	 * listener first, so exit is reported once.
	 */
	public void onPopupClosed(PopupPanel popup, boolean b) {
		popup.removePopupListener(this);
		fireOnExited();
	}

	/**
	 * Writes the target column of the first selected row into the target, then passes that data
	 * index and the last result to ajaxData. In multi-select mode with nothing chosen,
	 * getSelectedRows first selects the current row.
	 */
	public void processTarget() {

		if (target != null) {
			int r[] = getSelectedRows();
			if (r != null && r.length > 0) {
				int c = getTargetColumnIndex();
				GWTUtil.setWidgetValue(target, data.get(r[0]).get(c));

				// r[0] is an index into data, which is how the last fetched result is addressed
				// when filling destination widgets.
				ajaxData.setTargetText(r[0], result);
			}

		}
	}

	/**
	 * The dialog is closed before listeners run, and the listener count is read once, so listeners
	 * added during notification are not called this time.
	 */
	public void fireOnSelected() {
		processEnter();
		for (int i = 0, az = listeners.size(); i < az; i++) {
			listeners.get(i).onSelected(this);
		}
		if (target != null) {
			// With a key handler set, the target gets focus and a synthetic Enter key down, as if
			// the user had pressed Enter in it.
			if (khObj != null) {
				target.setFocus(true);

				if (target instanceof Widget) {
					khObj.onKeyDown(target, (char) KEY_ENTER, 0);
				}

			}
		}
	}

	/**
	 * Clears the grid selection before closing and notifying, then returns focus to the target.
	 */
	public void fireOnExited() {
		getDataTable().deselectAllRows();
		processEnter();
		for (int i = 0, az = listeners.size(); i < az; i++) {
			listeners.get(i).onExited(this);
		}
		if (target != null) {
			target.setFocus(true);
		}
	}

	public void fireOnOpening() {
		for (int i = 0, az = listeners.size(); i < az; i++) {
			listeners.get(i).onOpening(this);
		}
	}

	public void fireOnOpened() {
		for (int i = 0, az = listeners.size(); i < az; i++) {
			listeners.get(i).onOpened(this);
		}
	}

	/**
	 * Ignores duplicates, so each listener is notified once per event.
	 */
	public void addLOVListener(LOVListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeLOVListener(LOVListener l) {
		listeners.remove(l);
	}

	public void onExited(LOV l) {
	}

	public void onOpened(LOV l) {
	}

	public void onOpening(LOV l) {
	}

	public void onSelected(LOV l) {
		processTarget();
	}

	public void setDestAliasNames(String destAliasCSV) {
		ajaxData.setDestAliasNames(destAliasCSV);
	}

	public void setDestWidgetNameCSV(String destWidgetNameCSV) {
		ajaxData.setDestWidgetNameCSV(destWidgetNameCSV);
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getAjax_id() {
		return ajax_id;
	}

	public void setAjax_id(String ajax_id) {
		this.ajax_id = ajax_id;
	}

	public int getLimit() {
		return limit;
	}

	/**
	 * Has no effect unless setEnableLimit(true) was called first.
	 */
	public void setLimit(int limit) {
		if (this.enableLimit == true) {
			this.limit = limit;
		}
	}

	public void setEnableLimit(boolean status) {
		this.enableLimit = status;
	}

	public String getSrcWidgetNameCSV() {
		return ajaxData.getSrcWidgetNameCSV();
	}

	public void setSrcWidgetNameCSV(String srcWidgetNameCSV) {
		ajaxData.setSrcWidgetNameCSV(srcWidgetNameCSV);
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setSingleFilterMode(boolean mode) {
		this.singleFilterMode = mode;
	}

	public boolean isSingleFilterMode() {
		return this.singleFilterMode;
	}

	public void setAllowTargetText(boolean val) {
		this.allowTargetText = val;
	}

	public boolean getAllowTargetText() {
		return this.allowTargetText;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setAutoSelection(boolean autoSelect) {
		this.autoSelection = autoSelect;
	}

	public boolean getAutoSelection() {
		return autoSelection;
	}

	/**
	 * With data null, the next rebuildLOV fetches again; the selection is emptied as well.
	 */
	public void clearLovData() {
		this.data = null;
		this.selectedData = new ArrayList<ArrayList<String>>();
	}

	public void showLOV() {
		String cap = "Select a value";
		if (GWTUtil.isNonNullString(caption)) {
			cap = caption;
		}

		showDialog(cap);

	}

	/**
	 * Returns -1 when header is not loaded or holds no entry equal to the name.
	 */
	public int getColSortIndex(String colName) {
		if (header != null) {
			int col = header.indexOf(colName);
			if (col > -1) {
				return col;
			}
		}
		return -1;
	}

	/**
	 * A dialog that does not close on outside clicks, listing one check box per header column. The
	 * enclosing LOV handles their clicks, focus and keys. listSortVal holds the parallel
	 * name--index values, and position i corresponds to header index i.
	 */
	public class LOVSortingDialog extends DialogBox {
		ScrollPanel sp = new ScrollPanel();
		com.google.gwt.user.client.ui.FlexTable ft = new com.google.gwt.user.client.ui.FlexTable();
		int rowCount = 0;
		ArrayList<CheckBox> listSort = null;
		ArrayList<String> listSortVal = null;

		LOV lovComp = null;

		long uVal = 0;

		public LOVSortingDialog(LOV ui) {
			super(false);
			super.setHTML("Sort On");
			sp.setVisible(true);
			sp.setWidth("250px");
			sp.setHeight("200px");

			ft.setWidth("100%");
			sp.add(ft);
			lovComp = ui;
			super.setWidget(sp);
			uVal = new Date().getTime();
			listSort = new ArrayList<CheckBox>();
			listSortVal = new ArrayList<String>();

		}

		public void addWidget(String rbName, String chkValue) {
			CheckBox rb = new CheckBox("sortOn" + (new Date().getTime()));
			rb.setText(rbName);
			rb.addClickListener(lovComp);
			rb.addFocusListener(lovComp);
			rb.addKeyboardListener(lovComp);
			listSortVal.add(chkValue);
			listSort.add(rb);
			ft.setWidget(rowCount, 0, rb);
			// Goes through the enclosing sd field rather than this dialog's own table; both are
			// the same object because showDialog assigns sd before rebuildLOV calls addWidget.
			sd.ft.getRowFormatter().getElement(rowCount)
					.setClassName("mfw-sortOptunselected");
			rowCount++;
		}

		public void clearValues() {
			ft.clear();
			rowCount = 0;
			listSortVal.clear();
			listSort.clear();
		}

		public void setOptValue(int pos, String val) {
			listSortVal.set(pos, val);
		}

		public void setOptText(int pos, String val) {
			listSort.get(pos).setText(val);
		}

		public String getOptValue(int pos) {
			return listSortVal.get(pos);
		}

		/**
		 * Places the dialog at the top-left corner of gd, clears all highlights, then checks,
		 * highlights and focuses the option at sortCol, which must be a valid option index.
		 */
		public void show() {
			super.show();
			setPopupPosition(gd.getAbsoluteLeft(), gd.getAbsoluteTop());
			
			for (int k = 0; k < rowCount; k++) {
				ft.getRowFormatter().getElement(k)
						.setClassName("mfw-sortOptunselected");
			}
			listSort.get(sortCol).setFocus(true);
			listSort.get(sortCol).setChecked(true);
			ft.getRowFormatter().getElement(sortCol)
					.setClassName("mfw-sortOptselected");

		}

	}

	/**
	 * Restores the remembered box and caret; if there is none, the first box becomes the
	 * remembered one and takes focus, and the current stack is written to GWTUtil.logger.
	 */
	public void setFocusToFilters() {
		if (getFilterLastFocus() != null) {
			TextBox tb = getFilterLastFocus();
			 tb.setFocus(true);
			try {
				tb.setCursorPos(filterLastCursorPos);
			} catch (Exception e) {
			}
		} else if (filterBoxes != null && filterBoxes.size() > 0) {
			TextBox tb = filterBoxes.get(0);

			setFilterLastFocus(tb);
			tb.setFocus(true);

			try {
				throw new Exception(" error ");
			} catch (Exception e) {
				GWTUtil.logger.log(" setfocus >>>> "
						+ DebugUtils.getStacktraceAsString(e));
			}
		}
	}

	public void setSampleValue(String val) {
		initalSampleVal = val;
	}

	/**
	 * Runs 500 ms after the dialog opens: it puts the sample into the first box, filters, and
	 * clears the sample so later openings do not reapply it. It does nothing when there are no
	 * filter boxes or the value is null or empty.
	 */
	private void applySampleValFilter() {
		String val = initalSampleVal;
		if (filterBoxes != null && filterBoxes.size() > 0 && val != null
				&& !"".equals(val)) {
			Timer timer = new Timer() {

				@Override
				public void run() {
					filterBoxes.get(0).setText(initalSampleVal);
					filter();
					initalSampleVal = "";
				}

			};
			timer.schedule(500);
		}
	}

	/**
	 * Focus on a filter box is remembered; focus on the dialog's focus widget is passed on to the
	 * filter boxes.
	 */
	public void onFocus(Widget sender) {

		if (filterBoxes != null && filterBoxes.contains(sender)) {
			setFilterLastFocus((TextBox) sender);
			filterLastCursorPos = ((TextBox) sender).getCursorPos();
		} else {
			if (gd != null && gd.getDialogFocus() == sender) {
				setFocusToFilters();
			}

		}

	}

	public void onLostFocus(Widget sender) {
	}

	/**
	 * A change of the target's text invalidates the values copied earlier, so destination values
	 * are cleared.
	 */
	public void onChange(ChangeEvent event) {
		clearTargets();
	}

	private void clearTargets() {
		ajaxData.setTargetText(0, null);
	}

	/**
	 * The target is cast to TextBox, so a non-null target must be one when this runs.
	 */
	public void clearAll() {
		clearTargets();
		if (target != null) {
			((TextBox) target).setText("");
		}
	}

	public void setEnableSort(boolean opt) {
		this.enableSorting = opt;
	}

	public boolean getEnableSort() {
		return this.enableSorting;
	}

	public void setLovWidth(int width) {
		this.lov_width = width;
	}

	/**
	 * Defaults to two thirds of the browser client width minus 10: a 1200 px window gives 790.
	 */
	private int getLovWidth() {
		if (lov_width <= 0) {
			return ((Window.getClientWidth() * 2) / 3) - 10;

		}

		return lov_width;
	}

	public void setLovHeight(int height) {
		this.lov_height = height;
	}

	/**
	 * Defaults to half the client height plus 160: an 800 px window gives 560.
	 */
	private int getLovHeight() {
		if (lov_height <= 0) {
			return ((Window.getClientHeight() / 2) + 160);

		}

		return lov_height;
	}

	/**
	 * Read only by resetAfterDataFetched, and only in multi-select mode.
	 */
	public void setHoldSelection(boolean selection) {
		this.holdSelection = selection;
	}

	public void setFetchDataOnce(boolean dataOnce) {
		this.fetchDataOnce = dataOnce;
	}

	public void addEmptyListener(EmptyResultListener b) {
		if (!emptyListener.contains(b)) {
			emptyListener.add(b);
		}
	}

	public void removeEmptyListener(EmptyResultListener b) {
		emptyListener.remove(b);
	}

	public void fireOnEmpty() {
		for (int i = 0, az = emptyListener.size(); i < az; i++) {
			emptyListener.get(i).onEmptyResult(this);
		}
	}

	public void onEmptyResult(EmptyResultListener e) {
	}

	/**
	 * Marks a row as selected without a user click and returns its index in data, or -1, leaving
	 * everything unchanged, when the row is absent. A row inside the grid is checked and toggled
	 * in through onClick, but only if not already checked. Any other row is added to selectedData
	 * and appended to filteredData when missing.
	 */
	public int selectLovRow(ArrayList<String> selectRow) {

		int selectPos = -1;

		// Search in current view
		selectPos = data.indexOf(selectRow);
		if (selectPos != -1) {
			// if selectrow of index pos exists in current view(data)
			int chkPos = filteredData.indexOf(selectRow) - dispfromrow + 1;
			if (chkPos >= 0 && chkPos < chkLov.size()) {
				// check whether current row exists in current view(checkbox)

				if (!chkLov.get(chkPos).isChecked()) {
					chkLov.get(chkPos).setChecked(true);
					onClick(chkLov.get(chkPos));
				}
			} else {
				// if index pos doesn't exist in loaded view(checkbox)
				if (!selectedData.contains(selectRow)) {
					selectedData.add(selectRow);
				}
				if (!filteredData.contains(selectRow)) {
					filteredData.add(selectRow);
				}
			}

			updateDispRecordInfo();
			setFocusToFilters();
		}

		return selectPos;
	}

}
