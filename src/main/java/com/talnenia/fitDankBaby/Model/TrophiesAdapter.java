/*
 * Feeds a list view with one row per trophy, each a ContentValues record with trophyImage,
 * trophyName and fitpoints entries, measured against the user's fitpoint total given at
 * construction. For each row, getView loads a colored and a black-and-white image from the app
 * assets. When the trophy is not yet reached, it crops the colored image to its bottom part in
 * proportion to progress. The row text shows the trophy name and progress as shown/required.
 */
package com.talnenia.fitDankBaby.Model;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.fitDankBaby.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TrophiesAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<ContentValues> trophies;
	private int userFitpoints;

	public TrophiesAdapter(Context _ctx, ArrayList<ContentValues> _trophies, int _userFitpoints){
		ctx = _ctx;
		trophies = _trophies;
		userFitpoints = _userFitpoints;
	}

	public int getCount() {
		return trophies.size();
	}

	public ContentValues getItem(int position) {
		return trophies.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_trophies, parent,
					false);
		}

		ImageView trophyColored;
		ImageView trophyBlackwhite;
		TextView trophyDescription;
		TextView trophyFitpoints;

		trophyColored = (ImageView) convertView
				.findViewById(R.id.trophyImageColored);

		trophyBlackwhite = (ImageView) convertView
				.findViewById(R.id.trophyImageBlackwhite);

		trophyDescription = (TextView) convertView
				.findViewById(R.id.trophyDescription);

		trophyFitpoints = (TextView) convertView
				.findViewById(R.id.trophyNumberOfFitpoints);

		try
		{
			InputStream colorIS = ctx.getAssets().open(trophies.get(position).getAsString("trophyImage"));
			// The grayscale asset name comes from the colored one, so gold.png becomes
			// gold_blackwhite.png, and both files must exist side by side.
			InputStream blackwhiteIS = ctx.getAssets().open(trophies.get(position).getAsString("trophyImage").replace(".png", "_blackwhite.png"));
			
			Drawable colored = Drawable.createFromStream(colorIS, null);
			Drawable blackwhite = Drawable.createFromStream(blackwhiteIS, null);
			colorIS.close();
			blackwhiteIS.close();
			
			// Not yet reached: show only the bottom part of the colored image, proportional to the progress
			if(userFitpoints < trophies.get(position).getAsInteger("fitpoints"))
			{
				// The colored asset is opened a third time and decoded as a Bitmap, because only a
				// Bitmap can be cropped.
				InputStream orgIS = ctx.getAssets().open(trophies.get(position).getAsString("trophyImage"));
				Bitmap org = BitmapFactory.decodeStream(orgIS);
				orgIS.close();

				// The division is in float because the divisor is a Float. With 30 of 120 points,
				// toHide is 0.75, so on a 200-pixel image the crop starts at row 150 and keeps the
				// bottom 50 rows.
				float toHide = 1.0f - (userFitpoints / trophies.get(position).getAsFloat("fitpoints"));

				float horizontalStartingPoint = org.getHeight() * toHide;
				
				// With zero points, toHide is 1 and the start equals the height, which would ask
				// createBitmap for a zero-height bitmap; stepping back one row keeps a one-pixel
				// strip.
				if((int)horizontalStartingPoint==org.getHeight())
					horizontalStartingPoint -= 1.0f;
				
				Bitmap cropped = Bitmap.createBitmap(org, 0, (int) horizontalStartingPoint, org.getWidth(), org.getHeight()- (int) horizontalStartingPoint);
				colored = new BitmapDrawable(ctx.getResources(), cropped);
			}
			
			trophyColored.setImageDrawable(colored);
			trophyBlackwhite.setImageDrawable(blackwhite);
		}
		catch ( IOException ex )
		{
			ex.printStackTrace();
		}

		String shownFitpoints = "";

		// Caps the shown count at the requirement, so 150 points against a 100-point trophy shows
		// 100/100.
		if(userFitpoints > trophies.get(position).getAsInteger("fitpoints"))
		{
			shownFitpoints = String.valueOf(trophies.get(position).getAsInteger("fitpoints"));
		}
		else
		{
			shownFitpoints = String.valueOf(userFitpoints);
		}
		Log.e("TrophyName", trophies.get(position).getAsString("trophyName"));
		trophyDescription.setText(trophies.get(position).getAsString("trophyName"));	

		trophyFitpoints.setText(shownFitpoints + "/" + trophies.get(position).getAsString("fitpoints"));

		return convertView;
	}

}
