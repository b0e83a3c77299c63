/*
 * Pages through help pictures with a matching description, one page per SkinPage value. The prev
 * and next buttons wrap around at either end. A 1-based selectedIndex picks both the atlas region
 * "help" number i and the description of SkinPage entry i-1. Each addToGroups shows the current
 * page again, so the screen reopens on the page last viewed. The back button schedules a switch to
 * the menu.
 */
package app.ui.screen

import app.ui.text.ScaledLabel
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import l6.SkinPage
import l6.TextKey
import com.badlogic.gdx.scenes.scene2d.Group
import o6.Game
import p6.ImageButton
import p6.TextButton
import q6.TextureImage

class HelpScreen : BaseScreen() {
    private val helpTypes = SkinPage.values()
    private val helpCount = helpTypes.size
    private val helpImage: TextureImage
    private val descriptionImage: TextureImage
    private val prevButton: ImageButton
    private val nextButton: ImageButton
    private val backButton: TextButton
    private val helpLabel: ScaledLabel
    /**
     * Always kept between 1 and helpCount inclusive.
     */
    private var selectedIndex: Int

    init {
        helpImage = TextureImage(6f, 90f, loadHelpTexture(1))
        val game = Game.context
        descriptionImage = TextureImage(8f, 32f, game.atlasUI().findRegion("description"))
        prevButton = ImageButton(2f, 51f, "button_circle_left")
        nextButton = ImageButton(86f, 51f, "button_circle_right")
        backButton = TextButton(18f, 4f, game.host().text(TextKey.BACK))

        // The HELP_1 text only lasts until addToGroups calls changePageBy, which replaces it with
        // the SkinPage description.
        helpLabel = ScaledLabel(24f, 36f, 60f, 48f, game.host().text(TextKey.HELP_1), game.labelParams())

        selectedIndex = 1

        prevButton.setOnClick { changePageBy { i -> i - 1 } }
        nextButton.setOnClick { changePageBy { i -> i + 1 } }
        backButton.setOnTap { openMenu() }
    }

    private fun openMenu() {
        scheduleSwitch(Game.context.screens().menuScreen())
    }

    private fun loadHelpTexture(i: Int): TextureAtlas.AtlasRegion {
        return Game.context.pictures().findRegion("help", i)
    }

    /**
     * Wraps after a step of one: with 3 pages, 3+1 gives 4, which becomes 1, and 1-1 gives 0,
     * which becomes 3. A larger step lands on the opposite end rather than wrapping by modulo.
     */
    private fun changePageBy(change: (Int) -> Int) {
        selectedIndex = change(selectedIndex)
        if (selectedIndex < 1) {
            selectedIndex = helpCount
        } else if (selectedIndex > helpCount) {
            selectedIndex = 1
        }
        helpImage.setRegion(loadHelpTexture(selectedIndex))
        // Subtracts one because the enum array is 0-based while the index is 1-based.
        helpLabel.setText(helpTypes[selectedIndex - 1].description())
    }

    override fun remove(): Boolean {
        helpImage.remove()
        descriptionImage.remove()
        prevButton.remove()
        nextButton.remove()
        backButton.remove()
        helpLabel.remove()
        return super.remove()
    }

    override fun addToGroups(group: Group, groupHD: Group) {
        super.addToGroups(group, groupHD)
        helpImage.addToGroup(group)
        descriptionImage.addToGroup(group)
        prevButton.addToGroup(group)
        nextButton.addToGroup(group)
        backButton.addToGroups(group, groupHD)
        helpLabel.addToGroup(groupHD)
        // The identity change reapplies the current page without moving it.
        changePageBy { i -> i }
    }
}
