package com.pelrotor.android.util;

import a.a.g.b.h_2;
import a.a.g.b.l;

import java.io.BufferedReader;

final class ReadLineTask extends h_2 implements a.a.g.a.a_2 {
   final l.a_2 holder;
   final BufferedReader reader;

   public final Object a() {
      try {
         return this.holder.a = this.reader.readLine();
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   ReadLineTask(l.a_2 holder, BufferedReader reader) {
      super(0);
      this.holder = holder;
      this.reader = reader;
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
