package record;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import model.Payload;
import pool.ObjectPool;

/**
 * Stand-in for the Alipay SDK's statistic record set: an insertion-ordered key/value map stored as
 * a JSON object text (serialize / RecordSet(String)).
 */
public final class RecordSet {
   public final LinkedHashMap<String, String> records;

   public RecordSet(int capacity) {
      records = new LinkedHashMap<>(capacity);
   }

   /** Reads a serialized set; text that is not a JSON object throws JSONException. */
   public RecordSet(String serialized) throws JSONException {
      this(15);
      JSONObject json = new JSONObject(serialized);
      Iterator<String> keys = json.keys();
      while (keys.hasNext()) {
         String key = keys.next();
         records.put(key, json.optString(key));
      }
   }

   public String serialize() {
      return new JSONObject(records).toString();
   }

   /** One record: its type ("NP" or "EX"), time, payload id and sequence number. */
   public static RecordSet create(String type, long time, Payload payload, short sequence, ObjectPool pool) {
      RecordSet record = new RecordSet(4);
      record.records.put("type", type);
      record.records.put("time", String.valueOf(time));
      record.records.put("id", payload.id);
      record.records.put("seq", String.valueOf(sequence));
      return record;
   }
}
