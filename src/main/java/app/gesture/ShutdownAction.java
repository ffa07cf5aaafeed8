package app.gesture;

public final class ShutdownAction implements kotlin.x.c.a {
    public final ReleasableController target;

    public ShutdownAction(ReleasableController target) {
        this.target = target;
    }

    /**
     * Releases the target when invoked and always returns null.
     */
    @Override
    public final Object invoke() {
        this.target.release();
        return null;
    }
}
