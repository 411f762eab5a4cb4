// STAND-IN (stubs/): el proveedor MediaStore del dispositivo (autoridad "media"), que Robolectric no
// trae. En cada consulta indexa los archivos reales del almacenamiento externo en una tabla SQLite en
// memoria y la consulta con la proyección, la selección y el orden pedidos. Sólo responde query.
package standin

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File

class MediaStoreStandIn : ContentProvider() {

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // The table is rebuilt from the files on disk at each query, so a file's _id can change
        // from one query to the next, unlike in the real MediaStore.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _size INTEGER, date_modified INTEGER, mime_type TEXT, _data TEXT)")
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val roots = listOf(Environment.getExternalStorageDirectory()) + PUBLIC_DIRS.map { Environment.getExternalStoragePublicDirectory(it) }
        roots.flatMap { root -> root.walkTopDown().filter { it.isFile }.toList() }.distinct().forEach { file ->
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
            val inCollection = when (uri.pathSegments.getOrNull(1)) {
                "downloads" -> file.startsWith(downloads)
                "images" -> mime?.startsWith("image/") == true
                "video" -> mime?.startsWith("video/") == true
                "audio" -> mime?.startsWith("audio/") == true
                else -> true
            }
            if (inCollection) db.insert("files", null, rowOf(file, mime))
        }
        val cursor = db.query("files", projection, selection, selectionArgs, null, null, sortOrder)
        return object : CursorWrapper(cursor) {
            override fun close() {
                super.close()
                db.close()
            }
        }
    }

    private fun rowOf(file: File, mime: String?) = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        put(MediaStore.MediaColumns.SIZE, file.length())
        put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000)
        put(MediaStore.MediaColumns.MIME_TYPE, mime)
        put(MediaStore.MediaColumns.DATA, file.absolutePath)
    }

    companion object {
        private val PUBLIC_DIRS = listOf(
            Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC
        )
    }

    /**
     * getType gives null here, where MediaStore gives the item's MIME type, and insert, delete and
     * update change nothing (null or 0), where MediaStore adds, removes and edits rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
