/*
 * Runs NEVideoPlayerActivity under Robolectric and moves the main looper's clock by hand, so
 * timers, timeouts and playback positions are checked in exact milliseconds. An on-demand video is
 * started the way Api.play starts it. The player first loads into a hidden WebView, play_webView,
 * then pageLoaded fires that page's finished callback, and only after that is mVideoView created
 * and played. Live streams skip the page and play videoPath directly. newProcess resets static
 * state before each test, and leave tears down the activity and any TV receiver stub after it.
 */
package com.peldavel.kubo.netease.neliveplayer.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hpplay.link.HpplayLinkControl;
import com.peldavel.kubo.AppTestBase;
import com.peldavel.kubo.database.HisotryData;
import com.peldavel.kubo.database.TbHisotry;
import com.peldavel.kubo.netease.neliveplayer.demo.media.NEMediaController;
import com.peldavel.kubo.netease.neliveplayer.demo.receiver.NEPhoneCallStateObserver;
import com.peldavel.kubo.util.SPUtils;
import com.peldavel.rongyaoyingshi.R;
import com.peldavel.stubs.TvReceiver;
import com.peldavel.tv.TVController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class NEVideoPlayerActivityTest extends AppTestBase {
    private static final String MOVIE = "http://zb.backend.example/media/movie1.m3u8";
    private static final String SHANHAI = "http://v.example/shanhai/1.html";
    private ActivityController<NEVideoPlayerActivity> controller;
    private NEVideoPlayerActivity player;
    private TvReceiver tv;

    /** Each test has an Application of its own, as a new process would: so has the call observer. */
    @Before
    public void newProcess() throws Exception {
        // Runs before any player is built, so the singletons and cast state left by an earlier
        // test are gone when this one starts.
        clear(NEPhoneCallStateObserver.class, "instance", null);
        clear(TVController.class, "instance", null);
        clear(TVController.class, "deviceInfo", null);
        clear(TVController.class, "mPrevCastStopTimeStamp", 0L);
        clear(TVController.class, "is_playing", false);
    }

    /**
     * setAccessible lets private static fields be written; a wrong name fails at getDeclaredField
     * with NoSuchFieldException, and a value of the wrong type fails at set with
     * IllegalArgumentException.
     */
    private static void clear(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** As Api.play starts it. */
    private void play(String surl, String title, int isLindLoad) throws Exception {
        start(surl, title, isLindLoad);
        // play_webView can appear after setup returns, so the helper waits for it before tests
        // read its last URL.
        waitFor(() -> player.play_webView != null);
    }

    private void start(String surl, String title, int isLindLoad) {
        // Tests pass 100 with MOVIE, whose own address is what the hidden page loads, and 0 with
        // episode pages, whose line addresses are loaded instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEVideoPlayerActivity.class)
                .putExtra("media_type", "videoondemand").putExtra("decode_type", "software")
                .putExtra("surl", surl).putExtra("title", title).putExtra("ct", "0").putExtra("isLindLoad", isLindLoad);
        // setup runs create, start, post-create, resume and visible in order; the controller is
        // kept for teardown in leave and in the tests.
        controller = Robolectric.buildActivity(NEVideoPlayerActivity.class, intent).setup();
        player = controller.get();
    }

    /** As ZhiboActivity starts a live stream. */
    private void live(String videoPath) {
        // A live stream passes its address as videoPath rather than surl, with no isLindLoad, and
        // plays without waiting on a page.
        Intent intent = new Intent().putExtra("media_type", "livestream").putExtra("decode_type", "software")
                .putExtra("videoPath", videoPath).putExtra("title", "新闻直播");
        controller = Robolectric.buildActivity(NEVideoPlayerActivity.class, intent).setup();
        player = controller.get();
    }

    /** The hidden page finished loading: the app reads the video address off it. */
    private void pageLoaded() {
        // Robolectric's WebView loads nothing, so the finished callback is fired by hand with the
        // URL the player asked for last.
        String url = shadowOf(player.play_webView).getLastLoadedUrl();
        shadowOf(player.play_webView).getWebViewClient().onPageFinished(player.play_webView, url);
    }

    private TextView text(int id) {
        return player.findViewById(id);
    }

    private void idleFor(long ms) {
        // In paused looper mode, the main clock moves only when told to; idleFor runs every task
        // that falls due within the span, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void leave() throws Exception {
        if (tv != null) tv.close();
        // controller is checked first, so player is read only once one exists; tests that already
        // destroyed the player are not torn down again.
        if (controller != null && !player.isDestroyed()) controller.pause().stop().destroy();
    }

    @Test
    public void aVideoPlaysTheAddressOfItsPage() throws Exception {
        play(MOVIE, "星际远航", 100);
        assertEquals(MOVIE, shadowOf(player.play_webView).getLastLoadedUrl());
        pageLoaded();
        while (player.mVideoView == null) shadowOf(Looper.getMainLooper()).runOneTask();
        // Running one task at a time stops as soon as the video view exists, so the buffering
        // prompt is caught before playback begins.
        assertEquals(View.VISIBLE, player.findViewById(R.id.buffering_prompt).getVisibility());

        waitFor(() -> player.mVideoView.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.buffering_prompt).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.lt_loading).getVisibility());
        // This movie reports 25500 ms; the series line below reports 40000 ms and the live stream
        // 12000 ms.
        assertEquals(25500, player.mVideoView.getDuration());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_toolbar).getVisibility());
        // After 3000 ms the toolbar turns invisible, and the position has moved the same 3000 ms,
        // within 50 ms.
        idleFor(3000);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.play_toolbar).getVisibility());
        assertEquals(3000, player.mVideoView.getCurrentPosition(), 50);
    }

    @Test
    public void theHistoryKeepsWhereTheVideoWasLeftAndRestoresIt() throws Exception {
        playMovie();
        TbHisotry row = HisotryData.getAll().get(0);
        assertEquals("星际远航", row.title);
        assertEquals(MOVIE, row.url);
        assertEquals(25500, row.all);
        idleFor(5000);
        // Destroying the player after 5000 ms stores that position as seek, in the row keyed by
        // SPUtils.md5 of the address.
        controller.pause().stop().destroy();
        assertEquals(5000, HisotryData.getBean(SPUtils.md5(MOVIE)).seek, 50);

        playMovie();
        // The second start keeps the same key, so there is still one row, and playback resumes
        // near the stored 5000 ms.
        assertEquals(1, HisotryData.getAll().size());
        assertEquals(5000, player.mVideoView.getCurrentPosition(), 100);
        // 5000 + 21000 = 26000 ms passes the 25500 ms length, so the video has ended and the
        // stored seek equals the full length.
        idleFor(21000);
        assertFalse(player.mVideoView.isPlaying());
        assertEquals(25500, HisotryData.getBean(SPUtils.md5(MOVIE)).seek);
    }

    @Test
    public void theLineMenuSwitchesLinesAndAFailingLineMovesToTheNext() throws Exception {
        play(SHANHAI, "山海传", 0);
        // With isLindLoad 0 the hidden page loads the first line's address, not surl, and the line
        // menu offers two lines.
        assertEquals("http://zb.backend.example/media/shanhai1.m3u8", shadowOf(player.play_webView).getLastLoadedUrl());
        assertEquals("线路一", text(R.id.tv_xl).getText().toString());
        LinearLayout lines = player.findViewById(R.id.lt_xl);
        assertEquals(2, lines.getChildCount());
        text(R.id.tv_xl).performClick();
        assertEquals(View.VISIBLE, lines.getVisibility());
        lines.getChildAt(1).performClick();
        assertEquals(View.GONE, lines.getVisibility());
        assertEquals("线路二", text(R.id.tv_xl).getText().toString());

        // Picking the second line posts its load, so the looper must run before its address,
        // missing.m3u8, shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://zb.backend.example/media/missing.m3u8", shadowOf(player.play_webView).getLastLoadedUrl());
        // The finished page of the failing line sends the player back to line one, whose page then
        // yields the 40000 ms video.
        pageLoaded();
        waitFor(() -> "线路一".contentEquals(text(R.id.tv_xl).getText()));
        assertEquals("http://zb.backend.example/media/shanhai1.m3u8", shadowOf(player.play_webView).getLastLoadedUrl());
        pageLoaded();
        waitFor(() -> player.mVideoView.isPlaying() && player.mVideoView.getDuration() == 40000);
    }

    @Test
    public void aLineWithoutAnswerForTenSecondsMovesOnAndTenSwitchesStop() throws Exception {
        play(SHANHAI, "山海传", 0);
        // Ten seconds without a finished page switches lines with this toast. After ten such
        // periods in all (1 + 9), about:blank is loaded, the loading view is hidden, and 30000 ms
        // more loads nothing new.
        idleFor(10000);
        assertEquals("无法获取资源，正在为您切换线路", ShadowToast.getTextOfLatestToast());
        assertEquals("http://zb.backend.example/media/missing.m3u8", shadowOf(player.play_webView).getLastLoadedUrl());
        for (int i = 0; i < 9; i++) idleFor(10000);
        assertEquals("about:blank", shadowOf(player.play_webView).getLastLoadedUrl());
        assertEquals(View.GONE, player.findViewById(R.id.lt_loading).getVisibility());
        idleFor(30000);
        assertEquals("about:blank", shadowOf(player.play_webView).getLastLoadedUrl());
    }

    @Test
    public void aLivestreamPlaysAndPausesForCallsAndTheScreen() throws Exception {
        live("http://zb.backend.example/media/live.m3u8");
        waitFor(() -> player.mVideoView != null && player.mVideoView.isPlaying());
        // The live stream needs no page, and nothing about it is written to history.
        assertEquals(12000, player.mVideoView.getDuration());
        assertTrue(HisotryData.getAll().isEmpty());

        // sendBroadcast delivers on the main looper, so idle() must run before the state changes;
        // an off-hook call pauses playback and a return to idle resumes it.
        player.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.mVideoView.isPlaying());
        player.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.mVideoView.isPlaying());

        // Screen off and on pause and resume playback the same way a call does.
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.mVideoView.isPlaying());
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.mVideoView.isPlaying());
    }

    @Test
    public void aLivestreamThatFailsKeepsLoadingAndItsLoadCheckEndsWithThePlayer() throws Exception {
        live("http://zb.backend.example/media/gone.m3u8");
        // The wait holds until no thread named NELivePlayer-prepare remains and loadTimeoutThread
        // is in a timed wait; the loading view must still be visible after that.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("NELivePlayer-prepare"))
                && player.loadTimeoutThread.getState() == Thread.State.TIMED_WAITING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.lt_loading).getVisibility());

        controller.pause().stop().destroy();
        // Destroying the player must end loadTimeoutThread; join waits up to 2000 ms before
        // isAlive is checked.
        player.loadTimeoutThread.join(2000);
        assertFalse(player.loadTimeoutThread.isAlive());
    }

    @Test
    public void whileTheLinePageLoadsCallsAndTheScreenChangeNothingAndLeavingDestroysThePage() throws Exception {
        play(SHANHAI, "山海传", 0);
        for (Intent event : new Intent[] {
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING),
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE),
                new Intent(Intent.ACTION_SCREEN_OFF), new Intent(Intent.ACTION_SCREEN_ON)}) {
            // These events come while the line page is still loading, and none of them may hide
            // the loading view.
            player.sendBroadcast(event);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, player.findViewById(R.id.lt_loading).getVisibility());

        player.onBackPressed();
        controller.pause().stop().destroy();
        // Robolectric records destroy on the WebView, which back followed by teardown must reach.
        assertTrue(shadowOf(player.play_webView).wasDestroyCalled());
    }

    @Test
    public void aPlayerClosedBeforeItsVideoStartedLeavesNoCallObserverBehind() throws Exception {
        start("http://v.example/unknown/1.html", "无名", 0);
        // For this unknown page, the player toasts the no-resource message and finishes by itself
        // before any video starts.
        waitFor(() -> player.isFinishing());
        assertEquals("没有找到资源", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        playMovie();
        // The observer singleton is reset only in newProcess, so both players in this test share
        // it, and a ringing call must still pause the second one.
        player.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.mVideoView.isPlaying());
    }

    @Test
    public void theControllerPausesSeeksAndTurnsToFullScreen() throws Exception {
        playMovie();
        TextView pause = player.findViewById(R.id.mediacontroller_play_pause);
        pause.performClick();
        assertFalse(player.mVideoView.isPlaying());
        // While paused, the button shows 播放; a second click plays again.
        assertEquals("播放", pause.getText().toString());
        pause.performClick();
        assertTrue(player.mVideoView.isPlaying());

        SeekBar seekBar = player.findViewById(R.id.mediacontroller_seekbar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        // Progress 500 from the user seeks to 12750 ms, half of the 25500 ms length.
        assertEquals(12750, player.mVideoView.getCurrentPosition(), 50);

        player.findViewById(R.id.mediacontroller_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.player_exit).performClick();
        // The first exit click only returns to portrait, and the second one finishes the player.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        player.findViewById(R.id.player_exit).performClick();
        assertTrue(player.isFinishing());
    }

    /**
     * Sends a down and five moves 20 ms apart, each a fifth further along: drag(20, 200, 300, 200)
     * takes x through 76, 132, 188, 244 and 300. No up is sent, so checks run while the gesture is
     * still open, and lift ends it.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        player.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 5; step++) {
            player.onTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5, 0));
        }
    }

    private void lift() {
        long now = SystemClock.uptimeMillis();
        // The up event sits at position 0, 0, 200 ms after now.
        player.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void dragsSeekAndSetTheVolumeAndTheBrightness() throws Exception {
        play(MOVIE, "星际远航", 100);
        pageLoaded();
        while (player.mVideoView == null) shadowOf(Looper.getMainLooper()).runOneTask();
        // a swipe while the video loads, before it has a duration
        drag(20, 200, 300, 200);
        // Before the video has a duration, the seek display shows a total of 0:00; once playing,
        // the same swipe shows 0:25 for 25500 ms.
        assertEquals("0:00", text(R.id.tv_all).getText().toString());
        lift();
        waitFor(() -> player.mVideoView.isPlaying());

        drag(20, 200, 300, 200);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ft_dur).getVisibility());
        assertEquals("0:25", text(R.id.tv_all).getText().toString());
        lift();
        // Lifting ends the swipe with a seek past 5000 ms, and the seek display hides within 600
        // ms.
        assertTrue(player.mVideoView.getCurrentPosition() > 5000);
        idleFor(600);
        assertEquals(View.GONE, player.findViewById(R.id.ft_dur).getVisibility());

        AudioManager audio = (AudioManager) player.getSystemService(AudioManager.class);
        // Volume starts at 0 so the upward drag at x 300 must raise it; the same drag at x 20
        // raises window brightness above 0.5 instead.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        drag(300, 400, 305, 100);
        assertEquals(View.VISIBLE, player.findViewById(R.id.operation_volume_brightness).getVisibility());
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        lift();

        drag(20, 400, 25, 100);
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);
        lift();
    }

    @Test
    public void episodesOfASeriesRestartThePlayerOnThePickedOne() throws Exception {
        play(SHANHAI, "山海传 第1集", 0);
        pageLoaded();
        waitFor(() -> player.mVideoView != null && player.mVideoView.isPlaying());
        // seleji is a static view on NEMediaController; it becomes visible for these series and
        // show pages and stays gone for the movie below.
        waitFor(() -> NEMediaController.seleji.getVisibility() == View.VISIBLE);
        NEMediaController.seleji.performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_anthology);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("第2集", ((TextView) grid.getChildAt(1)).getText().toString());
        // Picking an episode finishes this player and starts a new one on that episode's page,
        // titled with the series name and episode.
        grid.getChildAt(1).performClick();
        assertTrue(player.isFinishing());
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals("http://v.example/shanhai/2.html", next.getStringExtra("surl"));
        assertEquals("山海传 第2集", next.getStringExtra("title"));
    }

    @Test
    public void episodesOfAShowAreListedAndAnUnknownNameHasNone() throws Exception {
        play("http://v.example/weekend/1.html", "欢乐周末 第1集", 0);
        pageLoaded();
        waitFor(() -> player.mVideoView != null && player.mVideoView.isPlaying());
        waitFor(() -> NEMediaController.seleji.getVisibility() == View.VISIBLE);
        NEMediaController.seleji.performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_anthologyzong);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals("http://v.example/weekend/1.html", next.getStringExtra("surl"));
        // For a show, the picked entry's own title is passed on rather than the show name plus a
        // number.
        assertEquals("欢乐周末第1期开场", next.getStringExtra("title"));
        // The first player is torn down here because the next play reassigns controller and
        // player.
        leave();

        play(MOVIE, "星际远航 第1集", 100);
        pageLoaded();
        waitFor(() -> player.mVideoView != null && player.mVideoView.isPlaying());
        // A title shaped like an episode is not enough: this movie gets no episode list.
        assertEquals(View.GONE, NEMediaController.seleji.getVisibility());
    }

    /** Api.play's movie, playing. */
    private void playMovie() throws Exception {
        play(MOVIE, "星际远航", 100);
        pageLoaded();
        waitFor(() -> player.mVideoView.isPlaying());
    }

    private void castButton() {
        player.findViewById(R.id.iv_tv).performClick();
    }

    /** The TV button searches, finds the one TV and casts the movie to the TV picked. */
    private void castToTheTvFound() throws Exception {
        tv = new TvReceiver("客厅电视", 0);
        // The stub TV is listed through HpplayLinkControl.RECEIVERS_PROPERTY before the player
        // starts, so the search finds exactly this one receiver.
        System.setProperty(HpplayLinkControl.RECEIVERS_PROPERTY, tv.entry());
        playMovie();
        castButton();
        assertTrue(player.tvDialog.isShowing());
        assertEquals(View.VISIBLE, player.tvDialog.findViewById(R.id.seacher_device_layout).getVisibility());
        LinearLayout tvs = player.tvDialog.findViewById(R.id.tvs);
        waitFor(() -> tvs.getChildCount() == 1);
        assertEquals("客厅电视", ((TextView) tvs.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        tvs.getChildAt(0).performClick();
        // Picking the row casts the movie; the helper returns once the stub reports playing and
        // the tv_playing banner is shown.
        waitFor(() -> "playing".equals(tv.state) && player.tv_playing.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aVideoIsCastToTheTvFoundUntilTheTvStopsIt() throws Exception {
        castToTheTvFound();
        assertEquals(MOVIE, tv.playing);
        assertFalse(player.tvDialog.isShowing());
        // While casting, local playback pauses and global_tv_play holds "1".
        assertFalse(player.mVideoView.isPlaying());
        assertEquals("1", player.global_tv_play);

        // An error state on the TV toasts and hides the banner; pressing cast again casts anew,
        // and a stopped state toasts the end.
        tv.setState("error");
        waitFor(() -> "播放错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, player.tv_playing.getVisibility());

        castButton();
        waitFor(() -> player.tv_playing.getVisibility() == View.VISIBLE);
        tv.setState("stoped");
        waitFor(() -> "播放完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, player.tv_playing.getVisibility());
    }

    @Test
    public void leavingTheCastStopsTheTv() throws Exception {
        castToTheTvFound();
        // exit_playing stops the TV; pressing cast during a cast asks first, and the positive
        // answer stops the TV and sets global_tv_play back to "0".
        player.findViewById(R.id.exit_playing).performClick();
        waitFor(() -> "stoped".equals(tv.state));
        assertEquals(View.GONE, player.tv_playing.getVisibility());

        castButton();
        waitFor(() -> "playing".equals(tv.state) && player.tv_playing.getVisibility() == View.VISIBLE);
        castButton();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "stoped".equals(tv.state));
        assertEquals("0", player.global_tv_play);
    }

    @Test
    public void withoutReceiversTheDialogSaysSoAndASecondSearchWaitsThreeSeconds() throws Exception {
        // An empty property lists no receivers, so the dialog shows its nothing-found layout; a
        // second press with no time advanced is refused with a toast.
        System.setProperty(HpplayLinkControl.RECEIVERS_PROPERTY, "");
        playMovie();
        castButton();
        waitFor(() -> player.tvDialog.findViewById(R.id.not_seach_device_layout).getVisibility() == View.VISIBLE);
        castButton();
        assertEquals("投屏点击太频繁,请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
