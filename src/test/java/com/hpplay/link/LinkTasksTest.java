/*
 * Robolectric tests that run each cast task against a local TvReceiver and check what it received.
 * Setup points a LinkConnectControl at the receiver's port with a session id and creates the
 * TVController singleton. Each test then executes tasks and checks the receiver's playing and
 * startPosition and the control's danmuFontSize. The receiver is closed after every test.
 */
package com.hpplay.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.task.CallbackTask;
import com.peldavel.kubo.AppTestBase;
import com.peldavel.stubs.TvReceiver;
import com.peldavel.tv.TVController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The link tasks of the first commit, against the TV receiver stand-in. */
public class LinkTasksTest extends AppTestBase {
    private static final String MOVIE = "http://zb.backend.example/media/movie1.m3u8";
    private TvReceiver tv;
    private LinkConnectControl linked;

    @Before
    public void linkATv() throws Exception {
        tv = new TvReceiver("客厅电视", 0);
        linked = new LinkConnectControl();
        // The port is parsed from the text after the first colon of entry(), so the control links
        // to this test's receiver.
        linked.linkDevice = new CastDeviceInfo("客厅电视", "127.0.0.1", Integer.parseInt(tv.entry().split(":")[1]));
        linked.sessionId = "session-1";
        // Initialises the TVController singleton with the test application before any task runs.
        TVController.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void unplug() throws Exception {
        tv.close();
    }

    /**
     * One instance of every payload-carrying task, each using MOVIE or a fixed setting and bound
     * to the given control.
     */
    private CallbackTask[] everyTask(LinkConnectControl control) {
        return new CallbackTask[] {
                new VideoPlay(control, null, 1, MOVIE, "code", null, 0, 1),
                new VideoPlayWithStart(control, null, 1, MOVIE, 30, null, 1),
                new MusicPlayWithStart(control, null, 1, MOVIE, 5, null, 1),
                new MusicPlayWithAuth(control, null, 1, MOVIE, 5, "code", null, 1),
                new DanmuSpeed(control, null, 1, 1.5f),
                new DanmuBottom(control, null, 1, true),
                new DanmuOverText(control, null, 1, false),
                new DanmuMaxLines(control, null, 1, 3),
                new DanmuPlayToggle(control, null, 1, true),
                new DanmuFontSize(control, null, 1, 20),
        };
    }

    @Test
    public void withoutALinkedTvNothingIsSent() {
        // A fresh control has no linked device, so every task must return false and nothing may
        // start playing; the class name labels any failing task.
        for (CallbackTask task : everyTask(new LinkConnectControl())) {
            assertEquals(task.getClass().getSimpleName(), false, task.execute());
        }
        assertNull(tv.playing);
    }

    @Test
    public void aTvAnswering200OkMakesEachTaskSucceed() {
        for (CallbackTask task : everyTask(linked)) {
            assertEquals(task.getClass().getSimpleName(), true, task.execute());
        }
        assertEquals(MOVIE, tv.playing);
        // 20 is the font size carried by the DanmuFontSize task in everyTask.
        assertEquals(20, linked.danmuFontSize);
        assertEquals(true, new BackgroundPlay(linked, null, 1, true).execute());
        // ReportStateTask's execute is expected to yield null here, not a boolean.
        assertNull(new ReportStateTask(linked, null, 1).execute());
    }

    @Test
    public void aFileNameInChineseReachesTheTvWhole() {
        // A long Chinese file name, made of one phrase repeated five times, checks that the path
        // reaches the TV unaltered.
        String film = "/storage/emulated/0/Movies/" + "星际远航第一集".repeat(5) + ".mp4";
        CallbackTask[] tasks = {
                new VideoPlay(linked, null, 1, film, "code", null, 0, 1),
                new VideoPlayWithStart(linked, null, 1, film, 30, null, 1),
                new MusicPlayWithStart(linked, null, 1, film, 5, null, 1),
                new MusicPlayWithAuth(linked, null, 1, film, 5, "code", null, 1),
        };
        // Expected start positions by index: VideoPlay sends 0, and the other three send their
        // start arguments 30, 5 and 5.
        String[] from = {"0", "30", "5", "5"};
        for (int i = 0; i < tasks.length; i++) {
            // Cleared each round so a value left by the previous task cannot pass the check.
            tv.playing = null;
            assertEquals(true, tasks[i].execute());
            assertEquals(film, tv.playing);
            assertEquals(tasks[i].getClass().getSimpleName(), from[i], tv.startPosition);
        }
    }

    private static boolean logged(String text) {
        // Searches Robolectric's captured log lines for tag TV.
        return ShadowLog.getLogsForTag("TV").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void aTvAskingForItsScreenCodeOrRefusingIsReportedToTheApp() throws Exception {
        // When a screen code is required, the play fails, and the app is told through an
        // onAuthorizationCode log line that is awaited with waitFor instead of checked at once.
        tv.requireScreenCode("8861");
        assertEquals(false, new VideoPlayWithStart(linked, null, 1, MOVIE, 30, null, 1).execute());
        waitFor(() -> logged("onAuthorizationCode"));
        assertNull(tv.playing);

        // A refusing TV rejects even a task carrying the matching code 8861, and the refusal shows
        // up as the onConnectRefuse---------1 log line.
        tv.refuse(true);
        assertEquals(false, new MusicPlayWithAuth(linked, null, 1, MOVIE, 5, "8861", null, 1).execute());
        waitFor(() -> logged("onConnectRefuse---------1"));
        assertNull(tv.playing);
    }

    @Test
    public void theFontSizeIsKeptOnlyFromOne() {
        // A size of 1 is accepted and stored, while 0 is rejected and leaves the stored size at 1.
        assertEquals(true, new DanmuFontSize(linked, null, 1, 1).execute());
        assertEquals(false, new DanmuFontSize(linked, null, 1, 0).execute());
        assertEquals(1, linked.danmuFontSize);
    }
}
