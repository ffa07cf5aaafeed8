package lib.android

object GlOptions {
    /** Whether GL views keep their EGL context while paused; off. */
    var preserveEglContextOnPause = false
}
