/*
 * Adapts a list of cast devices to list rows that show the device name plus a status marker on the
 * selected row only. Callers replace the list through setListNotify, pick a row with setSelectItem
 * and report the connection outcome with setNotifyConnectState. Each of these refreshes the list
 * view. getView combines the selected index and the state to choose which marker the row shows.
 */
package com.peldavel.tv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldavel.rongyaoyingshi.R;
import com.hpplay.bean.CastDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	private Activity mActivity ;
	private List<CastDeviceInfo> mListDevice = new ArrayList<CastDeviceInfo>();
	/**
	 * Index of the selected row. -1 means no row is selected.
	 */
	private int mSelect = -1;
	/**
	 * Connection state of the selected row. -1 shows the progress bar. 0 and 1 show the image with
	 * its selected flag off or on. Any other value shows no marker.
	 */
	private int mState = -1;
	public DeviceAdapter(Activity act) {
		super();
		mActivity = act;
		mSelect = -1 ;
	}

	public void setListNotify(List<CastDeviceInfo> ldevice,int select) {
		try {
			mSelect = select;
			// The entries are copied into the adapter's own list, so later changes to the caller's
			// list do not affect the rows.
			mListDevice.clear();
			mListDevice.addAll(ldevice);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setNotifyConnectState(int state) {
		try {
			mState = state;
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectItem(int select) {
		try {
			// Resetting the state makes the newly picked row show the progress bar. For example,
			// setSelectItem(2) marks row 2 as connecting, and a later setNotifyConnectState(1)
			// turns that row's marker into the selected image.
			mState = -1;
			mSelect = select;
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return mListDevice.size();
	}

	@Override
	public Object getItem(int position) {
		return mListDevice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View holderview = null;
		try{
			ViewHodler viewHolder = null;
			// Rows are recycled. A holder stored in the tag avoids repeated findViewById calls.
			// Every marker is set on each call, so a recycled row never keeps the state of the row
			// it last showed.
			if (convertView == null) {
				holderview = View.inflate(mActivity, R.layout.hpplay_list_item_layout, null);
				viewHolder = new ViewHodler();
				viewHolder.tv = holderview.findViewById(R.id.item_textview);
				viewHolder.selectImg = holderview.findViewById(R.id.item_progresbar);
				viewHolder.img = holderview.findViewById(R.id.item_imageview);
				convertView = holderview;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHodler) convertView.getTag();
				holderview = convertView;
			}
			viewHolder.tv.setText(mListDevice.get(position).getHpplayLinkName());
	       if(mSelect == position){
	    	   if(mState==0){
	    		   viewHolder.img.setSelected(false);
	    		   viewHolder.selectImg.setVisibility(View.GONE);
	    		   viewHolder.img.setVisibility(View.VISIBLE);
	    	   }else if(mState==1){
	    		   viewHolder.img.setSelected(true);
	    		   viewHolder.selectImg.setVisibility(View.GONE);
	    		   viewHolder.img.setVisibility(View.VISIBLE);
	    	   }else if(mState==-1){
	    		   viewHolder.img.setVisibility(View.GONE);
	    		   viewHolder.selectImg.setVisibility(View.VISIBLE);
	    	   }else{
	    		   viewHolder.img.setVisibility(View.GONE);
	    		   viewHolder.selectImg.setVisibility(View.GONE);
	    	   } 
	       }else{
	    	   viewHolder.img.setVisibility(View.GONE);
    		   viewHolder.selectImg.setVisibility(View.GONE);
	       }
		}catch (Exception e) {
			e.printStackTrace();
		}
		return holderview;
	}



	private static class ViewHodler {
		TextView tv;
		ProgressBar selectImg;
		ImageView img;
	}

}
