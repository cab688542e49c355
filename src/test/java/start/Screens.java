package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Runs the app's screens under Robolectric as the system would: starts the launcher, lets the main
 * looper and the app's background threads work, and creates each activity the app starts.
 */
public final class Screens {

    private Screens() {
    }

    /** The manifest's launcher activity, created, started and resumed. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        return controller(intent).get();
    }

    /** As start, with the controller that plays the system's part later (e.g. destroys the screen once it finished). */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> controller(Intent intent) throws ClassNotFoundException {
        signed();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The app as installed on a phone, signed: Robolectric's package has no signature. */
    private static void signed() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.signatures == null) {
            info.signatures = new Signature[] {new Signature("308201")};
        }
    }

    /**
     * Lets the app work for up to the given time, as the system would with the screen on: the main
     * looper's clock moves on in small steps (so delayed posts and animators run), the screen is
     * drawn after each step (views that animate in their draw go on), and the app's own threads
     * (database, server calls, timers on the wall clock) get real time. Stops early once an
     * activity of the app was started (system screens, such as the permission request, are passed
     * over) and returns its intent, or null.
     */
    static Intent settle(Activity screen, Duration upTo) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Canvas display = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (long ms = 0; ms < upTo.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            if (screen != null && !screen.isFinishing()) {
                screen.getWindow().getDecorView().draw(display);
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The dialog on top of the screen, if one shows. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Writes what shows (the activity and a dialog over it) as name.png and its texts as name.txt. */
    static void write(Activity activity, File dir, String name) throws IOException {
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Dialog d = dialog();
        StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
        tree(root, "  ", text);
        if (d != null) {
            text.append("dialog ").append(d.getClass().getName()).append('\n');
            tree(d.getWindow().getDecorView(), "  ", text);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
            out.write(text.toString().getBytes("UTF-8"));
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (d != null) {
            View top = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The visible views, one a line: class, id name and text. */
    static void tree(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
