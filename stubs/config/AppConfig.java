package config;

/** Stand-in for the third-party SDK's configuration: isEnabled says whether the SDK may read device information (on unless switched off). */
public final class AppConfig {
   private static final AppConfig INSTANCE = new AppConfig();
   public volatile boolean isEnabled = true;

   private AppConfig() {
   }

   public static AppConfig get() {
      return INSTANCE;
   }
}
