/*
 * Passes its arguments unchanged to DexClassLoader, so classes load from the given dex path under
 * the given parent loader.
 */
package com.elbevik.android4g2.application;

import dalvik.system.DexClassLoader;

public class PatchDexLoader extends DexClassLoader {

    public PatchDexLoader(String dexPath, String optimizedDirectory, String libraryPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory,libraryPath, parent);
    }

}
