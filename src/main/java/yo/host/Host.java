/*
 * Keeps one Host per application context. getInstance() compares the stored context to
 * AndroidSupport's and builds a fresh Host, with a new model and landscape manager, when they
 * differ.
 */
package yo.host;

import android.content.Context;

import app.core.model.ModelController;
import lib.android.AndroidSupport;

/**
 * The model of the running application.
 */
public class Host {
    private static Host ourInstance;

    private final Context myContext;
    private final ModelController myModel = new ModelController();
    /**
     * Depends on myModel, declared above it, since field initializers run in order.
     */
    private final LandscapeManager myLandscapeManager = new LandscapeManager(myModel.getLocationManager());

    private Host(Context context) {
        myContext = context;
    }

    /**
     * A new application gets a new Host.
     */
    public static synchronized Host getInstance() {
        Context context = AndroidSupport.get().getContext();
        // The contexts are compared by identity. Callers still holding the replaced Host's model
        // keep that old model.
        if (ourInstance == null || ourInstance.myContext != context) {
            ourInstance = new Host(context);
        }
        return ourInstance;
    }

    public ModelController getModel() {
        return myModel;
    }

    public LandscapeManager getLandscapeManager() {
        return myLandscapeManager;
    }
}
