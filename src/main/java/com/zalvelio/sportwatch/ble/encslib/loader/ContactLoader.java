/*
 * Caches the device contacts as a map from display name to that contact's phone numbers, so an
 * incoming number can be turned into a name. load keeps the application context and fills the map
 * on a new background thread. getPeopleFromContacts scans the map under the same lock the loader
 * takes when inserting. A lookup made before loading finishes sees only the contacts inserted so
 * far, and a miss returns an empty string.
 */
package com.zalvelio.sportwatch.ble.encslib.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ContactLoader {
	private static ContactLoader mInstance;
	/**
	 * Keyed by display name, so two contacts sharing a name keep only the list put last. The map
	 * object itself is the lock shared by the loader thread and lookups.
	 */
	private HashMap<String, ArrayList<String>> contacts;
	private ContactLoader() {
		contacts = new HashMap<String, ArrayList<String>>();
	}
	
    public static ContactLoader getInstance(){
        if (mInstance == null) {
        	mInstance = new ContactLoader();
        }
        return mInstance;
    } 
    
    private Context mContext;
    public void load(Context context) {
		// The application context is stored, so the background query does not hold on to whatever
		// context the caller passed.
		mContext = context.getApplicationContext();
    	new Thread(){
    		public void run() {
    			try {
    				getAllContacts();
    			} catch(Exception e) {
    				e.printStackTrace();
    			}
    		};
    	}.start();
    }
    
    public String getPeopleFromContacts(String numberNeedToBeMatched) {
		synchronized (contacts) {
		Set<String> displayNames = contacts.keySet();
		for (String dispName : displayNames) {
			ArrayList<String> numbers = contacts.get(dispName);
			for (String number : numbers) {
				// PhoneNumberUtils.compare tolerates formatting differences between stored and
				// incoming numbers. The first match in HashMap iteration order wins, and that
				// order is not defined.
				if (PhoneNumberUtils.compare(number, numberNeedToBeMatched)) {
					return dispName;
				}
			}
		}
		}
		return "";
    }
    
    private void getAllContacts() {
        ContentResolver cr = mContext.getContentResolver(); 

        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, 
        			ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        
        if (cur != null) {
            if (cur.moveToFirst()) {  
                int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);  
                int nameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);  
          
                do {  
                    String contactId = cur.getString(idColumn);  
                    String disPlayName = cur.getString(nameColumn);
                    // A zero here skips the per-contact phone query entirely, so such contacts
                    // never enter the map.
                    int phoneCount = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    ArrayList<String> existPhoneNumbers = new ArrayList<String>();
                    if (phoneCount > 0) {
                        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                                        		null, 
                                        		ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, 
                                        		null, 
                                        		null);  
          
                        if (phones.moveToFirst()) {  
                            do {  
                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                
                                existPhoneNumbers.add(phoneNumber);
                            } while (phones.moveToNext());  
                        }
                        // Contacts with no numbers or an empty display name are left out, so they
                        // can never be matched.
                        if(existPhoneNumbers.size() > 0 && (!TextUtils.isEmpty(disPlayName))) {
                        	synchronized (contacts) {
                        		contacts.put(disPlayName, existPhoneNumbers);
                        	}
                        }
                        phones.close();  
                    }  
                } while (cur.moveToNext());  
            }  
            cur.close();  
        }  
    }
}
