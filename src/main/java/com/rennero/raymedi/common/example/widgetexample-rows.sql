-- Example rows for widgetexample.do (start the stand-in with -Ddata=<this file>).
CREATE TABLE EX_ITEM (ITEM_CODE VARCHAR(20) PRIMARY KEY, ITEM_NAME VARCHAR(100), UNIT VARCHAR(20));
INSERT INTO EX_ITEM VALUES ('A100', 'Aspirin', 'TAB'), ('B200', 'Bandage', 'ROLL'), ('C300', 'Cotton wool', 'PACK'),
  ('G400', 'Gauze', 'ROLL'), ('S500', 'Saline', 'BTL'), ('S510', 'Syringe', 'PCS');
INSERT INTO AJAX_QUERY VALUES ('ex_item_lov', 'SELECT ITEM_CODE, ITEM_NAME, UNIT FROM EX_ITEM ORDER BY ITEM_CODE');
INSERT INTO AJAX_QUERY VALUES ('ex_item_wplov', 'SELECT ITEM_CODE, ITEM_NAME, UNIT FROM EX_ITEM WHERE 1=1');
INSERT INTO HQ_BATCHPRINT_INFO VALUES (529001, 'Sales Invoice'), (529002, 'Sales Return'), (529003, 'Delivery Note');
