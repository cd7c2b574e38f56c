/*
 * Builds a two-tab editor for a pre-printed form layout tied to the master_id page parameter. The
 * first tab holds the page dimensions in centimetres and saves them as one header row. The second
 * tab shows the page at pixel scale as stacked header, detail and footer panels, where caption
 * labels and data-column fields are placed. Every design edit (insert, drag, arrow-key nudge,
 * rename, delete, font settings) is written to the server at once through RemoteServerWrite, with
 * the master id bound to the query's single placeholder. Widgets share state through HashMaps
 * keyed by each field's Label, and the constructor must load the saved dimensions before it sizes
 * any panel.
 */
package com.rennero.raymedi.common.preprint.client;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.rennero.raymedi.common.gwt.client.ConstrainedTextBox;
import com.rennero.raymedi.common.gwt.client.DoubleTextBox;
import com.rennero.raymedi.common.gwt.client.GWTUtil;
import com.rennero.raymedi.common.gwt.client.RemoteServerRead;
import com.rennero.raymedi.common.gwt.client.RemoteServerWrite;
import com.rennero.raymedi.common.gwt.client.Result;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratedTabPanel;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabListener;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.gwtwidgets.client.util.WindowUtils;

/**
 * Acts as its own listener for the save button, the "Insert label"/"View values" links, the three
 * list boxes and the tab panel. Per-field behaviour is attached as anonymous handlers when each
 * field is created.
 */
