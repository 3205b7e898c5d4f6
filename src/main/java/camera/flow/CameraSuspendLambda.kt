/*
 * Runs one of fifteen suspending jobs from a single SuspendLambda class, where callType picks both
 * the receiver type that create casts to and the body that invokeSuspend runs. Each body is a
 * resumable state machine: label 0 does the work up to the first suspending call, and label is set
 * to the next step just before that call, so a resume lands in the right branch. invoke always
 * builds a fresh instance through create and starts it with a successful Unit result, so every run
 * has its own label. The jobs cover closing camera holders and sessions, opening cameras, waiting
 * on flows, futures and deferreds, and shutting down backends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package camera.flow

import android.util.Log
import backend.Camera2Backend
import backend.CameraCloser
import backend.CameraOpenRequest
import backend.CameraSession
import app.media.CameraState
import app.media.CameraStateClosed
import backend.CameraStateClosing
import backend.CameraStateMonitor
import backend.CameraStateOpen
import backend.CameraStateUnopened
import backend.OpenResult
import backends.CameraBackends
import app.http.CameraHolder
import camerapipe.UseCaseSurfaceManager
import capture.CameraCaptureSession
import capture.DeferrableSurface
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.async
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.internal.NopCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import device.DeviceCloser
import diagnostics.Failures
import com.google.common.util.concurrent.Futures
import futures.ListFuture
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import app.camera.Data as ReleasePair
import kotlinx.coroutines.intrinsics.startUndispatchedOrReturn
import support.LogLevels

/**
 * Suspend lambda whose body is selected by [callType]; [receiver] holds the object the body works on.
 */
@Suppress(
    "CAST_NEVER_SUCCEEDS",
    "DEPRECATION",
    "NestedBlockDepth",
    "UNCHECKED_CAST",
)
/**
 * The arity 2 given to SuspendLambda matches the Function2 it implements: the scope plus the
 * continuation. receiver is untyped and is cast per callType, so a receiver of the wrong type
 * fails with ClassCastException only when create or invokeSuspend runs.
 */
