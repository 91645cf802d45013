/*
 * Parses a compiled Java class file read as a resource and extracts every int-valued ConstantValue
 * field as a name/value pair. analyze first checks the magic number, then records each
 * constant-pool entry's offset and tag. It then reads the class header and walks the field table,
 * resolving names and values through the recorded pool offsets. getChar and getInt read big-endian
 * numbers from the stored byte array, and compare matches UTF-8 names against strings.
 */
package yozo.plugin.data.util;

public class ClassUtil {
	
    /**
     * Tag values of constant-pool entries in the JVM class file format.
     */
    public static final int CONSTANT_Class = 7;
    public static final int CONSTANT_String = 8;
    public static final int CONSTANT_Fieldref = 9;

    public static final int CONSTANT_Methodref = 10;

    public static final int CONSTANT_InterfaceMethodref = 11;

    public static final int CONSTANT_NameAndType = 12;
    
    public static final int CONSTANT_Integer = 3;

    public static final int CONSTANT_Float = 4;

    public static final int CONSTANT_Long = 5;

    public static final int CONSTANT_Double = 6;
    public static final int CONSTANT_Utf8 = 1;
    public static final int CONSTANT_MethodHandle = 15;
    public static final int CONSTANT_MethodType = 16;
    public static final int CONSTANT_Dynamic = 17;
    public static final int CONSTANT_InvokeDynamic = 18;
    
    /**
     * Standard class-file attribute names.
     */
    public static final String ATTR_Code = "Code";
    public static final String ATTR_LineNumberTable = "LineNumberTable";
    public static final String ATTR_LocalVariableTable = "LocalVariableTable";
    public static final String ATTR_Deprecated = "Deprecated";
    public static final String ATTR_InnerClasses = "InnerClasses";
    public static final String ATTR_SourceFile = "SourceFile";
    public static final String ATTR_EnclosingMethod = "EnclosingMethod";
    public static final String ATTR_Synthetic = "Synthetic";
    
	
	public int constant_pool_count;
	// 第index个常量的位置，常量为0的未定义
	public int[] constant_pool;
	// 第index个常量的类型，常量为0的未定义
	public byte[] constant_pool_type;
	public short access_flags; // 类的访问标志集
	public short this_class;
	public short super_class; // 父类
	public short interfaces_count;
	public int interfacesOffset;
	public short fields_count;
	public short methods_count;
	public short attributes_count;

	public int[] attributes;
	
	// 读入的内容。报告错误的时候不回收
	public byte[] data;
	
