/*
 * A picture from any texture region; setRegion swaps the region later by replacing the drawable.
 */
package q6

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

class TextureImage(x: Float, y: Float, region: TextureRegion) : Image(x, y, TextureRegionDrawable(region)) {
    fun setRegion(region: TextureRegion) {
        drawable = TextureRegionDrawable(region)
    }
}