public class preprintdesignUI extends Composite implements KeyboardListener,FocusListener,ClickListener,TabListener,ChangeListener{
	DecoratedTabPanel dtp=new DecoratedTabPanel();
	VerticalPanel firsttabmainvp = new VerticalPanel();
	VerticalPanel firsttabvp = new VerticalPanel();
	HorizontalPanel firsttabhp = new HorizontalPanel();
	/**
	 * Eleven rows of caption, colon and input. onChangeL hides or shows rows by index: row 2 is
	 * the paper size and row 10 the number of copies, so reordering the rows here also means
	 * changing those indexes.
	 */
	Grid firsttabgrid=new Grid(11,3);
	TextBox profilename=new TextBox();
	ListBox printtypelbox=new ListBox();
	ListBox papersizelbox=new ListBox();
	ListBox hdrftrprinttype=new ListBox();
	ListBox noofcopieslbox=new ListBox();
	DoubleTextBox paperwidth=new DoubleTextBox(true);
	DoubleTextBox paperheight=new DoubleTextBox(true);
	DoubleTextBox headerheight=new DoubleTextBox(true);
	DoubleTextBox detailheight=new DoubleTextBox(true);
	DoubleTextBox footerheight=new DoubleTextBox(true);
	DoubleTextBox noorrows=new DoubleTextBox();
	HorizontalPanel basepanel=new HorizontalPanel();
	VerticalPanel main=new VerticalPanel();
	VerticalPanel lovbase=new VerticalPanel();
	VerticalPanel main1=new VerticalPanel();
	AbsolutePanel lovbase1=new AbsolutePanel();
	VerticalPanel main2=new VerticalPanel();
	AbsolutePanel lovbase2=new AbsolutePanel();
	VerticalPanel main3=new VerticalPanel();
	AbsolutePanel lovbase3=new AbsolutePanel();
	VerticalPanel hdrlist=new VerticalPanel();
	VerticalPanel hdrlist1=new VerticalPanel();
	VerticalPanel footerlist=new VerticalPanel();
	VerticalPanel footerlist1=new VerticalPanel();
	VerticalPanel detaillist=new VerticalPanel();
	VerticalPanel detaillist1=new VerticalPanel();
	DialogBox lov=new DialogBox();
	HashMap columntitlemap=new HashMap();
	HashMap distmap=new HashMap();
	HashMap columntitlemap1=new HashMap();
	HashMap distmap1=new HashMap();
	HashMap srcmap=new HashMap();
	public static Label suppliername=new Label();
	public static Label suppliercode=new Label();
	public static Label outletname=new Label();
	public static Label outletid=new Label();
	/**
	 * abpanel is the whole design tab: the 25 px title bar on top, then the three section panels
	 * stacked below it at offsets computed from the section heights.
	 */
	AbsolutePanel abpanel=new AbsolutePanel();
	/**
	 * Each of abpanel1..3 wraps one section and is the drag boundary of the matching drag
	 * controller, so a field can never be dragged out of its own section.
	 */
	AbsolutePanel abpanel1=new AbsolutePanel();
	AbsolutePanel abpanel2=new AbsolutePanel();
	AbsolutePanel abpanel3=new AbsolutePanel();
	VerticalPanel hdrvaluesvp=new VerticalPanel();
	VerticalPanel hdrvaluesvp1=new VerticalPanel();
	ScrollPanel hdrsp=new ScrollPanel();
	VerticalPanel footervaluesvp=new VerticalPanel();
	VerticalPanel footervaluesvp1=new VerticalPanel();
	ScrollPanel footersp=new ScrollPanel();
	VerticalPanel detailvaluesvp=new VerticalPanel();
	VerticalPanel detailvaluesvp1=new VerticalPanel();
	ScrollPanel detailsp=new ScrollPanel();
	VerticalPanel footervaluesmainpanel=new VerticalPanel();
	PopupPanel footervaluespopup=new PopupPanel();
	VerticalPanel hdrvaluesmainpanel=new VerticalPanel();
	PopupPanel hdrvaluespopup=new PopupPanel();
	VerticalPanel detailvaluesmainpanel=new VerticalPanel();
	PopupPanel detailvaluespopup=new PopupPanel();
	/**
	 * Maps each field Label to its last saved position as an "x - y" string, for example "250 -
	 * 50". Key-up and mouse-out compare the current position with it and write to the server only
	 * when it differs.
	 */
	HashMap headerlabelmove=new HashMap();
	/**
	 * Maps each field Label to its ID as a string. Together with section and kind, the ID picks
	 * the field's row in every UPDATE and DELETE.
	 */
	HashMap headerlabelid=new HashMap();
	/**
	 * Next ID to hand out per section and kind. Each starts at 1, is reset by the constructor to
	 * one past the last loaded ID, and is incremented only when a new field is inserted.
	 */
	int headerlabelcount=1;
	int headervaluecount=1;
	int footerlabelcount=1;
	int footervaluecount=1;
	int detaillabelcount=1;
	int detailvaluecount=1;
	/**
	 * Maps a field Label to its right-click menu popup. It also maps a rename Ok button and its
	 * caption box back to the Label.
	 */
	HashMap hdrlabeldelete=new HashMap();
	/**
	 * Holds mixed entries: field Label to its kind ("1" label, "2" value), each menu link to its
	 * Label, rename Ok button to its caption box, and caption box to its rename popup.
	 */
	HashMap hdrlabeldeletemap=new HashMap();
	/**
	 * Maps a "Show Settings" link to its settings popup, and that popup's Apply button back to the
	 * link. This lets the Apply handler find both the popup and, through hdrlabeldeletemap, the
	 * Label.
	 */
	HashMap hdrlabelsettingmap=new HashMap();
	/**
	 * Stays empty when the page URL has no master_id parameter.
	 */
	String masterid="";
	/**
	 * A list holding one parameter row, [masterid]. Every write sends it as "params" to fill the
	 * single ? (OB_ID) in each query.
	 */
	ArrayList masteridparams=new ArrayList();
	/**
	 * Maps each field Label to its section as a string: "1" header, "2" detail, "3" footer. This
	 * picks which panel and which offsets the position code uses.
	 */
	HashMap labelhdrfootermap=new HashMap();
	/**
	 * Set to 1 by a right-click on a field and back to 0 on mouse-out. While it is 1, the section
	 * right-click menus stay closed, because the same press bubbles up from the field to its
	 * section.
	 */
	int popupalreadyopen=0;
	int detailpopalreadyopen=0;
	/**
	 * Column rows for the header, footer and detail palettes. Column 0 of each row is the raw
	 * column name that becomes a palette caption.
	 */
	ArrayList hdrvaluesrow= new ArrayList();
	ArrayList footervaluesrow= new ArrayList();
	ArrayList detailvaluesrow= new ArrayList();
	Button save=new Button("Save");
	/**
	 * Two-way map between a field Label and its zero-size TextBox, so handlers on either widget
	 * can reach the other.
	 */
	HashMap labeltexthmap=new HashMap();
	/**
	 * Right-click menus of the three sections. The true argument makes them auto-hide when the
	 * user clicks elsewhere.
	 */
	PopupPanel headerbox=new PopupPanel(true);
	PopupPanel footerbox=new PopupPanel(true);
	PopupPanel detailbox=new PopupPanel(true);
	HTML hdrviewlbl=new HTML("<a STYLE=\"text-decoration:none;color:#000000;\" href=\"javascript:void(0)\" onMouseOver=\"this.style.color ='white';\" onMouseOut=\"this.style.color = '#000000';\">Insert label</a>");
	HTML hdrviewvalue=new HTML("<a STYLE=\"text-decoration:none;color:#000000;\" href=\"javascript:void(0)\" onMouseOver=\"this.style.color ='white';\" onMouseOut=\"this.style.color = '#000000';\">View values</a>");
	HTML footerviewlbl=new HTML("<a STYLE=\"text-decoration:none;color:#000000;\" href=\"javascript:void(0)\" onMouseOver=\"this.style.color ='white';\" onMouseOut=\"this.style.color = '#000000';\">Insert label</a>");
	HTML footerviewvalue=new HTML("<a STYLE=\"text-decoration:none;color:#000000;\" href=\"javascript:void(0)\" onMouseOver=\"this.style.color ='white';\" onMouseOut=\"this.style.color = '#000000';\">View values</a>");
	HTML detailviewlbl=new HTML("<a STYLE=\"text-decoration:none;color:#000000;\" href=\"javascript:void(0)\" onMouseOver=\"this.style.color ='white';\" onMouseOut=\"this.style.color = '#000000';\">Insert label</a>");
	HTML detailviewvalue=new HTML("<a STYLE=\"text-decoration:none;color:#000000;\" href=\"javascript:void(0)\" onMouseOver=\"this.style.color ='white';\" onMouseOut=\"this.style.color = '#000000';\">View values</a>");
	RemoteServerWrite rswrite=new RemoteServerWrite();
	/**
	 * The true flag lets a field be dropped straight onto its boundary panel, so any point inside
	 * the section is a valid drop position.
	 */
	PickupDragController dragController1 = new PickupDragController(abpanel1, true);
	PickupDragController dragController3 = new PickupDragController(abpanel3, true);
	PickupDragController dragController2 = new PickupDragController(abpanel2, true);
	int hdrcount=0;
	/**
	 * Page and section sizes in whole pixels, kept as strings. They stay empty until loaded from
	 * the server or defaulted in the constructor, and are parsed with Integer.parseInt wherever a
	 * panel is sized or placed.
	 */
	String mainwidth="";
	String main1width="";
	String main2width="";
	String main3width="";
	String mainheight="";
	String main1height="";
	String main2height="";
	String main3height="";
	public preprintdesignUI()
	{
		hdrvaluesrow.clear();
		footervaluesrow.clear();
		headerlabelmove.clear();
		headerlabelid.clear();
		labelhdrfootermap.clear();
		popupalreadyopen=0;
		hdrlabeldelete.clear();
		hdrlabeldeletemap.clear();
		hdrlabelsettingmap.clear();
		labeltexthmap.clear();
		// a press that does not move stays a click, which selects the label for the arrow keys
		dragController1.setBehaviorDragStartSensitivity(2);
		dragController2.setBehaviorDragStartSensitivity(2);
		dragController3.setBehaviorDragStartSensitivity(2);
		// masterid must be set before masteridparams is built and before any read, since every
		// request and write carries it.
		if(WindowUtils.getLocation().getParameter("master_id") !=null)
		{
			masterid=WindowUtils.getLocation().getParameter("master_id");
		}
		ArrayList masteridvalue=new ArrayList();
		masteridvalue.add(masterid);
		masteridparams.add(masteridvalue);
		// The stored print type is a selected index, so these items must keep this order: 0
		// default, 1 customised.
		printtypelbox.addItem("Default Print","0");
		printtypelbox.addItem("Customised Print","1");
		hdrftrprinttype.addItem("None","0");
		hdrftrprinttype.addItem("Header/Footer in all Pages","1");
		hdrftrprinttype.addItem("Only Header","2");
		hdrftrprinttype.addItem("Header/Footer Only Once","3");
		hdrftrprinttype.setWidth("120px");
		hdrftrprinttype.setHeight("22px");
		hdrftrprinttype.setStyleName("tran-TextBox-1");
		noofcopieslbox.addItem("1","0");
		noofcopieslbox.addItem("2","1");
		noofcopieslbox.setWidth("120px");
		noofcopieslbox.setHeight("22px");
		noofcopieslbox.setStyleName("tran-TextBox-1");
		printtypelbox.setWidth("120px");
		printtypelbox.setHeight("22px");
		papersizelbox.setWidth("120px");
		papersizelbox.setHeight("22px");
		// The blank entry has value "0". Save rejects it while the print type is default, and
		// onChangeL leaves the dimension fields untouched when it is picked.
		papersizelbox.addItem("","0");
		papersizelbox.addItem("A2","1");
		papersizelbox.addItem("A3","2");
		papersizelbox.addItem("A4","3");
		papersizelbox.addItem("A5","4");
		papersizelbox.addItem("A6","5");
		// Fills the form and the pixel size strings from the saved header row. It must run before
		// anything below parses mainwidth or the section heights.
		gettab1details(1);
		// With no saved header row, the defaults apply: a 500 px wide page 400 px tall, split into
		// a 100 px header, 200 px detail and 100 px footer that add up to the page height.
		if (mainwidth.trim().length() == 0) 
		{	mainwidth="500";
			main1width="500";
			main2width="500";
			main3width="500";
			mainheight="400";
			main1height="100";
			main2height="200";
			main3height="100";
		
		}
		// The extra 25 px leaves room for the title bar that sits above the sections on the design
		// tab. For example, a 400 px page gives a 425 px tall tab.
		firsttabmainvp.setSize(mainwidth,Integer.toString(Integer.parseInt(mainheight)+25));
		firsttabvp.setSize("300","280");	
		detailpopalreadyopen=0;
		basepanel.setWidth(mainwidth);
		basepanel.setHeight("25");
		basepanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		basepanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		Label preprint=new Label("Pre Print Tool");
		preprint.setStyleName("gwt-Labelfont");
		basepanel.setStyleName("gwt-panel_dtl");
		basepanel.add(preprint);
		save.setStyleName("gwt-Security-Bt");
		save.addClickListener(this);
		abpanel.setSize(mainwidth,Integer.toString(Integer.parseInt(mainheight)+25) );
		// Each getResult call is used as if it returns its rows at once, so the loading steps
		// below run strictly in order.
		RemoteServerRead reader=new RemoteServerRead();
		HashMap reqInfo=new HashMap();
		reqInfo.put("MASTER_ID",masterid);
		reqInfo.put("ajax_id","preprint_dtl_fields");
		reqInfo.put("DTL_SECTION","1");
		reqInfo.put("LABEL_VALUE","1");
		reqInfo.put("limit","-1");
		// The first read fetches the saved header captions (section 1, kind 1). Each row gives the
		// caption, the ID and the x and y position in pixels inside the section.
		Result rr=reader.getResult(reqInfo);
		ArrayList row=rr.getData();
		int rowsize=row.size();
		int hdrlabelid=1;
		for(int k=0;k<rowsize;k++)
		{
			ArrayList row1=(ArrayList) row.get(k);
			String name=(String)row1.get(0);
			// Only the last row's ID survives the loop, so the counter continues from it. For
			// example, rows with IDs 1, 2 and 5 set headerlabelcount to 6.
			hdrlabelid=Integer.parseInt((String)row1.get(1));
			// Mode 1 re-creates a saved field at its stored position, reads its font settings from
			// the server and inserts nothing.
			getlabelvaluesinsert(name,1,1,1,Integer.parseInt((String) row1.get(2)),Integer.parseInt((String) row1.get(3)),Integer.parseInt((String) row1.get(1)));
		}
		if(rowsize==0)
		{
			headerlabelcount=1;
		}
		else
		{
			headerlabelcount=hdrlabelid+1;
		}
		// Reuses the same request map: only section and kind change, while MASTER_ID and ajax_id
		// carry over. Sections load in the order header, footer, detail.
		reqInfo.put("DTL_SECTION","1");
		reqInfo.put("LABEL_VALUE","2");
		reqInfo.put("limit","-1");
		rr=reader.getResult(reqInfo);
		row.clear();
		row=rr.getData();
		rowsize=row.size();
		for(int k=0;k<rowsize;k++)
		{
			ArrayList row1=(ArrayList) row.get(k);
			String name=(String)row1.get(0);
			hdrlabelid=Integer.parseInt((String)row1.get(1));
			getlabelvaluesinsert(name,1,2,1,Integer.parseInt((String) row1.get(2)),Integer.parseInt((String) row1.get(3)),Integer.parseInt((String) row1.get(1)));
		}
		if(rowsize==0)
		{
			headervaluecount=1;
		}
		else
		{
			headervaluecount=hdrlabelid+1;
		}
		reqInfo.put("DTL_SECTION","3");
		reqInfo.put("LABEL_VALUE","1");
		reqInfo.put("limit","-1");
		rr=reader.getResult(reqInfo);
		row.clear();
		row=rr.getData();
		rowsize=row.size();
		for(int k=0;k<rowsize;k++)
		{
			ArrayList row1=(ArrayList) row.get(k);
			String name=(String)row1.get(0);
			hdrlabelid=Integer.parseInt((String)row1.get(1));
			getlabelvaluesinsert(name,3,1,1,Integer.parseInt((String) row1.get(2)),Integer.parseInt((String) row1.get(3)),Integer.parseInt((String) row1.get(1)));
		}
		if(rowsize==0)
		{
			footerlabelcount=1;
		}
		else
		{
			footerlabelcount=hdrlabelid+1;
		}
		reqInfo.put("DTL_SECTION","3");
		reqInfo.put("LABEL_VALUE","2");
		reqInfo.put("limit","-1");
		rr=reader.getResult(reqInfo);
		row.clear();
		row=rr.getData();
		rowsize=row.size();
		for(int k=0;k<rowsize;k++)
		{
			ArrayList row1=(ArrayList) row.get(k);
			String name=(String)row1.get(0);
			hdrlabelid=Integer.parseInt((String)row1.get(1));
			getlabelvaluesinsert(name,3,2,1,Integer.parseInt((String) row1.get(2)),Integer.parseInt((String) row1.get(3)),Integer.parseInt((String) row1.get(1)));
		}
		if(rowsize==0)
		{
			footervaluecount=1;
		}
		else
		{
			footervaluecount=hdrlabelid+1;
		}
		reqInfo.put("DTL_SECTION","2");
		reqInfo.put("LABEL_VALUE","1");
		reqInfo.put("limit","-1");
		rr=reader.getResult(reqInfo);
		row.clear();
		row=rr.getData();
		rowsize=row.size();
		for(int k=0;k<rowsize;k++)
		{
			ArrayList row1=(ArrayList) row.get(k);
			String name=(String)row1.get(0);
			hdrlabelid=Integer.parseInt((String)row1.get(1));
			getlabelvaluesinsert(name,2,1,1,Integer.parseInt((String) row1.get(2)),Integer.parseInt((String) row1.get(3)),Integer.parseInt((String) row1.get(1)));
		}
		if(rowsize==0)
		{
			detaillabelcount=1;
		}
		else
		{
			detaillabelcount=hdrlabelid+1;
		}
		reqInfo.put("DTL_SECTION","2");
		reqInfo.put("LABEL_VALUE","2");
		reqInfo.put("limit","-1");
		rr=reader.getResult(reqInfo);
		row.clear();
		row=rr.getData();
		rowsize=row.size();
		for(int k=0;k<rowsize;k++)
		{
			ArrayList row1=(ArrayList) row.get(k);
			String name=(String)row1.get(0);
			hdrlabelid=Integer.parseInt((String)row1.get(1));
			getlabelvaluesinsert(name,2,2,1,Integer.parseInt((String) row1.get(2)),Integer.parseInt((String) row1.get(3)),Integer.parseInt((String) row1.get(1)));
		}
		if(rowsize==0)
		{
			detailvaluecount=1;
		}
		else
		{
			detailvaluecount=hdrlabelid+1;
		}
		// Asks for the columns available to each output segment (1 header, 3 footer, 2 detail).
		// These become the entries of the three "View values" palettes.
		HashMap reqInfo1=new HashMap();
		reqInfo1.put("ajax_id","preprint_seg_columns");
		reqInfo1.put("MASTER_ID",masterid);
		reqInfo1.put("OUT_SEGMENT_ID","1");
		reqInfo1.put("limit","-1");
		rr=reader.getResult(reqInfo1);
		hdrvaluesrow=rr.getData();
		reqInfo1.put("OUT_SEGMENT_ID","3");
		reqInfo1.put("limit","-1");
		rr=reader.getResult(reqInfo1);
		footervaluesrow=rr.getData();
		HashMap reqInfo3=new HashMap();
		reqInfo3.put("ajax_id","preprint_seg_columns");
		reqInfo3.put("MASTER_ID",masterid);
		reqInfo3.put("OUT_SEGMENT_ID","2");
		reqInfo3.put("limit","-1");
		rr=reader.getResult(reqInfo3);
		detailvaluesrow=rr.getData();
		headerbox.setAnimationEnabled(true);
		hdrlist.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		hdrlist.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		hdrvaluesvp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		hdrvaluesvp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		hdrvaluesvp.setSpacing(12);
		footervaluesvp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		footervaluesvp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		footervaluesvp.setSpacing(12);
		detailvaluesvp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		detailvaluesvp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		detailvaluesvp.setSpacing(12);
		hdrsp.setAlwaysShowScrollBars(false);	
		// Palette height follows the page: mainheight minus 4 plus the 25 px title bar. For
		// example, a 400 px page gives 421 px.
		hdrsp.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
		hdrvaluesvp1.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
		hdrvaluespopup.setAnimationEnabled(true);
		// Palettes float 7 px to the right of the page edge, 30 px from the top. For example, a
		// 500 px page puts them at x 507.
		hdrvaluespopup.setPopupPosition(Integer.parseInt(mainwidth)+7,30);
		hdrvaluesmainpanel.setStyleName("gwt-panel_borderbgimage");
		footersp.setAlwaysShowScrollBars(false);
		footersp.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
		footervaluesvp1.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
		footervaluespopup.setAnimationEnabled(true);
		footervaluespopup.setPopupPosition(Integer.parseInt(mainwidth)+7,30);
		footervaluesmainpanel.setStyleName("gwt-panel_borderbgimage");
		detailsp.setAlwaysShowScrollBars(false);
		detailsp.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
		detailvaluesvp1.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
		detailvaluespopup.setAnimationEnabled(true);
		detailvaluespopup.setPopupPosition(Integer.parseInt(mainwidth)+7,30);
		detailvaluesmainpanel.setStyleName("gwt-panel_borderbgimage");
		// The palettes are built only after the column lists above have been read, since they
		// iterate hdrvaluesrow, footervaluesrow and detailvaluesrow.
		gethdrvalueinsert();
		getfootervalueinsert();
		getdetailvalueinsert();
		hdrsp.add(hdrvaluesvp1);
		hdrvaluesmainpanel.add(hdrsp);
		hdrvaluespopup.setWidget(hdrvaluesmainpanel);
		footersp.add(footervaluesvp1);
		footervaluesmainpanel.add(footersp);
		footervaluespopup.setWidget(footervaluesmainpanel);
		detailsp.add(detailvaluesvp1);
		detailvaluesmainpanel.add(detailsp);
		detailvaluespopup.setWidget(detailvaluesmainpanel);
		footerlist.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		footerlist.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		detaillist.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		detaillist.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		hdrviewlbl.addClickListener(this);
		hdrviewvalue.addClickListener(this);
		footerviewlbl.addClickListener(this);
		footerviewvalue.addClickListener(this);
		detailviewlbl.addClickListener(this);
		detailviewvalue.addClickListener(this);
		hdrlist.setSize("100","50");
		hdrlist.add(hdrviewlbl);
		hdrlist.add(hdrviewvalue);
		hdrlist1.add(hdrlist);
		hdrlist1.setStyleName("gwt-panel_borderbprint");
		headerbox.setWidget(hdrlist1);
		footerlist.setSize("100","50");
		footerlist.add(footerviewlbl);
		footerlist.add(footerviewvalue);
		footerlist1.add(footerlist);
		footerlist1.setStyleName("gwt-panel_borderbprint");
		detaillist.setSize("100","50");
		detaillist.add(detailviewlbl);
		detaillist.add(detailviewvalue);
		detaillist1.add(detaillist);
		detaillist1.setStyleName("gwt-panel_borderbprint");
		footerbox.setAnimationEnabled(true);
		footerbox.setWidget(footerlist1);
		detailbox.setAnimationEnabled(true);
		detailbox.setWidget(detaillist1);
		main.setSize(mainwidth,mainheight);
		main.setBorderWidth(2);
		main.setStyleName("gwt-panel_borderbgimage");
		main1.setSize(main1width,main1height);
		main1.setBorderWidth(1);
		main1.setStyleName("gwt-panel_borderbgimage");
		main2.setSize(main2width,main2height);
		main3.setSize(main3width,main3height);
		main3.setBorderWidth(1);
		main3.setStyleName("gwt-panel_borderbgimage");
		main.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		main.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		main1.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		main1.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		main2.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		main2.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		main3.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		main3.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		firsttabmainvp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		firsttabmainvp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		firsttabvp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		firsttabhp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		firsttabhp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		Label profilenamelbl= new Label("Profile Name");
		profilenamelbl.setStyleName("gwt-Labeldtl");
		Label printtype= new Label("Pre Print Type");
		printtype.setStyleName("gwt-Labeldtl");		
		Label papersize= new Label("Paper Size");
		papersize.setStyleName("gwt-Labeldtl");
		printtypelbox.setStyleName("tran-TextBox-1");
		papersizelbox.setStyleName("tran-TextBox-1");
		printtypelbox.addChangeListener(this);
		papersizelbox.addChangeListener(this);
		hdrftrprinttype.addChangeListener(this);
		Label paperwidthlbl= new Label("Paper Width");
		paperwidthlbl.setStyleName("gwt-Labeldtl");
		Label paperheightlbl= new Label("Paper Height");
		paperheightlbl.setStyleName("gwt-Labeldtl");
		Label headerheightlbl= new Label("Header Height");
		headerheightlbl.setStyleName("gwt-Labeldtl");
		Label detailheightlbl= new Label("Detail Height");
		detailheightlbl.setStyleName("gwt-Labeldtl");
		Label footerheightlbl= new Label("Footer Height");
		footerheightlbl.setStyleName("gwt-Labeldtl");
		Label noorrowslbl= new Label("No of Detail Rows");
		noorrowslbl.setStyleName("gwt-Labeldtl");
		Label printhdrftrtype= new Label("Print Type");
		printhdrftrtype.setStyleName("gwt-Labeldtl");
		Label noofcopies= new Label("No of Copies/Page");
		noofcopies.setStyleName("gwt-Labeldtl");
		profilename.setStyleName("tran-TextBox-1");
		profilename.setWidth("120");
		paperwidth.setStyleName("tran-TextBox-1");
		paperwidth.setWidth("120");
		paperheight.setStyleName("tran-TextBox-1");
		paperheight.setWidth("120");
		headerheight.setStyleName("tran-TextBox-1");
		headerheight.setWidth("120");
		detailheight.setStyleName("tran-TextBox-1");
		detailheight.setWidth("120");
		footerheight.setStyleName("tran-TextBox-1");
		footerheight.setWidth("120");
		noorrows.setStyleName("tran-TextBox-1");
		noorrows.setWidth("120");
		firsttabgrid.setCellSpacing(5);
		firsttabgrid.setWidget(0,0,profilenamelbl);
		firsttabgrid.setWidget(0,1,new Label(":"));
		firsttabgrid.setWidget(0,2,profilename);
		firsttabgrid.setWidget(1,0,printtype);
		firsttabgrid.setWidget(1,1,new Label(":"));
		firsttabgrid.setWidget(1,2,printtypelbox);
		firsttabgrid.setWidget(2,0,papersize);
		firsttabgrid.setWidget(2,1,new Label(":"));
		firsttabgrid.setWidget(2,2,papersizelbox);
		firsttabgrid.setWidget(3,0,paperwidthlbl);
		firsttabgrid.setWidget(3,1,new Label(":"));
		firsttabgrid.setWidget(3,2,paperwidth);
		firsttabgrid.setWidget(4,0,paperheightlbl);
		firsttabgrid.setWidget(4,1,new Label(":"));
		firsttabgrid.setWidget(4,2,paperheight);
		firsttabgrid.setWidget(5,0,headerheightlbl);
		firsttabgrid.setWidget(5,1,new Label(":"));
		firsttabgrid.setWidget(5,2,headerheight);
		firsttabgrid.setWidget(6,0,detailheightlbl);
		firsttabgrid.setWidget(6,1,new Label(":"));
		firsttabgrid.setWidget(6,2,detailheight);
		firsttabgrid.setWidget(7,0,footerheightlbl);
		firsttabgrid.setWidget(7,1,new Label(":"));
		firsttabgrid.setWidget(7,2,footerheight);
		firsttabgrid.setWidget(8,0,noorrowslbl);
		firsttabgrid.setWidget(8,1,new Label(":"));
		firsttabgrid.setWidget(8,2,noorrows);
		firsttabgrid.setWidget(9,0,printhdrftrtype);
		firsttabgrid.setWidget(9,1,new Label(":"));
		firsttabgrid.setWidget(9,2,hdrftrprinttype);
		firsttabgrid.setWidget(10,0,noofcopies);
		firsttabgrid.setWidget(10,1,new Label(":"));
		firsttabgrid.setWidget(10,2,noofcopieslbox);
		firsttabhp.setWidth("300");
		firsttabhp.setHeight("20");
		HTML remarks= new HTML("<B>Note<font color=\"red\">* </font>- Dimensions are in cms</B>");
		remarks.setStyleName("gwt-Labeldtl");
		remarks.setHeight("20");
		Label title=new Label("Pre-Print Details");
		firsttabhp.setStyleName("gwt-panel_dtl");
		firsttabvp.setStyleName("gwt-panel_border");
		firsttabmainvp.setStyleName("gwt-panel_borderbgimage");
		firsttabhp.add(title);
		firsttabvp.add(firsttabhp);
		firsttabvp.add(firsttabgrid);
		firsttabvp.add(remarks);
		firsttabvp.add(save);
		firsttabmainvp.add(firsttabvp);
		abpanel.setStyleName("Sub-Process-style");
		abpanel1.setStyleName("Sub-Process-style");
		abpanel2.setStyleName("Sub-Process-style");
		abpanel3.setStyleName("Sub-Process-style");
		lovbase1.setSize("100%", "100%");
		lovbase2.setSize("100%", "100%");
		lovbase3.setSize("100%", "100%");
		main1.add(lovbase1);
		main2.add(lovbase2);
		main3.add(lovbase3);
		abpanel.add(main);
		abpanel1.add(main1);
		abpanel2.add(main2);
		abpanel3.add(main3);
		// A right-click on the header section opens its menu at half the section's width and
		// height, shifted down by the 25 px title bar. For example, a 500 by 100 section puts it
		// at (250, 75). The menu stays closed while a field's own menu was just opened.
		main1.addDomHandler(new MouseDownHandler(){
			public void onMouseDown(MouseDownEvent event) 
			{
				if(event.getNativeEvent().getButton()==NativeEvent.BUTTON_RIGHT)
				{
					VerticalPanel sender=(VerticalPanel)event.getSource();
					int width=sender.getOffsetWidth();
					int height=sender.getOffsetHeight();
					if(width%2!=0)
					{
						width=width-1;
					}
					if(height%2!=0)
					{
						height=height-1;
					}
					headerbox.setPopupPosition(width/2,25+height/2);
					if(popupalreadyopen==0)
					{
						headerbox.show();
					}
				}
			}
        },MouseDownEvent.getType());
		main3.addDomHandler(new MouseDownHandler(){
			public void onMouseDown(MouseDownEvent event) 
			{
				if(event.getNativeEvent().getButton()==NativeEvent.BUTTON_RIGHT)
				{
					VerticalPanel sender=(VerticalPanel)event.getSource();
					int width=sender.getOffsetWidth();
					int height=sender.getOffsetHeight();
					if(width%2!=0)
					{
						width=width-1;
					}
					if(height%2!=0)
					{
						height=height-1;
					}
					// Footer menu: the y offset also skips the header and detail heights. For
					// example, heights 100 and 200 with a 100 px footer give 100+200+25+50 = 375.
					footerbox.setPopupPosition(width/2,Integer.parseInt(main1height)+Integer.parseInt(main2height)+25+height/2);
					if(popupalreadyopen==0)
					{
						footerbox.show();
					}
				}
			}
        },MouseDownEvent.getType());
		main2.addDomHandler(new MouseDownHandler(){
			public void onMouseDown(MouseDownEvent event) 
			{
				if(event.getNativeEvent().getButton()==NativeEvent.BUTTON_RIGHT)
				{
					VerticalPanel sender=(VerticalPanel)event.getSource();
					int width=sender.getOffsetWidth();
					int height=sender.getOffsetHeight();
					if(width%2!=0)
					{
						width=width-1;
					}
					if(height%2!=0)
					{
						height=height-1;
					}
					// The detail menu also checks detailpopalreadyopen, which only a right-click
					// on a detail field sets.
					detailbox.setPopupPosition(width/2,Integer.parseInt(main1height)+25+height/2);
					if(popupalreadyopen==0 && detailpopalreadyopen==0)
					{
						detailbox.show();
					}
				}
			}
        },MouseDownEvent.getType());
		// Suppressing the browser's own context menu lets the right-button mouse-down handlers
		// above show the custom menus instead.
		disableContextMenu(main1.getElement());
		disableContextMenu(main2.getElement());
		disableContextMenu(main3.getElement());
		dtp.addTabListener(this);
		dtp.add(firsttabmainvp,"Pre-Print details");
		dtp.add(abpanel,"Pre-Print design");
		dtp.setAnimationEnabled(true);
		dtp.selectTab(0);
		// initWidget must run before the sections are placed on abpanel below, and after the tabs
		// have been added.
		initWidget(dtp);
		// Sections stack under the 25 px title bar. For example, with heights 100 and 200, header
		// sits at 25, detail at 125 and footer at 325. parseFloat here also accepts a decimal
		// height string such as "100.0".
		abpanel.add(basepanel,0,0);
		abpanel.add(abpanel1,0,25);
		int headerheightpx=(int)Float.parseFloat(main1height);
		int detailheightpx=(int)Float.parseFloat(main2height);
		abpanel.add(abpanel2,0,headerheightpx+25);
		abpanel.add(abpanel3,0,headerheightpx+detailheightpx+25);
		
	}
	/**
	 * onChangeL does the work so gettab1details can run the same rules directly, without a change
	 * event.
	 */
	public void onChange(Widget sender)
	{ 
		onChangeL(sender);
	}
	public void onChangeL(Widget sender) 
	{	
		 // A default print shows the paper size row. A customised print hides it and lets the user
		 // type width and height.
		 if(printtypelbox.equals(sender) && printtypelbox.getSelectedIndex()==0)
		 {
			 firsttabgrid.getRowFormatter().setVisible(2, true);
		 }
		 if(printtypelbox.equals(sender) && printtypelbox.getSelectedIndex()==1)
		 {
			 firsttabgrid.getRowFormatter().setVisible(2, false);
			 paperwidth.setReadOnly(false);
			 paperheight.setReadOnly(false);
		 }
		 // The copies row is shown only for "Header/Footer in all Pages" (index 1) and hidden for
		 // every other print type.
		 if(hdrftrprinttype.equals(sender) && hdrftrprinttype.getSelectedIndex()==1)
		 {
			 firsttabgrid.getRowFormatter().setVisible(10, true);
		 }
		 if(hdrftrprinttype.equals(sender) && hdrftrprinttype.getSelectedIndex()!=1)
		 {
			 firsttabgrid.getRowFormatter().setVisible(10, false);
		 }
		 // Each preset fills paper and section heights in centimetres and locks width and height.
		 // The three sections always add up to the paper height, for example A4: 7.5 + 12.0 + 7.5
		 // = 27.0.
		 if(papersizelbox.equals(sender))
		 {
			 if(papersizelbox.getValue(papersizelbox.getSelectedIndex()).equals("1"))
			 {
				 paperheight.setText("56.7");
				 paperwidth.setText("41.2");
				 paperwidth.setReadOnly(true);
				 paperheight.setReadOnly(true);
				 headerheight.setText("15.0");
				 detailheight.setText("26.7");
				 footerheight.setText("15.0");
			 }
			 else if(papersizelbox.getValue(papersizelbox.getSelectedIndex()).equals("2"))
			 {
				 paperheight.setText("39.3");
				 paperwidth.setText("28.9");
				 paperwidth.setReadOnly(true);
				 paperheight.setReadOnly(true);
				 headerheight.setText("10.0");
				 detailheight.setText("19.3");
				 footerheight.setText("10.0");
			 }
			 else if(papersizelbox.getValue(papersizelbox.getSelectedIndex()).equals("3"))
			 {
				 paperheight.setText("27.0");
				 paperwidth.setText("20.2");
				 paperwidth.setReadOnly(true);
				 paperheight.setReadOnly(true);
				 headerheight.setText("7.5");
				 detailheight.setText("12.0");
				 footerheight.setText("7.5");
			 }
			 else if(papersizelbox.getValue(papersizelbox.getSelectedIndex()).equals("4"))
			 {
				 paperheight.setText("18.3");
				 paperwidth.setText("14.0");
				 paperwidth.setReadOnly(true);
				 paperheight.setReadOnly(true);
				 headerheight.setText("5.0");
				 detailheight.setText("8.3");
				 footerheight.setText("5.0");
			 }
			 else if(papersizelbox.getValue(papersizelbox.getSelectedIndex()).equals("5"))
			 {
				 paperheight.setText("12.1");
				 paperwidth.setText("9.7");
				 paperwidth.setReadOnly(true);
				 paperheight.setReadOnly(true);
				 headerheight.setText("3.0");
				 detailheight.setText("6.1");
				 footerheight.setText("3.0");
			 }
		 }
	}
	public boolean onBeforeTabSelected(SourcesTabEvents sender, int tabIndex) 
	{
		return true;
	}
	public void onTabSelected(SourcesTabEvents sender, int tabIndex) 
	{
		// The palettes float beside the design area, so they are hidden when the user goes back to
		// the details tab.
		if(tabIndex==0)
		{	
			hdrvaluespopup.hide();
			detailvaluespopup.hide();
			footervaluespopup.hide();
		}		
	}
	public void onClick(Widget sender) 
	{
		// Checks run in order and the first failure shows one alert and stops. All fields must be
		// non-blank before the height sum is parsed.
		if(sender.equals(save))
		{
			if(profilename.getText().trim().length()==0)
			{
				Window.alert("Kindly enter the Profile Name");
			}
			else if(paperwidth.getText().trim().length()==0)
			{
				Window.alert("Kindly enter the Paper Width");
			}
			else if(paperheight.getText().trim().length()==0)
			{
				Window.alert("Kindly enter the Paper Height");
			}
			else if(headerheight.getText().trim().length()==0)
			{
				Window.alert("Kindly enter the Header Height");
			}
			else if(detailheight.getText().trim().length()==0)
			{
				Window.alert("Kindly enter the Detail Height");
			}
			else if(footerheight.getText().trim().length()==0)
			{
				Window.alert("Kindly enter the Footer Height");
			}
			else if(noorrows.getText().trim().length()==0)
			{
				Window.alert("Kindly enter the Details Rows");
			}
			// the heights shown are each rounded from pixels, so they need only agree to within a pixel
			else if(Math.abs(Float.parseFloat(paperheight.getText())-(Float.parseFloat(headerheight.getText())+Float.parseFloat(detailheight.getText())+Float.parseFloat(footerheight.getText())))>=.02646)
			{
				// Example for the A4 preset: the saved pixels 1021, 284, 454 and 284 reload as
				// 27.02, 7.51, 12.01 and 7.51 cm. The sum differs from the page by 0.01, which is
				// under .02646, so the save is allowed.
				Window.alert("Paper Total Height does not match");
			}
			else if(printtypelbox.getValue(printtypelbox.getSelectedIndex()).equals("0") && papersizelbox.getValue(papersizelbox.getSelectedIndex()).equals("0"))
			{
				Window.alert("Kindly choose the Paper size!!!");
			}
			else if(hdrftrprinttype.getValue(hdrftrprinttype.getSelectedIndex()).equals("0"))
			{
				Window.alert("Kindly choose the Print Type!!!");
			}
			else 
			{
			// Everything passed, so type 2 resizes the design tab from the entered centimetres and
			// inserts or updates the header row.
			gettab1details(2);
			}
		}
	// Only one palette is visible at a time. The header palette is hidden and shown again so it
	// reopens at its set position.
	if(sender.equals(hdrviewvalue))
	{
		headerbox.hide();
		footervaluespopup.hide();
		detailvaluespopup.hide();
		hdrvaluespopup.hide();
		hdrvaluespopup.show();
	}
	if(sender.equals(hdrviewlbl))
	{
		headerbox.hide();
		// The prompt runs after a 300 ms delay, so it opens after the menu has been hidden. Cancel
		// returns null and adds nothing, but an empty caption still creates a field.
		new Timer(){
			public void run(){
				String s= Window.prompt("Enter the Label Caption", "");
				if(s!=null)
				{
					// Arguments: header section, caption kind, mode 2 (new field at the section
					// centre, inserted on the server), with no stored position and ID 0 so the
					// next counter value is used.
					getlabelvaluesinsert(s,1,1,2,0,0,0);
				}
			}}.schedule(300);
		
	}
	if(sender.equals(footerviewlbl))
	{
		footerbox.hide();		
		new Timer(){
			public void run(){
				String s= Window.prompt("Enter the Label Caption", "");
				if(s!=null)
				{
					getlabelvaluesinsert(s,3,1,2,0,0,0);
				}
			}}.schedule(300);
	}
	if(sender.equals(footerviewvalue))
	{
		footerbox.hide();
		hdrvaluespopup.hide();
		detailvaluespopup.hide();
		footervaluespopup.hide();
		footervaluespopup.show();
	}
	if(sender.equals(detailviewlbl))
	{
		detailbox.hide();
		new Timer(){
			public void run(){
				String s= Window.prompt("Enter the Label Caption", "");
				if(s!=null)
				{
					getlabelvaluesinsert(s,2,1,2,0,0,0);
				}
			}}.schedule(300);
	}
	if(sender.equals(detailviewvalue))
	{
		detailbox.hide();
		hdrvaluespopup.hide();
		footervaluespopup.hide();
		detailvaluespopup.hide();
		detailvaluespopup.show();
	}
	}
	/**
	 * Replaces the element's oncontextmenu handler with one that returns false, which cancels the
	 * browser menu for that element.
	 */
	public static native void disableContextMenu(Element target) /*-{
	target.oncontextmenu = function() {
		return false;
	};
	}-*/;
	/**
	 * The keyboard and focus listener methods are required by the interfaces the class implements
	 * and do nothing. The real key handling sits on each field's hidden TextBox.
	 */
	public void onKeyPress(Widget sender, char keyCode, int modifiers) 
	{
		
	}
	public void onKeyUp(Widget sender, char keyCode, int modifiers)
	{
		
	}
	public void onKeyDown(Widget sender, char keyCode, int modifiers)
	{
		
	}
	public void onFocus(Widget Sender)
	{
		
	}
	public void onLostFocus(Widget Sender)
	{	
	}
	/**
	 * Creates one field on the design tab. hdr_footer is the section (1 header, 2 detail, 3
	 * footer), label_value the kind (1 caption, 2 data value), and query_rightclick is 1 to
	 * restore a saved field at positionx/positiony with its stored id or 2 to insert a new one at
	 * the section centre. It wires the field's selection, arrow-key nudging, drag, mouse-out save
	 * and right-click menu with rename, delete and font settings.
	 */
	private void getlabelvaluesinsert(String s,final int hdr_footer,final int label_value,final int query_rightclick,int positionx,int positiony,int id)
	{
		// The caption is trimmed, which also drops the leading space the palettes put in front of
		// each caption. Maps use the Label itself as key.
		final Label lblcaption=new Label(s.trim());
		labelhdrfootermap.put(lblcaption,Integer.toString(hdr_footer));
		hdrlabeldeletemap.put(lblcaption,Integer.toString(label_value));
		// A Label cannot take keyboard focus, so this zero-size TextBox sits at the label's
		// position and receives the arrow keys for it.
		final TextBox labeltemp= new TextBox();
		labeltemp.setWidth("0");
		labeltemp.setHeight("0");
		if(hdr_footer==1)
		{
			if(query_rightclick==2)
			{
				// A new field goes to the middle of its section. For example, a 500 by 100 header
				// section places it at (250, 50). The box and the label start at the same point.
				lovbase1.add(labeltemp,main1.getOffsetWidth()/2,main1.getOffsetHeight()/2);
				lovbase1.add(lblcaption,main1.getOffsetWidth()/2,main1.getOffsetHeight()/2);
			}
			else
			{
				lovbase1.add(labeltemp,positionx,positiony);
				lovbase1.add(lblcaption,positionx,positiony);
			}
		}
		else if(hdr_footer==2)
		{
			if(query_rightclick==2)
			{
				lovbase2.add(labeltemp,main2.getOffsetWidth()/2,main2.getOffsetHeight()/2);
				lovbase2.add(lblcaption,main2.getOffsetWidth()/2,main2.getOffsetHeight()/2);
			}
			else
			{
				lovbase2.add(labeltemp,positionx,positiony);
				lovbase2.add(lblcaption,positionx,positiony);				
			}
		}
		else if(hdr_footer==3)
		{
			if(query_rightclick==2)
			{
				lovbase3.add(labeltemp,main3.getOffsetWidth()/2,main3.getOffsetHeight()/2);
				lovbase3.add(lblcaption,main3.getOffsetWidth()/2,main3.getOffsetHeight()/2);
			}
			else
			{
				lovbase3.add(labeltemp,positionx,positiony);
				lovbase3.add(lblcaption,positionx,positiony);
			}
		}
		// Both directions are stored so the label's handlers and the box's handlers can each find
		// their partner.
		labeltexthmap.put(lblcaption,labeltemp);
		labeltexthmap.put(labeltemp,lblcaption);
		// A click marks the field as selected with a dashed border and moves focus to its hidden
		// box. Mouse-out later uses that border to decide whether to save a drag.
		lblcaption.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) 
			{
				Label sender=(Label)event.getSource();
				TextBox hiddentextbox=(TextBox) labeltexthmap.get(sender);
				DOM.setStyleAttribute(sender.getElement(), "border" , "1px dashed black");
				hiddentextbox.setFocus(true);
			}
		});
		// Each arrow key moves the box and label 1 px by re-adding them at new coordinates, which
		// moves a widget that is already in the panel. The section position is worked back from
		// the label's page position. For example, a header label at page (111, 158) sits at x
		// 111-11 = 100 and y 158-11-25-22 = 100.
		labeltemp.addKeyDownHandler(new KeyDownHandler()
		{
			public void onKeyDown(KeyDownEvent event) 
			{
				TextBox sender=(TextBox)event.getSource();
				Label labelcaption=(Label)labeltexthmap.get(sender);
				if(event.isLeftArrow())
				{
					if(labelhdrfootermap.get(labelcaption).toString().equals("1"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11;
						int positiony=labelcaption.getAbsoluteTop()-11-25-22;
						// The left move stops once x reaches 1, so the field can step to x 0 at
						// most.
						if(positionx>=1)
						{
							lovbase1.add(sender,positionx-1,positiony);
							lovbase1.add(labelcaption,positionx-1,positiony);
							sender.setFocus(true);
						}
					}
					else if(labelhdrfootermap.get(labelcaption).toString().equals("2"))
					{
						// Detail positions also subtract the header height and add 3 on both axes.
						// For example, with a 100 px header a label at page (111, 258) is at (103,
						// 103). The left check undoes that 3 before comparing.
						int positionx=labelcaption.getAbsoluteLeft()-11+3;
						int positiony=labelcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22)+3;
						if((positionx-3)>=1)
						{
							lovbase2.add(sender,positionx-1,positiony);
							lovbase2.add(labelcaption,positionx-1,positiony);
							sender.setFocus(true);
						}
					}
					else if(labelhdrfootermap.get(labelcaption).toString().equals("3"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11;
						// Footer positions also subtract the detail height, matching the footer
						// section's offset on the page.
						int positiony=labelcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22+Integer.parseInt(main2height));
						if(positionx>=1)
						{
							lovbase3.add(sender,positionx-1,positiony);
							lovbase3.add(labelcaption,positionx-1,positiony);
							sender.setFocus(true);
						}
					}
				}
				else if(event.isRightArrow())
				{
					if(labelhdrfootermap.get(labelcaption).toString().equals("1"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11;
						int positiony=labelcaption.getAbsoluteTop()-11-25-22;
						// The right move stops near the section edge. For a 500 px section and a
						// 100 px wide label it continues while x + 103 < 497, so the last step
						// starts from x 393.
						if(positionx+labelcaption.getOffsetWidth()+3<Integer.parseInt(main1width)-3)
						{
							lovbase1.add(sender,positionx+1,positiony);
							lovbase1.add(labelcaption,positionx+1,positiony);
							sender.setFocus(true);
						}
					}
					else if(labelhdrfootermap.get(labelcaption).toString().equals("2"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11+3;
						int positiony=labelcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22)+3;
						if(positionx+labelcaption.getOffsetWidth()<Integer.parseInt(main2width)-3)
						{
							lovbase2.add(sender,positionx+1,positiony);
							lovbase2.add(labelcaption,positionx+1,positiony);
							sender.setFocus(true);
						}
					}
					else if(labelhdrfootermap.get(labelcaption).toString().equals("3"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11;
						int positiony=labelcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22+Integer.parseInt(main2height));
						if(positionx+labelcaption.getOffsetWidth()+3<Integer.parseInt(main3width)-3)
						{
							lovbase3.add(sender,positionx+1,positiony);
							lovbase3.add(labelcaption,positionx+1,positiony);
							sender.setFocus(true);
						}
					}
				}
				else if(event.isUpArrow())
				{
					if(labelhdrfootermap.get(labelcaption).toString().equals("1"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11;
						int positiony=labelcaption.getAbsoluteTop()-11-25-22;
						// The up move stops once y reaches 1, the same rule as the left move.
						if(positiony>=1)
						{
							lovbase1.add(sender,positionx,positiony-1);
							lovbase1.add(labelcaption,positionx,positiony-1);
							sender.setFocus(true);
						}
					}
					else if(labelhdrfootermap.get(labelcaption).toString().equals("2"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11+3;
						int positiony=labelcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22)+3;
						if(positiony>=1)
						{
							lovbase2.add(sender,positionx,positiony-1);
							lovbase2.add(labelcaption,positionx,positiony-1);
							sender.setFocus(true);
						}
					}
					else if(labelhdrfootermap.get(labelcaption).toString().equals("3"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11;
						int positiony=labelcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22+Integer.parseInt(main2height));
						if(positiony>=1)
						{
							lovbase3.add(sender,positionx,positiony-1);
							lovbase3.add(labelcaption,positionx,positiony-1);
							sender.setFocus(true);
						}
					}
				}
				else if(event.isDownArrow())
				{
					if(labelhdrfootermap.get(labelcaption).toString().equals("1"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11;
						int positiony=labelcaption.getAbsoluteTop()-11-25-22;
						// Down limits differ by section: the header allows y below its height
						// minus 22, so a 100 px header stops at 78. The detail uses minus 14 and
						// the footer minus 22.
						if(positiony<Integer.parseInt(main1height)-22)
						{
							lovbase1.add(sender,positionx,positiony+1);
							lovbase1.add(labelcaption,positionx,positiony+1);
							sender.setFocus(true);
						}
					}
					else if(labelhdrfootermap.get(labelcaption).toString().equals("2"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11+3;
						int positiony=labelcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22)+3;
						if(positiony<Integer.parseInt(main2height)-14)
						{
							lovbase2.add(sender,positionx,positiony+1);
							lovbase2.add(labelcaption,positionx,positiony+1);
							sender.setFocus(true);
						}
					}
					else if(labelhdrfootermap.get(labelcaption).toString().equals("3"))
					{
						int positionx=labelcaption.getAbsoluteLeft()-11;
						int positiony=labelcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22+Integer.parseInt(main2height));
						if(positiony<Integer.parseInt(main3height)-22)
						{
							lovbase3.add(sender,positionx,positiony+1);
							lovbase3.add(labelcaption,positionx,positiony+1);
							sender.setFocus(true);
						}
					}
				}
			}
		});
		// Positions are saved on key release rather than on every key-down, so holding an arrow
		// key writes once when it is let go.
		labeltemp.addKeyUpHandler(new KeyUpHandler(){
			public void onKeyUp(KeyUpEvent event) 
			{
				TextBox localtextbox=(TextBox)event.getSource();
				Label labelcaption=(Label)labeltexthmap.get(localtextbox);
				int positionxvalue=0;
				int positionyvalue=0;
				if(labelhdrfootermap.get(labelcaption).toString().equals("1"))
				{
					positionxvalue=labelcaption.getAbsoluteLeft()-11;
					positionyvalue=labelcaption.getAbsoluteTop()-11-25-22;
				}
				else if(labelhdrfootermap.get(labelcaption).toString().equals("2"))
				{
					positionxvalue=labelcaption.getAbsoluteLeft()-11+3;
					positionyvalue=labelcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22)+3;
				}
				else if(labelhdrfootermap.get(labelcaption).toString().equals("3"))
				{
					positionxvalue=labelcaption.getAbsoluteLeft()-11;
					positionyvalue=labelcaption.getAbsoluteTop()-11-((Integer.parseInt(main1height)+25+22)+Integer.parseInt(main2height));
				}
				// The saved string must use the exact "x - y" format built wherever
				// headerlabelmove is filled, or every release would count as a move.
				if(!(headerlabelmove.get(labelcaption).equals(positionxvalue+" - "+positionyvalue)))
				{
					ArrayList updatequery =new ArrayList();
					// The row is found by master id (bound to ?), section, ID and kind. IDs repeat
					// across sections and kinds, so all three are needed.
					String query="UPDATE MED_BATCHPRINT_DTL SET POSITIONX="+positionxvalue+",POSITIONY="+positionyvalue+" WHERE OB_ID=? AND DTL_SECTION="+labelhdrfootermap.get(labelcaption)+" AND ID="+headerlabelid.get(labelcaption)+" AND LABEL_VALUE="+hdrlabeldeletemap.get(labelcaption);
					updatequery.clear();
					updatequery.add(query);
					Map res;
					HashMap servupdate=new HashMap();
					servupdate.put("queries",updatequery);
					servupdate.put("params",masteridparams);
					res = rswrite.write(servupdate);
					String err = (String) res.get("error");
					if (GWTUtil.isNonNullString(err)) 
					{
						Window.alert(err);
					}
					headerlabelmove.put(labelcaption,positionxvalue+" - "+positionyvalue);
				}
			}
		});
		labeltemp.addFocusListener(new FocusListener(){
			public void onFocus(Widget sender)
			{
				
			}
			// Losing focus removes the dashed selection border, which also stops the mouse-out
			// handler from saving this field.
			public void onLostFocus(Widget sender)
			{
				Label labelcaption=(Label)labeltexthmap.get(sender);
				DOM.setStyleAttribute(labelcaption.getElement(), "border" , "0px");
			}
		});
		// Each field gets its own right-click menu, shown next to it. It auto-hides on an outside
		// click.
		final PopupPanel hdrlabeldelpanel=new PopupPanel(true);
		VerticalPanel vp=new VerticalPanel();
        vp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		vp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		hdrlabeldelete.put(lblcaption,hdrlabeldelpanel);
        hdrlabeldelpanel.setSize("100","50");
        // Only captions (kind 1) can be renamed. A data value keeps its column name, and its menu
        // is created smaller.
        HTML rename=null;
        if(label_value==1)
		{
			hdrlabeldelpanel.setSize("100","75");
			rename=new HTML("<a STYLE=\"text-decoration:none;color:#000000;\" href=\"javascript:void(0)\" onMouseOver=\"this.style.color ='white';\" onMouseOut=\"this.style.color = '#000000';\">Rename Label</a>");
			rename.setStyleName("gwt-Labeldtl");
			hdrlabeldeletemap.put(rename,lblcaption);
			rename.addClickHandler(new ClickHandler()
			{
				public void onClick(ClickEvent event) 
				{
					HTML sender=(HTML)event.getSource();
					Label l=(Label)hdrlabeldeletemap.get(sender);
					PopupPanel  localpopuppanel=(PopupPanel)hdrlabeldelete.get(l);
					VerticalPanel vp=new VerticalPanel();
					HorizontalPanel hp=new HorizontalPanel();
			        vp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
					vp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
					hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
					hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
					localpopuppanel.hide();
					// A fresh rename popup is built on every click. Its Ok button and caption box
					// are linked to the Label through the shared maps just below, not through
					// final locals.
					final PopupPanel labelchange=new PopupPanel(true);
					labelchange.setAnimationEnabled(true);
					labelchange.setStyleName("gwt-panel_borderbprint");
					labelchange.setPopupPosition(l.getAbsoluteLeft()+l.getOffsetWidth(),l.getAbsoluteTop());
					Button namechange=new Button("Ok");
					namechange.addClickHandler(new ClickHandler()
					{
						public void onClick(ClickEvent event) 
						{
							Button sender=(Button)event.getSource();
							TextBox rentextbox=(TextBox) hdrlabeldeletemap.get(sender);
							Label l=(Label)hdrlabeldelete.get(sender);
							if(rentextbox.getText().trim().length()==0)
							{
								Window.alert("Kindly enter the New Caption");
								rentextbox.setFocus(true);
							}
							else
							{
								ArrayList updatequery =new ArrayList();
								// Single quotes in the new caption are doubled so it stays inside
								// the SQL string literal. For example, O'Neil is sent as
								// 'O''Neil'.
								String query="UPDATE MED_BATCHPRINT_DTL SET LABEL_NAME='"+rentextbox.getText().trim().replace("'","''")+"' WHERE OB_ID=? AND DTL_SECTION="+labelhdrfootermap.get(l)+" "+" AND ID="+headerlabelid.get(l)+" AND LABEL_VALUE="+hdrlabeldeletemap.get(l);
								updatequery.clear();
								updatequery.add(query);
								Map res;
								HashMap servupdate=new HashMap();
								servupdate.put("queries",updatequery);
								servupdate.put("params",masteridparams);
								res = rswrite.write(servupdate);
								String err = (String) res.get("error");
								if (GWTUtil.isNonNullString(err)) 
								{
									Window.alert(err);
								}
								PopupPanel localpopuppanel=(PopupPanel)hdrlabeldeletemap.get(rentextbox);
								localpopuppanel.hide();
								l.setText(rentextbox.getText().trim());
							}
						}
					});
					labelchange.setSize("170","50");
					namechange.setStyleName("gwt-Security-Bt");
					Label caplabel=new Label("Enter New Caption");
					DOM.setStyleAttribute(caplabel.getElement(), "color" , "white");
					caplabel.setStyleName("gwt-Labeldtl");
					TextBox newcaption=new TextBox();
					// These four links let the Ok and key handlers find the field Label and the
					// rename popup from whichever widget fired.
					hdrlabeldelete.put(namechange,l);
					hdrlabeldeletemap.put(namechange,newcaption);
					hdrlabeldelete.put(newcaption,l);
					hdrlabeldeletemap.put(newcaption,labelchange);
					newcaption.addKeyUpHandler(new KeyUpHandler()
					{
						public void onKeyUp(KeyUpEvent event) 
						{
							TextBox localtextbox=(TextBox)event.getSource();
							Label l=(Label)hdrlabeldelete.get(localtextbox);
							// KEY_ESCAPE and KEY_ENTER come from the KeyboardListener interface
							// the class implements. Escape closes the popup and Enter saves the
							// same way Ok does.
							if(event.getNativeEvent().getKeyCode()==KEY_ESCAPE)
							{
								PopupPanel localpopuppanel=(PopupPanel)hdrlabeldeletemap.get(localtextbox);
								localpopuppanel.hide();
							}
							if(event.getNativeEvent().getKeyCode()==KEY_ENTER)
							{
								if(localtextbox.getText().trim().length()==0)
								{
									Window.alert("Kindly enter the New Caption");
									localtextbox.setFocus(true);
								}
								else
								{
									ArrayList updatequery =new ArrayList();
									String query="UPDATE MED_BATCHPRINT_DTL SET LABEL_NAME='"+localtextbox.getText().trim().replace("'","''")+"' WHERE OB_ID=? AND DTL_SECTION="+labelhdrfootermap.get(l)+" "+" AND ID="+headerlabelid.get(l)+" AND LABEL_VALUE="+hdrlabeldeletemap.get(l);
									updatequery.clear();
									updatequery.add(query);
									Map res;
									HashMap servupdate=new HashMap();
									servupdate.put("queries",updatequery);
									servupdate.put("params",masteridparams);
									res = rswrite.write(servupdate);
									String err = (String) res.get("error");
									if (GWTUtil.isNonNullString(err)) 
									{
										Window.alert(err);
									}
									PopupPanel localpopuppanel=(PopupPanel)hdrlabeldeletemap.get(localtextbox);
									localpopuppanel.hide();
									l.setText(localtextbox.getText().trim());
								}
							}
						}
					});
					newcaption.setStyleName("tran-TextBox-1");
					newcaption.setWidth("120");
					hp.add(newcaption);
					hp.add(namechange);
					vp.add(caplabel);
					vp.add(hp);
					labelchange.setWidget(vp);
					labelchange.show();
					newcaption.setFocus(true);
				}
			});
		}
        HTML delete=new HTML("<a STYLE=\"text-decoration:none;color:#000000;\" href=\"javascript:void(0)\" onMouseOver=\"this.style.color ='white';\" onMouseOut=\"this.style.color = '#000000';\">Delete Field</a>");
		delete.setStyleName("gwt-Labeldtl");
		// The delete link is linked to its Label so the shared click handler knows which field to
		// remove.
		hdrlabeldeletemap.put(delete,lblcaption);
		delete.addClickHandler(new ClickHandler()
		{
            public void onClick(ClickEvent event) 
            {
            	HTML sender=(HTML)event.getSource();
            	Label l=(Label)hdrlabeldeletemap.get(sender);
            	PopupPanel localpopuppanel=(PopupPanel)hdrlabeldelete.get(l);
            	localpopuppanel.hide();
            	// The hidden box is looked up before any map entries are removed, since both
            	// widgets must be taken off the panel.
            	TextBox tempbox=(TextBox)labeltexthmap.get(l);
            	if(Window.confirm("Are you sure to Delete this Field"))
            	{
            		ArrayList deletequery =new ArrayList();
					String query="DELETE FROM MED_BATCHPRINT_DTL WHERE OB_ID=? AND DTL_SECTION="+labelhdrfootermap.get(l)+" AND ID="+headerlabelid.get(l)+" AND LABEL_VALUE="+hdrlabeldeletemap.get(l);
					deletequery.clear();
					deletequery.add(query);
					Map res;
					HashMap servupdate=new HashMap();
					servupdate.put("queries",deletequery);
					servupdate.put("params",masteridparams);
					res = rswrite.write(servupdate);
					String err = (String) res.get("error");
					if (GWTUtil.isNonNullString(err)) 
					{
						Window.alert(err);
					}
					// A widget is removed only if it is still a child of its section. It is hidden
					// either way, so it also vanishes if it had been moved elsewhere.
					if(labelhdrfootermap.get(l).toString().equals("1") && lovbase1.getWidgetIndex(l)!=-1)
	            	{
						lovbase1.remove(l);
						lovbase1.remove(tempbox);
	            	}
	            	else if(labelhdrfootermap.get(l).toString().equals("2") && lovbase2.getWidgetIndex(l)!=-1)
	            	{
	            		lovbase2.remove(l);
	            		lovbase2.remove(tempbox);
	            	}
	            	else if(labelhdrfootermap.get(l).toString().equals("3") && lovbase3.getWidgetIndex(l)!=-1)
	            	{
	            		lovbase3.remove(l);
	            		lovbase3.remove(tempbox);
	            	}
	            	l.setVisible(false);
	            	tempbox.setVisible(false);
	            	// Dropping the map entries keeps later lookups from treating the deleted field
	            	// as live.
	            	hdrlabeldeletemap.remove(sender);
	            	hdrlabeldeletemap.remove(l);
	            	hdrlabeldelete.remove(l);
	            	headerlabelid.remove(l);
	            	headerlabelmove.remove(l);
            	}
            }
		 });
		HTML settings=new HTML("<a STYLE=\"text-decoration:none;color:#000000;\" href=\"javascript:void(0)\" onMouseOver=\"this.style.color ='white';\" onMouseOut=\"this.style.color = '#000000';\">Show Settings</a>");
		settings.setStyleName("gwt-Labeldtl");
		hdrlabeldeletemap.put(settings,lblcaption);
		// Each field has its own settings popup holding five rows of controls. Apply later finds
		// them only by grid position.
		PopupPanel hdrlabelsettingpanel=new PopupPanel(true);
		hdrlabelsettingmap.put(settings,hdrlabelsettingpanel);
		hdrlabelsettingpanel.setSize("150","130");
		VerticalPanel vp1=new VerticalPanel();
        vp1.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		vp1.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		Button settingapply=new Button("Apply");
		settingapply.setStyleName("gwt-Security-Bt");
		// Apply reaches its field in two steps: button to settings link through
		// hdrlabelsettingmap, then link to Label through hdrlabeldeletemap.
		hdrlabelsettingmap.put(settingapply,settings);
		settingapply.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event) 
			{
				Button sender=(Button)event.getSource();
				HTML settinghtml=(HTML)hdrlabelsettingmap.get(sender);
				Label l=(Label)hdrlabeldeletemap.get(settinghtml);
				PopupPanel pp=(PopupPanel) hdrlabelsettingmap.get(settinghtml);
				VerticalPanel vp=(VerticalPanel)pp.getWidget();
				// The controls are read back by fixed grid cells: row 0 font, 1 size, 2 weight, 3
				// a panel whose first widget is the width box, and 4 alignment. Changing the grid
				// layout below means changing these reads.
				Grid g=(Grid)vp.getWidget(0);
				ListBox fontstyle=(ListBox)g.getWidget(0,1);
				ListBox fontsize=(ListBox)g.getWidget(1,1);
				ListBox fontweight=(ListBox)g.getWidget(2,1);
				HorizontalPanel hp=(HorizontalPanel) g.getWidget(3,1);
				ConstrainedTextBox widthtb=(ConstrainedTextBox)hp.getWidget(0);
				String widthtbtext="";
				// Width must be non-blank and not exactly "0". For example, "150" becomes
				// FONT_WIDTH='150px'.
				if(widthtb!=null && widthtb.getText().trim().length()==0)
				{
					Window.alert("Kindly enter the Field Width");
					widthtb.setFocus(true);
				}
				else if(widthtb!=null && "0".equalsIgnoreCase(widthtb.getText().trim()))
				{
					Window.alert("Kindly enter the Field Width greater than Zero");
					widthtb.setFocus(true);					
				}
				else
				{
					widthtbtext=",FONT_WIDTH='"+widthtb.getText().trim()+"px'";
					ListBox fontalign=(ListBox)g.getWidget(4,1);
					String fontstyletext=fontstyle.getValue(fontstyle.getSelectedIndex());
					String fontsizetext=fontsize.getValue(fontsize.getSelectedIndex());
					String fontweighttext=fontweight.getValue(fontweight.getSelectedIndex());
					String fontaligntext=fontalign.getValue(fontalign.getSelectedIndex());
					ArrayList updatequery =new ArrayList();
					// Both the value and the list index are stored for font, size, weight and
					// alignment. The indexes are what reselects the lists when a saved field is
					// loaded. For example, 12px is stored with index 4.
					String query="UPDATE MED_BATCHPRINT_DTL SET FONT_STYLE='"+fontstyletext+"',FONT_SIZE='"+fontsizetext+"',FONT_WEIGHT='"+fontweighttext+"',FONT_STYLE_ID="+fontstyle.getSelectedIndex()+",FONT_SIZE_ID="+fontsize.getSelectedIndex()+",FONT_WEIGHT_ID="+fontweight.getSelectedIndex() +widthtbtext+",FONT_ALIGN='"+fontaligntext+"',FONT_ALIGN_ID="+fontalign.getSelectedIndex()+" WHERE OB_ID=? AND DTL_SECTION="+labelhdrfootermap.get(l)+" "+" AND ID="+headerlabelid.get(l)+" AND LABEL_VALUE="+hdrlabeldeletemap.get(l);
					updatequery.clear();
					updatequery.add(query);
					Map res;
					HashMap servupdate=new HashMap();
					servupdate.put("queries",updatequery);
					servupdate.put("params",masteridparams);
					res = rswrite.write(servupdate);
					String err = (String) res.get("error");
					if (GWTUtil.isNonNullString(err)) 
					{
						Window.alert(err);
					}
					pp.hide();
					// The new style is applied to the label at once, so the design tab shows it
					// without reloading.
					DOM.setStyleAttribute(l.getElement(), "fontFamily" ,fontstyletext);
					DOM.setStyleAttribute(l.getElement(), "fontSize" ,fontsizetext);
					DOM.setStyleAttribute(l.getElement(), "fontWeight" ,fontweighttext);
					if(widthtb.getText()!=null)
					{
						DOM.setStyleAttribute(l.getElement(), "width" ,widthtb.getText()+"px");
					}
					DOM.setStyleAttribute(l.getElement(), "textAlign" ,fontaligntext);
					
				}
			}
		});
		hdrlabelsettingpanel.setAnimationEnabled(true);
		Grid hdrsettinggrid=new Grid(5,2);
		hdrsettinggrid.setCellSpacing(2);
		Label fontstyle=new Label("Font Style");
		fontstyle.setStyleName("gwt-Labeldtl");
		fontstyle.setWidth("100px");
		fontstyle.setHeight("22px");
		Label fontsize=new Label("Font Size");
		fontsize.setStyleName("gwt-Labeldtl");
		Label fontweight=new Label("Font Weight");
		fontweight.setStyleName("gwt-Labeldtl");
		Label fontwidth=new Label("Field Width");
		fontwidth.setStyleName("gwt-Labeldtl");
		HorizontalPanel hppixel=new HorizontalPanel();
		hppixel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		hppixel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		// The width box accepts only digits and the signs - and +.
		ConstrainedTextBox fontwidthtb=new ConstrainedTextBox("1234567890-+");
		fontwidthtb.setStyleName("tran-TextBox-1");
		fontwidthtb.setWidth("50px");
		fontwidthtb.setHeight("22px");
		Label fontpixel=new Label(" in Pixels");
		fontpixel.setStyleName("gwt-Labeldtl");
		hppixel.add(fontwidthtb);
		hppixel.add(fontpixel);
		Label fontalign=new Label("Field Align");
		fontalign.setStyleName("gwt-Labeldtl");
		ListBox fontalign1=new ListBox();
		fontalign1.setStyleName("tran-TextBox-1");
		fontalign1.setWidth("100px");
		fontalign1.setHeight("22px");
		fontalign1.addItem("Left","left");
		fontalign1.addItem("Center","center");
		fontalign1.addItem("Right","right");
		ListBox fontstyle1=new ListBox();
		fontstyle1.setStyleName("tran-TextBox-1");
		fontstyle1.setWidth("100px");
		fontstyle1.setHeight("22px");
		ListBox fontsize1=new ListBox();
		fontsize1.setStyleName("tran-TextBox-1");
		fontsize1.setWidth("100px");
		fontsize1.setHeight("22px");
		ListBox fontweight1=new ListBox();
		fontweight1.setStyleName("tran-TextBox-1");
		fontweight1.setWidth("100px");
		fontweight1.setHeight("22px");
		hdrlabelsettingpanel.setStyleName("gwt-panel_borderbprint");
		hdrsettinggrid.setWidget(0,0,fontstyle);
		hdrsettinggrid.setWidget(0,1,fontstyle1);
		hdrsettinggrid.setWidget(1,0,fontsize);
		hdrsettinggrid.setWidget(1,1,fontsize1);
		hdrsettinggrid.setWidget(2,0,fontweight);
		hdrsettinggrid.setWidget(2,1,fontweight1);
		hdrsettinggrid.setWidget(3,0,fontwidth);
		hdrsettinggrid.setWidget(3,1,hppixel);
		hdrsettinggrid.setWidget(4,0,fontalign);
		hdrsettinggrid.setWidget(4,1,fontalign1);
		vp1.add(hdrsettinggrid);
		vp1.add(settingapply);
		hdrlabelsettingpanel.setWidget(vp1);
		fontstyle1.addItem("Arial","Arial");
		fontstyle1.addItem("sans-serif","sans-serif");
		fontstyle1.addItem("Verdana","Verdana");
		fontstyle1.addItem("Arial Black","Arial Black");
		fontstyle1.addItem("Courier","Courier");
		fontstyle1.addItem("Courier New","Courier New");
		fontstyle1.addItem("Times Roman","Times Roman");
		fontstyle1.addItem("Times New Roman","Times New Roman");
		// Sizes run from 8px to 32px, so an index equals the size minus 8. The default index 4 is
		// 12px, matching the values written for a new field.
		fontsize1.addItem("8px","8px");
		fontsize1.addItem("9px","9px");
		fontsize1.addItem("10px","10px");
		fontsize1.addItem("11px","11px");
		fontsize1.addItem("12px","12px");
		fontsize1.addItem("13px","13px");
		fontsize1.addItem("14px","14px");
		fontsize1.addItem("15px","15px");
		fontsize1.addItem("16px","16px");
		fontsize1.addItem("17px","17px");
		fontsize1.addItem("18px","18px");
		fontsize1.addItem("19px","19px");
		fontsize1.addItem("20px","20px");
		fontsize1.addItem("21px","21px");
		fontsize1.addItem("22px","22px");
		fontsize1.addItem("23px","23px");
		fontsize1.addItem("24px","24px");
		fontsize1.addItem("25px","25px");
		fontsize1.addItem("26px","26px");
		fontsize1.addItem("27px","27px");
		fontsize1.addItem("28px","28px");
		fontsize1.addItem("29px","29px");
		fontsize1.addItem("30px","30px");
		fontsize1.addItem("31px","31px");
		fontsize1.addItem("32px","32px");
		fontweight1.addItem("Normal","Normal");
		fontweight1.addItem("Bold","Bold");
		// Restoring a saved field: the font row gives indexes in columns 0 to 2, values in 3 to 5,
		// width in 6, alignment index in 7 and alignment value in 8. A null width leaves the width
		// box empty and the label unsized.
		if(query_rightclick==1)
		{
			RemoteServerRead reader=new RemoteServerRead();
			HashMap reqInfo=new HashMap();
			reqInfo.put("ajax_id","preprint_dtl_font");
			reqInfo.put("MASTER_ID",masterid);
			reqInfo.put("DTL_SECTION",Integer.toString(hdr_footer));
			reqInfo.put("ID",Integer.toString(id));
			reqInfo.put("LABEL_VALUE",Integer.toString(label_value));
			reqInfo.put("limit","-1");
			Result rr=reader.getResult(reqInfo);
			ArrayList row=rr.getData();
			int rowsize=row.size();
			for(int k=0;k<rowsize;k++)
			{
				ArrayList row1=(ArrayList) row.get(k);
				fontstyle1.setSelectedIndex(Integer.parseInt((String) row1.get(0)));
				fontsize1.setSelectedIndex(Integer.parseInt((String) row1.get(1)));
				fontweight1.setSelectedIndex(Integer.parseInt((String) row1.get(2)));
				if(row1.get(6)!=null)
				{
					fontwidthtb.setText( ((String)row1.get(6)).replace("px","") );
					DOM.setStyleAttribute(lblcaption.getElement(), "width" ,(String)row1.get(6));
				}
				fontalign1.setSelectedIndex(Integer.parseInt((String) row1.get(7)));
				DOM.setStyleAttribute(lblcaption.getElement(), "fontFamily" ,(String)row1.get(3));
				DOM.setStyleAttribute(lblcaption.getElement(), "fontSize" ,(String)row1.get(4));
				DOM.setStyleAttribute(lblcaption.getElement(), "fontWeight" ,(String)row1.get(5));
				DOM.setStyleAttribute(lblcaption.getElement(), "textAlign" ,(String)row1.get(8));
			}
		}
		// A new field starts at 12px so the list matches the defaults in its insert.
		if(query_rightclick==2)
		{
			fontsize1.setSelectedIndex(4);
		}
		// Opening the settings closes the field's menu and places the popup to the right of the
		// label, at its top.
		settings.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event) 
			{
				HTML sender=(HTML)event.getSource();
				Label l=(Label)hdrlabeldeletemap.get(sender);
				PopupPanel p=(PopupPanel)hdrlabeldelete.get(l);
				p.hide();
				PopupPanel showpp=(PopupPanel)hdrlabelsettingmap.get(sender);
		        showpp.setPopupPosition(l.getAbsoluteLeft()+l.getOffsetWidth(),l.getAbsoluteTop());
		        showpp.show();
			}
		 });
		vp.setSpacing(2);
        vp.setSize("100","50");
        vp.setStyleName("gwt-panel_borderbprint");
        if(label_value==1)
		{
			vp.add(rename);
		}
        vp.add(delete);
        vp.add(settings);
		hdrlabeldelpanel.setWidget(vp);
		hdrlabeldelpanel.setAnimationEnabled(true);
		// A new field (id 0) takes the current counter of its section and kind. A restored field
		// keeps its stored id.
		if(hdr_footer==1 && label_value==1 && id==0)
		{
			headerlabelid.put(lblcaption,Integer.toString(headerlabelcount));
		}
		else if(hdr_footer==1 && label_value==2 && id==0)
		{
			headerlabelid.put(lblcaption,Integer.toString(headervaluecount));
		}
		else if(hdr_footer==3 && label_value==1 && id==0)
		{
			headerlabelid.put(lblcaption,Integer.toString(footerlabelcount));
		}
		else if(hdr_footer==3 && label_value==2 && id==0)
		{
			headerlabelid.put(lblcaption,Integer.toString(footervaluecount));
		}
		else if(hdr_footer==2 && label_value==2 && id==0)
		{
			headerlabelid.put(lblcaption,Integer.toString(detailvaluecount));
		}
		else if(hdr_footer==2 && label_value==1 && id==0)
		{
			headerlabelid.put(lblcaption,Integer.toString(detaillabelcount));
		}
		else
		{
			headerlabelid.put(lblcaption,Integer.toString(id));
		}
		// The first saved position is recorded so the first key-up or mouse-out writes only if the
		// field really moved. New fields record the section centre they were placed at.
		if(hdr_footer==1)
		{
			if(query_rightclick==2)
			{
				headerlabelmove.put(lblcaption,Integer.toString(main1.getOffsetWidth()/2) +" - " +Integer.toString(main1.getOffsetHeight()/2));
			}
			else
			{
				headerlabelmove.put(lblcaption,Integer.toString(positionx)+" - "+Integer.toString(positiony));
			}
		}
		else if(hdr_footer==2)
		{
			if(query_rightclick==2)
			{
				headerlabelmove.put(lblcaption,Integer.toString(main2.getOffsetWidth()/2) +" - " +Integer.toString(main2.getOffsetHeight()/2));
			}
			else
			{
				headerlabelmove.put(lblcaption,Integer.toString(positionx)+" - "+Integer.toString(positiony));
			}
		}
		else if(hdr_footer==3)
		{
			if(query_rightclick==2)
			{
				headerlabelmove.put(lblcaption,Integer.toString(main3.getOffsetWidth()/2) +" - " +Integer.toString(main3.getOffsetHeight()/2));
			}
			else
			{
				headerlabelmove.put(lblcaption,Integer.toString(positionx)+" - "+Integer.toString(positiony));
			}
		}
		// Captions and data values get different styles so the two kinds can be told apart on the
		// design tab.
		if(label_value==1)
		{
			lblcaption.setStyleName("gwt-Labeldtlbprintlbl");
		}
		else if(label_value==2)
		{
			lblcaption.setStyleName("gwt-Labeldtlbprintval");
		}

		
		// Each field is draggable only within its own section's boundary panel.
		if(hdr_footer==1)
		{
			dragController1.makeDraggable(lblcaption);
		}
		else if(hdr_footer==2)
		{
			dragController2.makeDraggable(lblcaption);
		}
		else if(hdr_footer==3)
		{
			dragController3.makeDraggable(lblcaption);
		}
		disableContextMenu(lblcaption.getElement());
		// Leaving any field clears both right-click flags, so the section menus can open again. If
		// the field is selected, the hidden box is moved to where the label was dragged, given
		// focus again, and the new position is saved when it differs.
		lblcaption.addMouseOutHandler(new MouseOutHandler()
		{
			public void onMouseOut(MouseOutEvent event) 
			{
				popupalreadyopen=0;
				detailpopalreadyopen=0;
				Label sender=(Label)event.getSource();
				TextBox localhiddenbox=(TextBox)labeltexthmap.get(sender);
				String borderstyle=DOM.getStyleAttribute(sender.getElement(), "border");
				// The comparison uses the exact border string set on click, so changing either
				// style string breaks the selection test.
				if("1px dashed black".equalsIgnoreCase(borderstyle))
				{
					int positionxvalue=0;
					int positionyvalue=0;
					if(labelhdrfootermap.get(sender).toString().equals("1"))
					{
						positionxvalue=sender.getAbsoluteLeft()-11;
						positionyvalue=sender.getAbsoluteTop()-11-25-22;
						lovbase1.add(localhiddenbox, positionxvalue, positionyvalue);
						localhiddenbox.setFocus(true);
					}
					else if(labelhdrfootermap.get(sender).toString().equals("2"))
					{
						positionxvalue=sender.getAbsoluteLeft()-11+3;
						positionyvalue=sender.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22)+3;
						lovbase2.add(localhiddenbox, positionxvalue, positionyvalue);
						localhiddenbox.setFocus(true);
					}
					else if(labelhdrfootermap.get(sender).toString().equals("3"))
					{
						positionxvalue=sender.getAbsoluteLeft()-11;
						positionyvalue=sender.getAbsoluteTop()-11-((Integer.parseInt(main1height)+25+22)+Integer.parseInt(main2height));
						lovbase3.add(localhiddenbox, positionxvalue, positionyvalue);
						localhiddenbox.setFocus(true);
					}
					if(!(headerlabelmove.get(sender).equals(positionxvalue+" - "+positionyvalue)))
					{
						ArrayList updatequery =new ArrayList();
						String query="UPDATE MED_BATCHPRINT_DTL SET POSITIONX="+positionxvalue+",POSITIONY="+positionyvalue+" WHERE OB_ID=? AND DTL_SECTION="+labelhdrfootermap.get(sender)+" AND ID="+headerlabelid.get(sender)+" AND LABEL_VALUE="+hdrlabeldeletemap.get(sender);
						updatequery.clear();
						updatequery.add(query);
						Map res;
						HashMap servupdate=new HashMap();
						servupdate.put("queries",updatequery);
						servupdate.put("params",masteridparams);
						res = rswrite.write(servupdate);
						String err = (String) res.get("error");
						if (GWTUtil.isNonNullString(err)) 
						{
							Window.alert(err);
						}
						headerlabelmove.put(sender,positionxvalue+" - "+positionyvalue);
					}
				}
			}
		});
		// A right-click on a field shows its own menu and closes the section menus. The flags it
		// sets stop the section handler, which receives the same press as it bubbles up, from
		// opening the section menu.
		lblcaption.addMouseDownHandler(new MouseDownHandler(){
			public void onMouseDown(MouseDownEvent event)
			{
				if(event.getNativeEvent().getButton()==NativeEvent.BUTTON_RIGHT)
				{
					Label sender=(Label)event.getSource();
					PopupPanel localpopuppanel=(PopupPanel)hdrlabeldelete.get(sender);
					localpopuppanel.setPopupPosition(sender.getAbsoluteLeft()+sender.getOffsetWidth(),sender.getAbsoluteTop());
					headerbox.hide();
					footerbox.hide();
					detailbox.hide();
					popupalreadyopen=1;
					if(labelhdrfootermap.get(sender).toString().equals("2"))
					{
						detailpopalreadyopen=1;
					}
					localpopuppanel.show();
				}		
			}
		});
		// The new field's position is read from the label after it was placed. The row is then
		// inserted with default font settings: Arial, 12px, Normal, indexes 0/4/0, width 100px,
		// left alignment index 0.
		if(query_rightclick==2)
		{
			int positionxvalue=0;
			int positionyvalue=0;
			if(hdr_footer==1)
			{
				positionxvalue=lblcaption.getAbsoluteLeft()-11;
				positionyvalue=lblcaption.getAbsoluteTop()-11-25-22;
			}
			else if(hdr_footer==2)
			{
				positionxvalue=lblcaption.getAbsoluteLeft()-11+3;
				positionyvalue=lblcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22)+3;
			}
			else if(hdr_footer==3)
			{
				positionxvalue=lblcaption.getAbsoluteLeft()-11;
				positionyvalue=lblcaption.getAbsoluteTop()-11-(Integer.parseInt(main1height)+25+22+Integer.parseInt(main2height));
			}
			ArrayList insertquery =new ArrayList();
			String query="INSERT INTO MED_BATCHPRINT_DTL(OB_ID,LABEL_NAME,DTL_SECTION,POSITIONX,POSITIONY,ID,LABEL_VALUE,FONT_STYLE,FONT_SIZE,FONT_WEIGHT,FONT_STYLE_ID,FONT_SIZE_ID,FONT_WEIGHT_ID,FONT_WIDTH,FONT_ALIGN,FONT_ALIGN_ID)  VALUES(?,'"+s.replace("'","''")+"',"+labelhdrfootermap.get(lblcaption)+","+positionxvalue+","+positionyvalue+","+headerlabelid.get(lblcaption)+","+hdrlabeldeletemap.get(lblcaption)+",'Arial','12px','Normal',0,4,0,'100px','left',0)";
			insertquery.clear();
			insertquery.add(query);
			Map res;
			HashMap servupdate=new HashMap();
			servupdate.put("queries",insertquery);
			servupdate.put("params",masteridparams);
			res = rswrite.write(servupdate);
			String err = (String) res.get("error");
			if (GWTUtil.isNonNullString(err)) 
			{
				Window.alert(err);
			}
		}
		// Counters move on only after the insert has used the current value, and only for new
		// fields.
		if(hdr_footer==1 && label_value==1 && id==0)
		{
			headerlabelcount++;
		}
		else if(hdr_footer==1 && label_value==2 && id==0)
		{
			headervaluecount++;
		}
		else if(hdr_footer==3 && label_value==1 && id==0)
		{
			footerlabelcount++;
		}
		else if(hdr_footer==3 && label_value==2 && id==0)
		{
			footervaluecount++;
		}
		else if(hdr_footer==2 && label_value==2 && id==0)
		{
			detailvaluecount++;
		}
		else if(hdr_footer==2 && label_value==1 && id==0)
		{
			detaillabelcount++;
		}
	}
	/**
	 * Rebuilds the header palette from hdrvaluesrow. It clears both panels first, so calling it
	 * again does not duplicate entries.
	 */
	private void gethdrvalueinsert()
	{
		hdrvaluesvp1.clear();
		hdrvaluesvp.clear();
		HorizontalPanel hpheader=new HorizontalPanel();
		hpheader.setWidth("160");
		hpheader.setHeight("25");
		hpheader.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		hpheader.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		Label header =new Label("Header Columns");
		header.setStyleName("gwt-Labelfont");
		hpheader.setStyleName("gwt-panel_dtl");
		hpheader.add(header);
		hdrvaluesvp1.add(hpheader);
		for(int k=0;k<hdrvaluesrow.size();k++)
		{
			ArrayList row1=(ArrayList) hdrvaluesrow.get(k);
			// Underscores become spaces and each word is title-cased. Each word is added with a
			// space in front, so "PATIENT_NAME" becomes " Patient Name" and the leading space is
			// trimmed when the field is created.
			String name=((String)row1.get(0)).replaceAll("_"," ");
			String[] transactionname;
			transactionname = name.trim().split(" +");
			String caption="";
			for(int i=0;i<transactionname.length;i++)
			{
				transactionname[i]=transactionname[i].toUpperCase();
				char firstchar=transactionname[i].charAt(0);
				transactionname[i]=firstchar+transactionname[i].toLowerCase().substring(1);
			}
			for(int i=0;i<transactionname.length;i++)
			{
				caption=caption+" "+transactionname[i];
			}
			final Label hdrvalue=new Label(caption);
			hdrvalue.setStyleName("gwt-Labeldtl");
			disableContextMenu(hdrvalue.getElement());
			// Pressing an entry inserts that column as a new header value at the section centre.
			// The second handler then rebuilds the palette, so the entry reappears and the same
			// column can be placed more than once.
			hdrvalue.addMouseDownHandler(new MouseDownHandler(){
				public void onMouseDown(MouseDownEvent event) 
				{
					Label sender=(Label)event.getSource();
					getlabelvaluesinsert(sender.getText(),1,2,2,0,0,0);
					sender.setVisible(false);
					dragController1.makeDraggable(sender);
				}
				});
			hdrvaluesvp.add(hdrvalue);
			dragController1.makeDraggable(hdrvalue);
			hdrvalue.addMouseDownHandler(new MouseDownHandler(){
				public void onMouseDown(MouseDownEvent event) 
				{
					gethdrvalueinsert();
				}
				});
		}
		hdrvaluesvp1.add(hdrvaluesvp);
		disableContextMenu(hdrvaluesvp1.getElement());
	}
	/**
	 * Same as the header palette, but built from footervaluesrow and inserting into the footer
	 * section.
	 */
	private void getfootervalueinsert()
	{
		footervaluesvp1.clear();
		footervaluesvp.clear();
		HorizontalPanel hpheader=new HorizontalPanel();
		hpheader.setWidth("160");
		hpheader.setHeight("25");
		hpheader.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		hpheader.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		Label footer =new Label("Footer Columns");
		footer.setStyleName("gwt-Labelfont");
		hpheader.setStyleName("gwt-panel_dtl");
		hpheader.add(footer);
		footervaluesvp1.add(hpheader);
		for(int k=0;k<footervaluesrow.size();k++)
		{
			ArrayList row1=(ArrayList) footervaluesrow.get(k);
			String name=((String)row1.get(0)).replaceAll("_"," ");
			String[] transactionname;
			transactionname = name.trim().split(" +");
			String caption="";
			for(int i=0;i<transactionname.length;i++)
			{
				transactionname[i]=transactionname[i].toUpperCase();
				char firstchar=transactionname[i].charAt(0);
				transactionname[i]=firstchar+transactionname[i].toLowerCase().substring(1);
			}
			for(int i=0;i<transactionname.length;i++)
			{
				caption=caption+" "+transactionname[i];
			}
			final Label hdrvalue=new Label(caption);
			hdrvalue.setStyleName("gwt-Labeldtl");
			disableContextMenu(hdrvalue.getElement());
			hdrvalue.addMouseDownHandler(new MouseDownHandler(){
				public void onMouseDown(MouseDownEvent event) 
				{
					Label sender=(Label)event.getSource();
					// Section 3, value kind, new field: the column is added to the footer at its
					// centre.
					getlabelvaluesinsert(sender.getText(),3,2,2,0,0,0);
					sender.setVisible(false);
					dragController3.makeDraggable(sender);
				}
				});
			footervaluesvp.add(hdrvalue);
			dragController3.makeDraggable(hdrvalue);
			hdrvalue.addMouseDownHandler(new MouseDownHandler(){
				public void onMouseDown(MouseDownEvent event) 
				{
					getfootervalueinsert();
				}
				});
		}
		footervaluesvp1.add(footervaluesvp);
		disableContextMenu(footervaluesvp1.getElement());
	}
	/**
	 * Same as the header palette, but built from detailvaluesrow and inserting into the detail
	 * section.
	 */
	private void getdetailvalueinsert()
	{
		detailvaluesvp1.clear();
		detailvaluesvp.clear();
		HorizontalPanel hpheader=new HorizontalPanel();
		hpheader.setWidth("160");
		hpheader.setHeight("25");
		hpheader.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		hpheader.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		Label detail =new Label("Detail Columns");
		detail.setStyleName("gwt-Labelfont");
		hpheader.setStyleName("gwt-panel_dtl");
		hpheader.add(detail);
		detailvaluesvp1.add(hpheader);
		for(int k=0;k<detailvaluesrow.size();k++)
		{
			ArrayList row1=(ArrayList) detailvaluesrow.get(k);
			String name=((String)row1.get(0)).replaceAll("_"," ");
			String[] transactionname;
			transactionname = name.trim().split(" +");
			String caption="";
			for(int i=0;i<transactionname.length;i++)
			{
				transactionname[i]=transactionname[i].toUpperCase();
				char firstchar=transactionname[i].charAt(0);
				transactionname[i]=firstchar+transactionname[i].toLowerCase().substring(1);
			}
			for(int i=0;i<transactionname.length;i++)
			{
				caption=caption+" "+transactionname[i];
			}
			final Label hdrvalue=new Label(caption);
			hdrvalue.setStyleName("gwt-Labeldtl");
			disableContextMenu(hdrvalue.getElement());
			hdrvalue.addMouseDownHandler(new MouseDownHandler(){
				public void onMouseDown(MouseDownEvent event) 
				{
					Label sender=(Label)event.getSource();
					// Section 2, value kind, new field: the column is added to the detail section
					// at its centre.
					getlabelvaluesinsert(sender.getText(),2,2,2,0,0,0);
					sender.setVisible(false);
					dragController2.makeDraggable(sender);
				}
				});
			detailvaluesvp.add(hdrvalue);
			dragController2.makeDraggable(hdrvalue);
			hdrvalue.addMouseDownHandler(new MouseDownHandler(){
				public void onMouseDown(MouseDownEvent event) 
				{
					getdetailvalueinsert();
				}
				});
		}
		detailvaluesvp1.add(detailvaluesvp);
		disableContextMenu(detailvaluesvp1.getElement());
	}
	/**
	 * Type 1 loads the saved header row into the form and the pixel size strings. Type 2 applies
	 * the entered centimetres to the design tab and saves the header row. Other values do nothing.
	 */
	private void gettab1details(int type)
	{
		if(type==1)
		{
			RemoteServerRead reader1=new RemoteServerRead();
			HashMap reqInfohdr=new HashMap();
			reqInfohdr.put("ajax_id","preprint_hdr");
			reqInfohdr.put("MASTER_ID",masterid);
			reqInfohdr.put("limit","-1");
			Result rr=reader1.getResult(reqInfohdr);
			ArrayList row=rr.getData();
			int rowsize=row.size();
			// The form is filled only when exactly one header row exists. Otherwise the
			// constructor's defaults remain.
			if(rowsize==1)
			{
				ArrayList row1=(ArrayList) row.get(0);
				profilename.setText((String)row1.get(0));
				// Saved sizes are pixels, shown as centimetres via .02646, about 1/37.8, and
				// rounded to two places. For example, 764 px gives 20.21544, shown as 20.22.
				paperwidth.setText(Float.toString(Round(Float.parseFloat(Double.toString(Float.parseFloat((String)row1.get(1))*.02646)),2)));
				paperheight.setText(Float.toString(Round(Float.parseFloat(Double.toString(Float.parseFloat((String)row1.get(2))*.02646)),2)));
				headerheight.setText(Float.toString(Round(Float.parseFloat(Double.toString(Float.parseFloat((String)row1.get(3))*.02646)),2)));
				detailheight.setText(Float.toString(Round(Float.parseFloat(Double.toString(Float.parseFloat((String)row1.get(4))*.02646)),2)));
				footerheight.setText(Float.toString(Round(Float.parseFloat(Double.toString(Float.parseFloat((String)row1.get(5))*.02646)),2)));
				noorrows.setText((String)row1.get(6));
				// The stored indexes are used directly as list positions, so the list items must
				// keep their order.
				printtypelbox.setSelectedIndex(Integer.parseInt((String)row1.get(7)));
				papersizelbox.setSelectedIndex(Integer.parseInt((String)row1.get(8)));
				hdrftrprinttype.setSelectedIndex(Integer.parseInt((String)row1.get(9)));
				noofcopieslbox.setSelectedIndex(Integer.parseInt((String)row1.get(10)));
				// Applies the print-type rules for the loaded value. Default print also locks
				// width and height, as picking a preset size would.
				onChangeL(printtypelbox);
				if(((String)row1.get(7)).equals("0"))
				{
					 paperwidth.setReadOnly(true);
					 paperheight.setReadOnly(true);
				}
				if(((String)row1.get(9)).equals("1"))
				{
					firsttabgrid.getRowFormatter().setVisible(10, true);
				}
				else
				{
					firsttabgrid.getRowFormatter().setVisible(10, false);
				}
				// The raw saved pixel strings size the design panels, which the constructor does
				// right after this returns.
				mainwidth=(String)row1.get(1);
				main1width=(String)row1.get(1);
				main2width=(String)row1.get(1);
				main3width=(String)row1.get(1);
				mainheight=(String)row1.get(2);
				main1height=(String)row1.get(3);
				main2height=(String)row1.get(4);
				main3height=(String)row1.get(5);
			}
		}
		else if(type==2)
		{
			// Centimetres become whole pixels via 37.8 per cm. For example, a width of 20.2 gives
			// 763.56, which rounds to 764.
			mainwidth=Integer.toString((int)Math.round(Float.parseFloat(paperwidth.getText())*37.8));
			main1width=Integer.toString((int)Math.round(Float.parseFloat(paperwidth.getText())*37.8));
			main2width=Integer.toString((int)Math.round(Float.parseFloat(paperwidth.getText())*37.8));
			main3width=Integer.toString((int)Math.round(Float.parseFloat(paperwidth.getText())*37.8));
			mainheight=Integer.toString((int)Math.round(Float.parseFloat(paperheight.getText())*37.8));
			main1height=Integer.toString((int)Math.round(Float.parseFloat(headerheight.getText())*37.8));
			main2height=Integer.toString((int)Math.round(Float.parseFloat(detailheight.getText())*37.8));
			main3height=Integer.toString((int)Math.round(Float.parseFloat(footerheight.getText())*37.8));
			basepanel.setWidth(mainwidth);
			abpanel.setSize(mainwidth,Integer.toString(Integer.parseInt(mainheight)+25) );
			hdrvaluespopup.setPopupPosition(Integer.parseInt(mainwidth)+7,30);
			footervaluespopup.setPopupPosition(Integer.parseInt(mainwidth)+7,30);
			detailvaluespopup.setPopupPosition(Integer.parseInt(mainwidth)+7,30);
			main.setSize(mainwidth,mainheight);
			main1.setSize(main1width,main1height);
			main2.setSize(main2width,main2height);
			main3.setSize(main3width,main3height);
			hdrvaluesvp1.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
			footervaluesvp1.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
			detailvaluesvp1.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
			hdrsp.setAlwaysShowScrollBars(false);
			hdrsp.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
			footersp.setAlwaysShowScrollBars(false);
			footersp.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
			detailsp.setAlwaysShowScrollBars(false);
			detailsp.setSize("160",Integer.toString(Integer.parseInt(mainheight)-4+25));
			// Re-adding the sections moves them to offsets that match the new heights, the same
			// stacking the constructor uses.
			abpanel.add(abpanel1,0,25);
			abpanel.add(abpanel2,0,Integer.parseInt(main1height)+25);
			abpanel.add(abpanel3,0,Integer.parseInt(main1height)+Integer.parseInt(main2height)+25);
			RemoteServerRead reader1=new RemoteServerRead();
			HashMap reqInfohdr=new HashMap();
			reqInfohdr.put("ajax_id","preprint_hdr");
			reqInfohdr.put("MASTER_ID",masterid);
			reqInfohdr.put("limit","-1");
			Result rr=reader1.getResult(reqInfohdr);
			ArrayList row=rr.getData();
			int rowsize=row.size();
			// No header row yet, so one is inserted; otherwise the existing row is updated. Sizes
			// are sent as rounded pixels written through Double.toString, for example 764.0.
			if(rowsize==0)
			{
				ArrayList insertquery =new ArrayList();
				String hdrinsertquery="INSERT INTO MED_BATCHPRINT_HDR(OB_ID,PROFILE_NAME,PAPER_WIDTH,PAPER_HEIGHT,HEADER_HEIGHT,DETAIL_HEIGHT,FOOTER_HEIGHT,NOOFDETAILROWS,PAPERTYPE_ID,PAPERSIZE_ID,PRINTTYPE_ID,NOOFCOPIES) " +
						"VALUES (?,'"+profilename.getText().replace("'","''")+"',"+Double.toString(Math.round(Float.parseFloat(paperwidth.getText())*37.8))+","+Double.toString(Math.round(Float.parseFloat(paperheight.getText())*37.8))+","+Double.toString(Math.round(Float.parseFloat(headerheight.getText())*37.8))+","+Double.toString(Math.round(Float.parseFloat(detailheight.getText())*37.8))+","+Double.toString(Math.round(Float.parseFloat(footerheight.getText())*37.8))+","+noorrows.getText()+","+printtypelbox.getSelectedIndex()+","+papersizelbox.getSelectedIndex()+","+hdrftrprinttype.getSelectedIndex()+","+noofcopieslbox.getSelectedIndex()+")";
				insertquery.clear();
				insertquery.add(hdrinsertquery);
				Map res;
				HashMap servupdate=new HashMap();
				servupdate.put("queries",insertquery);
				servupdate.put("params",masteridparams);
				res = rswrite.write(servupdate);
				String err = (String) res.get("error");
				if (GWTUtil.isNonNullString(err)) 
				{
					Window.alert(err);
				}
				else
				{
					// Only a successful write moves the user on to the design tab. On an error the
					// details tab stays open.
					Window.alert("Saved Succesfully");
					dtp.selectTab(1);
				}
			}
			else
			{
				ArrayList updatequery =new ArrayList();
				String hdrinsertquery="UPDATE MED_BATCHPRINT_HDR SET PROFILE_NAME='"+profilename.getText().replace("'","''")+"',PAPER_WIDTH="+Double.toString(Math.round(Float.parseFloat(paperwidth.getText())*37.8))+",PAPER_HEIGHT="+Double.toString(Math.round(Float.parseFloat(paperheight.getText())*37.8))+",HEADER_HEIGHT="+Double.toString(Math.round(Float.parseFloat(headerheight.getText())*37.8))+",DETAIL_HEIGHT="+Double.toString(Math.round(Float.parseFloat(detailheight.getText())*37.8))+",FOOTER_HEIGHT="+Double.toString(Math.round(Float.parseFloat(footerheight.getText())*37.8))+",NOOFDETAILROWS="+noorrows.getText()+",PAPERTYPE_ID="+printtypelbox.getSelectedIndex()+",PAPERSIZE_ID="+papersizelbox.getSelectedIndex()+",PRINTTYPE_ID="+hdrftrprinttype.getSelectedIndex()+",NOOFCOPIES="+noofcopieslbox.getSelectedIndex()+" WHERE OB_ID=?";
				updatequery.clear();
				updatequery.add(hdrinsertquery);
				Map res;
				HashMap servupdate=new HashMap();
				servupdate.put("queries",updatequery);
				servupdate.put("params",masteridparams);
				res = rswrite.write(servupdate);
				String err = (String) res.get("error");
				if (GWTUtil.isNonNullString(err)) 
				{
					Window.alert(err);
				}
				else
				{
					Window.alert("Saved Succesfully");
					dtp.selectTab(1);
				}
			}
			// The details tab is resized to the new page height plus the 25 px title bar, matching
			// the design tab.
			firsttabmainvp.setSize(mainwidth,Integer.toString(Integer.parseInt(mainheight)+25));
		}
	}
	 /**
	  * Rounds half up to Rpl decimal places by scaling, rounding to an int and scaling back. For
	  * example, 20.21544 with 2 places becomes 2021.544, then 2022, then 20.22. Because the
	  * rounding goes through an int, a scaled value beyond the int range is clamped.
	  */
	 public float Round(float Rval, int Rpl) 
	 {
		 float p = (float)Math.pow(10,Rpl);
		 Rval = Rval * p;
		 return Math.round(Rval)/p;
 	}
}
