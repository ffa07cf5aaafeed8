package rs.lib.mp.f0

import rs.lib.mp.event.Event
import rs.lib.mp.task.Task

/**
 * A task's finish event; i() is the task.
 */
class k_2(private val task: Task) : Event() {
    fun i(): Task = task
}
