/*
 * Checks MainActivity's bottom tab bar and the pages of its ViewPager. openMain() stores the token
 * "tk1" through SPUtils before the activity is built, then finds the pager and the row of tab
 * cells. page(tab) asks the pager's adapter for the WebFragment at a position and returns that
 * fragment's WebView. The tests cover the highlighting of tabs and the title, loading a page only
 * when its tab is first shown, reloads from a swipe, from the error view and from EventBus events,
 * and leaving the app with two back presses.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavel.kubo.AppTestBase;
import com.peldavel.kubo.cloudlingkit.config.Config;
import com.peldavel.kubo.cloudlingkit.fragement.WebFragment;
import com.peldavel.kubo.cloudlingkit.webapi.Api;
import com.peldavel.kubo.util.SPUtils;
import com.peldavel.rongyaoyingshi.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    private MainActivity main;
    private ViewPager pager;
    private LinearLayout cells;

    @Before
    public void openMain() {
        // The token must be saved before the activity is built, because the address of tab 3 ends
        // with token=tk1.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "tk1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = main.findViewById(R.id.id_viewpager);
        cells = main.findViewById(R.id.id_cell_wrap);
    }

    private WebView page(int tab) {
        // The cast only holds for positions that hold a WebFragment; position 2 holds a
        // QiangpianFragment.
        return ((WebFragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.fg_web);
    }

    /**
     * The icon is compared by the resource id it was created from, so the highlighted and plain
     * drawables are told apart by resource rather than by pixels.
     */
    private void assertTab(int index, String name, int icon, int color) {
        View cell = cells.getChildAt(index);
        assertEquals(name, ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(color, ((TextView) cell.findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) cell.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bottomTabsSwitchThePageAndTheTitle() {
        // The selected tab's text takes this highlight color; every other tab's text is white.
        int hover = Color.parseColor("#f7ab32");
        assertEquals(4, cells.getChildCount());
        assertTab(0, "影视", R.drawable.icon_dianshi_hover, hover);
        assertTab(1, "直播", R.drawable.icon_zhibo, Color.WHITE);
        assertTab(2, "抢片", R.drawable.icon_qiangpian_un, Color.WHITE);
        assertTab(3, "我的", R.drawable.icon_my, Color.WHITE);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof QiangpianFragment);

        // One click both moves the pager to position 3 and moves the highlight: tab 3 gets its
        // hover icon and tab 0 goes back to its plain one.
        cells.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTab(3, "我的", R.drawable.icon_my_hover, hover);
        assertTab(0, "影视", R.drawable.icon_dianshi, Color.WHITE);
        LinearLayout title = main.findViewById(R.id.lt_title);
        // After the switch the title bar holds exactly one child, and that child's title text
        // comes from the selected tab.
        assertEquals(1, title.getChildCount());
        assertEquals("会员中心", ((TextView) title.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(50, title.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void aTabLoadsItsPageWhenFirstShownWithTheBridgeAndTheToken() {
        // Tab 0 has loaded its address as soon as the activity was set up, while tab 3's WebView
        // has loaded nothing until its tab is shown.
        assertEquals(Config.host + "index.php", shadowOf(page(0)).getLastLoadedUrl());
        assertTrue(shadowOf(page(0)).getJavascriptInterface("Android") instanceof Api);
        assertNull(shadowOf(page(3)).getLastLoadedUrl());

        cells.getChildAt(3).performClick();
        // The stored token is appended as the last query parameter of the address.
        assertEquals(Config.host + "index.php?m=Home&c=Index&a=my&token=tk1", shadowOf(page(3)).getLastLoadedUrl());
    }

    @Test
    public void swipeReloadsAndALoadErrorShowsTheErrorPage() throws Exception {
        View tab = ((WebFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        // swipe() calls the layout's refresh listener directly, which counts as one reload of the
        // page.
        swipe(tab.findViewById(R.id.main_srl));
        assertEquals(1, shadowOf(page(0)).getReloadInvocations());

        // After a main-frame load error the error view is visible; clicking it hides the view and
        // reloads the page, which brings the reload count to 2.
        failLoading(page(0));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lt_error).getVisibility());
        tab.findViewById(R.id.lt_error).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.lt_error).getVisibility());
        assertEquals(2, shadowOf(page(0)).getReloadInvocations());
    }

    @Test
    public void eventsReloadTheMyTabAndThePagesShowingAPublishedAddress() {
        // Tab 3 is opened first so that its page exists; the two events then reload it once each,
        // for 2 in all.
        cells.getChildAt(3).performClick();
        EventBus.getDefault().post("logout");
        EventBus.getDefault().post("refresh_my");
        assertEquals(2, shadowOf(page(3)).getReloadInvocations());

        // Both pages are blanked so that a new load can be seen. publish("a=my") reloads tab 3 to
        // its own address and leaves tab 0 on about:blank.
        page(0).loadUrl("about:blank");
        page(3).loadUrl("about:blank");
        ((Api) shadowOf(page(3)).getJavascriptInterface("Android")).publish("a=my");
        assertEquals("about:blank", shadowOf(page(0)).getLastLoadedUrl());
        assertEquals(Config.host + "index.php?m=Home&c=Index&a=my&token=tk1", shadowOf(page(3)).getLastLoadedUrl());
    }

    @Test
    public void aSecondBackWithinTwoSecondsClosesTheApp() {
        // The first back press only shows a toast. The second comes with no time passed, so it
        // finishes the activity and calls System.exit, which assertExits catches.
        main.onBackPressed();
        assertEquals("再按一此退出app", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertExits(() -> main.onBackPressed());
        assertTrue(main.isFinishing());
    }
}
