/*
 * Lets the user take a photo, view or edit a saved photo, or write or edit a text note, then
 * stores it as an HTML fragment through Utils. The integer extra "type_get_photo" picks the mode
 * in onCreate and in saveToFavorite: 1 captures with the camera, 2 shows a photo at a given path,
 * 3 starts a new note, 4 edits a saved photo and 5 edits a note. Photos are decoded and downscaled
 * into mImageBitmap, which rotate replaces and saveImage writes. The locale is applied from
 * preferences in attachBaseContext, before onCreate runs.
 */
package com.zenvifen.formulas;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvifen.formulas.util.Constant;
import com.zenvifen.formulas.util.CustomTypefaceSpan;
import com.zenvifen.formulas.util.Utils;
import com.mibetra.helps.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Capture or show a photo or a note and save it to the favorites
 *
 */
public class CameraFragmentActivity extends FragmentActivity {
	private ImageView mImageView;
	private String mCurrentPhotoPath;
	private Bitmap mImageBitmap;
	private ActionBar mActionBar;
	private EditText mEditTextTitle, mEditTextNote;
	/**
	 * ACTION_TAKE_PHOTO serves as both mode 1 and the capture request code; ACTION_PICK_PHOTO is
	 * only a request code and has nothing to do with mode 3.
	 */
	private static final int ACTION_TAKE_PHOTO = 1;
	private static final int ACTION_PICK_PHOTO = 3;
	/**
	 * Mode from the "type_get_photo" extra, -1 when it is missing; with -1 no branch in onCreate
	 * or saveToFavorite matches, so saving does nothing.
	 */
	private int typeOfActivity;
	/**
	 * Title the note had when it was opened in mode 5; editNote finds the note by this title even
	 * if the user changes the title field.
	 */
	private String idTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, so any configuration it changes is in
		// place when the layout is inflated.
		Utils.changeLocaleConfiguration(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_photo_camera);
		Log.i("mapp","#####CameraFragmentActivity onCreate");
		mImageView = findViewById(R.id.imgViewCamera);
		mEditTextNote = findViewById(R.id.editTextNote);
		mEditTextTitle = findViewById(R.id.editTextTitle);
		mImageBitmap = null;
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		setTitleActionBar(getString(R.string.app_name_free));
		Intent intent = getIntent();
		mCurrentPhotoPath = intent.getStringExtra("image_path_send_intent");
		typeOfActivity = intent.getIntExtra("type_get_photo", -1);
		switch (typeOfActivity) {
		case ACTION_TAKE_PHOTO:
			// A screen restored while the camera is still taking the photo keeps that photo's path
			// and waits for its result instead of starting the camera again.
			mCurrentPhotoPath = savedInstanceState == null ? null : savedInstanceState.getString("image_path_send_intent");
			if (mCurrentPhotoPath == null || !new File(mCurrentPhotoPath).exists())
				captureImage();
			break;
		case Constant.TYPE_GET_PHOTO_LIBRARY:
			mImageView.setVisibility(View.VISIBLE);
			mEditTextNote.setVisibility(View.GONE);
			if(mCurrentPhotoPath != null && mCurrentPhotoPath != "") {
				File file = new File(mCurrentPhotoPath);				
				if(file.exists()){
					setPic();
					// Delete the temporary image taken by the camera.
					if(typeOfActivity == ACTION_TAKE_PHOTO)
						file.delete();
				} else{
					Utils.makeText(getApplicationContext(), 
	        				getString(R.string.can_not_get_image));
				}
		 	}
			break;
		case Constant.TYPE_ADD_NOTE:
			mImageView.setVisibility(View.GONE);
			mEditTextNote.setVisibility(View.VISIBLE);
			break;
		case Constant.TYPE_EDIT_PHOTO:
			mImageView.setVisibility(View.VISIBLE);
			mEditTextNote.setVisibility(View.GONE);
			// In mode 4 the extra holds only a file name, which is joined to the fixed folder
			// below before the file is checked.
			if(mCurrentPhotoPath != null && mCurrentPhotoPath != "") {	
				// stored photos are kept under /mnt/sdcard/MathsFormulas
				mCurrentPhotoPath = "/mnt/sdcard/MathsFormulas/" + mCurrentPhotoPath;

				File file = new File(mCurrentPhotoPath);				
				if(file.exists()){
					setPic();
				} else {
					Utils.makeText(getApplicationContext(),
	        				getString(R.string.can_not_get_image));
				}
		 	} 
			String title = intent.getStringExtra("title_send_intent");
			mEditTextTitle.setText(title);
			break;
		case Constant.TYPE_EDIT_NOTE:
			mImageView.setVisibility(View.GONE);
			mEditTextNote.setVisibility(View.VISIBLE);
			idTitle = intent.getStringExtra("title_send_intent");
			String note = intent.getStringExtra("content_send_intent");
			mEditTextTitle.setText(idTitle);
			mEditTextNote.setText(note);
			break;
		}
	}

	private void saveToFavorite() {
		switch (typeOfActivity) {
		case ACTION_TAKE_PHOTO:
		case Constant.TYPE_GET_PHOTO_LIBRARY:
		case Constant.TYPE_EDIT_PHOTO:
			saveImage();
			break;
		case Constant.TYPE_ADD_NOTE:
		case Constant.TYPE_EDIT_NOTE:
			saveNote();
			break;
		}
	}
	
	private void saveNote() {
		try {
			String title = this.mEditTextTitle.getText().toString();
			// Carriage returns are dropped and each newline becomes a break tag plus a newline, so
			// a note typed as the two lines "a" and "b" is stored as "a<br />", a newline, then
			// "b", and keeps its line break when rendered.
			String note = this.mEditTextNote.getText().toString()
					.replaceAll("\r", "").replaceAll("\n", "<br />\n");
			if (title.trim().length() < 1) {
				Utils.makeText(this,getString(R.string.please_type_title));
			} else if (note.trim().length() < 1) {
				Utils.makeText(this,getString(R.string.please_type_note));
			} else {
				String html = String.format("<h2>%s</h2>%s\n", title, note);
				// Mode 5 replaces the existing note found by its original title, while other modes
				// append a new entry wrapped in a load-more div; the activity closes only after a
				// successful save.
				if(typeOfActivity == Constant.TYPE_EDIT_NOTE)
					Utils.editNote(this.idTitle, html);
				else
					Utils.addFavorite("<div  class=\"load-more\">\n" + html + "</div>\n");
				Utils.makeText(getApplicationContext(),
						getString(R.string.add_favorite_success));
				this.finish();
			}
		} catch (Exception ex) {
			Log.e("mapp", "Error when add favorite" + ex);
			Utils.makeText(getApplicationContext(),
					getString(R.string.error_when_add_favorite));
		}
	}

	private  void saveImage(){
		Context ctx = getApplicationContext();
		try {
			String title = this.mEditTextTitle.getText().toString();		
			if(title != null && title.trim().length() >= 1){		
				File file = new File(mCurrentPhotoPath);
				String fileName = file.getName();
				// With no decoded bitmap nothing is saved and no message is shown, so the screen
				// stays open.
				if(mImageBitmap != null){
					// save to image			
					Utils.saveImage(this, fileName, mImageBitmap);
					// Add favorite html
					String html = String.format("<h2>%s</h2><img border=\"0\" src=\"%s/%s\" />", title, "images", fileName);
					// Mode 4 rewrites the entry keyed by the file name instead of adding a second
					// one.
					if(typeOfActivity == Constant.TYPE_EDIT_PHOTO)
						Utils.editFavorite(fileName, "<div>" + html + "</div>\n");
					else
						Utils.addFavorite("<div>" + html + "</div>\n");
					Utils.makeText(ctx,getString(R.string.add_favorite_success));
					this.finish();		
				}
			} else {
				Utils.makeText(this,getString(R.string.please_type_title));
			}			
		} catch (IOException | RuntimeException ioex){
			Log.e("mapp", "Error when add favorite" + ioex);   
			Utils.makeText(ctx, getString(R.string.error_when_add_favorite));
		}		
	}

	private void setPic() {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    
	    int targetH;
	    int targetW;
	    
	    /* Get the size of the image */
	    bmOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
	    int photoW = bmOptions.outWidth;
	    int photoH = bmOptions.outHeight;
	    
	    /* Fit the longer side to 960 pixels */
	    if(photoW > photoH){
	    	targetW = 960;
	    	targetH = targetW * photoH / photoW;
	    } else{
	    	targetH = 960;
	    	targetW = targetH * photoW / photoH;
	    }
	    /* Figure out which way needs to be reduced less */
	    int scaleFactor = 1;
	    if ((targetW > 0) || (targetH > 0)) {
	        // Example: a 4000x3000 photo gives targets 960x720, and min(4000/960, 3000/720) =
	        // min(4, 4) = 4, so it decodes at about 1000x750; a square photo takes the else
	        // branch. Integer division rounds the factor down, and the decoder may round it
	        // further down to a power of two.
	        scaleFactor = Math.min(photoW/targetW, photoH/targetH);         
	    }

	    /* Set bitmap options to scale the image decode target */
	    bmOptions.inJustDecodeBounds = false;
	    bmOptions.inSampleSize = scaleFactor; 
	    bmOptions.inPurgeable = true;
	    
	    /* Decode the JPEG file into a Bitmap */
	    mImageBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
	    
	    /* Associate the Bitmap to the ImageView */
	    mImageView.setImageBitmap(mImageBitmap);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("image_path_send_intent", mCurrentPhotoPath);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_photo_camera, menu);
		Utils.setFactoryMenuLayoutInflater(getLayoutInflater());
		MenuItem mRotate = menu.findItem(R.id.action_rotate);
		// Rotation is offered only in photo modes 1, 2 and 4; the note modes hide it.
		boolean visible = (typeOfActivity == ACTION_TAKE_PHOTO || typeOfActivity == Constant.TYPE_GET_PHOTO_LIBRARY);
		mRotate.setVisible(visible);
		if(typeOfActivity == Constant.TYPE_EDIT_PHOTO)
			mRotate.setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_rotate:
			// Each tap turns the current bitmap a further 90 degrees, and the saved image keeps
			// whatever orientation the last tap left.
			rotate(90f);
			break;
		case R.id.action_save:	
			saveToFavorite();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void captureImage() {
		typeOfActivity = ACTION_TAKE_PHOTO;
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The grant flags let the camera app write to the content URI passed as the output extra.
		takePictureIntent.addFlags(
				Intent.FLAG_GRANT_READ_URI_PERMISSION | 
				Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			File f = Utils.setUpPhotoFile(getApplicationContext());
			mCurrentPhotoPath = f.getAbsolutePath();
			// "output" is the MediaStore.EXTRA_OUTPUT key; the file is exposed through a
			// FileProvider content URI, and its absolute path is kept for onActivityResult.
			takePictureIntent.putExtra("output", 
					FileProvider.getUriForFile(this, "com.zenvifen.mathformulas.lite.provider", f));
		} catch (Exception e) {
			// If the file cannot be set up, the camera is still launched, but with no output
			// target.
			mCurrentPhotoPath = null;
		}
		startActivityForResult(takePictureIntent, ACTION_TAKE_PHOTO);
	}
	
	/**
	 * Choose image from disk card to attach to note
	 */
	@SuppressWarnings("unused")
	private void choseImage(){
		typeOfActivity = Constant.TYPE_GET_PHOTO_LIBRARY;
		Intent i = new Intent(Intent.ACTION_PICK,
	            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, ACTION_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTION_TAKE_PHOTO:
			if (resultCode == RESULT_OK && mCurrentPhotoPath != null) {
				File file = new File(mCurrentPhotoPath);
				if(file.exists()){
					// The photo is decoded into mImageBitmap before the temporary file is removed,
					// so later rotating and saving work only from the bitmap in memory.
					setPic();
					try {
						file.delete();
					} catch(Exception e) {
						Log.e("mapp", "Error when delete image " + file.getName() + "\n" + e.toString());
					}
				}
			}
			break;
		case ACTION_PICK_PHOTO:
			if (resultCode == RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
	            // The picked content URI is resolved to a file path through the DATA column,
	            // because setPic decodes from a path.
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	            Cursor cursor = getContentResolver().query(selectedImage,
	                    filePathColumn, null, null, null);
	            cursor.moveToFirst();
	            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	            this.mCurrentPhotoPath = cursor.getString(columnIndex);
	            cursor.close(); 
	            if(mCurrentPhotoPath != null){
	            	File file = new File(mCurrentPhotoPath);
	            	if(file.exists()){
	            			setPic();
					}
	            }
			}
			break;
		}
	}
	
	private void rotate(float degree){
		if(mImageBitmap != null){
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// createBitmap with the rotation matrix returns a new bitmap whose width and height
			// are swapped for 90 degrees; filtering smooths the result.
			mImageBitmap = Bitmap.createBitmap(mImageBitmap, 0, 0, mImageBitmap.getWidth(),
					   mImageBitmap.getHeight(), matrix, true);
			mImageView.setImageBitmap(mImageBitmap);
		}
	}
	
	protected void setTitleActionBar(String title){
		try{	
			// On tablets the title becomes the app name, " - ", then the given title.
			if(Constant.IsTablet == 1){
				String appname = getString(R.string.app_name);
				title = new StringBuilder().append(appname).append(" - ").append(title).toString();
			}
				
			SpannableString s = new SpannableString(title);

			s.setSpan(new CustomTypefaceSpan(this, "Khmer.ttf"), 0, s.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mActionBar.setTitle(s);
		} catch(Exception  e){
			Log.e("mapp", "BaseFragmentAcitivty/setTitleActionBar: " + e);
		}
	}
	
	@Override
    public void attachBaseContext(Context newBase) {
		Resources res = newBase.getResources();
	    Configuration config = res.getConfiguration();
		// The language code comes from preferences and falls back to Constant.LanguageCode when
		// none is stored.
		String languageCode = Utils.getSharedPreferencesString(newBase, "language_code", Constant.LanguageCode);
		Locale myLocale = new Locale(languageCode);
		Utils.setDefaultLocale(config, myLocale);
	    
	    // From API 17 the activity is attached to a context built from the changed configuration;
	    // older versions attach the original context.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {//17
	        super.attachBaseContext(newBase.createConfigurationContext(config));
	    } else {
	        super.attachBaseContext(newBase);
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
}
