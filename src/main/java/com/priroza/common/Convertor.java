/*
 * Converts between dom4j XML and Java beans, lists, sets and maps by reflection. Reading goes from
 * xml2List to xml2Object, which fills the simple-typed declared fields from attributes or child
 * elements. Writing goes from list2Xml to object2Xml, which turns each bean property into a CDATA
 * child. isSimpleType decides by class-name prefix which values are written as text, and
 * java.util.Date values are formatted as yyyy-MM-dd HH:mm:ss.
 */
package com.priroza.common;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.LogFactoryImpl;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 转换类.
 */
public class Convertor {
    private static Log log = LogFactoryImpl.getLog(Convertor.class);

    /**
     * xml转换成list.
     *
     * @param xml   xml
     * @param clazz 类名
     * @return List<Object>
     * @throws Exception Exception
     */
    public static List<Object> xml2List(String xml, Class clazz) throws Exception {
        log.debug("the xml to convert:" + xml);
        // doctype declarations are rejected to keep external entities out
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // With the doctype feature set, input that carries a DOCTYPE makes read throw instead of
        // being parsed.
        Document document = reader.read(new StringReader(xml));
        return xml2List(document.getRootElement(), clazz);
    }

    /**
     * xml转换成list.
     *
     * @param parentElem parentElem
     * @param clazz      类名
     * @return List<Object>
     * @throws Exception Exception
     */
    public static List<Object> xml2List(Element parentElem, Class clazz) throws Exception {
        List<Object> result = new ArrayList<Object>();
        // Only direct children are iterated, each becoming one object in document order; a parent
        // with no children gives an empty list.
        Iterator it = parentElem.elementIterator();
        while (it.hasNext()) {
            Element elem = (Element) it.next();
            result.add(xml2Object(elem, clazz));
        }
        return result;
    }

