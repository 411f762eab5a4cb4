// STAND-IN (stubs/): el proveedor de SMS del teléfono (autoridad "sms"), que Robolectric no trae.
// Guarda los mensajes en una tabla SQLite en memoria: insert en content://sms/inbox los recibe y
// query responde con la proyección, la selección y el orden pedidos.
package standin

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class SmsInboxStandIn : ContentProvider() {

    private val db: SQLiteDatabase by lazy {
        SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, type INTEGER DEFAULT 1)")
        }
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        db.query("inbox", projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        Uri.withAppendedPath(uri, db.insert("inbox", null, values).toString())

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = db.delete("inbox", selection, selectionArgs)
    /**
     * update changes nothing and returns 0, unlike the system SMS provider.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
