/*
 * Feeds the inherited list panel its label texts and list data, chosen by flag: flag 0 uses the
 * plugin data's sharePlugin vector and any other flag its requirePlugin vector.
 */
package yozo.plugin.view;

import java.util.Vector;

import yozo.plugin.data.PluginObject;

public class SharePanel extends AbstractListPanel {

  protected String getResource(int resourceIndex) {
    // Folds flag and index into one key, three slots per flag; for example flag 1 with index 1
    // gives 4, while index 2 or an unmatched key falls to the empty string.
    switch (flag * 3 + resourceIndex) {
      case 0:
        return "\u5171\u4eab\u7a0b\u5e8f\u7c7b\u5e93\u7684\u63d2\u4ef6";
      case 1:
        return "INPUT_SHARE_PLUGIN";
      case 3:
        return "\u4f9d\u8d56\u7684\u63d2\u4ef6";
      case 4:
        return "INPUT_REQUIRE_PLUGIN";
      default:
        return "";
    }
  }

  protected Vector getListData() {
    PluginObject data = tree.pluginData;
    return flag == 0 ? data.sharePlugin : data.requirePlugin;
  }

  protected void setListData(Vector listData) {
    PluginObject data = tree.pluginData;
    // Replaces the stored vector reference rather than copying elements into it.
    if (flag == 0) {
      data.sharePlugin = listData;
    }
    else {
      data.requirePlugin = listData;
    }
  }

}
