/*
 * Builds a tab bar from the cells supplied by a Tab and tracks which cell is highlighted. getView
 * inflates the bar once, adds one equal-width cell per TabCell with its name and icon, and wires
 * each cell's click to setTabHover. setTabHover restores the previous cell's white text and normal
 * icon, paints the chosen cell orange with its hover icon, then notifies the listener. tabviews
 * and tabCells share indexes, so setTabHover needs getView to have run first.
 */
package com.peldavel.kubo.cloudlingkit.viewhandler;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavel.kubo.tab.Tab;
import com.peldavel.kubo.tab.TabCell;
import com.peldavel.rongyaoyingshi.R;

import java.util.ArrayList;
import java.util.List;

public class TabViewHandler extends ViewHandler {
    Tab tab;
    public interface OnTabClickListener{
        void  click(int index,TabCell cell);
    }
    View view;
    /**
     * Index into tabCells of the highlighted cell. It is meaningful only once hover_view is set.
     */
    int hover_index=0;
    View hover_view;
    OnTabClickListener onTabClickListener;
    List<TabCell> tabCells;

    public TabViewHandler( Context context, Tab tab) {
        super(context);
        this.tab = tab;
    }
    List<View> tabviews = new ArrayList<>();
    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The bar is cached, so later calls return the same view without reading the tab cells
        // again or adding duplicate cells.
        if(this.view==null){
            this.view = inflater.inflate(R.layout.layout_tab,null);
            LinearLayout ct = this.view.findViewById(R.id.id_cell_wrap);
            tabCells = this.tab.getTabView(context);
            for (int i = 0; i < tabCells.size(); i++) {
                View cellview = inflater.inflate(R.layout.layout_tab_cell,null);
                ct.addView(cellview);
                LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams)cellview.getLayoutParams();
                // Zero width with weight 1 splits the row evenly; four cells each get a quarter of
                // the width.
                params.width=0;
                params.weight =1;
                TabCell tabCell = tabCells.get(i);
                TextView tv = cellview.findViewById(R.id.tv_name);
                tv.setText(tabCell.name);
                ImageView iv = cellview.findViewById(R.id.iv_icon);
                iv.setImageResource(tabCell.img);
                tabviews.add(cellview);
                final  int finalI = i;
                cellview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setTabHover(finalI);
                    }
                });
            }
        }
        return this.view;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * index must lie between 0 and the cell count minus 1. The listener fires even when the same
     * tab is chosen again, and code can call this to select the first tab.
     */
    public void setTabHover(int index){
        if(hover_view!=null){
            TextView th_tv = hover_view.findViewById(R.id.tv_name);
            th_tv.setTextColor(Color.parseColor("#ffffff"));
            ImageView th_iv = hover_view.findViewById(R.id.iv_icon);
            // Uses hover_index before it is overwritten, so the old cell gets back its own normal
            // icon.
            th_iv.setImageResource(tabCells.get(hover_index).img);
        }
        hover_view  = tabviews.get(index);
        hover_index=index;
        View cellview = tabviews.get(index);
        TextView tv = cellview.findViewById(R.id.tv_name);
        tv.setTextColor(Color.parseColor("#f7ab32"));
        ImageView iv = cellview.findViewById(R.id.iv_icon);
        iv.setImageResource(tabCells.get(hover_index).hover_img);
        if(onTabClickListener!=null){
            onTabClickListener.click(index,tabCells.get(index));
        }
    }
}
