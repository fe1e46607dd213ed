/*
 * Tabs subclass it and implement loadData, which runs from onViewCreated each time the fragment's
 * view is rebuilt. It also gives two helpers that check the checked flags of a FileInfo list.
 */
package app.filepick;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.media.FileInfo;

import java.util.List;

/**
 * A picking tab: loadData fills its list once its view exists.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void loadData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * Returns true for an empty list, as isNoneSelected does, so both can be true at once.
     */
    public boolean isAllSelected(List<FileInfo> list) {
        for (FileInfo info : list) {
            if (!info.checked) {
                return false;
            }
        }
        return true;
    }

    public boolean isNoneSelected(List<FileInfo> list) {
        for (FileInfo info : list) {
            if (info.checked) {
                return false;
            }
        }
        return true;
    }
}
