/*
 * One drawer entry: its titles, type, whether it can be selected, and the view it opens.
 */
package sk.norvinor.eutransit;

/**
 * One drawer entry.
 */
public interface IMenuItem {
	public String getTitle();

	public String getItemTitle();

	public MenuItemTypes getType();

	public Boolean canSelect();

	public Integer getViewType();
}
