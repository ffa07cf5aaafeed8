// Stand-in: the engine's nine-slice texture (a texture and its insets).
package rs.lib.gl.l

import android.graphics.Bitmap
import rs.lib.mp.c0.f_2

class g_2(val texture: Bitmap, val insets: f_2)
