/*
 * Builds a GWT panel for batch printing: the user picks a transaction type, fills in any date
 * range and lookup parameters that the type defines, chooses default or customised printing, and
 * opens a report window with those values as URL query parameters. The constructor loads the type
 * list. onChange first resets all shared selection state, then rebuilds the parameter grid through
 * appenddata and the two column pickers through loadheaderbox and loaddetailbox. onClick drives
 * the column pickers, which reorder columns and toggle their visibility by writing to
 * ERP_OUTBOUND_SEG_FIELD, and it validates input before launching the print window. Every read
 * goes through RemoteServerRead.getResult, whose Result is used at once, and every write goes
 * through the shared rswrite.
 */
package com.rennero.raymedi.common.batchprint.client;

import com.rennero.raymedi.common.commonprint.client.HQCommonLov;
import com.rennero.raymedi.common.gwt.client.DateField;
import com.rennero.raymedi.common.gwt.client.GWTUtil;
import com.rennero.raymedi.common.gwt.client.RemoteServerRead;
import com.rennero.raymedi.common.gwt.client.RemoteServerWrite;
import com.rennero.raymedi.common.gwt.client.Result;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as its own change and click listener, so each handler branches on which widget sent the
 * event.
 */
public class batchprintingUI extends Composite implements KeyboardListener, ChangeListener,ClickListener{

	VerticalPanel main = new VerticalPanel();
	VerticalPanel middlecontent = new VerticalPanel();	
	VerticalPanel footer = new VerticalPanel();
	VerticalPanel body = new VerticalPanel();
	VerticalPanel header = new VerticalPanel();
	HorizontalPanel datefield = new HorizontalPanel();	
	Label headerlbl = new Label();		
	/**
	 * Parameter grid with a label, a colon and an input in each row. Row 0 holds the transaction
	 * type, followed by optional date rows, lookup rows, the print type row and two option rows.
	 */
	Grid tranlist = new Grid(1,3);
	ListBox Transtype = new ListBox();
	ListBox printtype = new ListBox();
	Label printtypelbl = new Label("Print Type");
	DateField fromdate = new DateField("fromdate");
	DateField todate = new DateField("todate");
	/**
	 * Value of the selected type, which is NONE for the blank first entry.
	 */
	String tranid = ""; 
	/**
	 * Counts the grid rows laid out so far. appenddata leaves it one past the print type row, so
	 * onChange can place the two option rows at rowsize and rowsize+1.
	 */
	int rowsize = 0;
	/**
	 * Set when the type has a FROMDATE parameter. It makes the print actions validate the two
	 * dates and send them.
	 */
	Boolean dateavail = false;
	Label fromdtlbl = new Label("From Date");
	Label todtlbl = new Label("To Date");
	Label fromdatecolon = new Label(":");
	Label todatecolon = new Label(":");
	/**
	 * Lookup widgets created by appenddata, in creation order.
	 */
	ArrayList lovvaillist = new ArrayList();
	/**
	 * Hidden labels that receive each lookup's chosen id, stored at the index equal to that
	 * lookup's tab index.
	 */
	ArrayList lovselectid = new ArrayList();
	/**
	 * Maps a parameter's OUT_COLUMN_NAME to the id picked in its lookup. Only filled lookups have
	 * an entry, and each entry becomes a query parameter of the print URL.
	 */
	HashMap lovselectvalue = new HashMap();
	Button headerconfig =  new Button("Header Configuration");
	Button detailconfig =  new Button("Detail Configuration");
	DialogBox headerbox = new DialogBox(true);
	ScrollPanel hdrsp = new ScrollPanel();
	ScrollPanel dtlsp = new ScrollPanel();
	VerticalPanel mainhdrpanel = new VerticalPanel();
	VerticalPanel hdrpanel = new VerticalPanel();
	VerticalPanel hdrupdownpanel = new VerticalPanel();
	HorizontalPanel buttonpanel = new HorizontalPanel();
	HorizontalPanel hdrupdownhorpanel = new HorizontalPanel();
	/**
	 * COLUMN_NO values, as strings, of unchecked header columns. Save marks these with
	 * XML_GEN_TYPE 3.
	 */
	ArrayList hdrchecklist = new ArrayList();
	/**
	 * COLUMN_NO values of header columns checked during this session. Save marks these with
	 * XML_GEN_TYPE 2.
	 */
	ArrayList hdrhideallowlist = new ArrayList();
	Button hdrsave = new Button("Save");
	Button hdrclose = new Button("Close");
	DialogBox detailbox = new DialogBox(true);
	VerticalPanel maindtlpanel = new VerticalPanel();
	VerticalPanel dtlpanel = new VerticalPanel();
	VerticalPanel dtlupdownpanel = new VerticalPanel();
	HorizontalPanel dtlupdownhorpanel = new HorizontalPanel();
	HorizontalPanel dtlbuttonpanel = new HorizontalPanel();
	ArrayList dtlchecklist = new ArrayList();
	ArrayList dtlhideallowlist = new ArrayList();
	Button dtlsave = new Button("Save");
	Button dtlclose = new Button("Close");	
	Button genbutton = new Button("Generate Report");
	Button printpreview = new Button("Print Preview");
	Button printbtn = new Button("Generate Print");
	Button printdesign = new Button("Print Design");
	/**
	 * OUT_COLUMN_NAME of each lookup parameter, indexed the same way as lovselectid.
	 */
	ArrayList lovrowlist = new ArrayList();
	RemoteServerWrite rswrite = new RemoteServerWrite();
	/**
	 * Shared list of SQL statements handed to rswrite; each write clears and refills it.
	 */
	ArrayList colquery = new ArrayList();
	/**
	 * Last non-NONE type. It is used as OUT_MASTER_ID in every write and as DTL_TRANID in print
	 * URLs.
	 */
	String transactionid = "";
	Button hdrupkey = new Button();
	Button hdrdownkey = new Button();
	Button dtlupkey = new Button();
	Button dtldownkey = new Button();
	/**
	 * The value 100 means no header column is selected. Otherwise it holds the 1-based position of
	 * the bolded checkbox, which equals its COLUMN_NO tab index. dtlselectedrow follows the same
	 * rule for detail columns.
	 */
	int hdrselectedrow = 100; 
	int dtlselectedrow = 100;
	/**
	 * Highest header COLUMN_NO plus one, kept as text. The reorder updates add it to park a column
	 * above all others while its neighbour shifts.
	 */
	String maxhdrcolumn = "";
	String maxdtlcolumn = "";
	
