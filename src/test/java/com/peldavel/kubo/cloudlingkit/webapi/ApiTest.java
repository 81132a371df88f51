/*
 * Drives the JavaScript interface registered as "Android" the way the app's web pages do, using
 * Robolectric. Each test builds a screen, takes the bridge object off its WebView and calls bridge
 * methods. It then checks the JavaScript the bridge loads back into that WebView, along with the
 * toasts shown, the screens started and the values stored. pageBridge and myTabBridge set the
 * shared fields screen and web, which callback and started read, so a test must set both before it
 * uses either helper. Replies arrive as "javascript:name(argument)" URLs, and callback peels the
 * argument out of the last one loaded.
 */
package com.peldavel.kubo.cloudlingkit.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.peldavel.kubo.AppTestBase;
import com.peldavel.kubo.HAppliactaion;
import com.peldavel.kubo.cloudlingkit.activity.LoginActivity;
import com.peldavel.kubo.cloudlingkit.activity.MainActivity;
import com.peldavel.kubo.cloudlingkit.activity.WebActivity;
import com.peldavel.kubo.cloudlingkit.activity.ZhiboActivity;
import com.peldavel.kubo.cloudlingkit.fragement.WebFragment;
import com.peldavel.kubo.netease.neliveplayer.demo.activity.NEVideoPlayerActivity;
import com.peldavel.kubo.util.SPUtils;
import com.peldavel.rongyaoyingshi.R;
import com.peldavel.rongyaoyingshi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The page bridge "Android", called as the app's pages call it. */
public class ApiTest extends AppTestBase {
    private Activity screen;
    private WebView web;

