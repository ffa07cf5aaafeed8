// Stand-in: the engine's texture manager (holds the loaded atlases).
package lib.android.gl

import rs.lib.gl.texture.Atlas

class TextureManager {
    private val atlases = ArrayList<Atlas>()

    fun addAtlas(atlas: Atlas) {
        atlases.add(atlas)
    }

    fun mb(): Float = atlases.sumOf { it.byteCount } / (1024f * 1024f)
}
