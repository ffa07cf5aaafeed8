/*
 * Builds a UI theme whose sizes all follow the UiManager scale read at construction. The
 * constructor registers a Button initializer, creates small and medium sans-serif font styles, and
 * wraps the "round-rect" texture from GlGlobals.ui.atlas in a nine-slice texture. That atlas must
 * already be loaded, or checkNotNull throws. Buttons initialized through this theme get scaled
 * padding and minimum size, the small font, and a translucent round-rect skin.
 */
package yo.lib.gl.ui.app

import kotlin.math.roundToInt
import lib.android.ScreenInfo
import rs.lib.gl.GlGlobals
import rs.lib.gl.texture.NineSliceTexture
import rs.lib.gl.texture.SkinTexture
import rs.lib.gl.ui.Button
import rs.lib.gl.ui.Control
import rs.lib.gl.ui.Skin
import rs.lib.gl.ui.Theme
import rs.lib.mp.gl.FontStyle
import rs.lib.mp.gl.Insets
import rs.lib.mp.ui.UiManager

class SimpleTheme(uiManager: UiManager) : Theme() {

    companion object {

        private const val PRIMARY_FONT_NAME = "sans-serif"
    }

    /**
     * Copied once from uiManager.scale in init. Later changes to the manager's scale do not reach
     * this theme.
     */
    private var scale = 1f

    private val roundRectSkinTextures: NineSliceTexture

    init {

        scale = uiManager.scale


        // Init buttons:
        addInitializer(InitButton(), Button::class.java)

        smallFontStyle = FontStyle(PRIMARY_FONT_NAME, smallFontSize)
        mediumFontStyle = FontStyle(PRIMARY_FONT_NAME, mediumFontSize)

        val roundRect = checkNotNull(GlGlobals.ui.atlas.getTexture("round-rect"))
        // Every inset is scaled. At scale 2 the values are 24, 24, 8 and 10.
        val insets = Insets(12f * scale, 12f * scale, 4 * scale, 5 * scale)

        roundRectSkinTextures = NineSliceTexture(roundRect, insets)
    }

    /**
     * Large and extra-large screens use 21, others 18, rounded after scaling. At scale 2 that
     * gives 42 or 36.
     */
    private val mediumFontSize get() = if (ScreenInfo.isLarge || ScreenInfo.isXLarge) (21f * scale).roundToInt() else (18f * scale).roundToInt()

    /**
     * At scale 2 this is 30 on small screens and 34 otherwise.
     */
    private val smallFontSize get() = if (ScreenInfo.isSmall) (15f * scale).roundToInt() else (17f * scale).roundToInt()

    private inner class InitButton : Theme.Initializer() {

        override fun init(control: Control) {

            val button = control as Button

            defaultInitButton(button)
            // Runs after defaultInitButton, so this small font replaces the medium one set there.
            button.fontStyle = smallFontStyle

            // A new SkinTexture is made per button, but every one shares the same nine-slice
            // texture.
            val skinTexture = SkinTexture(roundRectSkinTextures)

            val skin = Skin(skinTexture)
            skin.name = "skin"
            skin.color = 0x4876A5
            skin.alpha = 0.8f
            skin.pressedAlpha = 0.4f

            button.setDefaultSkin(skin)
        }
    }

    private fun defaultInitButton(button: Button) {
        button.setPaddingTop(4 * scale)
        button.setPaddingBottom(4 * scale)
        button.setPaddingLeft(8 * scale)
        button.setPaddingRight(8 * scale)
        button.setIconGap(6 * scale)

        button.setMinWidth(42f * scale)
        button.setMinHeight(42f * scale)

        button.fontStyle = mediumFontStyle

        // Names alpha as the pressed property, which pairs with the skin's pressedAlpha set in
        // InitButton.
        button.setPressedProperty("alpha")
        button.setSelectedProperty("color")
    }

    override fun doDispose() {

    }
}
