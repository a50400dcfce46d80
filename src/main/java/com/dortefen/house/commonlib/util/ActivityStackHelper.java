/*
 * Tracks live FragmentActivity instances in the order they were added, so that other code can find
 * the top activity or the main page and can close everything else. Each added activity gets a
 * lifecycle observer that removes it from the list when it is destroyed, so the list holds only
 * activities that have not yet been destroyed.
 */
package com.dortefen.house.commonlib.util;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dortefen.house.commonlib.service.inter.IMainPage;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackHelper {
    private static final ActivityStackHelper ourInstance = new ActivityStackHelper();
    /**
     * Insertion order matters: the last element is treated as the top of the stack.
     */
    private List<FragmentActivity> activities;

    private ActivityStackHelper() {
        activities = new ArrayList<>();
    }

    public static ActivityStackHelper getInstance() {
        return ourInstance;
    }

    /**
     * Adding the same activity twice gives two entries and two observers; on destroy, each
     * observer removes one entry.
     */
    public void addActivity(final FragmentActivity activity) {
        activities.add(activity);
        activity.getLifecycle().addObserver(new OnActivityLifecycle() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Activities are only asked to finish here; they leave the list later through their ON_DESTROY
     * observer. An activity implementing IMainPage is kept and told through onStacksClear instead.
     */
    public void clearAll() {
        for (FragmentActivity activity : activities) {
            if (!(activity instanceof IMainPage)) {
                activity.finish();
            } else {
                ((IMainPage) activity).onStacksClear();
            }
        }
    }

    /**
     * Returns the earliest-added IMainPage still in the list, or null when there is none.
     */
    public IMainPage getMainPage() {
        for (FragmentActivity activity : activities) {
            if (activity instanceof IMainPage) {
                return (IMainPage) activity;
            }
        }
        return null;
    }

    /**
     * For example, after adding A and then B, this returns B; once B is destroyed it returns A.
     */
    public FragmentActivity getTopStackActivity() {
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * Uses the annotation-based observer style, so onDestroy is called for the ON_DESTROY event.
     */
    public interface OnActivityLifecycle extends LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner);
    }
}
