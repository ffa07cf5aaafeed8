// Stand-in: the engine's renderer factory.
package rs.lib.gl

import android.opengl.GLSurfaceView
import l.a.a0.i_2

fun a(view: GLSurfaceView, name: String): i_2 = i_2(view)
