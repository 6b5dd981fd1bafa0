/*
 * Same row pattern as the category adapter, but for ItemObj entries: each row comes from the
 * itemrow layout, with the title in textView1 and the info text in textView2. getItem returns the
 * element at that position, and getItemId returns the position itself, so ids follow list order
 * rather than the items.
 */
package com.code.vnproapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.code.vnproapps.nametones.R;
import com.code.vnproapps.obj.ItemObj;

import java.util.ArrayList;

public class ListitemAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<ItemObj> listitem;
	
	public ListitemAdapter(Context _context,ArrayList<ItemObj> _listitem){
		context=_context;
		listitem=_listitem;
	}
	
	@Override
	public int getCount() {		
		return listitem.size();
	}

	@Override
	public Object getItem(int position) {
		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi=convertView;		
		ItemObj item=listitem.get(position);
		// Recycled rows skip inflation, and both text fields are then overwritten, so no text from
		// a previous item stays on screen.
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.itemrow, parent, false);
		}		
		TextView title=(TextView)vi.findViewById(R.id.textView1);
		title.setText(item.title);
		
		TextView info=(TextView)vi.findViewById(R.id.textView2);
		info.setText(item.info);
		return vi;
	}
}
