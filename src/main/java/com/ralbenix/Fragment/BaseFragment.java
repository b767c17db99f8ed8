package com.ralbenix.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments: inflates the layout of getResounrceId, then runs initView on it and
 * initData.
 */
public abstract class BaseFragment extends Fragment {

    private View stateViewRoot;

    protected abstract int getResounrceId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stateViewRoot = inflater.inflate(getResounrceId(), container, false);
        initView(stateViewRoot);
        initData();
        return stateViewRoot;
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    public View getStateViewRoot() {
        return stateViewRoot;
    }
}
