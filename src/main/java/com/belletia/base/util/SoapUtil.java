/*
 * Posts a SOAP envelope as UTF-8 and flattens the response into a map from each leaf element's
 * local name to its text. Namespace-aware parsing makes the keys come out without prefixes such as
 * soapenv:.
 */
package com.belletia.base.util;

import java.io.*;
import java.net.*;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SoapUtil {

    // 返回响应中每个叶子元素的 本地名--文本；HTTP 错误状态（如 SOAP Fault）时 getInputStream 抛出异常
    public static Map<String,String> postSoapTPG(String url, String xml) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(xml.getBytes("UTF-8"));
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getLocalName returns null, and every key would collapse to
        // null.
        factory.setNamespaceAware(true);
        NodeList nodes;
        try (InputStream in = conn.getInputStream()) {
            // The "*" wildcard lists every element in document order, including Envelope and Body,
            // which the loop below skips as non-leaves.
            nodes = factory.newDocumentBuilder().parse(in).getElementsByTagName("*");
        }
        Map<String,String> map = new HashMap<String,String>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            if (element.getElementsByTagName("*").getLength() == 0) {
                // When two leaves share a local name, the later one wins: two <value> leaves keep
                // only the second text.
                map.put(element.getLocalName(), element.getTextContent());
            }
        }
        return map;
    }
}
