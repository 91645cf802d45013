/*
 * Appends entries to a text file in the user's home directory, opening and closing the file on
 * each call: throwables as stack traces, byte arrays as they are, and strings followed by two
 * extra bytes. All I/O errors are swallowed.
 */
package yozo.plugin.data.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;

public class Log extends ByteArrayOutputStream
{
	private RandomAccessFile catchExceptionStream;

	private Log()
	{
	}

	public static void writeLog(Throwable throwable)
	{
		write(null, throwable, 0, 0);
	}

	public static void write(Object data)
	{
		write(null, data, 0, data instanceof byte[] ? ((byte[])data).length : 0);
	}

	private static void write(String eventId, Object data, int offset, int
			length)
	{
		RandomAccessFile file = null;
		PrintStream output = null;
		try
		{
			file = new RandomAccessFile(System.getProperty("user.home")
					+ "/yozo_plugin_config_log.txt", "rw");//日志放到
			// user.home
			long pos = file.length();
			file.seek(pos);
			if (data instanceof Throwable)
			{
				Log tempStream = new Log();
				tempStream.catchExceptionStream = file;
				// The PrintStream writes into a Log whose write override sends each chunk straight
				// to the open file.
				output = new PrintStream(tempStream, false);
				((Throwable)data).printStackTrace(output);
			}
			else if (data instanceof byte[])
				file.write((byte[])data, offset, length);
			else if (data instanceof String)
			{
				file.write(((String)data).getBytes());
				file.writeShort(3338);// 末尾加换行
			}
		}
		catch (Throwable e)
		{
		}
		try
		{
			if (output != null)
			{
				// The stream is closed before the file, so its output reaches the file while the
				// file is still open.
				output.close();
			}
			if (file != null)
			{
				file.close();
			}
		}
		catch (Throwable e)
		{
		}
	}

	/**
	 * Nothing is kept in the inherited buffer, and with no file set the bytes are dropped.
	 */
	@Override
	public void write(byte[] b, int off, int len)
	{
		if (catchExceptionStream != null)
		{
			try
			{
				catchExceptionStream.write(b, off, len);
			}
			catch (Throwable e)
			{
			}
			return;
		}
	}

}
