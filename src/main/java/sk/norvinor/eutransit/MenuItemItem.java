/*
 * Describes one drawer entry: a label shown in the list, a title for the action bar, and the
 * view-type index that the activity parses into a menu enum.
 */
package sk.norvinor.eutransit;

public class MenuItemItem implements IMenuItem {

	/**
	 * Fields.
	 */
	private String            m_itemTitle = null;
	private Integer           m_menuType  = null;
	private String			  m_title = null;
	
	/**
	 * Constructor.
	 * @param itemTitle
	 * @param menuType
	 */
	public MenuItemItem(String itemTitle, Integer menuType) {
		// The list label also serves as the action-bar title.
		this(itemTitle, itemTitle, menuType);
	}
	
	/**
	 * 
	 * @param itemTitle
	 * @param title
	 * @param menuType
	 */
	public MenuItemItem(String itemTitle, String title, Integer menuType) {
		super();
		
		// Set data.
		m_itemTitle = itemTitle;
		m_menuType  = menuType;
		m_title     = title;
	}
	
	/**
	 * Public methods.
	 */
	@Override
	public String getTitle() {
		return m_title;
	}

	@Override
	public String getItemTitle() {
		return m_itemTitle;
	}

	@Override
	public MenuItemTypes getType() {
		// Always Item, and canSelect always returns true, so picking this entry is never refused.
		return MenuItemTypes.Item;
	}

	@Override
	public Boolean canSelect() {
		return true;
	}

	@Override
	public Integer getViewType() {
		return m_menuType;
	}
}
