/*
 * Feeds a ListView with NavDrawerItem rows, inflating one of two row layouts depending on whether
 * the item is extra. Item ids are simply the positions. Each row shows the title and either the
 * icon resource or no icon at all.
 */
package de.belvoro.navdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.belvoro.extensions.R;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter
{
	private final Context context;
	private final ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems)
	{
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount()
	{
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Two view types let the list hand back a recycled row only for an item of the same kind,
		// so the layout inflated in getView always matches isExtra.
		return navDrawerItems.get(position).isExtra() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NavDrawerItem item = navDrawerItems.get(position);
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(item.isExtra() ? R.layout.drawer_extras_item
					: R.layout.drawer_list_item, parent, false);
		}

		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

		// An icon of -1 shows none.
		if (item.getIcon() == -1)
			imgIcon.setVisibility(View.GONE);
		else
		{
			imgIcon.setImageResource(item.getIcon());
			// A recycled row may have had its icon hidden, so the icon is made visible again.
			imgIcon.setVisibility(View.VISIBLE);
		}
		txtTitle.setText(item.getTitle());

		return convertView;
	}
}
