// Stand-in for the engine's task queue: runs the work it is given, in order, on a background
// thread of its own.
package androidx.datastore.preferences.protobuf

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class h_2 : Executor by Executors.newSingleThreadExecutor()
