// Stand-in for the service framework that the log service was written against.
package org.nornevio.core.constant;

/**
 * A named constant that holds one value.
 */
public class IterableConstant<T> {

	private final T value;

	protected IterableConstant(T value) {
		this.value = value;
	}

	public T value() {
		return value;
	}
}
