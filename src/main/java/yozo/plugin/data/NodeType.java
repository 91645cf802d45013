/*
 * Defines node flag bits and type indices. Each TYPE_ constant is 1 shifted left by its index, so
 * types can be combined and tested as a bit mask.
 */
package yozo.plugin.data;

public interface NodeType {
	int	ROOT			= 0x10000000;
	int	TOP				= 0x20000000;
	int	ADJUST			= 0x40000000;
	int	DRAGABLE		= 0x1;

	int	GENERAL			= 0x0;
	int	TASKPANE		= 0x1;
	int	DEFAULT_TOOLBAR	= 2;													// toolbar
	int	DEFAULT_POPUP	= 3;													// popup

	int	TOOLBAR			= 4;

	int	POPUP			= 5;

	int	MENU_GROUP		= 6;
	int	INFO			= 7;
	int	I18N			= 20;

	int	APP				= 8;
	int	MENU			= 9;
	int	MENUITEM		= 10;													// items
	int	MENUID			= 11;													// menu id
	int	SEPARATOR		= 12;
	int	REDEFINED		= 13;

	int	BAR_INDEX		= 14;

	int	DEFAULT_RB_TAB	= 15;
	int	RB_TAB			= 16;
	int	RB_GROUP		= 17;
	int	RB_GROUP_ID		= 18;

	int	MODULE			= 27;

	/* index */
	int	APP_BAR_INDEX	= DEFAULT_TOOLBAR;

	int	TYPE_LIB				= 1 << GENERAL;
	int TYPE_TASKPANE			= 1 << TASKPANE;
	int TYPE_DEFAULT_TOOLBAR	= 1 << DEFAULT_TOOLBAR;
	int	TYPE_DEFAULT_POPUP		= 1 << DEFAULT_POPUP;
	int	TYPE_TOOLBAR			= 1 << TOOLBAR;
	int	TYPE_POPUP				= 1 << POPUP;
	int	TYPE_MENU_GROUP			= 1 << MENU_GROUP;
	int	TYPE_INFO				= 1 << INFO;
	int	TYPE_MENUITEM			= 1 << MENUITEM;
	/**
	 * A menu also carries the menu-item bit, so a mask test for TYPE_MENUITEM matches menus as
	 * well.
	 */
	int	TYPE_MENU				= (1 << MENU) | TYPE_MENUITEM;
	int	TYPE_MENUID				= 1 << MENUID;
	int	TYPE_SEPARATOR			= 1 << SEPARATOR;
	int	TYPE_REDEFINED			= 1 << REDEFINED;

	int	TYPE_BAR_INDEX			= 1 << BAR_INDEX;
	/**
	 * This is 0x08000000, just below ROOT (0x10000000), so no type bit here overlaps ROOT, TOP or
	 * ADJUST.
	 */
	int	TYPE_MODULE				= 1 << MODULE;
}
