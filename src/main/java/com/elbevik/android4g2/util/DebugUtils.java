/*
 * Loads debug switches from an XML file on external storage into a static map, then answers flag
 * queries from that map. initDebugParse parses once, guarded by isParsed, and hands the info-log
 * flag to LogPrinter. reinitDebugParse clears the guard to force a fresh read. parse walks
 * pull-parser events: it remembers the element name at each start tag, forgets it at each end tag,
 * and stores the text of the seven recognised names. Until a file has been read the map is empty,
 * so every boolean getter returns false and getDebugWatchtime returns "".
 */
package com.elbevik.android4g2.util;

import android.os.Environment;
import android.text.TextUtils;

import com.zalvelio.sportwatch.com.LogPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DebugUtils {
	
	private static final String debugKey = "debug";
	
	private static final String watchtime = "watchtime";
	
	private static final String openinfolog = "openinfolog";
	
	private static final String openerrorlog = "openerrorlog";
	
	private static final String updatedebug = "updatedebug";
	
	private static final String debugUrlKey = "debugUrl";
	
	private static final String interfacedebug = "interfacedebug";
	
	/**
	 * Built once at class load and points at the root of external storage.
	 */
	private static String filePath = Environment.getExternalStorageDirectory() + File.separator + "ezondebug.xml";

	private static String TRUE = "true";
	private static String FALSE = "false";
	
	/**
	 * Holds the raw element text per key. It is shared by every getter and is never reassigned, so
	 * it is never null.
	 */
	private static Map<String, Object> map = new HashMap<String, Object>();
	private static boolean isParsed = false;
	
	
	public static void initDebugParse()
	{
		if(!isParsed)
		{
			// The flag is set before parsing, so a failed or missing-file parse is not retried
			// until reinitDebugParse is called.
			isParsed = true;
			parse();
			
			LogPrinter.setValue(isOpenInfoLog(), isOpenInfoLog());
		}
	}
	
	public static void reinitDebugParse()
	{
		isParsed = false;
		initDebugParse();
	}
	
	private static Map<String, Object> parse(){
		File file = new File(filePath);
		// A missing file returns before the map is cleared, so the values from an earlier parse
		// stay in effect.
		if(!file.exists()) return null;
        try {
        	map.clear();
        	String name = null;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new FileInputStream(filePath), "UTF_8");
            int event = xmlPullParser.getEventType(); //触发第一个事件
            while (event != XmlPullParser.END_DOCUMENT) {  
                switch (event) {
                    case XmlPullParser.START_TAG:
                        name = xmlPullParser.getName(); //获取解析器当前指向的元素的名称
                        break;
                    case XmlPullParser.END_TAG:
                       	// Text that follows a closing tag is not attributed to the element that
                       	// just closed.
                       	name = null;
                        break;
                    case XmlPullParser.TEXT:
                    	if(debugKey.equals(name) || debugUrlKey.equals(name) || watchtime.equals(name) || 
                    			openinfolog.equals(name) || openerrorlog.equals(name) || updatedebug.equals(name)
                    			|| interfacedebug.equals(name))
                    	{
                    		// The text is stored untrimmed, so "<debug> true </debug>" stores "
                    		// true ", which valid will not match. A repeated element keeps its
                    		// last text.
                    		map.put(name, xmlPullParser.getText());
                    	}
                        break;
                }
                event = xmlPullParser.next();//指向下一个元素
            }
        } catch (Exception e) {
            // On a parse error the map keeps whatever entries were read before the failure.
            e.printStackTrace();
        }
        
        LogPrinter.e(map.toString());
        
		return map;
    }
	
	public static boolean isDebug()
	{
		return valid(debugKey, TRUE);
	}
	
	private static boolean valid(String key, String value)
	{
    	// The match is exact and case-sensitive: "True" or "1" reads as false.
    	return map != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && 
    			map.get(key) != null && value.equals(map.get(key).toString());
    }
	
	public static String getDebugWatchtime()
	{
		// Returns the raw stored text, or "" when the key is absent or empty.
		return map == null ? "" : (map.get(watchtime) != null && !TextUtils.isEmpty(map.get(watchtime).toString()) ? 
								map.get(watchtime).toString() : "");
	}
	
	public static boolean isOpenInfoLog()
	{
		return valid(openinfolog, TRUE);
	}
	
	public static boolean isOpenErrorLog()
	{
		return valid(openerrorlog, TRUE);
	}
	
	public static boolean isOpenUpdateDebug()
	{
		return valid(updatedebug, TRUE);
	}
	
	public static boolean isOpenInterfaceTestDebug()
	{
		return valid(interfacedebug, TRUE);
	}
	
	public static boolean isDebugUrl()
	{
		return valid(debugUrlKey, TRUE);
	}
}
