/*
 * Builds a demo page. onModuleLoad fills a three-column FlexTable, one row per widget with a
 * caption, the widget and an output label, then attaches the table to the "widgetexample" element.
 * A WPLov box finds its output label by looking up its own row in the table, so add must have
 * placed the box in column 1 and the label in column 2 before Enter is pressed. Results from LOV
 * listeners and dialog callbacks are flattened into text by rows.
 */
package com.rennero.raymedi.common.example.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SuggestBox;
import com.google.gwt.user.client.ui.SuggestOracle;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.rennero.raymedi.common.commonprint.client.IQuoteService;
import com.rennero.raymedi.common.gwt.client.Applet;
import com.rennero.raymedi.common.gwt.client.LOV;
import com.rennero.raymedi.common.gwt.client.LOVBox;
import com.rennero.raymedi.common.gwt.client.LOVListener;
import com.rennero.raymedi.common.trans.client.NotifyDialogClose;
import com.rennero.raymedi.common.trans.client.WPLov;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Example of the shared widgets as a caller uses them, on element "widgetexample" of
 * widgetexample.do: an LOV box (single and multi-select) over the named query ex_item_lov, text
 * boxes opening a WPLov over the named query ex_item_wplov (or the web service
 * example-items.json, a file of the web folder that is not shipped), an Applet, and a SuggestBox
 * whose oracle calls IQuoteService. The rows are in widgetexample-rows.sql.
 */
public class WidgetExample implements EntryPoint {

    /**
     * The one table that add appends to and rowOf searches; openWPLov relies on its caption,
     * widget, output layout to find a box's label.
     */
    private final FlexTable table = new FlexTable();

    public void onModuleLoad() {
        // a. LOV boxes: Enter on the empty box opens the grid
        LOV lov = new LOV("ex_item_lov");
        lov.setTargetCoulmn("ITEM_CODE");
        lov.setDisplayColumns("ITEM_CODE,ITEM_NAME");
        lov.setDisplayColumnNames("Code,Name");
        lov.setCaption("Items");
        lov.setFetchDataOnce(false); // asks the server again on every filter
        Label lovName = label("lovName");
        lov.putDestWidget("Name", lovName); // destination widgets go by display title
        add("LOV box", box(new LOVBox(lov), "lovBox"), lovName);

        LOV mlov = new LOV("ex_item_lov");
        mlov.setMultiSelect(true);
        mlov.setCaption("Items (tick several)");
        final Label lovRows = label("lovRows");
        // Only onSelected acts: it writes the ticked rows as text into the label. Opening, opened
        // and exit events are ignored.
        mlov.addLOVListener(new LOVListener() {
            public void onOpening(LOV l) {
            }

            public void onOpened(LOV l) {
            }

            public void onSelected(LOV l) {
                lovRows.setText(rows(l.getSelectedRowValues()));
            }

            public void onExited(LOV l) {
            }
        });
        add("LOV box, multi-select", box(new LOVBox(mlov), "mlovBox"), lovRows);

        // b. WPLov: type in the box, Enter opens the search dialog
        add("WPLov", wpLovBox("wpBox", 0), label("wpResult"));
        // The mode number picks the behaviour in openWPLov: 0 is a single row, 1 is multi-select
        // with a search box per column, 2 reads rows from the web service.
        add("WPLov, multi-select, search per column", wpLovBox("mwpBox", 1), label("mwpResult"));
        add("WPLov over a web service", wpLovBox("wswpBox", 2), label("wswpResult"));

        // c. Applet
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        // A LinkedHashMap keeps the parameters in insertion order, printer before copies.
        params.put("printer", "default");
        params.put("copies", "2");
        // 0 by 0: an applet that works unseen (Chrome gets 1 by 1), pinned to the top of the page
        Applet applet = new Applet("exApplet", "com.rennero.raymedi.print.PrintApplet", "print-applet.jar",
                0, 0, params);
        applet.getElement().setId("appletBox");
        add("Applet", applet, new Label(""));

        // d. SuggestBox over IQuoteService (named query dialogboxlov), at most 5 suggestions
        SuggestOracle oracle = new SuggestOracle() {
            // Every request goes to the server, and the response is passed unchanged to the
            // SuggestBox callback together with the original request.
            public void requestSuggestions(final Request request, final Callback callback) {
                IQuoteService.Util.getInstance().getQuote(request, new AsyncCallback<Response>() {
                    public void onSuccess(Response response) {
                        callback.onSuggestionsReady(request, response);
                    }

                    public void onFailure(Throwable caught) {
                    }
                });
            }
        };
        SuggestBox suggest = new SuggestBox(oracle);
        // Caps the shown suggestions at five, however many the response holds.
        suggest.setLimit(5);
        add("Suggestions", box(suggest, "suggestBox"), new Label(""));

        // The table is attached only after all rows are added; RootPanel.get looks up the page
        // element with that id.
        RootPanel.get("widgetexample").add(table);
    }

