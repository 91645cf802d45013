/*
 * Evaluates the int constant fields of Java source text. After the first '{', each name followed
 * by '=' and an expression ending in ';' is stored in the caller's arrays when the expression uses
 * only numbers, names stored earlier, parentheses and the operators calculate handles. process
 * walks the class level, using nextRight, nextChar, nextString and checkComment to jump over
 * parameters, bodies, literals and comments, and hands each initializer to parseValue. parseValue
 * pulls tokens from identifier and folds them through calculate on static stacks shared by every
 * instance.
 */
package yozo.plugin.data.util;

/**
 * 解析Java源码,提取常量.<br>
 */
public class JavaReader
{
	/**
	 * 无效值
	 **/
	public final static int INVALID_VALUE = 100000000;

	// 栈帧长度
	private static final int LIMIT = 7;
	// 栈数据记录项
	private static int[] numbers = new int[LIMIT * 2];
	/**
	 * Per nesting level, slot [level] holds the left running value and its pending operator, and
	 * slot [level+LIMIT] holds the right operand and a pending higher-precedence operator.
	 */
	private static int[] operators = new int[LIMIT * 2];
	/**
	 * 1 once a value has been read at that level, so an operator may follow; 0 while an operand is
	 * awaited.
	 */
	private static int[] types = new int[LIMIT];

	// 变量
	protected int IDStart;// 字段起点
	protected int length;
	protected int index;
	protected byte[] byteBuffer;
	protected char[] charBuffer;
	protected int value;// 解析的int/ID的值/ID
	// 文件
	private byte[][] names;
	private int[] values;
	/**
	 * getValue searches only the entries filled so far, so an initializer can refer only to names
	 * stored above it.
	 */
	private int nameCount;

	public static int readConstants(Object in, byte[][] names,
			int[] values)
	{
		// Returns -1 only when readFile yields null, otherwise 0. The first unused names slot is
		// left as the caller supplied it.
		final Object text = DataUtil.readFile(in, 0);
		if (text == null)
			return -1;
		JavaReader reader = new JavaReader();
		reader.names = names;
		reader.values = values;
		reader.process((byte[]) text);
		return 0;
	}

	private void process(byte[] buffer)
	{
		byteBuffer = buffer;

		final int length = this.length = buffer.length;
		// Bytes before the first '{' are passed over, except that comments are skipped whole, so a
		// brace inside a comment does not start the scan.
		for (int index = 0; index < length; )
		{
			int value = buffer[index++];
			if (value == '{')
			{
				// 扫描所有定义
				this.index = index;
				int start = 0, len = 0;
				// 扫描每行
				while (this.index < length)
				{
					// Each identifier overwrites start/len, so in "static final int A = 1;" the
					// name kept is A, the last identifier before '='.
					value = identifier();
					if (value < 0)
					{
						start = IDStart;
						len = this.index - start;
						continue;
					}// 字段名
					switch (value)
					{
					case '(':// 跳过方法及方法参数
						this.index = nextRight(this.index, ')');
						break;
					case '{':// 跳过括号及括号内容
						this.index = nextRight(this.index, '}');
						break;
					case '\'':// 跳过单引号及单引号内容
						this.index = nextChar(this.index);
						break;
					case '"':// 跳过双引号及双引号内容
						this.index = nextString(this.index);
						break;
					case '=':// 处理=符号
					{
						int r = parseValue(this.index);
						// 1 means the expression ended at ';' or at end of input at level 0; 2
						// means it is not constant, and the field is skipped.
						if (r < 2)// 表达式可解析
						{
							byte[] name = new byte[len];
							System.arraycopy(buffer, start, name, 0, len);
							names[nameCount] = name;
							values[nameCount++] = this.value;
						}
						break;
					}
					case '/':// 跳过注释
						this.index = checkComment(this.index);
						break;
					default:
						break;
					}
				}
				// Everything after the first brace is handled by the inner loop, so the outer loop
				// never resumes.
				return;// 结束
			}
			else if (value == '/')// 跳过注释
			{
				index = checkComment(index);
			}
			else if (value == '\n' || value == '\r')
			{
				index = checkNewLine(value, index);
			}
		}
	}

	// 取常量
	protected int getValue(int position, int length)
	{
		final byte[] data = byteBuffer;
		final byte[][] names = this.names;
		final int[] values = this.values;
		for (int i = 0, size = nameCount; i < size; i++)
		{
			byte[] item = names[i];
			// Names are compared byte by byte only when the lengths match; if a name was stored
			// twice, the first one wins.
			if (item.length == length)
			{
				// 逐1比较
				for (int j = 0, poss = position; j < length; j++, poss++)
				{
					if (data[poss] != item[j])
					{
						item = null;
						break;
					}
				}
				if (item != null)
				{
					return values[i];
				}
			}
		}
		return INVALID_VALUE;
	}

