package l.a

object c_2 {
    /** Whether GL views keep their EGL context while paused; off. */
    var z = false
}
