package com.elbevik.android4g2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.ui.group.GroupCityPickActivity;
import com.elbevik.android4g2.ui.group.GroupCreateOrEditActivity;
import com.elbevik.android4g2.ui.group.GroupListActivity;
import com.elbevik.android4g2.ui.group.GroupProfileActivity;
import com.elbevik.android4g2.ui.group.GroupRankActivity;
import com.elbevik.android4g2.ui.group.GroupSearchActivity;
import com.elbevik.android4g2.widget.FindItemLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvelio.sportwatch.http.InterfaceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.OldAppFamily;
import server.StandInServer;

/** The runners' circle, groups, ranks and messages of the Find tab, between two accounts on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStudio.class)
public class SocialTest {
    private StandInServer server;
    private final AppStudio app = AppStudio.getInstance();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        newInstall();
    }

    @Test
    public void groupInAPickedCityIsListedAndAnotherRunnerJoinsIt() throws Exception {
        signUp("ann", "Ann");
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        list.findViewById(R.id.titlebar_btn_right).performClick();
        GroupCreateOrEditActivity create = Robolectric.buildActivity(GroupCreateOrEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((TextView) create.findViewById(R.id.group_name)).setText("Dawn Runners");
        create.findViewById(R.id.group_location_pick).performClick();
        Intent pickIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        GroupCityPickActivity pick = Robolectric.buildActivity(GroupCityPickActivity.class, pickIntent).setup().get();
        ListView provinces = pick.findViewById(R.id.listview_province);
        provinces.performItemClick(null, 1, 1);
        ListView cities = pick.findViewById(R.id.listview_city);
        String city = (String) cities.getAdapter().getItem(0);
        cities.performItemClick(null, 0, 0);
        pick.findViewById(R.id.titlebar_btn_right_tv).performClick();
        assertTrue(pick.isFinishing());
        shadowOf(create).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        create.findViewById(R.id.titlebar_btn_right_tv).performClick();
        until(create::isFinishing);
        ListView mine = list.findViewById(R.id.mygroupListView);
        until(() -> rowWithText(mine, "Dawn Runners") != null);

        newInstall();
        signUp("ben", "Ben");
        GroupListActivity others = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        others.findViewById(R.id.layout_search).performClick();
        GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class,
                shadowOf(others).getNextStartedActivity()).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("Dawn");
        View searchFor = search.findViewById(R.id.parent_tv_search);
        until(() -> searchFor.getVisibility() == View.VISIBLE && containsText(searchFor, "Dawn"));
        searchFor.performClick();
        ListView found = search.findViewById(R.id.listview_search_result);
        until(() -> rowWithText(found, city) != null);
        found.performItemClick(null, 1, 1);
        GroupRankActivity rank = Robolectric.buildActivity(GroupRankActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        View profileInfo = rank.findViewById(R.id.parent_profile_info);
        until(profileInfo::hasOnClickListeners);
        profileInfo.performClick();
        GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class,
                shadowOf(rank).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.action_btn).performClick();
        until(() -> joined(profile));
    }

    @Test
    public void todaysStepRankPutsTheBusierRunnerFirst() throws Exception {
        signUp("cid", "Cid");
        upload(4000);
        newInstall();
        signUp("dot", "Dot");
        upload(9000);

        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        rank.findViewById(R.id.title_step).performClick();
        ListView rows = rank.findViewById(R.id.list_rank);
        until(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("Dot", ((TextView) first.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("9000", ((TextView) first.findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void postMadeNowShowsThatItIsNew() throws Exception {
        signUp("gus", "Gus");
        share("Evening run");
        ListView posts = circle().findViewById(R.id.listview);
        until(() -> rowWithText(posts, "Evening run") != null);
        assertEquals(app.getString(R.string.alittle_time),
                ((TextView) rowWithText(posts, "Evening run").findViewById(R.id.print_time)).getText().toString());
    }

    @Test
    public void commentInTheCircleShowsUnderThePost() throws Exception {
        signUp("hal", "Hal");
        share("Hill run");
        FriendsActivity circle = circle();
        ListView posts = circle.findViewById(R.id.listview);
        until(() -> rowWithText(posts, "Hill run") != null);
        rowWithText(posts, "Hill run").findViewById(R.id.comment_click_parent).performClick();
        ((TextView) circle.findViewById(R.id.et_comment_input)).setText("Strong finish");
        circle.findViewById(R.id.btn_comment_submit).performClick();
        until(() -> containsText(rowWithText(posts, "Hill run"), "Strong finish"));
    }

    @Test
    public void praiseInTheCircleReachesTheRunnerAsAMessage() throws Exception {
        signUp("eve", "Eve");
        share("Morning run");
        newInstall();

        signUp("fay", "Fay");
        ListView posts = circle().findViewById(R.id.listview);
        until(() -> rowWithText(posts, "Morning run") != null);
        rowWithText(posts, "Morning run").findViewById(R.id.praise_click_parent).performClick();
        // The post's own like turns to "Liked" once the server has the praise (the list's header shows
        // "Fay" from the start, so the praise must be read from the post's row).
        String liked = app.getString(R.string.praised_this);
        until(() -> liked.contentEquals(((TextView) rowWithText(posts, "Morning run").findViewById(R.id.tv_praise)).getText()));
        // The rows that the waits built ask the server for the runners' photos. A lookup still on
        // its way when this phone signs out goes without a session, and its refusal (to the app, an
        // expired session) would drop the session of the next sign-in: let the lookups end first.
        photosAnswered("eve", "fay");
        newInstall();

        logIn("eve");
        // The Find tab's title button opens the inbox.
        MsgActivity inbox = Robolectric.buildActivity(MsgActivity.class).setup().get();
        FindItemLayout praise = inbox.findViewById(R.id.layout_zan);
        praise.performClick();
        PraiseAndCommentsActivity msgs = Robolectric.buildActivity(PraiseAndCommentsActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        until(() -> rowWithText(msgs.findViewById(R.id.listview_msg), "Fay") != null);
    }

    @Test
    public void commentFromAnAnswerWithNoPraiseListShowsAsAComment() throws Exception {
        // The older app's services again, but the new-message answer names only the list it has
        // entries for: the comments, no praise list.
        OldAppFamily older = new OldAppFamily();
        server.register(older);
        older.service("user.queryNewMsgTip", r -> {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", 1);
            comment.addProperty("shareId", 1);
            comment.addProperty("loginId", "kim");
            comment.addProperty("nickName", "Kim");
            comment.addProperty("content", "See you Sunday");
            comment.addProperty("createTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            comment.addProperty("userLoginId", r.account().loginId);
            comment.addProperty("shareContent", "Long run");
            JsonArray comments = new JsonArray();
            comments.add(comment);
            JsonObject data = new JsonObject();
            data.add("comments", comments);
            return data;
        });
        signUp("ivy", "Ivy");

        MsgActivity inbox = Robolectric.buildActivity(MsgActivity.class).setup().get();
        inbox.findViewById(R.id.layout_zan).performClick();
        PraiseAndCommentsActivity msgs = Robolectric.buildActivity(PraiseAndCommentsActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        ListView rows = msgs.findViewById(R.id.listview_msg);
        until(() -> rowWithText(rows, "See you Sunday") != null);
        // A comment's row shows its text, not the praise mark.
        assertEquals(View.GONE, rowWithText(rows, "See you Sunday").findViewById(R.id.praise_icon).getVisibility());
    }

    /** Lets the app work (its main looper's clock moves on, its threads get real time) until the condition holds. */
    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void signUp(String loginId, String nick) {
        AtomicInteger state = new AtomicInteger(Integer.MIN_VALUE);
        InterfaceFactory.registerUser(app, loginId, nick, "secret1", true, (s, msg, e) -> state.set(s));
        until(() -> state.get() == 0);
    }

    private void logIn(String loginId) {
        AtomicInteger state = new AtomicInteger(Integer.MIN_VALUE);
        InterfaceFactory.login(app, loginId, "secret1", (s, msg, e) -> state.set(s));
        until(() -> state.get() == 0);
    }

    /** Another phone: nothing of the session, and no main screen's background work, is left. */
    private void newInstall() {
        InterfaceFactory.destoryMain();
        InterfaceFactory.logout(app);
        InterfaceFactory.exit();
    }

    /** A run shared to the circle, as the share pop-up does it. */
    private void share(String remark) {
        GpsLocus run = new GpsLocus();
        run.setWatchId("7");
        run.setDay("261201");
        run.setStartTime("261201063000");
        run.setEndTime("261201070000");
        run.setTotalMetre("5000");
        AtomicInteger shared = new AtomicInteger(Integer.MIN_VALUE);
        InterfaceFactory.share(app, run, remark, (s, msg, ok) -> shared.set(s));
        until(() -> shared.get() == 0);
    }

    /** The runners' circle with every runner's posts. */
    private FriendsActivity circle() {
        return Robolectric.buildActivity(FriendsActivity.class,
                new Intent(app, FriendsActivity.class).putExtra("isAllInvitation", true)).setup().get();
    }

    /** Waits until the app's photo lookup of each runner, merged with one still on its way, is answered. */
    private void photosAnswered(String... loginIds) {
        for (String loginId : loginIds) {
            AtomicBoolean answered = new AtomicBoolean();
            InterfaceFactory.getPhoto(app, Collections.singletonList(loginId), (s, msg, photos) -> answered.set(true));
            until(answered::get);
        }
    }

    /** Today's steps, as the watch sync uploads them. */
    private void upload(int steps) {
        StepCount day = new StepCount();
        day.setWatchId("1");
        day.setDay(new SimpleDateFormat("yyMMdd").format(new Date()));
        day.setTotalStep(String.valueOf(steps));
        AtomicInteger state = new AtomicInteger(Integer.MIN_VALUE);
        InterfaceFactory.uploadStepCountData(app, Collections.singletonList(day), (s, msg, r) -> state.set(s));
        until(() -> state.get() == 0);
    }

    private static boolean joined(GroupProfileActivity profile) {
        return containsText(profile.findViewById(R.id.parent_members), "Ben");
    }

    /** The list's row (header rows included) that shows the text, or null. */
    private static View rowWithText(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && containsText(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
