/*
 * Stand-in for Cordova 2.x's Config (no registry serves Cordova 2.x): reads res/xml/config.xml,
 * its start page (<content src>) and the plugins it registers (<plugin name value>).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Config {

    private static String startPage;
    /** Plugin service name to class name, in the order config.xml gives them. */
    static final Map<String, String> plugins = new LinkedHashMap<String, String>();

    public static void init(Activity activity) {
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        XmlResourceParser xml = activity.getResources().getXml(id);
        plugins.clear();
        try {
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (xml.getName().equals("content")) {
                    startPage = xml.getAttributeValue(null, "src");
                } else if (xml.getName().equals("plugin")) {
                    plugins.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("res/xml/config.xml could not be read", e);
        } finally {
            xml.close();
        }
    }

    public static String getStartUrl() {
        return "file:///android_asset/www/" + startPage;
    }
}
