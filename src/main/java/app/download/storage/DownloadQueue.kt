package app.download.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Environment
import app.download.listener.TaskEventListener
import app.download.model.DownloadTask
import com.talribex.instaclip.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * The media download queue: tasks are rows of the "tasks" table and run one at a time (the slot
 * count given at creation is 1 everywhere). A task is known by its key, the file name without
 * extension, and is saved as "<key>.<mp4|jpg>" in the folder under external storage.
 *
 * Task states (DownloadTask.status): 0 new, 1 downloading, 2 queued behind the running task,
 * 3 paused, 4 complete, 5 failed, 6 waiting for the connection.
 *
 * The listener hears onTaskQueued when a task starts, onTaskStatusChanged with the percent done,
 * onTaskRemoved when it completes (the slot then frees and onNetworkChanged(true, false) is sent),
 * and onTaskUpdated(task, failed, paused) when it ends any other way. A listener with a screen
 * (getSchedule() non-null) hears them on that activity's UI thread; any other, such as the
 * DownloadSchedule service, on the calling or download thread.
 */
class DownloadQueue(
    val context: Context,
    /** Name of the download folder under external storage. */
    val folder: String,
    /** The slot count given at creation; new tasks carry it as their channel. */
    val queueTag: Int,
    var listener: TaskEventListener?
) {

    val dao = TaskDao(context)

    /** A task whose download failed while offline, to requeue once the connection returns. */
    var pendingTaskId = 0

    /** The task in the download slot, or null when the slot has never been used. */
    var current: Worker? = null

    var scope: CoroutineScope? = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    class Worker(val task: DownloadTask) {
        @Volatile
        var running = true
        var job: Job? = null
    }

    /** Ids of the tasks waiting to run (queued or waiting for the connection), oldest first. */
    val pending: ArrayList<Int>
        get() = dao.idsInStates(STATE_QUEUED, STATE_WAITING)

    fun isDownloading(): Boolean {
        val worker = current
        return worker != null && worker.running
    }

    /** True when the slot holds no room for another task, i.e. a download is running. */
    fun isEmpty(): Boolean = isDownloading()

    /**
     * True when tasks are queued behind the running one; with includeWaiting, tasks waiting for
     * the connection count too.
     */
    fun canRequeue(includeWaiting: Boolean): Boolean {
        return if (includeWaiting) pending.isNotEmpty() else dao.idsInStates(STATE_QUEUED).isNotEmpty()
    }

    /** Builds a task for key and url without storing it; enqueue(task) stores and starts it. */
    fun createTask(key: String?, url: String?, folder: String, channel: Int, resumable: Boolean, queued: Boolean,
                   notify: Boolean, position: Int, postId: Int, taskType: Int, isVideo: Boolean): DownloadTask {
        val extension = if (isVideo) "mp4" else "jpg"
        val dir = File(Environment.getExternalStorageDirectory(), folder)
        val task = DownloadTask(0L, key, url, if (queued) STATE_QUEUED.toInt() else STATE_NEW.toInt(), channel,
                File(dir, "$key.$extension").path, true, position, postId, taskType, isVideo)
        task.extra = extension
        task.resumable = resumable
        task.notify = notify
        return task
    }

    /** Stores a new task for key and url and returns it with its id; it is not started. */
    fun enqueue(key: String?, url: String?, resumable: Boolean, queued: Boolean, notify: Boolean, position: Int,
                postId: Int, taskType: Int, isVideo: Boolean): DownloadTask {
        val task = createTask(key, url, folder, queueTag, resumable, queued, notify, position, postId, taskType, isVideo)
        task.taskId = dao.insert(task)
        return task
    }

    fun addTask(key: String?, url: String?, resumable: Boolean, queued: Boolean, notify: Boolean, position: Int,
                postId: Int, taskType: Int, isVideo: Boolean): DownloadTask {
        return enqueue(key, url, resumable, queued, notify, position, postId, taskType, isVideo)
    }

    /** Stores a task built by createTask and starts it. */
    fun enqueue(task: DownloadTask?) {
        if (task == null) return
        if (task.taskId == 0) {
            task.taskId = dao.insert(task)
        }
        start(task)
    }

    /** The task stored under key, with taskId 0 when there is none. */
    fun findTask(key: String?): TaskSize {
        return TaskSize(dao.findByKey(key), null)
    }

    /** Points a known task at a new type, position and notify flag. */
    fun update(key: String?, taskType: Int, position: Int, notify: Boolean) {
        val task = dao.findByKey(key)
        if (task.taskId == 0) return
        task.taskType = taskType.toByte()
        task.position = position
        task.notify = notify
        dao.save(task)
    }

    fun startTask(id: Int) {
        resume(id)
    }

    /** Starts the stored task with this id; null or 0 does nothing. */
    fun resume(id: Int?) {
        if (id == null || id == 0) return
        val task = dao.getTask(id)
        if (task.taskId != 0) {
            start(task)
        }
    }

    /**
     * Runs the task in the slot. While another task runs, the task is queued behind it instead.
     */
    @Synchronized
    fun start(task: DownloadTask?) {
        if (task == null || task.taskId == 0) return
        val running = current
        if (running != null && running.running) {
            if (running.task.taskId == task.taskId) return
            task.status = STATE_QUEUED
            dao.save(task)
            return
        }
        val workScope = scope ?: return
        val worker = Worker(task)
        current = worker
        task.status = STATE_DOWNLOADING
        dao.save(task)
        worker.job = workScope.launch { download(worker) }
    }

    /** Pauses the running task and puts it back at the head of the queue. */
    fun pauseAll() {
        val worker = current
        if (worker != null && worker.running) {
            pause(worker.task.taskId, true, false)
        }
    }

    /**
     * Stops the task's download and keeps its row: queued puts it back in the queue, otherwise it
     * is paused. discard drops the partial file, which a download of unknown size cannot resume.
     */
    fun pause(id: Int, queued: Boolean, discard: Boolean) {
        val task = halt(id) ?: return
        task.status = if (queued) STATE_QUEUED else STATE_PAUSED
        if (discard) {
            File(task.saveAs + PART).delete()
        }
        dao.save(task)
        tell { it.onTaskUpdated(task, false, true) }
    }

    /** Cancels the task and removes it with its partial file; silent skips the listener. */
    fun stop(id: Int, keepFile: Boolean, silent: Boolean) {
        val task = halt(id) ?: return
        if (!keepFile) {
            File(task.saveAs + PART).delete()
        }
        dao.delete(task.taskId)
        if (!silent) {
            tell { it.onTaskUpdated(task, false, false) }
        }
        startNext()
    }

    fun stopTask(id: Int, keepFile: Boolean, silent: Boolean) {
        stop(id, keepFile, silent)
    }

    /** Ends the worker of the task if it runs; returns the task, or null when it is unknown. */
    private fun halt(id: Int): DownloadTask? {
        val worker = current
        if (worker != null && worker.task.taskId == id) {
            worker.running = false
            worker.job?.cancel()
            return worker.task
        }
        val task = dao.getTask(id)
        return if (task.taskId != 0) task else null
    }

    /** The screen that listened is gone: callbacks stop, running downloads go on. */
    fun detach() {
        listener = null
    }

    /** Detaches and ends the queue's work; the queue is not used afterwards. */
    fun close() {
        detach()
        current?.running = false
        scope?.cancel()
        dao.helper.close()
    }

    private suspend fun download(worker: Worker) {
        val task = worker.task
        val target = File(task.saveAs)
        val part = File(task.saveAs + PART)
        var failed = false
        try {
            target.parentFile?.mkdirs()
            tell { it.onTaskQueued(task) }
            val done = if (part.exists() && task.resumable) part.length() else 0L
            val builder = Request.Builder().url(task.url)
            if (done > 0L) {
                builder.header("Range", "bytes=$done-")
            }
            App.instance.getHttpClient().newCall(builder.build()).execute().use { response ->
                if (!response.isSuccessful) {
                    throw java.io.IOException("HTTP " + response.code)
                }
                val body = response.body ?: throw java.io.IOException("no body")
                val append = done > 0L && response.code == 206
                val length = body.contentLength()
                task.size = if (length > 0L) length + (if (append) done else 0L) else 0L
                var written = if (append) done else 0L
                var lastPercent = -1
                body.byteStream().use { input ->
                    FileOutputStream(part, append).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            if (!worker.running) {
                                return
                            }
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            written += read
                            if (task.size > 0L) {
                                val percent = (written * 100L / task.size).toInt()
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    tell { it.onTaskStatusChanged(task, percent.toByte()) }
                                }
                            }
                        }
                    }
                }
                task.size = written
            }
            if (target.exists()) {
                target.delete()
            }
            if (!part.renameTo(target)) {
                throw java.io.IOException("cannot move " + part.path)
            }
        } catch (e: Exception) {
            failed = true
        }
        if (!worker.running) {
            return
        }
        worker.running = false
        if (failed) {
            task.status = if (isOnline()) STATE_FAILED else STATE_WAITING
            dao.save(task)
            tell { it.onTaskUpdated(task, true, false) }
        } else {
            task.status = STATE_COMPLETE
            dao.save(task)
            tell { it.onTaskRemoved(task) }
            tell { it.onNetworkChanged(true, false) }
        }
        startNext()
    }

    /** Starts the oldest queued task; while another task runs, start leaves it queued. */
    private fun startNext() {
        val next = dao.idsInStates(STATE_QUEUED)
        if (next.isNotEmpty()) {
            resume(next[0])
        }
    }

    /** Runs a callback on the listener: on its activity's UI thread when it has one. */
    private fun tell(callback: (TaskEventListener) -> Unit) {
        val target = listener ?: return
        val activity = target.getSchedule()
        if (activity != null) {
            activity.runOnUiThread { callback(target) }
        } else {
            callback(target)
        }
    }

    private fun isOnline(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }

    /** Access to the "tasks" table. */
    class TaskDao(context: Context) {
        val helper: SQLiteOpenHelper = object : SQLiteOpenHelper(context.applicationContext, "tasks.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, nm TEXT, si INTEGER, st INTEGER, " +
                        "url TEXT, pc INTEGER, ch INTEGER, nt INTEGER, rsm INTEGER, sa TEXT, et TEXT, pr INTEGER, " +
                        "iv INTEGER, dt INTEGER, pi INTEGER, pos INTEGER, tp INTEGER)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }

        fun insert(task: DownloadTask): Int {
            val values: ContentValues = task.toContentValues()
            values.remove("id")
            return helper.writableDatabase.insert("tasks", null, values).toInt()
        }

        fun save(task: DownloadTask) {
            helper.writableDatabase.update("tasks", task.toContentValues(), "id=?", arrayOf(task.taskId.toString()))
        }

        fun delete(id: Int) {
            helper.writableDatabase.delete("tasks", "id=?", arrayOf(id.toString()))
        }

        /** The task stored under key, or an empty task (taskId 0). */
        fun findByKey(key: String?): DownloadTask {
            return read("nm=?", arrayOf(key ?: ""))
        }

        /** The task with this id, or an empty task (taskId 0). */
        fun getTask(id: Int): DownloadTask {
            return read("id=?", arrayOf(id.toString()))
        }

        /** Deletes the tasks that gave up waiting for the connection. */
        fun removeStopped() {
            helper.writableDatabase.delete("tasks", "st=?", arrayOf(STATE_WAITING.toString()))
        }

        fun idsInStates(vararg states: Byte): ArrayList<Int> {
            val ids = ArrayList<Int>()
            val marks = states.joinToString(",") { "?" }
            val args = states.map { it.toString() }.toTypedArray()
            helper.readableDatabase.rawQuery("SELECT id FROM tasks WHERE st IN ($marks) ORDER BY id", args).use { cursor ->
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(0))
                }
            }
            return ids
        }

        private fun read(where: String, args: Array<String>): DownloadTask {
            val task = DownloadTask()
            helper.readableDatabase.query("tasks", null, where, args, null, null, "id", "1").use { cursor ->
                if (cursor.moveToFirst()) {
                    task.readFromCursor(cursor, true)
                }
            }
            return task
        }
    }

    companion object {
        const val STATE_NEW: Byte = 0
        const val STATE_DOWNLOADING: Byte = 1
        const val STATE_QUEUED: Byte = 2
        const val STATE_PAUSED: Byte = 3
        const val STATE_COMPLETE: Byte = 4
        const val STATE_FAILED: Byte = 5
        const val STATE_WAITING: Byte = 6
        private const val PART = ".part"

        /** Downloads completed in this process; BasePostActivity spaces out resumes by it. */
        @JvmField
        var count = 0
    }
}
