/*
 * Binds a list of HelpRow entries to rows built from the row_help layout. For each row, getView
 * reuses the recycled view or inflates a new one, then fills its title, description and icon.
 * isEnabled returns false for every position, so the list acts as a static help page with no
 * clickable rows.
 */
package com.beldenia.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldenia.defensecommand.R;

import java.util.ArrayList;

public class HelpRowAdapter extends ArrayAdapter<HelpRow>
{
	/**
	 * Same list object handed to the superclass; getView reads rows from it by index.
	 */
	private ArrayList<HelpRow> mItems;
	private Context mContext;

	public HelpRowAdapter(Context context, int textViewResourceId, ArrayList<HelpRow> items)
	{
		super(context, textViewResourceId, items);
		this.mItems=items;
		this.mContext=context;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent)
	{
		View view=convertView;
		if (view==null)
		{
			// Inflation happens only when no recycled view is available, which keeps scrolling
			// cheap.
			LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null root, the layout's own root layout parameters are not applied.
			view=inflater.inflate(R.layout.row_help, null);
		}
		HelpRow helpRow=mItems.get(row);
		// When the entry is null, the view is returned without being filled.
		if (helpRow!=null)
		{
			TextView helpTitle=(TextView) view.findViewById(R.id.helpTitle);
			helpTitle.setText(helpRow.getTitle());
			TextView helpDescription=(TextView) view.findViewById(R.id.helpDescription);
			helpDescription.setText(helpRow.getDescription());
			ImageView helpIcon=(ImageView) view.findViewById(R.id.helpIcon);
			helpIcon.setImageResource(helpRow.getIconResourceId());
		}
		return view;
	}

	@Override
	public boolean isEnabled(int pos)
	{
		// Returning false for every position means no row can be clicked or selected.
		return false;
	}

}
