/*
 * Kotlin no-argument function that reads one line from the reader, stores it in the shared
 * ObjectRef and returns it. At end of stream it stores and returns null, so a caller can loop
 * until the holder is null.
 */
package com.pelrotor.android.util;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.io.BufferedReader;

final class ReadLineTask extends Lambda implements kotlin.jvm.functions.Function0 {
   final Ref.ObjectRef holder;
   final BufferedReader reader;

   public final Object invoke() {
      try {
         return this.holder.element = this.reader.readLine();
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   ReadLineTask(Ref.ObjectRef holder, BufferedReader reader) {
      super(0);
      this.holder = holder;
      this.reader = reader;
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
