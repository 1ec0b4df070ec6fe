package shape;

/**
 * Stand-in for cardview's shadow padding rules: a shadow of maxShadowSize needs that much room on
 * the sides and 1.5 times it at top and bottom; keeping content off rounded corners adds the
 * part of the radius outside a 45 degree chord, (1 - cos 45) * radius.
 */
public final class ShadowPaddings {
   private static final double COS_45 = Math.cos(Math.toRadians(45));
   private static final float SHADOW_MULTIPLIER = 1.5f;

   private ShadowPaddings() {
   }

   public static float verticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
      if (addPaddingForCorners) {
         return (float) (maxShadowSize * SHADOW_MULTIPLIER + (1 - COS_45) * cornerRadius);
      }
      return maxShadowSize * SHADOW_MULTIPLIER;
   }

   public static float horizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
      if (addPaddingForCorners) {
         return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
      }
      return maxShadowSize;
   }
}