    /** A backend page in WebActivity, the page screen, and its bridge. */
    private Api pageBridge() {
        // The "httpUrl" extra is the page WebActivity loads, and the bridge is read off the same
        // WebView (at_web), so its callbacks land where getLastLoadedUrl sees them.
        screen = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("httpUrl", "http://zb.backend.example/tpl/tv.html?id=1"))
                .setup().get();
        web = screen.findViewById(R.id.at_web);
        // Robolectric keeps each object passed to addJavascriptInterface under its name; the cast
        // fails at once if the object under "Android" is not an Api.
        return (Api) shadowOf(web).getJavascriptInterface("Android");
    }

    /** The my tab's page in MainActivity, and its bridge. */
    private Api myTabBridge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.id_cell_wrap)).getChildAt(3).performClick();
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        screen = main;
        web = ((WebFragment) pager.getAdapter().instantiateItem(pager, 3)).getView().findViewById(R.id.fg_web);
        return (Api) shadowOf(web).getJavascriptInterface("Android");
    }

    /**
     * For a loaded URL "javascript:show({"code":"success"})", this strips "javascript:show(" and
     * the final character, leaving {"code":"success"}; a string argument keeps its quotes, as in
     * 'empty'.
     */
    private String callback(String function) throws Exception {
        // String.valueOf turns a null last URL into "null", so the check gives false instead of
        // throwing. Ending the prefix with "(" keeps a wait for "show" from matching a "shown"
        // call.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:" + function + "("));
        String js = shadowOf(web).getLastLoadedUrl();
        return js.substring(("javascript:" + function + "(").length(), js.length() - 1);
    }

    /**
     * Each call consumes one started Intent, so checks must follow the start order; if nothing was
     * started, getComponent throws a NullPointerException.
     */
    private Intent started(Class<?> screenClass) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void getAndPostCallTheBackendAndCallTheAnswerBack() throws Exception {
        Api api = pageBridge();
        // Paths are relative to the backend root, and the answer comes back through the named
        // function; post does the same with the other HTTP method.
        api.get("index.php?m=Home&c=Index&a=get_zb", "{\"tag\":\"欧美\"}", "show");
        assertEquals("深海迷航", JSON.parseObject(callback("show")).getJSONArray("data").getJSONObject(0).getString("title"));

        api.post("index.php?m=Home&c=Index&a=get_zb", "{\"tag\":\"动漫\"}", "shown");
        assertEquals("小狐狸", JSON.parseObject(callback("shown")).getJSONArray("data").getJSONObject(0).getString("title"));

        // A lookup with no result still calls back, with the message in msg, and also shows that
        // message as a toast.
        api.get("index.php?m=Home&c=Index&a=get_resource", "{\"url\":\"bm9uZQ==\"}", "lines");
        assertEquals("没有找到资源", JSON.parseObject(callback("lines")).getString("msg"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("没有找到资源"));
    }

    @Test
    public void anHttpErrorOrAFailedConnectionSaysSo() throws Exception {
        Api api = pageBridge();
        api.get("tpl/none.php", "", "show");
        waitFor(() -> "网络链接失败".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toast record keeps the next wait from passing on the toast already shown.
        ShadowToast.reset();
        api.post("tpl/none.php", "{}", "show");
        waitFor(() -> "网络链接失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        cutTheNetwork();
        api.get("index.php?m=Home&c=Index&a=get_zb", "{\"tag\":\"欧美\"}", "show");
        waitFor(() -> "网络链接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTokenTheBackendDidNotGiveOpensTheLoginPage() throws Exception {
        Api api = pageBridge();
        // A token the backend never issued makes the next request close the page and start
        // LoginActivity.
        api.save_token("forged");
        api.post("index.php?m=Home&c=Index&a=get_zb", "{\"tag\":\"欧美\"}", "show");
        waitFor(screen::isFinishing);
        started(LoginActivity.class);
    }

    @Test
    public void theLoginPageSavesTheTokenAndCloses() throws Exception {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        web = screen.findViewById(R.id.at_web);
        // The login page loads the login action under the same root that the relative paths in get
        // and post resolve against.
        assertEquals("http://zb.backend.example/index.php?m=Home&c=Index&a=login", shadowOf(web).getLastLoadedUrl());
        Api api = (Api) shadowOf(web).getJavascriptInterface("Android");

        api.post("index.php?m=Home&c=Index&a=do_login", "{\"name\":\"小明\"}", "onLogin");
        String token = JSON.parseObject(callback("onLogin")).getJSONObject("data").getString("token");
        api.save_token(token);
        api.finish();
        assertTrue(screen.isFinishing());
        assertEquals(token, SPUtils.getToken(screen));

        api.get_token("gotToken");
        // get_token passes the token as a single-quoted JavaScript string, and after logout it
        // passes 'empty' instead.
        assertEquals("'" + token + "'", callback("gotToken"));
        api.get("index.php?m=Home&c=Index&a=get_zb", "{\"tag\":\"欧美\"}", "show");
        assertEquals("success", JSON.parseObject(callback("show")).getString("code"));

        api.logout();
        api.get_token("gotToken");
        assertEquals("'empty'", callback("gotToken"));
    }

    @Test
    public void aTokenTheBackendNoLongerKnowsDoesNotStopTheLogin() throws Exception {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        web = screen.findViewById(R.id.at_web);
        Api api = (Api) shadowOf(web).getJavascriptInterface("Android");
        // A stale token saved first must not send the login request itself back to the login page.
        api.save_token("old");

        api.post("index.php?m=Home&c=Index&a=do_login", "{\"name\":\"小明\"}", "onLogin");
        String token = JSON.parseObject(callback("onLogin")).getJSONObject("data").getString("token");
        api.save_token(token);
        api.finish();
        assertTrue(screen.isFinishing());
        api.get_token("gotToken");
        assertEquals("'" + token + "'", callback("gotToken"));
    }

    @Test
    public void wechatLoginExchangesTheCodeForAToken() throws Exception {
        Api api = myTabBridge();
        api.wechat_login();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());

        SendAuth.Resp refused = new SendAuth.Resp();
        // A response with errCode -4 only toasts a failed login; the one with errCode 0 hands its
        // code to the backend in exchange for a token.
        refused.errCode = -4;
        HAppliactaion.getInstance().getWxHandler().onResp(refused);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = 0;
        answer.code = "wx-code-1";
        HAppliactaion.getInstance().getWxHandler().onResp(answer);
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        String token = SPUtils.getToken(screen);
        assertFalse(token.isEmpty());
        // After the exchange, the my tab reloads its page with the new token appended as a query
        // parameter.
        assertEquals("http://zb.backend.example/index.php?m=Home&c=Index&a=my&token=" + token, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void historyIsListedNewestFirstAndCleared() throws Exception {
        Api api = pageBridge();
        SPUtils.addHistory("星际远航", "http://v.example/1.html", 25500);
        // The pause keeps the two additions apart in time, so which one is newer is settled before
        // their order is checked.
        Thread.sleep(5);
        SPUtils.addHistory("山海传 第1集", "http://v.example/2.html", 40000);
        api.get_history("rows");
        // Both reads parse the same last loaded URL, so both rows come from one get_history
        // answer.
        assertEquals("山海传 第1集", JSON.parseArray(callback("rows")).getJSONObject(0).getString("title"));
        assertEquals("星际远航", JSON.parseArray(callback("rows")).getJSONObject(1).getString("title"));

        api.clear_cache();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        api.get_history("rows");
        assertEquals("[]", callback("rows"));
    }

    @Test
    public void shareFeedbackAndBannerReachTheirServices() {
        Api api = myTabBridge();
        api.do_share();
        // Clicks item position 1 of the share list; without a WeChat package installed, the share
        // reports failure.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // Once a package named com.tencent.mm is registered with the shadow package manager,
        // focusNumber reports success.
        shadowOf(screen.getPackageManager()).installPackage(newPackage("com.tencent.mm"));
        api.focusNumber("gh_1");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        api.feedback();
        assertFalse(ShadowLog.getLogsForTag("FeedbackAPI").isEmpty());

        // A javascript: banner link starts nothing, while an http link opens through ACTION_VIEW;
        // the null check below proves only that one activity was started.
        api.bannerClick("javascript:void(0)");
        api.bannerClick("http://zb.backend.example/tpl/tv.html?id=3");
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://zb.backend.example/tpl/tv.html?id=3", browser.getDataString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static PackageInfo newPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void anActionSheetPickCallsBackItsNumber() throws Exception {
        Api api = myTabBridge();
        // Titles are comma-separated, so "微信,朋友圈" gives two buttons, with cancel third at child
        // index 2.
        api.action_sheet("微信,朋友圈", "onShare");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("取消", ((Button) buttons.getChildAt(2)).getText().toString());
        buttons.getChildAt(1).performClick();
        // Clicking child 1, the second title, calls back "2": the pick is counted from one.
        assertEquals("2", callback("onShare"));
    }

    @Test
    public void copyAndSaveImage() throws Exception {
        Api api = pageBridge();
        api.navCopy("星际远航");
        assertEquals("星际远航", ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        api.navDownImg("http://zb.backend.example/media/cover1.png");
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The image lands in a folder named dearxy under external storage, and exactly one
        // non-empty file is expected there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "dearxy").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        File taken = new File(Environment.getExternalStorageDirectory(), "dearxy");
        for (File file : saved) file.delete();
        taken.delete();
        // A plain file placed where the dearxy folder goes leaves no folder to save into, so the
        // second save toasts failure.
        assertTrue(taken.createNewFile());
        api.navDownImg("http://zb.backend.example/media/cover1.png");
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesOpenScreensToastAndExit() {
        Api api = pageBridge();
        // open resolves its relative path against the backend root, while sopen hands its full URL
        // to ZhiboActivity unchanged.
        api.open("tpl/tv.html?id=2");
        assertEquals("http://zb.backend.example/tpl/tv.html?id=2", started(WebActivity.class).getStringExtra("httpUrl"));
        api.sopen("http://zb.backend.example/index.php?m=Home&c=Index&a=zhibo");
        assertEquals("http://zb.backend.example/index.php?m=Home&c=Index&a=zhibo", started(ZhiboActivity.class).getStringExtra("httpUrl"));
        api.play("http://zb.backend.example/media/movie1.m3u8", "星际远航");
        Intent player = started(NEVideoPlayerActivity.class);
        assertEquals("videoondemand", player.getStringExtra("media_type"));
        assertEquals("http://zb.backend.example/media/movie1.m3u8", player.getStringExtra("surl"));
        assertEquals("星际远航", player.getStringExtra("title"));
        // These extras are the ones NEVideoPlayerActivityTest reproduces when it starts the
        // player.
        assertEquals("0", player.getStringExtra("ct"));
        assertEquals(100, player.getIntExtra("isLindLoad", 0));

        api.toast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // assertExits comes from AppTestBase; exit must also leave the page screen finishing.
        assertExits(api::exit);
        assertTrue(screen.isFinishing());
    }
}
