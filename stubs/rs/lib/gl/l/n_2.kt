// Stand-in: the engine's atlas load task (assets/<name>/*.png through the context's AssetManager).
package rs.lib.gl.l

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import l.a.a0.i_2
import rs.lib.mp.task.Task

class n_2(private val renderer: i_2, private val name: String) : Task() {
    /** Density id and the size of the atlas page in pixels. */
    var c_4 = 0
    var e = 0
    private lateinit var atlas: Atlas

    fun h(): Atlas = atlas

    override fun doStart() {
        val assets = renderer.view.context.assets
        val files = assets.list(name).orEmpty().filter { it.endsWith(".png") }
        if (files.isEmpty()) {
            finish(false)
            return
        }
        val textures = files.associate { it.removeSuffix(".png") to assets.open("$name/$it").use(BitmapFactory::decodeStream) }
        atlas = Atlas(textures, e)
        finish(true)
    }
}

/** The loaded atlas: b(name) is the texture; it takes a size x size RGBA page. */
class Atlas(private val textures: Map<String, Bitmap>, size: Int) {
    val byteCount = size * size * 4

    fun b(name: String): Bitmap? = textures[name]
}
