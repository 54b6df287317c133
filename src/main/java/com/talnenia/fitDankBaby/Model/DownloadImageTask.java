package com.talnenia.fitDankBaby.Model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnenia.fitDankBaby.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Each execution loads one image. urls[0] is the image address and urls[1] is the page opened when
 * its row is tapped.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	ImageView bmImage;
	ArrayList<UrlPicDest> imageList;
	UrlPicDest entry;
	ListView partnersList;
	Boolean progressBarAlreadyShown;
	ProgressDialog prog;
	Context ctx;

	/**
	 * Constructor that creates an instance and sets the necessary parameters.
	 * @param bmImage <code>ImageView</code> to show pictures.
	 * @param imageList <code>ArrayList</code> of downloaded pictures and their destinations.
	 * @param ctx The <code>Context</code>.
	 * @param partnersList <code>ListView</code> to show partners logos.
	 */
	public DownloadImageTask(ImageView bmImage, ArrayList<UrlPicDest> imageList, Context ctx, ListView partnersList) {
		this.bmImage = bmImage;
		this.ctx = ctx;
		this.imageList = imageList;
		this.partnersList = partnersList;
	}

	/**
	 * Sets up the loading dialog before starting the background task
	 */
	@Override
	public void onPreExecute(){
		prog = new ProgressDialog(ctx);
		prog.setTitle(ctx.getString(R.string.partners));
		prog.setMessage(ctx.getString(R.string.pleaseWait));
		prog.setIndeterminate(true);
		prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prog.show();
	}


	@Override
	protected Bitmap doInBackground(String... urls) {
		String urldisplay = urls[0];
		Bitmap logo = null;
		try {
			// On any failure the bitmap stays null and an entry is still added, so every completed
			// execution adds one row.
			InputStream in = new URL(urldisplay).openStream();
			logo = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.e("Error", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
		// Added to the shared list on the UI thread, in onPostExecute, where the adapters read it.
		entry = new UrlPicDest(logo, Uri.parse(urls[1]));
		return logo;
	}


	@Override
	protected void onPostExecute(Bitmap result) {
		// Every execution rebuilds the adapter over the whole shared list, so rows added by other
		// executions are shown too.
		imageList.add(entry);
		partnersList.setClickable(true);
		PartnersAdapter partnersAdapter = new PartnersAdapter(ctx, imageList);
		partnersList.setAdapter(partnersAdapter);
		partnersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent browser = new Intent(Intent.ACTION_VIEW, imageList.get(position).getUrl_dest());
				ctx.startActivity(browser);

			}
		});
		// Each execution shows and dismisses its own dialog.
		prog.dismiss();
	}
}
