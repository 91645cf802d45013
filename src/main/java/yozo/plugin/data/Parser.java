/*
 * Reads a plugin configuration text file and parses it into the plugin description fields this
 * object inherits from PluginObject. Lines are read one at a time with getLine and split into
 * trimmed, comma-separated fields with getInfo. Each line is then handled according to the current
 * bracketed section: [lib] paths and plugin lists, [pane] task panes, [field] bindings, [app] and
 * [module] tables, and [bar], [tab], [popup] and [menugroup] menu trees. Text positions travel
 * packed into int and long values in 16-bit and 32-bit slots. Menu lines of one section build a
 * nested array tree through analyzeMenu. saveBarData turns that tree into a result object when the
 * next menu-like section starts or the file ends.
 */
package yozo.plugin.data;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Vector;

import yozo.plugin.data.util.DataUtil;

/**
 * 插件配置文件分析.
 */
public class Parser extends PluginObject {
	
	/**
	 * @param file 文件路径名
	 * @return 1 正确地分析出数据; 0 没有数据或出错
	 */
	public int parse( String file)
	{
		Object b = null;
		try
		{
			// Any failure while reading, casting to char[] or analysing, including a missing file,
			// is caught below and reported as 0. The folder passed on is the file's absolute
			// parent directory, which is later used to resolve [lib] paths.
			b = DataUtil.readFile( new FileInputStream( file), DataUtil.STANDARD | DataUtil.COMPACT);
			return analyzePlugin( new File( file).getAbsoluteFile().getParent(), (char[])b);
		}
		catch( Throwable e){return 0;}
	}
	
