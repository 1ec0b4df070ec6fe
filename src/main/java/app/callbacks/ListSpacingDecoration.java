/*
 * Item decoration that pads every side of each list row by either the full spacing or half of it.
 * Kind 0 serves FileSearchActivity and decides from the FileItem at the row's adapter position:
 * video or audio rows get full spacing, and all others half. Any other kind serves
 * FileSelectorActivity and decides from its adapter's view type: types 0 and 2 get half, and the
 * rest full. A row without an adapter position keeps the offsets the Rect already has.
 */
package app.callbacks;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.async.MediaAdapter;
import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.FileSelectorActivity;
import files.browser.FileItem;

import java.util.ArrayList;

public final class ListSpacingDecoration extends RecyclerView.ItemDecoration
{

	public final int kind;
	public final androidx.appcompat.app.AppCompatActivity host;
	public final int spacing;

	public ListSpacingDecoration(androidx.appcompat.app.AppCompatActivity host, int spacing, int kind) {
		this.kind = kind;
		this.host = host;
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state)
	{
		switch (kind)
		{
			case 0:
				{
					// 取得该视图在适配器中的位置
					RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
					RecyclerView owner;
					int adapterPosition;
					// A view not held by a ViewHolder, or one whose adapter position is unknown
					// (getChildAdapterPosition returns -1), is skipped.
					if (holder != null && (owner = recyclerView) != null)
						adapterPosition = owner.getChildAdapterPosition(view);
					else
						adapterPosition = -1;
					if (adapterPosition != -1)
					{
						MediaAdapter adapter = ((FileSearchActivity) this.host).adapter;
						FileItem mediaItem = null;
						// A position past the end of items, or an entry that is not a FileItem,
						// leaves mediaItem null and gets half spacing.
						if (adapterPosition >= 0)
						{
							ArrayList items = adapter.items;
							if (adapterPosition < items.size())
							{
								Object entry = items.get(adapterPosition);
								if (entry instanceof FileItem)
									mediaItem = (FileItem) entry;
							}
						}

						if (mediaItem != null && (mediaItem.isVideo() || mediaItem.isAudio()))
						{
							// 视频或音频项使用完整边距
							int spacing = this.spacing;
							rect.left = spacing;
							rect.right = spacing;
							rect.bottom = spacing;
							rect.top = spacing;
						}
						else
						{
							// 其他项使用一半边距
							int halfSpacing = this.spacing / 2;
							// Integer division: spacing 10 gives 5 on each side, and spacing 9
							// gives 4.
							rect.left = halfSpacing;
							rect.right = halfSpacing;
							rect.bottom = halfSpacing;
							rect.top = halfSpacing;
						}
					}
					break;
				}
			default:
				{
					// 取得该视图在适配器中的位置
					RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
					RecyclerView owner;
					int adapterPosition;
					if (holder != null && (owner = recyclerView) != null)
						adapterPosition = owner.getChildAdapterPosition(view);
					else
						adapterPosition = -1;
					if (adapterPosition != -1)
					{
						int itemViewType = ((FileSelectorActivity) this.host).adapter.getItemViewType(adapterPosition);

						int spacing = this.spacing;
						// With spacing 12, a view type of 1 gets 12 px on every side, while types
						// 0 and 2 get 6.
						if (itemViewType != 0 && itemViewType != 2)
						{
							// 类型不是0或2的项使用完整边距
							rect.left = spacing;
							rect.right = spacing;
							rect.bottom = spacing;
							rect.top = spacing;
						}
						else
						{
							// 类型0和2的项使用一半边距
							int halfSpacing = spacing / 2;
							rect.left = halfSpacing;
							rect.right = halfSpacing;
							rect.bottom = halfSpacing;
							rect.top = halfSpacing;
						}
					}
				}
		}
	}
}
