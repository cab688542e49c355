/*
 * Holds a fixed in-memory table mapping app package names to an Attribute that carries a category
 * ID, plus a second table of display names. Both tables are filled once, in the private
 * constructor of the lazily created single instance. Callers check membership with hasPackage,
 * read the category with getCategoryID, and get a label from getCategoryName, which falls back to
 * the package name itself.
 */
package com.zalvelio.sportwatch.ble.encslib.loader;

import android.content.Context;

import com.zalvelio.sportwatch.ble.encslib.entity.Attribute;

import java.util.HashMap;

public class AttrLoader {
	public static final int CATEGORY_PHONE = 1;
	public static final int CATEGORY_SMS = 4;
	
	private static AttrLoader mInstance;
	private HashMap<String, Attribute> attributes;
	private HashMap<String, String> appNames;
	/**
	 * Ten packages get an Attribute, but the name table lists only nine of them. The package
	 * without a name resolves to its own package string in getCategoryName.
	 */
	private AttrLoader() {
		attributes = new HashMap<String, Attribute>();
		appNames = new HashMap<String, String>();
		attributes.put("com.tencent.mobileqq", new Attribute("com.tencent.mobileqq", 3, 2));
		attributes.put("com.tencent.mm", new Attribute("com.tencent.mm", 5, 2));
		attributes.put("com.twitter.android", new Attribute("com.twitter.android", 10, 2));
		attributes.put("com.facebook.katana", new Attribute("com.facebook.katana", 10, 2));
		attributes.put("com.linkedin.android", new Attribute("com.linkedin.android", 6, 2));
		attributes.put("com.instagram.android", new Attribute("com.instagram.android", 10, 2));
		attributes.put("com.whatsapp", new Attribute("com.whatsapp", 8, 2));
		attributes.put("com.tencent.wework", new Attribute("com.tencent.wework", 10, 2));
		attributes.put("jp.naver.line.android", new Attribute("jp.naver.line.android", 7, 2));
		attributes.put("com.skype.raider", new Attribute("com.skype.raider", 9, 2));
		
		appNames.put("com.tencent.mobileqq", "QQ");
		appNames.put("com.tencent.mm", "Wechat");
		appNames.put("com.twitter.android", "Twitter");
		appNames.put("com.facebook.katana", "Facebook");
		appNames.put("com.linkedin.android", "Linkedin");
		appNames.put("com.instagram.android", "Instagram");
		appNames.put("com.whatsapp", "Whatsapp");
		appNames.put("com.tencent.wework", "Wework");
		appNames.put("com.skype.raider", "Skype");
		
	}
	
    public static AttrLoader getInstance(){
        if (mInstance == null) {
        	mInstance = new AttrLoader();
        }
        return mInstance;
    } 
    
	public void load(Context context) {
    }
	
	public boolean hasPackage(String key) {
		return attributes.containsKey(key);
	}
	
	/**
	 * A package absent from the table yields 0, so callers get 0 rather than an exception or null
	 * for any unlisted package.
	 */
	public int getCategoryID(String packageName) {
		if(hasPackage(packageName)) {
			return attributes.get(packageName).getCategoryID();
		}
		return 0;
	}
	
	public String getCategoryName(String packageName) {
		if(appNames.containsKey(packageName)) {
			return appNames.get(packageName);
		}
		return packageName;
	}
}
