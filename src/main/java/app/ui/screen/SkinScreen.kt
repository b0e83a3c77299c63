/*
 * Shows one of four skin pictures for the current Game.skinIndex. The prev and next buttons wrap 4
 * to 1 and 1 to 4. Each addToGroups resets to picture 1, because the skin index may have changed
 * since the screen was last shown. The back button schedules a switch to the menu.
 */
package app.ui.screen

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import l6.TextKey
import com.badlogic.gdx.scenes.scene2d.Group
import o6.Game
import p6.ImageButton
import p6.TextButton
import q6.TextureImage

class SkinScreen : BaseScreen() {
    private val skinCount = 4
    private val skinImage: TextureImage
    private val prevButton: ImageButton
    private val nextButton: ImageButton
    private val backButton: TextButton
    private var selectedSkin: Int

    init {
        skinImage = TextureImage(26f, 36f, loadSkinTexture(1))
        prevButton = ImageButton(2f, 80f, "button_circle_left")
        nextButton = ImageButton(86f, 80f, "button_circle_right")
        backButton = TextButton(18f, 4f, Game.context.host().text(TextKey.BACK))

        selectedSkin = 1

        prevButton.setOnClick { changeSkinBy { i -> i - 1 } }
        nextButton.setOnClick { changeSkinBy { i -> i + 1 } }
        backButton.setOnTap { openMenu() }
    }

    private fun openMenu() {
        scheduleSwitch(Game.context.screens().menuScreen())
    }

    private fun loadSkinTexture(i: Int): TextureAtlas.AtlasRegion {
        // For example, skinIndex 2 and i 3 load the region named "skin_2" with index 3.
        return Game.context.pictures().findRegion("skin_" + Game.skinIndex(), i)
    }

    /**
     * Sets picture 1 directly, then the identity changeSkinBy sets the same region a second time.
     */
    private fun resetSkin() {
        selectedSkin = 1
        skinImage.setRegion(loadSkinTexture(1))
        changeSkinBy { i -> i }
    }

    /**
     * Wraps after a step of one, in the same way as the help pages, with a fixed count of four.
     */
    private fun changeSkinBy(change: (Int) -> Int) {
        selectedSkin = change(selectedSkin)
        if (selectedSkin < 1) {
            selectedSkin = skinCount
        } else if (selectedSkin > skinCount) {
            selectedSkin = 1
        }
        skinImage.setRegion(loadSkinTexture(selectedSkin))
    }

    override fun remove(): Boolean {
        skinImage.remove()
        prevButton.remove()
        nextButton.remove()
        backButton.remove()
        return super.remove()
    }

    override fun addToGroups(group: Group, groupHD: Group) {
        super.addToGroups(group, groupHD)
        skinImage.addToGroup(group)
        prevButton.addToGroup(group)
        nextButton.addToGroup(group)
        backButton.addToGroups(group, groupHD)
        resetSkin()
    }
}
