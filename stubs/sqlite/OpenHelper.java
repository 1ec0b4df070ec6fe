package sqlite;

/** Stand-in for androidx.sqlite's SupportSQLiteOpenHelper: what a helper factory builds (nothing here opens its database). */
public interface OpenHelper {
}
