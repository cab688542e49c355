package cn.zalvelio.www.ezonrunning.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zalvelio.protocbuf.entity.Movement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;
import cn.zalvelio.www.ezonrunning.view.RadarView;

/**
 * The result of a watch's sport: its medal first, then its distance and radar; the button goes
 * through the pages and then to the details.
 */
@RunWith(RobolectricTestRunner.class)
public class SportEndDialogTest {

    @Test
    public void showsTheMedalThenTheDistanceAndRadarThenTheDetails() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicInteger details = new AtomicInteger();
        SportEndDialog dialog = new SportEndDialog(activity);
        dialog.setSportType(SportTypes.SPORT_TYPE_OUTDOOR_RUN);
        dialog.setDistance("5.23");
        dialog.setActionListener(new SportEndDialog.ResultActionListener() {
            @Override
            public void onClickDetail(SportEndDialog sportEndDialog) {
                details.incrementAndGet();
            }

            @Override
            public void onClickClose(SportEndDialog sportEndDialog) {
            }

            @Override
            public void onClickRetry(SportEndDialog sportEndDialog) {
            }
        });
        dialog.show();
        dialog.setLoading();
        idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.parent_fail_status).getVisibility());

        dialog.setMovementData(Movement.MovementData.newBuilder()
                .addMedallist(Movement.Medal.newBuilder().setTitle("First 5 km"))
                .addAllRadar(Arrays.asList(0.5f, 0.8f, 0.6f, 0.9f, 0.7f))
                .build());
        idle();

        ViewPager pager = dialog.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("First 5 km", text(pager, R.id.tv_medal_title));
        assertEquals(activity.getString(R.string.title_next), text(dialog.findViewById(R.id.parent_result_detail), R.id.tv_result_detail_title));

        dialog.findViewById(R.id.parent_result_detail).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("5.23", text(pager, R.id.tv_distance));
        assertEquals("km", text(pager, R.id.tv_unit));
        assertEquals(View.GONE, dialog.findViewById(R.id.parent_fail_status).getVisibility());
        RadarView radar = pager.findViewById(R.id.radar_view);
        assertEquals(View.VISIBLE, radar.getVisibility());
        assertEquals(0.9f, radar.getValues()[3], 0.001f);
        assertEquals(activity.getString(R.string.com_details), text(dialog.findViewById(R.id.parent_result_detail), R.id.tv_result_detail_title));

        dialog.findViewById(R.id.parent_result_detail).performClick();
        idle();
        assertEquals(1, details.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsTheResultOfASportWithoutHeartRateZones() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SportEndDialog dialog = new SportEndDialog(activity);
        dialog.setSportType(SportTypes.SPORT_TYPE_INDOOR_RUN);
        dialog.setDistance("3.10");
        dialog.show();
        dialog.setMovementData(Movement.MovementData.newBuilder()
                .addHrPie(Movement.MovementPie.newBuilder().setValue(0f).setColor("FF0000").setTitle("Z1"))
                .addHrPie(Movement.MovementPie.newBuilder().setValue(0f).setColor("00FF00").setTitle("Z2"))
                .build());
        idle();

        ViewPager pager = dialog.findViewById(R.id.view_pager);
        assertEquals("3.10", text(pager, R.id.tv_distance));
        assertEquals(View.VISIBLE, pager.findViewById(R.id.pieView).getVisibility());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
