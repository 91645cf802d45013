/*
 * Edits the plugin's library path setting. Two grouped radio buttons choose between the plugin's
 * own directory or file and some other path, and the inherited list holds the path entries.
 * Loading the list picks a radio from the stored type, and each radio choice writes libPathType
 * and makes the list editable only for the second option.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ButtonGroup;

import yozo.plugin.view.bean.DRadioButton;

public class LibPanel extends AbstractListPanel {
	
	DRadioButton r1, r2;

	protected void initializeComps(int flag) {
		if (flag == 0) {
			add(r1 = new DRadioButton("使用插件目录或文件", this));
			add(r2 = new DRadioButton("使用其他文件或目录", this));

			add(r1, this, Integer.valueOf(10), null, null, this);
			add(r2, this, r1, null, null, this);

			addSeparator(null, null, null);
			
			ButtonGroup bg = new ButtonGroup();
			bg.add(r1);
			bg.add(r2);
		}
	}

	protected String getResource(int index) {
		switch(index) {
		case 0: return "程序类库路径";
		case 1: return "INPUT_LIB_PATH";
		default: return "";
		}
	}

	protected Vector getListData() {
		Vector v = tree.pluginData.getLibPath();
		// A null path list or a libPathType of 1 selects the first radio, and changeLib then
		// stores 1 and disables the list.
		if (v == null || tree.pluginData.libPathType == 1) r1.setSelected(true);
		else r2.setSelected(true);
		if (r1.isSelected())
			changeLib(1);
		else	
			changeLib(0);
		return v;
	}

	protected void setListData(Vector v) {
		tree.pluginData.libPath = v;
	}
	
	public void update(Component cmp) {
		if (cmp == r1) {
			changeLib(1);
		}
		else if (cmp == r2) {
			changeLib(0);
		}
		else
			super.update(cmp);
	}
	
	/**
	 * Index 0 is the other-file option, and only that option makes the list editable.
	 */
	private void changeLib(int index) {
		tree.pluginData.libPathType = index;
		setListEnabled(index == 0);
	}

}
