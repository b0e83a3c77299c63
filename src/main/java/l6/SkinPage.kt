/*
 * Lists the eleven help pages in order; description maps each page to the TextKey of the same
 * name, and valueOf throws when that key is absent.
 */
package l6

import o6.Game

/**
 * The help pages, in order. Each page's text is the TextKey of the same name.
 */
enum class SkinPage {
    HELP_1, HELP_2, HELP_3, HELP_4, HELP_5, HELP_6, HELP_7, HELP_8, HELP_9, HELP_10, HELP_11;

    fun description(): String {
        return Game.context.host().text(TextKey.valueOf(name))
    }
}
