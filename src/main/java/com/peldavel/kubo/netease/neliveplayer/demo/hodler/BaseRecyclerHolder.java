/*
 * RecyclerView holder that caches an item's child views by id, so binding the same row again skips
 * findViewById. The constructor is private, so instances come only from getRecyclerHolder. Each
 * helper goes through getView, casts the result to the widget type it expects, applies one change
 * and returns this so calls can be chained. The one-argument set methods return the widget itself
 * for the caller to configure. If an id's real view is not of the expected type, a
 * ClassCastException is thrown where the result is assigned.
 */
package com.peldavel.kubo.netease.neliveplayer.demo.hodler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to a child of itemView; entries are filled on first lookup and kept for the
     * holder's lifetime, with room for 8 before it grows.
     */
    private SparseArray<View> views;
    private Context context;

    private BaseRecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<View>(8);
    }

    /**
     * The only way to create a holder, since the constructor is private.
     */
    public static BaseRecyclerHolder getRecyclerHolder(Context context, View itemView) {
        return new BaseRecyclerHolder(context,itemView);
    }

    /**
     * 获取控件集合
     */
    public SparseArray<View> getViews(int viewId) {
        return views;
    }


    /**
     * 通过view的id获取对应的控件，如果没有则加入views
     */
    public <T extends View> T getView(int viewId) {
        // On a cache miss it searches itemView and stores the result. A null from findViewById is
        // stored too, but get returns null again next time, so a missing id is searched on every
        // call.
        View view = views.get(viewId);
        if(view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked because T is inferred from the caller's variable, so a type
        // mismatch fails in the calling method, not here.
        return (T)view;
    }


    /**
     * Returns this so several setters can be chained on one holder, e.g. holder.setText(a,
     * x).setImgVisible(b).
     */
    public BaseRecyclerHolder setEdit(int viewId,String text) {
        EditText view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseRecyclerHolder setText(int viewId,String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 设置textview隐藏
     */
    public BaseRecyclerHolder setTextGone(int viewId){
        TextView textView = getView(viewId);
        textView.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置textview复位
     */
    public BaseRecyclerHolder setTextInvisible(int viewId){
        TextView textView = getView(viewId);
        textView.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置textview可见
     */
    public BaseRecyclerHolder setTextVisible(int viewId){
        TextView textView = getView(viewId);
        textView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置ImageView隐藏
     */
    public BaseRecyclerHolder setImgGone(int viewId){
        ImageView imgView = getView(viewId);
        imgView.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置ImageView复位
     */
    public BaseRecyclerHolder setImgInvisible(int viewId){
        ImageView imgView = getView(viewId);
        imgView.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置ImageView可见
     */
    public BaseRecyclerHolder setImgVisible(int viewId){
        ImageView imgView = getView(viewId);
        imgView.setVisibility(View.VISIBLE);
        return this;
    }
    /**
     * 设置button隐藏
     */
    public BaseRecyclerHolder setButGone(int viewId){
        Button button = getView(viewId);
        button.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置button复位
     */
    public BaseRecyclerHolder setButInvisible(int viewId){
        Button button = getView(viewId);
        button.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置button可见
     */
    public BaseRecyclerHolder setButVisible(int viewId){
        Button button = getView(viewId);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置relase隐藏
     */
    public BaseRecyclerHolder setRelaseGone(int viewId){
        RelativeLayout layout = getView(viewId);
        layout.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置relase复位
     */
    public BaseRecyclerHolder setRelaseInvisible(int viewId){
        RelativeLayout layout = getView(viewId);
        layout.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置relase可见
     */
    public BaseRecyclerHolder setRelaseVisible(int viewId){
        RelativeLayout layout = getView(viewId);
        layout.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 文字中间添加删除线
     */
    public BaseRecyclerHolder setTextPaint(int viewId){
        TextView textView = getView(viewId);
        // Adds the strike-through flag with OR, so flags already on the paint stay set. No method
        // here clears it, so a recycled row keeps the line unless the caller resets the flags.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return this;
    }

    public BaseRecyclerHolder setImageResource(int viewId, int resid) {
        ImageView view = getView(viewId);
        view.setImageResource(resid);
        return this;
    }

    public BaseRecyclerHolder setImageColor(int viewId,String color) {
        ImageView view = getView(viewId);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on a string it cannot parse.
        view.setColorFilter(Color.parseColor(color));
        return this;
    }

    public BaseRecyclerHolder setRadioButton(int viewId,String text) {
        RadioButton view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseRecyclerHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    /**
     * Despite the name it sets nothing; it returns the cached CheckBox so the caller can set
     * listeners or the checked state.
     */
    public CheckBox setCheckBox(int viewId) {
        return getView(viewId);
    }

    public  BaseRecyclerHolder setCheckBoxView(int viewId,String text) {
        CheckBox checkBox= getView(viewId);
        // Concatenating with an empty string turns a null text into the literal "null".
        checkBox.setText(""+text);
        return this;
    }

    public TextView setTextView(int viewId) {
        return getView(viewId);
    }

    public EditText setEditView(int viewId) {
        return getView(viewId);
    }

    public RecyclerView setRecyclerView(int viewId){
        return getView(viewId);
    }

    public Button setButton(int viewId) {
        return getView(viewId);
    }

    public BaseRecyclerHolder setButtonView(int viewId,String text) {
        Button button= getView(viewId);
        button.setText(""+text);
        return this;
    }

    /**
     * Overload of setRadioButton: with only an id it returns the RadioButton instead of setting
     * its text.
     */
    public RadioButton setRadioButton(int viewId) {
        return getView(viewId);
    }
    public RelativeLayout setReleaseLayout(int viewId) {
        return getView(viewId);
    }
    public LinearLayout setLinearLayout(int viewId) {
        return getView(viewId);
    }

    public ImageView setImageView(int viewId) {
        return getView(viewId);
    }
}
