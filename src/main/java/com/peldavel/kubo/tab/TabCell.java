/*
 * Holds one tab's label, icon resources, page path and title-bar provider; changeUrl replaces only
 * the page path.
 */
package com.peldavel.kubo.tab;

import android.view.View;

public class TabCell {
    public String name;
    public int img;
    public int hover_img;
    public String html;
    public ViewInfo viewInfo;

    public TabCell(String name, int img, int hover_img, String html, ViewInfo viewInfo) {
        this.name = name;
        this.img = img;
        this.hover_img = hover_img;
        this.html = html;
        this.viewInfo = viewInfo;
    }

    public void changeUrl(String newUrl) {
        this.html = newUrl;
    }

    public interface ViewInfo {
        View getTitleView();

        int getTitleHeight();
    }

}