	/**
	 * Lays out the fixed widgets, loads the transaction types and registers this object for every
	 * change and click it handles. Generate Report and Generate Print start hidden until a type
	 * and a print type are chosen.
	 */
	public batchprintingUI() {
	
	main.setWidth("500px");
	headerlbl.setText("Batch Printing");	
	header.setSize("500px", "20px");
	// The blank first entry carries the value None, which onChange and onClick treat as no print
	// type chosen. Value 0 means default print and 1 means customised print.
	printtype.addItem(" ", "None");
	printtype.addItem("Default Print", "0");
	printtype.addItem("Customised Print", "1");
	printtype.setWidth("200px");
	printtype.setHeight("22px");
	printtype.setStyleName("tran-TextBox-1");
	printtypelbl.setStyleName("gwt-Labeldtl");
	header.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	header.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	body.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	body.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	main.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	main.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	datefield.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	datefield.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	datefield.setSpacing(10);
	header.add(headerlbl);
	tranlist.setCellSpacing(15);
	Label Transtypelbl = new Label("Transaction Type");
	Transtypelbl.setStyleName("gwt-Labeldtl");
	Transtypelbl.setWidth("100px");
	fromdtlbl.setStyleName("gwt-Labeldtl");
	fromdtlbl.setWidth("100px");
	todtlbl.setStyleName("gwt-Labeldtl");
	todtlbl.setWidth("100px");
	fromdate.setHeight("22px");
	todate.setHeight("22px");
	fromdate.setWidth("200px");
	todate.setWidth("200px");
	Label transtypecolon = new Label(":");
	transtypecolon.setStyleName("gwt-Labeldtl");
	Label l8 = new Label(":");
	l8.setStyleName("gwt-Labeldtl");
	fromdatecolon.setStyleName("gwt-Labeldtl");
	todatecolon.setStyleName("gwt-Labeldtl");
	Transtype.setStyleName("tran-TextBox-1");
	headerlbl.setStyleName("gwt-Labelfont");
	header.setStyleName("gwt-panel_dtl");
	Transtype.setWidth("200px");
	Transtype.setHeight("22px");
	DOM.setStyleAttribute(fromdate.getElement(), "border", "1px solid #659EC7");
	DOM.setStyleAttribute(todate.getElement(), "border", "1px solid #659EC7");
	
	//Displaying Transaction Types
	Transtype.addItem("","NONE");
	// The blank NONE entry added just above stays at index 0, so onChange can recognise an empty
	// choice.
	RemoteServerRead reader = new RemoteServerRead();
	HashMap reqInfo = new HashMap();
	// Only profiles whose OB_ID lies in the fixed range 529001 to 529200 are listed, sorted by
	// name.
	String transtypequery = "SELECT PROFILE_NAME,OB_ID FROM HQ_BATCHPRINT_INFO WHERE OB_ID BETWEEN '529001' AND '529200' ORDER BY PROFILE_NAME ";
    reqInfo.put("query",transtypequery);
    reqInfo.put("limit","-1");
    Result rr = reader.getResult(reqInfo);		    
    ArrayList row = rr.getData();	    
    int rsize = row.size();    
	  for(int k=0;k<rsize;k++){
	    ArrayList row1 = (ArrayList)row.get(k);
	    // Each row adds PROFILE_NAME, with underscores shown as spaces, as the caption and OB_ID
	    // as the value.
	    String caption = row1.get(0).toString().replaceAll("_", " ");
	    String hiddenvalue = (String)row1.get(1);
	    Transtype.addItem(caption,hiddenvalue);
	  }	
	  Transtype.addChangeListener(this);
	  
	  //Header Panel	  
	  hdrpanel.setSpacing(5);
	  buttonpanel.setSpacing(10);
	  buttonpanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	  buttonpanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	  hdrupdownhorpanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	  hdrupdownhorpanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	  dtlupdownhorpanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	  dtlupdownhorpanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	  headerbox.setPopupPosition(513,8);	  
	  detailbox.setPopupPosition(513,8);
	  hdrpanel.setWidth("150px");
	  hdrsp.add(hdrpanel);
	  hdrsp.setAlwaysShowScrollBars(false);
	  dtlsp.add(dtlpanel);
	  dtlsp.setAlwaysShowScrollBars(false);
	  mainhdrpanel.setStyleName("gwt-panel_borderbgwhite");
	  maindtlpanel.setStyleName("gwt-panel_borderbgwhite");	  
	  hdrupdownpanel.setSpacing(5);
	  hdrupdownpanel.setWidth("20px");
	  hdrupdownpanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	  hdrupdownpanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	  dtlupdownpanel.setSpacing(5);
	  dtlupdownpanel.setWidth("20px");
	  dtlupdownpanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	  dtlupdownpanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	  mainhdrpanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	  mainhdrpanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	  maindtlpanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	  maindtlpanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	  
	  // The up and down buttons report to onClick, which moves the selected checkbox within
	  // hdrpanel and renumbers the stored columns.
	  hdrupkey.setHTML("<img src=\"../images/upArrowBtn20.gif \" height=\"15px\"\"/>");
	  hdrupkey.setWidth("22px");
	  hdrupkey.setStyleName("gwt-Security-Bt");
	  hdrdownkey.setHTML("<img src=\"../images/dowArrowBtn20.gif \" height=\"15px\"\"/>");
	  hdrdownkey.setWidth("22px");
	  hdrdownkey.setStyleName("gwt-Security-Bt");
	  hdrupkey.addClickListener(this);
	  hdrdownkey.addClickListener(this);
	  hdrsave.addClickListener(this);
	  hdrclose.addClickListener(this);
	  hdrupdownpanel.add(hdrupkey);
	  hdrupdownpanel.add(hdrdownkey);
	  
	  //Detail Panel
	  dtlupkey.setHTML("<img src=\"../images/upArrowBtn20.gif \" height=\"15px\"\"/>");
	  dtlupkey.setWidth("22px");
	  dtlupkey.setStyleName("gwt-Security-Bt");
	  dtldownkey.setHTML("<img src=\"../images/dowArrowBtn20.gif \" height=\"15px\"\"/>");
	  dtldownkey.setWidth("22px");
	  dtldownkey.setStyleName("gwt-Security-Bt");
	  dtlupdownpanel.add(dtlupkey);
	  dtlupdownpanel.add(dtldownkey);
	  dtlupkey.addClickListener(this);
	  dtldownkey.addClickListener(this);
	  dtlsave.addClickListener(this);
	  dtlclose.addClickListener(this);
	  dtlpanel.setSpacing(5);
	  dtlbuttonpanel.setSpacing(10);
	  dtlbuttonpanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
	  dtlbuttonpanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	  dtlpanel.setWidth("150px");
	  
	  tranlist.setWidget(0, 0, Transtypelbl);
	  tranlist.setWidget(0, 1, transtypecolon);
	  tranlist.setWidget(0, 2, Transtype);
	  Label toplabel =  new Label("");
	  toplabel.setHeight("10px");
	  body.add(toplabel);
	  body.add(tranlist);
	  body.add(toplabel);
	  body.add(new Label());
	  printtype.addChangeListener(this);
	  headerconfig.addClickListener(this);
	  detailconfig.addClickListener(this);
	  genbutton.addClickListener(this);
	  genbutton.setStyleName("gwt-Security-Bt");
	  genbutton.setWidth("200px");
	  // Shown only after onChange selects default print.
	  genbutton.setVisible(false);
	  body.add(genbutton);

	  printpreview.addClickListener(this);
	  printpreview.setStyleName("gwt-Security-Bt");
	  printpreview.setWidth("200px");
	  printdesign.addClickListener(this);
	  printdesign.setStyleName("gwt-Security-Bt");
	  printdesign.setWidth("200px");
	  
	  body.add(toplabel);
	  printbtn.addClickListener(this);
	  printbtn.setStyleName("gwt-Security-Bt");
	  printbtn.setWidth("200px");
	  // Shown only after onChange selects customised print.
	  printbtn.setVisible(false);
	  body.add(printbtn);
	  
	  Label gaplabel =  new Label("");
	  gaplabel.setHeight("20px");	  	  
	  footer.add(gaplabel);
	  
	  middlecontent.add(body);
	  middlecontent.add(footer);
	  main.add(header);
	  main.add(middlecontent);	
	  main.setStyleName("gwt-panel_border");		    
	  main.setBorderWidth(2);
	  headerbox.setAnimationEnabled(true);
	  detailbox.setAnimationEnabled(true);
	  initWidget(main);
	 } 
	

