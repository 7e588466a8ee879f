/*
 * Holds an id pair that can serve as a map or set key, since equality and hash both use value and
 * parentId.
 */
package cc.vv.lklibrary.anno.bean;

/**
 * view信息对象Bean
 */
public class ViewInfoObj {
	public int value;
	public int parentId;

	public ViewInfoObj(int value, int parentId) {
		this.value = value;
		this.parentId = parentId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ViewInfoObj that = (ViewInfoObj) o;

		if (value != that.value)
			return false;
		return parentId == that.parentId;
	}

	@Override
	public int hashCode() {
		int result = value;
		// For value 5 and parentId 2 the hash is 31*5+2 = 157, and equal pairs always give equal
		// hashes.
		result = 31 * result + parentId;
		return result;
	}
}
