package yo.lib.gl.ui.app

import kotlin.math.roundToInt
import l.a.d_2
import rs.lib.gl.i.k_2
import rs.lib.gl.l.g_2
import rs.lib.gl.m.m_2
import rs.lib.gl.m.n_2
import rs.lib.gl.m.s
import rs.lib.mp.c0.f_2
import rs.lib.mp.c0.i.b_2
import rs.lib.mp.y.b.c_2

class SimpleTheme(uiManager: c_2) : s() {

    companion object {

        private const val PRIMARY_FONT_NAME = "sans-serif"
    }

    private var scale = 1f

    private val roundRectSkinTextures: g_2

    init {

        // Must be set before the font styles below, whose sizes come from getters that multiply by
        // scale.
        scale = uiManager.b


        // Init buttons:
        addInitializer(InitButton(), m_2::class.java)

        smallFontStyle = b_2(PRIMARY_FONT_NAME, smallFontSize)
        mediumFontStyle = b_2(PRIMARY_FONT_NAME, mediumFontSize)

        // Throws if the loaded atlas has no "round-rect" entry, so the theme can only be built
        // once the UI atlas is in place.
        val roundRect = checkNotNull(n.d.i.a.b().c.b("round-rect"))
        val insets = f_2(12f * scale, 12f * scale, 4 * scale, 5 * scale)

        roundRectSkinTextures = g_2(roundRect, insets)
    }

    /**
     * At scale 2 this is 42 when either flag is set, otherwise 36.
     */
    private val mediumFontSize get() = if (d_2.c || d_2.d) (21f * scale).roundToInt() else (18f * scale).roundToInt()

    private val smallFontSize get() = if (d_2.b) (15f * scale).roundToInt() else (17f * scale).roundToInt()

    private inner class InitButton : s.a() {

        override fun init(control: n_2) {

            val button = control as m_2

            defaultInitButton(button)
            button.w = smallFontStyle

            val skinTexture = k_2(roundRectSkinTextures)

            val skin = rs.lib.gl.m.g_2(skinTexture)
            skin.name = "skin"
            skin.i(0x4876A5)
            skin.h(0.8f)
            skin.k(0.4f)

            button.setDefaultSkin(skin)
        }
    }

    private fun defaultInitButton(button: m_2) {
        button.x(4 * scale)
        button.s(4 * scale)
        button.u(8 * scale)
        button.v(8 * scale)
        button.o(6 * scale)

        button.setMinWidth(42f * scale)
        button.setMinHeight(42f * scale)

        button.w = mediumFontStyle

        button.l("alpha")
        button.m("color")
    }

    override fun doDispose() {

    }
}
