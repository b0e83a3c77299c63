// Stand-in for the engine's file access: assets, and files under Android's external storage folder.
package engine

import android.os.Environment
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import java.io.File

class Files {

    fun open(path: String): FileHandle = Gdx.files.internal(path)

    fun resolve(path: String): FileHandle =
        Gdx.files.absolute(File(Environment.getExternalStorageDirectory(), path).path)

    companion object {
        val storage = Files()
    }
}
