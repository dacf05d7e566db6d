/*
 * onCreate lists the saved folder once, sorts the files by modification time and hands the array
 * to an anonymous adapter that the GridView reads. The list is not refreshed while the screen
 * stays open. Each cell is a square a third of the screen wide.
 */
package com.garnobex.photowonderLab;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** A grid of the saved photos' thumbnails, newest first; with none, a text says so. */
public class DownloadGrid extends Activity
{
	File[] photos;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_grid);

		photos = Levis.savedFolder(this).listFiles();
		// listFiles gives null when the folder does not exist yet. An empty array then keeps the
		// count at 0, so the grid shows its empty view.
		if(photos == null)
			photos = new File[0];
		Arrays.sort(photos, new Comparator<File>()
		{
			public int compare(File a, File b)
			{
				// The arguments are swapped to give descending order, newest first; Long.compare
				// avoids the overflow of subtracting two times.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});

		final int size = getResources().getDisplayMetrics().widthPixels/3;
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setEmptyView(findViewById(R.id.empty));
		grid.setAdapter(new BaseAdapter()
		{
			public int getCount()
			{
				return photos.length;
			}

			public Object getItem(int position)
			{
				return photos[position];
			}

			public long getItemId(int position)
			{
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				ImageView view = new ImageView(DownloadGrid.this);
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of each side, so a sixteenth of the pixels: a 4000 by 3000
				// photo becomes 1000 by 750.
				options.inSampleSize = 4;
				view.setImageBitmap(BitmapFactory.decodeFile(photos[position].getPath(), options));
				return view;
			}
		});
	}
}
