/*
 * Single-method contract for matching an entry against a source, a target and a parent.
 */
package yozo.plugin.data;

/**
 * 数据条目管理接口
 */
public interface MatchObject{
	Object match(Object source, Object what, Object parent);
}
