package messaging

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The queue a channel's handler runs on: the work it is given runs in order, on a thread of its own. */
class TaskQueue : Executor by Executors.newSingleThreadExecutor()
