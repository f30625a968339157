/*
 * Fills a grid of saved images from a list of file paths and gives each cell three actions.
 * Tapping the image opens SharefromMyCreation_Activity with that path and finishes the hosting
 * activity. The delete button asks for confirmation, then removes the file, its media store row
 * and its list entry. The share button sends the file through a chooser.
 */
package com.telroDor.beggarphotomaker.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.telroDor.beggarphotomaker.MyCreation_Activity;
import com.telroDor.beggarphotomaker.R;
import com.telroDor.beggarphotomaker.SharefromMyCreation_Activity;
import com.telroDor.beggarphotomaker.utils.AppState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GalleryAdapter extends BaseAdapter {

	private final Context context;
	private LayoutInflater inflater;
	ArrayList<String> paths = new ArrayList<String>();
	ImageLoader imageLoader;
	int gridWidth = 0;
	int itemHeight;
	public GalleryAdapter(Context context, ArrayList<String> paths,ImageLoader imageLoader) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The adapter keeps its own copy of the paths, so later changes to the caller's list do
		// not reach the grid, and positions refer to this copy.
		this.paths.addAll(paths);
		this.imageLoader = imageLoader;
		DisplayMetrics displaymetrics = this.context.getResources()
				.getDisplayMetrics();
		int displayW = displaymetrics.widthPixels;
		// Sizes are based on a third of the screen width: 1080 pixels gives a gridWidth of 360 and
		// an itemHeight of 450.
		gridWidth = displayW / 3;
		itemHeight = gridWidth + 90;
	}
	/**
	 * Deletes the media store row whose DATA column matches the file's canonical path. If no row
	 * matched and the absolute path differs, as it does through a symbolic link, it tries again
	 * with the absolute path.
	 */
	public static void deleteFromMediaStore(ContentResolver contentResolver, File file) {
	    String canonicalPath;
	    try {
	        canonicalPath = file.getCanonicalPath();
	    } catch (IOException e) {
	        canonicalPath = file.getAbsolutePath();
	    }
	    Uri uri = MediaStore.Files.getContentUri("external");
	    int result = contentResolver.delete(uri,
	        MediaStore.Files.FileColumns.DATA + "=?", new String[] {canonicalPath});
	    if (result == 0) {
	        String absolutePath = file.getAbsolutePath();
	        if (!absolutePath.equals(canonicalPath)) {
	            contentResolver.delete(uri,
	                MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
	        }
	    }
	}
	void removeItem(int index) {
		paths.remove(index);
	}
	/**
	 * Order: the file is deleted, then its media row, then the list entry, then the grid is
	 * refreshed. Nothing changes when the file no longer exists, but the toast is shown either
	 * way. A file that can't be deleted changes nothing and shows no toast.
	 */
	public void deleteItem(int position) {
		// The path is read from the adapter's copy, so the position must still be valid for that
		// list after any earlier deletions.
		File file = new File(paths.get(position));
		if (file.exists()) {
			if (!file.delete()) return;
			deleteFromMediaStore(context.getContentResolver(), file);
			removeItem(position);
			notifyDataSetChanged();
		}
		Toast.makeText(context, "Delete Successfully..", Toast.LENGTH_SHORT).show();
		
	}
	@Override
	public int getCount() {
		return paths.size();

	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.row_mycreationgallery, null);
			holder = new ViewHolder();
			holder.image = convertView.findViewById(R.id.rowimage_Iv);
			holder.deleteButton=convertView.findViewById(R.id.btndelete);
			holder.shareButton=convertView.findViewById(R.id.btnshare);
			holder.image.setLayoutParams(new FrameLayout.LayoutParams(holder.image
					.getBackground().getIntrinsicWidth(), holder.image
					.getBackground().getIntrinsicHeight()));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.trans)
				.showImageForEmptyUri(R.color.trans).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ALPHA_8).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader.displayImage(Uri.parse("file://" + paths.get(position)).toString(), holder.image);
		holder.image.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,SharefromMyCreation_Activity.class);
				intent.putExtra("ImagePath",paths.get(position));
				// Marks that the share screen was opened from the gallery rather than from the
				// editor.
				AppState.fromEditor = false;
				Log.i(">>>Path>>","  "+paths.get(position));
				// The context must be a MyCreation_Activity, since it is cast and finished right
				// after this start.
				context.startActivity(intent);
				((MyCreation_Activity) context).finish();
			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Captures the position from when the view was bound; a deletion shifts the
				// positions of later entries until the grid redraws.
				final int index=position;
				 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        switch (which){
					        case DialogInterface.BUTTON_POSITIVE:
					        	deleteItem(index);
					        	break;
					        case DialogInterface.BUTTON_NEGATIVE:
					            
					            break;
					        }
					    }

					};

					// The "Yes" button runs deleteItem; the "No" button only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("Delete this Photo?").setPositiveButton("Yes", dialogClickListener)
					    .setNegativeButton("No", dialogClickListener).show();
			
			}
		});
		holder.shareButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				File file=new File(paths.get(position));
				String imgName = context.getResources().getString(R.string.app_name);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, imgName);
			    
			    // Sends a plain file URI typed image/png, with the app name as the subject.
			    Uri uri = Uri.fromFile(file);
			    shareIntent.setType("image/png");
			    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				context.startActivity(Intent.createChooser(shareIntent,"Share Image"));
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		Button deleteButton,shareButton;
	}

}