    /** mode 0: one row, 1: ticked rows and a search box per column, 2: rows from a web service. */
    private TextBox wpLovBox(String id, final int mode) {
        // box sets the element id and returns the same TextBox with its type kept, so the key
        // handler can capture it as final.
        final TextBox box = box(new TextBox(), id);
        box.addKeyDownHandler(new KeyDownHandler() {
            public void onKeyDown(KeyDownEvent event) {
                // Only Enter opens the dialog; other keys type into the box as usual.
                if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
                    openWPLov(box, mode);
                }
            }
        });
        return box;
    }

    private void openWPLov(final TextBox box, int mode) {
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("TITLE", "Items");
        p.put("QRYID", "ex_item_wplov");
        p.put("ORDERBY", "ORDER BY ITEM_CODE");
        p.put("ROWS", 5);
        p.put("LOVPOSITION", 2);
        // Mode 1 turns on both multi-select and per-column search; modes 0 and 2 get neither.
        boolean multi = mode == 1;
        p.put("MULTI_SELECT", multi);
        p.put("MULTISEARCH", multi);
        // Mode 2 adds the web-service address, the JSON key that holds the rows, and extra request
        // parameters.
        if (mode == 2) {
            // GET example-items.json?TYPE=ITEM&namelike=<text>: {"items": [header, {"ITEM_CODE": ..}, ..]}
            p.put("WS_URL", "example-items.json");
            p.put("WS_DATANAME", "items");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("TYPE", "ITEM");
            p.put("PARAM_MAP", params);
        }
        int c = multi ? 2 : 1; // with multi-select, column 1 holds the tick boxes
        if (multi) {
            p.put("COL_WIDTH_1", "30px");
        }
        // COLS counts every column: with multi-select c is 2, so COLS is 4 (tick boxes plus three
        // data columns); otherwise c is 1 and COLS is 3.
        p.put("COLS", c + 2);
        String[][] cols = { { "Code", "80px", "ITEM_CODE", "0" }, { "Name", "200px", "ITEM_NAME", "1" },
                { "Unit", "60px", "UNIT", "0" } };
        // Each row of cols becomes COL_TITLE_n, COL_WIDTH_n, COL_NAME_n and COL_STYPE_n, with n
        // counting up from c. With multi-select, Code, Name and Unit are columns 2, 3 and 4;
        // without it they are 1, 2 and 3.
        for (String[] col : cols) {
            p.put("COL_TITLE_" + c, col[0]);
            p.put("COL_WIDTH_" + c, col[1]);
            p.put("COL_NAME_" + c, col[2]);
            p.put("COL_STYPE_" + c, col[3]); // 1: contains, else starts with
            c++;
        }
        // further properties from the page address, e.g. ?COL_ROUND_3=2 (COL_ ones as text, the others as numbers)
        for (String k : Window.Location.getParameterMap().keySet()) {
            // Page parameters are put last, so they override any property of the same key set
            // above. A non-COL_ value that is not an integer makes Integer.valueOf throw
            // NumberFormatException.
            p.put(k, k.startsWith("COL_") ? Window.Location.getParameter(k) : (Object) Integer.valueOf(Window.Location.getParameter(k)));
        }
        // The WPLov fills this list and notifyClose reads it, so both must share this one
        // instance.
        final ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        // Finds the label that add placed in column 2 of the box's row.
        final Label out = (Label) table.getWidget(rowOf(box), 2);
        WPLov wp = new WPLov(p, result, box, new NotifyDialogClose() {
            public void notifyClose(boolean cancelled) {
                // A cancelled dialog shows "cancelled"; otherwise the chosen rows appear as
                // "a,b;c,d".
                out.setText(cancelled ? "cancelled" : rows(result));
            }
        });
        wp.show();
    }

    private int rowOf(Widget w) {
        // Compares column 1 of each row by identity and returns the first match, or -1 when the
        // widget is not in the table.
        for (int r = 0; r < table.getRowCount(); r++) {
            if (table.getWidget(r, 1) == w) {
                return r;
            }
        }
        return -1;
    }

    private void add(String caption, Widget w, Widget out) {
        // New rows always go after the last one, so captions appear in the order onModuleLoad adds
        // them.
        int r = table.getRowCount();
        table.setText(r, 0, caption);
        table.setWidget(r, 1, w);
        table.setWidget(r, 2, out);
    }

    /**
     * Generic so the caller gets back its own widget type with the id set; a TextBox stays a
     * TextBox.
     */
    private static <T extends Widget> T box(T w, String id) {
        w.getElement().setId(id);
        return w;
    }

    private static Label label(String id) {
        return box(new Label(""), id);
    }

    /** Rows as "a,b;c,d". */
    private static String rows(ArrayList<ArrayList<String>> rows) {
        StringBuilder sb = new StringBuilder();
        // A null list gives "", as does an empty one. For example, [[A1,Apple],[B2,Pear]] gives
        // "A1,Apple;B2,Pear".
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (i > 0) {
                sb.append(';');
            }
            for (int j = 0; j < rows.get(i).size(); j++) {
                sb.append(j > 0 ? "," : "").append(rows.get(i).get(j));
            }
        }
        return sb.toString();
    }
}
