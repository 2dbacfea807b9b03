/*
 * Tells Guice which implementations back the log service's interfaces, under the ImplModule
 * annotation naming LogService. HelloService gets a fresh HelloServiceImpl per injection by
 * default, while LogServiceManager is bound as a singleton, so every injection point shares one
 * in-memory record map.
 */
package org.nornevio.log.service.impl.injection;

import com.google.inject.Singleton;

import org.nornevio.core.annotation.ImplModule;
import org.nornevio.log.service.impl.HelloServiceImpl;
import org.nornevio.log.service.impl.LogServiceManagerImpl;
import org.nornevio.log.service.slim.core.LogService;
import org.nornevio.log.service.slim.service.HelloService;
import org.nornevio.log.service.slim.service.LogServiceManager;
import org.nornevio.service.injection.ServiceModule;

@ImplModule(serviceName = LogService.class)
public class LogServiceModule extends ServiceModule{

	@Override
	public void configureModule() {
		bind(HelloService.class).to(HelloServiceImpl.class);	
		bind(LogServiceManager.class).to(LogServiceManagerImpl.class).in(Singleton.class);
	}
}
