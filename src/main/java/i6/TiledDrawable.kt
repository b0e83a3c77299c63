/*
 * Draws one region several times side by side, each copy at the region's own width and the full
 * height, and widens the minimum width to cover the added spacing.
 */
package i6

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

/**
 * The region drawn count times in a row, each spacing pixels right of the one before.
 */
class TiledDrawable(region: TextureRegion, private val count: Int, private val spacing: Float) :
    TextureRegionDrawable(region) {

    init {
        // Three copies 10 apart add 20 to the minimum width.
        minWidth += spacing * (count - 1)
    }

    override fun draw(batch: Batch, x: Float, y: Float, width: Float, height: Float) {
        for (i in 0 until count) {
            super.draw(batch, x + i * spacing, y, region.regionWidth.toFloat(), height)
        }
    }
}
