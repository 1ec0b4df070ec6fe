package y1;

/** Stand-in for Glide's Resource under its short name: the decoded resource a loader hands out; e() = recycle (return it to its pools). */
public interface r_2 {
   void e();
}
