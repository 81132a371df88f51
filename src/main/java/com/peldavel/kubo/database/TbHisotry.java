/*
 * ORMLite mapping for one playback record in the "history" table: key, title, creation time,
 * playback position, total length and URL. Each field name is the column name that HisotryData
 * queries as a string.
 */
package com.peldavel.kubo.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "history")
public class TbHisotry {
    /**
     * The database assigns this on insert, so the full constructor leaves it at 0.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String key; //key 唯一识别
    @DatabaseField
    public String title;  //标题
    @DatabaseField
    public long create_time; //创建时间
    @DatabaseField
    public long seek ;//播放点
    @DatabaseField
    public long all ;//总时长
    @DatabaseField
    public String url;

    public TbHisotry(String key, String title, long create_time, long seek, long all, String url) {
        this.key = key;
        this.title = title;
        this.create_time = create_time;
        this.seek = seek;
        this.all = all;
        this.url = url;
    }

    /**
     * ORMLite builds rows read from the table through this no-argument constructor.
     */
    public TbHisotry() {
    }
}
