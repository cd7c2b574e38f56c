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
-- (DTL_SECTION 1 = header, 2 = detail, 3 = footer). FONT_*_ID are list indexes.
CREATE TABLE MED_BATCHPRINT_DTL (
  OB_ID          INTEGER NOT NULL,
  DTL_SECTION    INTEGER NOT NULL,
  LABEL_VALUE    INTEGER NOT NULL,
  ID             INTEGER NOT NULL,
  LABEL_NAME     VARCHAR(400),
  POSITIONX      INTEGER,
  POSITIONY      INTEGER,
  FONT_STYLE     VARCHAR(100),
  FONT_SIZE      VARCHAR(20),
  FONT_WEIGHT    VARCHAR(20),
  FONT_WIDTH     VARCHAR(20),
  FONT_ALIGN     VARCHAR(20),
  FONT_STYLE_ID  INTEGER,
  FONT_SIZE_ID   INTEGER,
  FONT_WEIGHT_ID INTEGER,
  FONT_ALIGN_ID  INTEGER
);

-- Suggestions of IQuoteService (dialogboxlov.view): the first column of the rows is shown.
INSERT INTO AJAX_QUERY (AJAX_ID, QUERY_TEXT) VALUES ('dialogboxlov',
  'SELECT PROFILE_NAME FROM HQ_BATCHPRINT_INFO WHERE UPPER(PROFILE_NAME) LIKE UPPER(:seed) || ''%'' ORDER BY PROFILE_NAME');
