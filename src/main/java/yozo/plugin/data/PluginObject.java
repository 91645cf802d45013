/*
 * Holds a plugin's configuration as public fields, mostly untyped Vectors whose element types are
 * noted inline, and serializes its library section through write. getLibPath treats a lone "./"
 * entry as the default path. write emits "./" whenever there is no usable custom path list, so
 * both methods represent the default the same way.
 */
package yozo.plugin.data;

import java.util.Vector;

public class PluginObject extends NodeObject {
	public String pluginID;
	
	public int libPathType;
	
	public Vector/*String*/ libPath;
	/**
	 *@uml.property  name="sharePlugin"
	 *@uml.associationEnd  multiplicity="(0 -1)"
	 */
	public Vector/*int*/ sharePlugin;
	/**
	 *@uml.property  name="requirePlugin"
	 *@uml.associationEnd  multiplicity="(0 -1)"
	 */
	public Vector/*int*/ requirePlugin;
	public InfoObject paneID;
	public InfoObject barID;
	
	public Vector/*PluginObject*/ taskPanes;
	/**
	 *@uml.property  name="toolbars"
	 *@uml.associationEnd  multiplicity="(0 -1)"
	 */
	public Vector/*PluginObject*/ toolbars;
	public Vector/*PluginObject*/ defaultToolbars;
	/**
	 *@uml.property  name="defaultPopups"
	 *@uml.associationEnd  multiplicity="(0 -1)"
	 */
	public Vector/*PluginObject*/ defaultPopups;
	/**
	 *@uml.property  name="popups"
	 *@uml.associationEnd  multiplicity="(0 -1)"
	 */
	public Vector/*PluginObject*/ popups;
	public Vector/*PluginObject*/ groups;
	public Vector/*ConstantObject*/ variables;
	public Object[] appInfo;
	public Vector/*RedefinedToolbarObject*/ redefinedToolbars;
	public Vector modules;
	/**
	 *@uml.property  name="rbTabs"
	 *@uml.associationEnd  multiplicity="(0 -1)"
	 */
	public Vector rbTabs;
	public Vector/*PluginObject*/ defaultRbTabs;
	
	public String toString() {
		return "插件配置";
	}
	
	/**
	 * Side effect: a single "./" entry also sets the field to null, so every later read of
	 * libPath, including the one in write, sees no list.
	 */
	public Vector getLibPath() {
		if(libPath != null && libPath.size() == 1) {
			if(libPath.get(0).equals("./")) {
				// 如果是默认路径，不返回。
				return libPath = null;
			}
		}
		return libPath;
	}

	/**
	 * Output is "[lib]", then an optional share line, then an optional require line, then the
	 * paths. For example, share [3,5] gives the line ",3,5". Paths are written one per line only
	 * when libPathType is 0 and the list is non-empty; otherwise a single "./" line is written.
	 */
	public StringBuffer write(StringBuffer buf, int flag) {
		if(buf == null) buf = new StringBuffer();
		buf.append("[lib]\n");
		Vector share = sharePlugin;
		int shareCount = share != null ? share.size() : 0;
		if(shareCount > 0) {
			for(int i = 0; i < shareCount; i++) {
				buf.append(',').append(share.get(i));
			}
			buf.append('\n');
		}
		Vector require = requirePlugin;
		int requireCount = require != null ? require.size() : 0;
		if(requireCount > 0) {
			// 没有共享插件时用空行占位
			if(shareCount == 0) buf.append(",\n");
			for(int i = 0; i < requireCount; i++) {
				buf.append(',').append(require.get(i));
			}
			buf.append('\n');
		}
		Vector lib = libPath;
		if(lib != null && lib.size() != 0 && libPathType == 0) {
			for(int i = 0; i < lib.size(); i++) {
				buf.append(lib.get(i)).append('\n');
			}
			return buf;
		}
		buf.append("./\n");
		return buf;
	}
}
