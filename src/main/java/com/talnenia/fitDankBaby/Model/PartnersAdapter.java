/*
 * Feeds a ListView one row per UrlPicDest in a list owned by the caller, showing each entry's
 * bitmap in the partnerImage view of listitem_partners. The adapter keeps the caller's list
 * reference, not a copy, so its count and items follow later additions to that list. The list must
 * be non-null, since the constructor already reads its size.
 */
package com.talnenia.fitDankBaby.Model;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talnenia.fitDankBaby.R;

import java.util.ArrayList;
import java.util.List;

public class PartnersAdapter extends BaseAdapter implements View.OnClickListener {
	private Context ctx;
	ArrayList<UrlPicDest> imageList;
	List<ContentValues> urlData;

	/**
	 * Constructor that creates an instance and sets the necessary parameters.
	 * @param ctx <code>Context</code>.
	 * @param imageList <code>ArrayList</code> of the partners logos.
	 */
	public PartnersAdapter(Context ctx, ArrayList<UrlPicDest> imageList) {
		this.ctx = ctx;
		this.imageList = imageList;
		Log.e("PartnersAdapter size", ""+ imageList.size());
	}

	public int getCount() {
		return imageList.size();
	}


	public UrlPicDest getItem(int position) {
		Log.e("PartnersAdapter", "getItem entered");
		return imageList.get(position);
	}

	public long getItemId(int position) {
		Log.e("PartnersAdapter", "getItem entered");
		// The row position doubles as the item ID.
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("PartnersAdapter", "bindView entered");

		// A recycled row already holds the inflated layout, so only the lookup and the bitmap
		// change. Passing false for attach lets ListView attach the view itself.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_partners, parent, false);
		}

		ImageView partnerImage = (ImageView) convertView.findViewById(R.id.partnerImage);
		// The bitmap is null when DownloadImageTask failed to decode the download, and
		// setImageBitmap(null) then shows an empty image.
		partnerImage.setImageBitmap(imageList.get(position).getUrl_pic());

		return convertView;
	}

	public void onClick(View v) {
		Log.e("item", "");
	}
}