	// 取分析字节
	protected int get(int index)
	{
		return byteBuffer[index];
	}

	// 跳空格,返回第1个有效字节(++)
	protected int skipSpace(int index)
	{
		final byte[] buffer = byteBuffer;
		final int length = this.length;
		do
		{
			if (index >= length)
			{
				break;
			}
			else
			{

				final int value = buffer[index++];

				if (value == '/')// 跳过注释
				{
					// The left index is read before the assignment, so equality means checkComment
					// did not move and the '/' is returned as a division operator.
					if (index == (index = checkComment(index)))
						return index - 1;// 不是注释:除号
				}
				else if (value == '\n' || value == '\r')
				{
					index = checkNewLine(value, index);
				}
				else if (value != ' ' && value != '\t')// 直接返回
				{
					return index - 1;
				}
			}
		} while (true);
		return index;
	}

	// 取下1个结束括号
	protected int nextRight(int index, char right)
	{
		final byte[] buffer = byteBuffer;
		final int length = this.length;
		for (int value; index < length; )
		{
			// Nested brackets, literals and comments are skipped recursively, so a ')' inside a
			// string or an inner call does not end the span. Unmatched input returns length.
			if ((value = buffer[index++]) == right)
			{
				return index;
			}
			else if (value == '(')
			{
				index = nextRight(index, ')');
			}
			else if (value == '{')
			{
				index = nextRight(index, '}');
			}
			else if (value == '\'')
			{
				index = nextChar(index);
			}
			else if (value == '"')
			{
				index = nextString(index);
			}
			else if (value == '/')
			{
				index = checkComment(index);
			}
			else if (value == '\n' || value == '\r')
			{
				index = checkNewLine(value, index);
			}
		}
		return length;
	}

	protected int checkNewLine(int value, int index)
	{
		final byte[] buffer = byteBuffer;
		final int length = this.length;
		if (index < length)
		{
			int tail;
			// A differing pair such as "\r\n" is consumed as one break; two equal bytes are left
			// as two breaks.
			if ((tail = buffer[index]) != value && (tail == '\n' || tail == '\r'))
			{
				index++;//新行
			}
		}
		return index;
	}

	// 检查并返回注释的下个有效间隔
	protected int checkComment(int index)
	{
		final byte[] buffer = byteBuffer;
		byte value = buffer[index];
		// index points just after a '/'; if the next byte is neither '/' nor '*', it is returned
		// unchanged.
		if (value == '/')// 单行注释
		{
			return nextCommentLine(index + 1);
		}
		else if (value == '*')// 跳过注释
		{
			return nextComment(index + 1);
		}

		return index;
	}

	// 跳过行注释
	protected int nextCommentLine(int index)
	{
		final byte[] buffer = byteBuffer;
		final int length = this.length;
		for (byte value; index < length; )
		{
			if ((value = buffer[index++]) == '\n' || value == '\r')
			{
				return checkNewLine(value, index);
			}
		}
		return length;
	}

	// 跳过段注释
	protected int nextComment(int index)
	{
		final byte[] buffer = byteBuffer;
		final int length = this.length;
		for (byte value; index < length; )
		{
			if ((value = buffer[index++]) == '*')
			{
				if ((value = buffer[index]) == '/')
				{
					return index + 1;// 当前的下个避过*/
				}

			}
			else if (value == '\n' || value == '\r')
			{
				index = checkNewLine(value, index);
			}
		}
		return length;
	}

