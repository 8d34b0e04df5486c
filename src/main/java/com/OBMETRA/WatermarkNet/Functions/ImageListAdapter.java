/*
 * List adapter for the history screen. At construction it copies the static HistoryList.LogoStr
 * and ShowStr arrays into one map per row, keyed img and title. It also sets every row's entry in
 * the static isSelected map to false. getView binds each row's image file and title into a view
 * holder kept in the row's tag. Since isSelected is static, building a new adapter resets the
 * selection state for every reader of that field.
 */
package com.OBMETRA.WatermarkNet.Functions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.HistoryList;
import com.OBMETRA.WatermarkNet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//历史列表适配器
public class ImageListAdapter extends BaseAdapter{
	
	/** 上下文 */
	private Context mContext;
	 /** LayoutInflater */
	private LayoutInflater mInflater;
	/** 存放控件 */
	private List<Map<String, Object>> mData;
	/** 各项的选中状态 */
	public static Map<Integer, Boolean> isSelected;
	
 	//构造函数
    public ImageListAdapter(Context context) {
    	mContext = context;
		mInflater = LayoutInflater.from(context);
		// Data is copied once here, so later changes to the HistoryList arrays do not show until a
		// new adapter is built.
		init();
    }
    
    private void init() {
    	//构造函数传值
    	mData = new ArrayList<Map<String, Object>>();
		// ShowStr's length bounds the loop, so LogoStr must be at least as long or this throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < HistoryList.ShowStr.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", HistoryList.LogoStr[i]);
			map.put("title", HistoryList.ShowStr[i]);
			mData.add(map);
		}	
		//初始化isSelected的数据
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mData.size(); i++) {
			isSelected.put(i, false);
		}
    }
    
    public int getCount() {
		return mData.size();
    }

    public Object getItem(int position) {
		return null;
    }

    public long getItemId(int position) {
		return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	//声明变量
    	Bitmap bitmap = null;
		final ViewHolder holder;
		//获取vlist.xml
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.vlist, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//文件路径
	  	String imgPath = "/sdcard/Watermark_World/Image/" + mData.get(position).get("img").toString();
	  	//文件是否存在
		File f = new File(imgPath);
		// If the file is missing, bitmap stays null and setImageBitmap clears the image, so a
		// recycled row does not keep the previous row's picture.
		if (f.exists()) {
			bitmap = BitmapFactory.decodeFile(imgPath);
		}
	  	holder.img.setImageBitmap(bitmap);//设置图片
		holder.title.setText(mData.get(position).get("title").toString());
		holder.title.setTextColor(Color.BLACK);
		return convertView;
    }
    
    //列表项只使用img和title
    public final class ViewHolder {
		public ImageView img;
		public TextView title;
    }
}
