/*
 * File chooser showing only folders and .txt files; it returns the chosen path, adding a .txt
 * extension when missing, or null on cancel.
 */
package yozo.plugin.view.bean;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class DFileDialog extends JFileChooser
{
	public DFileDialog(String path, int mode)
	{ 
        setFileFilter(new DFileFilter());
        setDialogType(mode); 

        if (path != null)
        {
        	setSelectedFile(new File(path));
        }
	}
	
	public String showDialog(Component parent)
	{
        // A null button text keeps the dialog type set in the constructor.
        if (showDialog(parent, null) != APPROVE_OPTION)
        {
        	return null;
        }
        
        File file = getSelectedFile();

        if (file == null)
        {
        	return null;
        }
        
        final String path = file.getPath();
        
        // The check is case-sensitive: notes becomes notes.txt, a.txt stays, and A.TXT becomes
        // A.TXT.txt.
        return path.endsWith(".txt") ? path : path + ".txt";
	}

static class DFileFilter extends FileFilter
{
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getPath().endsWith(".txt");
	}
	
	public String getDescription()
	{
		return "插件配置文件 (*.txt)";
	}
}

}