	// 解析=后的表达式,结束点:;
	protected int parseValue(int index)
	{
		int level = 0;
		int i;
		// 栈index
		int error = 0;
		final int[] numbers = this.numbers;
		final int[] types = this.types;
		final int[] operators = this.operators;
		// Only level 0 is reset here; deeper levels are cleared when '(' opens them.
		operators[LIMIT] = operators[0] = types[0] = numbers[0] = 0;
		for (this.index = index; error == 0; )
		{
			if ((i = identifier()) >= 0)
			{
				switch (i)
				{
				case 0:
					calculate(level, value, false);
					continue;
				case '+':
				case '-':
				case '|':
					// Low-precedence operators are stored negated and fall through to the shared
					// handling; calculate matches these negative codes.
					i = -i; // 低级运算
				case '<':
				case '*':
				case '/':
				case '&':
					// 运算
					break;
				case ';':
				// INVALID_VALUE means the input ran out, which is treated like ';'.
				case INVALID_VALUE:
					if (level == 0)
					{// 结束
						calculate(level, 0, true);
						error = 1;
						continue;
					}// 数据不完整
					error = 2;
					continue;
				case '"':
					// 字符串不是常量值
					this.index = nextString(this.index);
					error = 2;
					continue;
				case '(':
					level += 1;// 入栈
					// '(' opens a clean frame. ')' folds that frame into numbers[level] and feeds
					// the result as an operand to the outer frame.
					numbers[level] = operators[level] = types[level] = operators[level + LIMIT] = 0;
					continue;
				case ')':
					calculate(level, 0, true);
					level -= 1;
					calculate(level, numbers[level + 1], false);
					continue;
				case '\'':
					// 字符不是常量值
					this.index = nextChar(this.index);
					error = 2;
					continue;
				default:
					error = 2;
					continue;
				}
				// Trace of "2+3*4": '+' goes into operators[0] and 3 into numbers[LIMIT]. '*' is
				// held in operators[LIMIT] because a low operator is pending, 4 makes
				// numbers[LIMIT]=12, and ';' folds 2+12=14. In "2*3+4", '*' applies as soon as 3
				// arrives, giving 6, and then '+' with 4 gives 10.
				int operator = operators[level];
				if (operator == 0)
				{
					operators[level] = i;// 1个操作数
				}
				else if (operator <= 0 && i >= 0)
				{
					operators[level + LIMIT] = i;// 低级计算
				}
				else
				{
					// 当前计算
					numbers[level] = calculate(numbers[level],
							numbers[level + LIMIT], operator);
					operators[level] = i;
				}
				types[level] = 0;// 等待读数
			}
			else
			{// 非操作数
				// A name is accepted only where an operand is expected and only if it is already
				// stored; any other identifier makes the field non-constant.
				if (types[level] == 0
						&& (i = getValue(IDStart, this.index - IDStart)) != INVALID_VALUE)// 常量
				{
					calculate(level, i, false);
				}
				else
				{
					error = 2;
					break;
				}
			}
		}
		return error;
	}

	/**
	 * Feeds one operand into the frame at this level. With last, it folds the pending operator
	 * into numbers[level] and copies the result to this.value. A leading minus works because
	 * numbers[level] starts at 0, so "-1" computes 0 - 1.
	 */
	private void calculate(int level, int value, boolean last)
	{
		int[] numbers = this.numbers;
		int[] operators = this.operators;
		int operator = JavaReader.operators[level];
		if (last)
		{// 栈退出计算
			if (operator != 0)
				numbers[level] = calculate(numbers[level],
						numbers[level + LIMIT], operator);
			this.value = numbers[level];
		}
		else
		{
			int operator2 = operators[level + LIMIT];
			if (operator2 > 0)
			{// 有低级计算
				operators[level + LIMIT] = 0;
				numbers[level + LIMIT] = calculate(numbers[level + LIMIT],
						value, operator2);
			}
			else if (operator2 == 0)
			{
				if (operator > 0)
				{// 且低级计算
					numbers[level] = calculate(numbers[level], value,
							operator);
					operators[level] = 0;
				}
				else
				{
					// With no operator yet the value is the left side; behind a pending low
					// operator it becomes the right side.
					numbers[level + (operator == 0 ? 0 : LIMIT)] = value;
				}
			}
			else
			{// 当前为低级计算
				numbers[level] = calculate(numbers[level],
						numbers[level + LIMIT], operator);
				operators[level] = operator2;
				numbers[level + LIMIT] = value;
				operators[level + LIMIT] = 0;
			}
		}
		types[level] = 1;// 需允许读运算符
	}

