/*
 * Creates an empty JPEG entry in the shared image store, asks a camera app to write the photo into
 * it, and on success sends that entry through ACTION_SEND, preferring an activity whose class name
 * contains "facebook". pictureUri is the state shared by the two callbacks: onCreate sets it
 * before the camera starts, and onActivityResult either shares it or deletes it. The activity
 * finishes in both cases.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talnenia.fitDankBaby.Model.TaskManager;
import com.talnenia.fitDankBaby.R;

/**
 * Takes a photo with the device's camera app and shares it with the facebook app.
 */
public class CameraActivity extends Activity {

	/**
	 * Request code that onActivityResult checks, so the results of any other request are passed
	 * by.
	 */
	private static final int TAKE_PICTURE = 1;

	private Uri pictureUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The camera app writes the picture into this entry, which the share then hands on.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
		startActivityForResult(camera, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PICTURE) {
			return;
		}
		if (resultCode == RESULT_OK) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_STREAM, pictureUri);
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.facebookShareText));
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The first matching activity is pinned as the target. If none matches, the intent
			// stays implicit and the system picks the receiver.
			for (ResolveInfo app : getPackageManager().queryIntentActivities(share, 0)) {
				if (app.activityInfo.name.contains("facebook")) {
					share.setClassName(app.activityInfo.packageName, app.activityInfo.name);
					break;
				}
			}
			startActivity(share);
			// Marked as posted as soon as the share is started. Whether the receiving app
			// completes the post is not seen here.
			TaskManager.sharedTaskManager().setCurrentTaskFacebookPosted(this);
		} else {
			// On cancel or failure the entry inserted in onCreate is removed, so no empty image
			// stays in the store.
			getContentResolver().delete(pictureUri, null, null);
		}
		finish();
	}
}