	/**
	 * Walks the buffer line by line with a small state machine. analysing_type holds the current
	 * section. title, barIndex, popconn, lvIndex and level hold the menu tree being built for the
	 * current bar-like section. Returns 1 when a plugin id, popup, pane, toolbar, menu group or
	 * bar/pane binding was found, else 0; results go into this object's fields as they are parsed.
	 */
	private int analyzePlugin( String folder, char[] b) throws Throwable
	{
		final int MAX_PLUGIN_LIB = 16;
		final int MAX_PANE = 16;
		final int MAX_MENU = 64;
		final int MAX_POPUP = 32;
		final int MAX_FIELD = 4;
		final int MAX_APP = 36;
		final int MAX_MODULE = 256;
		final int TYPE_LIB = 0;
		final int TYPE_PANE = 1;
		final int TYPE_BAR = 2;
		final int TYPE_FIELD = 3;
		final int TYPE_POPUP = 4;
		final int TYPE_GROUP = 5;
		final int KEY_PANE = 0;
		final int KEY_BAR = 2;
		// offset is the start of the next unread line; plen counts the [lib] entries kept in
		// plu_lib.
		int blen = b.length, offset = 0, plen = 0;
		URLClassLoader loader = null;
		int analysing_type = -1;
		boolean has_lib = false;
		String[] plu_lib = new String[MAX_PLUGIN_LIB];
		String[] extend = null;
		int paneN = 0, pop = 0;
		Object[] popCon = null;
		Hashtable groupCon = null;
		Object guCon = null, title = null;
		long data;
		int line_end, left, right, len, CR_LF, barIndex = -1;
		AppMask appMask = null;
		boolean poAvailable = false;
		Object[][] popconn = null;
		int level = 0;
		Hashtable extComInf = null;
		// lvIndex[k] counts the items already stored at nesting level k of popconn, so menus can
		// nest at most eight levels deep.
		int[] lvIndex = new int[8];
		int shareState = 0;
		String pluginID = null;
		Object appInfo[] = null;
		String moduleTitle = null;
		Object moduleCon = null;
		while( offset < blen)
		{
			line_end = getLine( b, offset, blen);
			CR_LF = (short)line_end;// when CR meet LF, CR_LF is the pos of CR
			data = getInfo( b, offset, CR_LF);
			offset = line_end >> 0x10;// pos behind LF
			left = (short)data;
			// getInfo packs the first trimmed field as left in the low 16 bits and right in the
			// next 16 bits. The position behind its comma sits from bit 32 up and is read later as
			// data>>0x20 to reach the next field.
			right = (int)data >> 0x10;
			len = right - left;
			if ( len > 0 && b[left] == ';')
				continue;// comment line
			if ( len > 0 && b[left] == '[' && b[right - 1] == ']')
			{
				// Strips the brackets: for "[pane]", left moves past '[' and len drops by 2 to
				// cover "pane".
				left++;
				len -= 2;
				int newType = -1;
				// [lib] is accepted once. Every other section name is recognised only after at
				// least one library path has been read (plen > 0); otherwise newType stays -1 and
				// the section's lines are skipped.
				if ( !has_lib && equals( "lib", b, left, len))
				{
					newType = TYPE_LIB;
					has_lib = true;
				}
				else if ( plen > 0)
				{
					if ( equals( "pane", b, left, len))
						newType = TYPE_PANE;
					else if ( equals( "field", b, left, len))
						newType = TYPE_FIELD;
					else if ( equals( "app", b, left, len))
					{
						// A later [app] header is ignored once an earlier [app] section has stored
						// any entry.
						if ( appInfo==null)
							newType = 10;
					}
					else if ( equals( "module", b, left, len))
					{
						// Each [module] header starts a new module whose title and container come
						// from its first body line.
						newType = 9;
						moduleTitle = null;
						moduleCon = null;
					}
					else
					{
						if ( equals( "bar", b, left, len))
							newType = TYPE_BAR;
						else if ( equals( "tab", b, left, len))
							newType = 8;
						else if ( equals( "popup", b, left, len))
							newType = TYPE_POPUP;
						else if ( equals( "menugroup", b, left, len))
							newType = TYPE_GROUP;
						else
						{
							// An unknown section name switches parsing off until the next header,
							// without flushing the pending menu tree.
							analysing_type = -1;
							continue;
						}
						// Starting a new bar-like section flushes the previous one. The returned
						// value is summed into pop, whose low 16 bits count numbered popups and
						// whose upper bits count toolbars and groups. [pane], [field], [app] and
						// [module] headers do not flush, so a tree interrupted by them is saved
						// only at the next bar-like header or at the end.
						pop += saveBarData( title, barIndex, popconn, lvIndex,
							guCon, appMask, appInfo);
						title = null;
						poAvailable = false;
						// Bars and tabs start at -1 and menu groups at -2, both waiting for a
						// header line. A popup gets 0x2000 plus the count of popups saved so far,
						// so the third popup gets 0x2002 and its lines go straight into the menu
						// tree.
						barIndex = newType==TYPE_BAR || newType==8
							?-1 : newType==TYPE_GROUP? -2: (short)pop | 0x02000;
						level = 0;
						// Each section gets a fresh tree whose root holds up to MAX_MENU items.
						popconn = new Object[lvIndex.length][];
						popconn[0] = new Object[MAX_MENU];
					}
				}
				analysing_type = newType;
				continue;
			}
			// Lines before any recognised section, or inside a skipped one, are ignored.
			if ( analysing_type < 0)
				continue;
			if ( analysing_type == TYPE_LIB)
			{
				// A [lib] line whose first field is empty (it starts with a comma) lists plugin
				// names instead of a path. The first such line fills sharePlugin and the second
				// fills requirePlugin, one entry per non-empty field. These lines count only
				// before any path is read; from the third one on they are ignored. A blank line
				// never enters the loop because left already equals CR_LF.
				if ( len == 0)
				{
					int oldState = shareState;
					// The loop ends when a field starts at the line end, which getInfo reports
					// once no comma is left.
					while( plen==0 && CR_LF != left
						&& oldState <= 1)
					{
						data = getInfo( b, (int)( data>>0x20), CR_LF);
						left = (short)data;
						right = (int)data >> 0x10;
						if ( oldState > 0)
						{
							shareState = 2;
							if ( right > left)
							{
								if ( requirePlugin == null)
									requirePlugin = new Vector();
								requirePlugin.add( String.valueOf( b,
									left, right-left));
							}
							continue;
						}
						shareState = 1;
						if ( right > left)
						{
							if ( sharePlugin == null)
								sharePlugin = new Vector();
							sharePlugin.add( String.valueOf( b,
								left, right-left));
						}
					}
					continue;
				}
				// At most MAX_PLUGIN_LIB paths are kept and further ones are dropped; only the
				// first field of the line is used.
				if ( plen < MAX_PLUGIN_LIB)
				{
					plu_lib[plen++] = String.valueOf( b, left, len);
					if ( libPath == null)
						libPath = new Vector();
					libPath.add( plu_lib[plen - 1]);
				}
				continue;
			}
			if ( analysing_type == TYPE_PANE)
			{
				// At most MAX_PANE panes are counted, and a line rejected by analyzeTaskPane does
				// not use a slot.
				if ( paneN < MAX_PANE && this.analyzeTaskPane( b, left, CR_LF))
					paneN++;
				continue;
			}
			if ( analysing_type == TYPE_FIELD)
			{
				// The key field picks the kind of binding. "bar" and "pane" set settingState with
				// no fieldKey. "id" leaves both unset and names the plugin. Any other key,
				// including "state" and "clicked", becomes fieldKey for a handler entry.
				int settingState = -1;
				Object fieldKey = null;
				if ( len == 3 && equals( "bar", b, left, len))
					settingState = KEY_BAR;
				else if ( len == 4 && equals( "pane", b, left, len))
					settingState = KEY_PANE;
				else if ( len != 2 || !equals( "id", b, left, len))
				{
					if ( equals( "state", b, left, len))
						fieldKey = "state";
					else if ( equals( "clicked", b, left, len))
						fieldKey = "clicked";
					else
					{
						settingState = -1;
						if ( settingState < 0)
							fieldKey = String.valueOf( b, left, right - left);
						else
							fieldKey = b;
					}
				}
				data = getInfo( b, (int)( data>>0x20), CR_LF);
				left = (short)data;
				right = (int)data >> 0x10;
				// A line with an empty second field is skipped.
				if ( right == left)
					continue;
				if ( fieldKey == null && settingState < 0)
				{// plugin id
					// The id is kept both in this object and in the local copy used by [module]
					// and by the final checks.
					pluginID = this.pluginID = String.valueOf( b, left, right - left);
					continue;
				}
				String className = String.valueOf( b, left, right - left);
				data = getInfo( b, (int)( data>>0x20), CR_LF);
				left = (short)data;
				right = (int)data >> 0x10;
				// For bar and pane, the third field is stored with the class as the bar or pane
				// binding; an empty third field stores nothing.
				if ( fieldKey == null)
				{
					if ( right != left)
					{
						if ( extend == null)
							extend = new String[MAX_FIELD];
						String var = String.valueOf( b, left, right - left);
						if ( settingState == KEY_PANE)
						{
							paneID = new InfoObject( "pane",
								className, var, null);
							continue;
						}
						this.barID = new InfoObject( "bar",
							className, var, null);
					}
					continue;
				}
				String method = null;
				String parameters = null;
				if ( right != left)
				{
					method = String.valueOf( b, left, right - left);
					// Up to eight further non-empty fields are joined with commas as the parameter
					// string, stopping at the first empty one. For example, "clicked, Foo, run, a,
					// b" gives InfoObject("clicked", "Foo", "run", "a,b"). Without a method, no
					// parameters are read.
					for ( int itemLv = 2; itemLv < 10; itemLv++)
					{
						data = getInfo( b, (int)( data>>0x20), CR_LF);
						left = (short)data;
						right = (int)data >> 0x10;
						len = right - left;
						if ( len == 0)
							break;
						if ( parameters==null)
							parameters = String.valueOf( b, left, len);
						else
							parameters = new StringBuilder( parameters).append( ',')
								.append(String.valueOf( b, left, len)).toString();
					}
				}
				if ( variables == null)
					variables = new Vector();
				variables.add( new InfoObject( (String)fieldKey, className,
					method, parameters));
				continue;
			}
			if ( analysing_type == 10)
			{
				// [app] lines are "index, text" with index 0 to MAX_APP-1. Invalid indexes and
				// empty texts are skipped, and a repeated index overwrites the earlier text.
				int index = getValue( b, left, right);
				if ( index >= 0 && index < MAX_APP)
				{
					data = getInfo( b, (int)( data>>0x20), CR_LF);
					left = (short)data;
					right = (int)data >> 0x10;
					if ( right > left)
					{
						if ( appInfo==null)
							appInfo = new Object[MAX_APP];
						appInfo[index] = String.valueOf( b,
							left, right - left);
					}
				}
				continue;
			}
			if ( analysing_type == 9)
			{
				// The first line after a [module] header is "title, capacity". A capacity of 1 to
				// 255 makes an array indexed by number; anything else makes a Hashtable keyed by
				// name.
				if ( moduleCon == null)
				{
					moduleTitle = String.valueOf( b, left, right - left);
					data = getInfo( b, (int)( data>>0x20), CR_LF);
					int capacity = getValue( b, (short)data, (int)data >> 0x10);
					moduleCon = capacity>0 && capacity < MAX_MODULE
						?(Object)new Object[capacity] : new Hashtable();
					continue;
				}
				// analyzeModule registers the module only while moduleTitle is non-null. Clearing
				// it after the first stored entry therefore adds the module once, while later
				// entries still fill the same container.
				if ( analyzeModule( b, left, right, CR_LF, data,
					moduleTitle, moduleCon, pluginID))
					moduleTitle = null;
				continue;
			}
			// The first body line of a [bar], [tab] or [menugroup] section is its header. After
			// it, title or barIndex is set, so later lines go to the menu tree.
			if ( title==null && barIndex < 0)
			{
				if ( analysing_type == 8)
				{
					// A tab header is just a number; title = this marks the pending tree as a tab
					// for saveBarData.
					barIndex = getValue( b, left, left + len);
					if ( barIndex < 0)
					{
						analysing_type = -1;
						continue;
					}
					title = this;
					continue;
				}
				// An optional leading "app=..." field restricts the bar or group to some
				// applications, and parsing moves on to the next field.
				appMask = getAppMask( b, left, left + len);
				if ( appMask != null)
				{
					data = getInfo( b, (int)( data>>0x20), CR_LF);
					left = (short)data;
					len = ((int)data >> 0x10) - left;
				}
				if ( barIndex == -2)
				{
					int groupID = getValue( b, left, left + len);
					// A numeric group id is stored as an Integer; otherwise the text itself is the
					// title.
					title = groupID>=0? (Object)Integer.valueOf( groupID)
						: (Object)String.valueOf( b, left, len);
					continue;
				}
				boolean redefined = false;
				int v;
				// "$n" selects built-in bar n as written. "/n" redefines bar n, but only once an
				// [app] table has been read. A bare number is mapped so that 3 becomes 6.
				if ( len > 1 && b[left] == '$')
					v = getValue( b, left + 1, left + len);
				else if ( appInfo != null && len > 1 && b[left] == '/')
				{
					v = getValue( b, left + 1, left + len);
					redefined = true;
				}
				else
				{
					v = getValue( b, left, left + len);
					if ( v == 3)
						v = 6;
				}
				// For v from 0 to 63, a redefining bar gets index v | 0x0800 and makes sure
				// redefinedToolbars exists for saveBarData, while a plain bar keeps v. A value
				// outside that range, such as the -1 from text like "Tools", falls through to a
				// custom toolbar titled by that text.
				if ( v >= 0 && v < MAX_MENU)
				{
					if ( redefined)
					{
						poAvailable = true;
						barIndex = v | 0x0800;
						guCon = redefinedToolbars;
						if ( guCon == null)
						{
							redefinedToolbars = new Vector();
							guCon = redefinedToolbars;
						}
						continue;
					}
					barIndex = v;
					continue;
				}
				// Letters in the third field edit the flags. e, s and w choose special_flags 1, 2
				// or 3. f and h clear the bits 2 and 4, and m sets 0x20. Each character from '0'
				// to ':' sets 0x1000 shifted left by its offset from '0'.
				int flags = 0x0006;
				int special_flags = 0;
				title = String.valueOf( b, left, len);
				left = (int)(data>>0x20);
				if ( left < CR_LF)
				{
					data = getInfo( b, left, CR_LF);
					left = (short)data;
					len = ((int)data >> 0x10) - left;
					// A non-empty second field turns the title into a {title, second text} pair.
					if ( len > 0)
						title = new Object[]{ title,
							String.valueOf( b, left, len)};
					left = (int)(data>>0x20);
					if ( left < CR_LF)
					{
						data = getInfo( b, left, CR_LF);
						left = (short)data;
						right = (int)data >> 0x10;
						for ( ; left < right; left++)
						{
							char ch = b[left];
							switch( ch)
							{
							case 'e':
								special_flags = 1;
								break;
							case 'f':
								flags &= ~2;
								break;
							case 'h':
								flags &= ~4;
								break;
							case 'm':
								flags |= 0x20;
								break;
							case 's':
								special_flags = 2;
								break;
							case 'w':
								special_flags = 3;
								break;
							default:
								if ( ch >= '0' && ch <= ':')
									flags |= 0x1000 << ( ch - '0');
								break;
							}
						}
					}
				}
				// dock side in the high bits, bar flags in the low bits
				barIndex = ( special_flags | 8) << 28 | flags;
				// The 8 supplies bit 31, which makes barIndex negative and below -2; saveBarData
				// reads that as a custom toolbar. For example, "hm2" gives flags 6 & ~4 | 0x20 |
				// 0x4000 = 0x4022, so barIndex is 0x80004022.
				continue;
			}
			// Once the root level is full, analyzeMenu returns -1 and the rest of the section is
			// ignored.
			if ( level >= 0)
			{
				// guCon is pointed at the shared popup or group container for the later
				// saveBarData call.
				if ( analysing_type==TYPE_POPUP)// popup
				{
					if ( popCon==null)
						popCon = new Object[MAX_POPUP];
					guCon = popCon;
				}
				else if ( analysing_type==TYPE_GROUP)// menugroup
				{
					if ( groupCon==null)
						groupCon = new Hashtable();
					guCon = groupCon;
				}
				level = analyzeMenu( b, left, CR_LF, popconn, lvIndex,
					level, poAvailable);
			}
		}
		// Flushes the last bar-like section.
		pop += saveBarData( title, barIndex, popconn, lvIndex,
			guCon, appMask, appInfo);
		// An empty group table is treated as absent.
		if ( groupCon != null && groupCon.size() == 0)
			groupCon = null;
		if ( ( (short)pop > 0 || groupCon != null) && extComInf == null)
			extComInf = new Hashtable();
		if ( pluginID==null && pop<=0 && paneN<=0 && toolbars==null
			&& extComInf==null && extend == null)
			return 0;
		if ( loader == null)
		{
			// Each kept library name becomes a file: URL under the configuration file's folder, in
			// [lib] order.
			URL[] urls = new URL[plen];
			for ( int i=0; i<plen; i++)
				urls[i] = new URL( "file:" + folder + '/' + plu_lib[i]);
			loader = new URLClassLoader( urls);
		}
		// The [app] table is kept only when there is a plugin id and an entry at index 1.
		if ( appInfo != null && pluginID != null && appInfo[1] != null)
			this.appInfo = appInfo;
		if ( extComInf != null)
		{
			// (short)pop is the number of numbered popups saved.
			if ( (short)pop > 0)
				extComInf.put( Object.class, popCon);
			if ( groupCon != null)
				extComInf.put( Hashtable.class, groupCon);
		}
		return 1;
	}
	
