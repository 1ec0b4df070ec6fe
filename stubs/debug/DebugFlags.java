package debug;

/** Stand-in for the third-party SDK's debug switch (off in a release build). */
public final class DebugFlags {
   public static boolean debug;

   private DebugFlags() {
   }
}
