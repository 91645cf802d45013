/*
 * Reads a resource or stream into bytes and, per the mode flags, returns them raw or decodes them
 * to chars by spotting a UTF-16 or UTF-8 byte-order mark, else using the platform charset.
 * getUTFChar decodes one UTF-8 sequence for that path, and save writes the UTF-16 little-endian
 * form that readFile recognises. getText finds a string by id in a packed byte[] or char[] table,
 * by binary search when mode bit 0 is set and by direct indexing otherwise.
 */
package yozo.plugin.data.util;

import java.io.FileOutputStream;
import java.io.InputStream;

public class DataUtil{

	public final static int STANDARD=1;//标准流处理:忽略BOM字节
	public final static int FULL=2;//要求完整读取
	public final static int COMPACT=4;//如果换将数组有很多参空间则换成合适大小
	public final static int SIMPLE_CHAR=8;//按双字节(低位在前)读为char[]
	/**
	 * 读取文件<br>
	 * @param file:java.io.InputStream或java.lang.String(绝对路径或相对路径)<br>
	 * @param mode:(高16位为文件的最小长度,不足时不读取)<br>
	 * 		COMPACT:调整数组(当读取多个文件时,可以用STANDARD|COMPACT防止大内存分配)<br>
	 * STANDARD:标准流处理:忽略BOM字节<br>
	 * 		FULL:未完整读取时返回null
	 * @return 返回byte[]/char[](失败时为null,如果文件没有前导符,不区分STANDARD模式)<br>
	 */
	public static Object readFile(Object file,int mode){
		InputStream is=null;
		byte[] data=null;
		int num=0,len=0,count=-1;
		try{
			if(file instanceof String)
				is=DataUtil.class.getResourceAsStream((String)file);
			else if(file instanceof InputStream)
				is=(InputStream)file;
			// The array is sized from available(), and the high 16 bits of mode set a minimum:
			// with mode=(100<<16)|FULL, a 50-byte stream is never read and null results.
			len=is.available();
			if(len>=(mode>>16)){
				data=new byte[len];
				for(;len>num;num+=count){//分段读取(如果流过大会内存错误)
					count=is.read(data,num,len-num);
					if(count==-1)
						break;//流结束为提前结束了?
				}
			}
		}catch(Throwable e){
		}
		try{
			is.close();
		}catch(Throwable e){
		}
		// An empty read gives null; with FULL, a short read does too.
		if(num==0||(len>num&&(mode&FULL)!=0))
			return null;
		if((mode&SIMPLE_CHAR)!=0){//单码
			// Bytes are paired low byte first with no mark check, and an odd last byte is dropped,
			// so 5 bytes give 2 chars.
			char[] dst=new char[num=(num>>1)];
				for(int k=0,i=0;i<num;k+=2)
					dst[i++]=(char)((data[k]&0xff)|(data[k+1]<<8));
			return dst;
		}else if((mode&STANDARD)==0){
			if(num!=len&&(mode&COMPACT)!=0){//省空间(如果需要可新分配一个数组)
				final byte[] dst=new byte[num];
				System.arraycopy(data,0,dst,0,num);
				return dst;
			}
			return data;
		}
		// The high byte is sign-extended, hence the short casts below: bytes FF FE give -257,
		// which is (short)0xfeff.
		int key=(data[0]&0xff)|(data[1]<<8);
		// Little-endian mark; the two mark bytes are skipped.
		if(key==(short)0xfeff){//单码
			final char[] dst=new char[num=(num>>1)-1];
			for(int k=2,i=0;i<num;k+=2)
				dst[i++]=(char)((data[k]&0xff)|(data[k+1]<<8));
			return dst;
		}
		// Bytes FE FF give -2, the big-endian mark.
		if(key==(short)0xfffe){//多码
			final char[] dst=new char[num=(num>>1)-1];
			for(int k=2,i=0;i<num;k+=2)
				dst[i++]=(char)((data[k+1]&0xff)|(data[k]<<8));
			return dst;
		}
		// Bytes EF BB BF mark UTF-8; num-3 chars is an upper bound because each char takes at
		// least one byte.
		if(key==(short)0xbbef&&data[2]==(byte)0xbf){//UTF-8
			final char[] dst=new char[num-3];
			int k=0;
			for(int i=3;i<num;i++){
				key=getUTFChar(data,i);
				if(key<0)
					return null;
				// The high bits count the continuation bytes to skip: 0x10000 for a 2-byte
				// sequence, 0x20000 for a 3-byte one. The char cast below drops them.
				i += key>>16;//增加的字节
				dst[k++]=(char)key;
			}
			num -=3;
			if(num!=k&&(mode&COMPACT)!=0){//省空间(如果需要可新分配一个数组)
				final char[] dst0=new char[k];
				System.arraycopy(dst,0,dst0,0,k);
				return dst0;
			}
			return dst;
		}
		// No mark was found, so the platform default charset decodes the bytes.
		String text=new String(data,0,num);//读为本地码
		len=text.length();
		final char[] dst=new char[len];
		text.getChars(0,len,dst,0);
		return dst;
	}
	/**
	 * 将byte[]数组处理为char<br>
	 * @param data:UTF:查询的字节数组<br>
	 * @param index:查询的字节数组位置<br>
	 * @return 返回UTF字符码+(增加的字节数<<16)(-1时尾不足或为非法数据)<br>
	 */
	public static int getUTFChar(byte[] data,int index){
		int value=data[index];
		if(value>=0)
			return value;//1字节:128以下
		if((value&0xF0)==0xE0){//3字节
			if(index<data.length-2){
				int a=data[index+1];
				int b=data[index+2];
				if(((a&0xC0)==0x80)&&((b&0xC0)==0x80))
					return(((value&0x0f)|0x20)<<12)|((a&0x3f)<<6)|(b&0x3f);
			}
			return-1;//尾字节不足够
		}
		// 4-byte leads and stray continuation bytes fall through to -1.
		if(((value&0xE0)==0xC0)&&index<data.length-1){//2字节
			int b=data[index+1];
			if((b&0xC0)==0x80)//2字节
				return((value&0x1f)|0x400)<<6|(b&0x3f);
			return-1;//非法数据
		}
		return-1;//非法数据
	}
	/** 存成单字符,支持中文 **/
	public static void save(String file,StringBuffer buf){
		try{
			FileOutputStream file0=new FileOutputStream(file);
			int len=buf.length();
			// The mark FF FE goes first, then each char low byte first; this is the layout
			// readFile's (short)0xfeff branch decodes.
			byte[] data=new byte[len*2+2];
			data[0]=(byte)0xff;
			data[1]=(byte)0xfe;
			char c;
			for(int i=0,k=2;i<len;i++){
				c=buf.charAt(i);
				data[k++]=(byte)c;
				data[k++]=(byte)(c>>8);
			}
			file0.write(data);
			file0.flush();
			file0.close();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	/** 取得ID对应的字符串 **/
	public static String getText(int id,Object allID){
		if(allID instanceof byte[]){
			final byte[] data=(byte[])allID;
			if(data.length>4){
				int count=(data[0]&0xff)|(data[1]<<8);
				int pos=-1;
				// Bit 0 marks sorted ids. Bit 1 chooses 2-byte offset entries; when it is clear,
				// entries take 4 bytes and carry a third offset byte.
				final int mode=data[2];
				int min=data[3];//位置变为起点
				if((mode&1)!=0){//排序:二分查找
					int max=(count<<1)+min;
					while(max!=min){
						if(id<((data[min]&0xff)|(data[min+1]<<8))||
							id>((data[max-2]&0xff)|(data[max-1]<<8))){
							return null;//id不在表中
						}
						// The midpoint is rounded down to an even address, so it stays on a 2-byte
						// id.
						int mid=((min+max)>>2)<<1;//二分
						int idm=(data[mid]&0xff)|(data[mid+1]<<8);
						if(id==idm){
							if((mode&2)==0)
								mid=(mid<<1)-data[3];
							pos=mid+(count<<1);
							break;
						}
						if(id>idm)
							min=mid;
						else max=mid;
					}
				}else if(id>=0&&id<count){//没排序，直接取值
					pos=min+((mode&2)==0?(id<<2):(id<<1));
				}
				if(pos>0){//在表中且不是表起点
					int offset=(data[pos]&0xff)|((char)(data[pos+1]<<8));
					if((mode&2)==0)
						offset +=data[pos+2]<<16;
					//根据长度字节的最高位判断单/双字节
					if((count=data[offset++])<0){//1字节
						return new String(data,0,offset,count&0x7f);
					}
					// A zero length byte means a 16-bit length follows; its sign again selects
					// one-byte chars.
					if(count==0){//长文本
						count=(data[offset]&0xff)|(data[offset+1]<<8);
						offset +=2;
						if(count<0)
							return new String(data,0,offset,count&0x7fff);
					}
					final char[] buf=new char[count];
					for(int i=0;i<count;i++){
						buf[i]=(char)((data[offset++]&0xff)|(data[offset++]<<8));
					}
					return new String(buf,0,count);
				}
			}
			return null;
		}
		final char[] data=(char[])allID;
		if(data!=null&&data.length>2){
			int count=data[0];//ID文件节点数
			int pos=-1;//无ID对应的字符串
			final int mode=data[1];//ID文件更新方式
			// The table start is built from the mode's high byte plus bits 4-7: mode 0x0531 gives
			// 5 + 0x300 = 773.
			final int start=(mode>>8)+((mode&0xf0)<<4);//ID表起点
			int min=start;
			if((mode&1)!=0){//排序:二分查找
				int max=min+count;
				while(max!=min){
					if(id<((short)data[min])||id>((short)data[max-1]))
						return null;//id不在表中
					int mid=(min+max)>>1;//二分
					int idm=(short)data[mid];
					if(id==idm){
						if((mode&2)==0)
							mid=(mid<<1)-start;//排版后数组位置
						pos=mid+count;
						break;
					}
					if(id>idm)
						min=mid;
					else max=mid;
				}
			}else if(id>=0&&id<count){//没排序，直接取值
				pos=min+((mode&2)==0?(id<<1):id);
			}
			if(pos>0){
				int offset=data[pos];
				if((mode&2)==0)
					offset +=data[pos+1]<<16;
				// The first char at the offset holds the string's length; its chars follow.
				count=data[offset++];
				return new String(data,offset,count);
			}
		}
		return null;
	}
}
