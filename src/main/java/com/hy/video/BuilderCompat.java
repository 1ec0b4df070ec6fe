/*
 * Static pass-through wrappers for JobInfo.Builder battery and storage requirements and the
 * picture-in-picture aspect ratio. These builder methods and PictureInPictureParams exist only
 * from API 26, so callers must check the platform level first.
 */
package com.hy.video;

import android.app.PictureInPictureParams;
import android.app.job.JobInfo;
import android.util.Rational;

public abstract class BuilderCompat {
    public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean isRequired) {
        builder.setRequiresBatteryNotLow(isRequired);
    }

    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean isRequired) {
        builder.setRequiresStorageNotLow(isRequired);
    }

    public static void setPipAspectRatio(PictureInPictureParams.Builder builder, Rational rational) {
        builder.setAspectRatio(rational);
    }
}
