// Stand-in for the engine's Android backend: runs the game on libGDX's headless loop, with a GL20
// that draws nothing and external files under Android's storage folder, and hands back a plain View
// for the game's surface.
package backend

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.view.View
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.badlogic.gdx.backends.headless.HeadlessFiles
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.GL20
import java.io.File
import java.lang.reflect.Proxy
import java.nio.IntBuffer

open class GameActivity : Activity() {

    private var application: HeadlessApplication? = null

    val context: Context
        get() = this

    fun initialize(listener: ApplicationListener, config: GameConfig): View {
        // Every glCreate and glGen call here gives id 1, where OpenGL ES gives each object its own
        // name; other calls give 0, false, an empty string or null.
        val gl = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { _, method, args ->
            when (method.name) {
                "glCreateShader", "glCreateProgram", "glGenBuffer", "glGenTexture" -> 1
                "glGetShaderiv", "glGetProgramiv" -> {
                    // Shaders always compile and programs always link here, which real GL reports
                    // only for valid sources, so libGDX shader setup never fails.
                    val done = args[1] == GL20.GL_COMPILE_STATUS || args[1] == GL20.GL_LINK_STATUS
                    (args[2] as IntBuffer).put(0, if (done) 1 else 0)
                    null
                }
                else -> when (method.returnType) {
                    Int::class.javaPrimitiveType -> 0
                    Float::class.javaPrimitiveType -> 0f
                    Boolean::class.javaPrimitiveType -> false
                    String::class.java -> ""
                    else -> null
                }
            }
        } as GL20
        Gdx.gl = gl
        Gdx.gl20 = gl
        val headless = HeadlessApplicationConfiguration()
        // Preferences live under the app's files folder; libGDX resolves the folder from the home one.
        headless.preferencesDirectory = File(HeadlessFiles.externalPath).toPath().relativize(filesDir.toPath()).toString()
        application = HeadlessApplication(listener, headless)
        // As on Android, external files lie under the external storage folder.
        val files = Gdx.files
        Gdx.files = object : Files by files {
            override fun external(path: String): FileHandle =
                files.absolute(File(Environment.getExternalStorageDirectory(), path).path)
        }
        return View(this)
    }

    override fun onDestroy() {
        application?.exit()
        super.onDestroy()
    }
}
