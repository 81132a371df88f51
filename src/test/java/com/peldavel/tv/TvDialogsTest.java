/*
 * Checks, on a bare Robolectric Activity, two cast-screen parts. CustomDialog.Builder must apply
 * the message, the window size and the window offset, and a content view replaces the message.
 * DeviceAdapter rows must show the progress bar or the state image according to the selected index
 * and the connect state. Both tests build their objects directly and inspect the views they
 * return.
 */
package com.peldavel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.bean.CastDeviceInfo;
import com.peldavel.kubo.AppTestBase;
import com.peldavel.rongyaoyingshi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** CustomDialog and DeviceAdapter, the cast screens' parts that no screen uses yet. */
public class TvDialogsTest extends AppTestBase {

    @Test
    public void customDialogShowsItsMessageOrContentAtItsSizeAndOffset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setDiglogMatrix gives the window's width and height, and setDiglogShowAfter gives its x
        // and y offset, as the asserts below read back from the window attributes.
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(R.string.app_name)
                .setDiglogMatrix(300, 200).setDiglogShowAfter(10, 20).create();
        dialog.show();
        assertEquals("最棒影视", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertEquals(10, params.x);
        assertEquals(20, params.y);
        // The positive button (id positiveputton) must dismiss the dialog.
        dialog.findViewById(R.id.positiveputton).performClick();
        assertFalse(dialog.isShowing());

        View content = new FrameLayout(activity);
        // This dialog is never shown, so create() alone must already have set its layout for
        // findViewById to work.
        dialog = new CustomDialog.Builder(activity).setMessage("不显示").setContentView(content).create();
        RelativeLayout holder = dialog.findViewById(R.id.content);
        assertEquals(1, holder.getChildCount());
        // The check uses identity, so the very view passed in must be the holder's only child.
        // Without setDiglogShowAfter the x offset stays 0.
        assertTrue(holder.getChildAt(0) == content);
        assertEquals(0, dialog.getWindow().getAttributes().x);
    }

    @Test
    public void deviceAdapterShowsTheSelectedRowsState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceAdapter adapter = new DeviceAdapter(activity);
        // Index 1 marks the second device as the selected row.
        adapter.setListNotify(Arrays.asList(new CastDeviceInfo("客厅电视", "127.0.0.1", 1), new CastDeviceInfo("卧室电视", "127.0.0.1", 2)), 1);
        // A row that is not selected hides both the progress bar and the state image.
        View other = adapter.getView(0, null, null);
        assertEquals("客厅电视", ((TextView) other.findViewById(R.id.item_textview)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.item_progresbar).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.item_imageview).getVisibility());

        // Before any connect state is set, the selected row shows only the progress bar.
        View selected = adapter.getView(1, null, null);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.item_progresbar).getVisibility());
        assertEquals(View.GONE, selected.findViewById(R.id.item_imageview).getVisibility());
        adapter.setNotifyConnectState(0);
        // The old row is passed back as convertView, so the adapter must update a recycled row and
        // not only fresh ones. State 0 swaps the progress bar for the image, unselected.
        selected = adapter.getView(1, selected, null);
        assertEquals(View.GONE, selected.findViewById(R.id.item_progresbar).getVisibility());
        assertEquals(View.VISIBLE, selected.findViewById(R.id.item_imageview).getVisibility());
        assertFalse(selected.findViewById(R.id.item_imageview).isSelected());
        adapter.setNotifyConnectState(1);
        // State 1 marks the image selected.
        assertTrue(adapter.getView(1, selected, null).findViewById(R.id.item_imageview).isSelected());
    }
}
