package com.priroza.common;

import com.priroza.util.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Adds page index, total and data version to java.util.ArrayList.
 *
 * @param <T> the element type.
 */
public class ArrayPageList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    public ArrayPageList() {
    }

    /**
     * size is the initial capacity; the list still starts empty.
     */
    public ArrayPageList(int size) {
        super(size);
    }

    /**
     * the total count of records.
     */
    private long total;
    /**
     * the current page index.
     */
    private int pageIndex;

    /**
     * the data version.
     */
    private int ver;

    /**
     * pageIndex value meaning no total is counted, with paging.
     */
    public static final int PAGEINDEX_NO_TOTAL_WITH_PAGE = -1;
    /**
     * pageIndex value meaning no paging.
     */
    public static final int PAGEINDEX_NO_PAGE = -2;

    /**
     * The default value of the page size.
     */
    public static final int PAGE_SIZE_DEFAULT = 30;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    /**
     * Returns the xml string of this ArrayPageList.
     *
     * @return the xml string of this ArrayPageList
     */
    public String asXML() {
        return asXML(null);
    }

    /**
     * Returns the xml string of this ArrayPageList.
     * <p>
     * Add sum infomation into the response xml.
     *
     * @param obj can be Element or other Object.
     * @return the xml string of this ArrayPageList
     */
    public String asXML(Object obj) {
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("root");
        // The header values are always written, even if the rows below fail to convert.
        root.addElement("total").addText(total + "");
        root.addElement("pageIndex").addText(pageIndex + "");
        root.addElement("ver").addText(ver + "");
        // A failure adding the summary or the rows becomes a "message" element instead of an
        // exception. If the summary was already added, it stays.
        try {
            if (obj != null) {
                if (obj instanceof Element) {
                    // An Element is attached as is. Any other object goes through object2Xml and
                    // is named after its simple class name.
                    root.add((Element) obj);
                } else {
                    root.add(Convertor.object2Xml(obj));
                }
            }
            // Each row becomes one child of "datas", named after the row's simple class name.
            root.add(Convertor.list2Xml(this, "datas"));
        } catch (Exception e) {
            root.addElement("message").addText("Conver array page list to xml error!");
        }
        // Returns the root element's XML, so no XML declaration is included.
        return root.asXML();
    }

    /**
     * as json .
     *
     * @return JsonObject
     */
    public JsonObject toJson() {
        Gson gson = GsonUtil.getGson();
        // Gson writes a List subclass as a plain array, so total, pageIndex and ver are not in
        // this tree and are added beside it.
        JsonElement jsonTree = gson.toJsonTree(this);
        JsonObject jsonObject = new JsonObject();
        // The result has the shape {"pageIndex":..,"total":..,"ver":..,"list":[..]}.
        jsonObject.addProperty("pageIndex", this.getPageIndex());
        jsonObject.addProperty("total", this.getTotal());
        jsonObject.addProperty("ver", this.getVer());
        jsonObject.add("list", jsonTree);
        return jsonObject;
    }

    /**
     * toJson .
     *
     * @param outputAttributes outputAttributes.
     * @return JsonObject
     */
    public JsonObject toJson(List<String> outputAttributes) {
        // Same layout as toJson(); only the row fields are limited to outputAttributes.
        Gson gson = GsonUtil.getGson(outputAttributes);
        JsonElement jsonTree = gson.toJsonTree(this);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageIndex", this.getPageIndex());
        jsonObject.addProperty("total", this.getTotal());
        jsonObject.addProperty("ver", this.getVer());
        jsonObject.add("list", jsonTree);
        return jsonObject;
    }

    /**
     * as json .
     *
     * @return String
     */
    public String asJson() {
        return this.toJson().toString();
    }

    /**
     * asJson .
     *
     * @param outputAttributes outputAttributes.
     * @return String
     */
    public String asJson(List<String> outputAttributes) {
        return this.toJson(outputAttributes).toString();
    }
}
