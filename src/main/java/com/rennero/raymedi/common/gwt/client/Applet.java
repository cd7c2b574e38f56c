/*
 * Widget that writes the browser-specific markup for loading a Java applet, chosen in the
 * constructor from GWTUtil's browser and platform checks. On Mac it writes an APPLET tag as an
 * HTML string. Other non-IE browsers get DOM-built object and embed elements. Internet Explorer
 * off Mac gets an object/comment/embed HTML string. Only the DOM-built branch routes parameters
 * through setAttribute, so only there can getAttribute and removeAttribute see them later.
 */
package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Creates HTML code for displaying an applet.
 * Applet html changes for each specific browsers.
 */
public class Applet extends HTML implements HasName {


    /**
     * Parameter name to value. It is filled only by setAttribute.
     */
    HashMap param_map = new HashMap();
    /**
     * Parameter name to the param element appended under obj_element, so that removeAttribute can
     * detach it.
     */
    HashMap param_ele = new HashMap();
    private String name;

    /**
     * These elements are created for every instance, but only the non-IE, non-Mac branch attaches
     * them to the widget.
     */
    Element obj_element = DOM.createElement("object");
    Element embed_element = DOM.createElement("embed");
    Element applet_element = DOM.createElement("applet");
    Element code_element = DOM.createElement("param");
    Element archive_element = DOM.createElement("param");
    Element archivecache_element = DOM.createElement("param");
    Element archiveversion_element = DOM.createElement("param");
    Element codebaselookup = DOM.createElement("param");
    Element cacheOption = DOM.createElement("param");
    static int count = 0;

   

            /**
             * Passes an empty version, which the main constructor replaces with
             * BuildConstant.applet_version anyway.
             */
            public Applet(String n,String code,String archive,int width,int height,Map params){
    this(n,code,archive,"",width,height,params);
}

    /**
     * Created applet with parameters.
     * @param n      applet name
     * @param code   class name
     * @param archive jar file
     * @param width   display width
     * @param height  display height
     * @param ver    ignored, the build's applet version is used for caching in client
     * @param params java content parameters.
     */

