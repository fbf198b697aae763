package com.jallanex.hk.c.base;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.jallanex.hk.c.activity.MainActivity;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        int backStackCount = getActivity().getSupportFragmentManager().e0();
        MainActivity.backStackCountLiveData.j(backStackCount);
        Log.d("BaseFragmentResume", "running " + backStackCount);
    }
}
