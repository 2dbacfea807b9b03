/*
 * Greets a caller by returning the given name framed as "Hello <name> !".
 */
package org.nornevio.log.service.impl;

import org.nornevio.log.service.slim.service.HelloService;

public class HelloServiceImpl implements HelloService {

	@Override
	public String sayHello(String name) {
		return "Hello " + name + " !";		
	}

}
