/*
 * A Kotlin no-argument function that calls release on its controller, so shutdown can be passed as
 * a callback.
 */
package app.gesture;

import kotlin.jvm.functions.Function0;

public final class ShutdownAction implements Function0 {
    public final ReleasableController target;

    public ShutdownAction(ReleasableController target) {
        this.target = target;
    }

    @Override
    public final Object invoke() {
        this.target.release();
        return null;
    }
}
