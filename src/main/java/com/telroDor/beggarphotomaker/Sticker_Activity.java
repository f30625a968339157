/*
 * Shows a grid of stickers and hands the tapped one back to the screen that opened it. onCreate
 * builds the list in a fixed order: first the files of the first folder under the stickers assets,
 * then the files saved under the app's Stickers/<folderName> directory. Each entry is wrapped as a
 * LabeledOption holding a loader URI. The inner adapter draws each entry through the shared image
 * loader. A tap decodes the chosen image, stores it in the static selectedBitmap and in
 * AppState.selectedSticker, sets RESULT_OK and finishes.
 */
package com.telroDor.beggarphotomaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telroDor.beggarphotomaker.utils.AppState;
import com.telroDor.beggarphotomaker.utils.LabeledOption;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Sticker_Activity extends Activity implements AdapterView.OnItemClickListener {
	DisplayMetrics displayMetrics;
	ImageView backImageView;
	com.facebook.ads.AdView bannerAd;
	String[] assetStickerPaths;
	int screenWidth, screenHeight;
	private ImageLoader imageLoader;
	StickerAdapter adapter;
	GridView stickerGrid;
	/**
	 * Builds a 50-pixel-high banner from the ad unit id in resources, adds it to banner_container
	 * and requests an ad. The listener callbacks take no action, and the view is kept in bannerAd
	 * so that onDestroy can release it.
	 */
	private void loadBannerAd() {
		bannerAd = new com.facebook.ads.AdView(this,
				getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
		LinearLayout bannerContainer = findViewById(R.id.banner_container);
		bannerContainer.addView(bannerAd);
		bannerAd.loadAd();
		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
	}
	String[] stickerFolders;
	/**
	 * Prefixes each entry name with its folder, so stickers/beggars and 1.png give
	 * stickers/beggars/1.png. That is the form AssetManager.open expects in onItemClick.
	 */
	private String[] listAssetFiles(String path) {
		String[] list=null;
		try {
			list = getAssets().list(path);
			
		} catch (IOException e) {e.printStackTrace();}
		for(int i=0;i<list.length;i++){
			list[i]=path+"/"+list[i];
		}
		return list;
	}
	ArrayList<LabeledOption> stickers = new ArrayList<LabeledOption>();
	/**
	 * Configures the singleton loader: images are cached in memory and on disk as RGB_565 and fade
	 * in over 400 ms, and the memory cache holds weak references. This must run before the adapter
	 * requests any image.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	String folderName;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	int selectedIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_);
		
		// The flag is cleared again in onStop and in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		
		displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

		try {
			// Only the first folder in this listing is shown below, so the listing order decides
			// which one that is.
			stickerFolders = getAssets().list("stickers");
		} catch (IOException e) {
		}
		folderName = getIntent().getStringExtra("folderName");
		backImageView=findViewById(R.id.StickTieBack_Iv);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		stickers.clear();
		// Asset entries go in first, so any grid position below assetStickerPaths.length maps
		// straight to an asset path in onItemClick.
		assetStickerPaths = listAssetFiles("stickers/"+stickerFolders[0]);
		for (String path : assetStickerPaths) {
			stickers.add(new LabeledOption(("assets://" + path),true));
		}
		// The folder is created on first use, so that listFiles below has a directory to read.
		File folder = new File(getFilesDir()+"/Stickers/"+folderName);
		if (!folder.exists()) 
			folder.mkdirs();
		
		File[] filesInFolder = folder.listFiles();
		for (File file : filesInFolder) 
			stickers.add(new LabeledOption(("file://" + file.getAbsolutePath()),true));

		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		stickerGrid=findViewById(R.id.StickTieGrid_gd);
		adapter=new StickerAdapter(this);
		stickerGrid.setAdapter(adapter);
		stickerGrid.setOnItemClickListener(this);
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		loadBannerAd();
	}
	public static Bitmap selectedBitmap;
	/**
	 * Keeps this default until an asset sticker is tapped; taps on saved-file stickers leave it
	 * unchanged.
	 */
	public static String selectedStickerPath="stickers/beggars/1.png";
	
	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (bannerAd != null) {bannerAd.destroy();}
		super.onDestroy();
	}

	@Override 
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		LabeledOption option = stickers.get(position);
		selectedIndex = position;
		if (position < assetStickerPaths.length) selectedStickerPath=assetStickerPaths[position];
		adapter.notifyDataSetChanged();
		// Every entry is created with selected set to true in onCreate, so each tap goes on to
		// return a sticker.
		boolean isselect = option.selected;
		if (isselect) {
			Bitmap bitmap = null;
			try {
				// For a saved-file sticker the position is past the end of assetStickerPaths, so
				// this index throws and the catch decodes the file instead. For example, with 10
				// assets, position 12 reads the third saved file.
				InputStream stickerStream = Sticker_Activity.this.getAssets().open(assetStickerPaths[position]);
				bitmap = BitmapFactory.decodeStream(stickerStream);
				stickerStream.close();
				Log.i(">>NAmes>>>>", bitmap.toString());
			} catch (Exception e1) {
				// not an asset sticker: load it from the stickers folder
				bitmap=BitmapFactory.decodeFile(option.label.replace("file://", ""));
			}
			
			selectedBitmap = bitmap;
			   
			AppState.selectedSticker = selectedBitmap;
			// No result Intent is attached, so the caller has to read the sticker from the static
			// fields.
			setResult(RESULT_OK);
			finish();
		}
	}


	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}


	private class StickerAdapter extends BaseAdapter {

        public Activity activity;
        int itemSize;
        private LayoutInflater inflater = null;

        public StickerAdapter(Activity activity) {
            super();

            this.activity = activity;
            this.inflater = LayoutInflater.from(this.activity);
            inflater = activity.getLayoutInflater();
            DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
	        int displayW = displaymetrics.widthPixels;
	        // Each cell is half the screen width less 14 pixels: a 1080-pixel-wide display gives
	        // 526.
	        itemSize=(displayW/2)-14;
        }

		public class ViewHolder {
            ImageView image;
            
        }
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.row_stickers, null);
                holder.image = convertView.findViewById(R.id.rowimage_sticker);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Sizes the cell to the intrinsic size of the image view's background drawable, so the
            // row layout must give rowimage_sticker a background.
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(holder.image.getBackground().getIntrinsicWidth(), holder.image.getBackground().getIntrinsicHeight()));
            
            LabeledOption option = stickers.get(position);
            boolean isselect = option.selected;
            
            if (isselect) {
            	//Normal loading
            	imageLoader.displayImage(option.label, holder.image);
            } else {
            	imageLoader.displayImage(option.label, holder.image);
            }
			return convertView;
		}

		@Override
		public int getCount() {
			return stickers.size();
		}

		@Override
		public Object getItem(int position) {
			return stickers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
}