	/**
	 * Method to load Header Box Popup
	 */
    public void loadheaderbox(String tranid){  	
  	// Closes any open dialog before its content is rebuilt for the new type.
  	headerbox.hide();
  	headerbox.setText("Select Header Columns");
  	RemoteServerRead reader = new RemoteServerRead();
	HashMap reqInfo = new HashMap();
	// Selects the header fields (segment 1) in COLUMN_NO order, so the checkbox position follows
	// the stored column order.
	String columnquery = "SELECT DISP_COLUMN_NAME,XML_GEN_TYPE,COLUMN_NO,IS_KEY FROM ERP_OUTBOUND_SEG_FIELD WHERE OUT_MASTER_ID='"+tranid+"' AND "+
	                         " OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='FIELD' ORDER BY COLUMN_NO ";
    reqInfo.put("query",columnquery);
    reqInfo.put("limit","-1");
    Result rr = reader.getResult(reqInfo);		    
    ArrayList row = rr.getData();
	 for(int i=0;i<row.size();i++){
       ArrayList eachrow = (ArrayList)row.get(i);               
       CheckBox hdrbox = new CheckBox();          
       hdrbox.setText(getstring(eachrow.get(0).toString()));
       hdrbox.setWordWrap(false);
       hdrbox.setStyleName("gwt-Labeldtl");
       hdrbox.setWidth("175px");
       // Each checkbox's tab index is its COLUMN_NO, parsed from a string. The click handler and
       // the up/down moves use it as a 1-based position in hdrpanel, so they rely on numbers
       // running 1, 2, 3 without gaps.
       hdrbox.setTabIndex(Integer.parseInt((String)eachrow.get(2)));
       // XML_GEN_TYPE 2 starts checked. Any other value starts unchecked and is recorded in
       // hdrchecklist, so a Save without changes writes 3 back for that column.
       if(eachrow.get(1).toString().equals("2")){
         hdrbox.setChecked(true);
       }else{
    	hdrbox.setChecked(false);
    	hdrchecklist.add((String)eachrow.get(2));
       }      
       // A click does two things. It selects the checkbox for the up and down buttons by bolding
       // it and clearing bold from the rest, and it moves the checkbox's COLUMN_NO between the two
       // save lists according to its new checked state.
       hdrbox.addClickListener(new ClickListener(){
    	public void onClick(Widget sender) {
    	CheckBox checkbox = (CheckBox)sender;
    	// The 1-based loop reads getWidget(i-1). The sender is matched by tab index rather than by
    	// identity.
    	for(int i=1;i<=hdrpanel.getWidgetCount();i++){    		
    		CheckBox cb = (CheckBox)hdrpanel.getWidget(i-1);
    		if(cb.getTabIndex()==checkbox.getTabIndex()){
    		  cb.setHTML("<B>"+cb.getText()+"</B>");	
    		  hdrselectedrow = cb.getTabIndex();
    		}else{
    		  cb.setHTML(cb.getText());	
    		}    		
    	}    	
    	// When the box becomes checked, its number leaves the unchecked list and is queued for
    	// XML_GEN_TYPE 2; when it becomes unchecked, the reverse happens. ArrayList.remove(Object)
    	// drops only the first matching string.
    	if(checkbox.isChecked()){
    	  hdrchecklist.remove(Integer.toString(checkbox.getTabIndex()));
    	  hdrhideallowlist.add(Integer.toString(checkbox.getTabIndex()));  
    	}else{
    	 hdrchecklist.add(Integer.toString(checkbox.getTabIndex()));  
    	 hdrhideallowlist.remove(Integer.toString(checkbox.getTabIndex()));  
    	}    	
    	}
       });
       hdrpanel.add(hdrbox);
	 }	 
    hdrsave.setStyleName("gwt-Security-Bt");
    hdrclose.setStyleName("gwt-Security-Bt");
	buttonpanel.add(hdrsave);
	buttonpanel.add(hdrclose);
	// The scrolling checkbox list and the up/down buttons sit side by side, above Save and Close.
	hdrupdownhorpanel.add(hdrsp);
	hdrupdownhorpanel.add(hdrupdownpanel);
  	mainhdrpanel.add(hdrupdownhorpanel);
  	mainhdrpanel.add(buttonpanel);
  	headerbox.setWidget(mainhdrpanel);  	
    }
    
