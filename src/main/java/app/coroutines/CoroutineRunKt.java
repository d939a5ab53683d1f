/*
 * Runs a two-argument suspending block directly on the calling thread, in two forms. runCoroutine
 * installs the thread context of completion's CoroutineContext around the call. It then resumes a
 * debug-probed wrapper of completion with the block's value or thrown exception, unless the block
 * suspended. runCoroutineOrSuspend passes a ScopeCoroutine as the continuation and then tries to
 * complete it with the outcome. It returns COROUTINE_SUSPENDED while the block or its children are
 * pending, rethrows a failure, or returns the unboxed result.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.CompletedExceptionally;

import kotlinx.coroutines.internal.ThreadContextKt;
import kotlinx.coroutines.internal.ScopeCoroutine;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

public abstract class CoroutineRunKt {
   public static final void runCoroutine(Function2 p, Object receiver, Continuation completion) {
      Continuation continuation = DebugProbesKt.probeCoroutineCreated(completion);

      Object value;
      try {
         CoroutineContext context = completion.getContext();
         // The restore in finally puts the thread's previous context back even when the block
         // throws, before that exception is reported.
         Object oldValue = ThreadContextKt.updateThreadContext(context, null);

         try {
            // Checks that p really is a two-argument function before the cast, so a mismatch fails
            // here and is caught below.
            Function2 block = (Function2)TypeIntrinsics.beforeCheckcastToFunctionOfArity(p, 2);
            value = block.invoke(receiver, continuation);
         } finally {
            ThreadContextKt.restoreThreadContext(context, oldValue);
         }
      } catch (Throwable exception) {
         // A failure in reading the context, swapping the thread context or running the block is
         // delivered to the continuation as a failed Result and is not rethrown.
         continuation.resumeWith(ResultKt.createFailure(exception));
         return;
      }

      // When the block returns COROUTINE_SUSPENDED, nothing is resumed here.
      if (value != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         continuation.resumeWith(value);
      }

   }

   public static final Object runCoroutineOrSuspend(ScopeCoroutine coroutine, Object receiver, Function2 p) throws Throwable {
      Object value;
      try {
         Function2 block = (Function2)TypeIntrinsics.beforeCheckcastToFunctionOfArity(p, 2);
         value = block.invoke(receiver, coroutine);
      } catch (Throwable exception) {
         // A thrown exception is wrapped instead of propagated, so it passes through makeCompletingOnce
         // like any other result.
         value = new CompletedExceptionally(exception, false);
      }

      if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return IntrinsicsKt.getCOROUTINE_SUSPENDED();
      } else {
         // makeCompletingOnce moves the coroutine toward its final state with the value, which may
         // be a plain result or a CompletedExceptionally.
         Object state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(value);
         // COMPLETING_WAITING_CHILDREN is answered with COROUTINE_SUSPENDED, the same as when the
         // block itself returns COROUTINE_SUSPENDED.
         if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
         }
         // A failed completion rethrows its exception
         if (state instanceof CompletedExceptionally) {
            throw ((CompletedExceptionally) state).cause;
         }
         // unboxState strips any internal wrapper from a normal completion state, giving the plain
         // value back to the caller.
         return JobSupportKt.unboxState(state);
      }
   }
}