	/**
	 * Reads "[app=mask,] key, title[, info][, bits]" and appends a TaskPaneObject. Returns false
	 * without adding anything when the key or title is empty.
	 */
	private boolean analyzeTaskPane( char[] b, int left, int CR_LF)
	{
		long data = getInfo( b, left, CR_LF);
		left = (short)data;
		int len = ((int)data >> 0x10) - left;
		AppMask appMask = getAppMask( b, left, left + len);
		if ( appMask != null)
		{
			data = getInfo( b, (int)( data>>0x20), CR_LF);
			left = (short)data;
			len = ((int)data >> 0x10) - left;
		}
		if ( len == 0)
			return false;
		String key = String.valueOf( b, left, len);
		data = getInfo( b, (int)( data>>0x20), CR_LF);
		left = (short)data;
		len = ((int)data >> 0x10) - left;
		if ( len == 0)
			return false;
		String title = String.valueOf( b, left, len);
		data = getInfo( b, (int)( data>>0x20), CR_LF);
		left = (short)data;
		len = ((int)data >> 0x10) - left;
		String info = null;
		if ( len > 0)
			info = String.valueOf( b, left, len);
		int con = 0;
		// Characters after the info field's comma are read as a bit string, first character
		// lowest, so "101" gives con 5. Any other character, including a space, ends the string.
		left = (int)( data>>0x20);
		for( int mask=1; left<CR_LF; mask <<= 1)
		{
			char ch = b[left++];
			if ( ch=='1')
				con |= mask;
			else if ( ch!='0')
				break;
		}
		TaskPaneObject pa = new TaskPaneObject( key, title, info,
			appMask, con);
		if ( taskPanes == null)
			taskPanes = new Vector();
		taskPanes.add( pa);
		return true;
	}
	
