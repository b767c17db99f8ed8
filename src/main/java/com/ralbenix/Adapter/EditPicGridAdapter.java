/*
 * Feeds a photo grid with one cell per selected image Uri, plus an add-photo cell after the images
 * while fewer than six are chosen. getView decodes each image downsampled through the content
 * resolver. Each image gets a delete button that removes its Uri from the shared list and
 * refreshes the grid. getCount adds one more cell when redPackage is set.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralbenix.Dao.RedPackage;
import com.ms6.lhzs.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class EditPicGridAdapter extends BaseAdapter {

	private Context context;
	private List<Uri> uris;
	// 当前选中的位置
	private int selectedPosition = -1;
	private boolean shape;
	private RedPackage redPackage;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}


	/**
	 * Stores the caller's list itself, so deletions in getView change that list.
	 */
	public void setUris(List<Uri> uris) {
		this.uris = uris;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example without redPackage: 3 images give 4 cells (3 plus the add cell), 6 images give 6
		// (no add cell), and 0 images give 0, so an empty list shows no add cell; with redPackage
		// each count gets one more.
		int size = uris.size();
		if(redPackage!=null){
			if ((size < 6 && size != 0 )) {
				return size + 1 + 1  ;
			} else{
				return size + 1;
			}
		}else{
			if ((size < 6 && size != 0  )) {
				return size + 1 ;
			} else
				return size ;
		}
	}

    public EditPicGridAdapter(Context context,List<Uri> uris) {
    	this.context = context;
        listContainer = LayoutInflater.from(context);
        this.uris = uris;
    }
    
    /**
     * ListView Item设置
     */
    public void setSelectedPosition(int position) {
    	selectedPosition = position;
    }

    public int getSelectedPosition() {
    	return selectedPosition;
    }
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private LayoutInflater listContainer;
 // 自定义控件集合
    public class ViewHolder {
    	
    	public ImageView image;
    	public 	ImageView bt;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.add_pic_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.pic);
			holder.bt = (ImageView)convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// i is a final copy of position so the delete listener can capture it.
		final int i = position  + 0 ;
		
		// The cell right after the last image is the add-photo cell; when that falls at index 6
		// its image is hidden.
		if (position == uris.size() + 0 ) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.btn_add_photo_n));
				holder.bt.setVisibility(View.GONE);
				if (position == 6 ) {
					holder.image.setVisibility(View.GONE);
				}
		}else{
			holder.bt.setVisibility(View.VISIBLE);
		
			
			//解决 OOM 图片加载
	        BitmapFactory.Options opt = new BitmapFactory.Options();
	        // The first decode only reads bounds, giving outHeight without allocating pixels.
	        opt.inJustDecodeBounds = true;
	        opt.inPreferredConfig = Bitmap.Config.RGB_565; 
	        opt.inPurgeable = true;
	        opt.inInputShareable = true;

	        try {
	        	System.out.println("position :" + position + "  edit_size :" + 0);
	        	InputStream in = context.getContentResolver()
	            		.openInputStream(uris.get(i));
	        	BitmapFactory.decodeStream(in,null, opt);
	        	in.close();
	            // Example: an image 1600 pixels high gives inSampleSize 4; anything under 800
	            // gives a ratio of 0 or 1, which becomes a sample size of 1.
	            int heightRatio = opt.outHeight / 400;
	            opt.inSampleSize = heightRatio > 0 ? heightRatio : 1;
	            opt.inJustDecodeBounds = false;
	            in = context.getContentResolver().openInputStream(uris.get(i));
	            Bitmap bm = BitmapFactory.decodeStream(in,null,opt);
	            in.close();
	            holder.image.setImageBitmap(bm);
	        } catch (FileNotFoundException e) {
	            // A missing file leaves the cell blank instead of showing a stale bitmap from a
	            // recycled view.
	            holder.image.setImageBitmap(null);
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

			// A new listener is set on each bind so it removes the Uri at this cell's current
			// position.
			holder.bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uris.remove(i);
					notifyDataSetChanged();
				}
			});
		}
		
		return convertView;
	}

}
