/*
 * Checks the coroutine start and run helpers by calling them from Java with Function2 blocks
 * shaped like suspend lambdas (receiver, continuation) and a Completion that records how it was
 * resumed. Both blocks return or throw at once without suspending, so each test reads the outcome
 * right after the call. One shared exception instance lets failures be checked by identity.
 */
package app.coroutines;

import org.junit.Test;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.ScopeCoroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

public class CoroutinesTest {
    /** A continuation that keeps what it is resumed with. */
    static class Completion implements Continuation<Object> {
        /**
         * Holds the raw value given to resumeWith: the value itself on success or Kotlin's boxed
         * failure, so only successes are compared directly.
         */
        Object result;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
        }

        /**
         * Unwraps result with throwOnFailure and returns the exception of a failed result, or null
         * for a success, including before any resume, when result is null.
         */
        Throwable failure() {
            try {
                ResultKt.throwOnFailure(result);
                return null;
            } catch (Throwable e) {
                return e;
            }
        }
    }

    /**
     * A single instance so assertSame can tell the thrown exception from any other
     * IllegalStateException.
     */
    static final IllegalStateException BOOM = new IllegalStateException("boom");
    /**
     * Ignores the continuation and returns at once: receiver "go" gives "go!".
     */
    final Function2<Object, Object, Object> answer = (receiver, continuation) -> receiver + "!";
    final Function2<Object, Object, Object> fail = (receiver, continuation) -> {
        throw BOOM;
    };

    @Test
    public void startCoroutineHandsTheBlocksResultOrExceptionToCompletion() {
        Completion completion = new Completion();
        CoroutineStartKt.startCoroutine(answer, "go", completion, null);
        assertEquals("go!", completion.result);

        // The same completion is reused and each start overwrites result, so the failure check
        // sees only this run.
        CoroutineStartKt.startCoroutine(fail, "go", completion, null);
        assertSame(BOOM, completion.failure());

        // A null block both throws to the caller and resumes the completion with the
        // NullPointerException, as the next line checks.
        assertThrows(NullPointerException.class, () -> CoroutineStartKt.startCoroutine(null, "go", completion, null));
        assertEquals(NullPointerException.class, completion.failure().getClass());
    }

    @Test
    public void startCoroutineUndispatchedResumesTheContinuationWithUnit() {
        Completion continuation = new Completion();
        // Only the first continuation is checked, and it must be resumed with Unit.
        CoroutineStartKt.startCoroutineUndispatched(continuation, new Completion());
        assertSame(Unit.INSTANCE, continuation.result);
    }

    @Test
    public void runCoroutineResumesCompletionWithTheValueOrTheFailure() {
        Completion completion = new Completion();
        CoroutineRunKt.runCoroutine(answer, "run", completion);
        assertEquals("run!", completion.result);

        CoroutineRunKt.runCoroutine(fail, "run", completion);
        assertSame(BOOM, completion.failure());
    }

    @Test
    public void runCoroutineOrSuspendReturnsTheValueOrRethrows() throws Throwable {
        // The ScopeCoroutine wraps its own Completion; the helper returns the block's value to the
        // caller and rethrows the block's exception.
        assertEquals("scope!", CoroutineRunKt.runCoroutineOrSuspend(new ScopeCoroutine(EmptyCoroutineContext.INSTANCE, new Completion()), "scope", answer));
        assertSame(BOOM, assertThrows(IllegalStateException.class,
                () -> CoroutineRunKt.runCoroutineOrSuspend(new ScopeCoroutine(EmptyCoroutineContext.INSTANCE, new Completion()), "scope", fail)));
    }
}