	/**
	 * Parses one menu line, stores the item in the next free slot of popconn[level] and returns
	 * the level for the next line. A submenu with n items opens a new level of n slots. A full
	 * level is closed and control climbs back to its parent; -1 means the root is full. Lines
	 * starting with '/' are ignored. A malformed submenu line returns 0 without storing anything,
	 * so the caller continues at the root level.
	 */
	private int analyzeMenu( char[] b, int cur, int CR_LF,
		Object[][] popconn, int[] lvIndex, int level, boolean onlyForTabApp)
	{
		long data = getInfo( b, cur, CR_LF);
		int left = (short)data, right = (int)data >> 0x10;
		if ( b[left] == '/')
			return level;
		AppMask appMask = getAppMask( b, left, right);
		if ( appMask != null)
		{
			data = getInfo( b, (int)( data>>0x20), CR_LF);
			left = (short)data;
			right = (int)data >> 0x10;
		}
		int itemLevel = 0;
		// A lone '*' field marks the item with 0x2000 in its level flags, and parsing moves on to
		// the next field.
		if ( left == right - 1 && b[left] == '*')
		{
			data = getInfo( b, (int)( data>>0x20), CR_LF);
			left = (short)data;
			right = (int)data >> 0x10;
			itemLevel = 0x2000;
		}
		Object title = null;
		Object[] singleIndex = null;
		Vector popExtend = null;
		if ( left != right)
		{
			data = getInfo( b, (int)( data>>0x20), CR_LF);
			int iconLeft = (short)data;
			int iconRight = (int)data >> 0x10;
			data = getInfo( b, (int)( data>>0x20), CR_LF);
			int actLeft = (short)data;
			int actRight = (int)data >> 0x10;
			// An empty action field means the line names a command: a number, stored as a short,
			// or otherwise the text. An icon field starting with 'A' sets the last flag.
			if ( actRight == actLeft)
			{// command id
				int commandID = getValue( b, left, right);
				Object idObject = commandID==-1? (Object)String.valueOf( b, left, right-left)
					: (Object)Integer.valueOf((short)commandID);
				title = new MenuIDObject( idObject, appMask, itemLevel,
					iconRight>iconLeft && b[iconLeft]=='A');
			}
			else// menu note
			{
				int analysing_type = 0;
				int v;
				// "-n" with n from 9 to 14 marks a special menu type whose item count is in the
				// next field; any other "-n" is rejected.
				if ( b[actLeft] == '-')
				{
					v = getValue( b, actLeft + 1, actRight);
					if ( v > 8 && v < 15)
					{
						analysing_type = v;
						data = getInfo( b, (int)( data>>0x20), CR_LF);
						v = getValue( b, (short)data, (int)data >> 0x10);
					}
					if ( analysing_type == 0)
						return 0;
				}
				else
					v = getValue( b, actLeft, actRight);
				StringBuilder note = new StringBuilder(64).append( b, left,
					right - left);
				String iconPath = iconLeft == iconRight ? null
					: String.valueOf( b, iconLeft, iconRight-iconLeft);
				String shortCutCon = null;
				int itemN = 0;
				// A count from 0 to 64 makes a submenu marked with bit 0x0008, and level 7 is the
				// deepest allowed. Otherwise the action field's text is kept as shortCutCon, which
				// the special types may not have.
				if ( v >= 0 && v <= 64)
				{// 子菜单的组成
					if ( level >= lvIndex.length -1)
						return 0;// exceed limit
					analysing_type |= 0x0008;
					itemN = v;
					data = getInfo( b, (int)( data>>0x20), CR_LF);
					actLeft = (short)data;
					actRight = (int)data >> 0x10;
					if ( actLeft != actRight)
						shortCutCon = String.valueOf( b, actLeft, actRight-actLeft);
				}
				else
				{
					if ( analysing_type > 0)
						return 0;// command id is negative
					shortCutCon = String.valueOf( b, actLeft, actRight-actLeft);
				}
				v = 0;// the count or the action is no order
				int style = 0;
				int accelerator = 0;
				int exType = 0;
				Hashtable propertyTable = null;
				if ( actRight < CR_LF)
				{// flags "[A a H-Z C c D $258 /accelerator]" or order, then extra items
					data = getInfo( b, (int)( data>>0x20), CR_LF);
					cur = (short)data;
					right = (int)data >> 0x10;
					// A numeric field here is the order. Otherwise it is a flag string, and the
					// order follows in the next field. In the flags, A or a sets 0x02, H to Z set
					// 0x100 << (ch - 'H') so J gives 0x400, and "$nn" gives exType. '/' takes the
					// rest as the accelerator for plain items, and C, c or D set 0x08 or 0x10 for
					// plain items only.
					v = getValue( b, cur, right);
					if ( v < 0)
					{
						while( cur < right)
						{
							char ch = b[cur++];
							if ( ch=='A' || ch=='a')
							{
								style |= 0x02;
								continue;
							}
							if ( ch>='H' && ch<='Z')
							{
								style |= 0x100 << (ch-'H');
								continue;
							}
							if ( ch=='$')
							{// command id
								for( ; cur < right; cur++)
								{
									ch = b[ cur];
									if ( ch < '0' || ch > '9')
										break;
									exType = 10 * exType + (ch-'0');
								}
								continue;
							}
							if ( ch == '/')
							{
								if ( analysing_type == 0 && cur < right)
									accelerator = getValue( b, cur, right);
								break;
							}
							if ( analysing_type == 0)
							{
								if ( ch=='C' || ch=='c')
									style |= 0x08;
								else if ( ch=='D')
									style |= 0x10;
							}
						}
						data = getInfo( b, (int)( data>>0x20), CR_LF);
						v = getValue( b, (short)data, (int)data >> 0x10);
					}
					// Remaining fields of the form "/n=text" or "/nn=text" with n below 32 become
					// properties, so "/5=abc" maps 5 to "abc". For type 12, any other non-empty
					// field is appended to popExtend.
					if ( v >= 0)
					{// properties "/nn=text" and combo items
						while( (int)( data>>0x20) < CR_LF)
						{
							data = getInfo( b, (int)( data>>0x20), CR_LF);
							cur = (short)data;
							right = (int)data >> 0x10;
							if ( cur >= right)
								continue;
							int count = right - cur;
							if ( count >= 4 && b[cur] == '/')
							{
								int pos = cur + 1;
								int n = b[pos++] - '0';
								if ( n >= 0 && n <= 9)
								{
									int n1 = b[pos++];
									if ( n1 >= '0' && n1 <= '9')
									{
										n = 10 * n + n1 - '0';
										n1 = b[pos++];
									}
									if ( n < 32 && n1 == '=')
									{
										if ( pos < right)
										{
											if ( propertyTable == null)
												propertyTable = new Hashtable();
											propertyTable.put( n,
												String.valueOf( b, pos, right - pos));
										}
										count = 0;
									}
								}
							}
							if ( count > 0 && analysing_type == 12)
							{
								if ( popExtend == null)
									popExtend = new Vector();
								popExtend.add( String.valueOf( b, cur, count));
							}
						}
					}
				}
				// analysing_type minus 8 is the menu kind. It is 0 for a plain submenu, since only
				// bit 8 was added, and 1 to 6 for types 9 to 14, which already have that bit.
				// Type-12 menus use popExtend as their elements when it has entries; otherwise
				// they use the empty array of itemN slots.
				if ( analysing_type == 0)
					title = new MenuItemObject( note.toString(), iconPath,
						shortCutCon, v>0?v:0,
						appMask, style, accelerator,
						exType, propertyTable);
				else
				{
					singleIndex = itemN==0 ? null : new Object[itemN];
					title = new MenuObject( note.toString(), iconPath,
						shortCutCon, v>0?v:0,
						appMask, style,
						analysing_type-8, exType,
						popExtend!=null && popExtend.size()>0 ? popExtend
						: (Object)singleIndex, propertyTable);
				}
			}
		}
		else if ( appMask != null)// separator for some applications
			title = new SeparatorObject( appMask);
		// An empty first field without an app mask stores null.
		int itemN = lvIndex[level];
		Object[] auxInf = popconn[level];
		auxInf[itemN++] = title;
		lvIndex[level] = itemN;
		// A submenu with items becomes the next level. Otherwise every full level is cleared and
		// left; for example, the second child of a two-item submenu closes it and returns to its
		// parent.
		if ( singleIndex != null)
		{
			level++;
			popconn[level] = singleIndex;
			lvIndex[level] = 0;
		}
		else
			while( level > -1 && lvIndex[level]
				>= popconn[level].length)
				popconn[level--] = null;
		return level;
	}
	
