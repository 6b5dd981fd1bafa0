/*
 * Fills a list view with one row per BookObj in the given list, each row inflated from the caterow
 * layout and showing only the item's title in textView1. The list is held by reference, so the row
 * count tracks later changes to it once the view is refreshed.
 */
package com.code.vnproapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.code.vnproapps.nametones.R;
import com.code.vnproapps.obj.BookObj;

import java.util.ArrayList;

public class ListcateAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<BookObj> listitem;
	
	public ListcateAdapter(Context _context,ArrayList<BookObj> _listitem){
		context=_context;
		listitem=_listitem;
	}
	
	@Override
	public int getCount() {		
		return listitem.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi=convertView;		
		BookObj item=listitem.get(position);
		// Only a null convertView needs inflating, since a recycled row already has this layout;
		// attachToRoot is false because the list view adds the row itself.
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.caterow, parent, false);
		}		
		TextView title=(TextView)vi.findViewById(R.id.textView1);
		title.setText(item.title);		
		return vi;
	}
}
