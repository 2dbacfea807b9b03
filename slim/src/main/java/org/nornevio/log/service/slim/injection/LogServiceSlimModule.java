package org.nornevio.log.service.slim.injection;

import org.nornevio.core.annotation.SlimModule;
import org.nornevio.log.service.slim.core.LogService;
import org.nornevio.log.service.slim.service.HelloService;
import org.nornevio.log.service.slim.service.LogServiceManager;
import org.nornevio.slim.base.injection.ServiceSlimModule;

/**
 * Ties this module to the LogService annotation, so its bindings serve that service only.
 */
@SlimModule(serviceName = LogService.class)
public class LogServiceSlimModule extends ServiceSlimModule{

	/**
	 * Registers LogServiceManager and HelloService as this service's APIs.
	 */
	@Override
	public void configureModule() {
		//Bind the service API interface
		bindServiceApi(LogServiceManager.class);
		bindServiceApi(HelloService.class);
		
	}

}