	/**
	 * Stores one module entry "key, text" into con and, on success, registers the module when a
	 * title is given. In array mode the key must be a number from 1 to length-1; in table mode it
	 * is the raw field. The text is everything after the first comma, trimmed, so it may contain
	 * commas. A line without a comma or with empty text returns false.
	 */
	private boolean analyzeModule( char[] b, int left, int right,
		int CR_LF, long data, Object title,
		Object con, String pluginID)
	{
		int offset = (int)(data>>0x20);
		if ( offset >= CR_LF)
			return false;
		Object[] lines = null;
		int item = 0;
		Hashtable pt = null;
		String name = null;
		if ( con instanceof Object[])
		{
			lines = (Object[])con;
			item = getValue( b, left, right);
			if ( item <= 0 || item >= lines.length)
				return false;
		}
		else
		{
			name = String.valueOf( b, left, right-left);
			pt = (Hashtable)con;
		}
		if ( offset >= CR_LF)
			return false;
		
		String note = String.valueOf( b, offset, CR_LF-offset).trim();
		if ( note.length() == 0)
			return false;
		if ( lines != null)
			lines[item] = note;
		else
			pt.put( name, note);
		
		if ( title != null)
		{
			ModuleObject mo = new ModuleObject( (String)title, con);
			if ( modules == null)
				modules = new Vector();
			modules.add( mo);
		}
		return true;
	}
	
