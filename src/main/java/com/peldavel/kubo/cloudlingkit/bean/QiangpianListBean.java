/*
 * Plain data holder with public fields that QiangpianAdapter reads directly for title and img.
 */
package com.peldavel.kubo.cloudlingkit.bean;

/**
 * 抢片列表项：后台get_zb返回的字段
 */
public class QiangpianListBean {
    public String title;
    public String img;
    public String url;

    public String getUrl() {
        return url;
    }
}
