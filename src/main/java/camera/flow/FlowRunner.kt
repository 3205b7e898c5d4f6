/*
 * Implements flow operators chosen by kind, plus a lambda that turns a subscriber count into
 * sharing commands. With kind 0, FlowRunner.collect runs the upstream through
 * FlowOperators.catchImpl and, if that yields a Throwable, passes the collector and cause to the
 * handler. Kind 1 filters through a PredicateCollector with a shared boolean flag, and any other
 * kind transforms through a TransformCollector. SubscriptionLifecycle emits START when the count
 * is positive. Otherwise it emits STOP, then STOP_AND_RESET_REPLAY_CACHE after an indefinite
 * delay, resuming through its label.
 */
@file:Suppress(
    "INVISIBLE_MEMBER",
    "INVISIBLE_REFERENCE",
    "EXPOSED_SUPER_CLASS",
    "EXPOSED_PROPERTY_TYPE",
    "EXPOSED_PARAMETER_TYPE",
)

package camera.flow

import diagnostics.Failures
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.SharingCommand

/**
 * Flow that applies the operator selected by [kind] to [upstream], using [handler] as its block.
 */
@Suppress("DEPRECATION", "NestedBlockDepth", "UNCHECKED_CAST")
class FlowRunner(
    @JvmField val upstream: Flow,
    @JvmField val handler: SuspendLambda,
    @JvmField val kind: Int,
) : Flow {

    /**
     * Wraps a three-argument handler as kind 0; the handler must really be a SuspendLambda or the
     * cast throws.
     */
    constructor(upstream: Flow, action: Function3<Any?, Any?, Any?, Any?>) :
        this(upstream, action as SuspendLambda, 0)

    override fun collect(collector: FlowCollector, completion: Continuation<Any?>): Any? {
        when (kind) {
            0 -> {
                // Reuse the caller's continuation when this call is being resumed.
                val continuation: FlowRunnerContinuation
                // A set high bit in label marks a resume of an existing FlowRunnerContinuation;
                // clearing it restores the real step, so a label of Int.MIN_VALUE + 1 becomes 1. A
                // fresh call gets a new continuation.
                if (completion is FlowRunnerContinuation && (completion.label and Int.MIN_VALUE) != 0) {
                    continuation = completion
                    continuation.label -= Int.MIN_VALUE
                } else {
                    continuation = FlowRunnerContinuation(this, completion)
                }
                // result holds the value delivered on the latest resume; at step 1 that is the
                // outcome of catchImpl.
                var state = continuation.result
                var target: FlowCollector? = collector
                val savedInt: Int
                when (continuation.label) {
                    0 -> {
                        Result<Any?>(state).throwOnFailure()
                        // The collector and savedInt are stored in the continuation so they
                        // survive a suspension inside catchImpl.
                        continuation.collector = target
                        savedInt = 0
                        continuation.savedInt = 0
                        continuation.label = 1
                        // The value produced here is read below as the upstream's failure, with
                        // null meaning it completed normally.
                        state = FlowOperators.catchImpl(upstream, target, continuation)
                        if (state === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        savedInt = continuation.savedInt
                        target = continuation.collector
                        Result<Any?>(state).throwOnFailure()
                    }

                    2 -> {
                        Result<Any?>(state).throwOnFailure()
                        return Unit
                    }

                    else -> {
                        Failures.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The upstream failed: hand the cause to the handler.
                val cause = state as Throwable?
                if (cause != null) {
                    // The collector slot is cleared before the handler runs. Label 2 means a later
                    // resume just returns Unit.
                    continuation.collector = null
                    continuation.savedInt = savedInt
                    continuation.label = 2
                    if ((handler as Function3<Any?, Any?, Any?, Any?>).invoke(target, cause, continuation) ===
                        COROUTINE_SUSPENDED
                    ) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            1 -> {
                // The BooleanRef is shared with the PredicateCollector for this one collection
                // only; a fresh flag is made on every collect call.
                val flag = Ref.BooleanRef()
                val collected = upstream.collect(
                    PredicateCollector(flag, collector, handler as FlowPredicate),
                    completion,
                )
                // Any result that did not suspend is reported as Unit.
                return if (collected !== COROUTINE_SUSPENDED) Unit else collected
            }

            else -> {
                // For this kind the handler must be a FlowBlock, or the cast throws.
                val collected = upstream.collect(
                    TransformCollector(1, collector, handler as FlowBlock),
                    completion,
                )
                return if (collected !== COROUTINE_SUSPENDED) Unit else collected
            }
        }
    }
}

/**
 * Emits sharing commands for a subscriber count: START while there are subscribers,
 * otherwise STOP and then STOP_AND_RESET_REPLAY_CACHE.
 */
class SubscriptionLifecycle(
    @JvmField val owner: StartedWhileSubscribed,
    completion: Continuation<Any?>?,
) :
    SuspendLambda(
        3,
        completion,
    ),
    Function3<Any?, Any?, Any?, Any?> {
    /**
     * Step to resume at: 1 after START, 2 after the zero delay, 3 after STOP, 4 after the long
     * delay and 5 after the final command.
     */
    @JvmField
    var label = 0

    @JvmField
    var collector: FlowCollector? = null

    /**
     * Subscriber count passed as the second argument; only whether it is above zero is checked.
     */
    @JvmField
    var replayCount = 0

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val collector = p1 as FlowCollector
        val replayCount = (p2 as Number).toInt()
        val completion = p3 as Continuation<Any?>
        // Each call runs on a new instance that holds the collector and count, leaving this one as
        // a template.
        val result = SubscriptionLifecycle(
            owner,
            completion,
        )
        result.collector = collector
        result.replayCount = replayCount
        return result.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val downstream = collector
        val replayCount = replayCount
        // Label whose step has just finished; the remaining steps follow below.
        val step: Int
        when (label) {
            0 -> {
                result.getOrThrow()
                // When there are subscribers, START is emitted and the lambda ends there.
                if (replayCount > 0) {
                    collector = null
                    this.replayCount = replayCount
                    label = 1
                    if (downstream!!.emit(SharingCommand.START, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    return Unit
                }
                collector = downstream
                this.replayCount = replayCount
                label = 2
                // A zero delay comes before STOP; the step value set after it drives the
                // fall-through below.
                if (Coroutines.delay(0L, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                step = 2
            }

            1 -> {
                result.getOrThrow()
                return Unit
            }

            2 -> {
                result.getOrThrow()
                step = 2
            }

            3 -> {
                result.getOrThrow()
                step = 3
            }

            4 -> {
                result.getOrThrow()
                step = 4
            }

            5 -> {
                result.getOrThrow()
                return Unit
            }

            else -> {
                Failures.error("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Steps fall through in order. From step 2 it emits STOP, from step 2 or 3 it waits
        // Long.MAX_VALUE ms, and from step 2, 3 or 4 it emits the reset command. For example, a
        // resume at label 3 skips STOP and goes straight to the long wait.
        if (step == 2) {
            collector = downstream
            this.replayCount = replayCount
            label = 3
            if (downstream!!.emit(SharingCommand.STOP, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        if (step <= 3) {
            collector = downstream
            this.replayCount = replayCount
            label = 4
            // The wait is Long.MAX_VALUE milliseconds, so the reset command is sent only if this
            // wait ever completes.
            if (Coroutines.delay(Long.MAX_VALUE, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        // collector is cleared before the last emit because no later step needs it.
        collector = null
        this.replayCount = replayCount
        label = 5
        if (downstream!!.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE, this) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return Unit
    }
}
