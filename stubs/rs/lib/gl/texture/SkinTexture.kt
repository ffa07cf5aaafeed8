// Stand-in: the GL UI toolkit's skin texture (over a nine-slice texture).
package rs.lib.gl.texture

class SkinTexture(val texture: NineSliceTexture)
