/*
 * Holds the subtitle track menu's views, found by id once when inflate builds the binding.
 */
package menubinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.hy.video.R

/** View binding of layout/dialog_track_menu (the subtitle track menu). */
class TrackMenuBinding private constructor(val root: LinearLayout) {
    /**
     * container is the root layout itself under a second name, not a child view.
     */
    val container: LinearLayout = root
    val primaryButton: Button = root.findViewById(R.id.primary_button)
    val secondaryButton: Button = root.findViewById(R.id.secondary_button)
    val secondaryRow: LinearLayout = root.findViewById(R.id.secondary_row)
    val secondaryDivider: View = root.findViewById(R.id.secondary_divider)
    val trackList: RecyclerView = root.findViewById(R.id.track_list)

    companion object {
        // Inflates without a parent and without attaching; the layout's root must be a
        // LinearLayout for the cast to succeed.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TrackMenuBinding =
            TrackMenuBinding(inflater.inflate(R.layout.dialog_track_menu, null, false) as LinearLayout)
    }
}