	/**
	 * Turns the root level of the finished tree into a result object and resets lvIndex[0].
	 * Trailing null slots are trimmed, and nothing is saved if no items remain or the section
	 * never got a header. The return value feeds pop: 1 for a numbered popup, 1 << 16 for a
	 * default toolbar, group or custom toolbar, and 0 otherwise.
	 */
	private int saveBarData( Object title, int barIndex,
		Object[][] popconn, int[] lvIndex, Object guCon,
		AppMask appMask, Object appInfo)
	{
		int itemN = lvIndex[0];
		lvIndex[0] = 0;
		if ( itemN > 0 && (title!=null || barIndex >= 0))
		{
			MenuObject mo;
			DefaultTabObject dto;
			Object[] defBarCon = popconn[0];
			while( itemN > 0 && defBarCon[itemN-1]==null)
				itemN--;
			if ( itemN > 0)
			{
				// A tab keeps only its first item, which must be a MenuObject. Tab index 0 adds a
				// TabObject; any other index adds a DefaultTabObject.
				if ( title == this)
				{
					if ( defBarCon[0] instanceof MenuObject)
					{
						mo = (MenuObject)defBarCon[0];
						if ( barIndex == 0)
						{
							TabObject to = new TabObject(
								mo.text, mo.action,
								mo.menuOrder, mo.appMask, mo.menuFlag,
								mo.elements, mo.properties);
							if ( rbTabs == null)
								rbTabs = new Vector();
							rbTabs.add( to);
						}
						else
						{
							dto = new DefaultTabObject(
								mo.text, mo.appMask,
								barIndex, mo.elements, mo.properties);
							if ( defaultRbTabs == null)
								defaultRbTabs = new Vector();
							defaultRbTabs.add( dto);
						}
					}
					return 0;
				}
				Object barCon = defBarCon;
				// A custom toolbar, redefined bar or popup whose only item is a numeric command id
				// from 0 to 1023 without an app mask is stored as a reference to that bar index
				// instead of an item list.
				if ( itemN==1 && (barIndex<-2 || barIndex>=0x0800))
				{
					Object element = defBarCon[0];
					if ( element instanceof MenuIDObject
						&& ((MenuIDObject)element).appMask==null)
					{
						Object idObject = ((MenuIDObject)element).id;
						if ( idObject instanceof Integer)
						{
							int p = ((Integer)idObject).intValue();
							if ( p >= 0 && p < 1024)
							{// replace the bar data with bar index
								barCon = new BarIndexObject( p);
							}
						}
					}
				}
				// Otherwise the list is copied to its trimmed length when that is shorter than its
				// array.
				if ( barCon == defBarCon && itemN != defBarCon.length)
				{
					barCon = new Object[itemN];
					System.arraycopy( defBarCon, 0, barCon, 0, itemN);
				}
				if ( barIndex >= 0)
				{
					// For popups, when the first of several items is a command id of 0x2000 or
					// more, the rest become a default popup for id - 0x2000 (0x2003 gives 3),
					// provided that is below 4096, without using a popup number. Otherwise popup
					// numbers 0 to 31 are kept, and 1 is returned even for dropped numbers.
					if ( barIndex >= 0x2000)
					{
						if ( itemN > 1 && defBarCon[0] instanceof MenuIDObject)
						{
							Object idObject = ((MenuIDObject)defBarCon[0]).id;
							int index = idObject instanceof Integer
								? ((Integer)idObject).intValue() - 0x2000 : -1;
							if ( index >= 0 && index < 4096)
							{
								if ( defaultPopups == null)
									defaultPopups = new Vector();
								Object[] co = new Object[itemN-1];
								System.arraycopy( defBarCon, 1, co, 0, itemN - 1);
								defaultPopups.add( new DefaultPopupObject( index,
									co));
								return 0;
							}
						}
						barIndex -= 0x2000;
						if ( barIndex < 32)
						{
							if ( popups == null)
								popups = new Vector();
							popups.add( new PopupObject( barIndex,
								barCon));
						}
						return 1;
					}
					// redefinedToolbars was created when this index was assigned.
					if ( barIndex >= 0x0800)
					{// redefined toolbar, index from 0-63
						redefinedToolbars.add( new RedefinedToolbarObject(
							barIndex - 0x0800, barCon));
						return 0;
					}
					if ( defaultToolbars == null)
						defaultToolbars = new Vector();
					defaultToolbars.add( new DefaultToolbarObject( barIndex,
						barCon));
					return 1<<16;
				}
				if ( barIndex==-2)
				{
					if ( groups == null)
						groups = new Vector();
					groups.add( new MenuGroupObject( title, barCon));
					return 1<<16;
				}
				if ( toolbars == null)
					toolbars = new Vector();
				if ( title instanceof Object[])
				{
					Object[] a = (Object[])title;
					toolbars.add( new ToolbarObject( (String)a[0],
						(String)a[1], appMask, barIndex, barCon));
				}
				else
					toolbars.add( new ToolbarObject( (String)title,
						null, appMask, barIndex, barCon));
				return 1 << 16;
			}
		}
		return 0;
	}
	
