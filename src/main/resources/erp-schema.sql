-- Schema of the ERP tables that the client's SQL names, for the server stand-in in stubs/standin
-- (the real ERP application server and its database are not part of this code).
-- The stand-in runs this file on a new H2 database (MODE=Oracle), then the optional data file.
--
-- Types: INTEGER where the client parses the value with Integer.parseInt or writes it as an
-- unquoted number (ids, section/segment numbers, positions, sizes, list indexes); VARCHAR otherwise.
-- Unquoted names are kept uppercase by H2, as the client reads them.
--
-- Named queries (AJAX_QUERY) are read by the read view for the request keys ajax_id,
-- ajax_id_list and qryid. A parameter is written :NAME in QUERY_TEXT (outside quotes); it is sent
-- as ? bound to the request value of the key NAME (exact key first, else the same key ignoring
-- case). A missing key binds SQL NULL. In MODE=Oracle an empty string is NULL as well, and
-- NULL || '%' gives '%', so "LIKE :seed || '%'" with an empty or missing seed matches every row.
-- For qryid the request's condition is appended to the text as is (after one space), so such a
-- query ends inside its WHERE clause, e.g. "... WHERE 1=1" (the condition starts with " and ...").

CREATE TABLE AJAX_QUERY (
  AJAX_ID    VARCHAR(100) PRIMARY KEY,
  QUERY_TEXT VARCHAR(8000) NOT NULL
);

-- Cache timestamp ids of named queries per form (MFW reads AJAXID, TSID for FORMID 'master-<id>').
CREATE TABLE AJAX_TS_INFO (
  AJAXID VARCHAR(100),
  TSID   VARCHAR(100),
  FORMID VARCHAR(100)
);

-- Batch printing: transaction types (OB_ID is the outbound master id, 529001..529200 are listed).
CREATE TABLE HQ_BATCHPRINT_INFO (
  OB_ID        INTEGER PRIMARY KEY,
  PROFILE_NAME VARCHAR(200)
);

-- Outbound master: the connection name given to the LOV boxes of its parameters.
CREATE TABLE ERP_OUTBOUND_MASTER (
  OUT_MASTER_ID            INTEGER PRIMARY KEY,
  CONNECTION_INFO_FILENAME VARCHAR(200)
);

-- Outbound segment fields. OUT_SEGMENT_ID 1 = header, 2 = detail, 3 = footer.
-- OUT_GEN_TYPE 'FIELD' = a report column (XML_GEN_TYPE 2 shown, 3 hidden; COLUMN_NO its order),
-- 'PARAM' = a report parameter (OUT_COLUMN_NAME FROMDATE/TODATE, or OUT_DATA_TYPE 'UIGWTPARAM'
-- for an LOV box: AJAX_ID = "ajaxId,targetColumn,caption", HREF_LINK = column names,
-- FIELD_QUERY = column titles, both comma-separated).
-- Only OUT_MASTER_ID is shared with ERP_OUTBOUND_MASTER: the client joins them with unqualified
-- column names.
CREATE TABLE ERP_OUTBOUND_SEG_FIELD (
  OUT_MASTER_ID    INTEGER NOT NULL,
  OUT_SEGMENT_ID   INTEGER NOT NULL,
  OUT_GEN_TYPE     VARCHAR(20),
  OUT_COLUMN_NAME  VARCHAR(200),
  DISP_COLUMN_NAME VARCHAR(200),
  COLUMN_NO        INTEGER,
  XML_GEN_TYPE     INTEGER,
  IS_KEY           VARCHAR(10),
  OUT_DATA_TYPE    VARCHAR(50),
  AJAX_ID          VARCHAR(400),
  HREF_LINK        VARCHAR(1000),
  FIELD_QUERY      VARCHAR(1000)
);

