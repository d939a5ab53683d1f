package app.coroutines;

import b9.l_2;
import b9.p_2;

import m9.h_2;

import p8.m_2;
import p8.n_2;
import p8.s_2;

import s8.d_2;

import t8.b_2;

public abstract class CoroutineStartKt {
   /**
    * Any throwable raised while creating or starting the coroutine is first delivered to
    * completion as a failure and then rethrown.
    */
   public static final void startCoroutine(p_2 p, Object receiver, d_2 completion, l_2 onCancellation) {
      try {
         d_2 c = b_2.b(b_2.a(p, receiver, completion));
         m_2.a_2 companion = m_2.m;
         h_2.b(c, m_2.a(s_2.a), onCancellation);
      } catch (Throwable exception) {
         resumeWithException(completion, exception);
      }

   }

   public static void startCoroutine$default(p_2 p, Object receiver, d_2 completion, l_2 onCancellation, int mask, Object marker) {
      // When bit value 4 is set in mask, the onCancellation passed in is discarded and null is
      // used.
      if ((mask & 4) != 0) {
         onCancellation = (l_2)null;
      }

      startCoroutine(p, receiver, completion, onCancellation);
   }

   public static final void startCoroutineUndispatched(d_2 continuation, d_2 completion) {
      try {
         d_2 c = b_2.b(continuation);
         m_2.a_2 companion = m_2.m;
         h_2.c(c, m_2.a(s_2.a), (l_2)null, 2, (Object)null);
      } catch (Throwable exception) {
         resumeWithException(completion, exception);
      }

   }

   private static final void resumeWithException(d_2 continuation, Throwable exception) {
      try {
         m_2.a_2 companion = m_2.m;
         continuation.d(m_2.a(n_2.a(exception)));
         // completion is resumed first. The exception is still rethrown afterwards, so the caller
         // sees it too.
         throw exception;
      } catch (Throwable caught) {
         throw rethrowUnchecked(caught);
      }
   }

   /**
    * The unchecked cast to T lets checked exceptions escape without a throws clause. The
    * RuntimeException return type only lets callers write throw, since this never returns.
    */
   private static final <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
