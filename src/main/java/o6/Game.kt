/*
 * Holds the game's shared state behind a static context: the three texture atlases, the fonts and
 * the lazily made screens. It also holds the coins and the rated flag, both read from preferences
 * at construction. Fonts are generated at three sizes from one parameter set, whose characters are
 * the host's letter, number and symbol texts. context must be assigned before anything reads it,
 * and the screens are built only on first use, so the ad callbacks call canLoadRewards first.
 */
package o6

import app.ui.screen.AdsScreen
import app.ui.screen.RewardScreen
import app.ui.screen.Screens
import app.ui.text.GeneratedFont
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import l6.TextKey
import n6.FontParams
import n6.LabelParams
import platform.PlatformBridge

class Game(private val host: PlatformBridge) {
    private val atlas = TextureAtlas("atlas/game.atlas")
    private val atlasUI = TextureAtlas("atlas/ui.atlas")
    private val pictures = TextureAtlas("atlas/pictures.atlas")
    private val layout = Layout(HEIGHT / 4)
    /**
     * Lazy, so the screens, whose constructors read Game.context, are built only after context has
     * been assigned.
     */
    private val screens = lazy { Screens() }
    private val statusParams: LabelParams
    private val labelParams: LabelParams
    private val cashParams: LabelParams
    /**
     * Read once at construction; setCoins and setRated change only these fields.
     */
    private var coins = preferences().getInteger("CASH", 0)
    private var rated = preferences().getBoolean("IS_RATED", false)

    init {
        val params = FontParams(FreeTypeFontGenerator(Gdx.files.internal(host.text(TextKey.FONT))))
        params.characters = host.text(TextKey.FONT_LETTERS) + host.text(TextKey.FONT_NUMBERS) +
                host.text(TextKey.FONT_SYMBOLS)
        statusParams = LabelParams(GeneratedFont(params, 32).getFont(), Color.WHITE)
        labelParams = LabelParams(GeneratedFont(params, 28).getFont(), Color.WHITE)
        cashParams = LabelParams(GeneratedFont(params, 40).getFont(), Color.GOLD)
    }

    /**
     * Rows given in the header's own units, 0 to 48, are placed at the top of a screen that is
     * height units tall.
     */
    class Layout(private val height: Float) {
        /**
         * With height 180 (720 / 4), header row 0 lands at 132 and row 48 at 180.
         */
        fun scale(y: Float): Float = height - 48f + y
    }

    fun host() = host
    fun screens() = screens.value
    fun ads(): AdsScreen = screens().ads
    fun ingots(): RewardScreen = screens().rewardScreen()
    fun atlas() = atlas
    fun atlasUI() = atlasUI
    fun pictures() = pictures
    fun layout() = layout
    fun statusParams() = statusParams
    fun labelParams() = labelParams
    fun cashParams() = cashParams
    fun coins() = coins
    fun price() = PRICE
    fun isRated() = rated
    fun adsReady() = host.canShowAds()

    fun setCoins(coins: Int) {
        this.coins = coins
    }

    fun setRated(rated: Boolean) {
        this.rated = rated
    }

    companion object {
        const val WIDTH = 400f
        const val HEIGHT = 720f

        /** The ingots that open the skins. */
        private const val PRICE = 50

        lateinit var context: Game

        /** The game and its screens exist, so the ad callbacks can update them. */
        fun canLoadRewards() = this::context.isInitialized && context.screens.isInitialized()

        fun preferences(): Preferences = Gdx.app.getPreferences("herobrine_skins")

        fun adsEnabled() = preferences().getBoolean("IS_AD_ENABLED", true)

        fun setAdsEnabled(enabled: Boolean) {
            preferences().putBoolean("IS_AD_ENABLED", enabled)
        }

        fun firstRewardEnabled() = preferences().getBoolean("IS_FIRST_LAUNCH", true)

        /** The selected skin. */
        fun skinIndex() = 1
    }
}
