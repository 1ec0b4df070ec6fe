/*
 * Holds the playlist sheet's list and its two add buttons, looked up by id once when inflate
 * builds the binding. The layout's root must be a LinearLayout.
 */
package sheets

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.hy.video.R

/** View binding of layout/dialog_playlist (the playlist sheet). */
class ListSheetBinding private constructor(val root: LinearLayout) {
    val playlistRecycler: RecyclerView = root.findViewById(R.id.playlist_recycler)
    val addUrlButton: Button = root.findViewById(R.id.add_url_button)
    val addFileButton: Button = root.findViewById(R.id.add_file_button)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ListSheetBinding =
            ListSheetBinding(inflater.inflate(R.layout.dialog_playlist, null, false) as LinearLayout)
    }
}
