/*
 * List adapter for the score history. At construction it copies the static ScoreList arrays ID,
 * DateTime, ChangeScore and Reason into one map per row. It also sets every row's entry in the
 * static isSelected map to false. getView fills three text views from a row and colours the score
 * change by its sign. ID is stored in each map but never displayed.
 */
package com.OBMETRA.WatermarkNet.Functions;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.R;
import com.OBMETRA.WatermarkNet.ScoreList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//积分列表适配器
public class ImageScoreListAdapter extends BaseAdapter {
	/** 上下文 */
	private Context mContext;
	/** LayoutInflater */
	private LayoutInflater mInflater;
	/** 存放控件 */
	private List<Map<String, Object>> mData;
	/** 各项的选中状态 */
	public static Map<Integer, Boolean> isSelected;
	
 	//构造函数
    public ImageScoreListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		init();
    }
    
    private void init() {
		//构造函数传值
		mData = new ArrayList<Map<String, Object>>();
		// ID's length bounds the loop, so DateTime, ChangeScore and Reason must each be at least
		// as long or this throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < ScoreList.ID.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", ScoreList.ID[i]);
			map.put("DateTime", ScoreList.DateTime[i]);
			map.put("ChangeScore", ScoreList.ChangeScore[i]);
			map.put("Reason", ScoreList.Reason[i]);
			mData.add(map);
		}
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
		final ViewHolder holder;
		// A fresh row is inflated and its holder saved in the tag; a recycled row reuses that
		// holder. Every branch below sets both text and colour, so nothing carries over from the
		// row shown before.
		if (convertView == null) {
	    	holder = new ViewHolder();
		    convertView = mInflater.inflate(R.layout.vscorelist, null);
		    holder.ChangeScore = (TextView) convertView.findViewById(R.id.changeScore);
			holder.DateTime = (TextView) convertView.findViewById(R.id.dateTime);
			holder.Reason = (TextView) convertView.findViewById(R.id.reason);
			convertView.setTag(holder);
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}
		//积分（加分、减分）
	    int changeScore = Integer.parseInt(mData.get(position).get("ChangeScore").toString());
	    if (changeScore > 0) {
	    	holder.ChangeScore.setTextColor(Color.RED);
	    	holder.ChangeScore.setText("+"+ changeScore);
	    } else if (changeScore < 0) {
	    	holder.ChangeScore.setTextColor(Color.GREEN);
	    	holder.ChangeScore.setText(""+ changeScore);
	    } else {
	    	holder.ChangeScore.setTextColor(Color.BLACK);
	    	holder.ChangeScore.setText(""+ changeScore);
	    }
		//时间
		holder.DateTime.setText(mData.get(position).get("DateTime").toString());
		holder.DateTime.setTextColor(Color.BLACK);
		//积分变动原因
		holder.Reason.setText(mData.get(position).get("Reason").toString());
		holder.Reason.setTextColor(Color.BLACK);
	    return convertView;
	}

	public final class ViewHolder {
	    public TextView ChangeScore;
	    public TextView DateTime;
	    public TextView Reason;
	}
}
