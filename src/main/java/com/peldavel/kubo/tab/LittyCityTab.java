/*
 * Builds the app's four bottom tabs as TabCell objects, in display order. Each factory pairs a
 * label, an unselected and a selected icon, a relative page path and an anonymous ViewInfo for
 * that tab's title bar. Every title bar comes from the same layout with its side slots hidden and
 * only the centre text changed. Each ViewInfo keeps the context it was given and inflates a new
 * view on each call.
 */
package com.peldavel.kubo.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldavel.kubo.util.DensityUtil;
import com.peldavel.rongyaoyingshi.R;

import java.util.ArrayList;
import java.util.List;

public class LittyCityTab implements Tab {
    @Override
    public List<TabCell> getTabView(Context context) {
        // The add order below is the tab order that callers of getTabView receive.
        List<TabCell> data = new ArrayList<>();
        data.add(getIndex(context));
        data.add(getZhibo(context));
        data.add(getDapian(context));
        data.add(getLeyuan(context));
        return data;
    }

    /**
     * Each call creates a new TabCell and ViewInfo; nothing is inflated until getTitleView runs.
     */
    public TabCell getIndex(final Context context) {
        TabCell tabCell = new TabCell("影视", R.drawable.icon_dianshi, R.drawable.icon_dianshi_hover,
                "index.php", new TabCell.ViewInfo() {
            @Override
            public View getTitleView() {
                // With a null parent the view comes back detached, and the layout root's own
                // layout params are not applied, so getTitleHeight reports the height separately.
                View v = LayoutInflater.from(context).inflate(R.layout.layout_title_index, null);

                // INVISIBLE rather than GONE keeps both side slots taking their space, so the
                // title keeps the position the layout gives it.
                v.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
                ((TextView) v.findViewById(R.id.tv_title)).setText("最棒影视");
                return v;
            }

            @Override
            public int getTitleHeight() {
                // Pixels, not dp: 50 dp scaled to this device's density by DensityUtil.
                return DensityUtil.dip2px(context, 50);
            }
        });
        return tabCell;
    }

    /**
     * Same shape as getIndex; only the label, icons, page path with its m, c and a parameters, and
     * title text differ.
     */
    public TabCell getZhibo(final Context context) {
        TabCell tabCell = new TabCell("直播", R.drawable.icon_zhibo, R.drawable.icon_zhibo_hover,
                "index.php?m=Home&c=Index&a=zhibo", new TabCell.ViewInfo() {
            @Override
            public View getTitleView() {
                View v = LayoutInflater.from(context).inflate(R.layout.layout_title_index, null);

                v.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
                ((TextView) v.findViewById(R.id.tv_title)).setText("直播专区");
                return v;
            }

            @Override
            public int getTitleHeight() {
                return DensityUtil.dip2px(context, 50);
            }
        });
        return tabCell;
    }

    /**
     * Same shape as getIndex, but its page path is an html file rather than index.php.
     */
    public TabCell getDapian(final Context context) {
        TabCell tabCell = new TabCell("抢片", R.drawable.icon_qiangpian_un, R.drawable.icon_qiangpian,
                "tpl/tv.html", new TabCell.ViewInfo() {
            @Override
            public View getTitleView() {
                View v = LayoutInflater.from(context).inflate(R.layout.layout_title_index, null);

                v.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
                ((TextView) v.findViewById(R.id.tv_title)).setText("抢片电影");
                return v;
            }

            @Override
            public int getTitleHeight() {
                return DensityUtil.dip2px(context, 50);
            }
        });
        return tabCell;
    }

    public TabCell getLeyuan(final Context context) {
        TabCell tabCell = new TabCell("我的", R.drawable.icon_my, R.drawable.icon_my_hover, "index.php?m=Home&c=Index&a=my", new TabCell.ViewInfo() {
            @Override
            public View getTitleView() {
                View v = LayoutInflater.from(context).inflate(R.layout.layout_title_index, null);

                v.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
                ((TextView) v.findViewById(R.id.tv_title)).setText("会员中心");
                return v;
            }

            @Override
            public int getTitleHeight() {
                return DensityUtil.dip2px(context, 50);
            }
        });
        return tabCell;
    }
}
