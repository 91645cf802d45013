/*
 * Encodes, validates and labels keyboard accelerators packed as a key code in the low 12 bits with
 * a modifier nibble above it. Validation reads a resource table that is loaded on first use. Text
 * rendering uses a separate key-name table, also loaded on first use, and falls back to KeyEvent.
 */
package yozo.plugin.data.util;

import java.awt.event.KeyEvent;

/**
 * 加速键。
 */
public class Accelerator {
	public static final boolean FOR_MAC = false;
	
	private static byte[] keyTexts;
	private static byte[] data;
	
	/**
	 * 获取加速键数值。
	 * 注意，不是所有按键都能作为加速键，此时会返回0。
	 */
	public static int getAcceleratorValue(int code, int extend) {
		// Example: code 0x53 with extend 2 packs to 0x2053; only the low four bits of extend are
		// kept.
		int acc = code | ((extend & 0x0f) << 12);
		return checkAccelerator(acc) < 0 ? 0 : acc;
	}
	
	/**
	 * 检测加速键的有效性。
	 */
	public static int checkAccelerator(int accelerator) {
		int code = accelerator & 0x0fff;
		int extend = accelerator >> 12;
		if(code >= 0x100) {
			if(code >= 0x200 && code <= 0x20b) {
				// Codes 0x200 to 0x20b fold onto 0xb0 to 0xbb (0x201 becomes 0xb1), so they fit
				// the one-byte code column.
				code -= 0x200 - 0xb0;
			} else {
				return -1;
			}
		}
		int slot = 0;
		if((extend & 3) != 0) {
			slot = extend & 3;
		}
		if((extend & 8) != 0) slot += 4;
		
		slot = (slot << 8) | code;
		
		if(data == null) {
			int acceleratorDataSize = 4096;
			data = (byte[])DataUtil.readFile("/rs/accelerator", acceleratorDataSize);
			// 免得出错。
			if(data == null) data = new byte[acceleratorDataSize];
		}
		// Each entry is two little-endian bytes with a sign-extended high byte, so a negative
		// result marks an invalid key. The largest slot, 0x7ff, reads offsets 0xffe and 0xfff,
		// which stay inside the 4096-byte table.
		slot <<= 1;
		return (data[slot] & 0xff) | (data[slot+1] << 8);
	}
	
	public static String getAcceleratorText(int accelerator) {
		int code = accelerator & 0x0fff;
		int extend = accelerator >> 12;
		StringBuilder buf = new StringBuilder();
		if((extend & 8) != 0) buf.append("Alt+");
		if((extend & 2) != 0) buf.append("Ctrl+");
		if((extend & 1) != 0) buf.append("Shift+");
		switch(code) {
			case ';': case '=':
				break;
			case 151: code = '*'; break;
			case 153: code = '<'; break;
			case 177: case 513: code = ':'; break;
			case 179: case 515: code = '$'; break;
			case 181: case 517: code = '!'; break;
			case 186: case 522: code = ')'; break;
			case 192: code = '`'; break;
			case 222: code = '\''; break;
			default:
				if((code < ',' || code > '9') && (code < 'A' || code > ']')) {
					if(keyTexts == null) {
						Object obj = DataUtil.readFile("/rs/keyText", 0);
						if(obj != null) {
							keyTexts = (byte[])obj;
						}
					}
					String text = DataUtil.getText(code, keyTexts);
					if(text == null) {
						text = KeyEvent.getKeyText(code);
					}
					buf.append(text);
					return buf.toString();
				}
		}
		buf.append((char)code);
		return buf.toString();
	}
}
