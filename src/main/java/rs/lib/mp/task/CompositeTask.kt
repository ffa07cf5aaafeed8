package rs.lib.mp.task

import rs.lib.mp.event.EventListener

/**
 * Runs the tasks added to it and finishes when all of them have; it succeeds only if they all did.
 */
class CompositeTask : Task() {
    var name: String? = null
    private val tasks = ArrayList<Task>()
    private var pending = 0
    private var onFinishCallback: ((TaskEvent) -> Unit)? = null

    init {
        onFinishSignal.add(EventListener { onFinishCallback?.invoke(TaskEvent(this)) })
    }

    fun add(task: Task) {
        tasks.add(task)
    }

    fun setOnFinishCallbackFun(callback: (TaskEvent) -> Unit) {
        onFinishCallback = callback
    }

    override fun doStart() {
        pending = tasks.size
        if (pending == 0) {
            finish(true)
            return
        }
        for (task in tasks) {
            task.onFinishSignal.add(EventListener { onTaskFinish() })
            task.start()
        }
    }

    private fun onTaskFinish() {
        pending--
        if (pending == 0) {
            finish(tasks.all { it.isSuccess })
        }
    }
}
