package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.IOException;

/**
 * Stand-in for Glide's plain rewinders under this shortened name: a ParcelFileDescriptor is seeked
 * back to its start (ParcelFileDescriptorRewinder); any other data is handed back as it is (DefaultRewinder).
 */
public final class h_2 implements g_2 {
   private final Object data;

   public h_2(Object data) {
      this.data = data;
   }

   @Override
   public Object rewindAndGet() throws IOException {
      if (data instanceof ParcelFileDescriptor) {
         try {
            Os.lseek(((ParcelFileDescriptor) data).getFileDescriptor(), 0, OsConstants.SEEK_SET);
         } catch (ErrnoException e) {
            throw new IOException(e);
         }
      }
      return data;
   }

   @Override
   public void cleanup() {
   }
}
