package K;

/** Stand-in for androidx.core's TextDirectionHeuristicsCompat.TextDirectionAlgorithm under its short name (the heuristic FilePickerCallbacks is made with). */
public interface h_2 {
}