	private static int getValue( char[] buff, int pos, int length)
	{
		// Parses buff[pos, length) as a non-negative decimal number, or as hexadecimal after a
		// leading backslash, so "42" gives 42 and "\1F" gives 31. Returns -1 for an empty range, a
		// lone backslash or any other character. Hex letters map through (v - 'A') & 7 plus 10, so
		// 'a' and 'A' both give 10.
		int value = -1, unit = 10, v;
		for ( int i = pos; i < length; i++)
		{
			v = buff[i];
			if ( v < '0')
				return -1;
			if ( v <= '9')
				v -= '0';
			else if ( unit==16 && ( v>='A' && v<='F' || v>='a' && v<='f'))
				v = (0x07 & (v - 'A')) + 10;
			else if ( i == pos && v == '\\')
			{// hexadecimal prefix
				unit = 16;
				continue;
			}
			else
				return -1;
			value = ( value < 0? 0 : value * unit) + v;
		}
		return value;
	}
	
	private static boolean equals( String a, char[] b, int offset, int size)
	{
		// True when a has exactly size characters and matches b from offset, comparing from the
		// end.
		if ( a.length() == size)
		{
			while( size-- > 0)
				if ( a.charAt(size) != b[offset+size])
					return false;
			return true;
		}
		return false;
	}
	
