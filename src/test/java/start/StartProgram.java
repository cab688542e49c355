package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
 * watch that advertises, launches the manifest's launcher activity and follows the screens the
 * app opens. Each screen is written to target/start/ as NN-Activity.png and NN-Activity.txt (its
 * visible views with their texts, and a dialog over it). A dialog is answered with its cancel
 * button, which lets the start go on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        SimulatedWatch watch = new SimulatedWatch("E2", "0001", "C0:11:22:33:44:55");
        new WatchRadio(watch).advertise();
        File out = new File("target/start");
        try {
            Activity screen = Screens.launch();
            for (int n = 1; n <= 6 && screen != null; n++) {
                Intent next = Screens.settle(screen, Duration.ofSeconds(8));
                String name = String.format("%02d-%s", n, screen.getClass().getSimpleName());
                Screens.write(screen, out, name);
                System.out.println("start: " + new File(out, name + ".png"));
                Dialog dialog = Screens.dialog();
                if (next == null && dialog != null) {
                    int cancel = screen.getResources().getIdentifier("tv_cancel", "id", screen.getPackageName());
                    dialog.findViewById(cancel).performClick();
                    next = Screens.settle(screen, Duration.ofSeconds(8));
                }
                screen = next != null ? Screens.start(next) : null;
            }
        } finally {
            server.stop();
        }
    }
}
