/*
 * Boots a GWT page that shows a master data-entry form. On module load, buildMFW calls
 * fetchMetadata for configuration and form metadata, then calls fetchValues to prefill field
 * values. It then attaches the UI from getMFWUI to the "master_framework" panel. The first build
 * fetches configuration once into configResult: timestamp ids, HQ properties, resource strings and
 * the confirm flags. Each build then picks the metadata ajax id from op and mode. Static state
 * (op, mode, parammap, confirm flags, page times) is shared by all instances and by the rebuildMFW
 * timer, which clears the panel and builds again.
 */
package com.rennero.raymedi.common.mfw.client;

import com.rennero.raymedi.common.gwt.client.ColumnData;
import com.rennero.raymedi.common.gwt.client.CustomEntryPoint;
import com.rennero.raymedi.common.gwt.client.DBRead;
import com.rennero.raymedi.common.gwt.client.DBWriter;
import com.rennero.raymedi.common.gwt.client.DebugUtils;
import com.rennero.raymedi.common.gwt.client.GWTUtil;
import com.rennero.raymedi.common.gwt.client.PerformanceLogger;
import com.rennero.raymedi.common.gwt.client.RSRead;
import com.rennero.raymedi.common.gwt.client.RemoteServerRead;
import com.rennero.raymedi.common.gwt.client.RemoteServerWrite;
import com.rennero.raymedi.common.gwt.client.Result;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.WindowCloseListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MFW extends CustomEntryPoint implements WindowCloseListener {
    /**
     * Shared dialog styled and placed once in the static block below; buildMFW sets its HTML 5
     * seconds after each build but never shows it here.
     */
    public static DialogBox progressBar = new DialogBox();
    /**
     * Set at class load and reset by rebuildMFW; pageLoadingCompleteTime is set only in
     * customModuleLoad, so a rebuild does not update the end time that gets logged.
     */
    private static Date pageStartTime = new Date();
    private static Date pageLoadingCompleteTime = null;

    static {
        progressBar.setStyleName("gwt-ProgressBox");
        progressBar.setWidth("325px");
        progressBar.setPopupPosition(300, 250);
    }

    public void onModuleLoad() {
        customModuleLoad();
    }

    /**
     * Parameters are loaded into the HQ properties before processParameters, because fetchMetadata
     * merges GWTUtil.getHQProperties into parammap.
     */
    public void customModuleLoad() {
        GWTUtil.loadParamPropsToHQ();
        Window.addWindowCloseListener(this);
        processParameters();
        // buildMFW uses each read's result on the next line, so this time is taken after the whole
        // build has run.
        pageLoadingCompleteTime = new Date();
        logLoadingTime();
    }

    /**
     * After 600 milliseconds, logs the total page loading time to the server                <br />
     * if LOG_PAGE_PERFORMANCE is enabled in the HQProperties.
     */
    public static void logLoadingTime() {
        // Properties are read when the timer fires, not when it is scheduled, so values stored
        // during the config fetch are seen; a missing LOG_PAGE_PERFORMANCE gives null and nothing
        // is logged.
        new Timer() {
            public void run() {
                HashMap hm = GWTUtil.getHQProperties();
                if (hm != null && "true".equalsIgnoreCase((String) hm.get("LOG_PAGE_PERFORMANCE"))) {
                    PerformanceLogger.log(null, "GET", "Total GWT Exectuion Time", pageStartTime, pageLoadingCompleteTime);
                    PerformanceLogger.writeLogToServer();
                }
            }
        }.schedule(600);
    }

    public void onWindowClosed() {
    }

    public String onWindowClosing() {
        return "";
    }

    // Adds various UIListener may be implemented by various developer
    ArrayList<UIListener> uils = new ArrayList<UIListener>();
    // Default UI Framework
    protected MasterFrameWorkUI mfwui;

    public void processParameters() {
        // Removes the close listener that customModuleLoad registered just before, so it is active
        // only for the start of loading.
        Window.removeWindowCloseListener(this);

        buildMFW();
    }

    /**
     * Calls setApplResource on the host page window, so the page must define that function.
     */
    public static native void setJSApplResource(String title, String msg) /*-{
		$wnd.setApplResource(title, msg);
    }-*/;

    public static native void setJSLogger() /*-{
    }-*/;

    public static void log(String s) {
        GWTUtil.logger.log(s);
    }

    public static void loggerSize() {
        GWTUtil.logger.setSize(100, 15);
    }

    public static boolean local_db_access = false;
    /**
     * All metadata and value reads go through this reader; its results are used at once, with no
     * callback.
     */
    public static DBRead dbread = new RSRead();
    public static DBWriter dbwrite = new RemoteServerWrite();

    static {

        // The servlet path is set only when the writer is the remote one, as the context name
        // followed by "common/pages/mfw.jsp".
        if (dbwrite instanceof RemoteServerWrite) {
            ((RemoteServerWrite) dbwrite).servletView = GWTUtil.getContextName() + "common/pages/mfw.jsp";
        }
    }

    /**
     * Both are copied from parammap in fetchMetadata; op E or V picks edit metadata and values,
     * while mode Q picks quick-add metadata.
     */
    public static String op;
    public static String mode;

    public HashMap tempMap = null;
    /**
     * These are only ever set to true, never reset, so once a config row enables them they stay on
     * across rebuilds.
     */
    static boolean confirmClear = false, confirmExit = false;
    private static String masterName = null;

    /**
     * Clears the panel first, because buildMFW adds the new UI without removing the old one;
     * configResult is kept, so the one-time config fetch is skipped.
     */
    public Timer rebuildMFW = new Timer() {
        public void run() {
            RootPanel.get("master_framework").clear();
            pageStartTime = new Date();
            reInitProgress();
            buildMFW();
        }
    };

    public void reInitProgress() {
    }

    public void stopProgess() {
        hideMsg();
    }

    /**
     * Static and only ever added to with putAll, so values from earlier builds stay; HQ properties
     * are merged after the URL parameters and win on the same key.
     */
    protected static HashMap<String, String> parammap = new HashMap<String, String>();

    //uiView Method
    protected MFWData fetchMetadata() {
        parammap.putAll(GWTUtil.getParamMap());

        // ENH if Client Access to HQProperties is needed
        parammap.putAll(GWTUtil.getHQProperties());

        setJSLogger();
        loggerSize();

        // params refers to the same static map, so the request keys written below stay in parammap
        // until they are removed.
        HashMap params = parammap;
        op = (String) params.get("op");
        mode = (String) params.get("mode");

        // If Server Configured to throw Err while unable to fetch Data
        // from DB change the value to true,
        // As it wont be the case usually it is assumed as False and
        // so if at all any of your code has errors while getting data
        // It will continue without throwing the Exception
        RSRead.throwErr = false;

        // Null only on the first build of this instance; later builds reuse the stored
        // multi-result.
        if (configResult == null) {
            // Fetch the cache timestamp ids of the ajax ids used by this master
            HashMap m = new HashMap();
            // Single quotes in the master name are doubled so it stays inside the SQL literal; if
            // master is missing, String.valueOf gives "null".
            m.put("query", "select ajaxid,tsid from ajax_ts_info where  formid in ('master-"+ String.valueOf(parammap.get("master")).replace("'", "''") + "')");
            m.put("limit", "-1");
            m.put("db", "jdbc/mydb");
            m.put("http-method", "get");
            m.put("cache","disable");
            // Each row holds an ajax id in column 0 and its timestamp id in column 1; if an ajax
            // id appears twice, the later row wins in the map.
            ArrayList<ArrayList<String>> arrTsInfo = dbread.getResult(m).getData();
            int tscount = arrTsInfo.size();
                HashMap<String,String> ajaxTsids = new HashMap<String,String>();
                for (int ii =0; ii < tscount ; ii++ ) {
                    ArrayList<String> a = arrTsInfo.get(ii);
                    ajaxTsids.put(a.get(0),a.get(1));
                }
                GWTUtil.setCacheAjaxTsidInfo(ajaxTsids);
            String sessionId = Cookies.getCookie("JSESSIONID");
            HashMap<String, String> mp1 = new HashMap<String, String>();
            // One call returns all four result sets, which are read below by name from
            // getMultiData.
            mp1.put("ajax_id_list", "fetch_hqproperties,applResourceTranID,load_function_key,mfw_pos_config");
            mp1.put("tranid", parammap.get("master") + ",116");
            mp1.put("SCREEN_CODE", parammap.get("master") + "");
            mp1.put("limit", "-1");
            mp1.put("OPR", op);
            mp1.put("seed", "");
            mp1.put("sessionid", sessionId);
            //enable caching for all the below ajaxids at one reference
            String tsid = GWTUtil.getCacheAjaxTsid("mfw_config_"+parammap.get("master"));
            // The request is marked cacheable only when a timestamp id exists for "mfw_config_"
            // plus the master; otherwise it goes out with no cache keys.
            if (tsid != null) {
                mp1.put("http-method","get");
                mp1.put("cache","enable");
                mp1.put("cacheTsid",tsid);
            }
            configResult = new RemoteServerRead().getResult(mp1);
            HashMap hm = configResult.getMultiData();

            // To cache HQ Properties.
            ArrayList<ArrayList<String>> data = (ArrayList<ArrayList<String>>) hm.get("fetch_hqproperties");
            // Each row is a name/value pair stored as an HQ property, so later HQ property reads
            // in this method see the server values.
            for (int i = 0; i < data.size(); i++) {
                ArrayList<String> row = data.get(i);
                GWTUtil.setHQProperty(row.get(0), row.get(1));
            }

            ArrayList<ArrayList<String>> applResource = (ArrayList<ArrayList<String>>) hm.get("applResourceTranID");
            int resourceCount = applResource.size();
            for (int resourceIndex = 0;resourceIndex < resourceCount;resourceIndex++) {
                ArrayList<String> row = applResource.get(resourceIndex);
                //convert all strings present in Resource Properties to Unicode Strings
                //put them to the ColumnData and Also to the JS div which stores it for further retrieval
                ColumnData.addResourceItem(row.get(0), GWTUtil.convertStrToUnicode(row.get(1)));
                // The same converted string goes to ColumnData and to the page, so both lookups
                // return the same text.
                setJSApplResource(row.get(0), GWTUtil.convertStrToUnicode(row.get(1)));
            }
            // Only the exact value "1" turns on click tracking.
            if ("1".equalsIgnoreCase(GWTUtil.getHQProperty("ENABLE_CLICK_ANALYTIC"))) {
                enableClickHeat();
            }
        }
        MFWData uidata = null;
        //create the data for the default ui
        params.put("HQ_SERV_USER_ID", GWTUtil.getHQProperty("HQ_SERV_USER_ID"));
        params.put("HQ_SERV_USER_VERT_ID", GWTUtil.getHQProperty("HQ_SERV_USER_VERT_ID"));

        // op is checked before mode: op=E or V gives tfw_edit even if mode=Q; op=A with mode=Q
        // gives tfw_q_add; anything else gives tfw_add.
        String ajax_id = "tfw_add";
        if ("E".equalsIgnoreCase(op) || "V".equalsIgnoreCase(op)) {
            ajax_id = "tfw_edit";
        } else if ("Q".equalsIgnoreCase(mode)) {
            ajax_id = "tfw_q_add";
        }

        params.put("ajax_id", ajax_id);
        params.put("limit", "-1");
        params.put("seed", "");
        params.put("http-method","get");
        params.put("cache","disable");
        //enable caching for below code at reference once
        HashMap valueParams = new HashMap();
        valueParams.putAll(params);
        String tsid = GWTUtil.getCacheAjaxTsid("mfw_config_"+parammap.get("master"));
        if (tsid != null) {
            params.put("cache","enable");
            params.put("cacheTsid",tsid);
        }

        uidata = getMFWData(dbread, params);

        // MASTER_NAME is a resource key, resolved here through the resource table filled during
        // the config fetch.
        masterName = ColumnData.getResourceItem(uidata.MASTER_NAME);

        //Fetching data to fill the default values..
        valueParams.remove("ajax_id");
        // Removed from both maps so the static parammap does not carry ajax_id into the next build
        // and fetchValues can set its own.
        params.remove("ajax_id");
        // Value reads go to the database named by the TX_SAVE_DB property.
        valueParams.put("db", GWTUtil.getHQProperty("TX_SAVE_DB"));

        fetchValues(uidata, valueParams);
        // Read the confirm clear / confirm exit settings from mfw_pos_config
        ArrayList<ArrayList<String>> configdata = (ArrayList<ArrayList<String>>) configResult.getMultiData().get("mfw_pos_config");
        int countconfig = configdata.size();
        for (int configIndex = 0; configIndex < countconfig; configIndex++) {
            ArrayList<String> row1 = configdata.get(configIndex);
            String name = row1.get(0);
            String val = row1.get(1);
            if ("c_Confirmclear".equalsIgnoreCase(name)) {
                // If value is 1 then 'confirm clear' will be enabled. If 2 or blank or else, disabled
                if ("1".equals(val)) {
                    confirmClear = true;
                }
            } else if ("c_Confirmexit".equalsIgnoreCase(name)) {
                // If value is 1 then 'confirm exit' will be enabled.
                if ("1".equals(val)) {
                    confirmExit = true;
                }
            }
        }

        return uidata;
    }

    protected MFWData getMFWData(DBRead dbread, Map m) {
        return MFWData.getInstance(dbread, m);
    }

    public void buildMFW() {
        MFWData uidata = fetchMetadata();
        String css_file;

        if (uidata != null) {
            // The default stylesheet is replaced by the metadata CSS_FILE when that is non-empty,
            // and is applied to the element with id main_style.
            css_file = "../common_web/css/gwt.css";
            if (GWTUtil.isNonNullString(uidata.CSS_FILE)) {
                css_file = uidata.CSS_FILE;
            }
            DOM.getElementById("main_style").setAttribute("href", css_file);

            //buildUI based on Class Which Implements
            mfwui = this.getMFWUI(uidata);
            RootPanel.get("master_framework").add(mfwui);
        } else {
            Window.alert("Not able to load ui");
        }

        // Runs on both the success and the failure path, so the page message is always hidden.
        stopProgess();

        GWTUtil.addLogger();

        new Timer() {
            public void run() {
                progressBar.setHTML("<table border=\"0\"><tr><td><img src=\"../images/progress-bar.gif\"/></td><td style=\"font-size:11px;font-weight:bold;\" nowrap>Please Wait</td></tr></table> ");
            }
        }.schedule(5000);
    }

    /**
     * Builds the UI from the metadata and this entry point; it is protected, so a subclass can
     * return its own UI.
     */
    protected MasterFrameWorkUI getMFWUI(MFWData uidata) {
        return new MasterFrameWorkUI(uidata, this);
    }

    /**
     * Example: MST_MAINCOL "ID,CODE" with ID=5 and CODE=O'K gives " AND ID='5'  AND CODE='O''K' ".
     * If a parent key field is set, every main column is compared to that one key's value instead.
     */
    protected void fetchValues(MFWData md, Map map) {
            String mainCols = md.MST_MAINCOL;
        String pkF = md.MAIN_PARENT_KEY_FIELD;
        StringBuffer cond = new StringBuffer();
            String[] mainCol = mainCols.split(",");

            for (int i = 0; i < mainCol.length; i++) {
                String colval = null;
                if (!GWTUtil.isNonNullString(pkF)) {
                    colval = (String) map.get(mainCol[i]);
                } else {
                    colval = (String) map.get(pkF);
                }

                log(" colval=" + colval );
                if (GWTUtil.isNonNullString(colval)) {
                    cond.append(" AND " + mainCol[i] + "='" + colval.replace("'", "''") + "' ");
                }
            }
            log(" cond =" + cond.toString());
            String query = "";
            Result rs = null;
            try {
                boolean shouldFetch = false;
                // Add mode (op null or A) fetches only when a load SQL id exists. Edit, view or
                // mode C uses the edit SQL id, or else a SELECT on the table. In all other cases
                // nothing is read and fields get no values.
                if ((null == op || "A".equalsIgnoreCase(op)) && GWTUtil.isNonNullString(md.MST_LOAD_SQL)) {
                    map.remove("query");
                    map.put("ajax_id", md.MST_LOAD_SQL);
                    shouldFetch = true;
                } else if ("C".equalsIgnoreCase(mode) || "E".equalsIgnoreCase(op) || "V".equalsIgnoreCase(op)) {
                    if (GWTUtil.isNonNullString(md.MST_EDIT_VAL_SQL)) {
                        map.remove("query");
                        map.put("ajax_id", md.MST_EDIT_VAL_SQL);
                        shouldFetch = true;
                    } else {
                        map.remove("ajax_id");
                        map.put("query", " SELECT * FROM " + md.MST_TABLENAME + " WHERE 1=1 " + cond);
                        shouldFetch = true;
                    }
                }

                if(shouldFetch) {
                    log(" query being executed " + query);
                    rs = dbread.getResult(map);
                    if (rs != null) {
                        ArrayList<ArrayList<String>> data = rs.getData();
                        int rowCount = data.size();
                        int fieldCount = md.fields.size();
                        // Loops field by field and then row by row, so each non-attribute field
                        // gets one addColValue call per result row.
                        for (int i = 0; i < fieldCount; i++) {
                            ColumnData mcd = md.fields.get(i);
                            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                                if (!mcd.COL_IS_ATT) {
                                    // Index 0 holds the column value; processAjax may append a
                                    // display value at index 1, and processDefaults may blank
                                    // index 0.
                                    ArrayList a = new ArrayList(1);
                                    a.add(rs.getValue(rowIndex, mcd.COL_NAME));
                                    processSpecialCases(mcd, rs, rowIndex, a);
                                    mcd.addColValue(a);
                                }
                            }
                        }
                    } else {
                        Window.alert("Unable to find " + md.MST_TABLENAME + " table values for editing ");
                    }
                }
            } catch (Exception e) {
                log(DebugUtils.getStacktraceAsString(e));
                GWTUtil.alert("load error for " + md.MST_TABLENAME, e);
            }

            if (md.children != null) {
            Iterator<MFWData> i = md.children.values().iterator();
            while (i.hasNext()) {
                MFWData child = i.next();
                // A child is loaded only if its first field is not an attribute column; it gets
                // the same map, including the ajax_id or query left by this level.
                if (child.fields.size() > 0 && !child.fields.get(0).COL_IS_ATT) {
                    fetchValues(child, map);
                }
            }
        }
    }

    private void processSpecialCases(ColumnData rowData, Result drs, int row, ArrayList val) throws Exception {
        // The ajax step must run first, because the defaults step writes only index 0 and relies
        // on the list already being built.
        processAjax(rowData, drs, row, val);
        processDefaults(rowData, val);
    }

    private void processDefaults(ColumnData rowData, ArrayList val) {
        String colDefa = rowData.COL_DEFA;
        // Columns whose default is HQ_DEFA_SL_NO get an empty value instead of the loaded one.
        if ("HQ_DEFA_SL_NO".equals(colDefa)) {
            log("setting empty string value for column " + rowData.COL_NAME + " as its default value is " + "HQ_DEFA_SL_NO");
            val.set(0, "");
        }
    }

    private void processAjax(ColumnData rowData, Result drs, int row, ArrayList val) throws Exception {
        String ajax = rowData.COL_AJAX_ID;
        if (GWTUtil.isNonNullString(ajax)) {
            // The display value is read from the column named COL_NAME plus "_DISP" in the same
            // row.
            String name = rowData.COL_NAME + "_DISP";
            log("display column for ajax " + rowData.COL_NAME);
            val.add(drs.getValue(row, name));
        }
    }

    public void addUIListener(UIListener u) {
        uils.add(u);
    }

    public void removeUIListener(UIListener u) {
        uils.remove(u);
    }

    /**
     * Stays null until the first fetchMetadata call and is never cleared, which limits the config
     * fetch to once per instance.
     */
    Result configResult = null;
    private static native void enableClickHeat() /*-{
        $wnd.installClickHeat();
    }-*/;

    public static native void hideMsg() /*-{
		$wnd.hideMsg();
    }-*/;

    /**
     * Shows the message and schedules hideMsg after time milliseconds using the host window's
     * setTimeout.
     */
    public static native void showMsgTime(String msg, int time) /*-{
		$wnd.showMsg(msg);
		$wnd.setTimeout(function() { $wnd.hideMsg(); }, time);
    }-*/;

    public static native void showMsg(String msg) /*-{
		$wnd.showMsg(msg);
    }-*/;

}
