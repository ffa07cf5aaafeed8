/*
 * Subclasses build and tear down their view through abstract hooks. Title, options menu, launch
 * intent and result are routed to the hosting activity.
 */
package app.core.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose title, menu, intent and result go through its host activity.
 */
public abstract class BaseFragment extends Fragment {
    private String myLogTag;

    public abstract View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void doDestroy();

    /**
     * @return true when the back press was consumed
     */
    public abstract boolean doBackPressed();

    protected void setLogTag(String tag) {
        myLogTag = tag;
    }

    /**
     * With this on, the framework calls the fragment's options-menu callbacks.
     */
    protected void setOptionsMenuEnabled(boolean enabled) {
        setHasOptionsMenu(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return doCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The subclass cleans up before the framework's own onDestroy runs.
        doDestroy();
        super.onDestroy();
    }

    /**
     * getActivity() is null while the fragment is detached, so these helpers need an attached
     * fragment.
     */
    protected Intent getIntent() {
        return getActivity().getIntent();
    }

    protected void setTitle(String title) {
        getActivity().setTitle(title);
    }

    protected void invalidateOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }

    protected void finishWithResult(int resultCode, Intent intent) {
        Activity activity = getActivity();
        // The result is set before finish(), so it is the one delivered to the caller.
        activity.setResult(resultCode, intent);
        activity.finish();
    }
}
