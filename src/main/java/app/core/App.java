/*
 * Ties one main screen together: the activity, its GL view and renderer, a dedicated render
 * thread, and a TimeController over the shared model's moment. The constructor starts the render
 * thread before anything can post to it, and dispose() ends it. The model is looked up through
 * Host on each call instead of being held.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;

import app.core.model.ModelController;
import lib.android.thread.ThreadController;
import yo.activity.AppActivity;
import yo.host.Host;

/**
 * The running main screen: its activity, view, render thread and model.
 */
public class App {
    private final AppActivity myActivity;
    private final AppView myView;
    private final HandlerThread myRenderHandlerThread = new HandlerThread("render");
    private final ThreadController myRenderThread;
    private final TimeController myTimeController;
    private final Commands myCommands = new Commands();

    public App(AppActivity activity, AppView view) {
        myActivity = activity;
        myView = view;
        // start() must come before getLooper(), which returns null for a thread that has not
        // started, and the ThreadController needs a live looper.
        myRenderHandlerThread.start();
        myRenderThread = new ThreadController(myRenderHandlerThread.getLooper());
        // Binds to the moment of the Host that is current now; if Host is later replaced, this
        // controller keeps the old moment.
        myTimeController = new TimeController(getModel().getMomentModel().moment);
        myCommands.doubleTap = activity::handleDoubleTap;
    }

    public Activity getActivity() {
        return myActivity;
    }

    public Context getContext() {
        return myActivity;
    }

    public AppView getView() {
        return myView;
    }

    public ThreadController getRenderThread() {
        return myRenderThread;
    }

    public ModelController getModel() {
        return Host.getInstance().getModel();
    }

    public TimeController getTimeController() {
        return myTimeController;
    }

    public Commands getCommands() {
        return myCommands;
    }

    public boolean isTouchLockDisabled() {
        return false;
    }

    /**
     * Quits the render thread; work posted to it later is dropped.
     */
    public void dispose() {
        myRenderHandlerThread.quitSafely();
    }

    public static class Commands {
        public Runnable doubleTap;
    }
}
