package rs.lib.mp.task

import rs.lib.mp.event.Event

/**
 * A task's finish event.
 */
class TaskEvent(val task: Task) : Event()
