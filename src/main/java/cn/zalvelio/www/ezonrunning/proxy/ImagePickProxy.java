package cn.zalvelio.www.ezonrunning.proxy;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick pictures (or other files of a MIME kind) with the system picker and hands
 * back their paths: each picked item is copied into the app's cache first, so callers get plain
 * files. A page that was closed before the answer came gets nothing.
 */
public class ImagePickProxy {

    public interface OnImagePickListener {
        void onPick(List<String> imagePaths, boolean isSelectOriginal);
    }

    private static final ImagePickProxy INSTANCE = new ImagePickProxy();
    private static final String TAG = "ImagePickProxy";

    public static ImagePickProxy getInstance() {
        return INSTANCE;
    }

    /**
     * @param maxCount  how many items may be picked at most
     * @param original  whether the originals are wanted (passed back as picked)
     * @param type      "image", "video" or a full MIME type
     */
    public void pickImage(FragmentActivity activity, OnImagePickListener listener, int maxCount, boolean original, String type) {
        FragmentManager fm = activity.getSupportFragmentManager();
        PickFragment old = (PickFragment) fm.findFragmentByTag(TAG);
        if (old != null) {
            fm.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        PickFragment fragment = new PickFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putInt("max", maxCount);
        args.putBoolean("original", original);
        args.putString("type", type == null || type.contains("/") ? type : type + "/*");
        fragment.setArguments(args);
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    /** Copies a picked item into the cache; null when it cannot be read. */
    static String copyToCache(Context context, Uri uri, int index) {
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + index);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Starts the system picker and turns its answer into file paths. */
    public static class PickFragment extends Fragment {
        private static final int REQUEST_PICK = 3301;
        OnImagePickListener listener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                return;
            }
            Bundle args = requireArguments();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(args.getString("type") == null ? "image/*" : args.getString("type"));
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, args.getInt("max", 1) > 1);
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) {
                return;
            }
            List<String> paths = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                int max = requireArguments().getInt("max", 1);
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                        String path = copyToCache(requireContext(), clip.getItemAt(i).getUri(), i);
                        if (path != null) {
                            paths.add(path);
                        }
                    }
                } else if (data.getData() != null) {
                    String path = copyToCache(requireContext(), data.getData(), 0);
                    if (path != null) {
                        paths.add(path);
                    }
                }
            }
            if (listener != null) {
                listener.onPick(paths, requireArguments().getBoolean("original"));
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
