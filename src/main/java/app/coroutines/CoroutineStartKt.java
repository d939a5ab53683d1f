/*
 * Starts coroutines through the continuation interceptor of their context. startCoroutine builds a
 * coroutine from the block, receiver and completion, intercepts it, and resumes it with Unit
 * through resumeCancellableWith. startCoroutineUndispatched does the same for a continuation that
 * already exists. If starting throws, resumeWithException first fails completion with the
 * exception and then rethrows it unchecked.
 */
package app.coroutines;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class CoroutineStartKt {
   public static final void startCoroutine(Function2 p, Object receiver, Continuation completion, Function1 onCancellation) {
      try {
         Continuation c = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(p, receiver, completion));
         DispatchedContinuationKt.resumeCancellableWith(c, Unit.INSTANCE, onCancellation);
      } catch (Throwable exception) {
         resumeWithException(completion, exception);
      }

   }

   public static void startCoroutine$default(Function2 p, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
      // Bit 4 of mask marks onCancellation as omitted by the caller, so null is passed on and the
      // marker argument plays no part.
      if ((mask & 4) != 0) {
         onCancellation = null;
      }

      startCoroutine(p, receiver, completion, onCancellation);
   }

   public static final void startCoroutineUndispatched(Continuation continuation, Continuation completion) {
      try {
         Continuation c = IntrinsicsKt.intercepted(continuation);
         DispatchedContinuationKt.resumeCancellableWith(c, Unit.INSTANCE, null);
      } catch (Throwable exception) {
         resumeWithException(completion, exception);
      }

   }

   /**
    * The caller always ends with an exception: the original one, or whatever resumeWith itself
    * throws. Both are caught and rethrown unchecked.
    */
   private static final void resumeWithException(Continuation continuation, Throwable exception) {
      try {
         continuation.resumeWith(ResultKt.createFailure(exception));
         throw exception;
      } catch (Throwable caught) {
         throw rethrowUnchecked(caught);
      }
   }

   /**
    * The cast to the erased T lets any Throwable, checked ones included, escape without a throws
    * clause. The method never returns; its RuntimeException type only lets callers write "throw
    * rethrowUnchecked(...)".
    */
   private static final <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
