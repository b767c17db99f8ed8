package com.ralbenix.Activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens: onCreate shows the layout of getResourceId, then runs initView and
 * initData. It also remembers the screen in front, for server-driven actions.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    protected abstract int getResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = new WeakReference<>(this);
        setContentView(getResourceId());
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = new WeakReference<>(this);
    }

    public void initView() {
    }

    public void initData() {
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
