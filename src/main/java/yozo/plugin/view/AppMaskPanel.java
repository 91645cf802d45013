/*
 * Shows a dialog that lists the plugin applications of a node's AppMask and writes the result back
 * to the node. The constructor splits the mask's semicolon-separated list into listData and builds
 * the dialog. It then compares pluginApp, which the OK handler rebuilds from the list, with the
 * stored value to decide whether the node's mask must change.
 */
package yozo.plugin.view;

import java.awt.event.ActionEvent;
import java.util.Vector;

import yozo.plugin.data.AppMask;
import yozo.plugin.data.NodeObject;
import yozo.plugin.view.bean.DButton;
import yozo.plugin.view.bean.DDialog;

/**
 * 指定插件应用的对话框
 */
public class AppMaskPanel extends AbstractListPanel
{
	/**
	 * Semicolon-separated list: parsed from the mask on entry, rebuilt by the OK handler, and null
	 * when the list is empty.
	 */
	private String pluginApp;
	private DButton ok;
	private DButton cancel;
	private DDialog dialog;

	public AppMaskPanel(NodeObject node, DPanel dataPanel)
	{
		int appMask = 0;
		AppMask mask = node.appMask;
		if (mask != null)
		{
			appMask = mask.appMask;
			pluginApp = mask.pluginApp;
			// The list is loaded only when bit 0x800 of the mask is set.
			if (pluginApp != null && (appMask & 0x800) != 0)
			{
				// 把pluginApp列表取出来，放到listData中
				String str = pluginApp;
				int len = str.length();
				listData = new Vector();
				// Empty segments are skipped, so "a;;b;" yields a and b.
				for (int i = 0, j = 0; i < len;)
				{
					j = str.indexOf(';', i);
					if (j < 0)
						j = len;
					if (j > i)
						listData.add(str.substring(i, j));
					i = j + 1;
				}
			}
		}

		initialize(null, null, 0);
		nodeChanged(null);
		dialog = new DDialog(dataPanel, "\u6307\u5b9a\u63d2\u4ef6\u5e94\u7528");
		dialog.setPanel(this, 435, 265);

		String app = pluginApp;
		boolean createStatus = false;
		if (app == null)
		{
			if (mask != null && mask.pluginApp != null)
				createStatus = true;
		} else if (mask != null && appMask != 0)
		{
			// For a changed list, 0xfff becomes 0xbff, and any other mask lacking 0x800 gains it;
			// for example 0x003 becomes 0x803.
			if (!app.equals(mask.pluginApp))
			{
				createStatus = true;
				if (appMask == 0xfff)
					appMask = 0xbff;
				else if ((appMask & 0x800) == 0)
					appMask = appMask | 0x800;
			}
		} else
		{
			// Without an existing mask, or with a zero mask, a new AppMask starting at 0x800
			// replaces it.
			createStatus = true;
			mask = new AppMask();
			appMask = 0x800;
		}
		if (createStatus)
		{
			// A non-null list also clears bits 0x300, so 0xbff becomes 0x8ff.
			if (app != null)
				appMask = appMask & ~0x300;
			if (mask != null)
			{
				mask.appMask = appMask;
				mask.pluginApp = app;
			}
			node.appMask = mask;
			dataPanel.setAppMask(node, false);
			dataPanel.update(dataPanel);
		}
	}

	protected void initializeComps(int state)
	{
		if (state == 1)
		{
			// Both buttons carry index 0, so actionPerformed tells them apart by reference before
			// passing other events to the superclass.
			add(ok = new DButton("\u786e\u5b9a", 0, this));
			add(ok, null, null, null, null, this);
			add(cancel = new DButton("\u53d6\u6d88", 0, this));
			add(cancel, null, null, null, null, this);
		}
	}

	protected Vector getListData()
	{
		return listData;
	}

	protected String getResource(int r)
	{
		return r == 0 ? "\u6307\u5b9a\u63d2\u4ef6\u5e94\u7528" : "INPUT_PLUGIN_APP";
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == ok)
		{
			int size = listData != null ? listData.size() : 0;
			if (size == 0)
			{
				pluginApp = null;
			} else
			{
				StringBuilder buff = new StringBuilder();
				for (int i = 0; i < size; i++)
				{
					if (i > 0)
						buff.append(';');
					String s = (String) listData.get(i);
					// Entries are trimmed and commas inside an entry become separators, so [" a,b
					// ", "c"] gives "a;b;c".
					buff.append(s.trim().replace(',', ';'));
				}
				pluginApp = buff.toString();

			}
			dialog.close();
			return;
		} else if (source == cancel)
		{
			dialog.close();
			return;
		}
		super.actionPerformed(e);
	}

	@Override
	protected void setListData(Vector v)
	{
	}
}