    /**
	 * Method to load Detail Box Popup
	 */
    public void loaddetailbox(String tranid){  	
  	detailbox.hide();
  	detailbox.setText("Select Detail Columns");
  	RemoteServerRead reader = new RemoteServerRead();
	HashMap reqInfo = new HashMap();
	String columnquery = "SELECT DISP_COLUMN_NAME,XML_GEN_TYPE,COLUMN_NO FROM ERP_OUTBOUND_SEG_FIELD WHERE OUT_MASTER_ID='"+tranid+"' AND "+
	                         " OUT_SEGMENT_ID=2 AND OUT_GEN_TYPE='FIELD' ORDER BY COLUMN_NO ";
    reqInfo.put("query",columnquery);
    reqInfo.put("limit","-1");
    Result rr = reader.getResult(reqInfo);		    
    ArrayList row = rr.getData();
	 for(int i=0;i<row.size();i++){
       ArrayList eachrow = (ArrayList)row.get(i);               
       CheckBox dtlbox = new CheckBox();          
       dtlbox.setText(getstring(eachrow.get(0).toString()));
       dtlbox.setWordWrap(false);
       dtlbox.setTabIndex(Integer.parseInt((String)eachrow.get(2)));
       dtlbox.setWidth("175px");
       dtlbox.setStyleName("gwt-Labeldtl");
       // XML_GEN_TYPE 2 starts checked; other values start unchecked and are queued for
       // XML_GEN_TYPE 3.
       if(eachrow.get(1).toString().equals("2")){
         dtlbox.setChecked(true);
       }else{
    	dtlbox.setChecked(false);
    	dtlchecklist.add((String)eachrow.get(2));
       }      
       // Bolds the clicked detail checkbox, records it as dtlselectedrow and moves its number
       // between the two detail save lists.
       dtlbox.addClickListener(new ClickListener(){
    	public void onClick(Widget sender) {
    	CheckBox checkbox = (CheckBox)sender;
    	for(int i=1;i<=dtlpanel.getWidgetCount();i++){    		
    		CheckBox cb = (CheckBox)dtlpanel.getWidget(i-1);
    		if(cb.getTabIndex()==checkbox.getTabIndex()){
    		  cb.setHTML("<B>"+cb.getText()+"</B>");	
    		  dtlselectedrow = cb.getTabIndex();
    		}else{
    		  cb.setHTML(cb.getText());	
    		}    		
    	}    	
    	if(checkbox.isChecked()){
      	  dtlchecklist.remove(Integer.toString(checkbox.getTabIndex()));
      	  dtlhideallowlist.add(Integer.toString(checkbox.getTabIndex()));  
      	}else{
      	 dtlchecklist.add(Integer.toString(checkbox.getTabIndex()));  
      	 dtlhideallowlist.remove(Integer.toString(checkbox.getTabIndex()));  
      	}
    	}
       });
       dtlpanel.add(dtlbox);
	 }	 
    dtlsave.setStyleName("gwt-Security-Bt");
    dtlclose.setStyleName("gwt-Security-Bt");
	dtlbuttonpanel.add(dtlsave);
	dtlbuttonpanel.add(dtlclose);
	dtlupdownhorpanel.add(dtlsp);
	dtlupdownhorpanel.add(dtlupdownpanel);
  	maindtlpanel.add(dtlupdownhorpanel);
  	maindtlpanel.add(dtlbuttonpanel);
  	detailbox.setWidget(maindtlpanel);  	
    }
    /**
     * onChange Event
     */
    public void onChange(Widget sender){    
    // Everything is cleared before appenddata runs, because appenddata appends to the lookup lists
    // and counts rowsize up from zero.
    if(Transtype.equals(sender)){
      lovvaillist.clear();
      lovrowlist.clear();
      lovselectid.clear();
      lovselectvalue.clear();
      hdrchecklist.clear();
      dtlchecklist.clear();
      hdrhideallowlist.clear();
      dtlhideallowlist.clear();
      hdrselectedrow = 100;
      dtlselectedrow = 100;
      hdrpanel.clear();
      dtlpanel.clear();
      rowsize=0;
      dateavail = false;
      tranid = Transtype.getValue(Transtype.getSelectedIndex());
      // appenddata sets rowsize and the maximum column numbers that the option rows and column
      // moves use later. printtype returns to its blank entry, and generation stays hidden until a
      // print type is chosen again.
      if(!tranid.equals("NONE")){
    	transactionid = tranid;  
    	appenddata(tranid);    	
    	loadheaderbox(tranid);
    	loaddetailbox(tranid);
    	printtype.setSelectedIndex(0);    	
    	genbutton.setVisible(false);
      }else{
    	// For the blank type, the grid shrinks back to its single transaction-type row.
    	tranlist.resize(1,3);
		genbutton.setVisible(false);
		dateavail = true;
      }  
    }
    if(printtype.equals(sender)){
      if(printtype.getValue(printtype.getSelectedIndex()).equals("None")){
      // For the blank print type, the last two rows are hidden, not removed, and only when the
      // label two rows from the end is one of the option captions. Otherwise nothing changes.
      int listrowcount = tranlist.getRowCount();
      if(tranlist.getWidget(listrowcount-1, 0)!=null){
      Label optionlabel = (Label) tranlist.getWidget(listrowcount-2, 0);        
      if(optionlabel.getText().equals("Header Columns")||optionlabel.getText().equals("Design Page")){
    	tranlist.getRowFormatter().setVisible(listrowcount-1, false);
 	    tranlist.getRowFormatter().setVisible(listrowcount-2, false);
 	    genbutton.setVisible(false);
 	    printbtn.setVisible(false);
      }
      }
      }
      // Default print grows the grid to rowsize+2 rows and fills rows rowsize and rowsize+1 with
      // the header and detail column buttons, replacing any customised rows there and making
      // hidden rows visible again. Example: dates plus two lookups give rowsize 6, so the options
      // land in rows 6 and 7 of an 8-row grid.
      if(printtype.getValue(printtype.getSelectedIndex()).equals("0")){
    	tranlist.resize(rowsize+2,3);
    	Label headercolumns = new Label("Header Columns");
    	headercolumns.setStyleName("gwt-Labeldtl");
        headercolumns.setWidth("100px");
        Label detailcolumns = new Label("Detail Columns");
        detailcolumns.setStyleName("gwt-Labeldtl");
        detailcolumns.setWidth("100px");
        Label colon1 = new Label(":");
        colon1.setStyleName("gwt-Labeldtl");
        Label colon2 = new Label(":");
        colon2.setStyleName("gwt-Labeldtl");
        headerconfig.setWidth("200px");
        headerconfig.setStyleName("gwt-Security-Bt");
        detailconfig.setWidth("200px");
        detailconfig.setStyleName("gwt-Security-Bt");
        tranlist.setWidget(rowsize, 0, headercolumns);
        tranlist.setWidget(rowsize, 1, colon1);
        tranlist.setWidget(rowsize, 2, headerconfig);
        tranlist.setWidget(rowsize+1, 0, detailcolumns);
        tranlist.setWidget(rowsize+1, 1, colon2);
        tranlist.setWidget(rowsize+1, 2, detailconfig);
        tranlist.getRowFormatter().setVisible(rowsize, true);
        tranlist.getRowFormatter().setVisible(rowsize+1, true);
        genbutton.setVisible(true);
        printbtn.setVisible(false);
      }
      // Customised print puts the print design and preview buttons in the same two rows, and shows
      // Generate Print in place of Generate Report.
      if(printtype.getValue(printtype.getSelectedIndex()).equals("1")){
      tranlist.resize(rowsize+2,3);    	
      Label designlabel = new Label("Design Page");
  	  designlabel.setStyleName("gwt-Labeldtl");
  	  designlabel.setWidth("100px");
      Label previewlabel = new Label("Show Preview");
      previewlabel.setStyleName("gwt-Labeldtl");
      previewlabel.setWidth("100px");
      Label colon1 = new Label(":");
      colon1.setStyleName("gwt-Labeldtl");
      Label colon2 = new Label(":");
      colon2.setStyleName("gwt-Labeldtl");
      tranlist.setWidget(rowsize, 0, designlabel);
      tranlist.setWidget(rowsize, 1, colon1);
      tranlist.setWidget(rowsize, 2, printdesign);  
      tranlist.setWidget(rowsize+1, 0, previewlabel);
      tranlist.setWidget(rowsize+1, 1, colon2);
      tranlist.setWidget(rowsize+1, 2, printpreview);
      tranlist.getRowFormatter().setVisible(rowsize, true);
      tranlist.getRowFormatter().setVisible(rowsize+1, true);
      genbutton.setVisible(false);
      printpreview.setVisible(true);
      printbtn.setVisible(true);
      }
    }
    }
    
    
    /**
	 * Method to append data to the grid
	 */
    
