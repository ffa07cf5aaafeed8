// Stand-in: the engine's texture manager (holds the loaded atlases).
package l.a.a0.x

import rs.lib.gl.l.Atlas

class e_2 {
    private val atlases = ArrayList<Atlas>()

    fun l(atlas: Atlas) {
        atlases.add(atlas)
    }

    fun mb(): Float = atlases.sumOf { it.byteCount } / (1024f * 1024f)
}
