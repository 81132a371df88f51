/*
 * Holds fixed page addresses for the embedded web views and two helpers that build full backend
 * addresses from relative paths.
 */
package com.peldavel.kubo.cloudlingkit.config;

public class Config {
    public static final String host="http://zb.backend.example/";
    /**
     * Built from host when the class loads, so it always points at the same server as getApiUrl
     * and getHtmlUrl.
     */
    public static final String anthology=host+"index.php?m=Home&c=Index&a=getvideourl";
    public static final String mgtv="https://www.mgtv.com/";
    public static final String youku="https://www.youku.com/";
    public static final String qq="https://m.v.qq.com/";
    public static final String iqiyi="http://m.iqiyi.com/";
    public static final String le="http://m.le.com/tv/";

    public static final String sohu="https://m.tv.sohu.com/";

    public static final  String  baofeng="http://www.baofeng.com/";

    public static final String kan360= "http://m.360kan.com/list/dianying";

    public static final String miguvideo="https://www.miguvideo.com/";


    public static final String miguvideotv = "http://m.miguvideo.com/wap/resource/migu/live/live-list.jsp";
    public static final String qidian = "https://m.qidian.com/free/male";

    public static final String vip1905 = "https://vip.1905.com/";


    public static boolean is_pro=false;
    /**
     * Returns name unchanged if it contains "http" anywhere; otherwise it prefixes host, so
     * "index.php?a=my" becomes host followed by that path.
     */
    public static String getHtmlUrl(String name){
        if(name.indexOf("http")>-1){
            return name;
        }else{
            return host+name;
        }

    }
    /**
     * Unlike getHtmlUrl, this always prefixes host, even when url is already absolute.
     */
    public static String getApiUrl(String url){
        return  host+url;
    }
}