	private static AppMask getAppMask( char[] b, int left, int right)
	{
		// A field starting with "app=" is parsed by AppMask.parse from its fifth character; any
		// other field gives null.
		if ( right-left >= 4 && equals( "app=",
			b, left, 4))
		{
			return AppMask.parse( b, left+4, right);
		}
		return null;
	}
	
	/**
	 * return lineEnd | (start of next line << 0x10)
	 */
	private static int getLine( char[] b, int cur, final int LENGTH)
	{
		// Stops after the first LF, CR or CRLF. line_end is the position of that break, or LENGTH
		// when none is found, so "ab\r\nc" read from 0 gives line end 2 and next start 4.
		int line_end = LENGTH, v;
		while( cur<LENGTH)
		{
			v = b[cur];
			line_end = cur++;
			if (v=='\n')
				break;
			if (v != '\r')
			{
				line_end = cur;
				continue;
			}
			// v == '\r'
			if ( cur<LENGTH && b[cur]=='\n')
				cur++;
			break;
		}
		return line_end | (cur << 0x10);
	}
	
	/**
	 * return left | (right << 0x10) | (pos behind separator << 0x20),
	 * [left, right) is the trimmed text before the next comma
	 */
	private static long getInfo( char[] b, int cur, int line_end)
	{
		// Only the ASCII comma and the full-width comma U+FF0C split fields, and only spaces and
		// tabs are trimmed; "  a , b" read from 0 gives left 2, right 3 and next 5. With no comma
		// left, the returned next position equals line_end, so the following call yields an empty
		// field there.
		int v, left, right;
		while( cur < line_end)
		{
			v = b[cur];
			if ( v!=' ' && v!='\t')
				break;
			cur++;
		}
		left = cur;
		right = line_end;
		while( cur < line_end)
		{
			v = b[cur++];
			if ( v == ',' || v=='\uff0c')
			{
				right = cur - 1;
				break;
			}
		}
		while( right > left &&
			( (v= b[right - 1]) == ' ' || v == '\t'))
			right--;
		return left | right << 0x10
			| (((long)(cur)) << 0x20);
	}
	
	private static char[] normalizeData( byte[] a)
	{
		// With a leading FF FE mark, the rest is read as little-endian UTF-16 pairs, giving len/2
		// - 1 chars so an odd last byte is dropped. Otherwise the bytes are decoded with the
		// platform default charset.
		int len = a.length, pos, p;
		char[] b;
		if ( len >= 2 && a[0] == (byte)0xff
			&& a[1] == (byte)0xfe)
		{// unicode
			int v;
			len = (len>>1) - 1;
			b = new char[len];
			pos = 2;
			for ( p=0; p<len; p++)
			{
				v = a[pos + 1];
				v = (v<<8) | (a[pos] & 0x0ff);
				b[p] = (char)v;
				pos += 2;
			}
		}
		else
		{
			String js = new String( a, 0, len);
			len = js.length();
			b = new char[len];
			js.getChars( 0, len, b, 0);
		}
		return b;
	}
}
