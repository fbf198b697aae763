/*
 * On each resume, posts the host activity's fragment back stack count to
 * MainActivity.backStackCountLiveData; postValue delivers it on the main thread later.
 */
package com.jallanex.hk.c.base;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.jallanex.hk.c.activity.MainActivity;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        int backStackCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        MainActivity.backStackCountLiveData.postValue(backStackCount);
        Log.d("BaseFragmentResume", "running " + backStackCount);
    }
}
