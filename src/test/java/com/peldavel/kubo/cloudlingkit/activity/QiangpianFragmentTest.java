/*
 * Hosts QiangpianFragment on its own in a plain FragmentActivity and checks its category tabs
 * against the backend's data. showTheTab() commits the fragment with commitNow so that its views
 * exist at once, then finds the RecyclerView and the TabLayout. titles() reads the title text of
 * each child the grid holds at that moment. The tests poll with waitFor because the items arrive
 * over HTTP on another thread.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peldavel.kubo.AppTestBase;
import com.peldavel.rongyaoyingshi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QiangpianFragmentTest extends AppTestBase {
    private FragmentActivity activity;
    private RecyclerView grid;
    private TabLayout tabs;

    @Before
    public void showTheTab() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QiangpianFragment()).commitNow();
        grid = activity.findViewById(R.id.qiangpian_list);
        tabs = activity.findViewById(R.id.tab_layout);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_qiangpian)).getText().toString());
        }
        return titles;
    }

    @Test
    public void eachCategoryShowsItsItemsAndATapOpensTheItem() throws Exception {
        // The first category loads without any tab being selected. Tab 3 has no items, so its wait
        // ends only once the old rows have been removed.
        waitFor(() -> titles().equals(Arrays.asList("星际远航", "山海传 第1集", "欢乐周末")));
        tabs.getTabAt(2).select();
        waitFor(() -> titles().equals(Arrays.asList("春日来信", "夜行列车")));
        tabs.getTabAt(3).select();
        waitFor(() -> grid.getChildCount() == 0);

        tabs.getTabAt(1).select();
        waitFor(() -> titles().equals(Arrays.asList("深海迷航")));
        // An item opens WebActivity with a tv.html address that carries the item's id.
        grid.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://zb.backend.example/tpl/tv.html?id=4", page.getStringExtra("httpUrl"));
    }

    @Test
    public void aFailedConnectionSaysSo() throws Exception {
        // Waiting for the first category's three items means no request is under way when the
        // network is cut, as cutTheNetwork requires. The request made for tab 4 then cannot
        // connect and ends in the failure toast.
        waitFor(() -> grid.getChildCount() == 3);
        cutTheNetwork();
        tabs.getTabAt(4).select();
        waitFor(() -> "网络链接失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