    public void appenddata(String tranid){    	  
  	RemoteServerRead reader = new RemoteServerRead();
	HashMap reqInfo = new HashMap();
	String paramquery = "SELECT OUT_COLUMN_NAME FROM ERP_OUTBOUND_SEG_FIELD WHERE OUT_MASTER_ID='"+tranid+"' AND "+
	                         " OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='PARAM' AND UPPER(OUT_COLUMN_NAME)='FROMDATE'";
    reqInfo.put("query",paramquery);
    reqInfo.put("limit","-1");
    Result rr = reader.getResult(reqInfo);
    // reqInfo is reused for each query, so it is cleared between reads.
    reqInfo.clear();
    ArrayList row = rr.getData();
    // Only FROMDATE is queried; if it exists, both the from and to date rows are added, at rows 1
    // and 2.
    if(row.size()>0){
      rowsize=2;
      dateavail = true;
      tranlist.resize(3,3);
      for(int j=0;j<2;j++){
        if(j==0){
          tranlist.setWidget(1, 0, fromdtlbl);
          tranlist.setWidget(1, 1, fromdatecolon);
          tranlist.setWidget(1, 2, fromdate);
        }
        if(j==1){
          tranlist.setWidget(2, 0, todtlbl);
          tranlist.setWidget(2, 1, todatecolon);
          tranlist.setWidget(2, 2, todate);
        }
      }
    }
    
    // max(COLUMN_NO)+1 is one above every current header column and comes back as a string, which
    // the move handlers parse. Example: columns 1 to 5 give 6.
    String maxhdrcolumnnoquery = "SELECT max(COLUMN_NO)+1 COLUMN_NO FROM ERP_OUTBOUND_SEG_FIELD WHERE  OUT_MASTER_ID='"+tranid+"' AND OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='FIELD' ";
    reqInfo.put("query",maxhdrcolumnnoquery);
    reqInfo.put("limit","-1");
    rr = reader.getResult(reqInfo);
    reqInfo.clear();
    row = rr.getData();
    if(row.size()>0){
      ArrayList row1 = (ArrayList)row.get(0);
      maxhdrcolumn = (String)row1.get(0);
    }
    
    // The same next-free number, computed for the detail fields of segment 2.
    String maxdtlcolumnnoquery = "SELECT max(COLUMN_NO)+1 COLUMN_NO FROM ERP_OUTBOUND_SEG_FIELD WHERE  OUT_MASTER_ID='"+tranid+"' AND OUT_SEGMENT_ID=2 AND OUT_GEN_TYPE='FIELD' ";
    reqInfo.put("query",maxdtlcolumnnoquery);
    reqInfo.put("limit","-1");
    rr = reader.getResult(reqInfo);
    reqInfo.clear();
    row = rr.getData();
    if(row.size()>0){
      ArrayList row1 = (ArrayList)row.get(0);
      maxdtlcolumn = (String)row1.get(0);
    }
    
	// Lookup parameters are the segment 1 PARAM fields of type UIGWTPARAM other than the two
	// dates. Each row carries the lookup ids, column names, titles, parameter name and connection
	// file name.
	paramquery = "SELECT AJAX_ID,HREF_LINK,FIELD_QUERY,OUT_COLUMN_NAME,CONNECTION_INFO_FILENAME FROM ERP_OUTBOUND_SEG_FIELD EOSF "+ 
	                  " INNER JOIN ERP_OUTBOUND_MASTER EOM ON EOSF.OUT_MASTER_ID=EOM.OUT_MASTER_ID WHERE EOM.OUT_MASTER_ID='"+tranid+"' AND EOSF.OUT_SEGMENT_ID=1 AND EOSF.OUT_GEN_TYPE='PARAM' "+
	                  " AND OUT_COLUMN_NAME  NOT IN ('FROMDATE','TODATE') AND OUT_DATA_TYPE='UIGWTPARAM'";
    reqInfo.put("query",paramquery);
    reqInfo.put("limit","-1");    
	rr = reader.getResult(reqInfo);
	row = rr.getData();
	// rowsize now counts the date rows plus the lookup rows, so row rowsize+1-row.size()+i places
	// the lookups directly after the dates.
	rowsize = rowsize+row.size();	
	tranlist.resize(rowsize+1,3);
	// Row just after the last lookup, reserved for the print type selector.
	int lovsize = rowsize+1;
	if(row.size()>0){
	  for(int i=0;i<row.size();i++){
		ArrayList row1 = (ArrayList)row.get(i);		
		// AJAX_ID must split into at least three comma-separated parts for the HQCommonLov
		// constructor. HREF_LINK and FIELD_QUERY are parallel lists that need at least as many
		// titles as names. FIELD_QUERY also needs two or more entries: titlename[0] is the row
		// caption and titlename[1] names the column copied into the hidden id label.
		String lovlist[] = row1.get(0).toString().split(",");  // Available lov id list
	    String colname[] = row1.get(1).toString().split(",");  // Column name
	    String titlename[] = row1.get(2).toString().split(",");  // Column Title name
	    lovrowlist.add(row1.get(3).toString());
	    HashMap columntitlemap = new HashMap();
	    HashMap distmap = new HashMap();
	    Label lovidvalue = new Label();  
	    for(int k=0;k<colname.length;k++){	       
	      columntitlemap.put(colname[k],titlename[k]);      
	    }
	    distmap.put(titlename[1], lovidvalue);
	    HQCommonLov hqlovlist =  new HQCommonLov(lovlist[0],lovlist[1],lovlist[2]);	    
	    hqlovlist.setdisplaycolumns(columntitlemap);
	    hqlovlist.getdistwidgets(distmap); 	 
	    hqlovlist.setconnection((String)row1.get(4));
	    hqlovlist.setdefaultvalue();
	    // The tab index i is this lookup's index into lovselectid and lovrowlist, and the focus
	    // handler reads it back.
	    hqlovlist.setTabIndex(i);
	    lovvaillist.add(hqlovlist);
	    lovselectid.add(lovidvalue);
	    // The selection is recorded on blur. Non-blank text stores the hidden label's id under the
	    // parameter name; blank text removes that parameter, which leaves it out of the print URL.
	    hqlovlist.addFocusListener(new FocusListener() {
	    public void onFocus(Widget sender) {	    	
	    }
	    public void onLostFocus(Widget sender) {
	    	
	    HQCommonLov lovlabelsender1 = (HQCommonLov)sender;
	    if(lovlabelsender1.getText().trim().length()>0){
	      Label id = (Label)lovselectid.get(lovlabelsender1.getTabIndex());
          lovselectvalue.put(lovrowlist.get(lovlabelsender1.getTabIndex()),id.getText());
	    }
	    if(lovlabelsender1.getText().trim().length()==0){	      
	      lovselectvalue.remove(lovrowlist.get(lovlabelsender1.getTabIndex()));
	    }
	    }
	   });
	    Label lovlabelname = new Label(titlename[0]);
  		lovlabelname.setStyleName("gwt-Labeldtl");
  		lovlabelname.setWidth("100px");
  		Label lovlabelname1 = new Label(":");
  		lovlabelname1.setStyleName("gwt-Labeldtl");
  		hqlovlist.setStyleName("tran-TextBox-1");
  		hqlovlist.setWidth("200px");
  		hqlovlist.setHeight("22px");	    
		tranlist.setWidget(rowsize+1-row.size()+i, 0, lovlabelname);
		tranlist.setWidget(rowsize+1-row.size()+i, 1, lovlabelname1);
	    tranlist.setWidget(rowsize+1-row.size()+i, 2, hqlovlist);	    
	  }	  
	}
	// The grid grows by one row for the print type selector, and rowsize then points at the first
	// option row.
	tranlist.resize(lovsize+1,3);
	tranlist.setWidget(lovsize, 0, printtypelbl);
	tranlist.setWidget(lovsize, 1, new Label(":"));
	tranlist.setWidget(lovsize, 2, printtype);
    rowsize = lovsize+1; 	
    }