class CameraSuspendLambda(
    @JvmField val receiver: Any?,
    completion: Continuation<Any?>?,
    @JvmField val callType: Int,
) : SuspendLambda(
    2,
    completion,
),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * Resume point of the state machine: 0 before the first step, then the value stored just
     * before each suspending call. It is 0 for every instance that create makes.
     */
    @JvmField
    var label = 0

    /**
     * Wraps a one-argument suspend block under callType 10; the block must really be a
     * SuspendLambda or the cast throws.
     */
    constructor(block: Function1<Continuation<Any?>, Any?>, completion: Continuation<Any?>?) :
        this(block as SuspendLambda, completion, 10)

    /**
     * Builds the holder-closing job, callType 1; here the continuation comes first, unlike in the
     * primary constructor.
     */
    constructor(completion: Continuation<Any?>?, holder: CameraHolder) : this(holder, completion, 1)

    /**
     * Copies this lambda onto a new completion with the same receiver and callType. value, the
     * scope, is ignored because no body reads it. Any callType outside 0 to 13 becomes 14, the
     * backend shutdown.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        return when (callType) {
            0 -> CameraSuspendLambda(receiver as FlowRunner, continuation, 0)
            1 -> CameraSuspendLambda(continuation, receiver as CameraHolder)
            2 -> CameraSuspendLambda(receiver as List<*>, continuation, 2)
            3 -> CameraSuspendLambda(receiver as CameraCloser, continuation, 3)
            4 -> CameraSuspendLambda(receiver as CameraStateMonitor, continuation, 4)
            5 -> CameraSuspendLambda(receiver as CameraSession, continuation, 5)
            6 -> CameraSuspendLambda(receiver as CameraOpenRequest, continuation, 6)
            7 -> CameraSuspendLambda(receiver as HttpURLConnection, continuation, 7)
            8 -> CameraSuspendLambda(receiver as WorkRunner, continuation, 8)
            9 -> CameraSuspendLambda(receiver as Function2<*, *, *>, continuation, 9)
            10 -> CameraSuspendLambda(
                (receiver as SuspendLambda) as Function1<Continuation<Any?>, Any?>,
                continuation,
            )
            11 -> CameraSuspendLambda(receiver as Deferred<*>, continuation, 11)
            12 -> CameraSuspendLambda(receiver as CameraCaptureSession, continuation, 12)
            13 -> CameraSuspendLambda(receiver as ReleasePair, continuation, 13)
            else -> CameraSuspendLambda(receiver as CameraBackends, continuation, 14)
        }
    }

    /**
     * Going through create means a shared instance's label is never reused. The return value is
     * either the body's result or COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? =
        (create(p1, p2) as CameraSuspendLambda).invokeSuspend(Result.success(Unit))

    /**
     * Dispatches on callType, then on label. result carries the value or exception from the last
     * suspension, and getOrThrow rethrows a failure before any later step runs.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (callType) {
            0 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val runner = receiver as FlowRunner
                        label = 1
                        // Collects the runner's flow and discards every value; the job ends when
                        // that flow completes.
                        if (runner.collect(FlowCollector.of(NopCollector), this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        // Any label other than the known steps means the lambda was resumed
                        // without being started; Failures.error throws IllegalStateException, so the
                        // return is never reached. The same rule applies to every branch below.
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            1 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val holder = receiver as CameraHolder
                        if (LogLevels.isDebugLoggable("CXCP")) {
                            Log.d("CXCP", "Closing $holder")
                        }
                        val threads = holder.threads
                        // Only the caller that wins tryClose shuts the executor down. A second
                        // close of the same holder skips straight to stopping the surface manager.
                        if (threads.closeGuard.tryClose()) {
                            val executor = threads.executor()
                            // AutoCloseable executors close themselves; otherwise only an
                            // ExecutorService is accepted.
                            if (executor is AutoCloseable) {
                                executor.close()
                            } else {
                                if (executor !is ExecutorService) {
                                    Preconditions.unsupportedType()
                                    return null
                                }
                                // Shut the executor down and wait for it, as ExecutorService.close() does.
                                // The common ForkJoinPool is shared by the whole process and is
                                // left running.
                                if (executor !== ForkJoinPool.commonPool()) {
                                    var terminated = executor.isTerminated
                                    if (!terminated) {
                                        executor.shutdown()
                                        var interrupted = false
                                        // Waits in one-day slices until termination. The first
                                        // interrupt escalates to shutdownNow and later ones are
                                        // swallowed; after the loop the interrupt flag is set
                                        // again so callers still see it.
                                        while (!terminated) {
                                            try {
                                                terminated = executor.awaitTermination(1L, TimeUnit.DAYS)
                                            } catch (e: InterruptedException) {
                                                if (!interrupted) {
                                                    executor.shutdownNow()
                                                    interrupted = true
                                                }
                                            }
                                        }
                                        if (interrupted) {
                                            Thread.currentThread().interrupt()
                                        }
                                    }
                                }
                            }
                        }
                        // Under the manager lock, either reuses an existing stop signal because a
                        // stop is already under way, or starts one. Starting means cancelling
                        // setup, resetting surface tracking, dropping the session and installing a
                        // new signal that tryFinishStop may complete.
                        val manager = holder.surfaceManager.value as UseCaseSurfaceManager
                        val stopping = synchronized(manager.lock) {
                            var signal = manager.stopSignal
                            if (signal != null) {
                                if (LogLevels.isWarnLoggable()) {
                                    Log.w("CXCP", "UseCaseSurfaceManager is already stopping!")
                                }
                            } else {
                                manager.setupJob?.cancel(null)
                                manager.surfaceTracker.reset()
                                manager.session = null
                                signal = CompletableDeferred()
                                manager.stopSignal = signal
                                manager.tryFinishStop()
                            }
                            signal
                        }
                        label = 1
                        // Suspends until the stop signal completes, so the job returns only after
                        // the surface manager has stopped.
                        if (Coroutines.await(stopping, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            2 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val surfaces = receiver as List<DeferrableSurface>
                        // The futures keep the order of the surfaces list, so the aggregated list
                        // lines up with it index by index.
                        val futures = surfaces.map { surface ->
                            Futures.nonCancellationPropagating(
                                surface.surfaceFuture(),
                            )
                        }
                        val aggregated = ListFuture(
                            ArrayList(futures),
                            false,
                            MoreExecutors.directExecutor(),
                        )
                        label = 1
                        // Returns the awaited list directly, or COROUTINE_SUSPENDED; on resume,
                        // label 1 returns the list carried in result.
                        return Coroutines.await(
                            aggregated,
                            this,
                        )
                    }

                    1 -> {
                        return result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            3 -> {
                val closer = receiver as CameraCloser
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Waits for the first camera state that the predicate accepts. A failure
                        // from the flow is rethrown here or through getOrThrow and leaves
                        // closeSignal incomplete.
                        val states = closer.camera.states
                        val predicate = FlowPredicate(2, null, 1)
                        label = 1
                        if (FlowOperators.first(states, predicate, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Reached only after the wait has finished without error.
                closer.closeSignal.complete()
                return Unit
            }

            4 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val monitor = receiver as CameraStateMonitor
                        val stateFlow = monitor.stateFlow
                        label = 1
                        // The StateCollector built with the monitor handles each state; the job
                        // returns only when the state flow finishes.
                        if (stateFlow.collect(
                                StateCollector(3, monitor),
                                this,
                            ) === COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            5 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Waits for the session's closed signal, then pauses a further 2000 ms.
                        // Label 2 marks that delay, so a resume there returns at once.
                        val closed: Deferred<*> = (receiver as CameraSession).closedSignal
                        label = 1
                        if (Coroutines.await(closed, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    2 -> {
                        result.getOrThrow()
                        return Unit
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Runs whether the closed signal completed at once or on resume.
                label = 2
                if (Coroutines.delay(
                        2000L,
                        this,
                    ) === COROUTINE_SUSPENDED
                ) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }

            6 -> {
                val request = receiver as CameraOpenRequest
                val value: Any?
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Suspends until the first open-request state that the predicate accepts;
                        // on resume that state arrives through result.
                        val predicate = FlowPredicate(2, null, 3)
                        label = 1
                        value = FlowOperators.first(request.states, predicate, this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        value = result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Open hands the request back inside the OpenResult. Closing or Closed close the
                // request and report the state's error. Unopened closes the request and then
                // fails, and any other type fails as well.
                val state = value as CameraState
                when (state) {
                    is CameraStateOpen -> return OpenResult(request, null, 2)
                    is CameraStateClosing -> {
                        request.close()
                        return OpenResult(null, state.error, 1)
                    }

                    is CameraStateClosed -> {
                        request.close()
                        return OpenResult(null, state.error, 1)
                    }

                    is CameraStateUnopened -> {
                        request.close()
                        Preconditions.failWith("Unexpected CameraState: ", state)
                    }

                    else -> Preconditions.noBranchMatched()
                }
                return null
            }

            7 -> {
                // Parks until the coroutine is cancelled. The connection is disconnected on every
                // exit, because cancellation arrives as an exception that is either thrown here or
                // delivered through result.
                val connection = receiver as HttpURLConnection
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        try {
                            label = 1
                            if (Coroutines.awaitCancellation(this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } catch (e: Throwable) {
                            connection.disconnect()
                            throw e
                        }
                    }

                    // On resume after cancellation, getOrThrow rethrows the exception, so the
                    // disconnect runs before it propagates.
                    1 -> {
                        try {
                            result.getOrThrow()
                        } catch (e: Throwable) {
                            connection.disconnect()
                            throw e
                        }
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Waiting for cancellation never returns normally.
                try {
                    throw KotlinNothingValueException()
                } catch (e: Throwable) {
                    connection.disconnect()
                    throw e
                }
            }

            8 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val runner = receiver as WorkRunner
                        label = 1
                        // Hands control to WorkRunner.execute with this runner; the job finishes
                        // when execution does.
                        if (WorkRunner.execute(
                                runner,
                                this,
                            ) === COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            9 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val task = receiver as Function2<*, *, *>
                        label = 1
                        // Runs the task's FlowBlock inside a ScopeCoroutine that uses this
                        // continuation and its context. It is started undispatched, so it runs at
                        // once on the current thread until it first suspends, and this job
                        // finishes when that scope does.
                        val block = FlowBlock(task, null, 15)
                        val scope = ScopeCoroutine(context, this)
                        if (scope.startUndispatchedOrReturn(scope, block as suspend CoroutineScope.() -> Any?) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            10 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val block = receiver as SuspendLambda
                        label = 1
                        // Invokes the wrapped block with this instance as its continuation, so a
                        // suspended block's result comes back through label 1.
                        return (block as Function1<Continuation<Any?>, Any?>).invoke(this)
                    }

                    1 -> {
                        return result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            11 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val deferred = receiver as Deferred<*>
                        label = 1
                        // Returns the deferred's value or COROUTINE_SUSPENDED; on resume, label 1
                        // returns the value or rethrows its failure.
                        return Coroutines.await(deferred, this)
                    }

                    1 -> {
                        return result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            12 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        label = 1
                        // Waits one second before trying to release the capture session.
                        if (Coroutines.delay(
                                1000L,
                                this,
                            ) === COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val session = receiver as CameraCaptureSession
                // Under the session lock, the release is skipped if it has already happened or
                // captures are still active. Otherwise the session is marked released and
                // pendingRelease is cleared, so the device close below runs at most once per
                // session.
                synchronized(session.lock) {
                    if (session.released || session.activeCount != 0) {
                        return Unit
                    }
                    session.pendingRelease = null
                    session.released = true
                }
                (session.device as DeviceCloser).close()
                return Unit
            }

            13 -> {
                val done: Any = Unit
                val pair = receiver as ReleasePair
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Releases first and then second, in that order, skipping whichever is
                        // null.
                        val first = pair.first
                        if (first != null) {
                            label = 1
                            first.release()
                            if (done === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    2 -> {
                        result.getOrThrow()
                        return done
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // A null second ends the job after only the first release.
                val second = pair.second ?: return done
                label = 2
                second.release()
                return done
            }

            else -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val cameraBackends = receiver as CameraBackends
                        label = 1
                        Log.d("CXCP", "CameraBackends#shutdown")
                        val registry = cameraBackends.backendMap
                        // One slot per backend in the registry, since each gets exactly one
                        // shutdown job.
                        val shutdowns = ArrayList<Any?>(registry.size)
                        for (entry in registry.entries) {
                            // Every registry value must be a Camera2Backend or this cast throws.
                            val backend = entry.value as Camera2Backend
                            Log.d("CXCP", "Camera2Backend#shutdownAsync")
                            // The backend's camera scope is cancelled before its shutdown block is
                            // started in the separate global scope.
                            backend.cameraThreads.cameraScope.cancel()
                            shutdowns.add(
                                backend.globalThreads.scope.async(
                                    block = FlowBlock(backend, null, 11) as suspend CoroutineScope.() -> Any?,
                                ),
                            )
                        }
                        // Waits for every backend's shutdown job together; a failure is rethrown
                        // here or through getOrThrow on resume.
                        if (Coroutines.awaitAll(shutdowns, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
        }
    }
}