-- Pre-print design: page set-up per outbound master. Sizes are in pixels.
CREATE TABLE MED_BATCHPRINT_HDR (
  OB_ID          INTEGER PRIMARY KEY,
  PROFILE_NAME   VARCHAR(200),
  PAPER_WIDTH    INTEGER,
  PAPER_HEIGHT   INTEGER,
  HEADER_HEIGHT  INTEGER,
  DETAIL_HEIGHT  INTEGER,
  FOOTER_HEIGHT  INTEGER,
  NOOFDETAILROWS INTEGER,
  PAPERTYPE_ID   INTEGER,
  PAPERSIZE_ID   INTEGER,
  PRINTTYPE_ID   INTEGER,
  NOOFCOPIES     INTEGER
);

-- Pre-print design: labels (LABEL_VALUE 1) and column values (LABEL_VALUE 2) placed in a section
-- (DTL_SECTION 1 = header, 2 = detail, 3 = footer). FONT_*_ID are list indexes; the defaults are
-- the font settings the designer gives a new label.
CREATE TABLE MED_BATCHPRINT_DTL (
  OB_ID          INTEGER NOT NULL,
  DTL_SECTION    INTEGER NOT NULL,
  LABEL_VALUE    INTEGER NOT NULL,
  ID             INTEGER NOT NULL,
  LABEL_NAME     VARCHAR(400),
  POSITIONX      INTEGER,
  POSITIONY      INTEGER,
  FONT_STYLE     VARCHAR(100) DEFAULT 'Arial',
  FONT_SIZE      VARCHAR(20) DEFAULT '12px',
  FONT_WEIGHT    VARCHAR(20) DEFAULT 'Normal',
  FONT_WIDTH     VARCHAR(20) DEFAULT '100px',
  FONT_ALIGN     VARCHAR(20) DEFAULT 'left',
  FONT_STYLE_ID  INTEGER DEFAULT 0,
  FONT_SIZE_ID   INTEGER DEFAULT 4,
  FONT_WEIGHT_ID INTEGER DEFAULT 0,
  FONT_ALIGN_ID  INTEGER DEFAULT 0
);

-- Pre-print design reads (preprint.client.preprintdesignUI); :MASTER_ID is the page's master_id.
-- preprint_hdr also answers whether the page set-up row exists yet.
INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('preprint_hdr',
  'SELECT PROFILE_NAME,PAPER_WIDTH,PAPER_HEIGHT,HEADER_HEIGHT,DETAIL_HEIGHT,FOOTER_HEIGHT,NOOFDETAILROWS,PAPERTYPE_ID,PAPERSIZE_ID,PRINTTYPE_ID,NOOFCOPIES FROM MED_BATCHPRINT_HDR WHERE OB_ID=:MASTER_ID');
INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('preprint_dtl_fields',
  'SELECT LABEL_NAME,ID,POSITIONX,POSITIONY FROM MED_BATCHPRINT_DTL WHERE OB_ID=:MASTER_ID AND DTL_SECTION=:DTL_SECTION AND LABEL_VALUE=:LABEL_VALUE ORDER BY ID');
INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('preprint_dtl_font',
  'SELECT FONT_STYLE_ID,FONT_SIZE_ID,FONT_WEIGHT_ID,FONT_STYLE,FONT_SIZE,FONT_WEIGHT,FONT_WIDTH,FONT_ALIGN_ID,FONT_ALIGN FROM MED_BATCHPRINT_DTL WHERE OB_ID=:MASTER_ID AND DTL_SECTION=:DTL_SECTION AND ID=:ID AND LABEL_VALUE=:LABEL_VALUE');
INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('preprint_seg_columns',
  'SELECT DISP_COLUMN_NAME FROM ERP_OUTBOUND_SEG_FIELD WHERE OUT_MASTER_ID=:MASTER_ID AND OUT_SEGMENT_ID=:OUT_SEGMENT_ID AND OUT_GEN_TYPE=''FIELD'' ORDER BY DISP_COLUMN_NAME');

-- Suggestions of IQuoteService (dialogboxlov.view): the first column of the rows is shown.
INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('dialogboxlov',
  'SELECT PROFILE_NAME FROM HQ_BATCHPRINT_INFO WHERE UPPER(PROFILE_NAME) LIKE UPPER(:seed) || ''%'' ORDER BY PROFILE_NAME');

