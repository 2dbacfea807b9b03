// Stand-in for the service framework that the log service was written against.
package org.nornevio.core.service.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.nornevio.core.service.RequestMethod;

/**
 * Publishes a method of a service API at PATH relative to the service; {name} segments fill the
 * parameter of that name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceOp {

	RequestMethod method();

	String path();
}
