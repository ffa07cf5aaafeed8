// Stand-in: the GL UI toolkit's skin (texture, colour, alpha and pressed alpha).
package rs.lib.gl.m

import rs.lib.gl.i.k_2

class g_2(val texture: k_2) {
    var name: String? = null
    var color = 0
    var alpha = 1f
    var pressedAlpha = 1f

    fun i(color: Int) {
        this.color = color
    }

    fun h(alpha: Float) {
        this.alpha = alpha
    }

    fun k(alpha: Float) {
        pressedAlpha = alpha
    }
}
