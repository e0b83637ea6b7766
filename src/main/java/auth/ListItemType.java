/*
 * Three list row kinds: normal, small title and LASTED_ITEM.
 */
package auth;

public enum ListItemType {
    NORMAL,
    SMALL_TITLE,
    LASTED_ITEM
}
