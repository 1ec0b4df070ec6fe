package K;

/** Stand-in for androidx.core's TextDirectionHeuristicsCompat.TextDirectionAlgorithm under its shortened name (the heuristic FilePickerCallbacks is made with). */
public interface h_2 {
}
