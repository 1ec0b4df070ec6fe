package com.google.android.material.datepicker;

import java.util.Calendar;
import java.util.TimeZone;

/** Stand-in for Material's UtcDates under its short name: h() = today at midnight, in UTC. */
public final class D_2 {
   private D_2() {
   }

   public static Calendar h() {
      Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      utc.clear();
      utc.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
      return utc;
   }
}
