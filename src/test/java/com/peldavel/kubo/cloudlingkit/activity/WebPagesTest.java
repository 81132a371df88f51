/*
 * Builds each page activity from an Intent with its extras, then checks what its WebView
 * (R.id.at_web) loads and how its client handles links, back presses and load errors. open() puts
 * one string extra and runs the whole setup lifecycle; web() finds the WebView. Links are tested
 * by calling the client's shouldOverrideUrlLoading directly. A result of true means the activity
 * took the link, usually by starting another activity, which is read back with
 * getNextStartedActivity; false leaves the load to the WebView.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peldavel.kubo.AppTestBase;
import com.peldavel.kubo.cloudlingkit.webapi.Api;
import com.peldavel.kubo.netease.neliveplayer.demo.activity.NEVideoPlayerActivity;
import com.peldavel.rongyaoyingshi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The page screens: WebActivity, ZhiboActivity, WebVedioPlayActivity and NormalWebActivity. */
public class WebPagesTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.at_web);
    }

    @Test
    public void webActivityShowsABackendPageWithTheBridgeAndGoesBackThroughItsHistory() {
        // The "ct" extra becomes the text of the title bar.
        Intent intent = new Intent().putExtra("httpUrl", "http://zb.backend.example/tpl/tv.html?id=1").putExtra("ct", "星际远航");
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("http://zb.backend.example/tpl/tv.html?id=1", shadowOf(web(screen)).getLastLoadedUrl());
        assertTrue(shadowOf(web(screen)).getJavascriptInterface("Android") instanceof Api);
        assertEquals("星际远航", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // a link loads in place, as the WebView does when the client lets it
        assertFalse(shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen), "http://zb.backend.example/tpl/tv.html?id=2"));
        // With the history reporting that it can go back, the back button steps back in the page
        // and leaves the activity open. onBackPressed still finishes the activity, even though
        // canGoBack is true.
        shadowOf(web(screen)).setCanGoBack(true);
        screen.findViewById(R.id.lt_back).performClick();
        assertEquals(1, shadowOf(web(screen)).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webActivityBuildsItsAddressFromHtmlAndHParam() {
        Intent intent = new Intent().putExtra("html", "index.php?m=Home&c=Index&a=my").putExtra("hParam", "from=app");
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The address is the backend host followed by the html extra, then "&" and the hParam
        // extra. Here that gives index.php?m=Home&c=Index&a=my plus &from=app.
        assertEquals("http://zb.backend.example/index.php?m=Home&c=Index&a=my&from=app", shadowOf(web(screen)).getLastLoadedUrl());
    }

    @Test
    public void aStreamLinkOfALivePageOpensThePlayer() {
        ZhiboActivity screen = open(ZhiboActivity.class, "httpUrl", "http://zb.backend.example/index.php?m=Home&c=Index&a=zhibo");
        WebViewClient client = shadowOf(web(screen)).getWebViewClient();
        // A .m3u8 link opens NEVideoPlayerActivity. It passes the extras livestream and software,
        // the link as videoPath, and the WebView's current title as the title.
        assertTrue(client.shouldOverrideUrlLoading(web(screen), "http://zb.backend.example/media/live.m3u8"));
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(NEVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("livestream", player.getStringExtra("media_type"));
        assertEquals("software", player.getStringExtra("decode_type"));
        assertEquals("http://zb.backend.example/media/live.m3u8", player.getStringExtra("videoPath"));
        assertEquals(web(screen).getTitle(), player.getStringExtra("title"));

        // Any other link on the live page stays in the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web(screen), "http://zb.backend.example/index.php?m=Home&c=Index&a=zhibo&p=2"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void webVedioPlayActivityPlaysThePageAndClosesOnBack() {
        WebVedioPlayActivity screen = open(WebVedioPlayActivity.class, "vediourl", "http://www.wasu.cn/play/1");
        assertEquals("http://www.wasu.cn/play/1", shadowOf(web(screen)).getLastLoadedUrl());
        // The client's answer is not checked here; the test only asks that back closes the screen.
        shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen), "http://www.wasu.cn/play/2");
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void normalWebActivityClosesFromItsTitleReloadsAndShowsLoadErrors() throws Exception {
        NormalWebActivity screen = open(NormalWebActivity.class, "httpUrl", "http://www.bibogo.net/");
        WebView web = web(screen);
        swipe(screen.findViewById(R.id.main_srl));
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // A link with a non-http scheme is handed to the system as ACTION_VIEW, with the link as
        // its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());

        failLoading(web);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lt_error).getVisibility());

        TextView title = screen.findViewById(R.id.tv_title);
        // The title shows a fixed close prompt instead of the page's title, and clicking it
        // finishes the activity.
        assertEquals("点击此处关闭", title.getText().toString());
        title.performClick();
        assertTrue(screen.isFinishing());
    }
}