-- Master framework (mfw.client.MFW, MFWData): master definitions, fields, HQ properties,
-- UI resources, screen settings and the named queries MFW reads.
-- Master definitions: one row per master (its own table, key column(s), load queries, css)
-- MST_MAINCOL: key column(s), comma separated; MAIN_PARENT_KEY_FIELD: when set, the page
-- parameter that gives the value of every key column (else the parameter named as the column).
-- MST_LOAD_SQL / MST_EDIT_VAL_SQL: ajax ids of named queries loading the values (add / edit).
CREATE TABLE MFW_MASTER (
    MASTER_ID VARCHAR(100) PRIMARY KEY,
    MASTER_NAME VARCHAR(200),
    MST_TABLENAME VARCHAR(100) NOT NULL,
    MST_MAINCOL VARCHAR(500) NOT NULL,
    MAIN_PARENT_KEY_FIELD VARCHAR(100),
    MST_LOAD_SQL VARCHAR(100),
    MST_EDIT_VAL_SQL VARCHAR(100),
    CSS_FILE VARCHAR(500)
);

-- Child tables of a master: the column(s) of the child linking it to the master
-- (when absent the child is linked by the master's MST_MAINCOL / MAIN_PARENT_KEY_FIELD).
CREATE TABLE MFW_CHILD (
    MASTER_ID VARCHAR(100) NOT NULL,
    TABLE_NAME VARCHAR(100) NOT NULL,
    CHILD_MAINCOL VARCHAR(500),
    CHILD_PARENT_KEY_FIELD VARCHAR(100),
    PRIMARY KEY (MASTER_ID, TABLE_NAME)
);

-- Fields of a master: TABLE_NAME is the master's table or a child table.
-- COL_LABEL: UI resource key of the label; COL_IS_ATT 'Y': not a column of the table;
-- COL_DEFA 'HQ_DEFA_SL_NO': serial number given by the DB; COL_AJAX_ID: the field has a
-- display text, the column <COL_NAME>_DISP of the loaded row.
CREATE TABLE MFW_FIELD (
    MASTER_ID VARCHAR(100) NOT NULL,
    TABLE_NAME VARCHAR(100) NOT NULL,
    COL_NAME VARCHAR(100) NOT NULL,
    COL_LABEL VARCHAR(200),
    COL_IS_ATT CHAR(1) DEFAULT 'N',
    COL_DEFA VARCHAR(100),
    COL_AJAX_ID VARCHAR(100),
    COL_ORDER INTEGER DEFAULT 0,
    PRIMARY KEY (MASTER_ID, TABLE_NAME, COL_NAME)
);

-- HQ properties (fetch_hqproperties)
CREATE TABLE HQ_PROPERTIES (
    PROP_NAME VARCHAR(100) PRIMARY KEY,
    PROP_VALUE VARCHAR(1000)
);

-- UI resource texts of a screen; SCREEN_CODE 'COMMON' for every screen (applResourceTranID)
CREATE TABLE UI_RESOURCE (
    SCREEN_CODE VARCHAR(100) NOT NULL,
    RES_KEY VARCHAR(200) NOT NULL,
    RES_TEXT VARCHAR(2000),
    PRIMARY KEY (SCREEN_CODE, RES_KEY)
);

-- Function keys of a screen (load_function_key)
CREATE TABLE FUNCTION_KEY (
    SCREEN_CODE VARCHAR(100) NOT NULL,
    KEY_CODE VARCHAR(20) NOT NULL,
    KEY_ACTION VARCHAR(200),
    PRIMARY KEY (SCREEN_CODE, KEY_CODE)
);

-- Settings of a screen, e.g. c_Confirmclear / c_Confirmexit = '1' (mfw_pos_config)
CREATE TABLE MFW_POS_CONFIG (
    SCREEN_CODE VARCHAR(100) NOT NULL,
    CONFIG_NAME VARCHAR(100) NOT NULL,
    CONFIG_VALUE VARCHAR(200),
    PRIMARY KEY (SCREEN_CODE, CONFIG_NAME)
);

-- Page performance log (PerformanceLogger)
CREATE TABLE PERF_LOG (
    ID BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    URL VARCHAR(1000),
    METHOD VARCHAR(20),
    DESCRIPTION VARCHAR(1000),
    START_TIME BIGINT,
    ELAPSED_MS BIGINT
);

INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('fetch_hqproperties',
    'SELECT PROP_NAME, PROP_VALUE FROM HQ_PROPERTIES ORDER BY PROP_NAME');

-- Screen texts after the common ones, so a screen's text wins for the same key
INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('applResourceTranID',
    'SELECT RES_KEY, RES_TEXT FROM UI_RESOURCE WHERE SCREEN_CODE IN (''COMMON'', :SCREEN_CODE) ORDER BY CASE WHEN SCREEN_CODE = ''COMMON'' THEN 0 ELSE 1 END, RES_KEY');

INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('load_function_key',
    'SELECT KEY_CODE, KEY_ACTION FROM FUNCTION_KEY WHERE SCREEN_CODE = :SCREEN_CODE ORDER BY KEY_CODE');

INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('mfw_pos_config',
    'SELECT CONFIG_NAME, CONFIG_VALUE FROM MFW_POS_CONFIG WHERE SCREEN_CODE = :SCREEN_CODE');

-- Field metadata of a master, one row per field (MFWData.getInstance); same text for add,
-- edit/view and quick add
INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('tfw_add',
    'SELECT M.MASTER_ID, M.MASTER_NAME, M.MST_TABLENAME, M.MST_MAINCOL, M.MAIN_PARENT_KEY_FIELD, M.MST_LOAD_SQL, M.MST_EDIT_VAL_SQL, M.CSS_FILE, F.TABLE_NAME, C.CHILD_MAINCOL, C.CHILD_PARENT_KEY_FIELD, F.COL_NAME, F.COL_LABEL, F.COL_IS_ATT, F.COL_DEFA, F.COL_AJAX_ID, F.COL_ORDER FROM MFW_MASTER M JOIN MFW_FIELD F ON F.MASTER_ID = M.MASTER_ID LEFT JOIN MFW_CHILD C ON C.MASTER_ID = F.MASTER_ID AND C.TABLE_NAME = F.TABLE_NAME WHERE M.MASTER_ID = :master ORDER BY F.COL_ORDER, F.COL_NAME');

INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('tfw_edit',
    'SELECT M.MASTER_ID, M.MASTER_NAME, M.MST_TABLENAME, M.MST_MAINCOL, M.MAIN_PARENT_KEY_FIELD, M.MST_LOAD_SQL, M.MST_EDIT_VAL_SQL, M.CSS_FILE, F.TABLE_NAME, C.CHILD_MAINCOL, C.CHILD_PARENT_KEY_FIELD, F.COL_NAME, F.COL_LABEL, F.COL_IS_ATT, F.COL_DEFA, F.COL_AJAX_ID, F.COL_ORDER FROM MFW_MASTER M JOIN MFW_FIELD F ON F.MASTER_ID = M.MASTER_ID LEFT JOIN MFW_CHILD C ON C.MASTER_ID = F.MASTER_ID AND C.TABLE_NAME = F.TABLE_NAME WHERE M.MASTER_ID = :master ORDER BY F.COL_ORDER, F.COL_NAME');

INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('tfw_q_add',
    'SELECT M.MASTER_ID, M.MASTER_NAME, M.MST_TABLENAME, M.MST_MAINCOL, M.MAIN_PARENT_KEY_FIELD, M.MST_LOAD_SQL, M.MST_EDIT_VAL_SQL, M.CSS_FILE, F.TABLE_NAME, C.CHILD_MAINCOL, C.CHILD_PARENT_KEY_FIELD, F.COL_NAME, F.COL_LABEL, F.COL_IS_ATT, F.COL_DEFA, F.COL_AJAX_ID, F.COL_ORDER FROM MFW_MASTER M JOIN MFW_FIELD F ON F.MASTER_ID = M.MASTER_ID LEFT JOIN MFW_CHILD C ON C.MASTER_ID = F.MASTER_ID AND C.TABLE_NAME = F.TABLE_NAME WHERE M.MASTER_ID = :master ORDER BY F.COL_ORDER, F.COL_NAME');
