/*
 * Kinds of drawer entry; the adapter renders all three alike.
 */
package sk.norvinor.eutransit;

public enum MenuItemTypes {
	Group,
	Item,
	Subitem
}
