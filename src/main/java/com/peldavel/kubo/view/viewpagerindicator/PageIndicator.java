package com.peldavel.kubo.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 * 该接口定义了显示翻页位置指示器的方法
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to ViewPager.
     * 指定所绑定的viewpager
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to ViewPager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set The current page of both the ViewPager and indicator.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

}
