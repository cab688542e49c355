package cn.zalvelio.www.ezonrunning.manager.common;

import android.content.Context;
import android.content.res.AssetManager;

import com.yxy.lib.base.app.LibApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executors;

/**
 * Puts the files the app ships under assets/files into its private files folder, in the
 * background; a file already there is kept.
 */
public class FileCopyManager {

    private static final String ASSET_DIR = "files";

    private static final FileCopyManager instance = new FileCopyManager();

    private FileCopyManager() {
    }

    public static FileCopyManager getInstance() {
        return instance;
    }

    public void copyFiles() {
        Context context = LibApplication.getContext();
        Executors.newSingleThreadExecutor().execute(() -> copyDir(context.getAssets(), ASSET_DIR, context.getFilesDir()));
    }

    private void copyDir(AssetManager assets, String assetPath, File target) {
        String[] names;
        try {
            names = assets.list(assetPath);
        } catch (IOException e) {
            return;
        }
        if (names == null) {
            return;
        }
        for (String name : names) {
            String child = assetPath + "/" + name;
            File out = new File(target, name);
            try (InputStream in = assets.open(child)) {
                if (out.exists()) {
                    continue;
                }
                target.mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                // not a file: a folder
                copyDir(assets, child, out);
            }
        }
    }
}
