package kotlin.collections;

import java.util.List;

/** Stand-in for the R8 holder of kotlin-stdlib's CollectionsKt helpers: n = lastIndex, q = throwIndexOverflow. */
public final class i_2 {
   private i_2() {
   }

   public static int n(List<?> list) {
      return list.size() - 1;
   }

   public static void q() {
      throw new ArithmeticException("Index overflow has happened.");
   }
}
