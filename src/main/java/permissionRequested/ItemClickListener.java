/*
 * Forwards a row tap to DeviceListActivity.onDeviceClick with the row's position.
 */
package permissionRequested;

import com.dalterel.lyhjhc.activity.DeviceListActivity;

import transfer.BaseListActivity;

/** A tap on a device row sends to that device, unless a send is still running (list disabled). */
public class ItemClickListener implements BaseListActivity.OnItemClickListener {
    private final DeviceListActivity activity;

    public ItemClickListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // The RecyclerView's enabled flag serves as the busy marker, so taps while it is disabled
        // are dropped.
        if (activity.easyRecyclerView.getRecyclerView().isEnabled()) {
            DeviceListActivity.onDeviceClick(activity, position);
        }
    }
}
