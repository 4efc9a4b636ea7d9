/*
 * Rows are maps read by the keys rank, name, score and flag_link. getView fills one row from its
 * map and starts a new ImageReceiver for the flag, whose callback later shows the image. The count
 * and the rows come from the caller's list itself.
 */
package com.solbelor.gamebox;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelor.imagelazyload.ImageReceivedCallback;
import com.solbelor.imagelazyload.ImageReceiver;
import com.solbelor.shooting.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the high-score page: rank, flag, name and score. A flag shows the default flag until its
 * image arrives through an ImageReceiver.
 */
public class HighScoreAdapter extends BaseAdapter
{
	private final Context                       _ctx;
	private final List<HashMap<String, Object>> _rows;
	private final BitmapDrawable                _defaultFlag;
	private final ImageReceivedCallback         _imageReceivedCallback;

	public HighScoreAdapter(Context ctx, List<HashMap<String, Object>> rows, BitmapDrawable defaultFlag,
		ImageReceivedCallback imageReceivedCallback)
	{
		_ctx = ctx;
		_rows = rows;
		_defaultFlag = defaultFlag;
		_imageReceivedCallback = imageReceivedCallback;
	}

	@Override
	public int getCount()
	{
		return _rows.size();
	}

	@Override
	public Object getItem(int position)
	{
		return _rows.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A row is inflated only when the list has no recycled one to reuse.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(_ctx).inflate(R.layout.gamebox_highscore_row, parent, false);
		}
		// String.valueOf turns a missing key into the text "null" rather than failing.
		HashMap<String, Object> row = _rows.get(position);
		((TextView) convertView.findViewById(R.id.rank)).setText(String.valueOf(row.get("rank")));
		((TextView) convertView.findViewById(R.id.name)).setText(String.valueOf(row.get("name")));
		((TextView) convertView.findViewById(R.id.score)).setText(String.valueOf(row.get("score")));
		ImageView flag = (ImageView) convertView.findViewById(R.id.flag);
		// The default goes back in first so a recycled row drops an earlier row's flag while this
		// one loads.
		flag.setImageDrawable(_defaultFlag);
		// No progress bar is passed, which show() allows; the receiver's own thread keeps it alive
		// until the callback.
		new ImageReceiver((String) row.get("flag_link"), _imageReceivedCallback, flag, null);
		return convertView;
	}
}
