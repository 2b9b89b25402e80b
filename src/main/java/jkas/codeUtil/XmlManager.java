package jkas.codeUtil;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jkas.codeUtil.loggers.IdeLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one XML file as a DOM. The parser is not namespace aware, so tags and attributes are read
 * by their prefixed names, such as "android:pathData".
 */
public class XmlManager {
    public static final String TAG = "XmlManager";

    public String path;
    public Document document;

    /** Returns false when the file cannot be read or is not well-formed XML. */
    public boolean initializeFromPath(String path) {
        this.path = path;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
            return document.getDocumentElement() != null;
        } catch (Exception e) {
            IdeLog.e(TAG, path + ": " + e.getMessage());
            document = null;
            return false;
        }
    }

    public Document getDocument() {
        return document;
    }

    public Element getFirstElement() {
        return document.getDocumentElement();
    }

    /** The i-th element with this tag in document order, or null. */
    public Element getElement(String tag, int i) {
        return (Element) document.getElementsByTagName(tag).item(i);
    }

    public ArrayList<Element> getElementsByTagName(String tag) {
        return toElements(document.getElementsByTagName(tag));
    }

    /** The element's direct child elements, in order. */
    public static ArrayList<Element> getAllFirstChildFromElement(Element element) {
        return toElements(element.getChildNodes());
    }

    private static ArrayList<Element> toElements(NodeList nodes) {
        ArrayList<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) list.add((Element) nodes.item(i));
        return list;
    }

    /** Writes the document back to its file. */
    public void saveAllModif() {
        try {
            TransformerFactory.newInstance().newTransformer()
                    .transform(new DOMSource(document), new StreamResult(new File(path)));
        } catch (Exception e) {
            IdeLog.e(TAG, "cannot save " + path + ": " + e.getMessage());
        }
    }
}
