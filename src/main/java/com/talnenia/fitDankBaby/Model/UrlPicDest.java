/*
 * Pairs a Bitmap with a destination Uri in one mutable holder so both can be passed together;
 * either can be replaced through its setter.
 */
package com.talnenia.fitDankBaby.Model;

import android.graphics.Bitmap;
import android.net.Uri;

public class UrlPicDest {
    private Bitmap url_pic;
    private Uri url_dest;
    
    public UrlPicDest(Bitmap _url_pic, Uri _url_dest)
    {
        url_pic = _url_pic;
        url_dest = _url_dest;
    }

	public Bitmap getUrl_pic() {
		return url_pic;
	}

	public void setUrl_pic(Bitmap url_pic) {
		this.url_pic = url_pic;
	}

	public Uri getUrl_dest() {
		return url_dest;
	}

	public void setUrl_dest(Uri url_dest) {
		this.url_dest = url_dest;
	}
    
}
