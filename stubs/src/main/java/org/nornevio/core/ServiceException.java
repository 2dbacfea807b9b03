// Stand-in for the service framework that the log service was written against.
package org.nornevio.core;

public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}
}
