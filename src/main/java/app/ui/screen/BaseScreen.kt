package app.ui.screen

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import o6.Game

abstract class BaseScreen : Actor() {

    lateinit var group: Group
    lateinit var groupHD: Group

    open fun addToGroups(group: Group, groupHD: Group) {
        this.group = group
        this.groupHD = groupHD
        group.addActor(this)
    }

    /**
     * Requires addToGroups to have run on this screen first, or the lateinit groups throw.
     */
    fun switchTo(view: BaseScreen) {
        view.addToGroups(group, groupHD)
        this.remove()
    }

    /**
     * The switch runs later on the host's coroutine, not inside the current call.
     */
    fun scheduleSwitch(view: BaseScreen) {
        Game.context.host().runOnCoroutine {
            switchTo(view)
        }
    }
}
