package app.contacts;

import static org.junit.Assert.*;

import java.util.*;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.AbstractCoroutineContextKey;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.*;
import org.junit.Test;

// Coroutine-context folds (DispatchFunction2 9-16), small helpers (ContactConverter 14-23, MappedFunction 0/1,
// KeyComparator 0), each called the way its library caller calls it
public class ContextFoldsTest {
    private static final CoroutineName A = new CoroutineName("a"), B = new CoroutineName("b");

    // Plus as a fold of the added context into the left one: replaces same keys, keeps the interceptor last
    @Test
    public void plusFoldGivesWhatContextPlusGives() {
        CoroutineContext[][] cases = {
                {A.plus(Dispatchers.getUnconfined()), NonCancellable.INSTANCE},
                {A.plus(Dispatchers.getUnconfined()), B},
                {A.plus(Dispatchers.getDefault()), Dispatchers.getUnconfined()},
                {A, NonCancellable.INSTANCE},
                {A.plus(NonCancellable.INSTANCE).plus(Dispatchers.getUnconfined()), B.plus(Dispatchers.getDefault())},
        };
        for (CoroutineContext[] c : cases) {
            assertEquals(c[0].plus(c[1]).toString(), c[1].fold(c[0], new DispatchFunction2(14)).toString());
        }
        assertSame(B, B.fold(A, new DispatchFunction2(14)));
    }

    // The other fold bodies (count, toString join, identity, null-only, plain plus)
    @Test
    public void otherFoldBodies() {
        CoroutineContext context = A.plus(NonCancellable.INSTANCE);
        assertEquals((Object) 2, context.fold(0, new DispatchFunction2(9)));
        assertEquals("CoroutineName(a), NonCancellable", context.fold("", new DispatchFunction2(13)));
        for (int kind : new int[] {10, 12, 15}) {
            assertEquals("acc", context.fold("acc", new DispatchFunction2(kind)));
        }
        assertNull(context.fold(null, new DispatchFunction2(11)));
        assertThrows(IllegalStateException.class, () -> context.fold("x", new DispatchFunction2(11)));
        assertEquals(context, context.fold(EmptyCoroutineContext.INSTANCE, new DispatchFunction2(16)));
        assertEquals(context, context.fold(EmptyCoroutineContext.INSTANCE, new DispatchFunction2(99)));
    }

    // The dispatcher key's safe cast finds a dispatcher in a context and nothing else
    @Test
    public void dispatcherKeyCastsOnlyDispatchers() {
        AbstractCoroutineContextKey<ContinuationInterceptor, CoroutineDispatcher> key =
                new AbstractCoroutineContextKey<ContinuationInterceptor, CoroutineDispatcher>(ContinuationInterceptor.Key,
                        new ContactConverter(23)) {
                };
        assertSame(Dispatchers.getDefault(), A.plus(Dispatchers.getDefault()).get(key));
        assertNull(A.get(key));
        assertNull(new ContactConverter(23).invoke(A));
    }

    // The small ContactConverter helpers: "?" placeholders, deep array text, counter steps, no-op lambdas
    @Test
    public void smallConverterHelpers() {
        assertEquals("?,?", CollectionsKt.joinToString(List.of(4L, 5L), ",", "", "", -1, "...", new ContactConverter(21)));
        assertEquals("?,?", CollectionsKt.joinToString(List.of("4", "5"), ",", "", "", -1, "...", new ContactConverter(22)));
        assertEquals("[1, [a, null], []]", new ContactConverter(17).invoke(new Object[] {1, new Object[] {"a", null}, new Object[0]}));
        assertEquals(8, new ContactConverter(16).invoke(7));
        assertEquals(List.of(true, false, true), List.of(new ContactConverter(20).invoke(99), new ContactConverter(20).invoke(100),
                new ContactConverter(20).invoke(199)));
        assertEquals(List.of(Unit.INSTANCE, true, Unit.INSTANCE, Unit.INSTANCE), List.of(new ContactConverter(14).invoke(new androidx.camera.camera2.pipe.internal.CallbackArgument()),
                new ContactConverter(15).invoke(Unit.INSTANCE), new ContactConverter(18).invoke(List.of()), new ContactConverter(19).invoke(null)));
    }

    // MappedFunction 0 as a negated filter predicate (null counts as not true), 1 as a transform where null gives ""
    @Test
    public void negatedPredicateAndNullSafeTransform() {
        Function1<Object, Object> empty = s -> "b".equals(s) ? null : ((String) s).isEmpty();
        assertEquals(List.of("a", "b"), SequencesKt.toList(SequencesKt.filter(SequencesKt.sequenceOf("a", "", "b"),
                new MappedFunction(0, empty))));
        assertEquals("A,", CollectionsKt.joinToString(List.of("a", "b"), ",", "", "", -1, "...",
                new MappedFunction(1, s -> "b".equals(s) ? null : ((String) s).toUpperCase())));
    }

    // KeyComparator 0 through ContactFields.sortBy: a null key sorts as "", ties keep their order
    @Test
    public void nullSortKeyCountsAsEmpty() {
        assertEquals(List.of("x", "", "a", "b"),
                ContactFields.sortBy(List.of("b", "x", "a", ""), s -> "x".equals(s) ? null : s));
    }
}
