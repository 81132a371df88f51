/*
 * Shows a full-width bottom dialog with three panels: a searching indicator, a no-devices message
 * and a device list. startSearch shows the dialog with only the searching panel visible. setData
 * then switches panels through a Handler and rebuilds the clickable device rows, passing the
 * tapped device to the caller's listener. The panel references are looked up in show(), so setData
 * must only run after the dialog has been shown. The close controls hide the dialog rather than
 * dismiss it, so the same window and views are reused the next time it is shown.
 */
package com.peldavel.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavel.rongyaoyingshi.R;
import com.hpplay.bean.CastDeviceInfo;

import java.util.List;

public class TVDialog extends Dialog {
    private View hpplay_window_device_layout;
    private View seacher_device_layout;
    private View not_seach_device_layout;

    public TVDialog(@NonNull Context context) {
        super(context, R.style.TVDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tv);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.hpplay_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide() keeps the dialog and its views, so a later show() or startSearch reuses
                // them.
                hide();
            }
        });
        findViewById(R.id.hpplay_positivebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Attributes are set after super.show() so they apply to the created window: full width,
        // content height, at the bottom.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);

        // Looked up on every show() because the content view only exists once onCreate has run
        // during the first show().
        hpplay_window_device_layout = findViewById(R.id.hpplay_window_device_layout);
        seacher_device_layout = findViewById(R.id.seacher_device_layout);
        not_seach_device_layout = findViewById(R.id.not_seach_device_layout);

    }

    /**
     * show() comes first so that the panel fields are assigned before their visibility is set.
     */
    public void startSearch() {
        show();

        seacher_device_layout.setVisibility(View.VISIBLE);
        not_seach_device_layout.setVisibility(View.GONE);
        hpplay_window_device_layout.setVisibility(View.GONE);
    }

    public void setData(final List<CastDeviceInfo> list, final  OnItemClickListener onItemClickListener){
        // The panel changes are queued on the handler, so they take effect after this method has
        // returned and the rows have been built. Message 1 always hides the searching panel.
        // Message 2 or 3 then shows either the no-devices panel or the list.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        msg = new Message();
        if (list.size() == 0){
            msg.what =2;
            handler.sendMessage(msg);
        }else{
            msg.what =3;
            handler.sendMessage(msg);

            LinearLayout tvs = findViewById(R.id.tvs);
            // The rows of an earlier search are replaced.
            tvs.removeAllViews();
            for(int i = 0;i<list.size();i++){
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_tv,null);
                // The index is copied into a final variable so that each row's click listener
                // reports its own device.
                final int finalI = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onClick(list.get(finalI));
                    }
                });
                ((TextView) layout.findViewById(R.id.tv_name)).setText(list.get(i).getHpplayLinkName());
                tvs.addView(layout);
            }
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the dialog,
     * and it handles the messages in the order they were sent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    seacher_device_layout.setVisibility(View.GONE);
                    break;
                case 2:
                    findViewById(R.id.not_seach_device_layout).setVisibility(View.VISIBLE);
                    hpplay_window_device_layout.setVisibility(View.GONE);
                    break;
                case 3:
                    findViewById(R.id.not_seach_device_layout).setVisibility(View.GONE);
                    hpplay_window_device_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public interface OnItemClickListener{
        void onClick(CastDeviceInfo info);
    }
}
