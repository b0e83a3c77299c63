// Stand-in for the engine's Android backend configuration: the flags the launcher sets.
package backend

/**
 * GameActivity.initialize here never reads these flags, so setting them changes nothing.
 */
class GameConfig {
    var useAccelerometer = true
    var useCompass = true
    var useWakeLock = false
    var useGyroscope = false
    var immersiveMode = false
    var clearBackground = false
}
