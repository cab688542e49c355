package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import server.StandInServer;
import watch.SimulatedWatch;
import watch.WatchRadio;

/**
 * The program's start in its host, Robolectric (the README's start command; Surefire's default
 * test patterns leave it out of the test run):
 *
 *     mvn -B -ntp test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 *
 * It starts the stand-in server on the address of the setting sportwatch.server and a simulated
 * watch that advertises, launches the activity that the manifest's launcher filter names and
 * follows the screens the app opens, answering as a user who allows what is asked: a dialog with
 * its OK button, the system's permission request by granting all. Each screen is written to
 * target/start/ as NN-Activity.png and NN-Activity.txt (its visible views with their texts, and a
 * dialog over it); the last is the screen the start settles on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        SimulatedWatch watch = new SimulatedWatch("E2", "0001", "C0:11:22:33:44:55");
        new WatchRadio(watch).advertise();
        File out = new File("target/start");
        try {
            Activity screen = Screens.launch();
            for (int n = 1; n <= 8 && screen != null; n++) {
                Intent next = Screens.settle(screen, Duration.ofSeconds(8));
                for (int asked = 0; next == null && asked < 3 && answer(screen); asked++) {
                    next = Screens.settle(screen, Duration.ofSeconds(8));
                }
                String name = String.format("%02d-%s", n, screen.getClass().getSimpleName());
                Screens.write(screen, out, name);
                System.out.println("start: " + new File(out, name + ".png"));
                screen = next != null ? Screens.start(next) : null;
            }
        } finally {
            server.stop();
        }
    }

    /** Answers what the screen asks, as a user who allows it; false when it asks nothing. */
    private boolean answer(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            System.out.println("start: granted " + String.join(", ", asked.requestedPermissions));
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            return true;
        }
        Dialog dialog = Screens.dialog();
        if (dialog == null) {
            return false;
        }
        for (String button : new String[] {"tv_ok", "tv_cancel"}) {
            View view = dialog.findViewById(screen.getResources().getIdentifier(button, "id", screen.getPackageName()));
            if (view != null) {
                System.out.println("start: " + dialog.getClass().getSimpleName() + " answered with " + button);
                view.performClick();
                return true;
            }
        }
        return false;
    }
}
