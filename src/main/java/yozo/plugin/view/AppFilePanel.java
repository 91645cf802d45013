/*
 * Shows a form of nine text fields, each bound to a fixed slot from 8 to 16 of the plugin's
 * appInfo array. nodeChanged caches that array, fills the fields from it and enables them only
 * when the array exists. update copies all nine trimmed texts back whenever the tree allows the
 * app to be edited. update relies on the array cached by nodeChanged, so nodeChanged must run
 * before any field edit is written.
 */
package yozo.plugin.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

import yozo.plugin.data.DTreeNode;
import yozo.plugin.data.PluginObject;
import yozo.plugin.data.util.T;
import yozo.plugin.view.bean.DLabel;
import yozo.plugin.view.bean.DTextField;

public class AppFilePanel extends DPanel {

    @Override
    public void initialize(DTree tree, Object x, int flag) {
        // Each row adds a label and a field whose text comes from T.g, then places both, with
        // every field 300 wide. The two separators group the first four fields and the last five.
        this.tree = tree;
        layoutInfo = new Object[150];
        addSeparator("菜单工具条快捷键数据资源路径", this, null);
        DLabel label;
        add(label = new DLabel("命令条组成:"));
        add(barComposeField = new DTextField(T.g("INPUT_BAR_COMPOSE_DATA"), this, 0, label));
        add(label, this, null, null, null, null);
        add(barComposeField, null, null, null, 300, null);

        add(label = new DLabel("菜单数据:"));
        add(menuDataField = new DTextField(T.g("INPUT_MENU_DATA"), this, 0, label));
        add(label, this, null, null, null, null);
        add(menuDataField, null, null, null, 300, null);

        add(label = new DLabel("快捷键:"));
        add(acceleratorField = new DTextField(T.g("INPUT_ACCELERATOR_DATA"), this, 0, label));
        add(label, this, null, null, null, null);
        add(acceleratorField, null, null, null, 300, null);

        add(label = new DLabel("菜单快捷键:"));
        add(menuAccField = new DTextField(T.g("INPUT_MENU_ACCELERATOR_DATA"), this, 0, label));
        add(label, this, null, null, null, null);
        add(menuAccField, null, null, null, 300, null);

        addSeparator("自定义对话框源数据资源", this, null);

        add(label = new DLabel("菜单:"));
        add(menuSource = new DTextField(T.g("INPUT_MENU_SOURCE"), this, 0, label));
        add(label, this, null, null, null, null);
        add(menuSource, null, null, null, 300, null);

        add(label = new DLabel("快捷键:"));
        add(accSource = new DTextField(T.g("INPUT_ACC_SOURCE"), this, 0, label));
        add(label, this, null, null, null, null);
        add(accSource, null, null, null, 300, null);

        add(label = new DLabel("工具条:"));
        add(barSource = new DTextField(T.g("INPUT_BAR_SOURCE"), this, 0, label));
        add(label, this, null, null, null, null);
        add(barSource, null, null, null, 300, null);

        add(label = new DLabel("快捷键描述:"));
        add(accDescript = new DTextField(T.g("INPUT_ACC_TEXT"), this, 0, label));
        add(label, this, null, null, null, null);
        add(accDescript, null, null, null, 300, null);

        add(label = new DLabel("特殊菜单文本:"));
        add(specialMenuText = new DTextField(T.g("INPUT_SPECIAL_TEXT"), this, 0, label));
        add(label, this, null, null, null, null);
        add(specialMenuText, null, null, null, 300, null);

        createStatusLabel();
    }

    @Override
    protected void nodeChanged(DTreeNode node) {
        // Cached so that update writes straight into the plugin data's own appInfo array.
        data = tree.pluginData;
        appInfo = data.appInfo;
        boolean canEditApp = tree.canEditApp();
        // Editability follows canEditApp and is set only when there is data; without data every
        // field is disabled and emptied.
        boolean enabled = appInfo != null;
        if (enabled) {
            barComposeField.setEditable(canEditApp);
            menuDataField.setEditable(canEditApp);
            acceleratorField.setEditable(canEditApp);
            menuAccField.setEditable(canEditApp);
            menuSource.setEditable(canEditApp);
            accSource.setEditable(canEditApp);
            barSource.setEditable(canEditApp);
            accDescript.setEditable(canEditApp);
            specialMenuText.setEditable(canEditApp);
        }
        barComposeField.setEnabled(enabled);
        menuDataField.setEnabled(enabled);
        acceleratorField.setEnabled(enabled);
        menuAccField.setEnabled(enabled);
        menuSource.setEnabled(enabled);
        accSource.setEnabled(enabled);
        barSource.setEnabled(enabled);
        accDescript.setEnabled(enabled);
        specialMenuText.setEnabled(enabled);

        // Slot mapping: 8 menuDataField, 9 barComposeField, 10 acceleratorField, 11 menuAccField,
        // 12 accDescript, 13 accSource, 14 menuSource, 15 barSource, 16 specialMenuText. Each slot
        // must hold a String or null, or the cast throws ClassCastException.
        barComposeField.setText(enabled ? (String) appInfo[9] : "");
        menuDataField.setText(enabled ? (String) appInfo[8] : "");
        acceleratorField.setText(enabled ? (String) appInfo[10] : "");
        menuAccField.setText(enabled ? (String) appInfo[11] : "");
        menuSource.setText(enabled ? (String) appInfo[14] : "");
        accSource.setText(enabled ? (String) appInfo[13] : "");
        barSource.setText(enabled ? (String) appInfo[15] : "");
        accDescript.setText(enabled ? (String) appInfo[12] : "");
        specialMenuText.setText(enabled ? (String) appInfo[16] : "");
    }

    @Override
    public void update(Component c) {
        // When the app cannot be edited, appInfo is left untouched.
        if (!tree.canEditApp()) return;
        // The changed component c is ignored, and all nine slots are rewritten from their fields
        // on every update.
        appInfo[9] = trimText(barComposeField);
        appInfo[8] = trimText(menuDataField);
        appInfo[10] = trimText(acceleratorField);
        appInfo[11] = trimText(menuAccField);
        appInfo[14] = trimText(menuSource);
        appInfo[13] = trimText(accSource);
        appInfo[15] = trimText(barSource);
        appInfo[12] = trimText(accDescript);
        appInfo[16] = trimText(specialMenuText);
    }

    /**
     * No action is handled by this panel.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    DTextField barComposeField, menuDataField, acceleratorField, menuAccField;
    DTextField menuSource, accSource, barSource, accDescript, specialMenuText;
    /**
     * Plugin data of the tree, refreshed by each nodeChanged.
     */
    PluginObject data;
    /**
     * The array held in data.appInfo at the last nodeChanged; it is null when the plugin has no
     * app info.
     */
    Object[] appInfo;
}
