/*
 * Greeting API tagged with @LogService, exposing one GET operation at path sayHello that takes and
 * returns a string.
 */
package org.nornevio.log.service.slim.service;

import org.nornevio.core.service.RequestMethod;
import org.nornevio.core.service.annotation.ServiceOp;
import org.nornevio.log.service.slim.core.LogService;

@LogService
public interface HelloService {

	@ServiceOp(method = RequestMethod.GET, path = "sayHello")
	String sayHello(String value);
}
