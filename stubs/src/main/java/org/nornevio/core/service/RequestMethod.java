// Stand-in for the service framework that the log service was written against.
package org.nornevio.core.service;

public enum RequestMethod {

	GET, POST
}