	// 取下个字值,返回:字段首字节(-),操/数(最后index前的一个),0=分析的数,(以空格-分隔符结束)
	protected int identifier()
	{
		final int length = this.length;
		int key = INVALID_VALUE;
		int index = skipSpace(this.index);// 当前的的首字符
		if (index < length)
		{
			int i = get(index);
			if ((i >= 'a' && i <= 'z') || (i >= 'A' && i <= 'Z')
					|| i == '_')
			{
				IDStart = index;
				key = -i;
				while (index++ < length)
				{
					i = get(index);
					// a-z A-Z
					if (i < '0' || i > '9')
					{
						if (i == '_' || (i >= 'A' && i <= 'z'
								&& (i <= 'Z' || i >= 'a')))
						{
							if (i < 'a')
								key = -1;
							continue;
						}
						break;
					}
					key = -2;// 含数字
				}
			}
			else if (i >= '0' && i <= '9')
			{
				int value = i - '0', shift = 10;
				key = 0;// 返回数
				// For "0x1F", shift becomes 16 and index moves to 'x'; then '1' and 'F' give
				// 1*16+15=31. Hex letters are accepted only after 0x.
				if (value == 0 && index + 1 < length)// 0可能是0x
				{
					if ((get(index + 1) | 0x20) == 'x')// 是位
					{
						shift = 16;
						index += 1;
					}
				}
				do
				{
					++index;
					if (index >= length)
						break;// 最后结束退出
					i = get(index);
					if (i >= '0' && i <= '9')
					{
						i -= '0';
					}
					else if (shift != 10 && (i | 0x20) >= 'a' && (i | 0x20) <= 'f')
					{
						i = (i | 0x20) - 'a' + 10;
					}
					else
					{
						break;// 数字结束
					}
					// 处理
					value = (value * shift) + i;// 产生数字
				} while (true);
				// 最后若为l时已结束,主意处理
				this.value = value;
			}
			else
			{
				// Masking maps a non-ASCII byte to 128..255, so it is never taken as a name.
				key = i & 0xff;// i运算符
				index++;
			}
		}

		this.index = index;
		return key;// 运算符
	}

	protected int nextChar(int index)
	{
		try
		{
			// index is just after the opening quote, and the result is just after the closing one.
			// An escape scans on to the next quote, and two negative bytes in a row count as one
			// character. Reading past the end returns the index reached.
			int v = get(index++);
			if (v == '\\')
			{
				if ((v = get(index++)) == 'u')
					v = get(index++);
				v = get(index++);// 转义的字符(如\')之后才是结束的单引号
				do
				{
					if ((v) == '\'')
						break;
				} while ((v = get(index++)) != '\'');
				return index;
			}
			else if (v < 0 && get(index) < 0)
			{
				index++;// 汉字
			}
		}
		catch (Exception e)
		{
			return index;
		}

		return index + 1;
	}

	protected int nextString(int index)
	{
		final int length = this.length;
		int v;
		for (; index < length; )
		{
			// A backslash skips the next byte, so an escaped quote does not close the string; an
			// unterminated string runs to length.
			if ((v = get(index++)) == '\\')
			{
				index++;
			}
			else if (v == '"')
			{
				return index;
			}
		}
		return length;
	}

	/**
	 * Parses decimal text with one optional leading '-' and surrounding spaces, so " -42 " gives
	 * -42. Blank text gives INVALID_VALUE, digits split by spaces such as "1 2" give
	 * INVALID_VALUE+1, and any other character or a lone "-" gives INVALID_VALUE+2.
	 */
	public static int getInt(char[] text)
	{
		if (text == null)
		{
			return INVALID_VALUE;
		}
		boolean number = false;// 待处理数
		int value = 0;
		boolean negative = false;// 负数
		for (int index = 0, len = text.length; ; )
		{
			if (index >= len)
			{
				if (number)
				{
					value = negative ? -value : value;
					break;
				}//非数值
				if (!negative)
					return INVALID_VALUE;
				return INVALID_VALUE + 2;
			}
			char v = text[index];
			if (v != ' ')// 是空
			{
				if (v >= '0' && v <= '9')// 是数
				{
					number = true;
					value = value * 10 + (v - '0');
				}
				else if (v == '-' && !number && !negative)
				{
					negative = true;// 负数
				}
				else
				{
					return (INVALID_VALUE + 2);// 负与数混淆
				}
				index++;
				continue;
			}
			else if (number)
			{
				for (; ; )
				{
					index++;
					if (index >= len)
						break;
					if (text[index] != ' ')
					{// 数字夹空格
						return (INVALID_VALUE + 1);// skipValue
					}
				}
				continue;
			}
			index++;
		}
		return value;
	}

	/**
	 * Codes are those from parseValue: negated for | + and -, plain for & * and /, and '<' as a
	 * left shift. Division by zero yields 0, and any other code returns b, so the operand replaces
	 * the left value.
	 */
	protected static int calculate(int a, int b, int operator)
	{
		// 运算符:| - + & * / <
		switch (operator)
		{
		case -'|':
			return a | b;
		case '&':
			return a & b;
		case '<':
			return a << b;
		case -'+':
			return a + b;
		case -'-':
			return a - b;
		case '*':
			return a * b;
		case '/':
			return b == 0 ? 0 : a / b;
		default:
			return b;
		}
	}

}
