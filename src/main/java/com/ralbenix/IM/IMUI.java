package com.ralbenix.IM;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The chat screens that are open, newest last; a screen pushed again moves to the top. Screens that
 * are gone drop out by themselves.
 */
public class IMUI {
    private static final IMUI instance = new IMUI();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private IMUI() {
    }

    public static IMUI getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null || a == activity) it.remove();
        }
        activities.add(new WeakReference<>(activity));
    }
}
