/*
 * Grid adapter that shows an icon and a label for each position. The icon-name array sets the item
 * count. The label comes from the Chinese or the English array, depending on the device language,
 * and getView writes that language into ParamsManager every time it runs. Each icon loads from a
 * file under a fixed external-storage folder, or from a bundled drawable when that file is absent.
 */
package com.OBMETRA.WatermarkNet.Functions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.Params.ParamsManager;
import com.OBMETRA.WatermarkNet.R;

import java.io.File;
import java.util.Locale;

public class ImageAdapter extends BaseAdapter {
	private static final String TAG = ImageAdapter.class.getSimpleName();

    //上下文
    private Context mContext;
    //字符串数组
    private String arr[];
    private String arr_en[];
    //图标文件名
    private String LogoStr[] = null;
    
    
    public ImageAdapter(Context c, String[] valueStr, String[] valueStr_en, String[] valueImgStr) {
    	mContext = c;
    	arr=valueStr;
    	arr_en=valueStr_en;
    	LogoStr=valueImgStr;
    }

    /**
     * The length of the icon-name array sets the count, so each label array used must be at least
     * that long.
     */
    public int getCount() {
    	return LogoStr.length;
    }

    /**
     * Both lookups return fixed values, null and 0, for every position.
     */
    public Object getItem(int position) {
		return null;
    }

    public long getItemId(int position) {
		return 0;
    }

    /**
     * A new row view is inflated on every call and convertView is not reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	//语言设置
      	Locale locale=Locale.getDefault(); 
      	ParamsManager.get(mContext)._Language = locale.getLanguage().toLowerCase();
      	Log.e(TAG,"系统语言：" + ParamsManager.get(mContext)._Language);
        RelativeLayout relaLayout=(RelativeLayout)View.inflate(mContext, R.layout.relagrid, null).findViewById(R.id.relaGrid);
        ImageView img=(ImageView)relaLayout.findViewById(R.id.chooseImage);
    	TextView tx=(TextView)relaLayout.findViewById(R.id.chooseText);
        // For a language other than zh or en no label text is set, so the layout's default text
        // stays.
        if (ParamsManager.get(mContext)._Language.equalsIgnoreCase("zh")) {
            tx.setText(arr[position]);
        }
        else if (ParamsManager.get(mContext)._Language.equalsIgnoreCase("en")) {
            tx.setText(arr_en[position]);
        }
	  	String imgPath = "/sdcard/Watermark_World/Image/" + LogoStr[position];
	  	Bitmap bitmapOrg;
	  	File f = new File(imgPath);
	  	// decodeFile returns null for a file it cannot decode, which leaves the image empty rather
	  	// than falling back to the drawable.
	  	if (f.exists()) {
	  		bitmapOrg = BitmapFactory.decodeFile(imgPath);
	  	} else {
		  	bitmapOrg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.general_14e9a151ebd982d028df9386f9faed03);
	  	}
    	img.setImageBitmap(bitmapOrg);

		return relaLayout;
    }
}
