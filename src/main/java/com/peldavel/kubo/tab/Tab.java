/*
 * Contract for anything that supplies an ordered list of tab cells.
 */
package com.peldavel.kubo.tab;

import android.content.Context;

import java.util.List;

public interface Tab {
    List<TabCell> getTabView(Context context);
}