    /**
     * Handles every button: opening the column dialogs, moving the selected column up or down,
     * saving visibility, closing the dialogs, opening the design page and launching the report.
     * Each independent if block tests the sender, so only the matching block acts.
     */
    public void onClick(Widget sender) {
    	if(sender.equals(headerconfig)){
    		// The scroll area is sized to the panel height minus 72 pixels, so a long column list
    		// scrolls inside the dialog.
    		hdrsp.setSize("165px", (main.getOffsetHeight()-72)+"px");
    		headerbox.show();
    	}
    	if(sender.equals(detailconfig)){
    		dtlsp.setSize("165px", (main.getOffsetHeight()-72)+"px");
    		detailbox.show();
    	}
    	if(sender.equals(hdrupkey)){    		
    	  // Nothing moves when no column is selected (100) or the selection is already first.
    	  if(hdrselectedrow==100||hdrselectedrow==1){    		  
    	  }else{
    	  String tempname1 = "";  
    	  String tempname2 = "";
    	  // cb is the selected checkbox at position hdrselectedrow-1 and cb1 is the one above it.
    	  // Their captions swap, bold moves to cb1, and hdrselectedrow ends one lower so it
    	  // follows the moved column. Spaces are turned back into underscores to recover the
    	  // stored names.
    	  CheckBox cb = (CheckBox)hdrpanel.getWidget(hdrselectedrow-1);
    	  tempname1 = cb.getText().replaceAll(" ", "_");
    	  hdrselectedrow=hdrselectedrow-2;
    	  CheckBox cb1 = (CheckBox)hdrpanel.getWidget(hdrselectedrow);
    	  tempname2 = cb1.getText().replaceAll(" ", "_");
    	  cb.setHTML(tempname2.replaceAll("_"," "));
    	  cb1.setHTML("<B>"+tempname1.replaceAll("_"," ")+"</B>");
    	  // The checked states swap as well, and swapchecked renumbers the save lists so each
    	  // column's pending visibility moves with it.
    	  swapchecked(cb,cb1,hdrchecklist,hdrhideallowlist);
    	  hdrselectedrow=hdrselectedrow+1;
    	  // The three updates run in order and move the selected column up one place without two
    	  // rows ever sharing a number. The selected column is parked above the maximum, the
    	  // column above moves down one, then the parked column drops back. Example with
    	  // maxhdrcolumn 6, moving column 3: 3 becomes 8, 2 becomes 3, then 8 becomes 2.
    	  String query = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO-1+"+Integer.parseInt(maxhdrcolumn)+") WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)";
    	  String query1 = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO+1) WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)";
    	  String query2 = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO-"+Integer.parseInt(maxhdrcolumn)+") WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)"; 
    	  colquery.clear();
    	  colquery.add(query);
    	  colquery.add(query1);
    	  colquery.add(query2);
    	  HashMap servupdate = new HashMap();
    	  servupdate.put("queries",colquery);
    	  ArrayList colparams = new ArrayList();
    	  // Rows are matched by UPPER(DISP_COLUMN_NAME) against the upper-cased underscored
    	  // caption. Each query gets its own two-value list, in the same order as colquery.
    	  colparams.add(Arrays.asList(new String[]{transactionid,tempname1.toUpperCase()}));
    	  colparams.add(Arrays.asList(new String[]{transactionid,tempname2.toUpperCase()}));
    	  colparams.add(Arrays.asList(new String[]{transactionid,tempname1.toUpperCase()}));
    	  servupdate.put("params",colparams);
    	  rswrite.write(servupdate);    	  
    	  }
    	}
    	if(sender.equals(hdrdownkey)){    		
    	// Nothing moves when no column is selected or the selection is the last checkbox.
    	if(hdrselectedrow==hdrpanel.getWidgetCount()||hdrselectedrow==100){    		  
    	}else{	
      	  String tempname1 = "";  
      	  String tempname2 = "";
      	  CheckBox cb = (CheckBox)hdrpanel.getWidget(hdrselectedrow-1);
      	  tempname1 = cb.getText().replaceAll(" ", "_");
      	  // cb1 is the checkbox just below the selected one, at index hdrselectedrow.
      	  CheckBox cb1 = (CheckBox)hdrpanel.getWidget(hdrselectedrow);
      	  tempname2 = cb1.getText().replaceAll(" ", "_");
      	  cb.setHTML(tempname2.replaceAll("_"," "));
      	  cb1.setHTML("<B>"+tempname1.replaceAll("_"," ")+"</B>");
      	  swapchecked(cb,cb1,hdrchecklist,hdrhideallowlist);
      	  hdrselectedrow=hdrselectedrow+1;
      	  // Mirror of the up move: the selected column is parked above the maximum, the column
      	  // below moves up one, then the parked column comes down. Example with maxhdrcolumn 6,
      	  // moving column 3: 3 becomes 10, 4 becomes 3, then 10 becomes 4.
      	  String query = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO+1+"+Integer.parseInt(maxhdrcolumn)+") WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)";
      	  String query1 = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO-1) WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)";
    	  String query2 = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO-"+Integer.parseInt(maxhdrcolumn)+") WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)"; 
      	  colquery.clear();
      	  colquery.add(query);
      	  colquery.add(query1);
      	  colquery.add(query2);
      	  HashMap servupdate = new HashMap();
      	  servupdate.put("queries",colquery);
      	  ArrayList colparams = new ArrayList();
      	  colparams.add(Arrays.asList(new String[]{transactionid,tempname1.toUpperCase()}));
      	  colparams.add(Arrays.asList(new String[]{transactionid,tempname2.toUpperCase()}));
      	  colparams.add(Arrays.asList(new String[]{transactionid,tempname1.toUpperCase()}));
      	  servupdate.put("params",colparams);
      	  rswrite.write(servupdate);      	  
    	}  
    	}    	
    	
    	// Same as the header down move, applied to dtlpanel, the detail lists and segment 2 with
    	// maxdtlcolumn.
    	if(sender.equals(dtldownkey)){
    		if(dtlselectedrow==dtlpanel.getWidgetCount()||dtlselectedrow==100){
    		}else{
    		String tempname1 = "";  
      	  	String tempname2 = "";
      	  	CheckBox cb = (CheckBox)dtlpanel.getWidget(dtlselectedrow-1);
      	  	tempname1 = cb.getText().replaceAll(" ", "_");
      	  	CheckBox cb1 = (CheckBox)dtlpanel.getWidget(dtlselectedrow);
      	  	tempname2 = cb1.getText().replaceAll(" ", "_");
      	  	cb.setHTML(tempname2.replaceAll("_"," "));
      	  	cb1.setHTML("<B>"+tempname1.replaceAll("_"," ")+"</B>");
      	  	swapchecked(cb,cb1,dtlchecklist,dtlhideallowlist);
      	  	dtlselectedrow=dtlselectedrow+1;
      	  	String query = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO+1+"+Integer.parseInt(maxdtlcolumn)+") WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=2 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)";
      	  	String query1 = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO-1) WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=2 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)";
      	  	String query2 = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO-"+Integer.parseInt(maxdtlcolumn)+") WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=2 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)"; 
      	  	colquery.clear();
      	  	colquery.add(query);
      	  	colquery.add(query1);
      	  	colquery.add(query2);
      	  	HashMap servupdate = new HashMap();
      	  	servupdate.put("queries",colquery);
      	  	ArrayList colparams = new ArrayList();
      	  	colparams.add(Arrays.asList(new String[]{transactionid,tempname1.toUpperCase()}));
      	  	colparams.add(Arrays.asList(new String[]{transactionid,tempname2.toUpperCase()}));
      	  	colparams.add(Arrays.asList(new String[]{transactionid,tempname1.toUpperCase()}));
      	  	servupdate.put("params",colparams);
      	  	rswrite.write(servupdate);
    		}
    	}
    	
    	// Same as the header up move, applied to detail columns; it skips the move under the same
    	// two conditions.
    	if(sender.equals(dtlupkey)){
    		 if(dtlselectedrow!=1 && dtlselectedrow!=100){
    	  String tempname1 = "";  
    	  String tempname2 = "";
    	  CheckBox cb = (CheckBox)dtlpanel.getWidget(dtlselectedrow-1);
    	  tempname1 = cb.getText().replaceAll(" ", "_");
    	  dtlselectedrow=dtlselectedrow-2;
    	  CheckBox cb1 = (CheckBox)dtlpanel.getWidget(dtlselectedrow);
    	  tempname2 = cb1.getText().replaceAll(" ", "_");
    	  cb.setHTML(tempname2.replaceAll("_"," "));
    	  cb1.setHTML("<B>"+tempname1.replaceAll("_"," ")+"</B>");
    	  swapchecked(cb,cb1,dtlchecklist,dtlhideallowlist);
    	  dtlselectedrow=dtlselectedrow+1;
    	  String query = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO-1+"+Integer.parseInt(maxdtlcolumn)+") WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=2 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)";
    	  String query1 = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO+1) WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=2 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)";
    	  String query2 = "UPDATE ERP_OUTBOUND_SEG_FIELD SET COLUMN_NO=(COLUMN_NO-"+Integer.parseInt(maxdtlcolumn)+") WHERE OUT_MASTER_ID=? AND OUT_SEGMENT_ID=2 AND OUT_GEN_TYPE='FIELD' AND UPPER(DISP_COLUMN_NAME) IN (?)"; 
    	  colquery.clear();
    	  colquery.add(query);
    	  colquery.add(query1);
    	  colquery.add(query2);
    	  HashMap servupdate = new HashMap();
    	  servupdate.put("queries",colquery);
    	  ArrayList colparams = new ArrayList();
    	  colparams.add(Arrays.asList(new String[]{transactionid,tempname1.toUpperCase()}));
    	  colparams.add(Arrays.asList(new String[]{transactionid,tempname2.toUpperCase()}));
    	  colparams.add(Arrays.asList(new String[]{transactionid,tempname1.toUpperCase()}));
    	  servupdate.put("params",colparams);
    	  rswrite.write(servupdate);    	  
    		 }
    	}
    	
    	// Save sends up to two writes. Columns left unchecked get XML_GEN_TYPE 3 and columns
    	// checked here get 2, each matched by COLUMN_NO from the lists. Example: hdrchecklist [4,
    	// 7] builds IN (?,?) with params [transactionid, 4, 7].
    	if(sender.equals(hdrsave)){
    	  String err = "";	
    	  if(hdrchecklist.size()>0){
    	  String colname = "";
          for(int i=0;i<hdrchecklist.size();i++){
        	if(i==0){
        	  colname = "?";	
        	}else{
        	  colname = colname+",?";	
        	}
          }
          String query = "UPDATE ERP_OUTBOUND_SEG_FIELD SET XML_GEN_TYPE=3 WHERE OUT_MASTER_ID=?"+
                         " AND OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='FIELD' AND COLUMN_NO IN ("+colname+") ";
          colquery.clear();
          colquery.add(query);
          HashMap servupdate = new HashMap();
      	  servupdate.put("queries",colquery);
      	  ArrayList colparams = new ArrayList(hdrchecklist);
      	  colparams.add(0,transactionid);
      	  // The params value is a list holding one parameter list per query in colquery, and here
      	  // there is exactly one query.
      	  servupdate.put("params",Arrays.asList(new Object[]{colparams}));
      	  Map res = rswrite.write(servupdate);
      	  err = (String)res.get("error");
    	  }
    	  if(hdrhideallowlist.size()>0){    		  
        	  String colname = "";
              for(int i=0;i<hdrhideallowlist.size();i++){
            	if(i==0){
            	  colname = "?";	
            	}else{
            	  colname = colname+",?";	
            	}
              }
              String query = "UPDATE ERP_OUTBOUND_SEG_FIELD SET XML_GEN_TYPE=2 WHERE OUT_MASTER_ID=?"+
                             " AND OUT_SEGMENT_ID=1 AND OUT_GEN_TYPE='FIELD' AND COLUMN_NO IN ("+colname+") ";
              colquery.clear();
              colquery.add(query);
              HashMap servupdate = new HashMap();
          	  servupdate.put("queries",colquery);
          	  ArrayList colparams = new ArrayList(hdrhideallowlist);
          	  colparams.add(0,transactionid);
          	  servupdate.put("params",Arrays.asList(new Object[]{colparams}));
          	  Map res = rswrite.write(servupdate);
          	  err = err+(String)res.get("error");
    	  }
    	  // The success alert appears only when the collected error strings are blank; the dialog
    	  // closes either way.
    	  if(err.trim().length()==0)
    	  Window.alert("Updated Succesfully");
    	  headerbox.hide();
    	}
    	if(sender.equals(hdrclose)){
    	 headerbox.hide();	
    	}
    	
    	// Same as the header Save, applied to detail columns in segment 2.
    	if(sender.equals(dtlsave)){
    	String err = "";  	
    	if(dtlchecklist.size()>0){
    	String colname = "";
        for(int i=0;i<dtlchecklist.size();i++){
      	if(i==0){
      	  colname = "?";	
      	}else{
      	  colname = colname+",?";	
      	}
        }
        String query = "UPDATE ERP_OUTBOUND_SEG_FIELD SET XML_GEN_TYPE=3 WHERE OUT_MASTER_ID=?"+
                       " AND OUT_SEGMENT_ID=2 AND OUT_GEN_TYPE='FIELD' AND COLUMN_NO IN ("+colname+") ";
        colquery.clear();
        colquery.add(query);
        HashMap servupdate = new HashMap();
    	servupdate.put("queries",colquery);
    	ArrayList colparams = new ArrayList(dtlchecklist);
    	colparams.add(0,transactionid);
    	servupdate.put("params",Arrays.asList(new Object[]{colparams}));
    	Map res = rswrite.write(servupdate);
    	err = (String)res.get("error");
    	}
    	if(dtlhideallowlist.size()>0){
      	  	String colname = "";
          for(int i=0;i<dtlhideallowlist.size();i++){
        	if(i==0){
        	  colname = "?";	
        	}else{
        	  colname = colname+",?";	
        	}
          }
          String query = "UPDATE ERP_OUTBOUND_SEG_FIELD SET XML_GEN_TYPE=2 WHERE OUT_MASTER_ID=?"+
                         " AND OUT_SEGMENT_ID=2 AND OUT_GEN_TYPE='FIELD' AND COLUMN_NO IN ("+colname+") ";
          colquery.clear();
          colquery.add(query);
          HashMap servupdate = new HashMap();
      	  servupdate.put("queries",colquery);
      	  ArrayList colparams = new ArrayList(dtlhideallowlist);
      	  colparams.add(0,transactionid);
      	  servupdate.put("params",Arrays.asList(new Object[]{colparams}));
      	  Map res = rswrite.write(servupdate);
      	  err = err+(String)res.get("error");
    	  }
    	 if(err.trim().length()==0)
       	 Window.alert("Updated Succesfully");
    	 detailbox.hide();
    	}
    	if(sender.equals(dtlclose)){
    	 detailbox.hide();	
    	}    	    	
    	// Opens the print design page for the current type in a separate named window.
    	if(sender.equals(printdesign)){
		  Window.open(GWTUtil.getContextName()+"preprintdesign"+".do"+"?master_id="+tranid ,"test2","width=900,height=600,left=50,top=100,scrollbars=yes");	
    	}
    	
    	// All three print buttons require a print type. When dates are present, the to date may
    	// not be later than today and the from date may not be later than the to date.
    	if(sender.equals(genbutton)||sender.equals(printpreview)||sender.equals(printbtn)){
    	if(!printtype.getValue(printtype.getSelectedIndex()).equals("None")){
    	if(dateavail){
    	   Date today = new Date();
    	   if(today.compareTo(todate.getDate())<0){
    		Window.alert("Kindly Enter To Date Correctly");  
    	   }else if(todate.getDate().compareTo(fromdate.getDate())<0){
     		Window.alert("Kindly Enter From Date Correctly");
    	   }else{
    	   
    	   Iterator it = lovselectvalue.keySet().iterator();  
    	   // The URL always carries DTL_TRANID and the URL-encoded dates, followed by one
    	   // name=value pair per filled lookup. Names are appended as they are; only values are
    	   // encoded.
    	   String parameters = "?DTL_TRANID="+transactionid+"&fromdate="+URL.encodeQueryString(fromdate.getText())+"&todate="+URL.encodeQueryString(todate.getText());
	       while(it.hasNext()){	  
		     String keyname = (String)it.next();
		     String keyvalue = (String)lovselectvalue.get(keyname);
		     parameters = parameters+"&"+keyname+"="+URL.encodeQueryString(keyvalue); 
	       }
	       // Preview adds customisedprint=1. Generate Print also adds print=true and opens a
	       // one-pixel-wide window far off-screen. Generate Report opens a normal window with a
	       // menu bar. All three use the window name test1, so a later launch targets the same
	       // window.
	       if(sender.equals(printpreview)){
		     parameters = parameters+"&customisedprint=1";
		     Window.open(GWTUtil.getContextName()+"hqbatchprinting.view"+parameters, "test1","status=no,toolbar=no,menubar=no,location=no,width=900,height=600,left=50,top=100,scrollbars=yes");
	       }else if(sender.equals(printbtn)){
		    parameters = parameters+"&customisedprint=1&print=true";
		    Window.open(GWTUtil.getContextName()+"hqbatchprinting.view"+parameters, "test1","status=no,toolbar=no,location=no,left=9999,top=9999,width=1,height=400");		     
	       }else{	   
		    Window.open(GWTUtil.getContextName()+"hqbatchprinting.view"+parameters, "test1","width=900,height=600,menubar=yes,left=50,top=100,scrollbars=yes");
	       }	   	     
    	   }
    	}else{    		
    		// Without dates, the same URL is built but leaves out the two date parameters.
    		Iterator it = lovselectvalue.keySet().iterator();  
    		String parameters = "?DTL_TRANID="+transactionid;
    		while(it.hasNext()){	  
  		     String keyname = (String)it.next();
  		     String keyvalue = (String)lovselectvalue.get(keyname);
  		     parameters = parameters+"&"+keyname+"="+URL.encodeQueryString(keyvalue); 
  	       }
  	       if(sender.equals(printpreview)){
  	    	 parameters = parameters+"&customisedprint=1"; 
  	    	 Window.open(GWTUtil.getContextName()+"hqbatchprinting.view"+parameters,"test1","status=no,toolbar=no,location=no,width=900,height=600,menubar=no,left=50,top=100,scrollbars=yes");  	    	     
  	       }else if(sender.equals(printbtn)){
  	    	 parameters = parameters+"&customisedprint=1&print=true";
  	    	 Window.open(GWTUtil.getContextName()+"hqbatchprinting.view"+parameters,"test1","status=no,toolbar=no,location=no,left=9999,top=9999,width=1,height=400");  	    		    
  	       }else{
  	    	 Window.open(GWTUtil.getContextName()+"hqbatchprinting.view"+parameters,"test1","width=900,height=600,menubar=yes,left=50,top=100,scrollbars=yes");
  	       }    		   
    	}
    	}else{
    	  Window.alert("Kindly choose the Print Type!!!!!");		
    	}    	    	
    	}
    }


    /**
     * Key Board Events
     */
	public void onKeyPress(Widget sender, char keyCode, int modifiers) {
	}
	
	public void onKeyUp(Widget sender, char keyCode, int modifiers) {
	}
	
	public void onKeyDown(Widget sender, char keyCode, int modifiers) {
		
	}
	
	
	 /**
	  * Swaps the checked state of two moved columns and their numbers in the lists to save
	  */
	 public void swapchecked(CheckBox cb, CheckBox cb1, ArrayList checklist, ArrayList hideallowlist){
	    boolean checked = cb.isChecked();
	    cb.setChecked(cb1.isChecked());
	    cb1.setChecked(checked);
	    // Tab indices stay with their positions, so these are the two COLUMN_NO values the columns
	    // have just exchanged.
	    String no = Integer.toString(cb.getTabIndex());
	    String no1 = Integer.toString(cb1.getTabIndex());
	    ArrayList[] lists = {checklist, hideallowlist};
	    for(int l=0;l<lists.length;l++){
	      for(int i=0;i<lists[l].size();i++){
	        // Any entry equal to one of the numbers becomes the other, so a pending change follows
	        // its column. Example: with no 3 and no1 2, checklist [3, 5] becomes [2, 5], and an
	        // entry 2 would become 3.
	        lists[l].set(i, lists[l].get(i).equals(no) ? no1 : lists[l].get(i).equals(no1) ? no : lists[l].get(i));
	      }
	    }
	 }

	 /**
	  * Turns an underscored stored name into a caption. Each word keeps its first character
	  * upper-cased, the rest are lower-cased, and words are joined by single spaces. Example:
	  * ITEM_CODE becomes Item Code. An empty word, as from a leading underscore or two underscores
	  * in a row, makes charAt(0) throw.
	  */
	 public String getstring(String checkboxcaption){
	    String[] words = checkboxcaption.split("_");     
	    String caption = "";
	    for(int i=0;i<words.length;i++){ 
	      words[i] = words[i].toUpperCase();
	      char firstChar= words[i].charAt(0);
	      words[i] = firstChar + words[i].toLowerCase().substring(1);	      
	    }
	    for(int i=0;i<words.length;i++){
	      // The first word starts the caption and every later word is appended after a space.
	      if(caption.trim().length()==0){
	        caption = words[i];
	      }else{
	       caption = caption+" "+words[i];
	      }		    	
	    }    
		return caption;
	  }
	
}
