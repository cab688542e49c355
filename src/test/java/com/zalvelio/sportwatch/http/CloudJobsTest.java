package com.zalvelio.sportwatch.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.elbevik.android4g2.entities.run.CommentInfo;
import com.elbevik.android4g2.entities.run.Shares;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.entity.WeatherInfo;
import com.zalvelio.sportwatch.http.online.action.entity.DataHolder;
import com.zalvelio.sportwatch.http.online.action.entity.ShareResult;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.Consumer;

import server.StandInServer;

/** The older app's cloud jobs, through InterfaceFactory as the screens call it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    private StandInServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        try {
            InterfaceFactory.logout(context);
            InterfaceFactory.exit();
        } finally {
            server.stop();
        }
    }

    /** A request's answer. */
    static class Answer<T> {
        volatile boolean done;
        int state;
        String msg;
        T value;
    }

    /** Makes the request and runs the main looper until its listener is called. */
    static <T> Answer<T> call(Consumer<OnRequestListener<T>> request) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        request.accept((state, msg, t) -> {
            answer.state = state;
            answer.msg = msg;
            answer.value = t;
            answer.done = true;
        });
        for (long end = System.currentTimeMillis() + 15000; !answer.done && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", answer.done);
        return answer;
    }

    private LoginEntity register(String loginId, String nick, String password) throws InterruptedException {
        Answer<LoginEntity> a = call(l -> InterfaceFactory.registerUser(context, loginId, nick, password, true, l));
        assertEquals(a.msg, 0, a.state);
        return a.value;
    }

    /** Another phone: nothing of the session is left. */
    private void newInstall() {
        InterfaceFactory.logout(context);
        InterfaceFactory.exit();
    }

    @Test
    public void registeredAccountLogsInOnlyWithItsPassword() throws Exception {
        assertEquals("13800000001", register("13800000001", "Ann", "secret1").getUser().getLoginId());
        newInstall();

        assertNotEquals(0, CloudJobsTest.<LoginEntity>call(l -> InterfaceFactory.login(context, "13800000001", "wrong", l)).state);
        Answer<LoginEntity> ok = CloudJobsTest.<LoginEntity>call(l -> InterfaceFactory.login(context, "13800000001", "secret1", l));
        assertEquals(0, ok.state);
        assertEquals("Ann", ok.value.getUser().getNickName());
    }

    @Test
    public void profileSettingsAndBoundWatchComeBackAtTheNextLogin() throws Exception {
        register("ben", "Ben", "secret2");
        assertEquals(0, CloudJobsTest.<Boolean>call(l -> InterfaceFactory.modUserFields(context,
                new String[]{"userHeight", "userSex"}, new String[]{"182", "1"}, l)).state);
        assertEquals(0, CloudJobsTest.<Boolean>call(l -> InterfaceFactory.modUserExtendField(context,
                InterfaceFactory.MOD_USER_EXTEND_TARGETSTEP, "12000", l)).state);
        WatchEntity watch = new WatchEntity();
        watch.setType("E2");
        watch.setUuid("0A1B2C");
        watch.setName("E2");
        watch.setDetail("Ben's watch");
        Answer<WatchEntity> added = CloudJobsTest.<WatchEntity>call(l -> InterfaceFactory.addNewWatch(context, watch, l));
        assertEquals(0, added.state);
        newInstall();

        LoginEntity back = CloudJobsTest.<LoginEntity>call(l -> InterfaceFactory.login(context, "ben", "secret2", l)).value;
        assertEquals("182", back.getUser().getUserHeight());
        assertTrue(!back.getUser().isMale());
        assertEquals(Integer.valueOf(12000), back.getUserExtend().getTargetStep());
        assertEquals(1, back.getWatch().length);
        assertEquals(added.value.getId(), back.getWatch()[0].getId());
        assertEquals("0A1B2C", back.getWatch()[0].getUuid());
        assertEquals("Ben's watch", back.getWatch()[0].getShowName());
    }

    @Test
    public void stepsSyncedUpFromOneInstallComeDownInAnother() throws Exception {
        register("cid", "Cid", "secret3");
        StepCount day = new StepCount();
        day.setWatchId("7");
        day.setDay("2026-12-01");
        day.setTotalStep("8421");
        day.setStepDetail("1,2,3");
        Answer<UploadResultHolder> up = call(l -> InterfaceFactory.uploadStepCountData(context, Collections.singletonList(day), l));
        assertEquals(0, up.state);
        assertTrue(up.value.getTime() > 0);
        newInstall();

        CloudJobsTest.<LoginEntity>call(l -> InterfaceFactory.login(context, "cid", "secret3", l));
        Answer<DataHolder<StepCount>> down = call(l -> InterfaceFactory.downloadStepCountData(context, "0", 0, 500, l));
        assertEquals(0, down.state);
        assertEquals(1, down.value.getDatas().size());
        StepCount got = down.value.getDatas().get(0);
        assertEquals("8421", got.getTotalStep());
        assertEquals("2026-12-01", got.getDay());
        assertEquals(Long.valueOf(up.value.getTime()), got.getSyncTime());
    }

    @Test
    public void shareWithCommentAndPraiseShowsInTheList() throws Exception {
        register("dan", "Dan", "secret4");
        GpsLocus run = new GpsLocus();
        run.setWatchId("7");
        run.setDay("2026-12-01");
        run.setStartTime("261201063000");
        run.setEndTime("261201070000");
        run.setTotalMetre("5000");
        assertEquals(0, CloudJobsTest.<Boolean>call(l -> InterfaceFactory.share(context, run, "Morning run", l)).state);
        newInstall();

        register("eve", "Eve", "secret5");
        Shares share = CloudJobsTest.<CommentInfo>call(l -> InterfaceFactory.querySharedInfo(context, 0, 10, -1, l)).value.getShares().get(0);
        assertEquals("Morning run", share.getRemark());
        String id = String.valueOf(share.getId());
        assertEquals(0, CloudJobsTest.<ShareResult>call(l -> InterfaceFactory.commentShare(context, "eve", "Eve", id, "Nice pace", l)).state);
        assertEquals(0, CloudJobsTest.<Boolean>call(l -> InterfaceFactory.sharePraise(context, "eve", "Eve", id, true, l)).state);

        CommentInfo list = CloudJobsTest.<CommentInfo>call(l -> InterfaceFactory.querySharedInfo(context, 0, 10, -1, l)).value;
        assertEquals("Nice pace", list.getComments().get(0).getContent());
        assertEquals(share.getId(), list.getComments().get(0).getShareId());
        assertEquals(1, list.getPraise().get(0).getNum());
        assertEquals("eve", list.getPraise().get(0).getIdList()[0]);
    }

    @Test
    public void versionCheckFindsTheNewerRelease() throws Exception {
        server.store().putFile("version/1.1.apk", new byte[]{1, 2, 3});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] newer = new boolean[1];
        Answer<Boolean> checked = call(l -> {
            InterfaceFactory.addOnNewVersionNotifyListener(has -> newer[0] = has);
            InterfaceFactory.versionCheck(activity, false, new OnCheckingNewVersionListener() {
                @Override
                public void onCheckStart() {
                }

                @Override
                public void onCheckEnd(boolean isSuccess) {
                    l.onResult(0, null, isSuccess);
                }
            });
        });
        assertTrue(checked.value);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newer[0]);
    }

    @Test
    public void weatherAnswersForTheCity() throws Exception {
        server.store().putFile("weather/Oslo.json",
                "{\"now\":{\"tmp\":\"-3\",\"cond\":{\"txt\":\"Snow\",\"code\":\"400\"}}}".getBytes(StandardCharsets.UTF_8));
        Answer<WeatherInfo> w = CloudJobsTest.<WeatherInfo>call(l -> InterfaceFactory.getWeather(context, "Oslo", l));
        assertEquals(0, w.state);
        assertEquals("-3", w.value.getNow().getTmp());
        assertEquals("Snow", w.value.getNow().getCond().getTxt());
        assertNotEquals(0, CloudJobsTest.<WeatherInfo>call(l -> InterfaceFactory.getWeather(context, "Atlantis", l)).state);
    }
}