    /**
     * xml转换成object.
     *
     * @param elem  xml
     * @param clazz 类名
     * @return Object
     * @throws Exception Exception
     */
    public static Object xml2Object(Element elem, Class clazz) throws Exception {
        // With a null clazz, the element name must be a fully qualified class name, e.g. an
        // element named com.x.Person loads com.x.Person. The class needs a public no-argument
        // constructor for newInstance.
        if (clazz == null) {
            clazz = Class.forName(elem.getName());
        }
        Object obj = clazz.newInstance();
        // getDeclaredFields covers only fields declared in clazz itself, so inherited fields are
        // never filled.
        Field fields[] = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            String fieldValue = null;
            // An attribute wins over a child element of the same name; a field that matches
            // neither stays at its default.
            if (elem.attribute(field.getName()) != null) {
                fieldValue = elem.attributeValue(field.getName());
            } else if (elem.element(field.getName()) != null) {
                fieldValue = elem.elementText(field.getName());
            }
            if (fieldValue != null) {
                log.debug(field.getName() + "===" + fieldValue);
                // Fields of non-simple type, such as lists or nested beans, are skipped; BeanUtils
                // converts the text to the field type through its setter.
                if (isSimpleType(field.getType().getName())) {
                    BeanUtils.setProperty(obj, field.getName(), fieldValue);
                }
            }
        }
        log.debug(" the obj has setted value : " + obj);
        return obj;
    }

    /**
     * list转换成xml.
     *
     * @param list list
     * @return Element
     * @throws Exception Exception
     */
    public static Element list2Xml(List list) throws Exception {
        return list2Xml(list, null);
    }

    /**
     * list转换成xml.
     *
     * @param list    list
     * @param rootName 根节点名称
     * @return Element
     * @throws Exception Exception
     */
    public static Element list2Xml(List list, String rootName) throws Exception {
        Document document = DocumentHelper.createDocument();
        // A null or empty rootName falls back to root; each item is written by object2Xml under
        // its own simple class name.
        if (StringUtils.isEmpty(rootName)) rootName = "root";
        Element root = document.addElement(rootName);
        Object obj;
        for (int i = 0; i < list.size(); i++) {
            obj = list.get(i);
            root.add(object2Xml(obj, null));
        }
        return root;
    }

    /**
     * list转换成xml.
     *
     * @param set      set
     * @param rootName 根节点名称
     * @return Element
     * @throws Exception Exception
     */
    public static Element list2Xml(Set set, String rootName) throws Exception {
        // A null set is treated as empty, which gives just the root element.
        if (set == null) {
            set = new HashSet();
        }
        Document document = DocumentHelper.createDocument();
        if (StringUtils.isEmpty(rootName)) rootName = "root";
        Element root = document.addElement(rootName);
        Object obj;
        boolean baseType = false;
        if (set.size() > 0) {
            // Only the first element decides whether the whole set is written as e elements
            // holding CDATA values or as objects, so every element is written in the first
            // element's style.
            obj = set.iterator().next();
            if (obj instanceof Long || obj instanceof Integer || obj instanceof Float || obj instanceof Double || obj instanceof Short || obj instanceof String) {
                baseType = true;
            }
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            obj = it.next();
            if (baseType) root.addElement("e").addCDATA(String.valueOf(obj));
            else root.add(object2Xml(obj, null));
        }
        return root;
    }

    /**
     * obj转换成xml.
     *
     * @param entity entity
     * @return Element
     * @throws Exception Exception
     */
    public static Element object2Xml(Object entity) throws Exception {
        return object2Xml(entity, null);
    }

    /**
     * obj转换成xml.<br>
     * <p>
     * 主要步骤: <br>
     * 1. 根据传入的entity,用PropertyUtils.describe以map的方式取得所有fields<br>
     * 2. 对于value为null的field,以空节点输出..<br>
     * 3. 对于value为简单类型,以节点输出, value值输出为CDATA. <br>
     * 4. 对于所有fields输出完毕，返回根元素 <br>
     *
     * @param entity      entity
     * @param entityAlias entityAlias
     * @return Element
     * @throws Exception Exception
     */
    public static Element object2Xml(Object entity, String entityAlias) throws Exception {
        log.debug("object which convert to xml:" + entity.toString());

        String className = entity.getClass().getName();
        String rootName = null;
        if (entityAlias == null) {
            // Without an alias, the root takes the simple class name, e.g.
            // com.priroza.system.entity.SessionUser gives SessionUser.
            rootName = className.substring(className.lastIndexOf(".") + 1);
        } else {
            rootName = entityAlias;
        }

        Document document = DocumentHelper.createDocument();
        Element root = document.addElement(rootName);
        Map map = null;
        // A Map is used as is; any other bean is described by its getters into a map of property
        // names to values.
        if (entity instanceof Map) map = (Map) entity;
        else map = PropertyUtils.describe(entity);
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object obj = map.get(key);

            if (obj == null) {
                // Null values become empty elements, except under null or empty keys, which are
                // dropped because they cannot name an element.
                if (key == null || "".equals(key)) {
                    continue;
                }
                //输出空节点..
                root.addElement(key.toString());
                continue;
            }
            String propertyType = obj.getClass().getName();
            // PropertyUtils.describe includes the class property that comes from getClass, so it
            // is skipped here.
            if (key.toString().equals("class")) continue;
            if (isSimpleType(propertyType)) { //判断是否为简单类型
                String propertyValue = "";
                // The date check is by class name, so a java.sql.Timestamp, though it is a Date,
                // is written by toString rather than in the yyyy-MM-dd HH:mm:ss format.
                if (propertyType.startsWith("java.util.Date")) {
                    propertyValue = PublicUtils.formatUtilDate((Date) obj, "yyyy-MM-dd HH:mm:ss");
                } else {
                    propertyValue = obj.toString();
                }
                root.addElement(key.toString()).addCDATA(propertyValue);
            } else { //非简单类型在不确定输出的情况下,以空标签输出
                root.addElement(key.toString());
            }
        }
        log.debug(" output xml is :\n" + root.asXML());
        return root;
    }


    /**
     * map转换成options.
     *
     * @param entity map of option value to label
     * @return Element
     * @throws Exception Exception
     */
    public static Element map2Options(Map<Object, Object> entity) throws Exception {
        // Each entry becomes an object element holding value (the key) and label (the map value);
        // every map value must be non-null because its class is read.
        String rootName = "options";
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement(rootName);

        String propertyValue;
        Iterator<Object> it = entity.keySet().iterator();

        while (it.hasNext()) {
            Object key = it.next();
            Object obj = entity.get(key);
            String propertyType = obj.getClass().getName();
            propertyValue = null;
            if (propertyType.startsWith("java.util.Date")) {
                propertyValue = PublicUtils.formatUtilDate((Date) obj, "yyyy-MM-dd HH:mm:ss");
            } else {
                propertyValue = obj.toString();
            }

            Element objElem = root.addElement("object");
            objElem.addElement("value").addCDATA(key.toString());
            objElem.addElement("label").addCDATA(propertyValue);
        }
        return root;
    }

    /**
     * Unlike object2Xml, this writes non-simple values too, as their toString in CDATA; obj must
     * not be null because its class is read.
     */
    public static void addProperty(Element e, String name, Object obj) {
        String propertyType = obj.getClass().getName();
        if (isSimpleType(propertyType)) { //判断是否为简单类型
            String propertyValue = "";
            if (propertyType.startsWith("java.util.Date")) {
                propertyValue = PublicUtils.formatUtilDate((Date) obj, "yyyy-MM-dd HH:mm:ss");
            } else {
                propertyValue = obj.toString();
            }
            e.addElement(name).addCDATA(propertyValue);
        } else { //非简单类型以toString输出
            e.addElement(name).addCDATA(obj.toString());
        }
    }

    public static Element set2Options(Set<String> entitys, String optionsName) throws Exception {
        // Each string serves as both value and label; a null optionsName gives the root name
        // options.
        String rootName = optionsName == null ? "options" : optionsName;
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement(rootName);

        String propertyValue;
        Iterator<String> it = entitys.iterator();

        while (it.hasNext()) {
            String key = it.next();
            propertyValue = key;

            Element objElem = root.addElement("object");
            objElem.addElement("value").addCDATA(key);
            objElem.addElement("label").addCDATA(propertyValue);
        }
        return root;
    }

    /**
     * Prefix test on the class name: java.lang.Integer and java.sql.Timestamp pass, while
     * java.util.List and nested beans do not.
     */
    private static boolean isSimpleType(String propertyType) {
        return (propertyType.startsWith("java.lang.")
                || propertyType.startsWith("java.util.Date")
                || propertyType.startsWith("java.math.BigDecimal")
                || propertyType.startsWith("java.sql."));
    }
}
