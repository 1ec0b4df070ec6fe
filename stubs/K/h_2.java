package K;

/** Stand-in for androidx.core's TextDirectionHeuristicsCompat.TextDirectionAlgorithm under its shortened name: 0 = RTL, 1 = LTR, 2 = unknown for the text range. */
public interface h_2 {
   int checkRtl(CharSequence text, int start, int count);
}
