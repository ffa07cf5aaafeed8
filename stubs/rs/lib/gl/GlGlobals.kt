// Stand-in: the GL library's globals (the GL thread, the UI atlas holder).
package rs.lib.gl

import rs.lib.gl.texture.Atlas

object GlGlobals {
    class Ui {
        lateinit var atlas: Atlas
    }

    val ui = Ui()
    var glThread: Thread? = null
}
