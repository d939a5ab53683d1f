package app.coroutines;

import b9.p_2;

import c9.r_2;

import k9.k1_2;
import k9.s_2;

import m9.d0_2;
import m9.y_2;

import p8.m_2;
import p8.n_2;

import s8.d_2;
import s8.g_2;

import t8.b_2;

import u8.h_2;

public abstract class CoroutineRunKt {
   public static final void runCoroutine(p_2 p, Object receiver, d_2 completion) {
      d_2 continuation = h_2.a(completion);

      Object value;
      try {
         g_2 context = completion.getContext();
         Object oldValue = d0_2.c(context, (Object)null);

         // The finally block restores oldValue even when the block throws.
         try {
            p_2 block = (p_2)r_2.a(p, 2);
            value = block.g(receiver, continuation);
         } finally {
            d0_2.a(context, oldValue);
         }
      } catch (Throwable exception) {
         m_2.a_2 companion = m_2.m;
         // A throwing block fails the continuation, and nothing else is resumed.
         continuation.d(m_2.a(n_2.a(exception)));
         return;
      }

      Object result = value;
      // When the block returns b_2.c(), nothing is resumed here.
      if (result != b_2.c()) {
         continuation.d(m_2.a(result));
      }

   }

   public static final Object runCoroutineOrSuspend(y_2 coroutine, Object receiver, p_2 p) throws Throwable {
      Object value;
      try {
         p_2 block = (p_2)r_2.a(p, 2);
         value = block.g(receiver, coroutine);
      } catch (Throwable exception) {
         // A thrown exception is wrapped instead of propagated, so it passes through coroutine.U
         // like any other result.
         value = new s_2(exception, false, 2, null);
      }

      Object result = value;
      if (result == b_2.c()) {
         return b_2.c();
      } else {
         Object state = coroutine.U(result);
         // k1_2.b from U is answered with b_2.c(), the same as when the block itself returns
         // b_2.c().
         if (state == k1_2.b) {
            return b_2.c();
         }
         // A failed completion rethrows its exception
         if (state instanceof s_2) {
            throw ((s_2) state).a;
         }
         return k1_2.h(state);
      }
   }
}
