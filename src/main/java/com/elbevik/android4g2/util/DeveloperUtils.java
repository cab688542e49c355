/*
 * Holds three independent developer helpers that share no state. One copies the app database file
 * to the external storage root. One sets the update library's static settings and starts a manual
 * update check. One computes a Base64 SHA digest of the package signing certificate for logging.
 */
package com.elbevik.android4g2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.elbevik.android4g2.application.AppStudio;
import com.trycath.myupdateapklibrary.UpdateApk;
import com.trycath.myupdateapklibrary.UpdateKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeveloperUtils {
    
    private static final String TAG = "DeveloperUtils";
    
    /**
     * 复制数据库到内存卡中
     */
    public static void copyDataBaseToSD() {
        
        // When external storage is not mounted, nothing is copied and nothing is logged.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The "" + concatenation turns the File into its absolute path inside the app's
            // private database directory.
            String path = "" + AppStudio.getInstance().getDatabasePath("ezonrun_v2.db");
            File oldDbFile = new File(path);
            File newDbFile = new File(Environment.getExternalStorageDirectory(), "ezonrun_v2_copy.db");
            
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                // This returns false if the copy already exists. The FileOutputStream then
                // truncates it, so an old copy is overwritten.
                newDbFile.createNewFile();
                inChannel = new FileInputStream(oldDbFile).getChannel();
                outChannel = new FileOutputStream(newDbFile).getChannel();
                // The whole file is sent channel to channel, starting at offset 0, with no buffer
                // loop in Java.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } catch (Exception e) {
                Log.e(TAG, "copy dataBase to SD error.");
                e.printStackTrace();
            } finally {
                // Closing is done in finally, so the file handles are released even when the copy
                // throws.
                try {
                    if (inChannel != null) {
                        inChannel.close();
                    }
                    if(outChannel != null){
                        outChannel.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "file close error.");
                    e.printStackTrace();
                }
                
            }
        }
    }
    
    /**
     * 检查新版本程序
     */
    public static void checkAppVersion(Context context){
        // UpdateKey settings are static, so these values apply to every later use of the update
        // library in this process. The app id is chosen by the InterfaceFactory check.
        UpdateKey.API_TOKEN = "YOUR_API_TOKEN";
        UpdateKey.APP_ID = InterfaceFactory.isReebok() ? "YOUR_REEBOK_APP_ID" : "YOUR_APP_ID";
        UpdateKey.WITH_DIALOG = true;
        UpdateKey.WITH_NOTIFITION = true;
        //设置手动更新
        UpdateApk.setmManualUpdateFlg(true);
        UpdateApk.init(context);
    }
    
    /**
     * Returns the Base64 of the SHA digest of the last signature in the package. Returns "" when
     * the package is not found or SHA is unavailable. Base64.DEFAULT ends the text with a
     * newline.
     */
    public static String showHasKey(Context context) {
        String keyHash = "";
        try {
            int cc = 0;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                cc++;
                MessageDigest md;
                // "SHA" resolves to SHA-1, so each 20-byte digest encodes to 28 Base64 characters
                // before the trailing newline.
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.i("keyHash", "showHasKey = " + keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        return keyHash;
    }
    
}
