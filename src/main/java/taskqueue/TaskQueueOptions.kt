/*
 * Declares an empty class with no state or behavior.
 */
package taskqueue

class TaskQueueOptions