	/**
	 * Fills nameList and values in parallel, starting at index 0. Both must be large enough for
	 * every int-constant field, since no bound is checked. Returns false when the file cannot be
	 * read, the magic differs, or parsing throws.
	 */
	public boolean analyze(Object resPath, byte[][] nameList, int[] values) {
		byte[] data = (byte[])DataUtil.readFile(resPath, 0);
		if(data == null) {
			return false;
		}
		this.data = data;
		
		// 判断是不是类
		if(!compare(0, 4, "\u00ca\u00fe\u00ba\u00be")) {
			System.out.println("ERROR CLASS FORMAT:MAGIC WORD");
			return false;
		}
		
		// 解析常量池
		int count = getChar(8);
		constant_pool_count = count;
		constant_pool = new int[count];
		constant_pool_type = new byte[count];
		
		int offset = 10;
		int t;
		for(int i = 1; i < count; i++) {
			try {
				// i号常量的类型
				t = data[offset++];
				// i号常量数据的起始位置
				constant_pool[i] = offset;
				constant_pool_type[i] = (byte)t;
				
				// Each case advances offset past the entry's payload; Utf8 entries carry their own
				// 2-byte length before the bytes.
				switch(t) {
					case CONSTANT_Integer: case CONSTANT_Float:
						offset += 4;
						break;
					case CONSTANT_Utf8:
						// 存储格式：类似java/lang/Object这样的字符串,
						// 没有以零结尾的额外字符。字符是经过“改良UTF-8”编码的
						offset += getChar(offset) + 2;
						break;
					case CONSTANT_Long: case CONSTANT_Double:
						offset += 8;
						// 此种类型的常量会占用两格
						i++;
						break;
					case CONSTANT_Class: //7 这种常量是指向一个包的binary name的引用
					case CONSTANT_String: //8 象征一个字符串的值
					case CONSTANT_MethodType: //16
						// 指向UTF8常量池的uint16常量池常数而解释为字符串文字
						offset += 2;
						break;
					case CONSTANT_Fieldref: //9
					case CONSTANT_Methodref: //10
					case CONSTANT_InterfaceMethodref: //11
					case CONSTANT_NameAndType: //12
					case CONSTANT_Dynamic: //17
					case CONSTANT_InvokeDynamic: //18
						offset += 4;
						break;
					case CONSTANT_MethodHandle: //15
						offset += 3;
						break;
	                default:
	                    System.out.println("Error " + i + "," + t + "," + offset);
				}
			} catch(Throwable ex) {
				System.out.println("ERROR CLASS FORMAT:IN CONSTANTS:" + i);
				return false;
			}
		}
		
		// After the pool come access flags, this class, super class and interface count, each two
		// bytes.
		access_flags = (short)getChar(offset);
		this_class = (short)getChar(offset + 2);
		super_class = (short)getChar(offset + 4);
		interfaces_count = (short)getChar(offset + 6);
		interfacesOffset = offset + 8;
		
		// Skips the 2-byte interface indexes to reach the field count.
		offset += 8 + 2 * interfaces_count;
		count = getChar(offset);
		fields_count = (short)count;
		offset += 2;

		int constantValueNameIndex = -1;
		int constantValueCount = 0;
		for(int i = 0; i < count; i++) {
			try {
				// A field_info starts with access flags, name index, descriptor index and
				// attribute count, 2 bytes each, hence +2 for the name, +6 for the count and 8 to
				// skip.
				int fieldNameIndex = getChar(offset + 2);
				int attrCount = getChar(offset + 6);
				offset += 8;
				
				for(int j = 0; j < attrCount; j++) {
					int attrNameIndex = getChar(offset);
					int len = -1;
					// The "ConstantValue" name is located once by comparing Utf8 text; later
					// attributes are matched by that pool index alone.
					if(constantValueNameIndex < 0 &&
							constant_pool_type[attrNameIndex] == CONSTANT_Utf8) {
						int nameOffset = constant_pool[attrNameIndex];
						len = getChar(nameOffset);
						if(len == 13 && compare(nameOffset + 2, len, "ConstantValue")) {
							constantValueNameIndex = attrNameIndex;
						}
					}
					// An attribute has a 2-byte name index and a 4-byte length before its body, so
					// a ConstantValue's 2-byte value index sits at +6 and the next attribute at 6
					// + length.
					int attrLength = getInt(offset + 2);
					if(attrNameIndex == constantValueNameIndex && attrLength == 2) {
						// 是ConstantValue，且长度为2
						int valueIndex = getChar(offset + 6);
						
						// 字段的值不一定是int型的，不过这里只取这种形式
						if(constant_pool_type[valueIndex] == CONSTANT_Integer) {
							int nameOffset = constant_pool[fieldNameIndex];
							len = getChar(nameOffset);
							byte[] cs = new byte[len];
							System.arraycopy(data, nameOffset + 2, cs, 0, len);
							nameList[constantValueCount] = cs;
							values[constantValueCount++] = getInt(constant_pool[valueIndex]);
						}
					}
					offset += 6 + attrLength;
				}
			} catch(Throwable ex) {
				System.out.println("ERROR CLASS FORMAT:IN FIELD");
				return false;
			}
		}
		
		return true;
	}
	
	// 注意：按字节逐个比较，不支持多字节字符！
	protected final boolean compare(int offset, int len, String name) {
		// Returns false at once when the lengths differ; each byte is read unsigned before
		// comparing with the char code.
		if(len != name.length()) return false;
		for(int i = 0; i < len; i++) {
			if((data[offset] & 255) != name.charAt(i)) {
				return false;
			}
			offset++;
		}
		return true;
	}
	
	public final int getChar(int offset) {
		// Big-endian unsigned 16-bit read: the char cast drops the sign extension of the high
		// byte, so bytes 0xFF 0x01 give 0xFF01.
		return (char)(((data[offset]) << 8) | (data[offset + 1] & 0xff));
	}
	
	public final int getInt(int offset) {
		// The high half is shifted into the top 16 bits, so the result carries the sign of a
		// 32-bit big-endian int.
		return (getChar(offset) << 16) | getChar(offset + 2);
	}
}
