// Stand-in: the engine's nine-slice texture (a texture and its insets).
package rs.lib.gl.texture

import android.graphics.Bitmap
import rs.lib.mp.gl.Insets

class NineSliceTexture(val texture: Bitmap, val insets: Insets)
