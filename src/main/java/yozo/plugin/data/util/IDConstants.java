/*
 * Loads int constants from a Java source file through JavaReader and keeps only those from 0x6000
 * up to, but not including, 0x7F00, as parallel lists of names and values. It then maps between
 * names and values in both directions. The lists come from setFile or the second constructor;
 * until one of them has run, name lookups find nothing.
 */
package yozo.plugin.data.util;

import java.io.FileInputStream;
import java.util.Vector;

public class IDConstants{

	private Vector ids;
	private int[] values;
	private String filePath,configName;

	public IDConstants(String configName){
		this.configName=configName;
	}
	public IDConstants(Vector ids,int[] values){
		this.ids=ids;
		this.values=values;
	}
	public String getFile(){
		return this.filePath;
	}
	/// 设定,取文件对应字符串 ///
	public Vector setFile(String filePath){
		if(filePath.length()>0&&!filePath.equals(this.filePath)){
			try{
				//解析
				FileInputStream is=new FileInputStream(filePath);
				Vector vMenuIDs=new Vector();
				byte[][] menuNames=new byte[4096][];
				int[] menuValues=new int[4096];
				JavaReader.readConstants(is,menuNames,menuValues);
				int menuCount=0;
				for(int i=0;i<menuNames.length;i++){
					byte[] item=menuNames[i];
					if(item==null)
						break;
					int value=menuValues[i];
					// Kept values are packed to the front of menuValues in the same order as
					// vMenuIDs, so ids.get(i) matches values[i]. The write position never passes
					// the read position.
					if(value>=0x6000&&value< 0x7F00){
						menuValues[menuCount++]=value;
						vMenuIDs.add(new String(item,0));
					}
				}
				// If nothing is in range, the earlier lists and path stay as they were and the
				// caller gets null.
				if(menuCount>0){
					this.values=menuValues;
					this.ids=vMenuIDs;
					this.filePath=filePath;
					//保存
					Config.setRecent(configName,filePath);
					return vMenuIDs;
				}
				return null;

			}catch(Throwable e){
				return null;//无效路径
			}
		}
		return null;
	}
	public String getText(int value){
		Vector ids=this.ids;
		if(ids!=null){
			int size=ids.size();
			for(int i=0;i<size;i++){
				if(value==values[i]){
					return (String)ids.get(i);
				}
			}
		}
		return null;
	}
	public int getID(String text,boolean allowNumber){
		if(text!=null&&text.length()>0){
			// A leading backslash selects hex, so "\1F" gives 31, while "24577" gives 24577. Text
			// that fails to parse falls through to the name lookup, and Integer.MAX_VALUE means
			// not found.
			if(allowNumber){//16/10进制
				int rate=10;
				if(text.charAt(0)=='\\'){
					rate=16;
					text=text.substring(1);
				}
				try{
					return Integer.parseInt(text,rate);
				}catch(Throwable e){
				}
			}
			Vector ids=this.ids;
			if(ids!=null){
				int index=ids.indexOf(text);
				if(index>=0)
					return values[index];
			}
		}
		return Integer.MAX_VALUE;
	}
	public Vector getIDs(){
		return ids;
	}
}
