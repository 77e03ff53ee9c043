// Stand-in for the Dart side of the engine: keeps a handler for each channel and delivers the
// messages sent on it, in this process.
package dart

import messaging.BinaryReply
import messaging.MessageHandler
import messaging.TaskQueue
import taskqueue.TaskQueueOptions
import java.nio.ByteBuffer

class MessageChannel {
    private val handlers = HashMap<String?, Pair<MessageHandler, TaskQueue?>>()

    /** Sets the handler of a channel, run on the queue when there is one; a null handler clears it. */
    fun setMessageHandler(channel: String?, handler: MessageHandler?, queue: TaskQueue?) {
        if (handler == null) {
            handlers.remove(channel)
        } else {
            handlers[channel] = Pair(handler, queue)
        }
    }

    /** Hands the message to the channel's handler; a channel with no handler answers null. */
    fun sendBinaryMessage(channel: String?, message: ByteBuffer?, reply: BinaryReply?) {
        val entry = handlers[channel]
        if (entry == null) {
            reply?.reply(null)
            return
        }
        val delivery = Runnable { entry.first.onMessage(message, reply ?: BinaryReply {}) }
        val queue = entry.second
        if (queue != null) queue.execute(delivery) else delivery.run()
    }

    /**
     * Ignores options and always returns a new TaskQueue, unlike Flutter's messenger, which uses
     * them to choose a serial or a concurrent background queue.
     */
    fun makeBackgroundTaskQueue(options: TaskQueueOptions): TaskQueue = TaskQueue()
}
