/*
 * Shows WebFragment.newInstance(page) in a plain FragmentActivity and checks how its WebViewClient
 * routes links by host and by address. show() adds the fragment with commitNow, then calls
 * setUserVisibleHint(true) the way a pager does when a tab appears. It keeps the new activity and
 * WebView in fields and returns the client. started() takes the next started intent and asserts
 * its target class. When a test calls show() twice, the fields refer to the latest activity.
 */
package com.peldavel.kubo.cloudlingkit.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldavel.kubo.AppTestBase;
import com.peldavel.kubo.cloudlingkit.activity.NormalWebActivity;
import com.peldavel.kubo.cloudlingkit.activity.WebActivity;
import com.peldavel.kubo.cloudlingkit.activity.WebVedioPlayActivity;
import com.peldavel.kubo.cloudlingkit.activity.ZhiboActivity;
import com.peldavel.rongyaoyingshi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class WebFragmentTest extends AppTestBase {
    private FragmentActivity activity;
    private WebView webView;

    /** The fragment as a tab shows it: added, then made visible. */
    private WebViewClient show(String page) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = WebFragment.newInstance(page);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        webView = fragment.getView().findViewById(R.id.fg_web);
        return shadowOf(webView).getWebViewClient();
    }

    private Intent started(String screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aBackendTabRoutesItsLinks() {
        WebViewClient client = show("http://zb.backend.example/index.php");
        ShadowActivity shadow = shadowOf(activity);

        // A backend link may carry "___". The part before it becomes httpUrl and the part after
        // becomes ct, so ...?id=2___山海传 第1集 gives ...?id=2 and 山海传 第1集.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://zb.backend.example/tpl/tv.html?id=2___山海传 第1集"));
        Intent play = started(WebActivity.class.getName());
        assertEquals("http://zb.backend.example/tpl/tv.html?id=2", play.getStringExtra("httpUrl"));
        assertEquals("山海传 第1集", play.getStringExtra("ct"));

        // A backend link with a=zhibo also opens WebActivity, not ZhiboActivity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://zb.backend.example/index.php?m=Home&c=Index&a=zhibo"));
        assertEquals("http://zb.backend.example/index.php?m=Home&c=Index&a=zhibo", started(WebActivity.class.getName()).getStringExtra("httpUrl"));

        // A link to this video site opens WebVedioPlayActivity, with the link under "vediourl".
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.wasu.cn/play/1"));
        assertEquals("http://www.wasu.cn/play/1", started(WebVedioPlayActivity.class.getName()).getStringExtra("vediourl"));

        // The a=my page stays inside the fragment: the client returns false and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://zb.backend.example/index.php?m=Home&c=Index&a=my"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void otherSitesOpenAsLivePagesAndTheNamedSitesAsPlainPages() {
        WebViewClient client = show("http://live.example/channels");
        // A page that is not on the backend host gets no "Android" bridge, and its links open in
        // ZhiboActivity.
        assertNull(shadowOf(webView).getJavascriptInterface("Android"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://live.example/news"));
        assertEquals("http://live.example/news", started(ZhiboActivity.class.getName()).getStringExtra("httpUrl"));

        // The second show() builds a new activity. On this named site, links open in
        // NormalWebActivity.
        client = show("http://www.bibogo.net/");
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.bibogo.net/book/1"));
        assertEquals("http://www.bibogo.net/book/1", started(NormalWebActivity.class.getName()).getStringExtra("httpUrl"));
    }
}
