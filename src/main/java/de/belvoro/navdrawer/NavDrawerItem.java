package de.belvoro.navdrawer;

/**
 * One row of the navigation drawer: a title with an optional icon (-1 for none). Extra rows are
 * the settings, feedback and help entries that follow the categories.
 */
public class NavDrawerItem
{
	private final String title;
	/**
	 * A drawable resource id, or -1 for no icon.
	 */
	private final int icon;
	/**
	 * Decides the row layout and view type in NavDrawerListAdapter.
	 */
	private final boolean extra;

	public NavDrawerItem(String title, int icon)
	{
		// Defaults to a regular category row.
		this(title, icon, false);
	}

	public NavDrawerItem(String title, int icon, boolean extra)
	{
		this.title = title;
		this.icon = icon;
		this.extra = extra;
	}

	public String getTitle()
	{
		return title;
	}

	public int getIcon()
	{
		return icon;
	}

	public boolean isExtra()
	{
		return extra;
	}
}
