/*
 * Draws the full background and shows the coin total beside a tiled ingot image. A star button
 * requests a review until the game is marked as rated. addCoins plays an animation, adds to the
 * coins in Game.context, saves the total under "CASH" and updates the label. onRateClicked saves
 * "IS_RATED" and takes the star away. addToGroups and remove both check isRated, so the star is
 * attached and detached only while the game is unrated.
 */
package app.ui.screen

import app.ui.text.ScaledLabel
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import i6.TiledDrawable
import j6.CoinAnimation
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.utils.Align
import o6.Game
import p6.ImageButton
import q6.Image

class RewardScreen : BaseScreen() {
    private val background: TextureAtlas.AtlasRegion
    private val ingotIcon: Image
    private val starButton: ImageButton
    private val cashLabel: ScaledLabel

    init {
        val game = Game.context
        background = game.atlas().findRegion("background")

        val ingot = game.atlasUI().findRegion("ingot")
        val tiled = TiledDrawable(ingot, 4, 15f)
        ingotIcon = Image(4f, game.layout().scale(32f), tiled)
        starButton = ImageButton(88f, game.layout().scale(34f), "star")
        cashLabel = ScaledLabel(24f, game.layout().scale(32f), 48f, 12f, game.coins().toString(), game.cashParams())
        cashLabel.setAlignment(Align.left)

        // A click only asks the host for a review; the rated flag is set separately through
        // onRateClicked.
        starButton.setOnClick { Game.context.host().requestReview() }
    }

    fun onRateClicked() {
        Game.context.setRated(true)
        Game.preferences().putBoolean("IS_RATED", true)
        Game.preferences().flush()
        // The star is removed here directly, and after this remove() skips it because isRated is
        // now true.
        starButton.remove()
    }

    fun addCoins(count: Int) {
        // Reads the lateinit group, so it must run after addToGroups or it throws.
        CoinAnimation(cashLabel, count).addToGroup(group)
        val game = Game.context
        // For example, 120 coins plus 30 gives 150, which is saved and then shown.
        game.setCoins(game.coins() + count)
        Game.preferences().putInteger("CASH", game.coins())
        Game.preferences().flush()
        cashLabel.setText(game.coins())
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // Ignores parentAlpha and the actor position, and always draws at the origin.
        batch.draw(background, 0f, 0f)
    }

    override fun addToGroups(group: Group, groupHD: Group) {
        super.addToGroups(group, groupHD)
        if (!Game.context.isRated()) {
            starButton.addToGroup(group)
        }
        ingotIcon.addToGroup(group)
        cashLabel.addToGroup(groupHD)
    }

    override fun remove(): Boolean {
        if (!Game.context.isRated()) {
            starButton.remove()
        }
        ingotIcon.remove()
        cashLabel.remove()
        return super.remove()
    }
}
