/*
 * Loads extra dex files from the app's private "dextest" folder and appends their dex elements to
 * the application class loader, so classes in them resolve through the normal loader. Each public
 * install method first sets the paths through init, then loads hack.dex once if it exists, then
 * reads app.propertites to find the named dex file. That file is used only when the file's version
 * property equals the app's versionName. The shared singleton records which names and whether
 * hack.dex were already merged, so repeat calls skip them.
 */
package com.elbevik.android4g2.loader;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DexLoader {


    /**
     * Folder name passed to getDir for the optimized output directory that DexClassLoader needs.
     */
    private   final String APP_DIR_DEX = "dex" ;
    // set by init: the app's own private folder, which no other app can write
    private   String DIR_STORE;
    private   String DIR_STORE_DEX_VERSION;
    private   String HACK_DEX;

    /**
     * Keys read from the properties file: version is compared with the app's versionName, and the
     * other three give dex file names relative to DIR_STORE.
     */
    private   final String DEX_VERSION_KEY = "version";
    private   final String DEX_VERSION_DEXNAME_MOB = "mobDexName";
    private   final String DEX_VERSION_DEXNAME_GOOGLE = "googleDexName";
    private   final String DEX_VERSION_DEXNAME_GAODE = "gaodeDexName";

    private final String DEX_DIR = "test";

    private static DexLoader mInstance;
    private Application application;
    /**
     * State kept across install calls on the singleton; a name is added to loadedDexList after its
     * dex has been passed to loader.
     */
    private boolean hasLoadHack = false;
    private List<String> loadedDexList = new ArrayList<>();
    private DexLoader(){
        System.out.println();
    }

    /**
     * Recomputes all paths on every install call and returns this for chaining, so the fields are
     * set before any attach method reads them.
     */
    private DexLoader init(Application application){
        this.application = application;
        DIR_STORE = application.getDir("dextest", Context.MODE_PRIVATE).getAbsolutePath();
        DIR_STORE_DEX_VERSION = DIR_STORE+ File.separator +"app.propertites" ;
        HACK_DEX = DIR_STORE + File.separator + "hack.dex";
        return this;
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized  DexLoader getInstance(){
        if(mInstance==null){
            mInstance = new DexLoader();
        }
        return mInstance;
    }

    /**
     * A null application returns before any work; the Google and Gaode variants below follow the
     * same pattern with their own property key.
     */
    public static void installMob(Application application){
        if(application==null) return;
        getInstance().init(application).attachMobDex();
    }
    public static void installGoogle(Application application){
        if(application==null) return;
        getInstance().init(application).attachGoogleDex();
    }
    public static void installGaode(Application application){
        if(application==null) return;
        getInstance().init(application).attachGaodeDex();
    }

    /**
     * hack.dex is merged first, so its elements sit in the array ahead of this dex. The validity
     * check runs before the duplicate check, so a missing file returns without touching
     * loadedDexList.
     */
    private void attachMobDex(){
        checkNeedLoadHack();

        String dexPath = getDexFile(DEX_VERSION_DEXNAME_MOB);
        if(!checkFileIsValid(dexPath))
            return;
        if(loadedDexList.contains(DEX_VERSION_DEXNAME_MOB))
            return;
        loader(application,dexPath);
        loadedDexList.add(DEX_VERSION_DEXNAME_MOB);
    }

    /**
     * If hack.dex does not exist, hasLoadHack stays false and later calls try again.
     */
    private synchronized void checkNeedLoadHack(){
        if (!checkFileIsValid(HACK_DEX))
            return;
        if (hasLoadHack){
            return;
        }else {
            loader(application, HACK_DEX);
            hasLoadHack=true;
        }
    }

    private void attachGoogleDex(){
        checkNeedLoadHack();
        String dexPath = getDexFile(DEX_VERSION_DEXNAME_GOOGLE);
        if(!checkFileIsValid(dexPath))
            return;
        if(loadedDexList.contains(DEX_VERSION_DEXNAME_GOOGLE))
            return;
        loader(application,dexPath);
        loadedDexList.add(DEX_VERSION_DEXNAME_GOOGLE);
    }

    private void attachGaodeDex(){
        checkNeedLoadHack();
        String dexPath = getDexFile(DEX_VERSION_DEXNAME_GAODE);
        if(!checkFileIsValid(dexPath))
            return;
        if(loadedDexList.contains(DEX_VERSION_DEXNAME_GAODE))
            return;
        loader(application,dexPath);
        loadedDexList.add(DEX_VERSION_DEXNAME_GAODE);
    }

    /**
     * Returns "" unless external storage is mounted and the stored version matches the app
     * version. If the properties file is missing, FileReader throws an IOException that is
     * printed, props stays empty, and the empty version yields "". Example: version=1.2.0,
     * versionName 1.2.0 and mobDexName=mob.dex give DIR_STORE/mob.dex.
     */
    private String getDexFile(String dexName) {
        String dexPath="";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Properties props = new Properties();
            File propFile = new File(DIR_STORE_DEX_VERSION);
            if (!propFile.exists())
                System.out.println(DIR_STORE_DEX_VERSION + "不存在....");
            try {
                props.load(new FileReader(DIR_STORE_DEX_VERSION));
            } catch (IOException e) {
                e.printStackTrace();
            }
            String dexVersion = props.getProperty(DEX_VERSION_KEY, "");
            String appVersion = getAppVersion();
            System.out.println("appVersion : "+appVersion);
            if(!TextUtils.isEmpty(dexVersion) && !TextUtils.isEmpty(appVersion) && dexVersion.equals( appVersion)){
                dexPath = DIR_STORE + File.separator +  props.getProperty(dexName, "");
            }
        }
        return dexPath;
    }

    /**
     * Returns "" when the package is not found; TextUtils.isEmpty in getDexFile also treats a null
     * versionName as empty.
     */
    private String getAppVersion(){
        PackageManager pm = application.getPackageManager();
        String appVesion="";
        try {
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(),0);
            appVesion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVesion;
    }

    /**
     * True only for a non-empty path that exists on disk.
     */
    private boolean checkFileIsValid(String file){
        return (!TextUtils.isEmpty(file) && new File(file).exists());
    }

    /**
     * Builds a separate DexClassLoader for the file with the app loader as parent, reads both
     * loaders' pathList objects by reflection, and copies the new loader's dex elements into the
     * app's list.
     */
    private void loader(Application application , String dexPath) {
        System.out.println("loader dexPath:"+dexPath);
        ClassLoader appLoader = application.getClassLoader();
        Object appPathList = getPathList(appLoader);
        ClassLoader otherLoader = getOtherClassLoader(dexPath, appLoader);
        Object otherPathList = getPathList(otherLoader);
        mergeDex(appPathList, otherPathList);
    }

    /**
     * Arguments are the dex path, the optimized output directory, the native library search path
     * (also dexPath), and the parent loader.
     */
    private ClassLoader getOtherClassLoader(String dexPath, ClassLoader appLoader) {
        File dir = application.getDir( APP_DIR_DEX, Context.MODE_PRIVATE);
        return new DexClassLoader(dexPath, dir.getAbsolutePath(), dexPath, appLoader);
    }

    /**
     * Reads the private pathList field declared in BaseDexClassLoader; it returns null when
     * reflection throws.
     */
    private Object getPathList( ClassLoader appLoader) {
        Object appPathList = null;
        try {
            Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            appPathList = pathListField.get(appLoader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appPathList;
    }


    private  void otherBefore(){

    }

    /**
     * Builds a new array of the same component type with the app's elements first, then the other
     * loader's, and writes it back into dexElements. Lookup walks this array in order, so existing
     * app classes keep priority. Example: 2 app elements and 1 other give length 3, where indices
     * 0–1 copy app[0..1] and index 2 copies other[0].
     */
    private  void mergeDex(Object appPathList, Object otherPathList)  {
        try {
            Field dexSetField = appPathList.getClass().getDeclaredField("dexElements");
            dexSetField.setAccessible(true);

            Object appDexEle  = dexSetField.get(appPathList);
            Object otherDexEle  = dexSetField.get(otherPathList);

            int otherDexEleLen = Array.getLength(otherDexEle);
            int appDexEleLen = Array.getLength(appDexEle);
            int allLent = otherDexEleLen+appDexEleLen;
            System.out.println("allLent :"+allLent);
            Class localClass = appDexEle.getClass().getComponentType();
            Object newAppDexEle = Array.newInstance(localClass,allLent);

            for(int i = 0 ;i<allLent ;i++){
                if(i < appDexEleLen )
                    Array.set(newAppDexEle,i,Array.get(appDexEle,i));
                else
                    Array.set(newAppDexEle,i,Array.get(otherDexEle,(i-appDexEleLen)));

            }

            int resultLen = Array.getLength(newAppDexEle);
            System.out.println("resultLen :"+resultLen);
            dexSetField.set(appPathList,newAppDexEle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
