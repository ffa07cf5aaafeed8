// Stand-in: the GL library's globals (the GL thread, the UI atlas holder).
package n.d.i

import rs.lib.gl.l.Atlas

object a {
    class Ui {
        lateinit var c: Atlas
    }

    private val ui = Ui()
    var glThread: Thread? = null

    fun b(): Ui = ui

    fun d(thread: Thread) {
        glThread = thread
    }
}
