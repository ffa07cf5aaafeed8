// Stand-in: the GL UI toolkit's skin texture (over a nine-slice texture).
package rs.lib.gl.i

import rs.lib.gl.l.g_2

class k_2(val texture: g_2)