    public Applet(String n, String code, String archive,String ver, int width, int height, Map params) {
        name = n;
        ver = BuildConstant.applet_version; // always the build's applet version
        // Internet Explorer on a Mac also takes this branch, since the Mac check wins over the
        // browser check.
        if (!GWTUtil.isInternetExplorer() || GWTUtil.isMACPlatform())  {

            if(GWTUtil.isMACPlatform()){
                // Mac path: the whole APPLET tag is one string, and the given width and height are
                // not used (the size is fixed at 0).
                String objectParam = "";

                Iterator i = params.keySet().iterator();
                while(i.hasNext()) {
                    String key = (String)i.next();
                    String val = (String)params.get(key);


                    objectParam   +=  "<param name=\"" + key + "\" value=\""
                            + val + "\" >";
                }

                // CODE gets ".class" appended, so code "pkg.Main" becomes CODE = "pkg.Main.class".
                // The build version goes into cache_version.
                String applets =   "  <APPLET  archive=\"" + archive + "\"  "
                                    + " CODE = " +"\""+ code+".class\"" + " NAME = \"" + n + "\""
                                    + " cache_version=\"" + ver
                                    + "\" cache_archive=\""
                                    + archive
                                    + "\"  "
                                + " WIDTH = 0 "
                                + "  HEIGHT= 0  style='position:absolute;top:0px;'> "
                                + objectParam;

                applets = applets + "  </APPLET> ";
                try {                  
                    // A markup failure is reported through GWTUtil.alert rather than thrown, so
                    // the widget is still constructed.
                    setHTML(applets);

                } catch (Exception e) {
                    GWTUtil.alert("Applet Error for MAC ::: ", e);
                }
            }else{
                // The object element is attached to the widget's own element first. Everything
                // else is then added as children of it.
                DOM.appendChild(getElement(), obj_element);
                DOM.setElementAttribute(obj_element, "name", n);
                DOM.setElementAttribute(code_element, "name", "CODE");
                DOM.setElementAttribute(code_element, "value", code + ".class");

                // On Chrome a 0x0 size is raised to 1x1. For example, width 0 and height 0 become
                // 1 and 1, while 0x5 is left unchanged.
                if (GWTUtil.isGoogleChrome()) {
                    if (width == 0 && height == 0) {
                        height = 1;
                        width = 1;
                    }
                }
                // The same width and height are written to both the object and the embed element.
                DOM.setElementAttribute(obj_element, "width", width + "");
                DOM.setElementAttribute(obj_element, "height", height + "");
                DOM.setElementAttribute(obj_element, "classid",
                        "clsid:CAFEEFAC-0016-0000-0000-ABCDEFFEDCBA");
                DOM.setElementAttribute(obj_element, "style", "position:absolute;top:0px;");
                Element el = DOM.createElement("param");
                DOM.setElementAttribute(el, "name", "type");
                DOM.setElementAttribute(el, "value",
                        "application/x-java-applet;version=1.6");
                DOM.appendChild(obj_element, el);
                DOM.appendChild(obj_element, code_element);
                DOM.setElementAttribute(embed_element, "name", n);
                DOM.setElementAttribute(embed_element, "CODE", code + ".class");
                DOM.setElementAttribute(embed_element, "width", width + "");
                DOM.setElementAttribute(embed_element, "height", height + "");
                DOM.setElementAttribute(embed_element, "type",
                        "application/x-java-applet;version=1.6");
                DOM.setElementAttribute(archive_element, "name", "archive");
                DOM.setElementAttribute(archive_element, "value", archive);
                DOM.appendChild(obj_element, archive_element);
                DOM.setElementAttribute(embed_element, "archive", archive);

                // The cache_archive/cache_version pair and codebase_lookup=false are written only
                // when the platform is neither Linux nor Mac. They go on the object as params and
                // on the embed as attributes.
                if (!GWTUtil.isLinuxPlatform() && !GWTUtil.isMACPlatform() ) {
                    DOM.setElementAttribute(archivecache_element, "name",
                            "cache_archive");
                    DOM.setElementAttribute(archivecache_element, "value",
                            archive);
                    DOM.setElementAttribute(archiveversion_element, "name",
                            "cache_version");
                    DOM.setElementAttribute(archiveversion_element, "value", ver);
                    DOM.appendChild(obj_element, archivecache_element);
                    DOM.appendChild(obj_element, archiveversion_element);
                    DOM.setElementAttribute(embed_element, "cache_archive",
                            archive);
                    DOM.setElementAttribute(embed_element, "cache_version",
                            ver);
                    DOM.setElementAttribute(embed_element, "codebase_lookup",
                            "false");
                }
                // The embed is nested inside a COMMENT element within the object. This is the same
                // object/comment/embed layout that the IE string branch writes.
                Element c_el = DOM.createElement("COMMENT");
                DOM.appendChild(c_el, embed_element);
                DOM.appendChild(obj_element, c_el);

                // Each parameter becomes a param child of the object and an attribute of the
                // embed, and is recorded in param_map and param_ele.
                Iterator i = params.keySet().iterator();
                while (i.hasNext()) {
                    String key = (String) i.next();
                    String val = (String) params.get(key);

                    setAttribute(key, val);
                }
            }

        } else {
            // IE path: the markup is built as one string, with the cache parameters added under
            // the same non-Linux, non-Mac rule as the DOM branch.
            String objectParam = "";
            String embedParam = "";

            if (!GWTUtil.isLinuxPlatform() && !GWTUtil.isMACPlatform()) {
                objectParam += " <param name=\"cache_archive\" value=\""
                        + archive + "\" > ";
                objectParam += " <param name=\"cache_version\" value=\""
                        + ver + "\" > ";
                embedParam += " cache_version=\"" + ver
                        + "\" cache_archive=\"" + archive
                        + "\"  ";
            }


            // Each parameter is written twice. For key k and value v this gives <param name="k"
            // value="v" > for the object and k="v" for the embed.
            Iterator i = params.keySet().iterator();
            while(i.hasNext()) {
                String key = (String)i.next();
                String val = (String)params.get(key);


                objectParam   +=  "<param name=\"" + key + "\" value=\""
                        + val + "\" >";
                embedParam += key + "=\"" + val + "\" " ;
            }



            // This branch uses a fixed 0px size and ignores the width and height arguments. It
            // adds MAYSCRIPT to both the object and the embed.
            String applets =  "<object classid=\"clsid:CAFEEFAC-0016-0000-0000-ABCDEFFEDCBA\"  name=\"" + n + "\" "
                                    + " width=\"0px\" height=\"0px\"  style='position:absolute;top:0px;' > "
                                    + " <param name=\"type\" value=\"application/x-java-applet;version=1.6\" > "
                                    + " <param name=\"archive\" value=\"" + archive + "\" > "
                                    + objectParam
                                    + " <param name=\"code\" value=\""+code+".class\" > "
                                    + " <param name=\"MAYSCRIPT\" value=\"true\"> "
                                    + " <comment> "
                                    + " <embed  type=\"application/x-java-applet;version=1.6\"  "
                                    + " archive=\"" + archive + "\"  "
                                    + embedParam + "  "
                                    + " code=\"" + code + ".class\" name=\""+ n + "\" "
                                    + "height=\"0px\" width=\"0px\"  MAYSCRIPT=\"true\" /> "
                                    + " </comment> </object>";
            try {                
                setHTML(applets);
            } catch (Exception e) {
                GWTUtil.alert("Applet Error-3::: ", e);
            }

        }

    }

    /**
     * Creates the param element, records it in both maps, then mirrors the same value as an
     * attribute on the embed element.
     */
    private void setAttribute(String key, String value) {
        Element el = DOM.createElement("param");
        DOM.setElementAttribute(el, "name", key);
        DOM.setElementAttribute(el, "value", value);
        param_ele.put(key, el);
        param_map.put(key, value);
        DOM.appendChild(obj_element, el);
        
        DOM.setElementAttribute(embed_element, key, value);
    }
    /**
     * Returns null for any key that was not set through setAttribute, which includes every
     * parameter in the HTML-string branches.
     */
    public String getAttribute(String key){
        return (String)param_map.get(key);
    }
    /**
     * Undoes setAttribute on all three targets. For a key that was never set, only the map and
     * attribute removals run, and the DOM child removal is skipped.
     */
    public void removeAttribute(String key){
        param_map.remove(key);
        Element el = (Element) param_ele.remove(key);
        if (el != null) {
            DOM.removeChild(obj_element, el);
        }
        DOM.removeElementAttribute(embed_element, key);
    }


    /**
     * Returns the stored name. setName changes only this field, not the name already written into
     * the markup.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
