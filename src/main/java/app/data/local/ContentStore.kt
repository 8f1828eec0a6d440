package app.data.local

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import co.valmera.app.ValmeraApplication
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The content kept on the device for offline use (SQLite), each item with the state of its
 * download, which follows the app's ExoPlayer DownloadManager.
 */
@Singleton
class ContentStore @Inject constructor(context: Context) :
    SQLiteOpenHelper(context, "valmera_content.db", null, 1), DownloadManager.Listener {

    private val gson = Gson()

    /**
     * The manager is created on first use, so the listener is registered only from the first
     * addDownload, deleteDownload or progress call. Changes before that never reach the status
     * column.
     */
    private val downloads by lazy {
        // The manager starts paused (a DownloadService would resume it): downloads run while the app does
        ValmeraApplication.instance.downloadManager.also { it.addListener(this); it.resumeDownloads() }
    }

    /**
     * status mirrors downloadStatus so it can be queried; item holds the whole object as JSON.
     */
    override fun onCreate(db: SQLiteDatabase) = db.execSQL(
        "CREATE TABLE content (id TEXT PRIMARY KEY, course_id TEXT, item_index INTEGER, status INTEGER, item TEXT)"
    )

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun insert(item: ContentItem) {
        // Replaces a row with the same id in full, status included, so re-inserting an item whose
        // downloadStatus is -1 resets a stored state.
        writableDatabase.insertWithOnConflict("content", null, ContentValues().apply {
            put("id", item.id)
            put("course_id", item.courseId)
            put("item_index", item.index)
            put("status", item.downloadStatus)
            put("item", gson.toJson(item))
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The course's items whose download is in [state]. */
    fun items(courseId: String, state: Int): List<ContentItem> = readableDatabase.rawQuery(
        "SELECT item, status FROM content WHERE course_id = ? AND status = ?", arrayOf(courseId, state.toString())
    ).use { cursor ->
        generateSequence {
            // The status column wins over the JSON's downloadStatus, because onDownloadChanged
            // updates only the column.
            if (!cursor.moveToNext()) null
            else gson.fromJson(cursor.getString(0), ContentItem::class.java).apply { downloadStatus = cursor.getInt(1) }
        }.toList()
    }

    fun delete(id: String) {
        writableDatabase.delete("content", "id = ?", arrayOf(id))
    }

    /** The download state of item [id], -1 when it is not kept. */
    fun state(id: String): Int = number("SELECT status FROM content WHERE id = ?", id)

    /** The index the item was saved with (its list position or its course), -1 when it is not kept. */
    fun index(id: String): Int = number("SELECT item_index FROM content WHERE id = ?", id)

    private fun number(sql: String, id: String): Int =
        readableDatabase.rawQuery(sql, arrayOf(id)).use { if (it.moveToFirst()) it.getInt(0) else -1 }

    /** Keeps the item and queues the download of its url. */
    fun addDownload(item: ContentItem) {
        insert(item)
        // The request id is the item id, which is how onDownloadChanged finds the row. A null
        // contentType sends no data.
        downloads.addDownload(DownloadRequest.Builder(item.id, Uri.parse(item.url)).setData(item.contentType?.toByteArray()).build())
    }

    fun deleteDownload(id: String) {
        // The row is removed first, so the manager's later removal updates match no row.
        delete(id)
        downloads.removeDownload(id)
    }

    /** The downloaded share of item [id] in percent (0 once its removal started). */
    fun progress(id: String): Int = downloads.downloadIndex.getDownload(id)
        ?.let { if (it.state == Download.STATE_REMOVING) 0 else it.percentDownloaded.toInt().coerceAtLeast(0) }
        ?: if (state(id) == Download.STATE_COMPLETED) 100 else 0

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        // Stores ExoPlayer's Download.STATE_* values, so the state passed to getContentItems must
        // use those constants. A download with no row changes nothing.
        writableDatabase.update("content", ContentValues().apply { put("status", download.state) }, "id = ?", arrayOf(download.request.id))
    }
}
