package sqlite;

import com.bumptech.glide.manager.q_2;

/** Stand-in for androidx.sqlite's SupportSQLiteOpenHelper.Factory: builds a helper from a configuration. */
public interface OpenHelperFactory {
   OpenHelper create(q_2 configuration);
}
