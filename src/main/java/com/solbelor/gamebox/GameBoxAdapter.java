/*
 * Adapts a list of score records into list rows that show each game's label name and icon. The
 * constructor copies the list into an array, and getCount, getItem and getView all index that
 * array by position. getView inflates a row or reuses a recycled one, with its child views cached
 * in a ViewHolder stored as the row's tag. It resets the icon to the default drawable, then builds
 * an ImageReceiver from the icon URL, the shared callback, the icon view and the progress bar. A
 * null list is only logged and leaves the array null.
 */
package com.solbelor.gamebox;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbelor.imagelazyload.ImageReceivedCallback;
import com.solbelor.imagelazyload.ImageReceiver;
import com.solbelor.logger.LoggerFactory;
import com.solbelor.net.score.model.ScoreRecord;
import com.solbelor.shooting.R;

import java.util.List;

public class GameBoxAdapter extends BaseAdapter
{
	private ScoreRecord[]			    _games = null;
	private Context				    _ctx;
	/**
	 * Package-private callback handed to every ImageReceiver that getView creates, so all rows
	 * report through the same object.
	 */
	ImageReceivedCallback  _imageReceivedCallback;
	private BitmapDrawable		    _defaultImage;

	/**
	 * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static final class ViewHolder
	{
		ImageView   iconView;
		TextView    nameView;
		ProgressBar progressBar;
	}

	public GameBoxAdapter(Context ctx, List<ScoreRecord> games, ImageReceivedCallback imageReceivedCallback,
		BitmapDrawable defaultImage)
	{
		_ctx = ctx;

		if (games == null)
		{
			LoggerFactory.logger.error(getClass(), "games==null!!!!!!!!!!!!!!!!!!!");
		}
		else
		{
			// Copies the element references into a new array, so later changes to the caller's
			// list do not reach this adapter.
			_games = games.toArray(new ScoreRecord[0]);
		}
		_imageReceivedCallback = imageReceivedCallback;
		_defaultImage = defaultImage;
	}

	@Override
	public int getCount()
	{
		return _games.length;
	}

	@Override
	public Object getItem(int position)
	{
		return _games[position];
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is the position itself, so an id names a slot in the array rather than a
		// particular record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String name = _games[position].labelName;
		String url = _games[position].iconLink;
		LoggerFactory.logger.error(getClass(), "url:", url);

		ViewHolder holder;

		// No recycled row was passed in: inflate one, look up its children once and attach the
		// holder as the tag.
		if (convertView == null)
		{
			LayoutInflater inflater =
				(LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView =
				inflater.inflate(R.layout.gamebox_list_row, null);

			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			convertView.setTag(holder);
		}
		else
		{
			// A recycled row still shows the previous position's name and icon until the steps
			// below overwrite them.
			holder = (ViewHolder) convertView.getTag();
		}

		// The icon shows the default image until the receiver has the game's own.
		holder.iconView.setImageDrawable(_defaultImage);
		// The reference is never read; only the construction with this row's icon view and
		// progress bar matters here, hence the suppression.
		@SuppressWarnings("unused")
		ImageReceiver receiver = new ImageReceiver(url, _imageReceivedCallback, holder.iconView,
			holder.progressBar);
		holder.nameView.setText(name);
		return convertView;
	}
}
