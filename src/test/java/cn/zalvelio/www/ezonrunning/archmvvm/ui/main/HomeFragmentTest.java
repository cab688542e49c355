package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elbevik.android4g2.ui.MsgActivity;
import com.yxy.lib.base.app.LibApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.SignedIn;
import cn.zalvelio.www.database.RunningDatabase;
import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;
import cn.zalvelio.www.ezonrunning.ui.MainActivity;
import cn.zalvelio.www.http.UserManager;

/** The home page's cards show today's sports and the last sport as the sports table holds them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final SignedIn account = new SignedIn("cards@example.com", "secret", "Cards");

    @Before
    public void freshInstall() {
        // The sports table as a fresh install has it
        RunningDatabase.getInstance(LibApplication.getContext()).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM sport_movement");
    }

    private static void sport(String flowId, int type, long start, int metres, int seconds, int kcal) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        SportMovementEntity sport = new SportMovementEntity();
        sport.setFlowId(flowId);
        sport.setUserId(UserManager.getInstance().getUserId());
        sport.setSportType(type);
        sport.setStartTimestamp(start);
        sport.setYear(day.get(Calendar.YEAR));
        sport.setMonth(day.get(Calendar.MONTH) + 1);
        sport.setDay(day.get(Calendar.DAY_OF_MONTH));
        sport.setTotalMetres(metres);
        sport.setDuration(seconds);
        sport.setTotalKcals(kcal);
        DBDaoFactory.getSportMovementDao().insert(sport);
    }

    @Test
    public void todaysSportsAndTheLastSportMakeTheirCards() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        long midnight = today.getTimeInMillis();
        sport("yesterday", SportTypes.SPORT_TYPE_OUTDOOR_RUN, midnight - 3600_000L, 10000, 3600, 700);
        sport("run", SportTypes.SPORT_TYPE_OUTDOOR_RUN, midnight + 60_000L, 5230, 1800, 300);
        sport("treadmill", SportTypes.SPORT_TYPE_INDOOR_RUN, midnight + 120_000L, 3000, 1250, 200);
        sport("ride", SportTypes.SPORT_TYPE_CYCLING, midnight + 180_000L, 12000, 2700, 150);

        View home = home();
        assertEquals("5.23km", text(home, R.id.tv_outdoor));
        assertEquals("20:50", text(home, R.id.tv_indoor));
        assertEquals("12.00km", text(home, R.id.tv_ride));
        assertEquals("650 kcal", text(home, R.id.tv_total_kcal));
        assertEquals("12.00 km", text(home, R.id.tv_distance));
        assertEquals("00:45:00", text(home, R.id.tv_time));
    }

    @Test
    public void anotherAccountsSportsStayOffTheCards() {
        long now = System.currentTimeMillis();
        sport("cards", SportTypes.SPORT_TYPE_OUTDOOR_RUN, now + 60_000L, 5230, 1800, 300);
        // Another account signs in on the phone and runs
        assertEquals(0, Accounts.register("other@example.com", "secret", "Other"));
        sport("other", SportTypes.SPORT_TYPE_OUTDOOR_RUN, now, 8000, 2400, 500);

        View home = home();
        assertEquals("8.00km", text(home, R.id.tv_outdoor));
        assertEquals("500 kcal", text(home, R.id.tv_total_kcal));
        assertEquals("8.00 km", text(home, R.id.tv_distance));
    }

    @Test
    public void theDrawersMessageCentreRowOpensTheMessageCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }

        main.findViewById(R.id.lineview_msg_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The home page of a new main screen. */
    private static View home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
