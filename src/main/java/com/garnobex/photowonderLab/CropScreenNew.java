/*
 * The photo is decoded once in onCreate and kept in the field that onClick crops. If decoding
 * fails, the screen finishes before the click listener is set, so onClick only runs with a decoded
 * photo. A click always finishes the screen, whether the JPEG was written or a toast reported the
 * failure.
 */
package com.garnobex.photowonderLab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the photo whose Uri is the intent data. Crop cuts the largest centred square out of it,
 * saves it as a JPEG in the saved-photos folder and closes the screen.
 */
public class CropScreenNew extends Activity implements OnClickListener
{
	Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_screen);

		try
		{
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			photo = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch(Exception e){}

		// Any exception above, or a stream BitmapFactory cannot decode, leaves photo null.
		if(photo == null)
		{
			Toast.makeText(getApplicationContext(), "Can't open this photo", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.photo)).setImageBitmap(photo);
		findViewById(R.id.crop).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int side = Math.min(photo.getWidth(), photo.getHeight());
		// The square is centred along the longer side: a 60 by 40 photo gives side 40, an x offset
		// of (60-40)/2 = 10 and a y offset of 0.
		Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side)/2, (photo.getHeight() - side)/2, side, side);
		// The millisecond timestamp gives each save its own name, so earlier crops are kept.
		File file = new File(Levis.savedFolder(this), "photo_" + System.currentTimeMillis() + ".jpg");
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "Can't save this photo", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
