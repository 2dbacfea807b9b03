/*
 * Starts the log service from the command line, passing the raw arguments to the inherited
 * startService.
 */
package org.nornevio.log.service.impl.app;

import java.io.FileNotFoundException;

import org.nornevio.core.ServiceException;
import org.nornevio.service.entrypoint.ServiceEntryPoint;

public class LogServiceEntryPoint extends ServiceEntryPoint {

	public static void main(String[] args) throws FileNotFoundException, ServiceException {
		new LogServiceEntryPoint().startService(args);
	}

}
