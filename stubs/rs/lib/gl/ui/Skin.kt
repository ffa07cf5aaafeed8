// Stand-in: the GL UI toolkit's skin (texture, colour, alpha and pressed alpha).
package rs.lib.gl.ui

import rs.lib.gl.texture.SkinTexture

class Skin(val texture: SkinTexture) {
    var name: String? = null
    var color = 0
    var alpha = 1f
    var pressedAlpha = 1f
}
